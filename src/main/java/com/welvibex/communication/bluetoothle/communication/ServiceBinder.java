/*
 * Picks a bound service from the app state's mode flags, binds it, and turns the returned binder
 * into a CommunicationLayer for a listener. bindNovaService and
 * BoundServiceConnection.onServiceConnected test the flags in the same order (demo mode, USB
 * ready, bonded, default), so each binder cast meets the class that was bound. A caller makes a
 * connection with createConnection, passes it to bindNovaService, and later gives the same
 * connection to unbindNovaService.
 */
package com.welvibex.communication.bluetoothle.communication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welvibex.communication.bean.AppState;

/**
 * Binds the Nova service that matches the current mode.
 */
public class ServiceBinder {
    /**
     * Taken once when the class loads; both the bind path and the connect callback read their mode
     * flags from this one instance.
     */
    private static AppState settings = AppState.getInstance();

    public static void bindNovaService(ServiceConnection connection, Context application) {
        Intent intent;
        if (settings.isDemoMode()) {
            intent = new Intent(application, NovaCommunicationService_.class);
            // The demo branch and the default branch bind the same service class and differ only
            // in this boolean extra.
            intent.putExtra("schneider.android.nova.io.isUSB", true);
        } else if (settings.isUsbReady()) {
            intent = new Intent(application, NovaDemoService_.class);
        } else if (settings.isBonded()) {
            intent = new Intent(application, NovaMockBleOverTcpService_.class);

        } else {
            intent = new Intent(application, NovaCommunicationService_.class);
            intent.putExtra("schneider.android.nova.io.isUSB", false);
        }

        // BIND_AUTO_CREATE starts the service if needed; the outcome arrives later through the
        // connection's callbacks.
        application.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public static void unbindNovaService(ServiceConnection connection, Context application) {
        application.unbindService(connection);
    }

    public static ServiceConnection createConnection(Context context, ConnectionListener listener) {
        return new BoundServiceConnection(context, listener);
    }

    static class BoundServiceConnection implements ServiceConnection {
        Context context;
        ConnectionListener listener;

        BoundServiceConnection(Context context, ConnectionListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * The flags must not change between bind and connect, or the cast meets a different binder
         * class and throws ClassCastException. The layer must also accept bindBleService with the
         * stored context; otherwise the listener gets onConnectionRejected instead of onConnected.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CommunicationLayer communicationLayer;
            if (settings.isDemoMode()) {
                communicationLayer = ((NovaCommunicationService.LocalBinder) service).getService();
            } else if (settings.isUsbReady()) {
                communicationLayer = ((NovaDemoBleService.NovaDemoLocalBinder) service).getService();
            } else if (settings.isBonded()) {
                communicationLayer = ((NovaMockBleService.NovaMockLocalBinder) service).getService();
            } else {
                communicationLayer = ((NovaCommunicationService.LocalBinder) service).getService();
            }

            if (!communicationLayer.bindBleService(context)) {
                listener.onConnectionRejected();
                return;
            }

            listener.onConnected(communicationLayer);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            listener.onDisconnected();
        }
    }

    public interface ConnectionListener {
        void onConnected(CommunicationLayer service);
        void onDisconnected();
        void onConnectionRejected();
    }
}
