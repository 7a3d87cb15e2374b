/*
 * Holds the GPS coordinates from the Asset and writes them as numbers. SiteAccountDto nests the
 * result under siteDetails.
 */
package com.welvibex.assettracking.model.dto;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welvibex.assettracking.model.dto.JsonHelper.addJsonProperty;

public class SiteDetailsDto implements JsonFactory {

    private Double gpsLattitude;
    private Double gpsLongitude;

    public SiteDetailsDto(Double gpsLattitude, Double gpsLongitude) {
        this.gpsLattitude = gpsLattitude;
        this.gpsLongitude = gpsLongitude;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        addJsonProperty(obj, "gpsLattitude",gpsLattitude);
        addJsonProperty(obj, "gpsLongitude",gpsLongitude);
        return obj;
    }
}
