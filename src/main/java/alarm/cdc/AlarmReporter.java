/*
 * Declares a receiver for alarm-set notifications, for alarm arrays with status and counter, and
 * for raw byte writes, paired with an AlarmSession through attachSession.
 */
package alarm.cdc;

import com.welvibex.pdm.cdc.common.tCdcAlm;

/**
 * Notified when alarms or alarm sets are updated.
 */
public interface AlarmReporter {

    void notifySet(int controlOutputs, int lifeCycle, int blockedTime, TripRecord set);

    void attachSession(AlarmSession session);

    void writeBytes(int address, int applicationId, int functionId, byte[] data, int length);

    void notifyAlarms(int status, boolean errorLog, tCdcAlm[] alarms, int counter);
}
