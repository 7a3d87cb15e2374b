/*
 * Registers a tracking session on a plain Robolectric activity. It checks that registration starts
 * BootStrapActivity with the connection type, serial number and user profile as extras. It also
 * checks that the access token and device id reach AppState's provider. Later, bindDevice replaces
 * the token, and calling refreshToken on the provider reaches the listener's refreshToken once.
 * initialize is called before register.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bean.ConnectionType;
import com.welvibex.communication.bean.DeviceType;
import com.welvibex.communication.bean.EnvironmentType;
import com.welvibex.lanrotec.ui.activities.BootStrapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import core.shared.base.model.DeviceInfo;
import lanrotec.config.TrackResponse;
import lanrotec.config.UserProfile;
import lanrotec.listener.TrackRequest;

@RunWith(RobolectricTestRunner.class)
public class TrackingManagerTest {

    @Test
    public void registeredSessionStartsTheModuleAndHandsTheHostsTokensToAssetTracking() {
        // A one-element array serves as a counter that the anonymous listener can change.
        int[] refreshRequests = new int[1];
        TrackRequest listener = new TrackRequest() {
            public void onSessionEnd() { }
            public void setDeviceInfo(DeviceInfo deviceInfo) { }
            public void refreshToken() { refreshRequests[0]++; }
        };
        // Each UserProfile method answers with its own name minus its first three characters, so a
        // method such as getEmailId returns "EmailId"; this shows which getter filled a profile
        // entry.
        UserProfile user = (UserProfile) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UserProfile.class}, (proxy, method, args) -> method.getName().substring(3));
        // Fixed session details: a demo connection, with a null Bluetooth address and a null USB
        // device.
        TrackResponse config = new TrackResponse() {
            public String getAccessToken() { return "access-1"; }
            public String getDeviceId() { return "device-1"; }
            public String getCommercialReference() { return "LV847052"; }
            public String getSerialNumber() { return "SN-9"; }
            public String getDeviceName() { return "MTZ2"; }
            public DeviceType getDeviceType() { return DeviceType.MASTERPACT_MTZ; }
            public ConnectionType getConnectionType() { return ConnectionType.DEMO; }
            public EnvironmentType getEnvironmentType() { return EnvironmentType.PRODUCTION; }
            public String getBluetoothAddress() { return null; }
            public String getBluetoothStatus() { return "off"; }
            public UsbDevice getUsbDevice() { return null; }
            public UserProfile getUserProfile() { return user; }
        };
        // setup() takes the activity through create, start and resume, so it can start other
        // activities.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        TrackingManager.initialize(host);
        assertTrue(TrackingManager.register(host, listener, config));

        // Registration starts BootStrapActivity from the host activity, which the shadow records.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BootStrapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ConnectionType.DEMO, started.getSerializableExtra("connection_type"));
        assertEquals("SN-9", started.getStringExtra("serial_number"));
        // The user profile travels as a serialized map, with the email under the key "email_id".
        assertEquals("EmailId", ((Map<?, ?>) started.getSerializableExtra("user_profile")).get("email_id"));
        assertEquals("access-1", AppState.getInstance().getProvider().getToken());
        assertEquals("device-1", AppState.getInstance().getProvider().getTokenId());

        // bindDevice swaps in a new access token on the same provider.
        TrackingManager.bindDevice(host, "access-2");
        assertEquals("access-2", AppState.getInstance().getProvider().getToken());
        // The provider forwards a token refresh to the registered listener, so the counter goes
        // from 0 to 1.
        AppState.getInstance().getProvider().refreshToken();
        assertEquals(1, refreshRequests[0]);
    }
}
