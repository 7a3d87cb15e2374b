/*
 * Drives BootStrapActivity the way a host app does: a plain Activity registers a TrackRequest
 * callback and a TrackResponse config with TrackingManager, and the intent that this starts is
 * built into BootStrapActivity. Each test then reads the next screen BootStrapActivity starts, or
 * its finishing state and toast, to check routing by device type and connection type. The last
 * test checks that device details reach the host callback on resume. AppState and the
 * "NovaBuddyPrefs" preferences are shared state that the tests set between steps, and other
 * activity tests reuse startFromHost to reach the screen that BootStrapActivity opens.
 */
package com.welvibex.lanrotec.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import analytics.api.FirebaseAnalyticsService;
import app.analytics.AnalyticsManager;
import app.res.TrackingManager;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bean.ConnectionType;
import com.welvibex.communication.bean.DeviceDomain;
import com.welvibex.communication.bean.DeviceType;
import com.welvibex.communication.bean.EnvironmentType;

import core.shared.base.model.DeviceInfo;
import lanrotec.config.TrackResponse;
import lanrotec.config.UserProfile;
import lanrotec.listener.TrackRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host starts the module through TrackingManager (LanroTecManager.startSession); the intent opens
 * BootStrapActivity, which routes by connection type.
 */
@RunWith(RobolectricTestRunner.class)
public class BootStrapActivityTest {

    /**
     * Filled only by the host callback's setDeviceInfo; each test gets a new instance, so the list
     * starts empty.
     */
    private final List<DeviceInfo> received = new ArrayList<>();

