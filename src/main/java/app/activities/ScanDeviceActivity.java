/*
 * Device scan screen that handles airplane mode, location permission and a bound communication
 * service. onCreate registers an airplane-mode receiver and reads the TEST_AUTOMATION config
 * value. When that value is not "1", the screen asks for storage permission at creation and
 * schedules a location-permission check one second after each resume. The resumed flag, set in
 * onResume and cleared in onPause, gates both the airplane dialog and the delayed check, so they
 * act only while the screen is in the foreground. bindBleService stores the communication layer
 * when the service connects and clears it on disconnect; getCommunicationLayer hands it to
 * callers, and onDestroy unbinds and releases it.
 */
package app.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import analytics.AnalyticsTracker;

import app.ble.listeners.ConnectionProvider;
import app.ui.fragments.DeviceScanFragment;

import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bluetoothle.communication.CommunicationLayer;
import com.welvibex.communication.bluetoothle.communication.ServiceBinder;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.lanrotec.ui.utils.helper.PermissionManager;
import com.welvibex.ui.utils.ConfigLoader;
import com.welvibex.ui.utils.HelpClearDataPopup;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

import java.util.Properties;

@SuppressWarnings("deprecation")
public class ScanDeviceActivity extends BaseActivity implements ConnectionProvider {

    public static final String TAG = ScanDeviceActivity.class.getSimpleName();
    /**
     * Matches airplane-mode broadcasts; the receiver is registered with this filter in onCreate
     * and unregistered in onDestroy.
     */
    public IntentFilter airplaneModeFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);

    /**
     * True only between onResume and onPause; while it is false, broadcasts and the delayed
     * permission check do nothing.
     */
    public boolean resumed = false;
    /**
     * Keeps repeated airplane broadcasts from stacking dialogs; either dialog button clears it
     * again.
     */
    public boolean airplaneDialogShown = false;

    public final BroadcastReceiver airplaneModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's "state" extra is true when airplane mode was switched on; a missing
            // extra counts as off.
            boolean state = intent.getBooleanExtra("state", false);
            if (state && resumed) {
                showAirplaneModeDialog();
            }
        }
    };
    public ServiceConnection serviceConnection;
    public CommunicationLayer bleService;
    public boolean automationMode;
    public HelpClearDataPopup permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // keep the soft keyboard hidden
        // Sends the launching intent through onNewIntent so it takes the same path as intents
        // delivered later.
        onNewIntent(getIntent());

        registerReceiver(airplaneModeReceiver, airplaneModeFilter);

        // initialize permission
        String propertiesFilename = ConfigLoader.getPropertiesFileName(this);
        Properties properties = ConfigLoader.loadConfig(getApplicationContext(), propertiesFilename);
        // The comparison is trimmed, so a value of " 1 " enables automation mode, while a missing
        // property yields "" and leaves it off.
        automationMode = "1".equals(properties.getProperty("TEST_AUTOMATION", "").trim());
        if (!automationMode) {
            PermissionManager.getInstance().requestStoragePermissions(this);
        }
        AnalyticsTracker.getInstance().setCurrentScreen(this, "ScanDevice");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding comes first; the layer is released only when a connection had been
        // established.
        ServiceBinder.unbindNovaService(serviceConnection, this);

        if (null != bleService) {
            bleService.release();
            serviceConnection = null;
            bleService = null;
        }

        if (airplaneModeReceiver != null) {
            unregisterReceiver(airplaneModeReceiver);
        }
        serviceConnection = null;
        bleService = null;
        airplaneModeFilter = null;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so that a check or broadcast arriving during the pause is
        // ignored.
        resumed = false;
        super.onPause();

    }

    public void bindBleService() {
        // A rejected connection logs and closes the screen, a disconnect drops the stored layer,
        // and a successful connection stores the layer and calls setState(0) on it.
        serviceConnection = ServiceBinder.createConnection(this, new ServiceBinder.ConnectionListener() {
            @Override
            public void onConnectionRejected() {
                // bluetooth init failed
                Log.e(TAG, getString(StringRes.bluetooth_initialize_err));
                finish();
            }

            @Override
            public void onDisconnected() {
                // bluetooth service was disconnected
                bleService = null;
            }

            @Override
            public void onConnected(CommunicationLayer communicationLayer) {
                // bluetooth service init complete
                bleService = communicationLayer;
                bleService.setState(0);
            }
        });
        ServiceBinder.bindNovaService(serviceConnection, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared cache is emptied on every resume, including the first one after onCreate.
        CommonCache.getInstance().clear();
        resumed = true;
        if (!automationMode) {
            // Display permission popup after some delay so that the screen is inflated.
            requestLocationPermissionDelayed();
        }
        AnalyticsTracker.getInstance().setCurrentScreen(this, "ScanDevice");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());

    }

    /**
     * Requests the location permission after a short delay.
     */
    public final void requestLocationPermissionDelayed() {
        // Display permission popup after some delay so that the screen is inflated.
        Handler handler = new Handler();
        // The Handler uses the looper of the thread calling onResume. If the screen is paused
        // within the 1000 ms, requestLocationPermission sees resumed as false and does nothing.
        handler.postDelayed(this::requestLocationPermission, 1000L);
    }

    /**
     * This method handles the related actions when user gives or denies permission for {@link Manifest.permission#ACCESS_FINE_LOCATION}
     */
    private void requestLocationPermission() {
        // Nothing happens once the device is bonded.
        if (resumed && !AppState.getInstance().isBonded()) {
            ViewGroup parentLayout = (ViewGroup) findViewById(android.R.id.content);
            // The first child of the content view is the inflated layout root, and the help popup
            // is attached to it.
            ViewGroup permissionLayout = (ViewGroup) parentLayout.getChildAt(0);
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                // When the system says a rationale should be shown, fine and coarse location are
                // requested with code 100. Otherwise, such as on the first request or after the
                // user chose not to be asked again, the custom help popup is shown instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                            100);
                } else {
                    if (permissionHelper == null) {
                        // Created once and reused on later checks.
                        permissionHelper = new HelpClearDataPopup(this, permissionLayout);
                    }
                    permissionHelper.show();
                }
            } else {
                // With permission granted, Bluetooth and GPS are checked and enabled through
                // OneAppUtils.
                OneAppUtils.ensureBluetoothEnabled(this, true);
                OneAppUtils.ensureGpsEnabled(this, true);
            }
        }
    }

    /**
     * This method shows airplane mode dialog.
     */
    public void showAirplaneModeDialog() {
        if (!airplaneDialogShown) {
            // Yes opens the system settings screen; No closes every activity in the task through
            // finishAffinity.
            final ButtonDialogFragment dialogFragment = ButtonDialogFragment.createWithNoAndYes(getString(StringRes.exit),
                    getString(StringRes.settings), getString(StringRes.popup_aeroplane_mode_title),
                    getString(StringRes.popup_aeroplane_mode_msg), 2);
            dialogFragment.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                @Override
                public void onYes(ButtonDialogFragment dialogFragment) {
                    dialogFragment.dismiss();
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                    airplaneDialogShown = false;
                }

                @Override
                public void onNo(ButtonDialogFragment dialogFragment) {
                    dialogFragment.dismiss();
                    finishAffinity();
                    airplaneDialogShown = false;
                }
            });
            dialogFragment.show(getFragmentManager(),
                    "");
            // Set after show, so any airplane broadcast while the dialog is up is ignored.
            airplaneDialogShown = true;
        }
    }

    @Override
    public CommunicationLayer getCommunicationLayer() {
        // Null before the service connects, and after it disconnects or the screen is destroyed.
        return bleService;
    }

    public void showScanFragment() {
        // commit() throws IllegalStateException once the activity state has been saved; in that
        // case the exception is logged and the fragment is not shown.
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            DeviceScanFragment fragment = new DeviceScanFragment();
            transaction.replace(ViewIds.main_container, fragment, "scanFragment");
            transaction.commit();
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
