package alarm.cdc;

import com.welvibex.pdm.cdc.common.tCdcAlm;

/**
 * Receives alarm values, alarm sets and single alarms.
 */
public interface AlarmSink {

    void updateValues(int stateVersion, short[] values);

    void updateSet(int devices, TripRecord record);

    /**
     * Counterpart of AlarmDevice.setListener; together the two calls link a device and a sink.
     */
    void attachDevice(AlarmDevice device);

    void updateAlarm(int stateVersion, short severity, tCdcAlm alarm);
}
