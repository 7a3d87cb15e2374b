/*
 * Image view that shows a close icon chosen by an integer type attribute, using the
 * applyAttributes hook that SEImageView calls from its constructor.
 */
package com.welvibex.materialui.widget;

import android.content.Context;
import android.util.AttributeSet;

import lib.ui.material.DialogAttributeResources;
import lib.ui.material.DialogDrawableResources;
import app.ui.font.FontHelper;

public class SECloseButton extends SEImageView {
    public SECloseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Keeps whatever the base hook does before the icon is chosen.
        super.applyAttributes(context, attrs, defStyleAttr);
        // The type defaults to 1, the dark icon, when the attribute is not set. getContext() is
        // the context the superclass stored, so the icon is read from it.
        setSrc(FontHelper.getIntAttribute(getContext(), attrs, DialogAttributeResources.SECloseButton,
                DialogAttributeResources.SECloseButton_seCloseButtonType, 1, defStyleAttr, 0));
    }

    // Type 1 shows the dark icon, type 2 the light one; other types leave the image unchanged
    private void setSrc(int type) {
        int resId = 0;
        switch (type) {
            case 1:
                resId = DialogDrawableResources.mu_ic_close_dark;
                break;
            case 2:
                resId = DialogDrawableResources.mu_ic_close_light;
                break;
        }

        if (resId != 0) {
            setImageResource(resId);
        }
    }
}
