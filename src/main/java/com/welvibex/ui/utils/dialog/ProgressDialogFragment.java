/*
 * Shows a non-cancelable loading dialog with a single message, sized to 90% of the screen width.
 * createWithMessage stores the text in the arguments, onCreateDialog computes the width and styles
 * the window, and onCreateView sets the text. onStart then reapplies the size once the window
 * holds its content. Both dismiss methods call the ProgressDismissListener after the base
 * dismissal, but only when one is set.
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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.welvibex.materialui.widget.SETextView;

import app.res.strings.LayoutIds;
import app.res.strings.StringIds;
import app.res.strings.ViewIds;

public class ProgressDialogFragment extends DialogFragment {

    @FunctionalInterface
    public interface ProgressDismissListener {
        void onDismiss();
    }

    /**
     * Called after either dismiss method completes. When null, dismissal happens with no
     * notification.
     */
    private ProgressDismissListener listener;

    /**
     * Pixel width computed once in onCreateDialog and reused by onStart.
     */
    private int dialogWidth;

    public static ProgressDialogFragment createWithMessage(String message) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("loading", message);
        progressDialogFragment.setArguments(bundle);
        return progressDialogFragment;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 90% of the current display width, truncated to an int. For example, a 1080-pixel-wide
        // screen gives 972.
        dialogWidth = (int) (displayMetrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The second argument is the mask, so the full-screen and layout-in-screen bits are both
        // replaced, and only full-screen ends up turned on.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String loadingText = getArguments().getString("loading");
        View view = inflater.inflate(LayoutIds.dialog_custom_progress, container, false);
        SETextView loadingTextView = view.findViewById(ViewIds.loadingText);
        loadingTextView.setTypeface(Typeface.create(getString(StringIds.roboto_regular), Typeface.NORMAL));
        loadingTextView.setText(loadingText);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (null != getDialog()) {
            // Returning true for the back key consumes it, so a loading dialog cannot be closed
            // that way.
            getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Set again at start, when the window already holds its content, so the width from
            // onCreateDialog applies to the final window.
            dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        // Allowing state loss means showing the dialog late in the activity lifecycle does not
        // throw.
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
