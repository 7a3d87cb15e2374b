/*
 * Exercises recommendation screens that the Bluetooth host opens directly through its show
 * methods. Each test builds a fresh host, caches the last trip and any readings or settings, calls
 * one show method, idles, then checks header texts, detail texts or which case layout is visible.
 * Some tests feed data after the screen is up, either as a CMV read broadcast or by advancing the
 * main looper clock four seconds. Settings and readings are chosen so the ratio to the pickup
 * lands in the intended case.
 */
package app.ui.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.pdm.cdc.ens.tCdcEnsPolesNum;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.cdc.tCdcSgcb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.fragments.WaveformCaptureFragment;

/**
 * The recommendations that only the Bluetooth screen opens: optional protections, frequency,
 * IDMTL and directional overcurrent.
 */
@RunWith(RobolectricTestRunner.class)
public class BleRecommendationTest {

    private BluetoothActivity_ activity;

    /**
     * Reads the shown text of a TextView in the current host; a missing id fails with a
     * NullPointerException.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An undervoltage trip names itself; voltages back above 100 V then say the voltage is OK. */
    @Test
    public void undervoltageReportsTheVoltageBackOnceReadingsArrive() {
        // The host comes first because building it clears the cache.
        activity = AssistantHosts.bluetooth();
        // The cached cause matches the string passed to the show method below.
        AssistantHosts.lastTrip("27-1 undervoltage protection (1 phase)");
        // Only two of the three line voltages are cached, 230 V and 231 V, so the screen cannot
        // yet report on all three.
        AssistantHosts.cache(new tCdcEnsPolesNum(BreakerDataRefs.lphdPolesNum, 0),
                AssistantHosts.current(BreakerDataRefs.mmxuPPVPhsAB, 230f),
                AssistantHosts.current(BreakerDataRefs.mmxuPPVPhsBC, 231f));
        // Only the header is checked before the third voltage arrives.
        activity.showOptionalTripRecommendation("27-1 undervoltage protection (1 phase)", false);
        AssistantHosts.idle();
        assertEquals(activity.getString(StringRes.under_voltage_v271_title), text(ViewIds.header));

        // The missing CA voltage, 229 V, arrives as the broadcast's extra, so all three readings
        // now exceed 100 V.
        Intent reading = new Intent("schneider.android.nova.ble.CMV_READ")
                .putExtra("schneider.android.nova.ble.CHARAC", AssistantHosts.current(BreakerDataRefs.mmxuPPVPhsCA, 229f));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(reading);
        // Delivers the local broadcast, since LocalBroadcastManager dispatches through the main
        // looper.
        AssistantHosts.idle();
        assertEquals(activity.getString(StringRes.under_voltage_voltage_ok), text(ViewIds.optional_case1_sub2_detail));
    }

    /** An overfrequency trip shows the measured network frequency in its investigation. */
    @Test
    public void overfrequencyShowsTheMeasuredFrequency() {
        activity = AssistantHosts.bluetooth();
        AssistantHosts.lastTrip("81O overfrequency protection");
        // The measured 52.3 Hz must appear in the investigation text as written.
        AssistantHosts.cache(new tCdcMv(BreakerDataRefs.mmxuHz, 52.3f));
        activity.showFrequencyRecommendation("81O overfrequency protection", false);
        AssistantHosts.idle();
        assertTrue(text(ViewIds.pra_case1_sub2_detail).contains("52.3"));
    }

    /** Over Bluetooth the no-trip screen waits for the opening alarm, then shows its content after 4 s anyway. */
    @Test
    public void noTripContentShowsWhenNoAlarmArrivesWithinFourSeconds() {
        activity = AssistantHosts.bluetooth();
        // No trip is cached, and this screen waits for the opening alarm before showing content.
        activity.showNoTripRecommendation(false);
        AssistantHosts.idle();
        // The idle just before ran only the tasks due now, so the four-second fallback has not
        // fired yet and the content is still hidden.
        assertEquals(View.GONE, activity.findViewById(ViewIds.main_scroll_view).getVisibility());
        // Advances the main looper clock by four seconds, which runs the delayed fallback that
        // shows the content.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.main_scroll_view).getVisibility());
    }

