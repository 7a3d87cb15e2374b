/*
 * Displays a current reading with its minimum and maximum, plus the date and time of each extreme.
 * Callers store strings through bind and the setters, then call update or refresh to copy them
 * into the TextViews. The view hides itself when the current, min and max values are all null. The
 * shared ExpiringCache entry for this view's id decides what is shown: when that entry is
 * cancelled, execute puts the not-available text in the value, min and max instead.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ble.listeners.ErrorCallback;
import app.res.StringRes;

import com.welvibex.lanrotec.ui.utils.helper.ExpiringCache;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;

public class MinMaxValueView extends LinearLayout implements ErrorCallback {
    //ORef reference references
    public tCdcORef reference = null;
    /**
     * Singleton shared with the other value views; entries are looked up by getId(), so views with
     * the same id share one entry.
     */
    public ExpiringCache registry = ExpiringCache.getInstance();
    //View references
    public TextView maxValueView, minValueView, minTimeView, minDateView, valueView, maxTimeView, maxDateView, titleView;
    /**
     * Pending display text; a null field leaves its TextView unchanged in update.
     */
    public String maxValue, minValue, minTime, minDate, value, maxTime, maxDate, title;
    public ImageView icon;

    public MinMaxValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks whether the registry entry of this view is marked as blocked
     *
     * @return - true if comms are blocked
     */
    private boolean isBlocked() {
        // A missing entry counts as not blocked.
        return registry.getEntry(this.getId()) != null && registry.getEntry(this.getId()).cancelled;
    }

    //Public API
    @Override
    public void execute() {
        // Reached through ErrorCallback or a blocked update. Titles, dates and times keep their
        // text. Only valueView is checked, so once it shows the not-available text the min and max
        // views are not rewritten.
        final String output = getContext().getString(StringRes.na);
        if (!(valueView.getText().equals(output))) {
            valueView.setText(output);
            minValueView.setText(output);
            maxValueView.setText(output);
        }
    }

    public void hideIcon() {
        icon.setVisibility(GONE);
    }

    public void refresh() {
        update();
    }

    public void update() {
        // Dates, times and title alone do not keep the view visible.
        if (value == null && minValue == null && maxValue == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        // contentEquals compares against the CharSequence from getText, so unchanged text skips a
        // redundant setText.
        if (title != null && !title.contentEquals(titleView.getText())) {
            titleView.setText(title);
        }
        // A blocked entry overrides the stored values without clearing them, so they reappear on a
        // later update once isBlocked returns false.
        if (isBlocked()) {
            execute();
        } else {
            if (minValue != null && !(minValue.contentEquals(minValueView.getText()))) {
                minValueView.setText(minValue);
            }
            if (maxValue != null && !(maxValue.contentEquals(maxValueView.getText()))) {
                maxValueView.setText(maxValue);
            }
            if (value != null && !(value.contentEquals(valueView.getText()))) {
                valueView.setText(value);
            }
            if (minDate != null && !(minDate.contentEquals(minDateView.getText()))) {
                minDateView.setText(minDate);
            }
            if (minTime != null && !(minTime.contentEquals(minTimeView.getText()))) {
                minTimeView.setText(minTime);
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
        // Stores this view and its reference as the entry for its id.
        registry.putEntry(this.getId(), reference, this);
    }

    public void bind(final String value, final tCdcCommon cdcCommon) {
        // The source reference is taken and registered only on the first bind (reference still
        // null), and only when the cache already holds an entry for this id. For example, a first
        // bind with an entry present stores cdcCommon.getSrc() and re-puts the entry; later binds
        // only replace the value.
        if (reference == null && registry.getEntry(this.getId()) != null) {
            reference = cdcCommon.getSrc();
            register();
        }
        this.value = value;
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

    public void setMinDate(final String minDate) {
        this.minDate = minDate;
    }

    public void setMinTime(final String minTime) {
        this.minTime = minTime;
    }

    public void setMinValue(final String minValue) {
        this.minValue = minValue;
    }

    public void setTitle(final String title) {
        this.title = title;
    }
}
