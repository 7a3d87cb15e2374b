package app.ui.fragments;

import android.content.Intent;

import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

public class NfcFragmentDialogListener implements ButtonDialogFragment.ButtonDialogListener {
   public final NfcFragment fragment;

   public NfcFragmentDialogListener(NfcFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onYes(ButtonDialogFragment dialog) {
      dialog.dismiss();
      this.fragment.startActivity(new Intent("android.settings.NFC_SETTINGS"));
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
