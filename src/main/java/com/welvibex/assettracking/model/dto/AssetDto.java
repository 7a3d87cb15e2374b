/*
 * Converts one Asset into the nested JSON payload. The constructor copies the asset's values into
 * a tree of DTOs: asset details with product and maintenance parts, and an account with user and
 * site parts. toJson then walks that tree. The date is formatted once, at construction, and the
 * token id is added only when it is non-empty.
 */
package com.welvibex.assettracking.model.dto;

import android.text.TextUtils;

import com.welvibex.assettracking.model.Asset;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welvibex.assettracking.model.dto.JsonHelper.addJsonProperty;

public class AssetDto implements Serializable, JsonFactory {

    /**
     * Fixed role string sent as userRole in every payload built by this class.
     */
    private static final String USER_ROLE = "ROLE_11";
    /**
     * SimpleDateFormat is not thread-safe and this single instance is shared by all AssetDto
     * objects, so it is used only inside synchronized(format). The pattern gives month/day/year,
     * hours 0-11 (KK), minutes and seconds, an AM/PM marker and an RFC 822 zone offset.
     */
    private static final DateFormat format = new SimpleDateFormat("MM/dd/yyyy KK:mm:ss a Z");

    private String date;
    private String publisherCode;
    private final String tokenId;

    private AssetDetailsDto assetDetails;
    private AssetAccountDto assetAccount;

    /**
     * Copies the asset's values at call time, so later changes to the asset do not reach this DTO.
     * A null asset throws NullPointerException.
     */
    public AssetDto(Asset asset, String tokenId) {
        synchronized (format) {
            // A null date becomes a null string instead of reaching format.
            this.date = asset.getDate() != null ? format.format(asset.getDate()) : null;
        }
        this.publisherCode = asset.getPublisherCode();
        this.tokenId = tokenId;
        this.assetDetails = new AssetDetailsDto(
                asset.getSerialNumber(),
                asset.getUniqueDigitalId(),
                asset.getFirmwareVersion(),
                new ProductDetailsDto(asset.getProductReference(), asset.getProductReferencePublisher()),
                new MaintenanceDto(
                        asset.getStatus(),
                        asset.getLevel(),
                        new ServiceLifeDto(asset.getBreakerLife(), asset.getMicrologicLife()),
                        new ActuatorWearDto(asset.getXf(), asset.getMn(), asset.getMx1(), asset.getMx2()),
                        new ContactWearDto(asset.getContactWear())
                )
        );
        this.assetAccount = new AssetAccountDto(
                new UserAccountDto(
                        new UserDetailsDto(
                                asset.getLoggedInUserId(),
                                asset.getUserEmail(),
                                asset.getUserFirstName(),
                                asset.getUserLastName()
                        ),
                        new UserAccountDetailDto(USER_ROLE)
                ),
                new SiteAccountDto(new SiteDetailsDto(asset.getLatitude(), asset.getLongitude()))
        );
    }

    public String getDate() {
        return date;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        addJsonProperty(obj, "publisherCode", publisherCode);
        addJsonProperty(obj, "assetDetails", assetDetails.toJson());
        addJsonProperty(obj, "assetAccount", assetAccount.toJson());
        // TextUtils.isEmpty treats null and the empty string alike, so either one leaves the
        // tokenId key out.
        if (!TextUtils.isEmpty(this.tokenId)) {
            addJsonProperty(obj, "tokenId", tokenId);
        }
        return obj;
    }
}
