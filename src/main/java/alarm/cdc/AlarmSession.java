/*
 * Declares a session that builds BusFrame records from a command, timestamp and values, sets
 * per-address flags, exposes state version and endpoints, adjusts timeouts, and attaches an
 * AlarmReporter.
 */
package alarm.cdc;

import app.routing.Endpoint;
import bus.frame.BusFrame;
import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;

/**
 * Session exposed by the alarm manager to its controllers.
 */
public interface AlarmSession {

    BusFrame createRecord(int command, int argument, DateTimeFormatTI081 dateTimeFormatTI081, int processId,
                          int firstValue, int secondValue);

    void setFlag(int address, boolean enabled, int state, int error);

    int getStateVersion();

    Endpoint[] getDevices();

    void refreshDevices();

    void setTimeout(int state, int value);

    void attachSink(AlarmReporter sink);
}
