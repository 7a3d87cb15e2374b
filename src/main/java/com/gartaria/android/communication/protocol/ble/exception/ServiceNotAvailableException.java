/*
 * A BLE service that is not available, named in the message by UUID.
 */
package com.gartaria.android.communication.protocol.ble.exception;

import java.util.UUID;

public class ServiceNotAvailableException extends BLEComException {

    public ServiceNotAvailableException(UUID serviceUuid) {
        super("Service " + serviceUuid + " is not available");
    }
}
