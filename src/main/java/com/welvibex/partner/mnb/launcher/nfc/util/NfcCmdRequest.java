package com.welvibex.partner.mnb.launcher.nfc.util;

/**
 * A block read or write on the tag: the first block and the number of bytes concerned.
 */
public class NfcCmdRequest {

    private final int address;
    private final int count;

    public NfcCmdRequest(int address, int count) {
        this.address = address;
        this.count = count;
    }

    /** Covers a whole area of the tag. */
    public NfcCmdRequest(NfcArea area) {
        this(area.getAddress() & 0xFFFF, area.getSize() & 0xFFFF);
    }

    public int getAddress() {
        return address;
    }

    public int getCount() {
        return count;
    }
}
