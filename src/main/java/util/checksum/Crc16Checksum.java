/*
 * Static helper sharing one Crc16 built with polynomial 40961 across all callers.
 */
package util.checksum;

public final class Crc16Checksum {
    private static final Crc16 crc = new Crc16(40961);

    public static final int checksum(byte[] data, int offset, int length) {
        return crc.update(data, offset, length);
    }
}
