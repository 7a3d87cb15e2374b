/*
 * Serves alarms from the alarm list already held in CommonCache instead of asking the device. Only
 * requestLatest does work: it reads the list once, sorts it and reports it with summary stats to
 * the listener on every call. The other requests are no-ops because the whole list is available at
 * once. install and uninstall set and clear the shared current source.
 */
package com.welvibex.communication.data.alarms;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.tCdcAlmList;

import app.breaker.data.refs.BreakerDataRefs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AlarmManagerNfc extends AlarmSource {

    private AlarmManagerNfc() {
    }

    public static void install() {
        current = new AlarmManagerNfc();
    }

    public static void uninstall() {
        // Leaves another source type installed.
        if (current instanceof AlarmManagerNfc) {
            current = null;
        }
    }

    @Override
    public void requestOlderAlarms() {
        // No-op
    }

    @Override
    public void requestOtherOccurrences(tCdcAlm base, AlarmListListener listener) {
        // No-op
    }

    @Override
    public void requestHistoryPra(PraAlarmListener listener) {
        // No-op
    }

    @Override
    public void requestLatest(AlarmStatsListener listener) {
        // Fetch all alarms from the cached alarm list
        tCdcAlmList almList = (tCdcAlmList) CommonCache.getInstance()
            .get(BreakerDataRefs.calhAlmList);

        // A missing cache entry gives an empty list, which is sorted and reported with count 0.
        List<tCdcAlm> alarms = almList==null
                ? Collections.emptyList()
                : Arrays.asList(almList.getMembers());
        Collections.sort(alarms, new AlarmComparator(AlarmComparator.Mode.INCREASING_SEQ_NB));

        AlarmStats stats = new AlarmStats();
        stats.count = alarms.size();
        if (!alarms.isEmpty()) {
            int latestSeqNb = alarms.get(alarms.size() - 1).getSeqNb();
        }
        if (!alarms.isEmpty()) {
            int earliestSeqNb = alarms.get(0).getSeqNb();
        }
        // The whole cached list is already present, so it is always reported as fully loaded.
        stats.allLoaded = true;
        stats.config = AlarmStats.Config.NOVA_NFC;
        stats.earliestTime = null;
        for (tCdcAlm a: alarms) {
            if (a.getTime() != null && (stats.earliestTime == null || a.getTime().getMse() < stats.earliestTime)) {
                stats.earliestTime = a.getTime().getMse();
                // The config switches to GAMBIT as soon as any alarm has a non-null time;
                // otherwise it stays NOVA_NFC.
                stats.config = AlarmStats.Config.GAMBIT; // alarms with a time are reported as GAMBIT
            }
        }
        listener.onAlarmsLoaded(alarms, stats);
    }

    @Override
    public void cancelPra() {
        // No-op
    }

    @Override
    public void clearOtherOccurrences() {
        // No-op
    }

    @Override
    public void clearStatsListener() {
        // No-op
    }
}
