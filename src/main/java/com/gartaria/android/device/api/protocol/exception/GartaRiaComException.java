package com.gartaria.android.device.api.protocol.exception;

/**
 * Base of the communication failures of this BLE stack.
 */
public class GartaRiaComException extends RuntimeException {

    public GartaRiaComException() {
    }

    public GartaRiaComException(String detailMessage) {
        super(detailMessage);
    }
}
