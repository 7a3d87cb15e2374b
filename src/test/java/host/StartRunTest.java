package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.IUsbSerialReader;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.communication.bean.ConnectionType;
import com.welvibex.communication.bean.DeviceType;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.lanrotec.ui.activities.BluetoothTagScreenActivity_;
import com.welvibex.lanrotec.ui.activities.BootStrapActivity;
import com.welvibex.lanrotec.ui.activities.ScanActivity_;
import com.welvibex.lanrotec.ui.views.ValueView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Supplier;

/**
 * The program from the host's call on, under Robolectric as its Android: each screen the program
 * starts is brought up from the started Intent, above the one that started it, and the run taps
 * what a user taps. The demo run prints the texts of the dashboard it reaches and saves PNGs of it
 * under target/start-run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartRunTest {

    private final HostApp host = new HostApp();
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /** Services that the program binds are created from the manifest and bound as on Android. */
    @Before
    public void bindServicesFromTheManifest() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void bindOnlyOfferedServices() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** The host's screen calls the module, which brings up its first screen. */
    private Activity start(ConnectionType connectionType, DeviceType deviceType, UsbDevice usbDevice) throws Exception {
        // The host's user has already granted the permissions that the module asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        screens.push(Robolectric.buildActivity(Activity.class).setup());
        assertTrue(host.start(screens.peek().get(), connectionType, deviceType, usbDevice));
        return follow();
    }

    /** The screen that the program started comes up; the one below pauses and stops. */
    private Activity follow() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screens.peek().pause().stop();
        Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(screen, started).setup());
        return screens.peek().get();
    }

    /** The top screen has finished: it goes, and the one below comes back. */
    private Activity back() {
        ActivityController<? extends Activity> finished = screens.pop();
        assertTrue(finished.get().isFinishing());
        finished.pause().stop().destroy();
        screens.peek().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return screens.peek().get();
    }

    /** Lets the program's threads and main looper run until actual gives expected (90 s at most). */
    private static void await(Object expected, Supplier<Object> actual) throws InterruptedException {
        for (long end = System.nanoTime() + 90_000_000_000L; System.nanoTime() < end && !expected.equals(actual.get()); ) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, actual.get());
    }

    private static void tapYes(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                fragment.getView().findViewById(ViewIds.button_yes).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            return "";
        }
        return String.valueOf(view instanceof ValueView ? ((ValueView) view).valueView.getText() : ((TextView) view).getText());
    }

    /** The texts that are on the screen, top to bottom. */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Prints the texts of the screen and saves a PNG of it under target/start-run. */
    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        drawFrames(root);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("project.basedir", "."), "target/start-run/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + ": " + String.join(" | ", texts) + "\n  saved " + png.getPath());
    }

    /** Taps the dashboard's tab at index and lets the pager scroll to its page. */
    private static void tapTab(Activity dashboard, int index) {
        TabLayout tabs = dashboard.findViewById(ViewIds.se_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        drawFrames(dashboard.getWindow().getDecorView());
    }

    /** A second of frames: layout passes run and the pager scrolls as frames are drawn. */
    private static void drawFrames(View root) {
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(frame);
        }
    }

    /**
     * The demo session from the host's call to the connected dashboard: the demo trip unit's
     * currents, alarm count, voltages and breaker state are shown, page by page. Leaving it
     * returns to the host; a demo session hands the host no device.
     */
    @Test
    public void demoRunReachesTheDashboardWithTheDemoValues() throws Exception {
        assertTrue(start(ConnectionType.DEMO, DeviceType.MASTERPACT_MTZ, null) instanceof BootStrapActivity);
        Activity tagScreen = follow();
        assertTrue(tagScreen instanceof BluetoothTagScreenActivity_);

        tagScreen.findViewById(ViewIds.btn_connect).performClick();
        Activity scan = follow();
        assertTrue(scan instanceof ScanActivity_);
        RecyclerView devices = scan.findViewById(ViewIds.ble_recycler_view);
        await(true, () -> devices.getChildCount() > 0);
        devices.getChildAt(0).performClick();
        tapYes(scan);

        Activity dashboard = follow();
        assertTrue(dashboard instanceof BluetoothActivity_);
        await("405 A", () -> text(dashboard, ViewIds.chart_title3));
        await("3", () -> text(dashboard, ViewIds.alarm_count));
        show(dashboard, "dashboard");
        assertEquals("412 A", text(dashboard, ViewIds.chart_title1));
        assertEquals("398 A", text(dashboard, ViewIds.chart_title2));

        tapTab(dashboard, 1);
        await("399", () -> text(dashboard, ViewIds.txt_V31));
        show(dashboard, "dashboard-measures");
        assertEquals("400", text(dashboard, ViewIds.txt_V12));
        assertEquals("401", text(dashboard, ViewIds.txt_V23));

        tapTab(dashboard, 4);
        await("ON", () -> text(dashboard, ViewIds.tv_configurations));
        show(dashboard, "dashboard-breaker");
        assertEquals("no trip", text(dashboard, ViewIds.breakerStateOrigin));

        dashboard.onBackPressed();
        tapYes(dashboard);
        back().onBackPressed();
        back().findViewById(ViewIds.btn_back).performClick();
        assertTrue(back().isFinishing());
        assertEquals(List.of(), host.deviceInfos);
    }

    /** USB opens the device screen with the host's USB device. */
    @Test
    public void usbConfigOpensTheDeviceScreenWithTheUsbDevice() throws Exception {
        UsbDevice tripUnit = new UsbDevice.Builder("/dev/bus/usb/001/002", 5854, 1, 2, 0, 0, "maker", "trip unit", "1.0",
                new UsbConfiguration[0], "SN1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN1";
                    }
                });
        start(ConnectionType.USB, DeviceType.MASTERPACT_MTZ, tripUnit);
        Activity deviceScreen = follow();
        assertTrue(deviceScreen instanceof BluetoothActivity_);
        assertEquals(tripUnit, deviceScreen.getIntent().getParcelableExtra("device"));
    }

    /** Without a connection type nothing is opened and the first screen stays. */
    @Test
    public void configWithoutConnectionTypeStaysOnTheFirstScreen() throws Exception {
        Activity bootStrap = start(null, DeviceType.MASTERPACT_MTZ, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(bootStrap.isFinishing());
    }
}
