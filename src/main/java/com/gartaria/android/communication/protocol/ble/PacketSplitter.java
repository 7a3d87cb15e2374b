/*
 * Splits a byte array into packets, each prefixed with its start offset, and hands them out from
 * the end of the array toward the front. create appends a one-byte checksum before splitting. Call
 * nextPacket only while hasNext is true, since each call decrements packetsLeft.
 */
package com.gartaria.android.communication.protocol.ble;

public class PacketSplitter {
    public byte[] data;
    public int packetSize;
    public int packetsLeft;
    private final int lastPacketSize;

    public PacketSplitter(byte[] data, int packetSize) {
        if(packetSize < 1) {
            throw new IllegalArgumentException("Packet size must be greater than 0");
        }

        this.data = data;
        this.packetSize = packetSize;
        this.packetsLeft = getPacketCount() - 1;
        this.lastPacketSize = computeLastPacketSize();
    }

    public static PacketSplitter create(byte[] data, int packetSize)
    {
        byte[] result = new byte[data.length+1];

        for(int i = 0; i < data.length; i++) {
            byte b = data[i];
            result[i] = b;
        }

        // Keeps the low byte of the int sum, which equals a byte-wise sum that wraps modulo 256.
        byte command = (byte) (checksum(data) & 0xFF);
        result[result.length-1] = command;

        return new PacketSplitter(
            result,
            packetSize
        );
    }

    public static int checksum(byte [] data) {
        int command = 0;
        for (int i = 0 ; i < data.length ; ++i) {
            command += data[i];
        }
        return command;
    }

    public int getPacketIndex() {
        return getPacketCount() - packetsLeft;
    }

    public int computeLastPacketSize() {
        int mod = data.length % packetSize;
        return mod != 0 ? mod : packetSize;
    }

    public byte[] nextPacket() {
        int packetStart;
        int packetLength;

        if(packetsLeft > 0) {
            // For 45 bytes in 19-byte packets, the count is 3 and the last size is 7. Successive
            // calls return offsets 26 and 7 with 19 bytes each, then offset 0 with 7 bytes.
            packetStart = lastPacketSize + (packetsLeft-1) * packetSize;
            packetLength = packetSize;
        } else {
            packetStart = 0;
            packetLength = lastPacketSize;
        }
        // the first byte of a packet holds its offset in data
        byte[] newData = new byte[1+packetLength];
        // Offsets of 256 or more wrap in this single byte.
        newData[0] = (byte) (packetStart & 0xFF);
        for(int i = 0; i < packetLength; ++i) {
            newData[i+1] = data[packetStart + i];
        }
        --packetsLeft;
        return newData;
    }

    public int getPacketCount() {
        return data.length / packetSize + ((data.length % packetSize) == 0 ? 0 : 1);
    }

    public boolean hasNext() {
        // Empty data gives a count of 0 and packetsLeft of -1, so no packet is produced.
        return packetsLeft >= 0;
    }
}
