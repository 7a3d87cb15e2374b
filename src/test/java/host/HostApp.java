/*
 * Plays the host side of the module. start sets up analytics and TrackingManager with the
 * application context, then registers this object together with a Config built from its arguments.
 * The module calls back through TrackRequest; those callbacks collect handed device infos and
 * count session ends in public fields that tests read. Config answers both the session and the
 * user-profile questions, mostly with fixed values, and returns itself as the profile.
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbDevice;

import analytics.api.FirebaseAnalyticsService;

import app.analytics.AnalyticsManager;
import app.res.TrackingManager;

import com.welvibex.communication.bean.ConnectionType;
import com.welvibex.communication.bean.DeviceType;
import com.welvibex.communication.bean.EnvironmentType;

import core.shared.base.model.DeviceInfo;
import lanrotec.config.TrackResponse;
import lanrotec.config.UserProfile;
import lanrotec.listener.TrackRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The example of the host app's part (the host is not part of this project): it brings up
 * analytics, starts a session through TrackingManager and records what the module hands back.
 */
public class HostApp implements TrackRequest {

    /**
     * Every DeviceInfo the module hands back, in arrival order; it stays empty for a session that
     * hands none, such as a demo.
     */
    public final List<DeviceInfo> deviceInfos = new ArrayList<>();
    /**
     * Counts onSessionEnd calls; nothing here resets it.
     */
    public int sessionEnds;

    /** Called from the host's own screen, which the module's first screen opens above. */
    public boolean start(Activity hostScreen, ConnectionType connectionType, DeviceType deviceType, UsbDevice usbDevice) {
        // Analytics and tracking get the application context, while register gets the host screen
        // itself.
        Context context = hostScreen.getApplicationContext();
        // Analytics is activated before TrackingManager is initialized and before register is
        // called.
        AnalyticsManager.Companion.initialize(context, new FirebaseAnalyticsService(context)).activate();
        TrackingManager.initialize(context);
        // Returns register's answer; StartRunTest expects true even when the connection type is
        // null.
        return TrackingManager.register(hostScreen, this, new Config(connectionType, deviceType, usbDevice));
    }

    @Override
    public void onSessionEnd() {
        sessionEnds++;
    }

    @Override
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        deviceInfos.add(deviceInfo);
    }

    /**
     * Refresh requests do nothing; getAccessToken keeps returning the same fixed token.
     */
    @Override
    public void refreshToken() {
    }

    /** The session config and the signed-in user that the host hands to the module. */
    static final class Config implements TrackResponse, UserProfile {
        /**
         * The three values given to start, returned unchanged by their getters; usbDevice is null
         * for the demo and BLE runs.
         */
        final ConnectionType connectionType;
        final DeviceType deviceType;
        final UsbDevice usbDevice;

        Config(ConnectionType connectionType, DeviceType deviceType, UsbDevice usbDevice) {
            this.connectionType = connectionType;
            this.deviceType = deviceType;
            this.usbDevice = usbDevice;
        }

        @Override public String getAccessToken() { return "host-token"; }
        @Override public String getDeviceId() { return "host-device"; }
        /**
         * The reference, serial, name and both Bluetooth getters return null.
         */
        @Override public String getCommercialReference() { return null; }
        @Override public String getSerialNumber() { return null; }
        @Override public String getDeviceName() { return null; }
        @Override public DeviceType getDeviceType() { return deviceType; }
        @Override public ConnectionType getConnectionType() { return connectionType; }
        /**
         * PRODUCTION for every session.
         */
        @Override public EnvironmentType getEnvironmentType() { return EnvironmentType.PRODUCTION; }
        @Override public String getBluetoothAddress() { return null; }
        @Override public String getBluetoothStatus() { return null; }
        @Override public UsbDevice getUsbDevice() { return usbDevice; }
        /**
         * Config is its own user profile, so one object answers both interfaces.
         */
        @Override public UserProfile getUserProfile() { return this; }
        @Override public String getFirstName() { return "Ada"; }
        @Override public String getLastName() { return "Host"; }
        @Override public String getEmailId() { return "ada@example.com"; }
        @Override public String getUserId() { return "user-1"; }
        @Override public String getUserCity() { return "Grenoble"; }
        @Override public String getUserCompany() { return "Host"; }
        @Override public String getUserPersona() { return "Electrician"; }
        @Override public String getUserSegment() { return "Field"; }
        @Override public String getPreferredLanguage() { return "en"; }
    }
}
