/*
 * Row of two text views for a label and its value; setLabelAndValue sets both texts and marks the
 * value view selected, which a TextView needs before marquee ellipsizing scrolls long text.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LabelValueView extends LinearLayout {
    public TextView labelView;
    public TextView valueView;

    public LabelValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabelAndValue(String label, String value) {
        labelView.setText(label);
        valueView.setText(value);
        valueView.setSelected(true);
    }

}
