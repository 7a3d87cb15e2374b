/*
 * Reports a packet too big to write, with its byte length in the message.
 */
package com.gartaria.android.communication.protocol.ble.exception;

public class WritePacketIsTooBigException extends BLEComException {

    public WritePacketIsTooBigException(byte[] packet) {
        super("Packet of " + packet.length + " bytes is too big to be written");
    }
}
