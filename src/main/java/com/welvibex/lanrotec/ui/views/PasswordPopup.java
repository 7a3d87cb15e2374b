/*
 * Builds a full-screen modal popup that asks for a four-character alphanumeric password. The
 * constructor hides the current soft keyboard and inflates the layout. It optionally shows the
 * stored attempt count out of 10, wires the checkbox, focus and button handlers, and creates the
 * PopupWindow; show must then be called to display it. Yes passes the text to
 * PasswordListener.onSubmit only when it is exactly four characters, and otherwise shows a length
 * message; the popup stays open in both cases. No dismisses the popup and then calls onCancel.
 */
package com.welvibex.lanrotec.ui.views;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.res.strings.AnimResources;

import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.lanrotec.ui.utils.PatternInputFilter;
import com.welvibex.materialui.widget.SETextInputEditText;

public class PasswordPopup {

    public final TextView attemptsCount;
    public final ViewGroup parent;
    public final SETextInputEditText input;
    public PopupWindow popup;

    public PasswordPopup(final Context context,
                         final ViewGroup parent,
                         final String pref,
                         final boolean showAttempts,
                         final PasswordListener listener) {
        // Runs before inflation, so the field that had focus in the host activity releases the
        // keyboard first.
        hideKeyboard(context);

        this.parent = parent;

        final View layout = LayoutInflater.from(context).inflate(LayoutRes.write_popup_password, parent, false);

        //Initialize View controls
        attemptsCount = layout.findViewById(ViewIds.attempts_count);
        // Read from the preference named by pref, 0 if absent; this class only displays it. For
        // example, a stored 3 gives "3/10" formatted into the attempt message.
        int count = OneAppUtils.getIntPref(context, pref, 0);
        if (showAttempts) {
            attemptsCount.setVisibility(View.VISIBLE);
            final String counter = count + "/10";
            attemptsCount.setText(String.format(context.getString(StringRes.wrong_password_attempt), counter));
        } else {
            // INVISIBLE keeps the view's layout space.
            attemptsCount.setVisibility(View.INVISIBLE);
        }

        input = layout.findViewById(ViewIds.popup_input_entry);
        final CheckBox showPassword = layout.findViewById(ViewIds.checkBox);

        //Set callbacks
        showPassword.setOnCheckedChangeListener((v, isChecked) -> onShowToggled(v, isChecked));
        // showKeyboard runs when the field gains focus; it shows the soft input for the field.
        input.setOnFocusChangeListener((v, gainFocus) -> onFocusChanged(context, v, gainFocus));

        //Request focus once the view is available
        input.post(() -> focusInput(context));
        //Restricts input to up to 4 alphanumeric characters
        final PatternInputFilter filter = new PatternInputFilter("^[a-zA-Z0-9]{1,4}$");
        // setFilters replaces any filters set in the layout. Submission still checks for exactly
        // four characters, because the pattern accepts one to four.
        input.setFilters(new InputFilter[]{filter});

        //Now, after other initializations,
        //Hook button click handlers...
        layout.findViewById(ViewIds.popup_input_yes).setOnClickListener(v -> onYesClicked(listener, context, v));//Submits value
        // Dismisses before notifying, so the listener sees the popup already closed.
        layout.findViewById(ViewIds.popup_input_no).setOnClickListener(v -> onNoClicked(listener, v));//Cancels event

        // popup is assigned only here, after every handler is attached.
        createPopup(layout);
    }

    /**
     * Posted so it runs once the view is attached. The focus listener also calls showKeyboard when
     * focus arrives, so the keyboard can be requested twice.
     */
    private void focusInput(final Context context) {
        input.requestFocus();
        showKeyboard(context);
    }

    private void onFocusChanged(final Context context, final View v, final boolean gainFocus) {
        if (gainFocus) showKeyboard(context);
    }

    /**
     * Checking the box clears the typed text and removes the field (GONE); unchecking shows it
     * again, empty. Only visibility changes here, not the input type.
     */
    private void onShowToggled(final CompoundButton v, final boolean isChecked) {
        if (isChecked) input.setText("");
        input.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    private void onYesClicked(final PasswordListener listener, final Context context, final View v) {
        // Any length other than 4, including 0, shows the length message in the attempts field and
        // neither calls the listener nor dismisses.
        if (input.getText().toString().length() == 4) {
            listener.onSubmit(input.getText().toString());
        } else {
            attemptsCount.setText(context.getString(StringRes.password_length));
        }
    }

    private void onNoClicked(final PasswordListener listener, final View v) {
        popup.dismiss();
        listener.onCancel(v);
    }

    private void createPopup(final View container) {
        // The focusable argument (true) lets the EditText take keyboard input; MATCH_PARENT both
        // ways makes the popup cover the window.
        this.popup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.popup.setOutsideTouchable(false);
        this.popup.setTouchable(true);
        this.popup.setAnimationStyle(AnimResources.anim_popup_dialog);
        this.popup.getContentView().setFocusable(true);
        this.popup.getContentView().setFocusableInTouchMode(true);
    }

    private void hideKeyboard(final Context context) {
        // The Activity cast below requires context to be an Activity, or it throws
        // ClassCastException.
        final InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // only when a view has focus:
        final View currentFocusedView = ((Activity) context).getCurrentFocus();
        if (currentFocusedView != null) {
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }

    private void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the system may decline; a null manager skips it.
        if (imm != null)
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    public void dismiss() {
        popup.dismiss();
    }

    /**
     * Centered over parent, whose window token is used, so parent must be attached to a window.
     */
    public void show() {
        this.popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    //Public API
    public interface PasswordListener {
        /**
         * Receives the exact four-character text; the popup is not dismissed automatically, so
         * dismissal is left to the listener through dismiss.
         */
        void onSubmit(final String input);

        void onCancel(final View v);
    }
}
