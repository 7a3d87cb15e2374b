/*
 * Shows a title, minimum and maximum values, and the date and time of the maximum, with a demand
 * mode taken from the DemandComponent isDemand attribute. bind and the setters store strings, and
 * bind writes its value into minValue. update copies changed strings into the TextViews. When the
 * shared ExpiringCache entry for this view's id is cancelled, update shows the not-available text
 * for min and max instead.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ble.listeners.ErrorCallback;
import app.res.StringRes;
import app.res.StyleableResources;

import com.welvibex.lanrotec.ui.utils.helper.ExpiringCache;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;

public class TitleValueView extends LinearLayout implements ErrorCallback {
    //ORef reference references
    public tCdcORef reference = null;
    public boolean demand = false;
    public final ExpiringCache registry = ExpiringCache.getInstance();
    //View references
    public TextView maxValueView, minValueView, maxTimeView, maxDateView, titleView, peakLabel;
    //UI Controls
    public String maxValue, minValue, maxTime, maxDate, title;

    public TitleValueView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Obtain styleable style values
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableResources.DemandComponent);
        // Defaults to false when the attribute is absent; setDemand can change it later. recycle
        // releases the TypedArray, so all reads come before it.
        demand = styledAttrs.getBoolean(StyleableResources.DemandComponent_isDemand, false);
        styledAttrs.recycle();
    }

    /**
     * Checks whether the registry entry of this view is marked as blocked
     *
     * @return - true if comms are blocked
     */
    private boolean isBlocked() {
        return registry.getEntry(this.getId()) != null && registry.getEntry(this.getId()).cancelled;
    }

    //Public API
    @Override
    public void execute() {
        final String output = getContext().getString(StringRes.na);
        // Only minValueView is checked; if it already shows the not-available text, maxValueView
        // is not rewritten either.
        if (!(minValueView.getText().equals(output))) {
            minValueView.setText(output);
            maxValueView.setText(output);
        }
    }

    public void refresh() {
        update();
    }

    public void update() {
        // Hidden only when both min and max are null; the title, date and time alone do not keep
        // the view visible.
        if (minValue == null && maxValue == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // In demand mode the peak label is written on every update, so peakLabel must be assigned
        // whenever demand is true.
        if(demand) {
            peakLabel.setText(getContext().getString(StringRes.metering_peak));
        }

        if (title != null && !title.contentEquals(titleView.getText())) {
            // Visibility is forced only when the text changes, so a title view whose text already
            // matches keeps its current visibility.
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
        if (isBlocked()) {
            execute();
        } else {
            if (minValue != null && !(minValue.contentEquals(minValueView.getText()))) {
                minValueView.setText(minValue);
            }
            if (maxValue != null && !(maxValue.contentEquals(maxValueView.getText()))) {
                maxValueView.setText(maxValue);
            }
            if (maxDate != null && !(maxDate.contentEquals(maxDateView.getText()))) {
                maxDateView.setText(maxDate);
            }
            if (maxTime != null && !(maxTime.contentEquals(maxTimeView.getText()))) {
                maxTimeView.setText(maxTime);
            }
        }
    }

    public void register() {
        registry.putEntry(this.getId(), reference, this);
    }

    public void bind(final String value, final tCdcCommon cdcCommon) {
        // Reference taken and re-registered only while reference is null and an entry already
        // exists for this id.
        if (reference == null && registry.getEntry(this.getId()) != null) {
            reference = cdcCommon.getSrc();
            register();
        }
        // The bound value becomes minValue; maxValue comes only from setMaxValue.
        this.minValue = value;
    }

    public void setDemand(final boolean demand) {
        this.demand = demand;
    }

    public void setMaxDate(final String maxDate) {
        this.maxDate = maxDate;
    }

    public void setMaxTime(final String maxTime) {
        this.maxTime = maxTime;
    }

    public void setMaxValue(final String maxValue) {
        this.maxValue = maxValue;
    }

    public void setTitle(final String title) {
        this.title = title;
    }
}
