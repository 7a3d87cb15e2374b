// Stand-in for MPAndroidChart's ColorTemplate (com.github.PhilJay:MPAndroidChart 2.1, not served): a palette the
// charts' callers index. Entry 5 fills the setting bubbles and entry 6 is the dark text drawn on them.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {

    public static final int[] PALETTE = {
            Color.rgb(64, 137, 201), Color.rgb(158, 158, 158), Color.rgb(61, 205, 88), Color.rgb(255, 152, 0),
            Color.rgb(229, 57, 53), Color.rgb(255, 224, 130), Color.rgb(33, 33, 33)
    };

    private ColorTemplate() {
    }
}
