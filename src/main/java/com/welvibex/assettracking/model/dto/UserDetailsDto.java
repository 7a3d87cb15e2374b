/*
 * Holds the logged-in user's id, email and names and writes them as a flat JSON object.
 * UserAccountDto nests it under userDetails, and AssetDto fills it from the Asset.
 */
package com.welvibex.assettracking.model.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welvibex.assettracking.model.dto.JsonHelper.addJsonProperty;

public class UserDetailsDto implements Serializable, JsonFactory {

    private String loggedInUserId;
    private String userEmail;
    private String userFirstName;
    private String userLastName;

    public UserDetailsDto(String loggedInUserId, String userEmail, String userFirstName, String userLastName) {
        this.loggedInUserId = loggedInUserId;
        this.userEmail = userEmail;
        this.userFirstName = userFirstName;
        this.userLastName = userLastName;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        addJsonProperty(obj, "loggedInUserId", loggedInUserId);
        addJsonProperty(obj, "userEmail", userEmail);
        addJsonProperty(obj, "userFirstName", userFirstName);
        addJsonProperty(obj, "userLastName", userLastName);
        return obj;
    }
}
