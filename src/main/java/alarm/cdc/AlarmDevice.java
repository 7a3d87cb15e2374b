/*
 * Declares an alarm device that reports per-address status, exposes a state version and endpoints,
 * and accepts an AlarmSink listener, the counterpart of AlarmSink.attachDevice.
 */
package alarm.cdc;

import app.routing.Endpoint;

/**
 * Source of alarm device information.
 */
public interface AlarmDevice {

    void reportStatus(int status, int address, int enabled, int errorCode);

    int getStateVersion();

    Endpoint[] getDevices();

    void refreshDevices();

    void setEnabled(int address, boolean enabled, int errorCode);

    void setListener(AlarmSink listener);

    void setLimit(int state, int value);
}
