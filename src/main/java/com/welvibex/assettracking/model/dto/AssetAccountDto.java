/*
 * Pairs the user account and the site account under one JSON object, which AssetDto places under
 * assetAccount.
 */
package com.welvibex.assettracking.model.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welvibex.assettracking.model.dto.JsonHelper.addJsonProperty;

public class AssetAccountDto implements Serializable, JsonFactory {

    private UserAccountDto userAccount;
    private SiteAccountDto siteAccount;

    public AssetAccountDto(UserAccountDto userAccount, SiteAccountDto siteAccount) {
        this.userAccount = userAccount;
        this.siteAccount = siteAccount;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        addJsonProperty(obj, "userAccount", userAccount.toJson());
        addJsonProperty(obj, "siteAccount", siteAccount.toJson());
        return obj;
    }
}
