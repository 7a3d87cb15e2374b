/*
 * Configures a progress dialog in its constructor with a fixed style, cancelling disabled, and a
 * circular indeterminate drawable.
 */
package com.welvibex.lanrotec.ui.views;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.core.content.ContextCompat;

import app.res.DrawableRes;
import app.module.res.StyleRes;

/**
 * Class: CircleProgressDialog
 * Description: Non-cancelable progress dialog with a circular indeterminate drawable.
 */

public class CircleProgressDialog extends ProgressDialog {

    public CircleProgressDialog(Context context) {
        super(context, StyleRes.ProgressDialog);
        // Both calls are needed: setCancelable(false) blocks the back key, and
        // setCanceledOnTouchOutside(false) blocks taps outside the dialog.
        super.setCancelable(false);
        super.setCanceledOnTouchOutside(false);
        super.setIndeterminateDrawable(ContextCompat.getDrawable(context, DrawableRes.progress_circle));
    }
}
