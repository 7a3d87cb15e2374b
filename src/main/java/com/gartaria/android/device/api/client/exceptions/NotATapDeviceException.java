/*
 * An unchecked GartaRiaComException, since its base extends RuntimeException, carrying only the
 * given detail message.
 */
package com.gartaria.android.device.api.client.exceptions;

import com.gartaria.android.device.api.protocol.exception.GartaRiaComException;

public class NotATapDeviceException extends GartaRiaComException {

    public NotATapDeviceException(String detailMessage) {
        super(detailMessage);
    }
}
