package com.welvibex.assettracking.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.welvibex.assettracking.model.Asset;
import com.welvibex.communication.bean.AppState;

/**
 * <p>
 * A persisting task handing assets over to {@link TrackingService} for storing and sending
 */
public class AssetTrackingServices extends JobIntentService {
    /**
     * Static, so it outlives a single service instance within the process. It is stored only from
     * onTaskRemoved.
     */
    private static Asset pendingAsset;

    private void storeAsset(final Asset asset) {
        // Assets without a serial number are dropped without being stored or sent.
        if (asset == null || asset.getSerialNumber() == null) {
            return;
        }
        String token = "";
        String tokenId = "";
        // Without a provider there is no token, and the asset is neither sent nor stored.
        if (AppState.getInstance().getProvider() != null) {
            token = AppState.getInstance().getProvider().getToken();
            tokenId = AppState.getInstance().getProvider().getTokenId();
            TrackingService.enqueueStore(this, asset, token, tokenId);
        } else {
            Log.e("AssertTrackingServices",
                  "communication Callback Handler is null, ideally this should be initalized by parent application");
        }
    }

    public static void setPendingAsset(Asset pendingAsset) {
        AssetTrackingServices.pendingAsset = pendingAsset;
    }

    /**
     * Starts this service to refresh and send the given asset. If
     * the service is already performing a task this action will be queued.
     *
     * @see JobIntentService
     */
    public static void startRefreshAndSend(final Context context,
                                           final Asset asset) {
        Intent intent = new Intent(context, AssetTrackingServices.class);
        intent.setAction("com.welvibex.novaio.services.services.action.refreshAndSend");
        intent.putExtra("com.welvibex.novaio.services.services.extra.asset",
                        asset);
        // Job id 2 for this service. TrackingService uses 1, and each service class must keep the
        // same id.
        JobIntentService.enqueueWork(context,
          AssetTrackingServices.class,
          2,
          intent);
    }

    /**
     * Starts this service with the start action. If
     * the service is already performing a task this action will be queued.
     *
     * @see JobIntentService
     */
    public static void startTracking(final Context context) {
        Intent intent = new Intent(context, AssetTrackingServices.class);
        intent.setAction("com.welvibex.novaio.services.services.action.start");
        JobIntentService.enqueueWork(context,
          AssetTrackingServices.class,
          2,
          intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.welvibex.novaio.services.services.action.refreshAndSend".equals(action)) {
                // Null when the extra is absent, and storeAsset then returns without doing
                // anything.
                final Asset asset = (Asset) intent.getSerializableExtra("com.welvibex.novaio.services.services.extra.asset");
                try {
                    storeAsset(asset);
                } catch (IllegalStateException e) {
                    Log.e(AssetTrackingServices.class.getSimpleName(),
                          e.getMessage(),
                          e);
                }
            }
        }
    }

    /**
     * Hands the intent to the work queue, which processes it on a background thread and asks to be
     * restarted if killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        // When the app's task is removed, the last pending asset is handed to TrackingService.
        if (pendingAsset != null) {
            storeAsset(pendingAsset);
        }
    }
}
