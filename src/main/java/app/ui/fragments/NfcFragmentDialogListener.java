/*
 * Answers the yes and no buttons of a dialog raised for an NfcFragment. Both buttons dismiss the
 * dialog first. Yes opens the system NFC settings screen. No leaves the screen: it presses back in
 * the host when the fragment's mode is 1, and otherwise finishes the host activity.
 */
package app.ui.fragments;

import android.content.Intent;
import android.provider.Settings;

import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

public class NfcFragmentDialogListener implements ButtonDialogFragment.ButtonDialogListener {
   public final NfcFragment fragment;

   public NfcFragmentDialogListener(NfcFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onYes(ButtonDialogFragment dialog) {
      dialog.dismiss();
      this.fragment.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
   }

   @Override
   public void onNo(ButtonDialogFragment dialog) {
      dialog.dismiss();
      NfcFragment nfc = this.fragment;
      if (nfc.mode == 1) {
         nfc.hostActivity.onBackPressed();
      } else {
    	  nfc.hostActivity.finish();
      }
   }
}
