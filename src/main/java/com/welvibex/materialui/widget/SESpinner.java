/*
 * Spinner whose four constructors chain down to the five-argument one, filling in
 * Protocol.spinnerStyle, mode -1 and a null popup theme as defaults. The last constructor wraps
 * the context through FontHelper.wrapContext and ends with an empty applyAttributes hook for
 * subclasses.
 */
package com.welvibex.materialui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import lib.ui.material.Protocol;
import app.ui.font.FontHelper;

public class SESpinner extends AppCompatSpinner {

    public SESpinner(Context context, AttributeSet attrs) {
        this(context, attrs, Protocol.spinnerStyle);
    }

    public SESpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        // Mode -1 is the AppCompatSpinner value that takes the dropdown mode from the theme's
        // spinnerMode attribute.
        this(context, attrs, defStyleAttr, -1);
    }

    public SESpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        this(context, attrs, defStyleAttr, mode, null);
    }

    public SESpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {
        super(FontHelper.wrapContext(context, attrs), attrs, defStyleAttr, mode, popupTheme);
        // The hook receives the unwrapped context, not getContext().
        applyAttributes(context, attrs, defStyleAttr, mode, popupTheme);
    }

    protected void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {

    }
}
