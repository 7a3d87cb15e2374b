package bus.frame.sender;

/**
 * Byte writer of a serial link (the USB port); true when the bytes were written.
 */
public interface FrameTransmitter {

    boolean transmit(byte[] data);
}
