/*
 * Caches an Ir setting block, starts a protection transaction on it that collects sent blocks in a
 * list, and shows an EditAsgView for the Ir value. Expanding the row and pressing right on its
 * seek bar should submit one edited block with the stepped value. It should also turn the value
 * text orange.
 */
package com.welvibex.lanrotec.ui.utils.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.SettingGroup;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.ColorIds;
import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class EditAsgViewTest {

    /**
     * Blocks the transaction sends; as an instance field it starts empty for each test.
     */
    private final List<tCdcSgcb> sent = new ArrayList<>();

    /**
     * An Ir setting record with the given magnitude; every other argument is fixed for both uses.
     */
    private static tCdcAsg ir(float amps) {
        return new tCdcAsg(BreakerDataRefs.ltPtocStrVal, null, amps, 0, null, 100f, 10f, 1000f, 0);
    }

    /** Expanding the Ir row and stepping its seek bar (five steps of 10 A for a key press) sends the new value as an edited block, and the row turns orange. */
    @Test
    public void seekBarStepSubmitsTheSetting() {
        // The block is cached before the transaction starts on its reference, and the row takes
        // its submit manager from that transaction.
        CommonCache.getInstance().put(new tCdcSgcb(BreakerDataRefs.ltPtocSgcb, null, null, 1, new String[]{"A"},
                new tCdcCommon[]{ir(400f)}, 0, 0, false), 0);
        ProtectionTransactions.startTransaction(sent::add, SettingGroup.NO_GROUP,
                Collections.singletonList(BreakerDataRefs.ltPtocSgcb), false, true, new ProtectionTransactions.TransactionCallback() {
                    public void onStateChanged(boolean active) { }
                    public void onCommonValidated(tCdcCommon common) { }
                    public void onCommonInvalidated(tCdcCommon common) { }
                    public void onRecoveryStarted() { }
                    public void onSessionRecovered(boolean success) { }
                    public void onSessionRecoveryFailed() { }
                });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> rows = new ArrayList<>();
        EditAsgView row = new EditAsgView(activity, ir(400f), null, new ExpandableView.EditionViewListener() {
            public void showRefusal(tCdcCommon settingReceived) { rows.add("refused"); }
            public void setCurrentView(ExpandableView view) { rows.add("expanded"); }
            public void clearCurrentView(ExpandableView view) { rows.add("collapsed"); }
        }, ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.ltPtocSgcb), 0);
        activity.setContentView(row);

        row.findViewById(ViewIds.layout_sum_up).performClick();
        assertEquals(View.VISIBLE, row.findViewById(ViewIds.layout_expandable).getVisibility());
        // 400 A sits at step 30 of the seek bar.
        assertEquals(30, row.seekBar.getProgress());

        // One right key press moves five steps, from 30 to 35, which the sent block shows as 450
        // A, 50 A above the start.
        row.seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        assertEquals(1, sent.size());
        // The sent block is marked edited and carries the stepped value as its first setting.
        assertTrue(sent.get(0).isEdited());
        assertEquals(450f, ((tCdcAsg) sent.get(0).getSettings()[0]).getFloatSetMag(), 0f);
        assertEquals(ContextCompat.getColor(activity, ColorIds.orange), ((TextView) row.findViewById(ViewIds.value)).getCurrentTextColor());
        // The listener sees one clear, then one set, and no refusal.
        assertEquals(List.of("collapsed", "expanded"), rows);
    }
}
