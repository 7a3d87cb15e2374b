/*
 * Dialog callbacks for a BluetoothActivity: both buttons dismiss the dialog, and Yes also
 * refreshes the activity's view when the fragment in the BLE container is an OpenCloseFragment.
 */
package app.activities;

import app.res.ViewIds;
import app.ui.fragments.OpenCloseFragment;

import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

public class BleContainerDialogListener implements ButtonDialogFragment.ButtonDialogListener {

    public final BluetoothActivity activity;

    public BleContainerDialogListener(BluetoothActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onYes(ButtonDialogFragment dialogFragment) {
        dialogFragment.dismiss();
        // A null or different fragment fails the instanceof check, so there is no refresh.
        if (activity.fragmentManager.findFragmentById(ViewIds.ble_container) instanceof OpenCloseFragment) {
            activity.refreshView();
        }
    }

    @Override
    public void onNo(ButtonDialogFragment dialogFragment) {
        dialogFragment.dismiss();
    }
}
