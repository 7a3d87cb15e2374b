/*
 * Screen whose display is controlled by a stored preference: onResume finishes the activity when
 * "ShowBluetoothTagActivity" is false, and setBluetoothTagShown writes that flag. The preference
 * editor lives from onCreate to onDestroy, so flag writes only work within that span.
 * openScanScreen starts the scan activity and passes on the first-fragment extra. Both onCreate
 * and onResume report the screen and the connection channel to analytics.
 */
package app.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import analytics.AnalyticsTracker;

import com.welvibex.communication.bean.AppState;
import com.welvibex.lanrotec.ui.activities.ScanActivity_;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;

public class BluetoothTagActivity extends BaseActivity {

    public SharedPreferences.Editor prefsEditor;
    public RelativeLayout container;

    public void setBluetoothTagShown(boolean value) {
        // The value is stored inverted: passing true writes false, so the next onResume finishes
        // this screen.
        prefsEditor.putBoolean("ShowBluetoothTagActivity", !value);
        prefsEditor.apply();
    }

    public void openScanScreen() {
        String firstFragmentName = getIntent().getStringExtra("bluetoothActivity.first_fragment");
        Intent firstActivityIntent = new Intent(BluetoothTagActivity.this, ScanActivity_.class);
        firstActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extra is forwarded only when the launching intent carried one.
        if (firstFragmentName != null) {
            firstActivityIntent.putExtra("bluetoothActivity.first_fragment", firstFragmentName);
        }
        startActivity(firstActivityIntent);

    }
    public void goBack() {
        onBackPressed();

    }

    public void showContainerIfConnected() {
        // This only ever makes the container visible; it does not hide it when USB is not ready.
        if (AppState.getInstance().isUsbReady()) {
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefsEditor = getApplicationContext().getSharedPreferences("NovaBuddyPrefs", 0).edit();
        AnalyticsTracker.getInstance().setCurrentScreen(this, "BluetoothTag");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        prefsEditor = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().setCurrentScreen(this, "BluetoothTag");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("NovaBuddyPrefs", 0);
        // A missing key defaults to true, so the screen stays open until false has been written.
        if (!prefs.getBoolean("ShowBluetoothTagActivity", true)) {
            finish();
        }
    }
}
