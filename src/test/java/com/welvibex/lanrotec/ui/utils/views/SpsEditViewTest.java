/*
 * Caches a one-setting block whose switch record is false, starts a transaction on its reference
 * that collects sent blocks, and shows an SpsEditView for that record. An update carrying true is
 * then fed to the transaction as if received from the device. The switch is expected to follow it
 * while nothing is sent.
 */
package com.welvibex.lanrotec.ui.utils.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.SettingGroup;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.breaker.data.refs.BreakerDataRefs;

@RunWith(RobolectricTestRunner.class)
public class SpsEditViewTest {

    /**
     * Both the cached and the updated block come from here, so they differ only in the switch
     * value.
     */
    private static tCdcSgcb block(boolean trip) {
        return new tCdcSgcb(BreakerDataRefs.vMinPtuvSgcb, null, null, 1, new String[]{"A"},
                new tCdcCommon[]{new tCdcSps(BreakerDataRefs.vMinPtuvTripAct, trip)}, 0, 0, false);
    }

    /** The device reporting another trip/alarm behaviour turns the switch over and sends nothing back. */
    @Test
    public void aReceivedChangeIsShownAndNotSentBack() {
        List<tCdcSgcb> sent = new ArrayList<>();
        CommonCache.getInstance().put(block(false), 0);
        ProtectionTransactions.startTransaction(sent::add, SettingGroup.NO_GROUP,
                Collections.singletonList(BreakerDataRefs.vMinPtuvSgcb), false, true, new ProtectionTransactions.TransactionCallback() {
                    public void onStateChanged(boolean active) { }
                    public void onCommonValidated(tCdcCommon common) { }
                    public void onCommonInvalidated(tCdcCommon common) { }
                    public void onRecoveryStarted() { }
                    public void onSessionRecovered(boolean success) { }
                    public void onSessionRecoveryFailed() { }
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener ignores every call; only the switch state and the sent list are checked.
        SpsEditView row = new SpsEditView(activity, new tCdcSps(BreakerDataRefs.vMinPtuvTripAct, false), new ExpandableView.EditionViewListener() {
            public void showRefusal(tCdcCommon settingReceived) { }
            public void setCurrentView(ExpandableView view) { }
            public void clearCurrentView(ExpandableView view) { }
        },
                ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.vMinPtuvSgcb), 0);
        activity.setContentView(row);

        // Feeds the block as if received from the device, now with the switch on.
        ProtectionTransactions.getInstance().onSgcbUpdated(block(true));

        assertTrue(row.switchView.isChecked());
        // An empty list shows the view did not send the received change back as an edit.
        assertEquals(List.of(), sent);
    }
}
