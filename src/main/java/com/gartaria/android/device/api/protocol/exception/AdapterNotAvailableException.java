/*
 * An unchecked GartaRiaComException carrying the caller's detail message about an unavailable
 * adapter.
 */
package com.gartaria.android.device.api.protocol.exception;

public class AdapterNotAvailableException extends GartaRiaComException {

    public AdapterNotAvailableException(String detailMessage) {
        super(detailMessage);
    }
}
