/*
 * Common contract: each DTO builds its own JSONObject, which lets a parent nest its children by
 * calling toJson on them.
 */
package com.welvibex.assettracking.model.dto;

import org.json.JSONException;
import org.json.JSONObject;

@FunctionalInterface
public interface JsonFactory {

    JSONObject toJson() throws JSONException;
}
