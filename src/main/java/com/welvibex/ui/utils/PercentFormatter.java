/*
 * Appends the localized percent_s string to format, then formats the result in the default locale.
 * The only argument is the localized equal sign, with or without surrounding spaces depending on
 * withSpace.
 */
package com.welvibex.ui.utils;

import android.content.Context;

import app.res.strings.StringIds;

import java.util.Locale;

public class PercentFormatter {

    public static String formatWithEqual(String format, Context context, boolean withSpace) {

        final String percent = context.getString(StringIds.percent_s);
        final String equalSymbol = context.getString(withSpace ? StringIds.equal : StringIds.equal_no_space);

        return String.format(Locale.getDefault(), format.concat(percent), equalSymbol);
    }
}
