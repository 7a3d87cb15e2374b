/*
 * Chart marker whose text is built from a label plus either the highlighted entry's value or fixed
 * value strings. With showDetails, it shows two lines: group, label and value, then extraGroup and
 * extraValue, whatever entry is highlighted. Otherwise it shows the label and the entry's value,
 * prefixed by the group when one is set. The short constructor leaves group empty and showDetails
 * false, so markers built with it always use the "label , value" form. The offsets place the
 * marker above the point, with horizontal position chosen by alignment.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;

import app.res.ViewIds;
import com.github.mikephil.charting.data.Entry;

import java.util.Locale;

public class ValueMarkerView extends MarkerView {

    public final TextView contentText;
    public final String label;
    /**
     * An empty group selects the comma form in refreshContent.
     */
    public String group = "";
    public String value;
    public final int alignment;
    public String extraGroup = "";
    public String extraValue;
    public boolean showDetails = false;

    public ValueMarkerView(Context context, int layoutResource, String label, int alignment) {
        super(context, layoutResource);
        contentText = findViewById(ViewIds.tvContent);
        this.label = label;
        this.alignment = alignment;
    }

    public ValueMarkerView(Context context, int layoutResource, String label, String group, String value,
                           String extraGroup, String extraValue, boolean showDetails, int alignment) {

        super(context, layoutResource);
        contentText = findViewById(ViewIds.tvContent);
        this.extraGroup = extraGroup;
        this.extraValue = extraValue;
        this.label = label;
        this.group = group;
        this.value = value;
        this.showDetails = showDetails;
        this.alignment = alignment;
    }

    @Override
    public void refreshContent(Entry entry, int highlightIndex) {
        // The entry is ignored in this branch; the shown numbers are the fixed value and
        // extraValue strings.
        if (showDetails) {
            String formattedValue = String.format(
                    Locale.getDefault(),
                    "%s %s %s %s %n %s %s %s",
                    group,
                    label,
                    " = ",
                    value,
                    extraGroup,
                    " = ",
                    extraValue
            );
            contentText.setText(formattedValue);
        } else {
            String formattedValue;
            if (group.isEmpty()) {
                // For example, label "Ia" with an entry value of 5 gives "Ia  ,  5.0", because the
                // float is printed through %s.
                formattedValue = String.format(
                        Locale.getDefault(),
                        "%s %s %s",
                        label,
                        " , ",
                        entry.getVal()
                );
            } else {
                formattedValue = String.format(
                        Locale.getDefault(),
                        "%s %s %s %s",
                        group,
                        label,
                        " = ",
                        entry.getVal()
                );
            }
            contentText.setText(formattedValue);
        }
    }

    @Override
    public int getXOffset() {
        // 0 puts the marker's left edge at the point, 2 shifts it a full width left so its right
        // edge is there, and 1 or any other value centres it.
        if (alignment == 0) {
            return 0;
        } else {
            return -(alignment == 2 ? getWidth() :
                    alignment == 1 ? getWidth() / 2 : getWidth() / 2);
        }
    }

    @Override
    public int getYOffset() {
        // Shifting up by the full height puts the marker's bottom edge at the point, so it sits
        // above it.
        return -getHeight();
    }
}
