/*
 * Closes the dialog on yes and does nothing on no; the constructor ignores the host it is given.
 */
package app.ui.assistant;

import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

public class DialogDismissListener implements ButtonDialogFragment.ButtonDialogListener {

    public DialogDismissListener(BreakerOperateFragment host) {
    }

    @Override
    public void onYes(ButtonDialogFragment fragment) {
        fragment.dismiss();
    }

    @Override
    public void onNo(ButtonDialogFragment fragment) {

    }
}
