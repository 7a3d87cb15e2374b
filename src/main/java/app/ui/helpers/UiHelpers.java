/*
 * Stateless static helpers that build strings from string resources and builders and put them into
 * views.
 */
package app.ui.helpers;

import app.alarms.list.AlarmListAdapter;
import app.measures.minmax.MeteringFragment;
import app.ui.fragments.ProtectionStatusFragment;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.welvibex.communication.bean.AppState;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.ui.utils.HtmlCompat;
import com.welvibex.ui.utils.CdcValueFormatter;

import java.util.List;

/**
 * Small static UI helper methods.
 */
public class UiHelpers {

    public static Bundle createIntBundle(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    /**
     * Counts from the end: with five items, index 1 gives the last item and index 2 the fourth;
     * index 0 asks for position size and throws IndexOutOfBoundsException.
     */
    public static Object itemFromEnd(List items, int index) {
        return items.get(items.size() - index);
    }

    /**
     * The prefix is placed before the adapter's row, which is built from the separator and the
     * resolved resource string.
     */
    public static String buildLocalizedRow(Context context, int resId, AlarmListAdapter adapter, String separator, String prefix) {
        return prefix.concat(adapter.buildDataRow(separator, context.getString(resId)));
    }

    /**
     * Scales the value with the scale factor from the CDC's SVC.
     */
    public static String formatScaledValue(tCdcAsg cdc, float value, boolean includeUnit) {
        return CdcValueFormatter.formatScaled(value, cdc.getSVC().getScaleFactor(), includeUnit);
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    /**
     * Appends the resolved string and then the suffix to the given builder, and returns that same
     * builder for chaining.
     */
    public static StringBuilder appendMeteringValue(MeteringFragment fragment, int resId, StringBuilder builder, String suffix) {
        builder.append(fragment.getString(resId));
        builder.append(suffix);
        return builder;
    }

    public static StringBuilder appendResource(Context context, int resId, StringBuilder builder, String suffix) {
        builder.append(context.getString(resId));
        builder.append(suffix);
        return builder;
    }

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder().append(value);
    }

    public static void setPrefixedText(ProtectionStatusFragment fragment, int resId, String prefix, SETextView view) {
        view.setText(prefix.concat(fragment.getString(resId)));
    }

    /**
     * The builder's whole content, not just the appended part, is rendered as HTML into the view.
     */
    public static void appendResourceAndSetHtml(Context context, int resId, StringBuilder builder, String suffix, SETextView view) {
        builder.append(context.getString(resId));
        builder.append(suffix);
        view.setText(HtmlCompat.fromHtml(builder.toString()));
    }

    /**
     * The returned ready state is read from AppState and does not depend on the visibility
     * applied.
     */
    public static boolean applyVisibilityAndGetReady(LinearLayout layout, int visibility) {
        layout.setVisibility(visibility);
        return AppState.getInstance().isReady();
    }
}
