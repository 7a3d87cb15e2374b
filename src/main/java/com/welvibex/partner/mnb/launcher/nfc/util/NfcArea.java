package com.welvibex.partner.mnb.launcher.nfc.util;

/**
 * One memory area of the tag, as listed by its descriptor table: the first block and the size in
 * bytes.
 */
public class NfcArea {

    private final short address;
    private final short size;

    public NfcArea(short address, short size) {
        this.address = address;
        this.size = size;
    }

    public short getAddress() {
        return address;
    }

    public short getSize() {
        return size;
    }
}
