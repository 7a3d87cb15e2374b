/*
 * Acts as a launch trampoline. onCreate copies the launching intent's extras (environment, device
 * type, user profile, device identity and connection type) into shared preferences and the
 * AppState singleton. It then routes to a BLE, NFC, USB or demo flow that starts the next
 * activity. It also registers a connectivity receiver and a local asset receiver for its lifetime
 * and sets analytics user properties. onCreate writes the "send_device_detail" flag as false.
 * onResume reads that flag and either hands device details to LanroTecManager and finishes, or
 * finishes once the activity has been paused and resumed.
 */
package com.welvibex.lanrotec.ui.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lanrotec.manager.LanroTecManager;
import app.activities.BaseActivity;

import com.welvibex.assettracking.receivers.AssetReceiver;
import com.welvibex.assettracking.receivers.ConnectionReceiver;
import com.welvibex.communication.bean.AppLaunchMode;
import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bean.ConnectionType;
import com.welvibex.communication.bean.DeviceDomain;
import com.welvibex.communication.bean.DeviceType;
import com.welvibex.communication.bean.EnvironmentType;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.ui.utils.AppUtils;
import com.welvibex.ui.utils.DigitalModuleManager;

import analytics.AnalyticsTracker;
import core.shared.base.R;
import core.shared.base.model.DeviceInfo;
import app.bootstrap.StackManager;

import java.util.HashMap;
import java.util.Map;

public class BootStrapActivity extends BaseActivity {

    /**
     * USB device from the "usb_device" extra. It is read before routing so connectViaUsb can
     * forward it, or show a toast and finish when it is null.
     */
    public UsbDevice device = null;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferences_editor;
    /**
     * Cached AppState singleton. The connect methods, setCommunicating, sendDeviceDetail and
     * onDestroy all read or write it.
     */
    public AppState communicationManager;
    /**
     * Derived from the device type in onCreate. It stays null for any type other than the two
     * handled there.
     */
    public DeviceDomain deviceDomain = null;

