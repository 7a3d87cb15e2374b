/*
 * Image button created with the platform imageButtonStyle default and a context passed through
 * FontHelper.wrapContext. Its applyAttributes hook runs at the end of construction and does
 * nothing here, leaving room for subclasses to override it.
 */
package com.welvibex.materialui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.ui.font.FontHelper;

public class SEImageButton extends AppCompatImageButton {

    public SEImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public SEImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(FontHelper.wrapContext(context, attrs), attrs, defStyleAttr);
        applyAttributes(attrs, defStyleAttr, 0);
    }

    protected void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }
}
