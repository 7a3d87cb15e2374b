package app.link.harmonics;

import app.routing.Endpoint;

/**
 * Reads metering sections (harmonics, RMS values, demand) from the device of a group.
 */
public interface HarmonicsChannel {

    /** Changes whenever the list of remote devices changes. */
    int readValue();

    Endpoint[] getItems();

    void register();

    /** Asks the device of group for the section of the given type, with request kind variant. */
    void writeValue(int group, int variant, int type);

    void setListener(HarmonicsListener listener);
}
