/*
 * Holds a section's type, offset, count and slot array, with no setters after construction. The
 * count and the offset are read back masked to 16 bits. getAddress places the offset in a region
 * starting at 0x1000000.
 */
package app.archive;

public final class SectionHeader {
    private int type;
    private int offset;
    private int count;
    private Slot[] slots;

    public SectionHeader(int type, int offset, int count, Slot[] slots) {
        this.type = type;
        this.offset = offset;
        this.count = count;
        this.slots = slots;
    }

    public final int getCount() {
        return count & 0xFFFF;
    }

    public final int getType() {
        return type;
    }

    /**
     * Returns the stored array itself, so callers share it with this header.
     */
    public final Slot[] getSlots() {
        return slots;
    }

    public final int getAddress() {
        // Only the low 16 bits count, so offset 0x12345 becomes 0x2345 and the address is
        // 0x1002345.
        return (offset & 0xFFFF) + 0x1000000;
    }
}
