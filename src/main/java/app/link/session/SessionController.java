package app.link.session;

import app.routing.Endpoint;

/**
 * Reads and writes text values (names, serial numbers, revisions) of the device of a group, by
 * address.
 */
public interface SessionController {

    /** Changes whenever the list of remote devices changes. */
    int readValue();

    Endpoint[] getItems();

    void register();

    /** Asks the device of group for the text at address. */
    void writeValue(int group, int address);

    void writeText(int group, int address, String value);

    void setListener(SessionListener listener);
}
