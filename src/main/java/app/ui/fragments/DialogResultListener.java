/*
 * Handles the result of a password popup shown over an NFC fragment, reaching that fragment
 * through the owner's fragment field. Submitting dismisses the popup and swaps a new NfcFragment
 * into the frag_common container. That fragment is built from the owner's mode, the stored tag,
 * the entered value and ul489. Foreground dispatch is then re-enabled. Cancelling finishes the
 * host activity instead. Both paths end by clearing popupView.
 */
package app.ui.fragments;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.res.ViewIds;
import app.ui.fragments.NfcFragment.TagResultRunnable;

import com.welvibex.lanrotec.ui.views.PasswordPopup.PasswordListener;

public class DialogResultListener implements PasswordListener {
        public final TagResultRunnable owner;
        public final String tag;

        public DialogResultListener(TagResultRunnable owner, String tag) {
          this.owner = owner;
          this.tag = tag;
        }

        @Override
        public void onSubmit(String value) {
          owner.fragment.popupView.dismiss();
          NfcFragment sf = NfcFragment.newInstance(
              owner.fragment.mode,
              tag,
              value,
              owner.fragment.ul489);
          FragmentTransaction ft = owner.fragment.hostActivity.getSupportFragmentManager().beginTransaction();
          ft.replace(ViewIds.frag_common, sf);
          ft.commit();
          owner.fragment.enableForegroundDispatch();
          owner.fragment.popupView = null;
        }

        @Override
        public void onCancel(View view) {
          owner.fragment.hostActivity.finish();
          owner.fragment.popupView = null;
        }
      }
