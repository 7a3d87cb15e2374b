/*
 * Shows a modal message dialog with a title, a body, optional sub-text and zero, one or two
 * buttons, all read from the fragment's argument Bundle. The static factories fill that Bundle.
 * onCreateDialog builds a borderless, non-cancelable window, and onCreateView inflates the layout,
 * arranges the buttons and wires their clicks to the ButtonDialogListener given through
 * setListener. After the fragment resumes, back presses are swallowed, so the dialog closes only
 * when the caller reacts to onYes or onNo. The shown flag is set by show and cleared only by
 * markDismissed.
 */
package com.welvibex.ui.utils.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.welvibex.materialui.widget.SEFlatButton;
import com.welvibex.materialui.widget.SETextView;

import app.res.strings.LayoutIds;
import app.res.strings.StringIds;
import app.res.strings.ViewIds;

public class ButtonDialogFragment extends DialogFragment {

    /**
     * True from show until markDismissed. Dismissing the dialog any other way leaves it true, so
     * callers that test isShown must call markDismissed themselves.
     */
    private boolean shown = false;
    /**
     * Must be set before any button is tapped, because the click lambdas call it without a null
     * check.
     */
    private ButtonDialogListener listener;

    /**
     * Used when numberButton is 1. The no button is taken out of the layout with GONE, and only
     * yes gets a title and a handler that passes this fragment to onYes.
     */
    private void setupSingleButton(SEFlatButton yesButton, SEFlatButton noButton, ButtonDialogFragment buttonDialogFragment) {

        String buttonYesTitle = getArguments().getString("stringButtonYes");

        noButton.setVisibility(View.GONE);
        yesButton.setText(buttonYesTitle);
        yesButton.setOnClickListener(v -> listener.onYes(buttonDialogFragment));
    }

    /**
     * Used when numberButton is 0. Both titles come from the arguments, and each click reports to
     * the listener with this fragment, so the receiver can dismiss it.
     */
    private void setupTwoButtons(SEFlatButton yesButton, SEFlatButton noButton, ButtonDialogFragment buttonDialogFragment) {

        String buttonNoTitle = getArguments().getString("stringButtonNo");
        String buttonYesTitle = getArguments().getString("stringButtonYes");

        noButton.setText(buttonNoTitle);
        yesButton.setText(buttonYesTitle);
        noButton.setOnClickListener(v -> listener.onNo(buttonDialogFragment));
        yesButton.setOnClickListener(v -> listener.onYes(buttonDialogFragment));
    }

    /**
     * Creates an instance of ButtonDialogFragment with a single yes button.
     */

    public static ButtonDialogFragment createWithYesButton(String yesButtonTitle,
                                                           String title, String content, String subContent) {
        ButtonDialogFragment customDialogFragment = new ButtonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stringButtonYes", yesButtonTitle);
        bundle.putString("stringTitle", title);
        bundle.putString("stringContent", content);
        bundle.putString("stringSubContent", subContent);
        // A value of 1 selects setupSingleButton. No code key is written here, so onCreateView
        // reads 0 and uses the side-by-side button layout.
        bundle.putInt("numberButton", 1);
        customDialogFragment.setArguments(bundle);
        return customDialogFragment;
    }

