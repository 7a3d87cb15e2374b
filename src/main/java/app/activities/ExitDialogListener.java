/*
 * Exit confirmation for a BluetoothActivity: No only dismisses the dialog, while Yes dismisses it,
 * marks the activity as disconnecting, sends the location action, cancels asset updates, releases
 * the Bluetooth connection and then finishes the activity.
 */
package app.activities;

import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

public class ExitDialogListener implements ButtonDialogFragment.ButtonDialogListener {

    public final BluetoothActivity activity;

    public ExitDialogListener(BluetoothActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onYes(ButtonDialogFragment dialogFragment) {
        dialogFragment.dismiss();
        BluetoothActivity.setDisconnecting(activity, true);
        BluetoothActivity.sendLocationAction(activity);
        BluetoothActivity.cancelAssetUpdates(activity);
        activity.bluetoothConnection.release();
        activity.finish();
    }

    @Override
    public void onNo(ButtonDialogFragment dialogFragment) {
        dialogFragment.dismiss();
    }
}
