/*
 * Holds packet settings, with a default chunk size of 19 bytes.
 */
package com.gartaria.android.communication.protocol.ble;

public class PacketConfig {
    public int defaultChunkSize = 19;

    public PacketConfig() {
    }
}
