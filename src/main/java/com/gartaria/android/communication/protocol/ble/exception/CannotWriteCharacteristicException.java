/*
 * Failure to write a BLE characteristic; the message carries its UUID, so characteristic must not
 * be null.
 */
package com.gartaria.android.communication.protocol.ble.exception;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class CannotWriteCharacteristicException extends BLEComException {

    public CannotWriteCharacteristicException(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super("Cannot write characteristic " + characteristic.getUuid());
    }
}
