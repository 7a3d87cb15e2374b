package device.link.session;

/**
 * One tag/value pair of a register reply, with the bus group it came from. The tag is the first
 * register address and the value the number of registers that follow it.
 */
public final class Measurement {
    private final int startAddress;
    private final int length;
    private final int address;

    public Measurement(int startAddress, int length, int address) {
        this.startAddress = startAddress;
        this.length = length;
        this.address = address;
    }

    public int getStartAddress() {
        return startAddress;
    }

    public int getLength() {
        return length;
    }

    /** The bus group that sent it. */
    public int getAddress() {
        return address;
    }
}
