/*
 * Robolectric test that walks the demo dashboard's protection screens. It opens the curve pager
 * before the setting groups' mode is known, publishes the mode on the PdmBus, and then checks that
 * the long-time curve holds the read settings and shares its setting objects with its chart.
 * reportGround feeds a ground block through ValuesLoader, and ground finds the visible ground
 * card, returning null while none exists so that it can be used inside awaits. The last part
 * enters edit mode with a PIN and checks that the ground header then opens an edit popup instead
 * of the curve.
 */
package app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.activities.DemoHost;
import app.alarm.ValuesLoader;
import app.bootstrap.StackManager;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.ViewIds;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.lanrotec.ui.views.protectiongroups.BaseProtectionGroupView;
import com.welvibex.lanrotec.ui.views.protectiongroups.GroundProtectionGroupView;
import com.welvibex.lanrotec.ui.views.protectiongroups.LsiProtectionGroupView;
import com.welvibex.partner.pdm2json.helper.CdcJsonHelper;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcScaledValueConfig;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The Config qualifiers fix a 411 by 891 dp screen, so the size and visibility checks below run
 * against that screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LsiProtectionCurveFragmentTest {

    /**
     * Opened before the breaker has reported its setting groups' mode, the curve screen waits for
     * it, then shows the curves. The long-time group's header opens its curve, which takes the
     * breaker's long-time, short-time and instantaneous settings; back shows the dashboard again. The ground group's header opens
     * the ground curve, and during an edit the ground group's edit popup instead.
     */
    @Test
    public void lsiCurveTakesTheReadSettings() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        BluetoothActivity_ activity = DemoHost.openDashboard(application);
        activity.onHeaderSelected(0, 0);
        DemoHost.await(() -> DemoHost.shown(activity) instanceof CurvePagerFragment && DemoHost.shown(activity).getView() != null);
        CurvePagerFragment waiting = (CurvePagerFragment) DemoHost.shown(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // While the mode is unknown, the pager shows its loading text.
        assertEquals(View.VISIBLE, waiting.loadingText.getVisibility());
        // Publishing the setting groups' mode on the bus is what lets the waiting pager show its
        // curves.
        StackManager.pdmBus.publishCdc(new tCdcSps(BreakerDataRefs.sgcbMod, false));
        DemoHost.await(() -> waiting.pagerLayout.getVisibility() == View.VISIBLE && waiting.curveFragment0 != null);
        activity.onBackPressed();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof ConnectedDashboardFragment_);
        ((TabLayout) activity.findViewById(ViewIds.se_tab_layout)).getTabAt(2).select();
        ConnectedDashboardFragment_ dashboard = (ConnectedDashboardFragment_) DemoHost.shown(activity);
        DemoHost.await(() -> dashboard.protectionFragment.getView() != null && dashboard.protectionFragment.protectionGroups != null);
        // The loop keeps the last LSI group found; if none exists, lsi stays null and the click
        // below throws.
        LsiProtectionGroupView lsi = null;
        for (BaseProtectionGroupView group : dashboard.protectionFragment.protectionGroups) {
            if (group instanceof LsiProtectionGroupView) {
                lsi = (LsiProtectionGroupView) group;
            }
        }
        lsi.findViewById(ViewIds.lay_head).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof CurvePagerFragment);
        CurvePagerFragment curves = (CurvePagerFragment) DemoHost.shown(activity);
        // A non-null pioc1StrVal shows that the instantaneous setting has reached the curve, the
        // last of the settings it waits for.
        DemoHost.await(() -> curves.curveFragment0 != null && curves.curveFragment0.pioc1StrVal != null);
        BaseProtectionSettingsFragment curve = curves.curveFragment0;
        // The chart and the toggle below it have a size on screen.
        DemoHost.await(() -> curve.protectionView.getHeight() > 0 && curve.getView().findViewById(ViewIds.switch_values_coeff).getHeight() > 0);
        // Each setting lands in its own slot and in the chart drawn from it.
        assertEquals(630f, curve.ltPtoc1StrVal.getFloatSetMag(), 0f);
        assertEquals(16f, curve.ltPtoc1OpDlTm.getFloatSetMag(), 0f);
        assertEquals(1890f, curve.stPtoc1StrVal.getFloatSetMag(), 0f);
        // 0.2 cannot be held exactly as a float, so this check uses a small tolerance while the
        // others use zero.
        assertEquals(0.2f, curve.stPtoc1OpDlTm.getFloatSetMag(), 1e-6f);
        assertEquals(630f, curve.protectionView.ltPtoc1StrValMag, 0f);
        // assertSame shows that the chart holds the fragment's own setting objects, not copies.
        assertSame(curve.ltPtoc1OpDlTm, curve.protectionView.ltPtoc1OpDlTm);
        assertSame(curve.stPtoc1StrVal, curve.protectionView.stPtoc1StrVal);
        assertSame(curve.pioc1StrVal, curve.protectionView.pioc1StrVal);

        // Back shows the dashboard, and no rebuild of the curve screen runs after its view is gone.
        activity.onBackPressed();
        DemoHost.await(() -> DemoHost.shown(activity) == dashboard);

        // The breaker reports a ground block: the ground card's header opens the ground curve.
        reportGround();
        // 320 A is the Ig value that reportGround publishes, so the text shows that the block has
        // reached the card.
        DemoHost.await(() -> ground(dashboard) != null && "320 A".equals(ground(dashboard).igText.getText().toString()));
        ground(dashboard).headerLayout.performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof CurvePagerFragment);
        CurvePagerFragment groundCurves = (CurvePagerFragment) DemoHost.shown(activity);
        // The ground header opens the pager with curveType 1, whose chart is found in
        // altCurveFragment0 rather than curveFragment0.
        assertEquals(1, groundCurves.curveType);
        DemoHost.await(() -> groundCurves.altCurveFragment0 != null && groundCurves.altCurveFragment0.protectionView != null
                && groundCurves.altCurveFragment0.protectionView.getHeight() > 0);

        // During an edit the header opens the ground card's edit popup instead.
        activity.onBackPressed();
        DemoHost.await(() -> DemoHost.shown(activity) == dashboard && dashboard.protectionFragment.isAdded() && ground(dashboard) != null);
        // The first header's edit button asks for the PIN in a popup window, which is read back
        // from the application shadow.
        dashboard.protectionFragment.headerViews.iterator().next().editButton.performClick();
        View pin = shadowOf(application).getLatestPopupWindow().getContentView();
        ((TextView) pin.findViewById(ViewIds.popup_input_entry)).setText("0000");
        pin.findViewById(ViewIds.popup_input_yes).performClick();
        // Edit mode counts as entered once ProtectionTransactions reports ready.
        DemoHost.await(ProtectionTransactions::isReady);
        // The card is looked up again after edit mode starts, and that same view is used for the
        // click and the wait.
        GroundProtectionGroupView card = ground(dashboard);
        card.headerLayout.performClick();
        DemoHost.await(() -> card.editDialog != null && card.editDialog.isPopupShowing());
        assertSame(dashboard, DemoHost.shown(activity));
    }

    private static GroundProtectionGroupView ground(ConnectedDashboardFragment_ dashboard) {
        // protectionGroups is null until the protection page has built its groups, so callers
        // inside awaits get null instead of an exception.
        if (dashboard.protectionFragment.protectionGroups == null) return null;
        for (BaseProtectionGroupView group : dashboard.protectionFragment.protectionGroups) {
            if (group instanceof GroundProtectionGroupView && group.getVisibility() == View.VISIBLE) {
                return (GroundProtectionGroupView) group;
            }
        }
        return null;
    }

    /** Ig 320 A (126 to 630 A by 1 A), tg 0.2 s. */
    private static void reportGround() {
        // Ig has the range 126 to 630 in steps of 1 and tg the range 0.1 to 0.4 in steps of 0.1.
        // Both are wrapped in one sgcb block, serialised together with it to JSON by
        // CdcJsonHelper, and published through ValuesLoader.
        tCdcTime time = new tCdcTime(1710231342000L);
        tCdcScaledValueConfig unit = new tCdcScaledValueConfig(1f);
        tCdcAsg ig = new tCdcAsg(BreakerDataRefs.gPtocStrVal, unit, 320f, 5, time, 126f, 1f, 630f, 0);
        tCdcAsg tg = new tCdcAsg(BreakerDataRefs.gPtocOpDlTm, unit, 0.2f, 4, time, 0.1f, 0.1f, 0.4f, 0);
        tCdcSgcb block = new tCdcSgcb(BreakerDataRefs.gPtocSgcb, null, new tCdcTime(), 0, new String[]{"A"},
                new tCdcCommon[]{ig, tg}, 0, 0, false);
        String json = CdcJsonHelper.cdcList2Json(Arrays.asList(ig, tg, block), false);
        ValuesLoader.publishValues(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }
}
