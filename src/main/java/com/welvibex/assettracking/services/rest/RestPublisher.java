/*
 * Posts an asset as JSON over HttpURLConnection and reports the HTTP result through the callback
 * passed to publish. initialize has to run first, because sendAsset reads the stored base URL,
 * token and context. publish passes a non-null asset to sendAsset, which blocks on the network
 * call in the calling thread. lastAssetDate is kept across calls and suppresses a send whose asset
 * date matches the last one attempted.
 */
package com.welvibex.assettracking.services.rest;

import android.content.Context;
import android.util.Log;

import com.welvibex.assettracking.model.dto.AssetDto;
import com.welvibex.assettracking.services.TrackingService;
import com.welvibex.networkingcomponent.volley.VolleyQueues;

import app.resources2.StringResources;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class RestPublisher implements Publisher {

	/**
	 * Holds the date of the last asset a send was attempted for; it is compared case-insensitively
	 * to skip repeats.
	 */
	private String lastAssetDate = "";
	private String baseUrl;
	private String token;
	private Context context;


	@Override
	public boolean publish(final AssetDto assetDto, final String fileId, final TrackingService.PublishCallback publishCallback) {

		// sendAsset never sets this flag, so the send outcome reaches the caller only through
		// publishCallback.
		boolean result = false;

		if (assetDto != null) {
			sendAsset(assetDto, fileId, publishCallback);
		}

		return result;
	}

    @Override
    public void initialize(Context context, String baseUrl, String token) {
		VolleyQueues.newQueue(context);
		this.baseUrl = baseUrl;
		this.token = token;
		this.context = context;
	}

    private void sendAsset(AssetDto assetDto, final String fileId, final TrackingService.PublishCallback publishCallback) {

        // baseUrl is joined without a separator, so it must end with a slash; a base of host/api/
        // gives host/api/asset/v1/asset/.
        String urlString = baseUrl + "asset/v1/asset/";

        DataOutputStream os      = null;
        // The code stays -1 when the failure happens before a status is read, so onError(-1) marks
        // a missing fileId, a missing context or a transport error.
        int respCode = -1;
        // A null fileId fails at once with onError(-1), before any JSON or network work is done.
        if (fileId == null) {
            publishCallback.onError(respCode);
            return;
        }
        HttpURLConnection conn = null;
        try {
            JSONObject data = assetDto.toJson();

            // Only send when the asset date differs from the last one sent
            if (assetDto.getDate() != null && !lastAssetDate.equalsIgnoreCase(assetDto.getDate())) {

                // The date is recorded before the request, so a later call with the same date is
                // skipped even if this send fails. A null or repeated date ends the method without
                // calling the callback.
                lastAssetDate = assetDto.getDate();

                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                conn.setRequestProperty("accept", "application/json");
                // If initialize has not set context, this line throws; the catch then reports
                // onError(-1).
                conn.setRequestProperty("X-SE-ApplicationName", context.getResources().getString(StringResources.assettracking_title));
                conn.setRequestProperty("Authorization", token);
                conn.setRequestProperty("Authentication", fileId);
                conn.setRequestProperty("X-SE-AdditionalInfo", "Asset_date=" + lastAssetDate);

                conn.setDoOutput(true);

                os = new DataOutputStream(conn.getOutputStream());
                os.write(data.toString().getBytes("UTF-8"));
                os.flush();

                // getResponseCode blocks until the reply arrives. Only status 200 counts as
                // success, so a 201 or 204 goes to onError with that code.
                respCode = conn.getResponseCode();

                if(respCode == 200){
                    publishCallback.onSuccess();
                }else{
                    publishCallback.onError(respCode);
                }
            }
        } catch (Exception e) {
            // Any exception, including JSON or IO failures, reports the last response code, which
            // is -1 unless a status had already been read.
            publishCallback.onError(respCode);
            Log.e("RestPublisher", e.toString(), e);
        } finally {
            // The connection is released first and the stream is closed after it; a failure to
            // close is only logged.
            if (conn != null) {
                conn.disconnect();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e("RestPublisher", e.getMessage(), e);
                }
            }
        }
    }

}
