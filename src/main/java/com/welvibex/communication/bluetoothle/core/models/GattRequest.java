package com.welvibex.communication.bluetoothle.core.models;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * This a packaging request for Bluetooth GATT operation.
 */
public class GattRequest {

    /**
     * Request operation type.
     */
    private int type;

    /**
     * The characteristic for operation.
     */
    private BluetoothGattCharacteristic characteristic;

    /**
     * The value for operation (read or write) if needed.
     */
    private byte[] value;

    /**
     * Whether a response is required for the operation.
     */
    private boolean responseRequired;

    /**
     * Notification request with type code 4; value stays null.
     */
    public static GattRequest createNotification(BluetoothGattCharacteristic characteristic, boolean responseRequired) {
        GattRequest request = new GattRequest();
        request.type = 4;
        request.characteristic = characteristic;
        request.responseRequired = responseRequired;
        return request;
    }

    /**
     * Write request with type code 3; responseRequired stays false. The array is stored as given,
     * so later changes by the caller show in the request.
     */
    public static GattRequest createWrite(BluetoothGattCharacteristic characteristic, byte[] value) {
        GattRequest request = new GattRequest();
        request.type = 3;
        request.characteristic = characteristic;
        request.value = value;
        return request;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * The factories set 3 or 4. A request built with the implicit constructor has type 0.
     */
    public int getType() {
        return type;
    }

    public boolean isResponseRequired() {
        return responseRequired;
    }
}
