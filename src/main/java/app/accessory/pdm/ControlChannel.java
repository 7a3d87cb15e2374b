/*
 * Requester side of the control link: sends write, subscribe and query frames to a slot and lists
 * devices.
 */
package app.accessory.pdm;

import bus.frame.BusFrame;
import app.routing.Endpoint;

public interface ControlChannel {
    BusFrame buildWriteRequest(int slot, int value);
    BusFrame buildSubscribe(int slot);
    BusFrame buildQuery(int slot);
    void attachListener(StatusListener listener);
    int getStateVersion();
    Endpoint[] getDevices();
    void refreshDevices();

}
