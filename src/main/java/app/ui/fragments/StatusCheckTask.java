/*
 * Runs once per scheduleStatusCheck post and reads the fragment's last Bluetooth status. Value 1
 * shows the bluetooth_disabled_text dialog and value 2 the wireless_not_applicable_text notice,
 * each unless the device's matching preference flag is set.
 */
package app.ui.fragments;

import app.res.R;

public class StatusCheckTask implements Runnable {
    public final ConnectedDashboardFragment fragment;

    public StatusCheckTask(ConnectedDashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Skips when the fragment is detached, no status was received, or its value is 0; values
        // other than 1 and 2 show nothing.
        if (fragment.getActivity() != null && fragment.bluetoothStatus != null
                && fragment.bluetoothStatus.getStVal() != 0) {
            if (fragment.bluetoothStatus.getStVal() == 1 && !fragment.isPreferenceSet("wireless_bluetooth")) {
                ConnectedDashboardFragment.showConfirmDialog(fragment, "",
                        fragment.getString(R.string.bluetooth_disabled_text), R.drawable.bluetooth, "wireless_bluetooth");
            } else if (fragment.bluetoothStatus.getStVal() == 2 && !fragment.isPreferenceSet("wireless_NA")) {
                String message = fragment.getString(R.string.wireless_not_applicable_text);
                ConnectedDashboardFragment.showConfirmDialog(fragment, fragment.getString(R.string.notice),
                        message, -1, "wireless_NA");
            }
        }
    }
}
