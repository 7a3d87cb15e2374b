/*
 * Runs a demo session without a real device. Binding to the mock Bluetooth service answers with an
 * initialization broadcast, and connect() resets the connection status and drives the base class's
 * connecting steps. startBluetoothSession() loads two raw resources into the shared static
 * StackManager, attaches this service as a PDM reader, builds a WaveformCaptureManager that sends
 * its output as local broadcasts, and then runs the main loop. release() undoes that shared
 * wiring, and mBluetoothService is non-null only while the mock service is bound.
 */
package com.welvibex.communication.bluetoothle.communication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.communication.bluetoothle.communication.waveform.WaveformCaptureManager;
import com.welvibex.communication.bluetoothle.communication.models.ConnectionStatus;
import com.welvibex.communication.bluetoothle.core.BluetoothMockService_;
import com.welvibex.communication.bluetoothle.core.MockBluetoothService;
import com.welvibex.communication.data.CommonCache;

import app.resources3.AlarmResources;
import app.bootstrap.StackManager;
import app.waveform.WaveformCaptureListener;

import java.io.InputStream;

/**
 * Demo communication service: runs the PDM stack locally on the bundled values and alarms
 * resources, bound to the mock Bluetooth service instead of a real device.
 */
public class NovaDemoBleService extends NovaCommunicationService {
    private static final String TAG2 = NovaDemoBleService.class.getSimpleName();

    /**
     * getService() works only when the running instance is a NovaDemoService_; otherwise the cast
     * throws ClassCastException.
     */
    public class NovaDemoLocalBinder extends Binder {
        public NovaDemoService_ getService()
        {
            return (NovaDemoService_) NovaDemoBleService.this;
        }
    }
    /**
     * One binder instance is created per service and returned from every onBind call.
     */
    private final IBinder binder2 = new NovaDemoBleService.NovaDemoLocalBinder();


    /**
     * Reports the required services as present unconditionally; no GATT services are inspected in
     * this class.
     */
    @Override protected boolean hasRequiredServices() {return true;}

    /**
     * Everything is wired before runMainLoop(): the streams, the bus reader and the handler.
     * Exceptions from the loop are logged and not rethrown.
     * Sessions run one at a time, as each replays the streams it set into the shared StackManager.
     */
    @Override synchronized void startBluetoothSession() {
        StackManager.start();

        // Two raw resources are opened for each session: the values resource becomes the reader
        // stream and the alarms resource the writer stream.
        InputStream reader = getResources().openRawResource(AlarmResources.values);
        InputStream writer = getResources().openRawResource(AlarmResources.alarms);

        StackManager.setReaderStream(reader);
        StackManager.setWriterStream(writer);

        // Adds this service as a reader on the shared bus; release() removes it again through
        // StackManager.pdmBus.
        StackManager.pdmBus.AddPdmReader(this);
        super.pdmBus = StackManager.pdmBus;

        // The manager receives the stack config, the inherited pdmContext and a local-broadcast
        // sender as its output callback; a device name is applied only when one is already known.
        pdmCommunicator = new WaveformCaptureManager(StackManager.getConfig(), pdmContext, LocalBroadcastManager.getInstance(this)::sendBroadcast);
        if (deviceName != null)
            pdmCommunicator.setDevice(deviceName);
        StackManager.registerHandler(pdmCommunicator);

        try {
            StackManager.runMainLoop();
        }
        catch (Exception ex) {
            Log.e(TAG2, ex.getMessage(), ex);
        }
    }

    /**
     * The state argument is ignored; each call only sends the initialized broadcast.
     */
    @Override public void setState(int state) { broadcastAction("schneider.android.nova.ble.ACTION_SERVICE_INITIALIZED"); }

    /**
     * These empty overrides apply only to calls dispatched through this object, and stopSession()
     * calls super.markConnecting(), so the base version still runs there.
     */
    @Override public void markConnecting() {}
    @Override public void flush() {}

    @Override public IBinder onBind(Intent intent) {
        return binder2;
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
     * The mock link is disconnected before the stacks are reset, and the null check on the bus is
     * made after the reset. mBluetoothService is dereferenced without a check, so the mock service
     * must still be bound.
     */
    @Override public void release() {
        mBluetoothService.disconnect();
        StackManager.resetStacks();

        if (StackManager.pdmBus != null) StackManager.pdmBus.RemovePdmReader(this);
        CommonCache.getInstance().clear();
        WaveformCaptureListener.reset();
    }

    /**
     * Delegates to the bound mock service; like release(), this needs mBluetoothService to be
     * non-null.
     */
    @Override public int getConnectionState() { return mBluetoothService.getConnectionState(); }

    /**
     * Calls the base markPhysicalConnecting, checkServicesAndStart and markConnecting, in that
     * order. Going through super skips this class's empty overrides of the last two.
     */
    private void stopSession() {
        super.markPhysicalConnecting();
        super.checkServicesAndStart();
        super.markConnecting();
    }

    /**
     * The address is ignored. The status is reset to CONNECTING at progress 0, services are
     * flagged ready, the base connecting steps run, and true is returned whenever no exception is
     * thrown.
     */
    @Override public boolean connect(String address) {
        logInfo("CONNECTED !");
        connectionStatus.reset();
        connectionStatus.setConnectionProgress(0);
        connectionStatus.setConnectionState(ConnectionStatus.ConnectionState.CONNECTING);

        // servicesReady is set before stopSession(), so it is already true while the base
        // connecting steps execute.
        servicesReady = true;
        stopSession();

        return true;
    }

    @Override
    public boolean bindBleService(Context context) {
        // The context argument is unused: the binding is made from this service, and true is
        // returned without checking bindService's result.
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
            // After an unexpected disconnect, release() and getConnectionState() cannot be used
            // until the service is bound again, because both dereference this field.
            mBluetoothService = null;
        }
    };

    /**
     * This override and the two below are empty, so Bluetooth data and service-discovery callbacks
     * are dropped by this service.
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
