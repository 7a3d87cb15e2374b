/*
 * Holds a single shared tCdcORef constant, PROT_SET, built from fixed values.
 */
package com.welvibex.communication.bluetoothle.communication.protocol;

import com.welvibex.pdm.cdc.common.tCdcORef;

public final class PhoneProtocolConstants {
    public static final tCdcORef PROT_SET = new tCdcORef("/Phone", "ProtSet", "IHMI", 1, "");
}
