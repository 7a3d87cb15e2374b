/*
 * Operations a firmware listener uses to find modules, query their info and write values to them.
 */
package breaker.firmware;

import app.routing.Endpoint;

public interface FirmwareTransport {

    int getStateVersion();

    Endpoint[] getDevices();

    void refreshDevices();

    void requestInfo(int index);

    void setListener(FirmwareListener listener);

    void writeValue(int index, int value);
}
