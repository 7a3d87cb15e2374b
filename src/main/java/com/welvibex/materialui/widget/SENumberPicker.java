/*
 * Number picker whose context goes through FontHelper.wrapContextWithStyle with
 * SETheme_NumberPicker before the platform widget reads its attributes.
 */
package com.welvibex.materialui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import lib.ui.material.DialogStyleResources;
import app.ui.font.FontHelper;

public class SENumberPicker extends NumberPicker {
    public SENumberPicker(Context context, AttributeSet attrs) {
        super(FontHelper.wrapContextWithStyle(context, attrs, DialogStyleResources.SETheme_NumberPicker), attrs);
    }
}
