// Stand-in for usb-serial-for-android (com.github.mik3y), which is not served: the members the
// project calls, written from its callers.
package com.hoho.android.usbserial.util;

/** Hex text of byte arrays, for logs. */
public final class HexDump {

    private HexDump() {
    }

    public static String dumpHexString(byte[] data) {
        StringBuilder text = new StringBuilder();
        for (byte b : data) {
            text.append(String.format("%02X ", b & 0xFF));
        }
        return text.toString().trim();
    }
}
