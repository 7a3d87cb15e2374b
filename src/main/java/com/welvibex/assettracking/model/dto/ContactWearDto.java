/*
 * Wraps the single contact wear value as an object with one value key; MaintenanceDto nests it
 * under contactWear.
 */
package com.welvibex.assettracking.model.dto;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welvibex.assettracking.model.dto.JsonHelper.addJsonProperty;

public class ContactWearDto implements JsonFactory {

    private String value;

    public ContactWearDto(String value) {
        this.value = value;
    }

    public String getContactWearValue() {
        return value;
    }

    public void setContactWearValue(String value) {
        this.value = value;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        addJsonProperty(obj, "value", value);
        return obj;
    }
}
