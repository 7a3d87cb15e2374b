/*
 * Carries the four actuator wear readings and writes them as a flat JSON object. MaintenanceDto
 * nests it under actuatorWear, and AssetDto fills it from the asset's xf, mn, mx1 and mx2 values.
 */
package com.welvibex.assettracking.model.dto;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welvibex.assettracking.model.dto.JsonHelper.addJsonProperty;

public class ActuatorWearDto implements JsonFactory {

    private String xf;
    private String mn;
    private String mx1;
    private String mx2;

    public ActuatorWearDto(String xf, String mn, String mx1, String mx2) {
        this.xf = xf;
        this.mn = mn;
        this.mx1 = mx1;
        this.mx2 = mx2;
    }

    /**
     * The accessors use upper-case names, but the JSON keys in toJson stay lower case.
     */
    public String getMN() {
        return mn;
    }

    public String getMX1() {
        return mx1;
    }

    public String getMX2() {
        return mx2;
    }

    public String getXF() {
        return xf;
    }

    public void setMN(String mn) {
        this.mn = mn;
    }

    public void setMX1(String mx1) {
        this.mx1 = mx1;
    }

    public void setMX2(String mx2) {
        this.mx2 = mx2;
    }

    public void setXF(String xf) {
        this.xf = xf;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        addJsonProperty(obj, "xf", xf);
        addJsonProperty(obj, "mn", mn);
        addJsonProperty(obj, "mx1", mx1);
        addJsonProperty(obj, "mx2", mx2);
        return obj;
    }
}
