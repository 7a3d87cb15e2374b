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
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bootstrap.StackManager;
import app.bootstrap.TripUnit;
import app.res.ViewIds;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.communication.bean.ConnectionType;
import com.welvibex.communication.bean.DeviceType;
import com.welvibex.communication.bluetoothle.core.UsbSerialServiceTest;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.lanrotec.ui.activities.BluetoothTagScreenActivity_;
import com.welvibex.lanrotec.ui.activities.BootStrapActivity;
import com.welvibex.lanrotec.ui.activities.ScanActivity_;
import com.welvibex.lanrotec.ui.fragments.ProtectionSettingsFragment;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import bus.frame.assembly.FrameProtocol;
import bus.frame.sender.FrameSender;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.UUID;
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
        // The host runs on a phone with Bluetooth LE and GPS.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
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

    /**
     * Lets the program's threads and main looper run until actual gives expected (90 s at most);
     * the main looper's clock keeps pace with the threads'.
     */
    private static void await(Object expected, Supplier<Object> actual) throws InterruptedException {
        for (long end = System.nanoTime() + 90_000_000_000L; System.nanoTime() < end && !expected.equals(actual.get()); ) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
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

    /**
     * The USB cable to the trip unit: the connection that the module claims is the one the unit
     * answers on. Robolectric's pipes wake a waiting reader only once a second, so the cable
     * flushes what the unit sends, and the unit polls what the module sent, as a device's data
     * moves at once.
     */
    @Implements(UsbDeviceConnection.class)
    public static class UsbCable extends ShadowUsbDeviceConnection {
        static volatile UsbCable claimed;

        @Implementation
        @Override
        protected boolean claimInterface(UsbInterface itf, boolean force) {
            claimed = this;
            return super.claimInterface(itf, force);
        }

        void send(byte[] bytes) {
            writeIncomingData(bytes);
            Object request = ReflectionHelpers.getField(ReflectionHelpers.getField(this, "dataListener"), "this$0");
            try {
                ReflectionHelpers.<PipedOutputStream>getField(request, "incomingDataPipedOutputStream").flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Hands what the module sent to the unit, which joins the cable with the module's first bytes. */
        void plugInto(TripUnit unit) {
            Thread toUnit = new Thread(() -> {
                InputStream sent = getOutgoingDataStream();
                byte[] buffer = new byte[256];
                try {
                    while (sent.available() == 0) {
                        Thread.sleep(2);
                    }
                    unit.connect(this::send);
                    for (;;) {
                        int count = sent.available() > 0 ? sent.read(buffer) : 0;
                        if (count > 0) {
                            unit.receive(Arrays.copyOf(buffer, count));
                        } else {
                            Thread.sleep(2);
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    // the cable is unplugged
                }
            });
            toUnit.setDaemon(true);
            toUnit.start();
        }
    }

    /**
     * The host hands over a trip unit on the USB host; once the user allows the device, the
     * module opens its serial port and the dashboard shows what the unit sent.
     */
    @Test
    @Config(shadows = UsbCable.class)
    public void usbRunShowsTheTripUnitsValues() throws Exception {
        UsbDevice device = UsbSerialServiceTest.tripUnit("/dev/bus/usb/001/002");
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE))
                .addOrUpdateUsbDevice(device, true);
        TripUnit unit = TripUnit.breaker(new FrameSender(21, 35, false));
        start(ConnectionType.USB, DeviceType.MASTERPACT_MTZ, device);
        Activity dashboard = follow();
        assertTrue(dashboard instanceof BluetoothActivity_);

        // The system asks the user for the device, and the user allows it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.example.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        await(true, () -> UsbCable.claimed != null);
        UsbCable.claimed.plugInto(unit);
        await("Feeder 2", () -> String.valueOf(((BluetoothActivity_) dashboard).toolbar.getTitle()));
        show(dashboard, "dashboard-usb");
        tapTab(dashboard, 2);

        // Leaving the session hands the host the unit's nameplate.
        dashboard.onBackPressed();
        tapYes(dashboard);
        assertTrue(back().isFinishing());
        assertEquals("SN-42", host.deviceInfos.get(0).getSerialNumber());
        // The closed dashboard's ERMS line and protection settings no longer follow the unit's state.
        for (Object listener : ReflectionHelpers.<Set<?>>getField(StackManager.getPdmCdcService(), "listeners")) {
            assertFalse(listener instanceof ERMSVisibilityTextView || listener instanceof ProtectionSettingsFragment);
        }
        unit.stop();
    }

    /** The radio to the BLE trip unit: what the module writes reaches the unit. */
    @Implements(BluetoothGatt.class)
    public static class BleRadio extends ShadowBluetoothGatt {
        static volatile TripUnit unit;

        @Implementation
        @Override
        protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
            unit.receive(characteristic.getValue().clone());
            return super.writeCharacteristic(characteristic);
        }
    }

    private static BluetoothGattService gattService(String uuid, String characteristicUuid, int properties) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(characteristicUuid), properties, 0);
        characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        service.addCharacteristic(characteristic);
        return service;
    }

    /**
     * BLE from the host's call: the tag screen, the scan screen that lists the advertising trip
     * unit, then the dashboard once GATT is connected, the services discovered and the bond made,
     * with what the unit sent.
     */
    @Test
    @Config(shadows = BleRadio.class)
    public void bleRunThroughTheScanShowsTheTripUnitsValues() throws Exception {
        BluetoothManager bluetooth = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bluetooth.getAdapter()).setEnabled(true);
        BluetoothDevice device = bluetooth.getAdapter().getRemoteDevice("00:80:F4:12:34:56");
        shadowOf(device).setName("MTZ2 feeder");
        BleRadio.unit = TripUnit.breaker(new FrameProtocol(21));

        start(ConnectionType.BLE, DeviceType.MASTERPACT_MTZ, null);
        Activity tagScreen = follow();
        tagScreen.findViewById(ViewIds.btn_connect).performClick();
        Activity scan = follow();
        assertTrue(scan instanceof ScanActivity_);
        // The unit advertises: flags, the GAP service, the connection interval, then its name.
        byte[] name = "MTZ2 feeder".getBytes();
        byte[] advertisement = Arrays.copyOf(new byte[]{0x02, 0x01, 0x05, 0x03, 0x02, 0x00, 0x18, 0x05, 0x12, 0x06, 0x00, 0x06, 0x00,
                (byte) (name.length + 1), 0x09}, 15 + name.length);
        System.arraycopy(name, 0, advertisement, 15, name.length);
        await(true, () -> !shadowOf(bluetooth.getAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        for (ScanCallback callback : shadowOf(bluetooth.getAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(device, ScanRecord.parseFromBytes(advertisement), -60, 0));
        }
        // The list takes a found device half a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView devices = scan.findViewById(ViewIds.ble_recycler_view);
        await(true, () -> devices.getChildCount() > 0);
        devices.getChildAt(0).performClick();
        tapYes(scan);

        Activity dashboard = follow();
        assertTrue(dashboard instanceof BluetoothActivity_);
        // The radio: the unit offers its services, connects and bonds; its chunks come back as notifications.
        await(true, () -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService notifying = gattService("a0000400-0451-4000-b000-000000000001",
                "a0000401-0451-4000-b000-000000000001", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        BluetoothGattCharacteristic fromUnit = notifying.getCharacteristics().get(0);
        shadowOf(gatt).addDiscoverableService(notifying);
        shadowOf(gatt).addDiscoverableService(gattService("a0000500-0451-4000-b000-000000000001",
                "a0000501-0451-4000-b000-000000000001", BluetoothGattCharacteristic.PROPERTY_WRITE));
        shadowOf(gatt).allowCharacteristicNotification(fromUnit);
        BleRadio.unit.connect(chunk -> {
            fromUnit.setValue(chunk);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, fromUnit);
        });
        shadowOf(bluetooth).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        shadowOf(gatt).notifyConnection(device.getAddress());
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        await("Feeder 2", () -> String.valueOf(((BluetoothActivity_) dashboard).toolbar.getTitle()));
        show(dashboard, "dashboard-ble");
        // The scan screen stays below, live, and no dialog (such as a Bluetooth service error) stands over the dashboard.
        assertFalse(scan.isFinishing());
        assertTrue(dashboard.getFragmentManager().getFragments().stream().noneMatch(DialogFragment.class::isInstance));

        dashboard.onBackPressed();
        tapYes(dashboard);
        back().onBackPressed();
        back().findViewById(ViewIds.btn_back).performClick();
        assertTrue(back().isFinishing());
        assertEquals("SN-42", host.deviceInfos.get(0).getSerialNumber());
        BleRadio.unit.stop();
    }

    /** Without a connection type nothing is opened and the first screen stays. */
    @Test
    public void configWithoutConnectionTypeStaysOnTheFirstScreen() throws Exception {
        Activity bootStrap = start(null, DeviceType.MASTERPACT_MTZ, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(bootStrap.isFinishing());
    }
}
