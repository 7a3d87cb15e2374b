/*
 * Stands in for a real BLE link. Binding to the mock Bluetooth service reports initialization by
 * broadcast, and connect() calls startSession(), which starts the MNB stack, adds this service to
 * the shared PDM bus and registers a WaveformCaptureManager that broadcasts locally. connect()
 * then sends the connected, services-discovered and bonding-success actions. release() reverses
 * the shared wiring, and the binder returns the instance as NovaMockBleOverTcpService_, so binding
 * works only when that subclass is running.
 */
package com.welvibex.communication.bluetoothle.communication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.communication.bluetoothle.communication.waveform.WaveformCaptureManager;
import com.welvibex.communication.bluetoothle.core.BluetoothMockService_;
import com.welvibex.communication.bluetoothle.core.MockBluetoothService;
import com.welvibex.communication.data.CommonCache;

import app.bootstrap.StackManager;
import app.waveform.WaveformCaptureListener;

/**
 * Mock communication service bound to {@link BluetoothMockService_}: connecting starts the local
 * stack and broadcasts the connection events a real device would produce.
 */
public class NovaMockBleService extends NovaCommunicationService {

    public class NovaMockLocalBinder extends Binder {
        public NovaMockBleOverTcpService_ getService() {
            return (NovaMockBleOverTcpService_) NovaMockBleService.this;
        }
    }

    private final IBinder binder3 = new NovaMockBleService.NovaMockLocalBinder();

    @Override protected boolean hasRequiredServices() {return true;}  // Mock service does not require any BLE services.

    /**
     * Unlike NovaDemoBleService, this starts the stack and runs its main loop before the reader
     * and handler are attached; the bus is read from StackManager only after that.
     */
    void startSession() {
        StackManager.startMnbStack();
        StackManager.runMainLoop();

        super.pdmBus = StackManager.pdmBus;
        super.pdmBus.AddPdmReader(this);

        final WaveformCaptureListener wcl = StackManager.getConfig();
        pdmCommunicator = new WaveformCaptureManager(wcl, pdmContext, LocalBroadcastManager.getInstance(this)::sendBroadcast);
        if (deviceName != null)
            pdmCommunicator.setDevice(deviceName);
        StackManager.registerHandler(pdmCommunicator);

        // pdmReaderHandle comes from StackManager; the getDataModel() result is not kept.
        super.pdmReaderHandle = StackManager.getPdmCdcService();
        StackManager.getDataModel();
    }

    /**
     * The state argument is ignored; each call only sends the initialized broadcast.
     */
    @Override public void setState(int state) { broadcastAction("schneider.android.nova.ble.ACTION_SERVICE_INITIALIZED"); }

    /**
     * These empty overrides are also what the subclass's bonding-success receiver reaches.
     */
    @Override public void markConnecting() {}
    @Override public void flush() {}

    @Override public IBinder onBind(Intent intent) {
        return binder3;
    }

    /**
     * Unbinding closes the layer first; the base result then decides whether onRebind is called
     * later.
     */
    @Override public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    /**
     * The mock link is disconnected before the stacks are reset, and mBluetoothService must still
     * be bound because it is dereferenced without a check.
     */
    @Override public void release() {
        mBluetoothService.disconnect();
        StackManager.resetStacks();

        if (StackManager.pdmBus != null) StackManager.pdmBus.RemovePdmReader(this);
        CommonCache.getInstance().clear();
        WaveformCaptureListener.reset();
    }

    @Override public int getConnectionState() { return mBluetoothService.getConnectionState(); }

    /**
     * The address is ignored and true is returned whenever no exception is thrown. servicesReady
     * is set before the session starts.
     */
    @Override public boolean connect(String address) {

        logInfo("CONNECTED !");
        servicesReady = true;
        startSession();

        // These three broadcasts follow startSession(); in NovaMockBleOverTcpService_ they can
        // come before the background start finishes.
        broadcastAction("schneider.android.nova.ble.ACTION_GATT_CONNECTED");
        broadcastAction("schneider.android.nova.ble.ACTION_GATT_SERVICES_DISCOVERED");
        broadcastAction("schneider.android.nova.ble.ACTION_GATT_BONDING_SUCCESS");
        return true;
    }

    @Override
    public boolean bindBleService(Context context) {
        // The context argument is unused, and true is returned without checking bindService's
        // result.
        bindService(new Intent(this, BluetoothMockService_.class), serviceConnection, BIND_AUTO_CREATE);
        return true;
    }

    // Code to manage Service lifecycle.
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is cast to the mock binder type, so this connection accepts only the mock
            // Bluetooth service.
            mBluetoothService = ((MockBluetoothService.MockServiceBinder) service).getService();
            // When the adapter check fails, only the error broadcast is sent.
            if (!mBluetoothService.checkAdapter(getApplicationContext())) {
                broadcastAction("schneider.android.nova.ble.ACTION_SERVICE_INITIALIZED_ERROR");
            } else {
                broadcastAction("schneider.android.nova.ble.ACTION_SERVICE_INITIALIZED");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Until the next bind, release() and getConnectionState() cannot be used, because both
            // dereference this field.
            mBluetoothService = null;
        }
    };

    /**
     * This override and the two below are empty, so data and discovery callbacks are dropped.
     */
    @Override
    public void onCharacteristicDataReceived(Context context, Intent intent) {
    }

    @Override
    public void checkServicesAndStart() {
    }

    @Override
    public void onBluetoothDataReceived(Context context, Intent intent) {
    }
}
