/*
 * Wraps the site details as an object with one siteDetails key; AssetAccountDto nests it under
 * siteAccount.
 */
package com.welvibex.assettracking.model.dto;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welvibex.assettracking.model.dto.JsonHelper.addJsonProperty;

public class SiteAccountDto implements JsonFactory {

    private SiteDetailsDto siteDetails;

    public SiteAccountDto(SiteDetailsDto siteDetails) {
        this.siteDetails = siteDetails;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // siteDetails must be non-null, because its toJson runs before addJsonProperty checks for
        // null.
        JSONObject obj = new JSONObject();
        addJsonProperty(obj, "siteDetails",siteDetails.toJson());
        return obj;
    }
}
