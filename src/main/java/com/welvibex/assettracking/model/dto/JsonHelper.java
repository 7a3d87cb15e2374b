/*
 * Provides addJsonProperty, a null-tolerant JSONObject put that every DTO uses.
 */
package com.welvibex.assettracking.model.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    private JsonHelper() {
        throw new IllegalAccessError("JsonHelper class");
    }

    /**
     * If the target, label or value is null, nothing is put and null is returned, so null fields
     * are left out. Otherwise returns the target from put.
     */
    public static JSONObject addJsonProperty(JSONObject dest,String propertyLabelType,Object value) throws JSONException {
        return !(dest != null && value != null && propertyLabelType != null) ? null : dest.put(propertyLabelType, value);
    }
}
