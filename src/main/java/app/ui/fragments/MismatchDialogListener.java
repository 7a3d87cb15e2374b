/*
 * Handles the two answers to ConnectDeviceFragment's serial-mismatch dialog. Yes accepts the
 * device through the host's onDeviceReady. No disconnects the BluetoothActivity's communication
 * layer and finishes the activity. Both answers dismiss the dialog first and end by clearing the
 * fragment's dialogShown flag.
 */
package app.ui.fragments;

import app.activities.BluetoothActivity;

import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

public class MismatchDialogListener implements ButtonDialogFragment.ButtonDialogListener {
    public final ConnectDeviceFragment fragment;

    public MismatchDialogListener(ConnectDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onYes(ButtonDialogFragment dialog) {
        dialog.dismiss();
        ((ConnectDeviceFragment.ConnectDeviceCallbacks) fragment.getActivity()).onDeviceReady();
        ConnectDeviceFragment.setDialogShown(fragment, false);
    }

    @Override
    public void onNo(ButtonDialogFragment dialog) {
        dialog.dismiss();
        ((BluetoothActivity) fragment.getActivity()).getCommunicationLayer().disconnect();
        fragment.getActivity().finish();
        ConnectDeviceFragment.setDialogShown(fragment, false);
    }
}
