/*
 * Answers the NFC prompt dialog, dismissing it on either button; yes opens the system NFC
 * settings, while no goes back when the fragment's mode is 1 and finishes the host activity
 * otherwise.
 */
package app.ui.fragments;

import android.content.Intent;

import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

public class NfcDialogListener implements ButtonDialogFragment.ButtonDialogListener {
	public final NfcFragment.NfcStateReceiver parent;

	public NfcDialogListener(final NfcFragment.NfcStateReceiver parent) {
		this.parent = parent;
	}

	@Override
	public void onYes(ButtonDialogFragment dialog) {
		dialog.dismiss();
		parent.fragment.startActivity(new Intent(android.provider.Settings.ACTION_NFC_SETTINGS));
	}

	@Override
	public void onNo(ButtonDialogFragment dialog) {
		dialog.dismiss();
		if (parent.fragment.mode == 1) {
			parent.fragment.hostActivity.onBackPressed();
		} else {
			parent.fragment.hostActivity.finish();
		}
	}
}
