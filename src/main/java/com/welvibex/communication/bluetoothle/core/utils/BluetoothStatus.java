/*
 * Turns Android's GATT connection-state and status integers into readable log text. Any value not
 * listed falls back to text that keeps the raw number.
 */
package com.welvibex.communication.bluetoothle.core.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

/**
 * Log texts for the GATT connection states and status codes.
 */
public final class BluetoothStatus {

    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private BluetoothStatus() {
    }

    /**
     * Maps the BluetoothProfile state constants: 2 (STATE_CONNECTED) gives CONNECTED, while 7
     * gives UNKNOWN STATE 7.
     */
    public static String describeConnectionState(int state) {
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED:
                return "DISCONNECTED";
            case BluetoothProfile.STATE_CONNECTING:
                return "CONNECTING";
            case BluetoothProfile.STATE_CONNECTED:
                return "CONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "DISCONNECTING";
            default:
                return "UNKNOWN STATE " + state;
        }
    }

    /**
     * Maps the BluetoothGatt status codes: GATT_SUCCESS (0) gives SUCCESS, and an unlisted code
     * such as 200 gives STATUS 200.
     */
    public static String describeStatus(int status) {
        switch (status) {
            case BluetoothGatt.GATT_SUCCESS:
                return "SUCCESS";
            case BluetoothGatt.GATT_READ_NOT_PERMITTED:
                return "READ NOT PERMITTED";
            case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
                return "WRITE NOT PERMITTED";
            case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
                return "INSUFFICIENT AUTHENTICATION";
            case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
                return "REQUEST NOT SUPPORTED";
            case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
                return "INSUFFICIENT ENCRYPTION";
            case BluetoothGatt.GATT_INVALID_OFFSET:
                return "INVALID OFFSET";
            case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH:
                return "INVALID ATTRIBUTE LENGTH";
            case BluetoothGatt.GATT_CONNECTION_CONGESTED:
                return "CONNECTION CONGESTED";
            case BluetoothGatt.GATT_FAILURE:
                return "FAILURE";
            // Unknown codes keep their number, so the log still shows which one occurred.
            default:
                return "STATUS " + status;
        }
    }
}
