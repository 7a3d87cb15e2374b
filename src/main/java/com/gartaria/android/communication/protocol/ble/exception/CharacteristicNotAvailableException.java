/*
 * A characteristic that a service lacks; the message names the characteristic UUID first, then the
 * service UUID.
 */
package com.gartaria.android.communication.protocol.ble.exception;

import java.util.UUID;

public class CharacteristicNotAvailableException extends BLEComException {

    public CharacteristicNotAvailableException(UUID serviceUuid, UUID characteristicUuid) {
        super("Characteristic " + characteristicUuid + " of service " + serviceUuid + " is not available");
    }
}
