/*
 * An unchecked failure whose message is always the fixed text set here.
 */
package com.gartaria.android.device.api.protocol.exception;

public class ProtocolNotConnectedException extends GartaRiaComException {

    public ProtocolNotConnectedException() {
        super("Protocol is not connected");
    }
}
