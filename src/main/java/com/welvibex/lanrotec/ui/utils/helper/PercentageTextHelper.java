package com.welvibex.lanrotec.ui.utils.helper;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import app.res.StringRes;

/**
 * sets the value's Percentage to the TextView. If the value exceeds 120%, "Exceed Limit" is shown
 */

public class PercentageTextHelper {
    /**
     * For example, 25 shows "25%" in black, 26 shows "26%" in white, and 121 shows the
     * exceed-limit text. Negative values fall in the black branch.
     */
    public static void setPercentageText(Context context, TextView textView, int val) {
        String percentageValue;
        if (val > 120) {
            //if value exceeds 120%, show "EXCEED LIMIT" for the value
            percentageValue = context.getString(StringRes.exceed_limit);
            textView.setText(percentageValue);
            textView.setTextColor(Color.WHITE);
        } else if (val <= 25) {
            //for values upto 25%, show the text in black
            percentageValue = val + "%";
            textView.setText(percentageValue);
            textView.setTextColor(Color.BLACK);
        } else {
            percentageValue = val + "%";
            textView.setText(percentageValue);
            textView.setTextColor(Color.WHITE);
        }
    }
}
