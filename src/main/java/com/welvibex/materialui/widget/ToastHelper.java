/*
 * Builds platform toasts with the app's background and text color. A string resource or text goes
 * through Toast.makeText, then styleToast swaps the view's background by type and recolors the
 * message.
 */
package com.welvibex.materialui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import lib.ui.material.DialogDrawableResources;
import lib.ui.material.Register;
import app.ui.font.FontHelper;

public class ToastHelper {

    public static Toast makeToast(Context context, int resId, int toastDuration, int toastType) {
        // The resource is resolved to text here, so both entry points share one styling path.
        return makeStyledToast(context, context.getString(resId), toastDuration, toastType);
    }

    public static Toast makeStyledToast(Context context, CharSequence text, int toastDuration, int toastType) {
        Toast toast = Toast.makeText(context, text, toastDuration);

        styleToast(toast, toastType);

        return toast;
    }

    // Type 1 uses the regular background, any other type the error background
    private static void styleToast(Toast toast, int toastType) {
        View v = toast.getView();
        // Toast.getView can return null, as for text toasts on newer platform releases; the toast
        // is then returned unstyled.
        if (v == null) {
            return;
        }
        v.setBackgroundResource(toastType == 1 ? DialogDrawableResources.mu_bg_toast : DialogDrawableResources.mu_bg_toast_error);
        // Looks up the platform message TextView inside the layout that Toast.makeText inflated.
        TextView tv = (TextView) v.findViewById(android.R.id.message);
        tv.setTextColor(FontHelper.getColorCompat(v.getContext(), Register.mu_toast_fg));
    }
}
