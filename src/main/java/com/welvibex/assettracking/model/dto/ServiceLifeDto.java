/*
 * Carries the breaker life and micrologic life values as a flat JSON object. MaintenanceDto nests
 * it under serviceLife, and AssetDto fills it from the Asset.
 */
package com.welvibex.assettracking.model.dto;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welvibex.assettracking.model.dto.JsonHelper.addJsonProperty;

public class ServiceLifeDto implements JsonFactory {

    private String breakerLife;
    private String micrologicLife;

    public ServiceLifeDto(String breakerLife, String micrologicLife) {
        this.breakerLife = breakerLife;
        this.micrologicLife = micrologicLife;
    }

    public String getBreakerLife() {
        return breakerLife;
    }

    public String getMicrologicLife() {
        return micrologicLife;
    }

    /**
     * The values are read only when toJson runs, so a setter call changes the next output.
     */
    public void setBreakerLife(String breakerLife) {
        this.breakerLife = breakerLife;
    }

    public void setMicrologicLife(String micrologicLife) {
        this.micrologicLife = micrologicLife;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Each null value is left out of the object.
        JSONObject obj = new JSONObject();
        addJsonProperty(obj, "breakerLife", breakerLife);
        addJsonProperty(obj, "micrologicLife", micrologicLife);
        return obj;
    }
}
