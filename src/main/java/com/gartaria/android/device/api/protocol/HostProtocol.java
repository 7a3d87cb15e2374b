/*
 * The host transports known here; BLE is the only value.
 */
package com.gartaria.android.device.api.protocol;

public enum HostProtocol {
    BLE
}
