/*
 * A Slot whose kind is always zero and whose id is the low eight bits of the value it was built
 * with.
 */
package app.archive;

public class FixedSlot implements Slot {
    private final int value;

    public FixedSlot(int value) {
        this.value = value;
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public int getId() {
        // Masks to the range 0 to 255, so 0x1A5 gives 0xA5 and -1 gives 255.
        return value & 0xFF;
    }
}
