/*
 * Maps a fixed set of English device labels such as "Fast" or "ZSI_in" to localized strings from
 * the given context. A label with no entry comes back unchanged, and a null context or label gives
 * an empty string.
 */
package com.welvibex.ui.utils;

import android.content.Context;

import app.res.strings.StringIds;

import java.util.HashMap;

public class LabelTranslator {

    /**
     * Shared static map that each translate call replaces, so it only reflects the context of the
     * latest call.
     */
    private static HashMap<String, String> labels;

    public static String translate(Context context, String label) {
        if (context == null || label == null) {
            return "";
        }

        // The map is rebuilt on every call, which keeps results in line with the locale of the
        // context passed in. It costs one getString per entry each time.
        LabelTranslator.fillLabels(context);

        // Lookups are exact and case-sensitive: "On" translates, while "on" or "ON" is returned as
        // given. "OPEN" and "Open" behave the same way.
        if (labels.get(label) != null) {
            return labels.get(label);
        }

        return label;
    }

    private static void fillLabels(Context context) {
        labels = new HashMap<>();


        labels.put("On", context.getString(StringIds.on));
        labels.put("Off", context.getString(StringIds.off));
        labels.put("Fast", context.getString(StringIds.fast));
        labels.put("Std", context.getString(StringIds.std));
        labels.put("I2T On", context.getString(StringIds.i2t_on));
        labels.put("I2T Off", context.getString(StringIds.i2t_off));
        labels.put("Iga", context.getString(StringIds.iga));
        labels.put("Igb", context.getString(StringIds.igb));
        labels.put("Igc", context.getString(StringIds.igc));
        labels.put("Ida", context.getString(StringIds.ida));
        labels.put("Idb", context.getString(StringIds.idb));
        labels.put("Idc", context.getString(StringIds.idc));
        labels.put("I1", context.getString(StringIds.i1));
        labels.put("I2", context.getString(StringIds.i2));
        labels.put("I3", context.getString(StringIds.i3));
        labels.put("IN", context.getString(StringIds.in_btn));
        labels.put("IG", context.getString(StringIds.ig));
        labels.put("ZSI_in", context.getString(StringIds.zsi_in));
        labels.put("ZSI_out", context.getString(StringIds.zsi_out));

        // Only this entry is upper-cased, using the default locale's rules.
        labels.put("OPEN", context.getString(StringIds.open).toUpperCase());

        labels.put("SDE", context.getString(StringIds.sde));

        labels.put("DLO", context.getString(StringIds.dlo));

        labels.put("Ia", context.getString(StringIds.ia));

        labels.put("Ib", context.getString(StringIds.ib));

        // Some keys use resource ids with other names, such as "Ic" to ic_filter, "IN" to in_btn
        // and "TRIP" to trip_behavior.
        labels.put("Ic", context.getString(StringIds.ic_filter));

        labels.put("TRIP", context.getString(StringIds.trip_behavior));

    }
}
