/*
 * An unchecked GartaRiaComException carrying only the given detail message.
 */
package com.gartaria.android.device.api.protocol.exception;

public class TimeOutException extends GartaRiaComException {

    public TimeOutException(String detailMessage) {
        super(detailMessage);
    }
}