    /**
     * Package-private so other activity tests can reuse it; register must return true and must
     * have started BootStrapActivity itself, or the test fails here.
     */
    ActivityController<BootStrapActivity> startFromHost(DeviceType type, ConnectionType connection) {
        // The host app starts the session from one of its own screens.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // Of the host callbacks, only setDeviceInfo records anything, which lets the return test
        // count the hand-overs.
        TrackRequest host = new TrackRequest() {
            public void onSessionEnd() { }
            public void setDeviceInfo(DeviceInfo deviceInfo) { received.add(deviceInfo); }
            public void refreshToken() { }
        };
        // The host has its analytics module up before it starts a session.
        AnalyticsManager.Companion.initialize(app, new FirebaseAnalyticsService(app)).activate();
        TrackingManager.initialize(app);
        // The host's own activity is the context, so the launch intent lands in that activity's
        // shadow queue, where the next line reads it.
        assertTrue(TrackingManager.register(app, host, config(type, connection)));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(BootStrapActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume, so the routing has already happened when the caller
        // reads the next started activity.
        return Robolectric.buildActivity(BootStrapActivity.class, launch).setup();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so null means the activity started
     * nothing.
     */
    private static Intent next(ActivityController<BootStrapActivity> c) {
        return shadowOf(c.get()).getNextStartedActivity();
    }

    @Test
    public void nfcRoutesByDeviceType() {
        Intent mtz = next(startFromHost(DeviceType.MASTERPACT_MTZ, ConnectionType.NFC));
        assertEquals(NfcReadWriteActivity.class.getName(), mtz.getComponent().getClassName());
        // AppState is a singleton, so this checks the domain set by the latest start.
        assertEquals(DeviceDomain.ELECTRICAL_DISTRIBUTION, AppState.getInstance().getDeviceDomain());

        Intent gv4 = next(startFromHost(DeviceType.TESYS_GV4, ConnectionType.NFC));
        assertEquals(HomeActivity.class.getName(), gv4.getComponent().getClassName());
        assertEquals(DeviceDomain.MOTOR_PROTECTION, AppState.getInstance().getDeviceDomain());

        // A host that names no device type gets no screen, and the module stays open.
        ActivityController<BootStrapActivity> none = startFromHost(null, ConnectionType.NFC);
        assertNull(next(none));
        // Not finishing shows the module stays open when no device type is given.
        assertFalse(none.get().isFinishing());
    }

    @Test
    public void bleOpensTheTagScreenUntilItIsDismissed() {
        Intent first = next(startFromHost(DeviceType.MASTERPACT_MTZ, ConnectionType.BLE));
        assertEquals(BluetoothTagScreenActivity_.class.getName(), first.getComponent().getClassName());

        // apply updates the in-memory preferences at once, so the very next start already sees the
        // flag as false and routes to scanning.
        RuntimeEnvironment.getApplication().getSharedPreferences("NovaBuddyPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("ShowBluetoothTagActivity", false).apply();
        Intent second = next(startFromHost(DeviceType.MASTERPACT_MTZ, ConnectionType.BLE));
        assertEquals(ScanActivity_.class.getName(), second.getComponent().getClassName());
    }

    @Test
    public void usbWithoutDeviceIsRefused() {
        // The config's getUsbDevice returns null, so a USB start has no device to use.
        ActivityController<BootStrapActivity> c = startFromHost(DeviceType.MASTERPACT_MTZ, ConnectionType.USB);
        assertNull(next(c));
        assertTrue(c.get().isFinishing());
        // Refused means no screen is started, the activity finishes, and this toast is shown.
        assertEquals("USB device not recognized", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returningHandsTheDeviceToTheHost() {
        ActivityController<BootStrapActivity> c = startFromHost(DeviceType.MASTERPACT_MTZ, ConnectionType.NFC);
        // The dashboard publishes the name plate and asks for the details on return.
        Map<String, String> attributes = new HashMap<>();
        attributes.put("serial_number", "SN-7");
        attributes.put("DEVICE_NAME", "MTZ2");
        // AppState is a singleton, so these attributes are what the activity reads on its next
        // resume.
        AppState.getInstance().setAttributes(attributes);
        c.get().getSharedPreferences("NovaBuddyPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("send_device_detail", true).apply();
        // pause then resume runs onResume again, now with send_device_detail set to true.
        c.pause().resume();

        // Exactly one hand-over: the resume during setup, before the flag was set, sent nothing.
        assertEquals(1, received.size());
        assertEquals("SN-7", received.get(0).getSerialNumber());
        assertEquals("MTZ2", received.get(0).getDeviceName());
        // After handing the device over, the activity finishes, returning to the host.
        assertTrue(c.get().isFinishing());
    }

    /**
     * Only the device type and connection type vary; the token, ids, name plate and Bluetooth
     * fields are fixed, and the environment type and USB device are null.
     */
    private static TrackResponse config(DeviceType type, ConnectionType connection) {
        return new TrackResponse() {
            public String getAccessToken() { return "token"; }
            public String getDeviceId() { return "device"; }
            public String getCommercialReference() { return "LV123"; }
            public String getSerialNumber() { return "SN-7"; }
            public String getDeviceName() { return "MTZ2"; }
            public DeviceType getDeviceType() { return type; }
            public ConnectionType getConnectionType() { return connection; }
            public EnvironmentType getEnvironmentType() { return null; }
            public String getBluetoothAddress() { return "00:11:22:33:44:55"; }
            public String getBluetoothStatus() { return "3"; }
            public UsbDevice getUsbDevice() { return null; }
            public UserProfile getUserProfile() { return profile(); }
        };
    }

    /**
     * Names, user id and language are set; city, company, persona and segment are null.
     */
    private static UserProfile profile() {
        return new UserProfile() {
            public String getFirstName() { return "Ada"; }
            public String getLastName() { return "L"; }
            public String getEmailId() { return "ada@example.org"; }
            public String getUserId() { return "u1"; }
            public String getUserCity() { return null; }
            public String getUserCompany() { return null; }
            public String getUserPersona() { return null; }
            public String getUserSegment() { return null; }
            public String getPreferredLanguage() { return "en"; }
        };
    }
}
