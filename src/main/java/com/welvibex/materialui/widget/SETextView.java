/*
 * Text view that, unless FontHelper.hasThemeAttribute reports true for its attributes, is built
 * inside the SETheme_TextView theme. It uses the platform textViewStyle as its default style and
 * is then text-styled by FontHelper.applyTextStyle.
 */
package com.welvibex.materialui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.appcompat.view.ContextThemeWrapper;

import lib.ui.material.DialogStyleResources;
import app.ui.font.FontHelper;

public class SETextView extends AppCompatTextView {
    public SETextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SETextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The wrapper is chosen inside the super call so the superclass resolves its styles from
        // that theme.
        super(!FontHelper.hasThemeAttribute(attrs) ? new ContextThemeWrapper(context, DialogStyleResources.SETheme_TextView) : context,
                attrs,
                defStyleAttr);
        applyAttributes(attrs, defStyleAttr, 0);
    }

    protected void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FontHelper.applyTextStyle(this, attrs, defStyleAttr, defStyleRes);
    }
}
