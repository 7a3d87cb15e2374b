/*
 * BLE-specific communication exception, built either without a message or with a detail message
 * passed to its base.
 */
package com.gartaria.android.communication.protocol.ble.exception;

import com.gartaria.android.device.api.protocol.exception.GartaRiaComException;

public class BLEComException extends GartaRiaComException {

    public BLEComException() {
    }

    public BLEComException(String detailMessage) {
        super(detailMessage);
    }
}
