/*
 * Used by ConnectedDashboardFragment dialogs to remember a per-device "do not show again" choice
 * in the owner's prefs.
 */
package app.ui.fragments;

import android.content.SharedPreferences;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.ui.utils.dialog.IconDialogFragment;

/**
 * Stores the dialog's checked state in the owner's preferences, keyed by the current device
 * serial number plus the given suffix, then dismisses the dialog.
 */
public class SerialPrefsDialogListener implements IconDialogFragment.IconDialogListener {

    public final ConnectedDashboardFragment prefsOwner;

    public final String keySuffix;


    public SerialPrefsDialogListener(ConnectedDashboardFragment owner, String prefsKeySuffix) {
        this.prefsOwner = owner;
        this.keySuffix = prefsKeySuffix;
    }

    @Override
    public void onYes(IconDialogFragment fragment) {
        // Only a checked box is written, so the stored value is always true; an unchecked box
        // leaves any earlier entry unchanged.
        if (fragment.isDoNotShowAgainChecked()) {
            SharedPreferences.Editor editor = prefsOwner.prefs.edit();
            tCdcDpl dpl = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
            if (dpl != null && dpl.getSerNum() != null) {
                // Key example: serial "AB12" with suffix "_hint" gives "AB12_hint". With no device
                // record or serial nothing is stored, though the dialog still closes.
                editor.putBoolean(dpl.getSerNum() + keySuffix, fragment.isDoNotShowAgainChecked());
                editor.apply();

            }
        }
        fragment.dismiss();
    }

    /**
     * No does nothing here; the dialog is not dismissed by this listener.
     */
    @Override
    public void onNo(IconDialogFragment fragment) {
    }

}
