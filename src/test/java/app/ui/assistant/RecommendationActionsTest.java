/*
 * Robolectric tests for the two action buttons on the recommendation screen hosted by the NFC
 * dashboard. Each test opens the internal-failure recommendation through openInternalFailure,
 * clicks a button, and runs posted work with AssistantHosts.idle before checking which fragment
 * the activity shows. The first test sets the operation assistant module's value in
 * DigitalModuleManager and then sends the licence broadcast. The second test taps the Bluetooth
 * icon twice: once with nothing granted, and once after Robolectric shadows grant location and
 * turn on Bluetooth LE, GPS and the adapter.
 */
package app.ui.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.activities.ScanActivity_;
import com.welvibex.ui.utils.DigitalModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.ViewIds;

/**
 * The buttons every recommendation ends with: close the breaker through the operation assistant,
 * whose licence check stays in force, and restore power over Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendationActionsTest {

    /**
     * Builds the host, asks it to show a recommendation, then idles so the fragment transaction
     * has run before callers look up the recommendation's buttons.
     */
    private NfcDashboardActivity openInternalFailure() {
        NfcDashboardActivity activity = AssistantHosts.nfcDashboard();
        activity.showIfRecommendation();
        AssistantHosts.idle();
        return activity;
    }

    /** Without the operation assistant module the purchase popup shows; its licence arriving opens the assistant. */
    @Test
    public void closeBreakerWaitsForTheOperationAssistantLicence() {
        NfcDashboardActivity activity = openInternalFailure();
        activity.findViewById(ViewIds.close_breaker_btn).performClick();
        AssistantHosts.idle();
        TripAssistantFragment screen = (TripAssistantFragment) activity.currentFragment;
        assertTrue(screen.operationAssistant.isPopupShowing());

        // The module value is set before the broadcast goes out, so whatever the screen reads when
        // the broadcast arrives already holds 2.
        DigitalModuleManager.getInstance().setValue(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT, 2);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("schneider.android.digital.license"));
        AssistantHosts.idle();
        assertFalse(screen.operationAssistant.isPopupShowing());
        assertTrue(activity.currentFragment instanceof BreakerStateFragment_);
    }

    /** Restore power opens the Bluetooth connection screen, which asks for location before scanning. */
    @Test
    public void restorePowerScansOnceLocationBluetoothAndGpsAreOn() {
        NfcDashboardActivity activity = openInternalFailure();
        activity.findViewById(ViewIds.restore_power_btn).performClick();
        AssistantHosts.idle();
        assertTrue(activity.currentFragment instanceof BleConnectionFragment);
        BleConnectionFragment connection = (BleConnectionFragment) activity.currentFragment;

        // This first tap comes before any permission or feature is granted, so the Bluetooth
        // helper shows its popup instead of scanning; dismissing it clears the way for the second
        // tap.
        activity.findViewById(ViewIds.ble_icon).performClick();
        assertTrue(connection.bluetoothHelper.isPopupShowing());
        connection.bluetoothHelper.dismissPopup();

        // Permission, both system features, the enabled adapter and the enabled GPS provider are
        // all set before the second tap, because the scan is expected only once every one of them
        // is on.
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.findViewById(ViewIds.ble_icon).performClick();
        // getNextStartedActivity returns the intent the activity started, or null if none;
        // isFinishing then shows that the dashboard closed itself after starting the scan.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertNotNull(scan);
        assertEquals(ScanActivity_.class.getName(), scan.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
