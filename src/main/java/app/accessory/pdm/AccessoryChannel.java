/*
 * Requester side of the configuration link: sends parameter and status requests to a slot and
 * lists devices.
 */
package app.accessory.pdm;

import bus.frame.BusFrame;
import app.routing.Endpoint;

public interface AccessoryChannel {
    BusFrame buildParamRequest(int slot, int param);
    BusFrame requestStatus(int slot);
    void attachListener(ValueListener listener);
    int getStateVersion();
    Endpoint[] getDevices();
    void refreshDevices();
}
