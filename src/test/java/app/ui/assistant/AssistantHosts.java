/*
 * Builds the hosts that the assistant tests drive under Robolectric and seeds the shared
 * CommonCache with breaker data. startAnalytics resets the cache and the module value, sets up
 * analytics, and initializes AnalyticsTracker only when getInstance throws. nfcDashboard and
 * bluetooth both call startAnalytics first and then set demo mode before building their activity.
 * bluetooth also registers both bound services with the shadow application so the activity's
 * bindings resolve. Because the cache is cleared as each host is built, tests build the host first
 * and only then call lastTrip or cache with values from current and setting, followed by idle.
 */
package app.ui.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import analytics.AnalyticsTracker;
import analytics.api.FirebaseAnalyticsService;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bluetoothle.communication.NovaCommunicationService_;
import com.welvibex.communication.bluetoothle.core.UsbService_;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcOrigin;
import com.welvibex.pdm.cdc.common.tCdcScaledValueConfig;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.ui.utils.DigitalModuleManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.breaker.data.refs.BreakerDataRefs;

/**
 * Starts the assistants' hosts as the module start leaves them: analytics set up by the host app
 * and the module start (LanroTecManager.init), then the activity.
 */
final class AssistantHosts {

    /** Also forgets what an earlier test cached or licensed: each test starts from a fresh unit. */
    static void startAnalytics() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the cache here drops anything cached before a host is built, so each test must
        // build its host before it caches trip or measurement data.
        CommonCache.getInstance().clear();
        // Overwrites whatever an earlier test stored for the operation assistant module, so no
        // value carries over between tests.
        DigitalModuleManager.getInstance().setValue(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT, -1);
        app.analytics.AnalyticsManager.Companion.initialize(context, new FirebaseAnalyticsService(context)).activate();
        // The tracker is initialized only when getInstance throws IllegalStateException; if an
        // instance already exists from an earlier test, that instance is kept.
        try {
            AnalyticsTracker.getInstance();
        } catch (IllegalStateException notYet) {
            AnalyticsTracker.initialize2(context);
        }
    }

    /**
     * Demo mode is off here. setup() takes the activity through create, start and resume, so its
     * views can be queried at once.
     */
    static NfcDashboardActivity nfcDashboard() {
        startAnalytics();
        AppState.getInstance().setDemoMode(false);
        return Robolectric.buildActivity(NfcDashboardActivity.class).setup().get();
    }

    /** The Bluetooth screen in demo mode, bound to the communication service as the app binds it. */
    static BluetoothActivity_ bluetooth() {
        startAnalytics();
        AppState.getInstance().setDemoMode(true);
        Context context = RuntimeEnvironment.getApplication();
        // The USB extra is set to true. This same intent both builds the service and keys the
        // shadow binding below.
        Intent intent = new Intent(context, NovaCommunicationService_.class).putExtra("schneider.android.nova.io.isUSB", true);
        // create() runs the service's onCreate, and the binder from onBind is what the shadow
        // hands back when the activity binds with this intent.
        NovaCommunicationService_ service = Robolectric.buildService(NovaCommunicationService_.class, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(context, NovaCommunicationService_.class), service.onBind(intent));
        // The USB service is registered the same way, so both bindings exist before the activity
        // is built.
        Intent usb = new Intent(context, UsbService_.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(usb,
                new ComponentName(context, UsbService_.class),
                Robolectric.buildService(UsbService_.class, usb).create().get().onBind(usb));
        // The activity is built only after both service bindings are registered.
        BluetoothActivity_ activity = Robolectric.buildActivity(BluetoothActivity_.class).setup().get();
        // Runs the main-looper work that setup and the bindings posted, so tests start from a
        // settled screen.
        idle();
        return activity;
    }

    /**
     * Runs every task already due on the paused main looper without advancing its clock; delayed
     * tasks still need an explicit time advance.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Caches the breaker's last trip as the trip unit reports it: the cause and the trip's members. */
    static void lastTrip(String cause, tCdcCommon... members) {
        // Fixed time, so every cached trip and reading carries the same timestamp.
        tCdcTime time = new tCdcTime(1700000000000L);
        // The trigger is keyed by tripGlogLastEvt and carries the cause text in its tCdcOrigin,
        // for example "Overload Protection".
        tCdcDpc trigger = new tCdcDpc(BreakerDataRefs.tripGlogLastEvt, BreakerDataRefs.tripGlogLastEvt, 2, time,
                new tCdcOrigin(8, cause), 0, false);
        // The members go into the log entry itself, not into the cache, so a reading passed here
        // is found only through the trip.
        CommonCache.getInstance().put(new tCdcLogEntry(BreakerDataRefs.tripGlogLastEvt, trigger, members), 0L);
    }

    /**
     * Wraps a reading for ref; tests use it both for phase currents, such as 1500f on mmxuSwAPhsA,
     * and for voltages, such as 230f on mmxuPPVPhsAB.
     */
    static tCdcCmv current(tCdcORef ref, float amps) {
        return new tCdcCmv(ref, amps, 0f, new tCdcTime(1700000000000L), 0);
    }

    /**
     * Wraps a setting with a scale config of 1f, for example setting(ltPtocStrVal, 1000f) for a
     * 1000 A pickup; the other arguments are the same for every call.
     */
    static tCdcAsg setting(tCdcORef ref, float value) {
        return new tCdcAsg(ref, new tCdcScaledValueConfig(1f), value, 0, new tCdcTime(1700000000000L), 0f, 1f, 10000f, 0);
    }

    /**
     * Puts each value into the cache in argument order; with no arguments it caches nothing.
     */
    static void cache(tCdcCommon... values) {
        for (tCdcCommon value : values) CommonCache.getInstance().put(value, 0L);
    }
}
