/*
 * Pairs the outcome status of a tag command with the bytes it returned, stored exactly as the
 * constructor received them.
 */
package com.welvibex.partner.mnb.launcher.nfc.util;

public class NfcCmdResponse {

    public enum Status {
        SUCCESS,
        ERROR,
        TAG_LOST,
    };

    private Status status;
    byte[] data ;

    public NfcCmdResponse(Status status, byte[] value) {
        this.status = status;
        this.data = value;
    }

    public byte[] getData() {
        return data;
    }

    public Status getStatus() {
        return status;
    }
}
