package alarm.cdc;

import com.welvibex.pdm.cdc.common.tCdcAlm;

/**
 * Provides alarms, alarm sets and single alarm items.
 */
public interface AlarmProvider {

    /**
     * Single alarm items are looked up by bit rank, not by alarm id.
     */
    AlarmItem getEntry(int bitRank);

    TripRecord getAlarmSet(int setNumber, int bufferLength);

    tCdcAlm[] getAllAlarms();

    tCdcAlm[] getAlarms();
}
