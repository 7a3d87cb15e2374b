package protocol.control;

/**
 * Receives the state words that a ControlEndpoint reads from a device; index is the device's group.
 */
public interface ControlListener {

    /** Position and trip bits, the answer to stop(). */
    void onOpen(int index, int bits);

    /** Status bits (charge, closing capability, remote and auto control), the answer to start(). */
    void onClose(int index, int bits);

    /** Rack position bits, the answer to requestState(). */
    void onTrigger(int index, int bits);

    /** Counterpart of ControlEndpoint.setListener. */
    void onAttached(ControlEndpoint endpoint);
}
