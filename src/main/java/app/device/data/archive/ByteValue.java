package app.device.data.archive;

import app.archive.Slot;

/**
 * Slot holding one byte, such as the error code of a section that carries no values.
 */
public final class ByteValue implements Slot {

    private final byte value;

    public ByteValue(int value) {
        this.value = (byte) value;
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public int getId() {
        return value & 255;
    }
}
