package sync.wait;

/**
 * Hex text of byte arrays for log lines.
 */
public final class HexFormatter {

    private HexFormatter() {
    }

    /** Two upper-case digits a byte, no separator: {0x0A, (byte) 0xFF} gives "0AFF"; null gives "". */
    public static String format(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(data.length * 2);
        for (byte b : data) {
            out.append(String.format("%02X", b & 0xFF));
        }
        return out.toString();
    }
}
