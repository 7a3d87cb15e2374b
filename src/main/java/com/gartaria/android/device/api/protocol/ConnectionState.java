/*
 * The four link states, from disconnected through connecting and connected to disconnecting.
 */
package com.gartaria.android.device.api.protocol;

public enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING
}
