package com.welvibex.communication.bluetoothle.core;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.communication.bluetoothle.core.models.BleDevice;

import java.util.UUID;

/**
 * Service communicating with the mock GATT server.
 * It provides {@link BluetoothLeInterface} for communication with Bluetooth low energy device via
 * Bluetooth generics attribute protocol (GATT).
 * It may broadcast a set of intents to notify when the mock GATT server is connected or
 * disconnected and discover services and bonding. The data sent from peripheral are exchanged via broadcast and
 * will be available in asynchronous way.
 */
public class MockBluetoothService extends Service implements BluetoothLeInterface {

    private static final String logTag = MockBluetoothService.class.getSimpleName();

    /**
     * Binder for this service.
     *
     * @see MockServiceBinder
     */
    private final IBinder binder = new MockServiceBinder();

    /**
     * Binder class for the service.
     * It returns an instance of the service so that client could call its public methods on it.
     */
    public class MockServiceBinder extends Binder {
        /**
         * The cast succeeds only when the running instance is a BluetoothMockService_; otherwise
         * it throws ClassCastException.
         */
        public BluetoothMockService_ getService() {
            return (BluetoothMockService_) MockBluetoothService.this;
        }
    }

    /**
     * Broadcast an intent with an action.
     *
     * @param action
     *         The corresponding action
     */
    private void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public boolean checkAdapter(Context context) {
        // Always reports the adapter as usable, whatever the context, so this service can always
        // be chosen.
        return true;
    }

    @Override
    public int getPriority() {
        return 12;
    }

    @Override
    public int getConnectionMode() {
        return 2;
    }

    @Override
    public void startDiscovery() {
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The single demo device is announced 100 ms later.
        new Handler().postDelayed(
                () -> {
                    // A null BluetoothDevice makes BleDevice fall back to the given name and
                    // address.
                    BleDevice device = new BleDevice(null, getString(R.string.demo_device_ble_name), getString(R.string.demo_device_ble_address));
                    Intent intent = new Intent("schneider.android.nova.ble.DEVICE_DISCOVERED");
                    intent.putExtra("schneider.android.nova.ble.BLE_DEVICE", device);
                    // The demo device always reports an RSSI of 0.
                    intent.putExtra("schneider.android.nova.ble.RSSI", 0);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }, 100L
        );
    }

    @Override
    public void stopDiscovery() {
    }

    @Override
    public boolean connect(String address) {
        // The address is ignored. Connection, service discovery and bonding success are broadcast
        // at once, in that order, before this returns true.
        Log.i(logTag, "Connected to GATT server");
        Log.v(logTag, "Send intent with action : ACTION_GATT_CONNECTED");
        broadcastAction("schneider.android.nova.ble.ACTION_GATT_CONNECTED");
        broadcastAction("schneider.android.nova.ble.ACTION_GATT_SERVICES_DISCOVERED");
        broadcastAction("schneider.android.nova.ble.ACTION_GATT_BONDING_SUCCESS");
        return true;
    }

    @Override
    public void discoverServices() {
    }

    @Override
    public void refresh() {
    }

    /**
     * Simulate the reception of value from device.
     *
     * @param characteristic
     *         The characteristic returning a simulated value.
     */
    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public int getConnectionState() {
        // Reports disconnected whatever connect() or disconnect() have broadcast.
        return BluetoothGatt.STATE_DISCONNECTED;
    }

    @Override
    public void disconnect() {
        Log.i(logTag, "Disconnected from GATT server");
        Log.v(logTag, "Send intent with action : ACTION_GATT_DISCONNECTED");
        broadcastAction("schneider.android.nova.ble.ACTION_GATT_DISCONNECTED");
    }

    @Override
    public void close() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    @Override
    public BluetoothGattService getService(UUID uuid) {
        // The mock has no services, so callers get null for every UUID.
        return null;
    }

    @Override
    public BluetoothGattCharacteristic getCharacteristic(BluetoothGattService service, UUID characteristicUUID) {
        // Builds a new characteristic with no properties and no permissions on each call, so two
        // calls with one UUID give distinct objects. The service argument is ignored.
        return new BluetoothGattCharacteristic(characteristicUUID, 0, 0);
    }

    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic
     *         Characteristic to act on.
     * @param enabled
     *         If true, enable notification. False otherwise.
     */
    @Override
    public boolean setNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        // Enabling passes the characteristic to onCharacteristicChanged to simulate a value, and
        // disabling does nothing. Both return true.
        if (enabled) {
            onCharacteristicChanged(characteristic);
        }
        return true;
    }

    /**
     * Do nothing.
     */
    @Override
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        return true;
    }
}
