/*
 * Button-dialog listener for the breaker status screen: Yes marks the fragment's control dialog as
 * dismissed and then closes the dialog, while No has no action.
 */
package app.ui.fragments;

import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

public class DialogActionListener implements ButtonDialogFragment.ButtonDialogListener {
   public final BreakerStatusFragment fragment;

   public DialogActionListener(BreakerStatusFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onYes(ButtonDialogFragment dialog) {
      this.fragment.controlDialog.markDismissed();
      dialog.dismiss();
   }

   @Override
   public void onNo(ButtonDialogFragment dialog) {
   }
}
