/*
 * Failure to write a GATT descriptor, whose UUID goes into the exception message.
 */
package com.gartaria.android.communication.protocol.ble.exception;

import android.bluetooth.BluetoothGattDescriptor;

public class CannotWriteDescriptorException extends BLEComException {

    public CannotWriteDescriptorException(BluetoothGattDescriptor descriptor) {
        super("Cannot write descriptor " + descriptor.getUuid());
    }
}
