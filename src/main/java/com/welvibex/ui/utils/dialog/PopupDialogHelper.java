/*
 * Base for screens shown in a full-screen PopupWindow. Subclasses hand their content view to
 * setupPopup, then use dismissPopup, isPopupShowing and hideKeyboard. The popup field is null
 * until setupPopup runs, so the other popup methods require that call first.
 */
package com.welvibex.ui.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import app.res.strings.AnimResources;

public class PopupDialogHelper {

    protected PopupWindow popupWindow;

    protected void setupPopup(View contentView) {
        // The final true makes the window focusable, so its views can take key input and the soft
        // keyboard.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(AnimResources.anim_popup_dialog);

        popupWindow.getContentView().setFocusable(true);
        popupWindow.getContentView().setFocusableInTouchMode(true);
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    protected void hideKeyboard(Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The cast requires an Activity context. With no focused view there is no window token to
        // pass, so the method returns without hiding anything.
        View view = ((Activity) context).getCurrentFocus();
        if (view == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean isPopupShowing() {
        return popupWindow.isShowing();
    }
}
