/*
 * Closes the dialog on yes and does nothing on no; the ProtectionSettingsFragment argument is
 * ignored.
 */
package app.ui.fragments;

import com.welvibex.lanrotec.ui.fragments.ProtectionSettingsFragment;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

public class DismissDialogListener implements ButtonDialogFragment.ButtonDialogListener {
    public DismissDialogListener(ProtectionSettingsFragment protectionSettingsFragment) {
        //No op.
    }

    @Override
    public void onYes(ButtonDialogFragment buttonDialog) {
        buttonDialog.dismiss();
    }

    /**
     * The dialog stays open on no.
     */
    @Override
    public void onNo(ButtonDialogFragment buttonDialog) {
        //No op.
    }
}
