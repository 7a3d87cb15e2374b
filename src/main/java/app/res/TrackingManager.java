/*
 * Bootstraps tracking by creating one TrackingManager and initializing the shared manager from
 * getInstance, then passes session and device-binding calls straight to that manager and to
 * TrackingService.
 */
package app.res;

import android.content.Context;

import app.lanrotec.manager.LanroTecManager;
import lanrotec.listener.TrackRequest;
import lanrotec.config.TrackResponse;
import com.welvibex.assettracking.services.TrackingService;

public class TrackingManager {
    public static TrackingManager instance;

    public TrackingManager(Context context) {
        context.getApplicationContext();
    }

    public static void initialize(Context context) {
        // Only a call made while instance is unset creates it and runs init; later calls do
        // nothing.
        if (instance == null) {
            instance = new TrackingManager(context);
            LanroTecManager.getInstance().init(context);
        }
    }

    public static boolean register(Context context, TrackRequest request, TrackResponse response) {
        return LanroTecManager.getInstance().startSession(context, request, response);
    }

    public static void bindDevice(Context context, String info) {
        LanroTecManager manage = LanroTecManager.getInstance();
        // The token is stored on the manager before the publish intent is queued, and the intent
        // also carries the manager's deviceId.
        manage.accessToken = info;
        TrackingService.enqueueWork(context, TrackingService.createPublishIntent(context, info, manage.deviceId));
    }
}
