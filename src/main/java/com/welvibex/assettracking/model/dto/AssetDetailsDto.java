/*
 * Combines the asset's identity strings with its product and maintenance DTOs. toJson writes the
 * strings as plain keys and nests the two children as productDetails and maintenance. AssetDto
 * places the result under assetDetails.
 */
package com.welvibex.assettracking.model.dto;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welvibex.assettracking.model.dto.JsonHelper.addJsonProperty;

public class AssetDetailsDto implements JsonFactory {

    private String serialNumber;

    private String uniqueDigitalId;

    private String firmwareVersion;

    private ProductDetailsDto productDetailsDto;

    private MaintenanceDto maintenanceDto;

    public AssetDetailsDto(String serialNumber, String uniqueDigitalId, String firmwareVersion, ProductDetailsDto productDetailsDto, MaintenanceDto maintenanceDto) {
        this.serialNumber = serialNumber;
        this.uniqueDigitalId = uniqueDigitalId;
        this.firmwareVersion = firmwareVersion;
        this.productDetailsDto = productDetailsDto;
        this.maintenanceDto = maintenanceDto;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        addJsonProperty(obj, "firmwareVersion",firmwareVersion);
        addJsonProperty(obj, "serialNumber",serialNumber);
        addJsonProperty(obj, "uniqueDigitalId",uniqueDigitalId);
        addJsonProperty(obj, "productDetails",productDetailsDto.toJson());
        addJsonProperty(obj, "maintenance",maintenanceDto.toJson());
        return obj;
    }
}
