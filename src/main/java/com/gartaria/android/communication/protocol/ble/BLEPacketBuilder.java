/*
 * Reassembles a packet from chunks in a fixed-size buffer. Each appendChunk places a chunk's bytes
 * at the position given by its leading byte, and the last received byte is treated as a checksum
 * over the bytes before it. Call reset between packets, since dataLength only grows.
 */
package com.gartaria.android.communication.protocol.ble;

import sync.wait.HexFormatter;

public class BLEPacketBuilder {
    public byte[] data;

    private int bufferOffset;
    private int dataLength;

    public BLEPacketBuilder(int bufferSize) {
        this.data = new byte[bufferSize];
        reset();
    }

    public void appendChunk(byte[] chunck) {
        if(chunck == null || chunck.length < 1) {
            throw new IllegalArgumentException("Chunk must contain at least its offset byte");
        }
        // the first byte of a chunk holds its offset in the buffer, plus one
        bufferOffset = (chunck[0] & 0xFF) - 1;
        // A header of h puts chunk byte i at index h-1+i, so header 5 with a four-byte chunk fills
        // data[5..7]. A header of 0 gives offset -1, which isInvalid reports.
        if((bufferOffset + chunck.length) >= data.length) {
            throw new IllegalArgumentException(
                "Buffer size exceeded (offset = " + bufferOffset + " and chunck size = " + chunck.length + ")"
            );
        }
        // dataLength counts bytes received, not the highest index written, so this check is kept
        // apart from the offset check.
        if(dataLength + chunck.length - 1 > data.length) {
            throw new IllegalArgumentException(
                "Buffer size exceeded (data length = " + dataLength + " and chunck size = " + chunck.length + ")"
            );
        }
        for(int i = 1; i < chunck.length; i++) {
            data[bufferOffset + i] = chunck[i];
        }
        dataLength += chunck.length - 1;
    }

    public byte computeChecksum() {
        byte checksum = 0;
        // Sums in byte arithmetic, which wraps modulo 256, over every byte before the last
        // received one.
        for(int i = 0; i < dataLength - 1; ++i) {
            checksum += data[i];
        }
        return checksum;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getPayload() {
        if(dataLength < 1) {
            throw new IllegalStateException("No data received");
        }
        // The trailing checksum byte is left out of the payload.
        byte[] payload = new byte[dataLength - 1];
        if( data.length < payload.length) {
            throw new IllegalStateException(
                "Buffer is too small... Buffer has a size of " + data.length + " bytes but result should be " + payload.length + " bytes"
            );
        }
        System.arraycopy(data, 0, payload, 0, payload.length);
        return payload;
    }

    public boolean isInvalid() {
        return bufferOffset == -1;
    }

    public boolean isChecksumValid() {
        if(dataLength < 1) {
            return false;
        }
        // getLastByte reads index dataLength-1, which is the final byte only when the chunks cover
        // indices 0 through dataLength-1 without gaps.
        byte checksum =  computeChecksum();
        return getLastByte() == checksum;
    }

    public byte getLastByte() {
        if(dataLength < 1) {
            throw new IllegalStateException("No data received");
        }
        return data[dataLength-1];
    }

    public void reset() {
        dataLength = 0;
        bufferOffset = 0;
        for(int i = 0; i < data.length; i++) {
            data[i] = 0;
        }
    }

    @Override
    public String toString() {
        return "BLEPacketBuilder{" +
                "bufferOffset=" + bufferOffset +
                ", data=" + HexFormatter.format(getData()) +
                ", dataLength=" + dataLength +
                '}';
    }
}
