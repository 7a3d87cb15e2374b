package bus.frame.sender;

/**
 * Takes the bytes that arrive on a serial link, in whatever pieces the port delivers them.
 */
public interface FrameSink {

    void receiveData(byte[] data);
}
