package app.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import analytics.AnalyticsTracker;
import analytics.api.FirebaseAnalyticsService;
import app.bootstrap.StackManager;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.TrackingManager;
import app.analytics.AnalyticsManager;
import app.res.ViewIds;
import app.ui.fragments.ConnectedDashboardFragment_;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bluetoothle.communication.NovaDemoService_;
import com.welvibex.communication.bluetoothle.core.BluetoothMockService_;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.pdm.cdc.tCdcSps;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** Test helper: the demo connection the screens bind, as BootStrapActivity.startDemoMode sets it up. */
public final class DemoHost {
    private DemoHost() {
    }

    public static void startDemo(Application application) {
        Application app = application;
        // What the host app does before it starts the module: analytics, then the module's tracker.
        AnalyticsManager.Companion.initialize(app, new FirebaseAnalyticsService(app)).activate();
        try {
            AnalyticsTracker.getInstance();
        } catch (IllegalStateException notYet) {
            TrackingManager.initialize(app);
        }
        AppState.getInstance().setDemoMode(false);
        AppState.getInstance().setUsbReady(true);
        NovaDemoService_ demo = Robolectric.buildService(NovaDemoService_.class).create().get();
        offer(app, NovaDemoService_.class, demo.onBind(new Intent(app, NovaDemoService_.class)));
        offer(app, BluetoothMockService_.class, Robolectric.buildService(BluetoothMockService_.class).create().get()
                .onBind(new Intent(app, BluetoothMockService_.class)));
        // The scan screen has already bound the demo service, which bound its simulated device.
        demo.bindBleService(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the demo and opens the device screen for it, as the scan screen does; returns once the
     * dashboard shows and the demo's sessions have replayed the demo file, so that what a test then
     * reports is not overwritten.
     */
    public static BluetoothActivity_ openDashboard(Application app) throws InterruptedException {
        startDemo(app);
        Intent intent = new Intent(app, BluetoothActivity_.class)
                .putExtra("DEVICE_NAME", "Demo").putExtra("DEVICE_ADDRESS", "00:00:00:00:00:01");
        BluetoothActivity_ activity = Robolectric.buildActivity(BluetoothActivity_.class, intent).setup().get();
        await(() -> shown(activity) instanceof ConnectedDashboardFragment_);
        awaitSessions();
        return activity;
    }

    /** Opens the demo dashboard's protection tab, with the setting groups' mode on the bus as a breaker reports it. */
    public static ConnectedDashboardFragment_ openProtectionTab(Application app) throws InterruptedException {
        BluetoothActivity_ activity = openDashboard(app);
        // The demo's values lack that mode.
        StackManager.pdmBus.publishCdc(new tCdcSps(BreakerDataRefs.sgcbMod, false));
        ((TabLayout) activity.findViewById(ViewIds.se_tab_layout)).getTabAt(2).select();
        ConnectedDashboardFragment_ dashboard = (ConnectedDashboardFragment_) shown(activity);
        await(() -> dashboard.protectionFragment.getView() != null && dashboard.protectionFragment.protectionGroups != null);
        return dashboard;
    }

    public static Fragment shown(BluetoothActivity_ activity) {
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.ble_container);
    }

    private static void offer(Application app, Class<?> service, android.os.IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service), new ComponentName(app, service), binder);
    }

    /**
     * Waits until the demo's background sessions have replayed their values (each started session
     * publishes the demo file once), so values that a test reports afterwards are not overwritten.
     */
    public static void awaitSessions() throws InterruptedException {
        java.util.concurrent.ThreadPoolExecutor pool =
                (java.util.concurrent.ThreadPoolExecutor) org.androidannotations.api.BackgroundExecutor.DEFAULT_EXECUTOR;
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // The last replay's broadcasts reach the screens before the test's own.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds; fails when it has not held within a minute and a half. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + 90_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("condition not reached within 90 s");
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
