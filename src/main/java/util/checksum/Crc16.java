/*
 * Table-driven CRC-16: the constructor builds a 256-entry table once from the polynomial, and
 * update folds each byte through it starting from 65535 with no final XOR.
 */
package util.checksum;

public final class Crc16 {
    private final short[] table;

    public Crc16(int polynomial) {
        table = buildTable(polynomial);
    }

    // Lookup table for a reflected (LSB-first) CRC-16 with the given polynomial.
    private static short[] buildTable(int polynomial) {
        short[] out = new short[256];
        for (int index = 0; index < 256; index++) {
            int value = index;
            for (int i = 0; i < 8; i++) {
                int bit = value & 1;
                value >>= 1;
                if (bit != 0) {
                    value ^= polynomial;
                }
            }
            // Stored as short, so entries above 32767 turn negative; update masks them back with
            // 65535.
            out[index] = (short) value;
        }
        return out;
    }

    public final int update(byte[] data, int offset, int length) {
        int crc = 65535;
        // A null array or a range past its end gives 0; zero length gives 65535.
        if (data == null || offset + length > data.length) {
            return 0;
        }
        for (int index = 0; index < length; index++) {
            int offset0 = offset;
            offset++;
            crc = (crc >> 8) ^ (table[(crc & 255) ^ (data[offset0] & 255)] & 65535);
        }
        return crc;
    }
}
