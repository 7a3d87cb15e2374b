package protocol.control;

import app.routing.Endpoint;

/**
 * Breaker control over the bus: device discovery, the three state reads and the open and close
 * commands, each sent to the device of the given group.
 */
public interface ControlEndpoint {

    /** Changes whenever the list of remote devices changes. */
    int readCount();

    Endpoint[] readEntries();

    void refresh();

    /** Reads the position and trip bits. */
    void stop(int group);

    /** Reads the status bits. */
    void start(int group);

    /** Reads the rack position bits. */
    void requestState(int group);

    /** Opens the breaker. */
    void setUpperLimit(int group);

    /** Closes the breaker. */
    void setSchedule(int group);

    void setListener(ControlListener listener);
}
