/*
 * Failure to read a BLE characteristic's value; the message names that characteristic by its UUID.
 */
package com.gartaria.android.communication.protocol.ble.exception;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class CannotReadValueCharacteristicException extends BLEComException {

    public CannotReadValueCharacteristicException(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // characteristic is dereferenced here, so a null one raises NullPointerException.
        super("Cannot read value of characteristic " + characteristic.getUuid());
    }
}
