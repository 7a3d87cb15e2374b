/*
 * Shows a full-screen popup that replaces the password held by an NfcCode handler, in two steps.
 * If the handler already holds a code, the user must first enter it, or the code computed from the
 * device serial number, before the new-password section appears. If it holds none, the dialog
 * opens straight on the new-password section. That step either takes an empty password (the "no
 * password" radio choice) or a four-character one typed twice. It stores the result as the
 * handler's pending code and starts NfcReadWriteActivity with it; the constructor wires every
 * listener and picks the first section, and show() displays it.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.nfc.PinGenerator;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.activities.NfcReadWriteActivity;
import com.welvibex.lanrotec.ui.utils.PatternInputFilter;
import com.welvibex.materialui.widget.SEEditText;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.partner.mnb.launcher.nfc.NfcCode;
import com.welvibex.pdm.cdc.tCdcDpl;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.res.strings.AnimResources;

public class ChangePasswordDialog {

    /**
     * Must be an NfcDashboardActivity, because startReadWriteActivity casts it to read the device
     * UUID.
     */
    public final Context context;
    public final ViewGroup parentView;
    public final PopupWindow popupWindow;
    public final NfcCode nfcController;
    public final View currentPasswordLayout;
    public final SEEditText currentPasswordEdit;
    public final View wrongPasswordView;
    public final View newPasswordLayout;
    public final RadioGroup passwordRadioGroup;
    public final View newPasswordTitle;
    public final SEEditText newPasswordEdit;
    public final SEEditText confirmPasswordEdit;
    public final SETextView invalidPasswordText;

    public ChangePasswordDialog(Context context, ViewGroup parentView, NfcCode nfcHandler) {
        this.context = context;
        this.parentView = parentView;
        this.nfcController = nfcHandler;

        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(LayoutRes.dialog_change_password, this.parentView, false);
        // The final true makes the popup focusable, which the edit texts need in order to receive
        // keyboard input; MATCH_PARENT lets it cover the whole screen area.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(AnimResources.anim_popup_dialog);
        popupWindow.getContentView().setFocusable(true);
        popupWindow.getContentView().setFocusableInTouchMode(true);
        // Asks for the soft keyboard whenever the popup's window gains focus, so the focused field
        // can be typed into at once.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        currentPasswordLayout = popupView.findViewById(ViewIds.current_password_layout);
        currentPasswordEdit = popupView.findViewById(ViewIds.current_password_edit_text);
        wrongPasswordView = popupView.findViewById(ViewIds.wrong_password);
        newPasswordLayout = popupView.findViewById(ViewIds.new_password_layout);
        passwordRadioGroup = popupView.findViewById(ViewIds.radio_group);
        newPasswordTitle = popupView.findViewById(ViewIds.new_password_title);
        newPasswordEdit = popupView.findViewById(ViewIds.new_password_edit_text);
        confirmPasswordEdit = popupView.findViewById(ViewIds.confirm_password_edit_text);
        invalidPasswordText = popupView.findViewById(ViewIds.invalid_password);
        ImageView backButton = popupView.findViewById(ViewIds.back_button);

        String PATTERN = "^[a-zA-Z0-9]{1,4}$"; // one to four letters or digits
        // Each field gets its own filter instance built from the same pattern.
        currentPasswordEdit.setFilters(new InputFilter[]{new PatternInputFilter(PATTERN)});
        newPasswordEdit.setFilters(new InputFilter[]{new PatternInputFilter(PATTERN)});
        confirmPasswordEdit.setFilters(new InputFilter[]{new PatternInputFilter(PATTERN)});

        View submitCurrentPasswordButton = popupView.findViewById(ViewIds.submit_current_password);
        submitCurrentPasswordButton.setOnClickListener(this::onSubmitCurrentPassword);

        View submitNewPasswordButton = popupView.findViewById(ViewIds.submit_new_password);
        submitNewPasswordButton.setOnClickListener(this::onSubmitNewPassword);

        passwordRadioGroup.setOnCheckedChangeListener(this::onPasswordModeChecked);
        backButton.setOnClickListener(this::onBackClick);

        // An empty stored code means no password is set, so the verification step is skipped;
        // getCode() must not return null here, since isEmpty() is called on it.
        if (nfcController.getCode().isEmpty()) {
            currentPasswordLayout.setVisibility(View.GONE);
            newPasswordLayout.setVisibility(View.VISIBLE);
            newPasswordEdit.requestFocus();
        } else {
            currentPasswordLayout.setVisibility(View.VISIBLE);
            newPasswordLayout.setVisibility(View.GONE);
            currentPasswordEdit.requestFocus();
        }
    }

    private void startReadWriteActivity(String code) {
        // The popup is dismissed and the pending code is set on the handler before the activity
        // starts, so the handler already holds the code when the new screen opens; an empty code
        // means "no password".
        dismissPopup();
        nfcController.setPendingCode(code);
        Intent intent = new Intent(context, NfcReadWriteActivity.class);
        // Throws ClassCastException if the dialog was built with any other kind of context.
        NfcDashboardActivity activityContext = (NfcDashboardActivity) context;
        intent.putExtra("key_uuid", activityContext.getDeviceUuid());
        intent.putExtra("key_mode", 8);
        intent.putExtra("key_gambit_code", code);
        intent.putExtra("key_gambit_code", code);
        context.startActivity(intent);
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when there is no view or no input method service.
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // The code derived from the device serial number is accepted as well as the current password
    private boolean matchesSerialNumber(String input) {
        // With no identifier in the cache, only the stored code can pass checkCurrentPassword.
        CommonCache commonCache = CommonCache.getInstance();
        final tCdcDpl identifier = (tCdcDpl) commonCache.get(BreakerDataRefs.lphdPhyNam);
        if (identifier == null)
            return false;
        String serialNumber = identifier.getSerNum();
        String pin = PinGenerator.computeCode(serialNumber);
        // Exact, case-sensitive comparison, so "ab12" does not match a computed "AB12".
        return pin.equals(input);
    }

    /**
     * Radio ids other than the two handled leave the fields unchanged.
     */
    private void onPasswordModeChanged(int checkedId) {
        if (checkedId == ViewIds.radio_button_set_password) {
            newPasswordTitle.setVisibility(View.VISIBLE);
            newPasswordEdit.setVisibility(View.VISIBLE);
            confirmPasswordEdit.setVisibility(View.VISIBLE);
        } else if (checkedId == ViewIds.radio_button_set_no_password) {
            hideKeyboard(newPasswordEdit);
            // Clearing both fields means switching back to "set password" starts from empty fields
            // rather than earlier input.
            newPasswordEdit.setText("");
            confirmPasswordEdit.setText("");
            newPasswordTitle.setVisibility(View.GONE);
            newPasswordEdit.setVisibility(View.GONE);
            confirmPasswordEdit.setVisibility(View.GONE);
            invalidPasswordText.setVisibility(View.GONE);
        }
    }

    private void checkCurrentPassword() {
        String inputPassword = currentPasswordEdit.getText().toString();
        // Either match is enough. For example, with stored code "A1B2", typing "A1B2" passes even
        // if the serial-number code differs, and anything else must equal the serial-number code
        // to pass.
        if (!nfcController.getCode().equals(inputPassword) && !matchesSerialNumber(inputPassword)) {
            // The error stays visible until a correct entry moves on to the new-password section.
            wrongPasswordView.setVisibility(View.VISIBLE);
        } else {
            currentPasswordLayout.setVisibility(View.GONE);
            newPasswordLayout.setVisibility(View.VISIBLE);
            newPasswordEdit.requestFocus();
        }
    }

    private void submitNewPassword() {
        String newPassword;
        // The no-password choice submits an empty code at once, without length or confirmation
        // checks.
        if (passwordRadioGroup.getCheckedRadioButtonId() == ViewIds.radio_button_set_no_password) {
            newPassword = "";
            startReadWriteActivity(newPassword);
        } else {
            newPassword = newPasswordEdit.getText().toString();
            String confirmPassword = confirmPasswordEdit.getText().toString();
            // For example, "12" shows the length message and "1234" against a confirmation of
            // "1235" shows the mismatch message; in both cases the dialog stays open for another
            // try.
            if (newPassword.length() != 4) {
                hideKeyboard(newPasswordEdit);
                invalidPasswordText.setVisibility(View.VISIBLE);
                invalidPasswordText.setText(context.getString(StringRes.password_length));
                return;
            }
            if (!newPassword.equals(confirmPassword)) {
                hideKeyboard(newPasswordEdit);
                invalidPasswordText.setVisibility(View.VISIBLE);
                invalidPasswordText.setText(context.getString(StringRes.password_do_not_match));
                return;
            }
            startReadWriteActivity(newPassword);
        }
    }

    public void show() {
        // Centres the popup over the parent view with no offset.
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    private void onSubmitCurrentPassword(View view) {
        checkCurrentPassword();
    }

    private void onPasswordModeChecked(RadioGroup group, int checkedId) {
        onPasswordModeChanged(checkedId);
    }

    private void onSubmitNewPassword(View view) {
        submitNewPassword();
    }

    private void onBackClick(View view) {
        // Closes without touching the handler, so no pending code is set.
        dismissPopup();
    }
}
