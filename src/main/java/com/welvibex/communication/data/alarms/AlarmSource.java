/*
 * Defines the alarm requests the app can make and the listeners that receive their results. A
 * subclass's install method sets the static current source and its uninstall method clears it.
 * getCurrent can therefore return null when no source is installed.
 */
package com.welvibex.communication.data.alarms;

import com.welvibex.pdm.cdc.common.tCdcAlm;

import java.util.List;

public abstract class AlarmSource {

    protected static AlarmSource current;

    public static AlarmSource getCurrent() {
        return current;
    }

    @FunctionalInterface
    public interface AlarmStatsListener {
        void onAlarmsLoaded(List<tCdcAlm> alarms, AlarmStats stats);
    }

    @FunctionalInterface
    public interface AlarmListListener {
        void onAlarms(List<tCdcAlm> alarms);
    }

    @FunctionalInterface
    public interface PraAlarmListener {
        void onPraAlarm(tCdcAlm alarm);
    }

    public abstract void requestOlderAlarms();

    public abstract void requestOtherOccurrences(tCdcAlm base, AlarmListListener listListener);

    public abstract void requestHistoryPra(PraAlarmListener listener);

    public abstract void requestLatest(AlarmStatsListener listener);

    public abstract void cancelPra();

    public abstract void clearOtherOccurrences();

    public abstract void clearStatsListener();
}
