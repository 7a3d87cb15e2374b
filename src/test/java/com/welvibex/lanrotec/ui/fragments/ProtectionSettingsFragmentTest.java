package com.welvibex.lanrotec.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.activities.DemoHost;
import app.alarm.ValuesLoader;
import app.bootstrap.StackManager;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.fragments.ConnectedDashboardFragment_;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.editionpopups.LsiEditDialog;
import com.welvibex.lanrotec.ui.utils.views.EditAsgView;
import com.welvibex.lanrotec.ui.views.protectiongroups.BaseProtectionGroupView;
import com.welvibex.lanrotec.ui.views.protectiongroups.LsiProtectionGroupView;
import com.welvibex.partner.pdm2json.helper.CdcJsonHelper;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcScaledValueConfig;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.ProtectionReportBuilder;
import com.welvibex.ui.utils.dialog.ProtectionSavePopup;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class ProtectionSettingsFragmentTest {

    /** The demo breaker reports other settings: In 800 A, Ir 520 A (320 to 800 A by 1 A), tr 16 s. */
    private static void reportSettings() {
        tCdcTime time = new tCdcTime(1710231342000L);
        tCdcScaledValueConfig unit = new tCdcScaledValueConfig(1f);
        tCdcAsg ir = new tCdcAsg(BreakerDataRefs.ltPtocStrVal, unit, 520f, 5, time, 320f, 1f, 800f, 0);
        tCdcAsg tr = new tCdcAsg(BreakerDataRefs.ltPtocOpDlTm, unit, 16f, 4, time, 0.5f, 0.5f, 24f, 0);
        tCdcSgcb longTime = new tCdcSgcb(BreakerDataRefs.ltPtocSgcb, null, new tCdcTime(), 0, new String[]{"A"},
                new tCdcCommon[]{ir, tr}, 0, 0, false);
        tCdcAsg rating = new tCdcAsg(BreakerDataRefs.lphdARtg, unit, 800f, 5, time, 800f, 0f, 800f, 0);
        String json = CdcJsonHelper.cdcList2Json(Arrays.asList(rating, ir, tr, longTime), false);
        ValuesLoader.publishValues(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    private static LsiProtectionGroupView longTimeCard(ConnectedDashboardFragment_ dashboard) {
        for (BaseProtectionGroupView group : dashboard.protectionFragment.protectionGroups) {
            if (group instanceof LsiProtectionGroupView) {
                return (LsiProtectionGroupView) group;
            }
        }
        return null;
    }

    /**
     * The long-time card shows Ir in amperes as the breaker reports it, also once the setting
     * models are rebuilt (a new session) after the rating came.
     */
    @Test
    public void longTimeCardShowsTheReportedIr() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ConnectedDashboardFragment_ dashboard = DemoHost.openProtectionTab(application);
        DemoHost.await(() -> "630 A".equals(longTimeCard(dashboard).irText.getText().toString()));
        DemoHost.awaitSessions();

        reportSettings();
        LsiProtectionGroupView card = longTimeCard(dashboard);
        DemoHost.await(() -> "520 A".equals(card.irText.getText().toString()));
        Object shown = CommonCache.getInstance().get(BreakerDataRefs.ltPtocSgcb);
        StackManager.resetModules();
        DemoHost.await(() -> CommonCache.getInstance().get(BreakerDataRefs.ltPtocSgcb) != shown);
        assertEquals("520 A", card.irText.getText().toString());
        assertEquals("0.65 x In", card.irCoeffText.getText().toString());
    }

    /**
     * Opens the LSI popup with the PIN and presses key on the row that row picks, each round's
     * presses in a row; after each round Apply stays off until the breaker holds its last step.
     * The row then lists listed, the save popup lists it and the PIN applies it.
     */
    private static LsiProtectionGroupView applyThroughPopup(Function<LsiEditDialog, EditAsgView> row, int key, String listed, int... rounds) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ConnectedDashboardFragment_ dashboard = DemoHost.openProtectionTab(application);
        ProtectionSettingsFragment settings = dashboard.protectionFragment;
        DemoHost.await(() -> "16 s".equals(longTimeCard(dashboard).trText.getText().toString()));
        DemoHost.awaitSessions();
        // The breaker reports its short-time block after the demo file's last replay.
        Object replayed = CommonCache.getInstance().get(BreakerDataRefs.stPtocSgcb);
        DemoHost.await(() -> CommonCache.getInstance().get(BreakerDataRefs.stPtocSgcb) != replayed);
        LsiProtectionGroupView card = longTimeCard(dashboard);
        DemoHost.await(() -> card.getGroupToDisplay() == SettingGroup.getEditGroup((tCdcSgcb) CommonCache.getInstance().get(BreakerDataRefs.ltPtocSgcb)));
        shadowOf(Looper.getMainLooper()).idle();

        settings.headerViews.iterator().next().editButton.performClick();
        View pin = shadowOf(application).getLatestPopupWindow().getContentView();
        ((TextView) pin.findViewById(ViewIds.popup_input_entry)).setText("0000");
        pin.findViewById(ViewIds.popup_input_yes).performClick();
        DemoHost.await(ProtectionTransactions::isReady);
        card.findViewById(ViewIds.lay_head).performClick();
        DemoHost.await(() -> row.apply(card.editDialog) != null);
        EditAsgView edited = row.apply(card.editDialog);
        edited.findViewById(ViewIds.layout_sum_up).performClick();
        DemoHost.await(settings.applyButton::isEnabled);
        for (int presses : rounds) {
            for (int step = 0; step < presses; step++) {
                edited.seekBar.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
            }
            assertFalse(settings.applyButton.isEnabled());
            DemoHost.await(settings.applyButton::isEnabled);
        }
        assertEquals(listed, edited.valueView.getText().toString());
        shadowOf(application).getLatestPopupWindow().getContentView().findViewById(ViewIds.layout_OK).performClick();
        settings.applyButton.performClick();
        DemoHost.await(() -> shadowOf(application).getLatestPopupWindow().getContentView().findViewById(ViewIds.popup_input_yes).getHeight() > 0);
        View save = shadowOf(application).getLatestPopupWindow().getContentView();
        ArrayList<View> shown = new ArrayList<>();
        save.findViewsWithText(shown, listed, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        save.findViewById(ViewIds.popup_input_yes).performClick();
        DemoHost.await(() -> !ProtectionTransactions.isActive());
        return card;
    }

    /** On an LS0 unit (no instantaneous protection) the card hides tsd and I²t, also once the short-time settings are shown again. */
    @Test
    public void ls0CardHidesTsdAndI2t() throws Exception {
        LsiProtectionGroupView card = longTimeCard(DemoHost.openProtectionTab(RuntimeEnvironment.getApplication()));
        DemoHost.await(() -> card.tsdLabel.getVisibility() == View.VISIBLE);
        CommonCache.getInstance().remove(BreakerDataRefs.piocStrVal);
        card.onCommonChanged(null);
        assertEquals(View.GONE, card.tsdLabel.getVisibility());
        assertEquals(View.GONE, card.i2tText.getVisibility());
    }

    /** Stepping the tr row down from 16 s to its minimum applies 0.5 s. */
    @Test
    public void appliedTrIsTheOneTheRowShows() throws Exception {
        LsiProtectionGroupView card = applyThroughPopup(dialog -> dialog.tRView, KeyEvent.KEYCODE_DPAD_LEFT, "0.5 s", 16);
        assertEquals("0.5 s", card.trText.getText().toString());
    }

    /**
     * Stepping the Isd row up from 1890 A once and again (4 × 63 A a key step) applies 2394 A: each
     * step carries the breaker's own curve (I²t off) and its answer the same, so each is taken at
     * once and I²t stays off; the card and the settings report show 2394 A.
     */
    @Test
    public void appliedIsdIsTheOneTheRowShows() throws Exception {
        LsiProtectionGroupView card = applyThroughPopup(dialog -> dialog.iSdView, KeyEvent.KEYCODE_DPAD_RIGHT, "2394 A", 1, 1);
        assertEquals("2394 A", card.isdText.getText().toString());
        assertEquals("Off", card.i2tText.getText().toString());
        String report = new ProtectionReportBuilder(card.getContext(), true).buildReport(0);
        assertTrue(report, report.contains(card.getContext().getString(StringRes.isd) + " = <b>2394"));
    }

    /**
     * Once the device validates the written Ir, the save popup lists it once as saved and keeps
     * the success: the device validating again and the check that was pending while saving change
     * neither.
     */
    @Test
    public void savePopupKeepsTheSuccess() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        tCdcAsg ir = new tCdcAsg(BreakerDataRefs.ltPtocStrVal, null, null, 630f, 5);
        ProtectionSavePopup popup = new ProtectionSavePopup(activity, container, "", "", "", "", null, null, null,
                Collections.singletonMap(ir, ir), true, null, null, 2, 1f, false);
        popup.showPopup();
        popup.setSaving(true);
        popup.checkSaveResult();
        popup.markValidated(ir);
        popup.checkSaveResult();
        popup.markValidated(ir);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

        View save = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, ((ViewGroup) save.findViewById(ViewIds.editedList_after_modify)).getChildCount());
        assertEquals(activity.getString(StringRes.popup_save_save_success),
                ((TextView) save.findViewById(ViewIds.save_status_after_modify)).getText().toString());
    }
}
