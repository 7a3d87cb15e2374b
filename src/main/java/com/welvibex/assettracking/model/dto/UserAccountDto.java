/*
 * Pairs the user details and the account details under one JSON object, which AssetAccountDto
 * nests under userAccount.
 */
package com.welvibex.assettracking.model.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welvibex.assettracking.model.dto.JsonHelper.addJsonProperty;

public class UserAccountDto implements Serializable, JsonFactory {

    private UserDetailsDto userDetails;
    private UserAccountDetailDto userAccountDetails;

    public UserAccountDto(UserDetailsDto userDetails, UserAccountDetailDto userAccountDetailDto) {
        this.userDetails = userDetails;
        this.userAccountDetails = userAccountDetailDto;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        addJsonProperty(obj, "userDetails", userDetails.toJson());
        addJsonProperty(obj, "userAccountDetails", userAccountDetails.toJson());
        return obj;
    }
}
