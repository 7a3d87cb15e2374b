package com.welvibex.communication.bluetoothle.core;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.UUID;

/**
 * Common interface of Bluetooth Low Energy service.
 */
public interface BluetoothLeInterface {

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result is reported
     * asynchronously through the {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    void disconnect();

    /**
     * Stops the discovery of BLE devices.
     */
    void stopDiscovery();

    /**
     * Returns the connection state of the current service connection.
     *
     * @return Return the connection state of the current service connection.
     */
    int getConnectionState();

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    void close();

    /**
     * Checks if this device could be linked to application.
     *
     * @param context
     *         the needing context.
     */
    boolean checkAdapter(Context context);

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address
     *         The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection result is reported asynchronously
     * through the {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)} callback.
     */
    boolean connect(String address);

    /**
     * Returns a GATT characteristic for a service.
     *
     * @param service
     *         The BLE service.
     * @param characteristicUUID
     *         An UUID type {@link UUID}.
     */
    BluetoothGattCharacteristic getCharacteristic(BluetoothGattService service, UUID characteristicUUID);

    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic
     *         Characteristic to act on.
     * @param enabled
     *         If true, enable notification. False otherwise.
     * @return Return {@code true} if network request is sent successfully.
     */
    boolean setNotification(BluetoothGattCharacteristic characteristic, boolean enabled);

    /**
     * Writes data on a characteristic of the device.
     *
     * @param characteristic
     *         Characteristic to write on the device.
     * @param data
     *         The data to send.
     * @return Return {@code true} if network request is sent successfully.
     */
    boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data);

    /**
     * Scans the devices.
     */
    void startDiscovery();

    /**
     * Mode code of the implementation; MockBluetoothService always returns 2.
     */
    int getConnectionMode();

    /**
     * Implementations may report discovery by broadcast rather than from this call.
     * MockBluetoothService leaves it empty and broadcasts ACTION_GATT_SERVICES_DISCOVERED from
     * connect().
     */
    void discoverServices();

    /**
     * Priority value of the implementation; MockBluetoothService returns 12.
     */
    int getPriority();

    /**
     * May return null. MockBluetoothService returns null for every UUID, so callers must check the
     * result.
     */
    BluetoothGattService getService(UUID uuid);

    /**
     * MockBluetoothService implements this as a no-op.
     */
    void refresh();
}
