package app.ui.fragments;

import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

public class DialogActionListener implements ButtonDialogFragment.ButtonDialogListener {
   public final BreakerFragment2 fragment;

   public DialogActionListener(BreakerFragment2 fragment) {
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
