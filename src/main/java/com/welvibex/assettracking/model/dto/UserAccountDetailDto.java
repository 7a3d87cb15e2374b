/*
 * Wraps the user role as an object with one userRole key. AssetDto always passes its fixed role
 * constant.
 */
package com.welvibex.assettracking.model.dto;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welvibex.assettracking.model.dto.JsonHelper.addJsonProperty;

public class UserAccountDetailDto implements JsonFactory {

    private String userRole;

    public UserAccountDetailDto(String userRole) {
        this.userRole = userRole;
    }

    /**
     * If the role is null, the object is empty.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        addJsonProperty(obj, "userRole", userRole);
        return obj;
    }
}
