/*
 * Shows a centered popup that asks for a short code, with Yes and No buttons reporting to a
 * PinInputListener. The constructor inflates the layout and wires the focus, filter and click
 * handlers before preparing the window, and show must then be called to display it. While the
 * caller handles a submitted code, setLoading blocks both buttons and setErrorMessage reports a
 * failure. That error is cleared again when the field regains focus.
 */
package com.welvibex.lanrotec.ui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvibex.materialui.widget.SEFlatButton;
import com.welvibex.materialui.widget.SETextInputEditText;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;

import app.res.LayoutRes;
import app.res.ViewIds;

public class PinInputPopup extends PopupDialogHelper {


    /**
     * Parent view handed to showAtLocation, which needs it to reach the window the popup attaches
     * to.
     */
    public final View anchorView;
    public final TextView inputText;
    public final TextView errorText;
    public final SEFlatButton yesButton;
    public final SEFlatButton noButton;
    public final SETextInputEditText inputField;
    public final LinearLayout loader;

    public PinInputPopup(Context context, View anchorView,
                         boolean obfuscate, String title, String initialInput,
                         String positiveButtonText, String negativeButtonText, PinInputListener listener) {

        // Hide the keyboard right away
        hideKeyboard(context);


        this.anchorView = anchorView;

        // Inflate the popup layout from XML.
        @SuppressLint("InflateParams") View popupView = LayoutInflater.from(context).inflate(LayoutRes.popup_password, null);

        loader = popupView.findViewById(ViewIds.loader);
        inputText = popupView.findViewById(ViewIds.popup_input_text);
        inputText.setText(title);
        errorText = popupView.findViewById(ViewIds.error_message);
        yesButton = popupView.findViewById(ViewIds.popup_input_yes);
        yesButton.setText(positiveButtonText);
        noButton = popupView.findViewById(ViewIds.popup_input_no);
        noButton.setText(negativeButtonText);

        // Retain and customize focus behavior of input field
        inputField = popupView.findViewById(ViewIds.popup_input_entry);
        if (!obfuscate) {
            inputField.setInputType(InputType.TYPE_CLASS_TEXT);
            // Set before the filter is installed, so initialInput is not checked against the
            // pattern.
            inputField.setText(initialInput);
        }
        inputField.setOnFocusChangeListener((view, hasFocus) -> onInputFocusChanged(context, view, hasFocus));

        // Post focus selection for beginning of next cycle, and show the keyboard immediately
        inputField.post(() -> requestInputFocus(context));

        // Restrict input to at most four alphanumeric characters
        InputFilter filter = new PatternInputFilter("^[a-zA-Z0-9]{1,4}$");
        // setFilters replaces any filters already on the field, such as a length limit from the
        // layout.
        inputField.setFilters(new InputFilter[]{filter});

        // Create and pre-configure pop up window
        setupPopup(popupView);

        // Setup on click listeners
        yesButton.setOnClickListener((view) -> onYesClicked(listener, view));
        noButton.setOnClickListener((view) -> onNoClicked(listener, view));
    }

    private void requestInputFocus(Context context) {
        inputField.requestFocus();
        showSoftKeyboard(context);
    }

    private void onInputFocusChanged(Context context, View view, boolean hasFocus) {

        // Reset error if field gets focus again
        if (hasFocus) {
            errorText.setText(null);
            // Show the soft keyboard when the field gains focus
            showSoftKeyboard(context);
        }

    }

    /**
     * The popup stays open after a submit; closing it or showing an error through setErrorMessage
     * and setLoading is left to the listener.
     */
    private void onYesClicked(PinInputListener listener, View view) {
        listener.onSubmit(inputField.getText().toString());
    }

    /**
     * Dismisses before onCancel so the popup is already closed when the listener runs.
     */
    private void onNoClicked(PinInputListener listener, View view) {
        popupWindow.dismiss();
        listener.onCancel();
    }

    /**
     * showSoftInput only ever shows the keyboard, so repeated calls leave it shown.
     */
    private void showSoftKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
    }

    public void setErrorMessage(String errorMessage) {
        errorText.setText(errorMessage);
    }

    /**
     * Only clickability and the loader change; the input field stays editable while loading.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            noButton.setClickable(false);
            yesButton.setClickable(false);
            loader.setVisibility(View.VISIBLE);
        } else {
            noButton.setClickable(true);
            yesButton.setClickable(true);
            loader.setVisibility(View.GONE);
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    /**
     * Centers on the anchor's window with no offset; the window must have been prepared by
     * setupPopup in the constructor.
     */
    public void show() {
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public interface PinInputListener {
        void onSubmit(String code);

        void onCancel();
    }
}
