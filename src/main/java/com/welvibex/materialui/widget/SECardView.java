/*
 * Card view whose context goes through FontHelper.wrapContext. After the superclass has read its
 * attributes, it fills in a white background and a resource-defined padding for whichever of the
 * two the layout and style leave unset.
 */
package com.welvibex.materialui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import androidx.cardview.R;

import lib.ui.material.DialogColorResources;
import app.ui.font.FontHelper;

public class SECardView extends CardView {

    public SECardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SECardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(FontHelper.wrapContext(context, attrs), attrs, defStyleAttr);
        applyAttributes(attrs, defStyleAttr, 0);
    }

    // Falls back to a white background and the default padding when the layout sets neither
    protected void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Reads the same CardView styleable and default style as the superclass, only to ask which
        // values were given.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CardView, defStyleAttr, R.style.CardView);
        if (!a.hasValue(R.styleable.CardView_cardBackgroundColor)) {
            setCardBackgroundColor(0xFFFFFFFF);
        }
        if (!a.hasValue(R.styleable.CardView_contentPadding)) {
            int padding = getResources().getDimensionPixelSize(DialogColorResources.mu_card_content_padding);
            setContentPadding(padding, padding, padding, padding);
        }
        // The TypedArray is recycled once the hasValue checks are done.
        a.recycle();
    }
}
