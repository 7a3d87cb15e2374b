// Stand-in for MPAndroidChart's ValueFormatter (com.github.PhilJay:MPAndroidChart 2.1, not served): turns a value into
// the text a chart draws for it.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
