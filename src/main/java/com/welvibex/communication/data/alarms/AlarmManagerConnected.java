/*
 * Keeps a local copy of the device alarm log by sending alcb requests through the publisher and
 * merging the paged replies that arrive as ALCB_READ broadcasts. The public request methods set
 * mode and pendingMode. Each reply is routed by mode in onAlcbReceived, and processAlarmsBatch
 * then chooses and sends the next request, so a download runs as a chain of one request per reply.
 * Filling a gap between loaded pages comes first: other work asked for meanwhile waits in
 * pendingMode until the gap closes. The request and batch-processing methods synchronize on the
 * instance.
 */
package com.welvibex.communication.data.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcAlcb;

import app.breaker.data.refs.BreakerDataRefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AlarmManagerConnected extends AlarmSource {

    private final Context context;
    private final iPdmPublisher publisher;
    /**
     * Alcb replies arrive as a serializable intent extra; intents without one are ignored.
     */
    private final BroadcastReceiver alcbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tCdcAlcb alcb = (tCdcAlcb) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
            Log.d("AlarmManagerConnected", "alcb received");
            if (alcb != null) {
                onAlcbReceived(alcb);
            }
        }
    };

    /**
     * Counts requests in the current PRA search, including the first one made by
     * requestHistoryPra; processHistoryPra stops once it reaches 3.
     */
    private int praRetries = 0;
    private List<tCdcAlm> alarms = new ArrayList<>();
    /**
     * alarms is kept in increasing seqNb order; any entries after latestIndex are newer pages
     * separated from it by a gap that is still being downloaded.
     */
    private int latestIndex; // index of the latest contiguous alarm in alarms
    /**
     * Cleared when a DOWNLOAD_OLDER_ALARMS reply reports maxSeqNb 1, which stops further requests
     * for older pages.
     */
    private boolean moreOlderAlarms = true;
    private Mode mode; // mode of message to be received
    private Mode pendingMode; // mode for request to be sent after receiving 'mode' response
    private tCdcAlm currentAlarm;
    private List<tCdcAlm> otherOccurrences = new ArrayList<>();
    private PraAlarmListener praListener; // not null if PRA pending
    private AlarmListListener listListener; // not null while other occurrences are requested
    private AlarmStatsListener statsListener;

    private AlarmManagerConnected(Context context, iPdmPublisher publisher) {
        this.context = context;
        this.publisher = publisher;

        IntentFilter responseIntentFilter = new IntentFilter();
        responseIntentFilter.addAction("schneider.android.nova.ble.ALCB_READ");
        // From Android 13 (TIRAMISU) a runtime-registered receiver must declare whether it is
        // exported; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(alcbReceiver, responseIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(alcbReceiver, responseIntentFilter);
        }
    }

    /**
     * Replaces the current source, and the new instance registers its receiver at construction.
     */
    public static void install(Context context, iPdmPublisher publisher) {
        current = new AlarmManagerConnected(context, publisher);
    }

    /**
     * Only unregisters and clears when the current source is this connected type; an NFC source is
     * left in place.
     */
    public static void uninstall() {
        if (current instanceof AlarmManagerConnected) {
            ((AlarmManagerConnected)current).unregister();
            current = null;
        }
    }

    private void unregister() {
        context.unregisterReceiver(alcbReceiver);
    }

    /**
     * Asks only for alarms matching currentAlarm's short name, logbook and severity, so
     * currentAlarm must be set first.
     */
    private void requestWithMaxSeqNb(int maxSeqNb) {
        sendAlcbRequest(
                currentAlarm.getShortName(),
                maxSeqNb,
                currentAlarm.getLogBook(),
                currentAlarm.getSeverity());
    }

    /**
     * count covers only alarms up to latestIndex, while earliestTime scans every loaded alarm that
     * has a non-null time, whether or not that time is valid. For example, seqNbs [3,4,5,9] with
     * latestIndex 2 give count 3 and allLoaded false.
     */
    private AlarmStats buildStats() {
        AlarmStats stats = new AlarmStats();
        stats.allLoaded = !moreOlderAlarms && latestIndex + 1 == alarms.size();
        stats.config = AlarmStats.Config.NOVA_CONNECTED;

        if (alarms.isEmpty()) {
            return stats;
        }

        int firstSeqNb = alarms.get(0).getSeqNb();
        int lastSeqNb = alarms.get(latestIndex).getSeqNb();

        // Earliest time among all loaded alarms
        for (tCdcAlm a: alarms) {
            if (a.getTime() != null && (stats.earliestTime == null || a.getTime().getMse() < stats.earliestTime)) {
                stats.earliestTime = a.getTime().getMse();
            }
        }


        stats.count = latestIndex + 1;
        return stats;
    }

    /** Return insert index for a in alarms array, or -1 if the alarm is already in the list or older than the latest contiguous alarm */
    private int findInsertIndex(tCdcAlm a) {
        // Precondition: alarms is non-empty. For example, with seqNbs [5,6,7,10] and latestIndex
        // 2, seqNb 8 returns 3, while 10 and 4 both return -1.
        if (a.getSeqNb() < alarms.get(latestIndex).getSeqNb()) {
            return -1;
        }
        int index = latestIndex;
        while (index < alarms.size() && alarms.get(index).getSeqNb() < a.getSeqNb()) {
            index++;
        }

        if (index < alarms.size() && alarms.get(index).getSeqNb() == a.getSeqNb()) {
            return -1;
        }

        return index;
    }

    private void processIfValid(tCdcAlcb alcb) {
        // A batch with any empty data set is dropped as a whole, and because processAlarmsBatch is
        // skipped, no follow-up request is sent from it.
        if (hasNoEmptyDataSets(alcb)) {
            processAlarmsBatch(alcb);
        }
    }

    private static boolean hasNoEmptyDataSets(tCdcAlcb alcb) {
        // A null data set is accepted; only a zero-length array rejects the batch.
        for (tCdcAlm a : alcb.getMembers()) {
            if (a.getDataSetBeforeAlm() != null && a.getDataSetBeforeAlm().length == 0
                    || a.getDataSetAfterAlm() != null && a.getDataSetAfterAlm().length == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Per-alarm form of the same rule as hasNoEmptyDataSets.
     */
    private static boolean hasValidDataSets(tCdcAlm a) {
        return (a.getDataSetBeforeAlm() == null || a.getDataSetBeforeAlm().length != 0)
                && (a.getDataSetAfterAlm() == null || a.getDataSetAfterAlm().length != 0);
    }

    /**
     * Adds or merges alcb.members list into this.alarms
     * @return true iff a change was effectively done to this.alarms
     **/
    private boolean mergeAscending(List<tCdcAlm> list) {
        // Sorting ascending lets each insert build on the previous one. For example, with [5,6,7]
        // and latestIndex 2, a page [9,8] inserts 8 then 9 and advances latestIndex to 4.
        Collections.sort(list, new AlarmComparator(AlarmComparator.Mode.INCREASING_SEQ_NB));

        boolean changed = false;
        for (tCdcAlm a : list) {
            int index = findInsertIndex(a);
            if (index < 0) {
                continue;
            }
            changed = true;

            alarms.add(index, a);
            // Only an alarm directly after latestIndex extends the contiguous run, and the loop
            // then also passes any alarms already loaded beyond the former gap.
            if (a.getSeqNb() == alarms.get(latestIndex).getSeqNb() + 1) {
                while (latestIndex + 1 < alarms.size() && alarms.get(latestIndex + 1).getSeqNb() - alarms.get(latestIndex).getSeqNb() == 1) {
                    latestIndex++;
                }
            }


        }

        // If there are gaps between new page and already loaded alarms,
        // start automatically downloading these missing alarms
        if (latestIndex + 1 < alarms.size()) {
            pendingMode = Mode.DOWNLOAD_ALARMS_BETWEEN;
        }
        return changed;
    }



    /**
     * Adds older alarms of the list at the start of this.alarms
     * @return true iff a change was effectively done to this.alarms
     **/
    private boolean mergeDescending(List<tCdcAlm> list) {

        // Descending order lets each older alarm be prepended in turn. For example, [5,6] with a
        // page [3,4] becomes [3,4,5,6], and latestIndex moves from 1 to 3.
        Collections.sort(list, new AlarmComparator(AlarmComparator.Mode.DECREASING_SEQ_NB));

        boolean changed = false;
        for (tCdcAlm a: list) {
            if (a.getSeqNb() < alarms.get(0).getSeqNb()) {
                alarms.add(0, a);
                latestIndex++; // Keep pointing at the same alarm
                changed = true;
            }
        }
        return changed;
    }

    private synchronized void processAlarmsBatch(tCdcAlcb alcb) {
        List<tCdcAlm> list = Arrays.asList(alcb.getMembers());
        // Captured before merging because mergeAscending can overwrite pendingMode with
        // DOWNLOAD_ALARMS_BETWEEN.
        Mode deferredMode = pendingMode;

        boolean changed = false;

        // The first batch seeds the list and treats all of it as contiguous, whatever its gaps.
        if (alarms.isEmpty()) {
            alarms.addAll(list);
            Collections.sort(alarms, new AlarmComparator(AlarmComparator.Mode.INCREASING_SEQ_NB));

            latestIndex = alarms.size() - 1;
            changed = true;
        } else if (mode == Mode.DOWNLOAD_OLDER_ALARMS) {
            changed = mergeDescending(list);
            // A maxSeqNb of 1 means there are no more older alarms to ask for
            if (alcb.getMaxSeqNb() == 1) {
                moreOlderAlarms = false;
            }
        } else {
            changed = mergeAscending(list);
        }

        // Next-step priority: gap filling, then other occurrences, then latest polling, then older
        // pages, otherwise IDLE.
        if (pendingMode == Mode.DOWNLOAD_ALARMS_BETWEEN) {
            mode = Mode.DOWNLOAD_ALARMS_BETWEEN;
            // Restores the work parked before this batch, so it runs once the gap is closed.
            pendingMode = deferredMode;
            int seqNb = alarms.get(latestIndex + 1).getSeqNb();
            requestAlarmsUpTo(seqNb);
        } else if (!hasOlderToDownload() && isWaitingOtherOccurrences()) {
            mode = Mode.OTHER_OCCURRENCES;
            pendingMode = null;
            requestOccurrences();
        } else if (!hasOlderToDownload() && statsListener != null) {
            mode = Mode.CHECK_LATEST;
            pendingMode = null;
            requestLatestAlarms();
        } else if (hasOlderToDownload()) {
            mode = Mode.DOWNLOAD_OLDER_ALARMS;
            pendingMode = null;
            int seqNb = alarms.get(0).getSeqNb();
            requestAlarmsUpTo(seqNb);
        } else {
            mode = Mode.IDLE;
        }

        // Listeners are told only when this batch actually added alarms.
        if (changed && statsListener != null) {
            AlarmStats stats = buildStats();
            statsListener.onAlarmsLoaded(alarms, stats);
        }
    }

    /**
     * Searches each reply for the alarm named OpnOrderExecutedID, keeping the last match.
     */
    private synchronized void processHistoryPra(tCdcAlcb alcb) {
        List<tCdcAlm> list = Arrays.asList(alcb.getMembers());
        // Look for the PRA command alarm

        tCdcAlm prcCmdAlarm = null;
        for (tCdcAlm a:list) {
            Log.d("updateAlarmsHistoryPra:", a.getSeqNb()+"");
            if (a.getShortName().equals("OpnOrderExecutedID")) {
                prcCmdAlarm = a;
            }
        }
        if (prcCmdAlarm == null || !hasValidDataSets(prcCmdAlarm)) {
            // When the alarm is found but has an empty data set, neither branch runs and mode is
            // left unchanged.
            if (prcCmdAlarm == null) {
                if (praRetries < 3) {
                    praRetries++;
                    mode = Mode.DOWNLOAD_HISTORY_PRA;
                    // The next request is bounded by the smaller of the first and last seqNb in
                    // this batch, in whatever order the device sent them.
                    int maxSeqNbToSend = (list.get(0).getSeqNb()
                            < list.get(list.size() - 1).getSeqNb())
                            ? list.get(0).getSeqNb()
                            : list.get(list.size() - 1).getSeqNb();
                    requestAlarmsUpTo(maxSeqNbToSend);
                } else {
                    praRetries = 0;
                    mode = Mode.IDLE;
                }
                pendingMode = null;
            }
        } else {
            // With no listener, for example after cancelPra, a found alarm is not reported and the
            // state is unchanged.
            if (praListener != null) {
                praListener.onPraAlarm(prcCmdAlarm);
                mode = Mode.IDLE;
                pendingMode = null;
                cancelPra();
            }
        }

    }

    private synchronized void processOtherOccurrences(tCdcAlcb alcb) {
        // Replies for a different logbook than the base alarm are ignored.
        if (alcb.getAskedLogBook() != currentAlarm.getLogBook()) {
            return;
        }
        List<tCdcAlm> list = Arrays.asList(alcb.getMembers());

        // The first reply fills the list only when no local matches were found; otherwise replies
        // are merged by prepending.
        if (otherOccurrences.isEmpty()) {
            otherOccurrences.addAll(list);
            Collections.sort(otherOccurrences, new AlarmComparator(AlarmComparator.Mode.INCREASING_SEQ_NB));
        } else {
            // Stops at the first alarm that is not older than the current oldest occurrence or
            // that is the base alarm itself.
            Collections.sort(list, new AlarmComparator(AlarmComparator.Mode.DECREASING_SEQ_NB));
            for (tCdcAlm a: list) {
                // Prepend older occurrences until one already known or the base alarm is reached
                if (a.getSeqNb() < otherOccurrences.get(0).getSeqNb() && a.getSeqNb() != currentAlarm.getSeqNb()) {
                    otherOccurrences.add(0, a);
                } else {
                    break;
                }
            }
        }

        // The reply's own maxSeqNb bounds the next page, and a value of 1 ends the paging.
        if (alcb.getMaxSeqNb() != 1) {
            requestWithMaxSeqNb(alcb.getMaxSeqNb());
        }

        // Called after every handled reply with the whole list, not only the new entries.
        listListener.onAlarms(otherOccurrences);
    }

    private boolean isEmptyResponse(tCdcAlcb alcb) {
        // A null mode means no request has been made yet; the mode is left unchanged for ignored
        // replies.
        return alcb.getMembers() == null || alcb.getMembers().length == 0 || mode == null;
    }

    private boolean hasOlderToDownload() {
        return statsListener != null && pendingMode == Mode.DOWNLOAD_OLDER_ALARMS && moreOlderAlarms;
    }

    private boolean isWaitingOtherOccurrences() {
        return listListener != null && pendingMode == Mode.OTHER_OCCURRENCES;
    }

    private void onAlcbReceived(tCdcAlcb alcb) {
        if (isEmptyResponse(alcb)) {
            return;
        }
        // IDLE replies are dropped; CHECK_LATEST and both download modes share the batch merge
        // path.
        switch (mode) {
            case CHECK_LATEST:
                processIfValid(alcb);
                break;
            case OTHER_OCCURRENCES: processOtherOccurrences(alcb); break;
            case DOWNLOAD_ALARMS_BETWEEN:
            case DOWNLOAD_OLDER_ALARMS:
                processIfValid(alcb);
                break;
            case DOWNLOAD_HISTORY_PRA: processHistoryPra(alcb); break;
            case IDLE: break;
        }
    }

    /**
     * The device is addressed through BreakerDataRefs.calhAlcb, and replies come back through
     * alcbReceiver.
     */
    private void sendAlcbRequest(String shortName, int maxSeqNb, int logbook, int severity) {
        // Answer will come on ALCB_READ intent
        tCdcAlcb.Builder alcbBuilder = tCdcAlcb.newBuilder();

        alcbBuilder.setSrc(new tCdcORef("/Phone", "", "CALH", 1, "Alcb"))
                .setDst(BreakerDataRefs.calhAlcb)
                .setAskedShortName(shortName == null ? null : shortName)
                .setMaxSeqNb(maxSeqNb)
                .setAskedLogBook(logbook)
                .setSeverity(severity);

        publisher.publishCdc(alcbBuilder.build());
    }

    /**
     * requestLatestAlarms and requestAlarmsUpTo differ only in maxSeqNb: 0 here and an explicit
     * bound there, with no short name, logbook 255 and severity 0 in both.
     */
    private void requestLatestAlarms() {
        sendAlcbRequest(null, 0, 255, 0);
    }

    private void requestAlarmsUpTo(int seqNb) {
        sendAlcbRequest(null, seqNb, 255, 0);
    }

    private void requestOccurrences() {
        // Pages downward from the oldest occurrence known so far, or from the base alarm when none
        // are known.
        tCdcAlm smallestOccurrence = otherOccurrences.isEmpty() ? currentAlarm : otherOccurrences.get(0);
        requestWithMaxSeqNb(smallestOccurrence.getSeqNb());
    }

    /**
     * Only records the request; it is sent from processAlarmsBatch on the next reply, so an active
     * chain such as latest polling is needed for it to take effect.
     */
    @Override
    public synchronized void requestOlderAlarms() {
        if (statsListener == null || !moreOlderAlarms) return;

        pendingMode = Mode.DOWNLOAD_OLDER_ALARMS;
    }

    /**
     * Matches already loaded (same logbook, short name and severity, other seqNb) are reported at
     * once, before the device is asked for more.
     */
    @Override
    public synchronized void requestOtherOccurrences(tCdcAlm base, AlarmListListener listListener) {
        this.currentAlarm = base;
        this.listListener = listListener;

        otherOccurrences.clear();
        for (tCdcAlm a : alarms) {
            if (a.getSeqNb() != base.getSeqNb()
                    && a.getLogBook() == base.getLogBook()
                    && a.getShortName().equals(base.getShortName())
                    && a.getSeverity() == base.getSeverity()) {
                otherOccurrences.add(a);
            }
        }
        if (!otherOccurrences.isEmpty()) {
            this.listListener.onAlarms(otherOccurrences);
        }

        // During gap filling the request waits in pendingMode; otherwise it goes out immediately.
        if (mode == Mode.DOWNLOAD_ALARMS_BETWEEN) {
            pendingMode = Mode.OTHER_OCCURRENCES;
        } else {
            mode = Mode.OTHER_OCCURRENCES;
            pendingMode = null;
            requestOccurrences();
        }
    }

    @Override
    public synchronized void requestHistoryPra(PraAlarmListener listener) {
        // Incremented before the first request so that processHistoryPra's limit of 3 counts it.
        praRetries++;
        praListener = listener;
        mode = Mode.DOWNLOAD_HISTORY_PRA;
        requestLatestAlarms();
    }

    /**
     * Cached alarms are reported straight away; if a gap download is running, the statsListener
     * check in processAlarmsBatch starts polling once it ends.
     */
    @Override
    public synchronized void requestLatest(AlarmStatsListener listener) {
        this.statsListener = listener;

        if (!alarms.isEmpty()) {
            AlarmStats stats = buildStats();
            listener.onAlarmsLoaded(alarms, stats);
        }

        if (mode == Mode.DOWNLOAD_ALARMS_BETWEEN) {
            pendingMode = Mode.CHECK_LATEST;
        } else {
            mode = Mode.CHECK_LATEST;
            requestLatestAlarms();
        }
    }


    @Override
    public synchronized void cancelPra() {
        // Resetting the retry count here lets a later requestHistoryPra start a fresh search of 3
        // requests.
        praRetries = 0;
        praListener = null;
        mode = Mode.IDLE;
        pendingMode = null;
    }

    @Override
    public synchronized void clearOtherOccurrences() {
        listListener = null;
        otherOccurrences.clear();
        currentAlarm = null;
        // Mode is reset only if an occurrences download was running, so other chains continue.
        if (mode == Mode.OTHER_OCCURRENCES) {
            mode = Mode.IDLE;
            pendingMode = null;
        }
    }

    @Override
    public synchronized void clearStatsListener() {
        // Only drops the listener; the next processed batch then falls through to IDLE, which ends
        // latest polling.
        statsListener = null;
    }

    /**
     * The current mode selects the handler for the next reply; pendingMode holds the next mode to
     * start.
     */
    private enum Mode {
        CHECK_LATEST,
        DOWNLOAD_ALARMS_BETWEEN,
        DOWNLOAD_OLDER_ALARMS,
        OTHER_OCCURRENCES,
        DOWNLOAD_HISTORY_PRA,
        IDLE;
    }
}
