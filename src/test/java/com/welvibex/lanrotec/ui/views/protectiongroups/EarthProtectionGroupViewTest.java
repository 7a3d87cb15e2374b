/*
 * Exercises the earth-fault protection card end to end. A PdmBus with a catch-all reader captures
 * every block published on it. The shared CommonCache is seeded with the earth setting block
 * before the card is built. A protection transaction is then started over that bus, which makes
 * the card editable. The helper opens the card's popup, steps the current row once with a key
 * press, and returns the card. One test checks the published block and the pending display after
 * the device echoes it. The other replays a block that keeps the old value and expects a refusal
 * warning.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.core.content.ContextCompat;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.views.EditAsgView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.PdmBus;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.ColorRes;
import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class EarthProtectionGroupViewTest {

    /**
     * Every block the bus delivers to the test reader lands here. The reader casts to tCdcSgcb, so
     * anything else published would fail the test.
     */
    private final List<tCdcSgcb> onBus = new ArrayList<>();
    private EarthProtectionGroupView card;

    /** The open popup is shared by every card, so each test starts and ends without one. */
    @Before
    @After
    public void closePopup() {
        // currentDialog is static and shared by every card, so a popup left open by one test would
        // leak into the next.
        if (BaseProtectionGroupView.currentDialog != null && BaseProtectionGroupView.currentDialog.isPopupShowing()) {
            BaseProtectionGroupView.currentDialog.dismissPopup();
        }
    }

    private static tCdcSgcb earth(float amps, float seconds, boolean edited) {
        // Quality 1 is the default. Only the refusal test passes another value, 0.
        return earth(amps, seconds, edited, 1);
    }

    private static tCdcSgcb earth(float amps, float seconds, boolean edited, int quality) {
        // One setting group, named "A", holding the pickup current and the delay. Each has fixed
        // values for the three further constructor arguments after the magnitude, and the edited
        // flag is the last argument.
        return new tCdcSgcb(BreakerDataRefs.efPtocSgcb, null, null, quality, new String[]{"A"}, new tCdcCommon[]{
                new tCdcAsg(BreakerDataRefs.efPtocStrVal, null, amps, 0, null, 0.5f, 0.5f, 30f, 0),
                new tCdcAsg(BreakerDataRefs.efPtocOpDlTm, null, seconds, 0, null, 0.06f, 0.01f, 1f, 0)}, 0, 0, edited);
    }

    /** Opens the earth card's popup during a transaction and steps its IΔn row once, as a user would. */
    private EarthProtectionGroupView stepCurrentFromTheCard(Activity activity) {
        PdmBus bus = new PdmBus();
        bus.AddPdmReader(new iPdmReader() {
            // Answering true for every type and reference makes the reader receive everything the
            // bus publishes.
            public boolean AreYouInterrestIn(ePdmType type, tCdcORef src, tCdcORef dst) { return true; }
            public void SetThePublisher(iPdmPublisher publisher) { }
            public void TakeNewCdc(tCdcCommon cdc, long validity) { onBus.add((tCdcSgcb) cdc); }
        });
        // The cached block holds 1 A and 0.5 s, not edited, and is stored before the card is
        // created so the card can show it.
        CommonCache.getInstance().put(earth(1f, 0.5f, false), 0);
        card = new EarthProtectionGroupView(activity, null);
        activity.setContentView(card);

        // The transaction publishes through bus::publishCdc and covers only the earth block. The
        // callbacks are left empty because the test checks the bus and the card instead.
        ProtectionTransactions.startTransaction(bus::publishCdc, SettingGroup.NO_GROUP,
                Collections.singletonList(BreakerDataRefs.efPtocSgcb), false, true, new ProtectionTransactions.TransactionCallback() {
                    public void onStateChanged(boolean active) { }
                    public void onCommonValidated(tCdcCommon common) { }
                    public void onCommonInvalidated(tCdcCommon common) { }
                    public void onRecoveryStarted() { }
                    public void onSessionRecovered(boolean success) { }
                    public void onSessionRecoveryFailed() { }
                });
        // Passing null makes the card refresh, and the visible edit image shows it has seen the
        // running transaction.
        card.onCommonChanged(null);
        assertEquals(View.VISIBLE, card.editImage.getVisibility());

        card.findViewById(ViewIds.lay_head).performClick();
        // Idling lets the popup's posted show run before it is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(card.dialog.isPopupShowing());
        // The first view in the popup is the current row, which the later assertions expect to
        // hold the stepped value.
        EditAsgView current = (EditAsgView) card.dialog.views.get(0);
        current.findViewById(ViewIds.layout_sum_up).performClick();
        // One DPAD_RIGHT key press on the seek bar is the single step. The test expects it to move
        // the current from 1 A to 3 A.
        current.seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        return card;
    }

    /**
     * The earth card shows the cached settings; during a transaction its header opens the edit
     * popup, a step on the IΔn row goes out on the bus as an edited block, and once the device
     * echoes it the card shows the pending value in orange.
     */
    @Test
    public void editFromTheCardReachesTheBusAndShowsPending() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EarthProtectionGroupView card = stepCurrentFromTheCard(activity);
        // Exactly one block must be published, marked as edited and carrying 3 A as its first
        // setting.
        assertEquals(1, onBus.size());
        tCdcSgcb sent = onBus.get(0);
        assertTrue(sent.isEdited());
        assertEquals(3f, ((tCdcAsg) sent.getSettings()[0]).getFloatSetMag(), 0f);

        // The echo repeats the edited 3 A block as the device would. It goes both to the
        // transaction and to the card so the card can show it as pending.
        tCdcSgcb echo = earth(3f, 0.5f, true);
        ProtectionTransactions.getInstance().onSgcbUpdated(echo);
        card.onCommonChanged(echo);
        assertTrue(card.idelNValue.getText().toString().startsWith("3"));
        // Orange marks a value that is pending in the transaction rather than confirmed.
        assertEquals(ContextCompat.getColor(activity, ColorRes.orange), card.idelNValue.getCurrentTextColor());
    }

    /** When the device keeps refusing the edited value, the popup tells the user which setting was refused. */
    @Test
    public void aRefusedEditIsReported() {
        // The warning is searched for among the activity's fragments after the answers are
        // replayed.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        stepCurrentFromTheCard(activity);
        // The device answer keeps 1 A, carries the edited flag and has quality 0, so it never
        // matches the 3 A that was sent.
        tCdcSgcb kept = earth(1f, 0.5f, true, 0);
        // Three identical answers are replayed, standing for a device that keeps refusing.
        for (int answer = 0; answer < 3; answer++) {
            ProtectionTransactions.getInstance().onSgcbUpdated(kept);
        }
        ShadowLooper.idleMainLooper();

        ButtonDialogFragment warning = null;
        // If several ButtonDialogFragment instances are shown, the last one found wins. If none is
        // shown, warning stays null and the next line throws.
        for (android.app.Fragment shown : activity.getFragmentManager().getFragments()) {
            if (shown instanceof ButtonDialogFragment) warning = (ButtonDialogFragment) shown;
        }
        String text = ((TextView) warning.getView().findViewById(app.res.strings.ViewIds.dialog_content)).getText().toString();
        // The dialog text is passed as the assertion message so a failure shows what was actually
        // displayed.
        assertTrue(text, text.contains("refused") && text.contains("3"));
    }
}
