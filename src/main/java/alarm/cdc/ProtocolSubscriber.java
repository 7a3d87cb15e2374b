package alarm.cdc;

import app.breaker.data.refs.BreakerDataRefs;
import app.routing.Endpoint;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcAlcb;

/**
 * Answers the alarm-log requests (CALH Alcb) published on the PDM bus by asking the device's alarm
 * session for a page of alarms, then publishes the page as an Alcb reply. ListenerHolder polls it:
 * each poll finds the device group and sends the request waiting, if any.
 */
public final class ProtocolSubscriber implements AlarmReporter, iPdmReader {

    private static final tCdcFilter alcbFilter = new tCdcFilter(null, "", "CALH", 1, "Alcb", ePdmType.tCdcAlcb, false);

    private AlarmSession session;
    private iPdmPublisher publisher;
    private int cachedVersion;
    private int groupNumber;
    /** The request waiting for the device, and the one whose page is awaited. */
    private tCdcAlcb pending;
    private tCdcAlcb asked;

    public void attachReader(AlarmProtocolHandler reader) {
        attachSession(reader);
    }

    @Override
    public void attachSession(AlarmSession session) {
        if (this.session != session) {
            this.session = session;
            session.attachSink(this);
        }
    }

    @Override
    public void SetThePublisher(iPdmPublisher publisher) {
        if (this.publisher != publisher) {
            iPdmPublisher old = this.publisher;
            this.publisher = publisher;
            if (old != null) {
                old.RemovePdmReader(this);
            }
            if (publisher != null) {
                publisher.AddPdmReader(this);
            }
        }
    }

    @Override
    public boolean AreYouInterrestIn(ePdmType type, tCdcORef src, tCdcORef dst) {
        return false;
    }

    @Override
    public synchronized void TakeNewCdc(tCdcCommon cdc, long time) {
        if (alcbFilter.DoWeKeep(cdc)) {
            pending = (tCdcAlcb) cdc;
        }
    }

    /** Finds the device group when the session's version changes, then sends the waiting request. */
    public synchronized boolean isDone() {
        if (session == null) {
            return false;
        }
        int version = session.getStateVersion();
        if (cachedVersion != version) {
            cachedVersion = version;
            groupNumber = 0;
            session.refreshDevices();
            Endpoint[] devices = session.getDevices();
            for (int i = devices == null ? -1 : devices.length - 1; i >= 0; i--) {
                if ((devices[i].getType() & 2) != 0 && groupNumber < devices[i].getAddress().getValue()) {
                    groupNumber = devices[i].getAddress().getValue();
                }
            }
        }
        if (pending == null || groupNumber <= 0) {
            return false;
        }
        asked = pending;
        pending = null;
        // A sequence number asks for alarms older than it (filter 2); without one, the latest.
        int seqNb = asked.getMaxSeqNb();
        session.createRecord(groupNumber, seqNb > 0 ? 2 : 0, null, seqNb, asked.getAskedLogBook(), severityMask(asked.getSeverity()));
        return true;
    }

    /** Severity 0 asks for all (mask 7); 4 and 2 ask for themselves; anything else for low (1). */
    static int severityMask(int severity) {
        if (severity == 0) {
            return 7;
        }
        return (severity == 4 || severity == 2) ? severity : 1;
    }

    @Override
    public synchronized void notifyAlarms(int group, boolean more, tCdcAlm[] alarms, int counter) {
        tCdcAlcb request = asked;
        if (request == null || publisher == null) {
            return;
        }
        asked = null;
        tCdcAlm[] members = AlarmProtocolHandler.filterAlarms(alarms, request.getAskedShortName(), 255, 7, null, 0);
        // The reply carries the earliest time and the smallest sequence number of its page, 1 when
        // the page is empty, as the bridge-mode reader does.
        tCdcTime earliest = new tCdcTime(Long.MAX_VALUE);
        int smallestSeq = Integer.MAX_VALUE;
        for (tCdcAlm alarm : members) {
            if (alarm.getTime() != null && alarm.getTime().getMse() < earliest.getMse()) {
                earliest = alarm.getTime();
            }
            smallestSeq = Math.min(smallestSeq, alarm.getSeqNb());
        }
        publisher.publishCdc(new tCdcAlcb(BreakerDataRefs.calhAlcb, request.getAskedShortName(), earliest,
                smallestSeq == Integer.MAX_VALUE ? 1 : smallestSeq, request.getAskedLogBook(), request.getSeverity(), members));
    }

    /** Trip sets and single entries are never asked for here, so their replies are dropped. */
    @Override
    public void notifySet(int group, int setIndex, int index, TripRecord set) {
    }

    @Override
    public void writeBytes(int group, int value, int type, byte[] data, int offset) {
    }

    public synchronized void reset() {
        cachedVersion = 0;
        groupNumber = 0;
        pending = null;
        asked = null;
    }
}
