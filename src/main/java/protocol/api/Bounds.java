package protocol.api;

/**
 * A value range, low and high 16 bits on the bus.
 */
public interface Bounds {

    int getMin();

    int getMax();
}
