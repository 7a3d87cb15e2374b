/*
 * Reacts to connectivity broadcasts by flushing the offline asset backlog. When the active network
 * is Wi-Fi or mobile and TrackingService reports stored assets, it enqueues a publish job carrying
 * the current provider's token and token id.
 */
package com.welvibex.assettracking.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.welvibex.assettracking.services.TrackingService;
import com.welvibex.communication.bean.AppState;

/**
 * This is a receiver class for connection status change
 */

public class ConnectionReceiver extends BroadcastReceiver {

    /**
     * Returns false when there is no active network (null) and for any other network type, so only
     * Wi-Fi and mobile connections trigger a send.
     */
    private boolean isWifiOrMobile(NetworkInfo activeNetwork) {
        return activeNetwork != null &&
               (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i("ConnectionReceiver", "Intent received!");

        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectionManager != null) {
            NetworkInfo activeNetwork = connectionManager.getActiveNetworkInfo();

            // Check if this is WIFI or mobile connection?
            if (isWifiOrMobile(activeNetwork) && TrackingService.getStoredAssetCount(context) > 0) {
                // In this case we send the stored assets to the push webservice
                try {
                    // Without a provider there is no token to pass, so nothing is enqueued. An
                    // IllegalStateException raised while reading the token or enqueueing is logged
                    // and does not escape the receiver.
                    if (AppState.getInstance().getProvider() != null) {
                        TrackingService.enqueueWork(context,
                                                    TrackingService.createPublishIntent(context,
                                                                                        AppState.getInstance().getProvider().getToken(),
                                                                                        AppState.getInstance().getProvider().getTokenId()));
                    }
                } catch (IllegalStateException e) {
                    Log.e("ConnectionReceiver", "refresh token error", e);
                }
            }
        }
    }
}
