package app.ui.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import app.res.ViewIds;

/**
 * The power restoration assistant on the NFC dashboard, from its breaker-status picker to each
 * recommendation, with the last trip cached as the trip unit reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class NfcPowerRestorationTest {

    private NfcDashboardActivity activity;

    private void click(int id) {
        activity.findViewById(id).performClick();
        AssistantHosts.idle();
    }

    /** Opens the trip-cause check as the indicator screen does, then taps a cause row. */
    private void chooseCause(String indicator, int row) {
        Bundle state = new Bundle();
        state.putSerializable("trip status", indicator);
        activity.showCheckTripCause(state);
        AssistantHosts.idle();
        click(row);
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Breaker off, indicator out, an overload at 1.5 Ir: the long-time recommendation, case 1. */
    @Test
    public void overloadTripLeadsToTheLongTimeRecommendation() {
        activity = AssistantHosts.nfcDashboard();
        AssistantHosts.lastTrip("Overload Protection",
                AssistantHosts.current(BreakerDataRefs.mmxuSwAPhsA, 1500f),
                AssistantHosts.current(BreakerDataRefs.mmxuSwAPhsB, 900f),
                AssistantHosts.current(BreakerDataRefs.mmxuSwAPhsC, 800f));
        AssistantHosts.cache(AssistantHosts.setting(BreakerDataRefs.ltPtocStrVal, 1000f),
                AssistantHosts.setting(BreakerDataRefs.ltPtocOpDlTm, 16f));
        activity.showPowerRestorationHelp();
        AssistantHosts.idle();
        click(ViewIds.off_charged_ok);
        click(ViewIds.button_out);
        click(ViewIds.layout_ir);
        assertTrue(activity.currentFragment instanceof IrRecommendationFragment_);
        assertEquals(View.VISIBLE, visibility(ViewIds.layout_ir_case1));
        assertEquals(View.GONE, visibility(ViewIds.layout_ir_case2));
        // The possible-cause row opens its detail.
        click(ViewIds.possible_cause_case1);
        assertEquals(View.VISIBLE, visibility(ViewIds.ir_case1_sub1_detail));
    }

    /** A short circuit above five times Ir shows the second short-time case. */
    @Test
    public void shortCircuitFarAboveIrShowsTheSecondShortTimeCase() {
        activity = AssistantHosts.nfcDashboard();
        AssistantHosts.lastTrip("Short Circuit Protection");
        AssistantHosts.cache(AssistantHosts.setting(BreakerDataRefs.lphdARtg, 1000f),
                AssistantHosts.setting(BreakerDataRefs.ltPtocStrVal, 1000f),
                AssistantHosts.setting(BreakerDataRefs.stPtocStrVal, 6000f));
        chooseCause("indicator out", ViewIds.layout_isd);
        assertTrue(activity.currentFragment instanceof IsdIiRecommendationFragment_);
        assertEquals(View.VISIBLE, visibility(ViewIds.layout_isd_case2));
        assertEquals(View.GONE, visibility(ViewIds.layout_isd_case1));
    }

    /** A short circuit on one phase names that phase under its cause. */
    @Test
    public void shortCircuitOnOnePhaseNamesThatPhase() {
        activity = AssistantHosts.nfcDashboard();
        AssistantHosts.lastTrip("Short Circuit Protection Phase A");
        AssistantHosts.cache(AssistantHosts.setting(BreakerDataRefs.lphdARtg, 1000f),
                AssistantHosts.setting(BreakerDataRefs.ltPtocStrVal, 1000f),
                AssistantHosts.setting(BreakerDataRefs.stPtocStrVal, 6000f));
        chooseCause("indicator out", ViewIds.layout_isd);
        TextView phase = activity.currentFragment.getView().findViewById(ViewIds.phase_trip);
        assertEquals(View.VISIBLE, phase.getVisibility());
        assertEquals(activity.getString(StringRes.phase_1), phase.getText().toString());
    }

    private String firstProtectionRow() {
        View protections = activity.findViewById(ViewIds.protections_layout);
        assertEquals(View.VISIBLE, protections.getVisibility());
        return ((TextView) protections.findViewById(ViewIds.tv1)).getText().toString();
    }

    /** A ground fault shows the ground settings; without them the earth-leakage settings stand in. */
    @Test
    public void groundFaultShowsTheGroundOrElseTheEarthLeakageSettings() {
        activity = AssistantHosts.nfcDashboard();
        AssistantHosts.lastTrip("Ground Fault Protection");
        AssistantHosts.cache(AssistantHosts.setting(BreakerDataRefs.gPtocStrVal, 1199.6f),
                AssistantHosts.setting(BreakerDataRefs.gPtocOpDlTm, 0.4f));
        chooseCause("indicator out", ViewIds.layout_ig);
        assertTrue(activity.currentFragment instanceof RestorePowerFragment);
        assertTrue(firstProtectionRow().contains("1200"));
        // The possible-cause row opens its detail.
        click(ViewIds.possible_cause_case1);
        assertEquals(View.VISIBLE, visibility(ViewIds.ig_case1_sub1_detail));

        CommonCache.getInstance().clear();
        AssistantHosts.lastTrip("Earth leakage protection");
        AssistantHosts.cache(AssistantHosts.setting(BreakerDataRefs.efPtocStrVal, 0.3f),
                AssistantHosts.setting(BreakerDataRefs.efPtocOpDlTm, 0.06f));
        chooseCause("indicator out", ViewIds.layout_ig);
        String row = firstProtectionRow();
        assertTrue(row, row.startsWith(activity.getString(StringRes.ideln)) && row.contains("0.3"));
    }

    /** The phase that the last trip names shows under its cause. */
    @Test
    public void tripPhaseShowsUnderTheCause() {
        activity = AssistantHosts.nfcDashboard();
        AssistantHosts.lastTrip("Ground Fault Protection Phase A");
        chooseCause("indicator out", ViewIds.layout_ig);
        assertTrue(activity.currentFragment instanceof RestorePowerFragment);
        assertEquals(activity.getString(StringRes.phase_1), ((TextView) activity.findViewById(ViewIds.phase_trip)).getText().toString());
    }

    /** An internal failure and a self-diagnostic trip share the row but open their own screens. */
    @Test
    public void internalFailureAndSelfDiagnosticOpenTheirScreens() {
        activity = AssistantHosts.nfcDashboard();
        AssistantHosts.lastTrip("Internal failure / ASIC internal failure");
        chooseCause("indicator out", ViewIds.layout_if);
        assertTrue(activity.currentFragment instanceof TripAssistantFragment);

        AssistantHosts.lastTrip("Breaker Self-Diagnostics");
        chooseCause("indicator out", ViewIds.layout_if);
        assertTrue(activity.currentFragment instanceof SelfDiagnosticRecommendationFragment);
        assertEquals(View.VISIBLE, visibility(ViewIds.layout_if_case1));
    }

    /** A row that does not match the cause, or an indicator left in, only explains in a popup. */
    @Test
    public void mismatchedCauseShowsAHelpPopup() {
        activity = AssistantHosts.nfcDashboard();
        AssistantHosts.lastTrip("Overload Protection");
        chooseCause("indicator out", ViewIds.layout_ig);
        CheckTripCauseFragment cause = (CheckTripCauseFragment) activity.currentFragment;
        assertTrue(cause.tripDialog.isPopupShowing());
        cause.tripDialog.dismissPopup();

        chooseCause("indicator in", ViewIds.layout_ir);
        assertTrue(activity.currentFragment instanceof CheckTripCauseFragment);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** No cause shown: the LED test, whose first answer with the indicator in leads to the no-trip screen. */
    @Test
    public void ledTestWithTheIndicatorInOpensTheNoTripRecommendation() {
        activity = AssistantHosts.nfcDashboard();
        AssistantHosts.lastTrip("Overload Protection");
        chooseCause("indicator in", ViewIds.layout_none);
        assertTrue(activity.currentFragment instanceof TestLedFragment);
        click(ViewIds.select_possible_case1);
        assertTrue(activity.currentFragment instanceof NoTripRecommendationFragment);
        // Without a data host the content shows at once.
        assertEquals(View.VISIBLE, visibility(ViewIds.main_scroll_view));
        assertEquals(View.GONE, visibility(ViewIds.progress_bar));
    }

    /** Breaker on: the question about the power supply, then its recommendation. */
    @Test
    public void breakerOnAsksWhetherThePowerSupplyIsLost() {
        activity = AssistantHosts.nfcDashboard();
        activity.showPowerRestorationHelp();
        AssistantHosts.idle();
        click(ViewIds.on_charged_nok);
        assertTrue(activity.currentFragment instanceof CircuitBreakerRecommendationFragment);
        click(ViewIds.button_yes);
        assertEquals(View.GONE, visibility(ViewIds.lay_is_power_supply_lost));
        assertEquals(View.VISIBLE, visibility(ViewIds.lay_power_supply_lost));
    }
}
