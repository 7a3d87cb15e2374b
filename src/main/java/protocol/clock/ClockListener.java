package protocol.clock;

/**
 * Receives the device time that a ClockEndpoint reads.
 */
public interface ClockListener {

    /**
     * @param group the device's group
     * @param reference local time (ms) when the reply arrived
     * @param ulp the device time in ms since 2000-01-01 UTC
     */
    void onTime(int group, long reference, long ulp);

    /** Counterpart of ClockEndpoint.setHandler. */
    void onAttached(ClockEndpoint endpoint);
}
