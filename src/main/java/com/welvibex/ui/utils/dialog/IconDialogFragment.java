/*
 * Shows a modal dialog with an optional header icon, a title, an HTML-formatted body, a "do not
 * show again" checkbox and up to two buttons, all configured through the argument Bundle.
 * createWithIcon fills that Bundle for the one-button case. onCreateView inflates the icon layout,
 * shows or hides each optional part according to its argument, and routes clicks to the
 * IconDialogListener set with setListener. The checkbox state is kept in a field, and a listener
 * can read it through isDoNotShowAgainChecked on the fragment it receives. The window cannot be
 * cancelled, and back presses are consumed after onResume.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvibex.materialui.widget.SEFlatButton;
import com.welvibex.materialui.widget.SEImageView;
import com.welvibex.materialui.widget.SETextView;

import app.res.strings.LayoutIds;
import app.res.strings.StringIds;
import app.res.strings.ViewIds;

public class IconDialogFragment extends DialogFragment {

    private IconDialogListener listener;
    /**
     * Mirrors the checkbox after each click and stays false until the user first taps it.
     */
    private boolean doNotShowAgain;

    /**
     * The one-button path, used when numberButton is 1. It hides no and gives yes its title and a
     * click that reports onYes with this fragment.
     */
    private void setupSingleButton(SEFlatButton yesButton, SEFlatButton noButton, IconDialogFragment buttonDialogFragment) {

        String buttonYesTitle = getArguments().getString("stringButtonYes");

        noButton.setVisibility(View.GONE);
        yesButton.setText(buttonYesTitle);
        yesButton.setOnClickListener(v -> listener.onYes(buttonDialogFragment));
    }

    /**
     * The two-button path, used when numberButton is 0. Both titles come from the arguments, and
     * each click calls the listener, which must already be set.
     */
    private void setupTwoButtons(SEFlatButton yesButton, SEFlatButton noButton, IconDialogFragment buttonDialogFragment) {

        String buttonNoTitle = getArguments().getString("stringButtonNo");
        String buttonYesTitle = getArguments().getString("stringButtonYes");

        noButton.setText(buttonNoTitle);
        yesButton.setText(buttonYesTitle);
        noButton.setOnClickListener(v -> listener.onNo(buttonDialogFragment));
        yesButton.setOnClickListener(v -> listener.onYes(buttonDialogFragment));
    }

    /**
     * Creates an instance of IconDialogFragment with a header icon and a single yes button.
     */

    public static IconDialogFragment createWithIcon(String yesButtonTitle,
                                                    String title, String content, int icon) {
        IconDialogFragment customDialogFragment = new IconDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stringButtonYes", yesButtonTitle);
        // Passing -1 hides the icon row. Any other value is used as a drawable resource id for the
        // icon's background.
        bundle.putInt("headerIcon", icon);
        bundle.putString("stringTitle", title);
        bundle.putString("stringContent", content);
        // Always 1 here, so dialogs from this factory take the single-button path. No code key is
        // written, so the buttons are laid out side by side.
        bundle.putInt("numberButton", 1);
        customDialogFragment.setArguments(bundle);
        return customDialogFragment;
    }

    public boolean isDoNotShowAgainChecked() {
        return doNotShowAgain;
    }

    public void setListener(IconDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        // Neither outside taps nor the back key cancel the dialog, which leaves dismissal to the
        // listener's owner.
        dialog.setCancelable(false);
        // With no title bar and a transparent window background, only the inflated layout is
        // visible.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = getArguments().getString("stringTitle");
        String content = getArguments().getString("stringContent");
        final int numberButtons = getArguments().getInt("numberButton");
        // Reads as 0 when absent, and createWithIcon never writes it.
        int code = getArguments().getInt("code");

        View view = inflater.inflate(LayoutIds.dialog_custom_pattern_with_icon, container, false);

        SETextView dialog_title = view.findViewById(ViewIds.dialog_title);
        SETextView dialog_content = view.findViewById(ViewIds.dialog_content);
        LinearLayout dialog_icon_layout = view.findViewById(ViewIds.dialog_icon_layout);
        SEImageView icon = view.findViewById(ViewIds.icon);
        SEFlatButton noButton = view.findViewById(ViewIds.button_no);
        SEFlatButton yesButton = view.findViewById(ViewIds.button_yes);
        CheckBox checkBoxDoNotShowMeAgain = view.findViewById(ViewIds.checkbox_donot_showme_again);
        // The field is updated on every click, so the checked state can be read from the fragment
        // without touching its views.
        checkBoxDoNotShowMeAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNotShowAgain = (((CheckBox) v).isChecked()) ? true : false;
            }
        });

        // The icon row is shown only when the arguments contain headerIcon and its value is not
        // -1. Arguments without the key hide the row.
        if ((getArguments().containsKey("headerIcon")) && (getArguments().getInt("headerIcon") != -1)) {
            dialog_icon_layout.setVisibility(View.VISIBLE);
            if (getArguments().containsKey("headerIcon"))
                icon.setBackgroundResource(getArguments().getInt("headerIcon"));
        } else {
            dialog_icon_layout.setVisibility(View.GONE);
        }

        dialog_content.setTypeface(Typeface.create(getString(StringIds.roboto_regular), Typeface.NORMAL));
        dialog_title.setTypeface(Typeface.create(getString(StringIds.roboto_regular), Typeface.NORMAL));
        RelativeLayout.LayoutParams relativeLayoutButtonNo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams relativeLayoutButtonYes = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // With code 1, no is stacked under yes at the right edge, both in bold. Any other value
        // puts no to the left of yes.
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
        // TextUtils.isEmpty is true for both null and "", so a missing title or body collapses its
        // view instead of leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            dialog_title.setText(title);
        } else {
            dialog_title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            // The body is parsed as HTML, so tags render as styling and entities are decoded.
            dialog_content.setText(Html.fromHtml(content));
        } else {
            dialog_content.setVisibility(View.GONE);
        }

        // A value of 2 hides both buttons, leaving only the text and the checkbox. Values outside
        // 0 to 2 keep the buttons as inflated, with no handlers attached.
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
        if (null != getDialog()) {
            // Returning true for the back key consumes it, so the dialog cannot be closed that
            // way. Other keys pass through.
            getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        // Allowing state loss means a call made after onSaveInstanceState does not throw. Unlike
        // ButtonDialogFragment, this class keeps no shown flag.
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public interface IconDialogListener {
        void onYes(IconDialogFragment dialog);

        void onNo(IconDialogFragment dialog);
    }
}
