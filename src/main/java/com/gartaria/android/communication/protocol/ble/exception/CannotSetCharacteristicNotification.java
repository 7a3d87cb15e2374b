/*
 * Failure to turn on notifications for a BLE characteristic, which the message names by its UUID.
 */
package com.gartaria.android.communication.protocol.ble.exception;

import android.bluetooth.BluetoothGattCharacteristic;

public class CannotSetCharacteristicNotification extends BLEComException {

    public CannotSetCharacteristicNotification(BluetoothGattCharacteristic characteristic) {
        super("Cannot set notification on characteristic " + characteristic.getUuid());
    }
}