    public ConnectionReceiver connectionReceiver;
    /**
     * Set in onPause, so onResume can tell a return to this activity from its first resume.
     */
    public Boolean isPause = false;
    public AssetReceiver assetReceiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bootstrap);

        communicationManager = AppState.getInstance();

        final Intent intent = getIntent();
        // All setup, including receiver registration, happens only inside this branch. onDestroy
        // null-checks both receivers, so it copes when they were never created.
        if (intent != null) {
            EnvironmentType environmentType = (EnvironmentType) intent.getSerializableExtra("environment_type");
            final SharedPreferences emailPrefs = getApplicationContext().getSharedPreferences("NovaBuddyPrefsEmailId", MODE_PRIVATE);
            final SharedPreferences.Editor emailEditor = emailPrefs.edit();

            // Only a non-null environment type is stored. apply() still runs and commits nothing
            // new otherwise.
            if (environmentType != null) {
                emailEditor.putString("environment_type", environmentType.getEnvironmentType());
            }
            emailEditor.apply();

            DeviceType deviceType = (DeviceType) intent.getSerializableExtra("device_type");

            if (deviceType != null) {
                AppState.getInstance().setDeviceType(deviceType);

                // Only two device types map to a domain. Any other type leaves deviceDomain null,
                // so connectViaNfc returns without navigating and the analytics block takes its
                // else branch.
                if (deviceType.equals(DeviceType.MASTERPACT_MTZ)) {
                    deviceDomain = DeviceDomain.ELECTRICAL_DISTRIBUTION;
                    AppState.getInstance().setDeviceDomain(deviceDomain);
                } else if (deviceType.equals(DeviceType.TESYS_GV4)) {
                    deviceDomain = DeviceDomain.MOTOR_PROTECTION;
                    AppState.getInstance().setDeviceDomain(deviceDomain);
                }
            }

            // The launch mode is fixed to EPDO_MODE whatever the connection type.
            communicationManager.setLaunchMode(AppLaunchMode.EPDO_MODE);

            // Absent extras are stored as null values. sendDeviceDetail later reads the same key
            // names from AppState's attributes map, not from this extra-info map.
            final Map<String, String> extraInfo = new HashMap<>();
            extraInfo.put("DEVICE_NAME", intent.getStringExtra("DEVICE_NAME"));
            extraInfo.put("serial_number", intent.getStringExtra("serial_number"));
            extraInfo.put("commercial_reference_number", intent.getStringExtra("commercial_reference_number"));
            extraInfo.put("bluetooth_address", intent.getStringExtra("bluetooth_address"));
            extraInfo.put("BLUETOOTH_STATUS", intent.getStringExtra("BLUETOOTH_STATUS"));

            AppState.getInstance().setExtraInfo(extraInfo);

            final SharedPreferences ePrefs = getApplicationContext().getSharedPreferences("NovaBuddyPrefsEmailId", MODE_PRIVATE);
            final SharedPreferences.Editor emaileditor = ePrefs.edit();

            // This cast needs the extra to be a HashMap of String to String. Profile fields are
            // copied under renamed keys into the same preferences file used above. Company, city,
            // persona and segment fall back to empty strings. The first five fields may be null,
            // which SharedPreferences treats as removing the key.
            HashMap<String, String> userAttributes = (HashMap<String, String>) intent.getSerializableExtra("user_profile");
            if (userAttributes != null) {
                emaileditor.putString("ShowRegistredEmailId", userAttributes.get("email_id"));
                emaileditor.putString("id", userAttributes.get("user_id"));
                emaileditor.putString("firstName", userAttributes.get("first_name"));
                emaileditor.putString("lastName", userAttributes.get("last_name"));
                emaileditor.putString("preferredLanguage", userAttributes.get("user_preferred_language"));

                emaileditor.putString("UserCompany", userAttributes.get("user_company") != null ? userAttributes.get("user_company") : "");
                emaileditor.putString("UserCity", userAttributes.get("user_city") != null ? userAttributes.get("user_city") : "");
                emaileditor.putString("UserPersona", userAttributes.get("user_persona") != null ? userAttributes.get("user_persona") : "");
                emaileditor.putString("UserSegment", userAttributes.get("user_segment") != null ? userAttributes.get("user_segment") : "");

                emaileditor.apply();
            }

            // Routing runs before the receivers below are registered. startActivity only queues
            // the launch, so the rest of onCreate still runs. A null connection type routes
            // nowhere, and any type other than BLE, NFC or USB starts demo mode.
            ConnectionType connectionType = (ConnectionType) intent.getSerializableExtra("connection_type");
            device = intent.getParcelableExtra("usb_device");

            if (connectionType != null) {
                if (connectionType.equals(ConnectionType.BLE)) {
                    connectViaBle();
                } else if (connectionType.equals(ConnectionType.NFC)) {
                    connectViaNfc();
                } else if (connectionType.equals(ConnectionType.USB)) {
                    connectViaUsb();
                } else {
                    startDemoMode();
                }
            }

            // Written before this activity's first onResume. That first resume therefore neither
            // sends details nor finishes, because isPause is still false.
            preferences = getSharedPreferences("NovaBuddyPrefs", MODE_PRIVATE);
            preferences_editor = preferences.edit();
            preferences_editor.putBoolean("send_device_detail", false).apply();

            // Registered with the platform for connectivity-change broadcasts and unregistered in
            // onDestroy.
            connectionReceiver = new ConnectionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionReceiver, intentFilter);

            // Registered only with the in-process LocalBroadcastManager for the three asset
            // actions. It hears only broadcasts sent through that same manager.
            assetReceiver = new AssetReceiver();
            IntentFilter assetIntentFilter = new IntentFilter();
            assetIntentFilter.addAction("ACTION_START_WITHOUT_ACTION");
            assetIntentFilter.addAction("ACTION_START_WITH_ACTION");
            assetIntentFilter.addAction("ACTION_SET_ASSET");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(assetReceiver, assetIntentFilter);

            if (AppUtils.isNetworkConnected(this)) {
                AnalyticsTracker.getInstance().setUserProperty("Internet", "Connected");
            } else {
                AnalyticsTracker.getInstance().setUserProperty("Internet", "NoInternet");
            }

            // Any domain other than electrical distribution, including null, takes the else branch
            // and reports a fixed "NFC" channel.
            if (deviceDomain != null && deviceDomain.equals(DeviceDomain.ELECTRICAL_DISTRIBUTION)) {
                AnalyticsTracker.getInstance().setUserProperty("Device", "Masterpact MTZ");
                AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
            } else {
                AnalyticsTracker.getInstance().setUserProperty("Device", "TeSys GV4");
                AnalyticsTracker.getInstance().setUserProperty("Channel", "NFC");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (connectionReceiver != null) unregisterReceiver(connectionReceiver);
        if (assetReceiver != null)
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(assetReceiver);

        // Clears the extra info and attributes held in AppState, so values from this launch do not
        // remain there after the activity is gone.
        communicationManager.setExtraInfo(null);
        communicationManager.setAttributes(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        preferences = getSharedPreferences("NovaBuddyPrefs", MODE_PRIVATE);

        // Defaults to true when the key is absent. True sends device details and finishes. False
        // finishes only after isPause has been set, so on the first resume the activity stays.
        boolean sandDeviceDetail = preferences.getBoolean("send_device_detail", true);

        if (sandDeviceDetail) {
            sendDeviceDetail();
        } else {
            if (isPause)
                finish();
        }
    }

    /**
     * Marks the session as not demo, not ready and not USB-communicating, then logs a connect
     * event. openNextScreen then picks the tag or scan screen.
     */
    public void connectViaBle() {
        setCommunicating(false);
        communicationManager.setDemoMode(false);
        communicationManager.setReady(false);
        AnalyticsTracker.getInstance().logEventWithParam("Communication", "connect", "");
        openNextScreen();
    }

    /**
     * Same path as connectViaBle, except setCommunicating(true) sets AppState's USB-ready flag and
     * a "demo_mode" event is logged.
     */
    public void startDemoMode() {
        communicationManager.setDemoMode(false);
        communicationManager.setReady(false);
        setCommunicating(true);
        AnalyticsTracker.getInstance().logEventWithParam("Communication", "demo_mode", "");
        openNextScreen();
    }

    /**
     * Unlike the other paths, this marks AppState ready before navigating.
     */
    public void connectViaNfc() {
        communicationManager.setDemoMode(false);
        communicationManager.setReady(true);
        setCommunicating(false);
        AnalyticsTracker.getInstance().logEventWithParam("Communication", "connect", "");

        Intent targetActivity = null;
        // The comparisons are called on the constants, so a null deviceDomain reaches the else
        // branch. That branch returns without starting anything or finishing this activity.
        if (DeviceDomain.ELECTRICAL_DISTRIBUTION.equals(deviceDomain)) {
            targetActivity = new Intent(BootStrapActivity.this, NfcReadWriteActivity.class);
        } else if (DeviceDomain.MOTOR_PROTECTION.equals(deviceDomain)) {
            targetActivity = new Intent(BootStrapActivity.this, HomeActivity.class);
        } else {
            return;
        }
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target in this task forward
        // and closes activities above it, instead of stacking a new copy.
        targetActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(targetActivity);
    }

    public void connectViaUsb() {
        // Resets the shared cache, the digital module manager and the module stack before any USB
        // session, whether or not a device was supplied.
        CommonCache.getInstance().clear();
        DigitalModuleManager.getInstance().initialize();
        StackManager.resetModules();

        communicationManager.setReady(false);
        setCommunicating(false);

        // With a device, the parcelable is forwarded to the Bluetooth activity under the "device"
        // extra. Without one, the user sees a toast and this activity finishes.
        if (device != null) {
            communicationManager.setDemoMode(true);
            AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());

            Intent targetActivity = new Intent(BootStrapActivity.this, BluetoothActivity_.class);
            targetActivity.putExtra("device", device);
            startActivity(targetActivity);
        } else {
            Toast.makeText(BootStrapActivity.this, getString(R.string.usb_device_not_recognized), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public final void openNextScreen() {
        Intent targetActivity;
        SharedPreferences appAnalyticsPreferences = getApplicationContext().getSharedPreferences("NovaBuddyPrefs", MODE_PRIVATE);
        // Defaults to true, so the Bluetooth tag screen opens until "ShowBluetoothTagActivity" is
        // stored as false; after that the scan activity opens.
        boolean showBluetoothScan = appAnalyticsPreferences.getBoolean("ShowBluetoothTagActivity", true);
        if (showBluetoothScan) {
            targetActivity = new Intent(BootStrapActivity.this, BluetoothTagScreenActivity_.class);
        } else {
            targetActivity = new Intent(BootStrapActivity.this, ScanActivity_.class);
        }
        targetActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(targetActivity);
    }

    /**
     * Builds a DeviceInfo from AppState's attributes, with each missing key giving null, and
     * passes it to LanroTecManager's listener. An exception thrown during that hand-off is logged,
     * not rethrown. Does nothing with device data when the attributes are null, but still resets
     * the font scale and finishes.
     */
    public void sendDeviceDetail() {

        if (communicationManager.getAttributes() != null) {
            Map<String, String> attributes = communicationManager.getAttributes();
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setCommercialReferenceNumber(attributes.get("commercial_reference_number"));
            deviceInfo.setBluetoothAddress(attributes.get("bluetooth_address"));
            deviceInfo.setSerialNumber(attributes.get("serial_number"));
            deviceInfo.setDeviceName(attributes.get("DEVICE_NAME"));
            deviceInfo.setBluetoothStatus(attributes.get("BLUETOOTH_STATUS"));
            deviceInfo.setProductId(attributes.get("PRODUCT_ID"));
            try {
                LanroTecManager.getInstance().listener.setDeviceInfo(deviceInfo);
            } catch (Exception e) {
                Log.e("BootStrapActivity", e.getMessage());
            }
        }

        // Reapply the system font scale before closing
        Configuration config = getResources().getConfiguration();
        config.fontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (wm != null) {
            // Refreshes metrics from the default display when the window service exists. Otherwise
            // the resources' current metrics are used as they are.
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        // Text density follows the font scale. For example, a scale of 1.3 on a density of 2.0
        // gives a scaledDensity of 2.6.
        metrics.scaledDensity = config.fontScale * metrics.density;
        // Applied to the base context's resources before finish(), so the restored scale is in
        // place as this activity closes.
        getBaseContext().getResources().updateConfiguration(config, metrics);
        finish();
    }

    /**
     * Sets only AppState's USB-ready flag to the given value.
     */
    public final void setCommunicating(boolean isCommunicating) {
        communicationManager.setUsbReady(isCommunicating);
    }

}
