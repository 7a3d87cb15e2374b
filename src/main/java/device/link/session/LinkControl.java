/*
 * Control handle a FrameSession exposes: node queries, register writes, requests, release and
 * listener binding.
 */
package device.link.session;

import app.routing.Endpoint;

public interface LinkControl {
    int getCount();

    Endpoint[] getRecords();

    void release();

    void writeRegister(int group, int address, int value);

    void sendRequest(int group);

    void setListener(FrameListener frameListener);
}
