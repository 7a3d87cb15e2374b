/*
 * Check box that uses Protocol.checkboxStyle as its default style and a context passed through
 * FontHelper.wrapContext, then is styled by FontHelper.applyTextStyle with the same attributes.
 */
package com.welvibex.materialui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import lib.ui.material.Protocol;
import app.ui.font.FontHelper;

public class SECheckBox extends AppCompatCheckBox {

    public SECheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, Protocol.checkboxStyle);
    }

    public SECheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(FontHelper.wrapContext(context, attrs), attrs, defStyleAttr);
        applyAttributes(attrs, defStyleAttr, 0);
    }

    protected void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The constructor always passes 0 for defStyleRes.
        FontHelper.applyTextStyle(this, attrs, defStyleAttr, defStyleRes);
    }
}
