package protocol.clock;

import app.routing.Endpoint;

/**
 * Reads and sets the clock of the device of a group.
 */
public interface ClockEndpoint {

    int readCount();

    Endpoint[] readEntries();

    void refresh();

    void requestTime(int group);

    void setClockFields(int group, int month, int day, int year, int hours, int minutes, int seconds, int millis);

    void setHandler(ClockListener listener);
}
