/*
 * Groups maintenance status and level with the service life, actuator wear and contact wear DTOs.
 * AssetDetailsDto nests the result under maintenance.
 */
package com.welvibex.assettracking.model.dto;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welvibex.assettracking.model.dto.JsonHelper.addJsonProperty;

public class MaintenanceDto implements JsonFactory {

    private String status;

    private String level;

    private ServiceLifeDto serviceLife;

    private ActuatorWearDto actuatorWear;

    private ContactWearDto contactWear;

    public MaintenanceDto(String status, String level, ServiceLifeDto serviceLife, ActuatorWearDto actuatorWear, ContactWearDto contactWear) {
        this.status = status;
        this.level = level;
        this.serviceLife = serviceLife;
        this.actuatorWear = actuatorWear;
        this.contactWear = contactWear;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        addJsonProperty(obj, "status", status);
        addJsonProperty(obj, "level", level);
        addJsonProperty(obj, "serviceLife", serviceLife.toJson());
        addJsonProperty(obj, "actuatorWear", actuatorWear.toJson());
        addJsonProperty(obj, "contactWear", contactWear.toJson());
        return obj;
    }
}