    /**
     * Over Bluetooth the ground and earth screen lists the settings group the trip carried, has no
     * restore-power button (the connection is there) and opens the waveform capture.
     */
    @Test
    public void earthLeakageTripListsItsSettingsGroupAndOpensTheWaveform() {
        activity = AssistantHosts.bluetooth();
        // A settings group with two settings: a 0.3 threshold and a 0.06 delay.
        tCdcSgcb group = new tCdcSgcb(BreakerDataRefs.efPtocSgcb, BreakerDataRefs.efPtocSgcb, new tCdcTime(1700000000000L), 0,
                new String[]{"A", "B"}, new tCdcCommon[]{AssistantHosts.setting(BreakerDataRefs.efPtocStrVal, 0.3f),
                AssistantHosts.setting(BreakerDataRefs.efPtocOpDlTm, 0.06f)}, 0, 0, false);
        // The group travels as a member of the trip log entry rather than as a separate cache
        // entry.
        AssistantHosts.lastTrip("Earth leakage protection", group);
        activity.showIgRecommendation(true);
        AssistantHosts.idle();
        assertEquals(View.GONE, activity.findViewById(ViewIds.restore_power_btn).getVisibility());
        View protections = activity.findViewById(ViewIds.protections_layout);
        String first = ((TextView) protections.findViewById(ViewIds.tv1)).getText().toString();
        String second = ((TextView) protections.findViewById(ViewIds.tv2)).getText().toString();
        // The setting 0.3f appears with three decimals as "0.300"; the row text is passed as the
        // message so a failure shows what was displayed.
        assertTrue(first, first.startsWith(activity.getString(StringRes.current_rms_earth_leakage)) && first.contains("0.300"));
        // Likewise 0.06f appears as "0.060".
        assertTrue(second, second.startsWith(activity.getString(StringRes.parameters_protection_trip_dt)) && second.contains("0.060"));

        // Tapping the waveform button must swap the current fragment once the looper idles.
        activity.findViewById(ViewIds.waveform_btn).performClick();
        AssistantHosts.idle();
        assertTrue(activity.currentFragment instanceof WaveformCaptureFragment);
    }

    /** IDMTL: one phase above twice the pickup is the second case. */
    @Test
    public void idmtlTripAboveTwiceThePickupShowsTheSecondCase() {
        activity = AssistantHosts.bluetooth();
        // Phase A carried 2500 A at the trip.
        AssistantHosts.lastTrip("ANSI 51 IDMTL protection",
                AssistantHosts.current(BreakerDataRefs.mmxuSwAPhsA, 2500f));
        // Pickup 1000 A, so 2500 / 1000 = 2.5, above twice the pickup, which gives case 2.
        AssistantHosts.cache(AssistantHosts.setting(BreakerDataRefs.ltPtocStrVal, 1000f));
        activity.showDirectionalRecommendation("ANSI 51 IDMTL protection", false);
        AssistantHosts.idle();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.layout_idmtl_case2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.layout_idmtl_case1).getVisibility());
    }

    /** A forward directional trip up to five times the pickup: the forward texts, first case. */
    @Test
    public void forwardDirectionalTripShowsTheForwardFirstCase() {
        activity = AssistantHosts.bluetooth();
        AssistantHosts.lastTrip("ANSI 67 Forward overcurrent protection");
        // 3150 / 630 = 5, exactly five times the pickup, which still falls in the first case.
        AssistantHosts.cache(AssistantHosts.setting(BreakerDataRefs.ltPtocStrVal, 630f),
                AssistantHosts.setting(BreakerDataRefs.fwdPtocStrVal, 3150f));
        activity.showDirectionalRecommendation2("ANSI 67 Forward overcurrent protection", false);
        AssistantHosts.idle();
        // The header names the forward direction, taken from the cause string.
        assertEquals(activity.getString(StringRes.forward_directional_over_current_trip), text(ViewIds.header));
        assertEquals(activity.getString(StringRes.directional_fw_case1_sub3_detail), text(ViewIds.pra_case1_sub3_detail));
    }
}
