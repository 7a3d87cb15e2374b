/*
 * Tests the edit, commit and revert cycle of ProtectionTransactions over a real PdmBus. A reader
 * on the bus copies each published setting block into published, and the callback writes state,
 * validation and request events into events. Each test can therefore check both what went out and
 * the order of notifications. Device answers are fed by calling onSgcbUpdated with blocks built by
 * sgcb. CommonCache is seeded with the current value 400 before each test, so a revert has a value
 * to return to.
 */
package com.welvibex.ui.utils.protectiontransactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.SettingGroup;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.PdmBus;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcSgcb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.breaker.data.refs.BreakerDataRefs;

@RunWith(RobolectricTestRunner.class)
public class ProtectionTransactionsTest {

    private final PdmBus bus = new PdmBus();
    /**
     * Every block the bus delivered, in order; the last entry is the latest publish.
     */
    private final List<tCdcSgcb> published = new ArrayList<>();
    /**
     * Callback events in order; the recovery callbacks add nothing, so they never appear here.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * onRequestResult records granted whatever passed is.
     */
    private final ProtectionTransactions.TransactionCallback callback = new ProtectionTransactions.TransactionCallback() {
        public void onStateChanged(boolean active) { events.add(active ? "active" : "ended"); }
        public void onCommonValidated(tCdcCommon common) { events.add("validated"); }
        public void onCommonInvalidated(tCdcCommon common) { events.add("invalidated"); }
        public void onRecoveryStarted() { }
        public void onSessionRecovered(boolean success) { }
        public void onSessionRecoveryFailed() { }
        public void onRequestResult(boolean passed) { events.add("granted"); }
    };

    /**
     * A setting under ltPtocStrVal with the given magnitude; 5 is passed as it stands.
     */
    private static tCdcAsg ir(float amps) {
        return new tCdcAsg(BreakerDataRefs.ltPtocStrVal, null, null, amps, 5);
    }

    /**
     * Wraps one setting in the block under ltPtocSgcb for group A; edited sets the flag that
     * separates an edit from a commit or revert on the bus.
     */
    private static tCdcSgcb sgcb(tCdcAsg setting, boolean edited) {
        return new tCdcSgcb(BreakerDataRefs.ltPtocSgcb, null, null, 1, new String[]{"A"},
                new tCdcCommon[]{setting}, 0, 0, edited);
    }

    @Before
    public void setUp() {
        // The reader accepts every type, source and destination, so every publish is captured; the
        // cast expects only setting blocks.
        bus.AddPdmReader(new iPdmReader() {
            public boolean AreYouInterrestIn(ePdmType type, tCdcORef src, tCdcORef dst) { return true; }
            public void SetThePublisher(iPdmPublisher publisher) { }
            public void TakeNewCdc(tCdcCommon cdc, long validity) { published.add((tCdcSgcb) cdc); }
        });
        // The cache holds the unedited block with 400, the value the revert test expects to be
        // published back.
        CommonCache.getInstance().put(sgcb(ir(400f), false), 0);
    }

    /** An edit goes out on the bus as an edited block; the commit goes out plain and ends the transaction once reported. */
    @Test
    public void editIsPublishedCommittedAndValidated() {
        // The transaction publishes through bus::publishCdc; the list names the one block to edit,
        // and the flags are passed as they stand.
        ProtectionTransactions.startTransaction(bus::publishCdc, SettingGroup.NO_GROUP,
                Collections.singletonList(BreakerDataRefs.ltPtocSgcb), false, true, callback);
        ProtectionTransactions transaction = ProtectionTransactions.getInstance();

        // Submitting publishes at once: one block, marked edited, carrying 630.
        transaction.getSubmitManager(BreakerDataRefs.ltPtocSgcb).submitSetting(ir(630f));
        assertEquals(1, published.size());
        assertTrue(published.get(0).isEdited());
        assertEquals(630f, ((tCdcAsg) published.get(0).getSettings()[0]).getFloatSetMag(), 0f);
        // Not ready until the device echoes the edited block.
        assertFalse(ProtectionTransactions.isReady());

        transaction.onSgcbUpdated(sgcb(ir(630f), true));
        assertTrue(ProtectionTransactions.isReady());
        // Confirming records the edit: one edited value is then held and a submit is allowed.
        transaction.confirm(BreakerDataRefs.ltPtocSgcb);
        assertEquals(1, transaction.getEditedValues().size());
        assertTrue(transaction.canSubmit());

        transaction.submitChanges();
        // The commit is the last publish, unedited, with the new value 630.
        tCdcSgcb commit = published.get(published.size() - 1);
        assertFalse(commit.isEdited());
        assertEquals(630f, ((tCdcAsg) commit.getSettings()[0]).getFloatSetMag(), 0f);

        // The unedited 630 answer ends the transaction: validated and ended follow active and
        // granted, and the static instance is cleared.
        transaction.onSgcbUpdated(sgcb(ir(630f), false));
        assertEquals(List.of("active", "granted", "validated", "ended"), events);
        assertNull(ProtectionTransactions.getInstance());
    }

    /** Leaving edition after the activation answer sends the edited block back to its current values. */
    @Test
    public void leavingRevertsUncommittedEdits() {
        ProtectionTransactions.startTransaction(bus::publishCdc, SettingGroup.NO_GROUP,
                Collections.singletonList(BreakerDataRefs.ltPtocSgcb), false, true, callback);
        // The first setBlocked(true) activates edition.
        ProtectionTransactions.setBlocked(true);
        assertTrue(ProtectionTransactions.isActive());
        // The edited echo plays the activation answer.
        ProtectionTransactions.getInstance().onSgcbUpdated(sgcb(ir(630f), true));

        // Calling setBlocked(true) again while active is what leaves edition here.
        ProtectionTransactions.setBlocked(true);
        // The revert is the last publish: unedited, with the cached 400 rather than the edited
        // 630.
        tCdcSgcb revert = published.get(published.size() - 1);
        assertFalse(revert.isEdited());
        assertEquals(400f, ((tCdcAsg) revert.getSettings()[0]).getFloatSetMag(), 0f);
        assertFalse(ProtectionTransactions.isActive());
        // No validated event: the revert ends the transaction without validating the edit.
        assertEquals(List.of("active", "granted", "ended"), events);
    }
}
