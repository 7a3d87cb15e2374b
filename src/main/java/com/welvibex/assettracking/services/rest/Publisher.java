/*
 * Defines how an asset record is sent to a remote endpoint: call initialize once with a context,
 * base URL and token, then call publish, which reports its result through a callback.
 */
package com.welvibex.assettracking.services.rest;

import android.content.Context;

import com.welvibex.assettracking.model.dto.AssetDto;
import com.welvibex.assettracking.services.TrackingService;

public interface Publisher {

    void initialize(Context context, String url, String token);
	boolean publish(final AssetDto assetDto, final String fileId, final TrackingService.PublishCallback publishCallback);

}
