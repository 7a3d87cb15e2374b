/*
 * Encodes and decodes one tagged value: a header word packs a payload size exponent, a data type
 * and extra type bits, and an optional payload follows it. parse reads a header and payload from a
 * byte array and returns null when the bytes run short or a 4-byte header lacks the expected
 * prefix. toBytes writes the header back and then the value according to its data type, so reader
 * and writer must agree on the header width. The getters pull the same bit fields from the stored
 * header that parse used to size and type the payload.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import app.routing.NodeBase;
import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import com.welvibex.pdm.cdc.common.tCdcTime;

public final class InfoElement {

    /**
     * Raw header word: the low nibble sets the payload size, bits 4-7 the data type, bits 8-13 the
     * length code and bits 14-15 the type bits.
     */
    private final int header;
    /**
     * Decoded payload: an Integer, a Float or a time in milliseconds, or null when the payload is
     * empty or its data type and length pairing is not decoded.
     */
    private final Number value;

    public InfoElement(int h, Number v) {
        header = h;
        value = v;
    }

    /**
     * Same field as getLengthCode, taken from a raw header without building an element; 0x0512
     * gives 5.
     */
    public static byte extractLengthCode(int h) {
        return (byte) ((h & 0x3f00) >> 8);
    }

    public static final InfoElement parse(byte[] d, int idx, boolean longId) {

        // When longId is true, 2 header bytes are read; when it is false, 4 are read; to is where
        // the payload starts.
        int to = idx + (longId ? 2 : 4);
        if (d.length < to) {
            return null;
        } else {
            int[] h = new int[1];
            NodeBase.bytesToInts(d, idx, h, 0, longId ? 2 : 4, longId ? 2 : 4);

            // 4-byte headers must carry the 0xA02 prefix
            if (longId || ((h[0] >> 16) == 0xA02)) {
                // Payload size is 2 raised to the low nibble plus one: nibble 0 gives 2 bytes, 1
                // gives 4 and 2 gives 8.
                int len = (int)Math.pow(2, (h[0] & 0xf) + 1);
                // A header whose bits 8-15 are all zero carries no payload, whatever its nibble
                // says.
                if ((h[0] & 0xff00) == 0) {
                    len = 0;
                }

                // A truncated payload yields null rather than a partial value.
                if (to + len > d.length) {
                    return null;
                } else {
                    int dt = (h[0] & 0xf0) >> 4;

                    Number nb = null;
                    if (len != 0) {
                        // Data types other than 0, 1 and 4 still return an element, but with a
                        // null value and the payload bytes unread.
                        switch (dt) {
                            case 1:

                                int[] u = new int[1];
                                NodeBase.bytesToInts(d, to, u, 0, len, len);
                                nb = u[0];

                                break;

                            case 0:

                                // Type 0 is read as a float only at 4 bytes; any other length
                                // falls back to an integer read.
                                if (len == 4) {
                                    float[] f = new float[1];
                                    NodeBase.bytesToFloats(d, to, f, 0);
                                    nb = f[0];
                                } else {
                                    u = new int[1];
                                    NodeBase.bytesToInts(d, to, u, 0, len, len);
                                    nb = u[0];
                                }
                                break;

                            case 4:

                                // Type 4 is decoded as a date-time only for an 8-byte payload;
                                // otherwise the value stays null.
                                if (len == 8) {
                                    nb = DateTimeFormatTI081.GetDateTimeFormatTI081(
                                            d, to, false).GetTimeInMillis();
                                }

                                break;
                        }
                    }

                    return new InfoElement(h[0], nb);
                }
            }
        }

        // Reached only when a 4-byte header's upper 16 bits are not 0xA02.
        return null;
    }

    /**
     * Extracts the index/type bits from element header.
     */
    public final byte getTypeBits() {
        // Only bits 14-15 survive the shift, so the result is 0-3; header 0xC000 gives 3.
        return (byte)((header & 0xf000) >> 14);
    }

    /**
     * Extracts the data type bits from element header.
     */
    public final byte getDataType() {
        return (byte)((header & 0xf0) >> 4);
    }

    public final int getHeaderValue() {
        return this.header;
    }

    /**
     * Extracts the length code from element header.
     */
    public final byte getLengthCode() {
        return (byte) ((header & 0x3f00) >> 8);
    }

    /**
     * A zero length code together with zero type bits means header bits 8-15 are all zero, the
     * same no-payload test that parse applies; otherwise the size follows the low nibble as in
     * parse.
     */
    public final int getDataSize() {
        if (getLengthCode() == 0
                && getTypeBits() == 0) {

            return 0;
        } else {
            return (int)Math.pow(2, (header & 0xf) + 1);
        }
    }

    public final Number getValue() {
        return value;
    }

    public final byte[] toBytes(boolean longId) {
        // The header takes 4 bytes when longId is true and 2 otherwise, and the payload is added
        // only when a value exists; with header 0x0111 and an Integer value, toBytes(false) gives
        // 2 + 4 = 6 bytes.
        byte[] b = new byte[(longId ? 4 : 2) + (getValue() != null ? getDataSize() : 0)];
        int starting = 0;

        // Header bytes are written most significant first; the 2-byte form drops the upper 16
        // bits.
        if (longId) {
            b[starting++] = (byte)((getHeaderValue() >> 24) & 0xff);
            b[starting++] = (byte)((getHeaderValue() >> 16) & 0xff);
        }

        b[starting++] = (byte)((getHeaderValue() >> 8) & 0xff);
        b[starting++] = (byte)(getHeaderValue() & 0xff);

        if (getValue() != null) {
            // Data types other than 0, 1 and 4 leave the payload bytes zero.
            switch (getDataType()) {
                case 1:

                    NodeBase.intsToBytes(new int[] { getValue().intValue() }, 0,
                            b, starting, 1, getDataSize());
                    break;

                case 0:

                    NodeBase.floatsToBytes(new float[] { getValue().floatValue() },
                            0, b, starting);
                    break;

                case 4:

                    // stream data via DateTime value format
                    System.arraycopy(new DateTimeFormatTI081(new tCdcTime(getValue().longValue()))
                            .getIntoBytesFormatTI081(), 0, b, starting, getDataSize());

                    break;
            }
        }

        return b;
    }
}