    /**
     * Creates an instance of ButtonDialogFragment with a no and a yes button.
     */
    public static ButtonDialogFragment createWithNoAndYes(String buttonNoTitle, String buttonYesTitle,
                                                          String title, String content, int code) {
        ButtonDialogFragment customDialogFragment = new ButtonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stringButtonNo", buttonNoTitle);
        bundle.putString("stringButtonYes", buttonYesTitle);
        bundle.putString("stringTitle", title);
        bundle.putString("stringContent", content);
        // A value of 0 selects the two-button path. A code of 1 stacks the buttons vertically in
        // bold, and any other value places them side by side.
        bundle.putInt("numberButton", 0);
        bundle.putInt("code", code);
        customDialogFragment.setArguments(bundle);
        return customDialogFragment;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Marks this instance of ButtonDialogFragment as dismissed.
     */
    public void markDismissed() {
        this.shown = false;
    }

    public void setListener(ButtonDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // With setCancelable(false) as well, neither outside taps nor the back key can cancel the
        // dialog, so dismissal is left to the caller.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // requestFeature has to run before the content view is set, which DialogFragment does
        // after onCreateDialog returns. Dropping the title bar leaves only the inflated layout
        // visible.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // A transparent window background removes the default dialog background behind the
        // inflated layout.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = getArguments().getString("stringTitle");
        String content = getArguments().getString("stringContent");
        String subContent = getArguments().getString("stringSubContent");
        // Selects the button setup below: 0 means two buttons, 1 means one and 2 means none. Any
        // other value leaves the inflated buttons with no titles or handlers.
        int numberButtons = getArguments().getInt("numberButton");
        // Bundle.getInt returns 0 when the key is absent, as it is for createWithYesButton, and 0
        // gives the side-by-side layout.
        int code = getArguments().getInt("code");

        View view = inflater.inflate(LayoutIds.dialog_custom_pattern, container, false);

        SETextView titleTextView = view.findViewById(ViewIds.dialog_title);
        SETextView contentTextView = view.findViewById(ViewIds.dialog_content);
        SETextView subTitleTextView = view.findViewById(ViewIds.dialog_subContent);
        SEFlatButton noButton = view.findViewById(ViewIds.button_no);
        SEFlatButton yesButton = view.findViewById(ViewIds.button_yes);

        // Starts hidden and is shown further down only when subContent is non-null and non-empty.
        subTitleTextView.setVisibility(View.GONE);
        titleTextView.setTypeface(Typeface.create(getString(StringIds.roboto_medium), Typeface.NORMAL));
        contentTextView.setTypeface(Typeface.create(getString(StringIds.roboto_regular), Typeface.NORMAL));
        // New params replace whatever the layout declared, so only the rules added here position
        // the two buttons.
        RelativeLayout.LayoutParams relativeLayoutButtonNo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams relativeLayoutButtonYes = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With code 1, yes sits at the right edge and no sits directly below it, also
        // right-aligned, both with bold text. Otherwise no sits to the left of yes on the same
        // row.
        if (code == 1) {
            relativeLayoutButtonNo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayoutButtonNo.addRule(RelativeLayout.BELOW, ViewIds.button_yes);
            noButton.setLayoutParams(relativeLayoutButtonNo);
            relativeLayoutButtonYes.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            yesButton.setLayoutParams(relativeLayoutButtonYes);
            noButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            yesButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            Typeface boldTypeface = Typeface.create(getString(StringIds.roboto_regular), Typeface.BOLD);
            noButton.setTypeface(boldTypeface);
            yesButton.setTypeface(boldTypeface);
        } else {
            relativeLayoutButtonNo.addRule(RelativeLayout.LEFT_OF, ViewIds.button_yes);
            noButton.setLayoutParams(relativeLayoutButtonNo);
            relativeLayoutButtonYes.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            yesButton.setLayoutParams(relativeLayoutButtonYes);
        }

        titleTextView.setText(title);
        contentTextView.setText(content);
        if (subContent != null && !subContent.isEmpty()) {
            subTitleTextView.setVisibility(View.VISIBLE);
            subTitleTextView.setText(subContent);
        }

        // Each path that calls the listener passes this fragment, so one listener can tell several
        // dialogs apart and dismiss the right one.
        switch (numberButtons) {
            case 0:
                setupTwoButtons(yesButton, noButton, this);
                break;
            case 1:
                setupSingleButton(yesButton, noButton, this);
                break;
            case 2:
                noButton.setVisibility(View.GONE);
                yesButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // getDialog is null when the fragment is shown as an embedded view. The key listener
        // returns true for the back key, consuming it so the dialog stays open, and false for
        // every other key.
        if (null != getDialog()) {
            getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets show run after the activity has saved its state, where
        // commit would throw IllegalStateException. The cost is that the transaction may be
        // dropped if the activity is later restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
        // Set right after committing and before the transaction has run, so isShown is already
        // true while the fragment is still pending.
        this.shown = true;
    }

    /**
     * Each callback receives the fragment that raised it, so one implementation can serve several
     * dialogs.
     */
    public interface ButtonDialogListener {
        void onYes(ButtonDialogFragment dialog);

        void onNo(ButtonDialogFragment dialog);
    }
}
