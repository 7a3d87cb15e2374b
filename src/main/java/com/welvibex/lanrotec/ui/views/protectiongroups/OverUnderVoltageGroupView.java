/*
 * Provides an abstract base for protection group views that share one two-section layout, with one
 * section for under-voltage (27x) settings and one for over-voltage (59x) settings. The
 * constructor inflates that layout into this view and looks up every title, label and value widget
 * by id. It also groups each section's voltage, time, inhibit and behaviour rows into values27x
 * and values59x, so subclasses can pass a whole section to one call. Subclasses fill in the labels
 * and values, then call updateVisibility, which sets each section's visibility and the whole
 * view's visibility from the labels as they stand. refreshValues calls subscribe on all ten value
 * views.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;

/**
 * Base class for protection group views that share the over/under voltage (27x / 59x) layout.
 */
public abstract class OverUnderVoltageGroupView extends BaseProtectionGroupView {
    /**
     * View.inflate attaches the layout to this view and returns this view, so container is the
     * group itself and a click listener on it covers every child that does not handle its own
     * clicks.
     */
    public final View container;
    public final SETextView titleLabel, subtitleLabel1, subtitleLabel2;
    public final LinearLayout layout27x, layout59x;

    public final SETextView voltageSelectionLabel;
    public final SETextView mode27xLabel, voltage27xLabel, time27xLabel, behaviour27xLabel, inhibit27xLabel;
    public final SETextView mode59xLabel, voltage59xLabel, time59xLabel, behaviour59xLabel, inhibit59xLabel;

    public final PerishableTextView mode27xValue, voltage27xValue, time27xValue, behaviour27xValue, inhibit27xValue;
    public final PerishableTextView mode59xValue, voltage59xValue, time59xValue, behaviour59xValue, inhibit59xValue;

    /**
     * Each array holds label/value pairs for voltage, time, inhibit and behaviour, but not the
     * mode row, so calls that take these arrays leave the mode row alone.
     */
    public final View[] values27x, values59x;

    public OverUnderVoltageGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        container = LinearLayout.inflate(context, LayoutRes.view_protection_group_over_x_v, this);

        // editImage and chartNavigationView are inherited fields, and like every lookup below they
        // only resolve after the inflate above has added the children.
        editImage = findViewById(ViewIds.image_edit);
        chartNavigationView = findViewById(ViewIds.layout_arrow);
        titleLabel = findViewById(ViewIds.title_prot_sets);
        subtitleLabel1 = findViewById(ViewIds.subtitle_prot_sets_1);
        subtitleLabel2 = findViewById(ViewIds.subtitle_prot_sets_2);
        layout27x = findViewById(ViewIds.lay_27x);
        layout59x = findViewById(ViewIds.lay_59x);

        voltageSelectionLabel = findViewById(ViewIds.textVoltageSelectionLabel);
        mode27xLabel = findViewById(ViewIds.textMode27xLabel);
        voltage27xLabel = findViewById(ViewIds.textV27xLabel);
        time27xLabel = findViewById(ViewIds.textT27xLabel);
        behaviour27xLabel = findViewById(ViewIds.textBeh27xLabel);
        inhibit27xLabel = findViewById(ViewIds.textInh27xLabel);
        mode59xLabel = findViewById(ViewIds.textMode59xLabel);
        voltage59xLabel = findViewById(ViewIds.textV59xLabel);
        time59xLabel = findViewById(ViewIds.textT59xLabel);
        behaviour59xLabel = findViewById(ViewIds.textBeh59xLabel);
        inhibit59xLabel = findViewById(ViewIds.textInh59xLabel);

        mode27xValue = findViewById(ViewIds.txt_mode_27x);
        voltage27xValue = findViewById(ViewIds.txt_V27x);
        time27xValue = findViewById(ViewIds.txt_T27x);
        behaviour27xValue = findViewById(ViewIds.txt_Beh27x);
        inhibit27xValue = findViewById(ViewIds.txt_Inh27x);
        mode59xValue = findViewById(ViewIds.txt_mode_59x);
        voltage59xValue = findViewById(ViewIds.txt_V59x);
        time59xValue = findViewById(ViewIds.txt_T59x);
        behaviour59xValue = findViewById(ViewIds.txt_Beh59x);
        inhibit59xValue = findViewById(ViewIds.txt_Inh59x);

        values27x = new View[]{
                voltage27xLabel,
                voltage27xValue,
                time27xLabel,
                time27xValue,

                inhibit27xLabel,
                inhibit27xValue,
                behaviour27xLabel,
                behaviour27xValue
        };

        values59x = new View[]{
                voltage59xLabel,
                voltage59xValue,
                time59xLabel,
                time59xValue,

                inhibit59xLabel,
                inhibit59xValue,
                behaviour59xLabel,
                behaviour59xValue
        };
    }

    /**
     * True only when the mode, behaviour and inhibit labels are all non-VISIBLE; INVISIBLE counts
     * as hidden just like GONE, and the value views are never consulted.
     */
    public boolean isMode27xGroupHidden() {
        return mode27xLabel.getVisibility() != View.VISIBLE && behaviour27xLabel.getVisibility() != View.VISIBLE && inhibit27xLabel.getVisibility() != View.VISIBLE;
    }

    /**
     * True only when both the voltage and time labels of the 27x section are non-VISIBLE.
     */
    public boolean isVoltage27xTimeHidden() {
        return voltage27xLabel.getVisibility() != View.VISIBLE && time27xLabel.getVisibility() != View.VISIBLE;
    }

    public boolean isMode59xGroupHidden() {
        return mode59xLabel.getVisibility() != View.VISIBLE && behaviour59xLabel.getVisibility() != View.VISIBLE && inhibit59xLabel.getVisibility() != View.VISIBLE;
    }

    public boolean isVoltage59xTimeHidden() {
        return voltage59xLabel.getVisibility() != View.VISIBLE && time59xLabel.getVisibility() != View.VISIBLE;
    }

    // Hides each section with no visible rows, and the whole view when both sections are hidden.
    public void updateVisibility() {
        // For example, if all five 27x labels are GONE but the 59x voltage label is VISIBLE,
        // layout27x becomes GONE, layout59x becomes VISIBLE, and the view itself stays VISIBLE.
        if (isVoltage27xTimeHidden() && isMode27xGroupHidden()) {
            layout27x.setVisibility(GONE);
        } else {
            layout27x.setVisibility(VISIBLE);
        }

        if (isVoltage59xTimeHidden() && isMode59xGroupHidden()) {
            layout59x.setVisibility(GONE);
        } else {
            layout59x.setVisibility(VISIBLE);
        }

        // This reads the two section visibilities set just above, so it must run after them; the
        // whole view is GONE only when neither section is showing.
        if (layout27x.getVisibility() == VISIBLE || layout59x.getVisibility() == VISIBLE) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    @Override
    public void refreshValues() {
        // The mode values are subscribed here as well, even though they are left out of the
        // values27x and values59x arrays.
        mode27xValue.subscribe();
        voltage27xValue.subscribe();
        time27xValue.subscribe();
        behaviour27xValue.subscribe();
        inhibit27xValue.subscribe();

        mode59xValue.subscribe();
        voltage59xValue.subscribe();
        time59xValue.subscribe();
        behaviour59xValue.subscribe();
        inhibit59xValue.subscribe();
    }
}
