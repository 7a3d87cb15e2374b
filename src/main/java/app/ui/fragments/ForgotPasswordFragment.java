/*
 * Screen for regaining access to a device with a code. It shows a message that includes the device
 * serial, and on submit compares the typed text with PinGenerator.computeCode for that serial. A
 * match resets a stored integer preference keyed by the serial, clears the NFC handler's pending
 * code and swaps in an NfcFragment. A mismatch shows a toast. uuid and serial come from the
 * arguments in onCreate, the view is inflated in onCreateView, and onActivityCreated then wires
 * the controls, so it relies on dialogView already being set.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.bootstrap.BasicProtocolInitializer;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.communication.nfc.PinGenerator;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.lanrotec.ui.utils.PatternInputFilter;
import com.welvibex.materialui.widget.SETextInputEditText;

import java.util.Objects;

public class ForgotPasswordFragment extends Fragment {
   public View dialogView;
   public SETextInputEditText passwordInput;
   public FragmentActivity hostActivity;
   /**
    * Both values come from the arguments key_uuid and key_serial_number and stay null if the
    * fragment was created without arguments.
    */
   public String uuid;
   public String serialNumber;

   private void verifyPasswordAndReset(View v) {
      // Surrounding spaces are trimmed before the comparison.
      String pwd = passwordInput.getText().toString().trim();
      // Plain string equality, so case matters: "ab12" does not match "AB12".
      if (PinGenerator.computeCode(serialNumber).equals(pwd)) {
         // Stores 0 under the serial number itself as the preference key, so each device has its
         // own value.
         OneAppUtils.setIntPref(hostActivity, serialNumber, 0);
         BasicProtocolInitializer.nfcLauncher.getNfcHandler().setPendingCode("");
         // The new NfcFragment replaces whatever is in the common container. The transaction is
         // not added to the back stack, so Back does not return to this screen after a successful
         // reset.
         NfcFragment nfcFlow = NfcFragment.newInstance(8, uuid, "");
         FragmentTransaction fTransaction = hostActivity.getSupportFragmentManager().beginTransaction();
         fTransaction.replace(ViewIds.frag_common, nfcFlow);
         fTransaction.commit();
      } else {
         Toast.makeText(hostActivity, getString(StringRes.invalid_password), 1).show();
      }

   }

   private void onCancelClicked(View v) {
      // requireNonNull throws if the fragment is no longer attached. Cancel and Back both pop one
      // back-stack entry.
      if (Objects.requireNonNull(this.getActivity()).getSupportFragmentManager() != null) {
         this.getActivity().getSupportFragmentManager().popBackStack();
      }

   }

   private void onBackClicked(View v) {
      if (Objects.requireNonNull(this.getActivity()).getSupportFragmentManager() != null) {
         this.getActivity().getSupportFragmentManager().popBackStack();
      }

   }

   @Override
   public void onActivityCreated(Bundle b) {
      super.onActivityCreated(b);
      this.passwordInput = this.dialogView.findViewById(ViewIds.password_entry);
      TextView retrieveMessage = this.dialogView.findViewById(ViewIds.retrieve_message);
      TextView charactersLabel = this.dialogView.findViewById(ViewIds.character_between);
      Button submitButton = this.dialogView.findViewById(ViewIds.popup_input_reset);
      Button cancelButton = this.dialogView.findViewById(ViewIds.popup_input_cancel);
      ImageView backButton = this.dialogView.findViewById(ViewIds.dashboard_back_btn);
      // The localized message is a format string filled with the serial and then parsed as HTML.
      // LinkMovementMethod makes any links in it respond to taps.
      retrieveMessage.setText(Html.fromHtml(String.format(this.hostActivity.getString(StringRes.forget_password_message), this.serialNumber)));
      retrieveMessage.setMovementMethod(LinkMovementMethod.getInstance());
      // Fills the character-range label with "0" and "9".
      charactersLabel.setText(String.format(getString(StringRes.character_between), "0", "9"));
      backButton.setOnClickListener(v -> {
         onBackClicked(v);
      });
      submitButton.setOnClickListener(v -> {
         verifyPasswordAndReset(v);
      });
      cancelButton.setOnClickListener(v -> {
         onCancelClicked(v);
      });
      // The filter is given a pattern of one to four ASCII letters or digits, so "a9Z3" fits and
      // "a9Z3x" or "a-1" do not.
      passwordInput.setFilters(new InputFilter[]{new PatternInputFilter("^[a-zA-Z0-9]{1,4}$")});
   }

   @Override
   public void onCreate(Bundle b) {
      super.onCreate(b);
      // hostActivity is assigned here and again in onCreateView, so it tracks the current
      // activity.
      this.hostActivity = this.getActivity();
      this.hostActivity.getWindow().setSoftInputMode(32);
      if (this.getArguments() != null) {
         this.uuid = this.getArguments().getString("key_uuid");
         this.serialNumber = this.getArguments().getString("key_serial_number");
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
	   hostActivity = getActivity();
	   dialogView = inflater.inflate(LayoutRes.forgot_password_dialog, container, false);
	   return this.dialogView;
   }

}
