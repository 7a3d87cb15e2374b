/*
 * Confirm dialog for an NFC mapping: Yes dismisses and opens the dashboard for a result using the
 * stored key and the runnable's mapping; No only dismisses.
 */
package app.ui.fragments;

import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

public class ConfirmDialogListener implements ButtonDialogFragment.ButtonDialogListener {
    public final NfcFragment.NfcMappingRunnable callback;

    public final String key;

    public ConfirmDialogListener(NfcFragment.NfcMappingRunnable runnable, String key) {
        callback = runnable;
        this.key = key;
    }


    @Override
    public void onYes(ButtonDialogFragment fragment) {
        fragment.dismiss();
        callback.openDashboardForResult(key, callback.mapping);
    }

    @Override
    public void onNo(ButtonDialogFragment fragment) {
        fragment.dismiss();
    }
}
