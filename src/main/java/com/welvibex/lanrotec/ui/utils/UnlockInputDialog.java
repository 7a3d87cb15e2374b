/*
 * Shows a centred popup with a message, a text field and yes/no buttons, reporting input or
 * cancellation to an UnlockInputListener. The field's maximum length is derived from a string
 * stored in private shared preferences. Focus changes clear the error line and toggle the soft
 * keyboard. Yes passes the typed text on without closing, so the caller can report a failure
 * through setError, while No closes the popup before notifying.
 */
package com.welvibex.lanrotec.ui.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.welvibex.materialui.widget.SEFlatButton;
import com.welvibex.materialui.widget.SETextInputEditText;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;

public class UnlockInputDialog extends PopupDialogHelper {

    public final View anchorView;
    public final SEFlatButton noButton;
    public final SEFlatButton yesButton;
    public final TextView messageText;
    public final TextView errorText;
    public final SETextInputEditText inputField;

    public UnlockInputDialog(Context context,
                             View anchorView,
                             boolean showLoader,
                             String message,
                             String fieldHint,
                             String yesLabel,
                             String noLabel,
                             final UnlockInputListener dialogListener) {


        this.anchorView = anchorView;

        View view = LayoutInflater.from(context).inflate(LayoutRes.popup_force_erms_unlock, null);

        LinearLayout loaderLayout = view.findViewById(ViewIds.loader);

        messageText = view.findViewById(ViewIds.popup_input_text);
        messageText.setText(message);

        errorText = view.findViewById(ViewIds.error_message);

        yesButton = view.findViewById(ViewIds.popup_input_yes);
        yesButton.setText(yesLabel);

        noButton = view.findViewById(ViewIds.popup_input_no);
        noButton.setText(noLabel);

        inputField = view.findViewById(ViewIds.popup_input_entry);

        // An absent preference gives an empty string, which yields a limit of 93.
        String regEmail = context.getSharedPreferences("NovaBuddyPrefsEmailId",    context.MODE_PRIVATE).getString("ShowRegistredEmailId", "");
        int totalLength = 94;
        int emailLength = regEmail.length()+1;
        // The limit is 94 minus the stored string's length plus one, e.g. a 20-character string
        // allows 73 characters. A stored string of 94 or more characters would make the limit zero
        // or negative.
        int passwordLength = totalLength - emailLength;
        InputFilter[] inputFilters =new InputFilter[]{new InputFilter.LengthFilter(passwordLength)};
        inputField.setFilters(inputFilters);



        // When showLoader is false the field is switched to plain text and prefilled with
        // fieldHint as real text, not as a hint.
        if (!showLoader) {

            inputField.setInputType(InputType.TYPE_CLASS_TEXT);
            inputField.setText(fieldHint);

        }

        // The listener runs on both gaining and losing focus. Only gaining focus clears the error,
        // but both toggle the keyboard.
        inputField.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(context, v, hasFocus));

        inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);

        inputField.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // Posted so that focus is requested after the view is attached and laid out.
        inputField.post(() -> focusInputField(context));

        setupPopup(view);

        yesButton.setOnClickListener(v -> onYesClicked(dialogListener, v));

        noButton.setOnClickListener(v -> onNoClicked(dialogListener, v));
    }

    private void focusInputField(Context context) {

        boolean hadFocus = inputField.hasFocus();
        inputField.requestFocus();
        // Toggles the keyboard only when focus was already held. Otherwise requestFocus fires
        // onFocusChanged, which toggles it, and toggling here as well would cancel it out.
        if (hadFocus) {
            showSoftKeyboard(context);
        }

    }

    private void onFocusChanged(final Context context, final View v, final boolean hasFocus) {

        if (hasFocus) {

            errorText.setText(null);
        }

        showSoftKeyboard(context);
    }

    private void onYesClicked(final UnlockInputListener dialogListener, final View v) {

        // The popup stays open here; closing it on success is up to the listener or the caller.
        dialogListener.onInputConfirmed(inputField.getText().toString());
    }

    private void onNoClicked(final UnlockInputListener dialogListener, final View v) {

        popupWindow.dismiss();
        dialogListener.onInputCancelled(v);
    }

    private void showSoftKeyboard(Context context) {

        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput flips the keyboard's current state, so each call shows or hides it
        // depending on whether it is already visible.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public void setError(String message) {

        // The text shown here is cleared the next time the input field gains focus.
        errorText.setText(message);
    }

    public void show() {

        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

    }

    public interface UnlockInputListener {

        void onInputConfirmed(String input);

        void onInputCancelled(View v);
    }
}
