package com.welvibex.assettracking.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvibex.assettracking.model.Asset;
import com.welvibex.assettracking.services.AssetTrackingServices;

/**
 * Hears the local broadcasts of asset.crypto.AssetBuilder (registered by BootStrapActivity) and
 * hands the asset to AssetTrackingServices: a session start with an asset stores and sends it, a
 * start without one starts the tracking service, and a set-asset keeps the latest asset (null
 * clears it) for the service to store when the app's task is removed.
 */
public class AssetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Asset asset = (Asset) intent.getSerializableExtra("asset_data");
        String action = intent.getAction();
        if ("ACTION_START_WITH_ACTION".equals(action)) {
            AssetTrackingServices.startRefreshAndSend(context, asset);
        } else if ("ACTION_START_WITHOUT_ACTION".equals(action)) {
            AssetTrackingServices.startTracking(context);
        } else if ("ACTION_SET_ASSET".equals(action)) {
            AssetTrackingServices.setPendingAsset(asset);
        }
    }
}
