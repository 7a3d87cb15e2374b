/*
 * Shows a title, value and unit. update writes all three together when the shown value differs
 * from the stored one. It hides the whole view instead when the shared ExpiringCache entry for
 * this view's id is cancelled or the view is suspended. suspend sets a flag that only the next
 * bind clears.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ble.listeners.ErrorCallback;

import com.welvibex.lanrotec.ui.utils.helper.ExpiringCache;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;

public class ValueView extends LinearLayout implements ErrorCallback {

    //BL references
    public tCdcORef reference = null;
    /**
     * Set by suspend and cleared by bind; while it is true, update hides the view.
     */
    public boolean suspended = false;
    public final ExpiringCache registry = ExpiringCache.getInstance();

    //Layout references
    public TextView titleView, valueView, unitView;

    //UI Controls
    public String title, value, unit;

    public ValueView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks whether the registry entry of this view is marked as blocked
     *
     * @return - true if comms are blocked
     */
    private boolean isBlocked() {
        return registry.getEntry(this.getId()) != null && registry.getEntry(this.getId()).cancelled;
    }

    private void setValue(final String value) {
        this.value = value;
    }

    //Public API
    @Override
    public void execute() {
        // A failure hides the whole view here rather than showing a not-available text.
        setVisibility(GONE);
    }

    public void refresh() {
        update();
    }

    public void update() {
        // Hidden when title, value and unit are all null.
        if (title == null && value == null && unit == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        if (!isBlocked() && !suspended) {
            // Only the value decides whether to write, so a new title or unit is shown only
            // together with a differing value.
            if (!valueView.getText().equals(value)) {
                unitView.setText(unit);
                titleView.setText(title);
                valueView.setText(value);
            }
        } else {
            // Also reached while suspended, so a suspended view is hidden on its next update.
            execute();
        }
    }

    public void register() {
        registry.putEntry(this.getId(), reference, this);
    }

    public void suspend() {
        suspended = true;
    }

    public void bind(final String value, final tCdcCommon cdcCommon) {
        // Binding clears the suspension before storing the new value, so the next update can show
        // it again.
        suspended = false;

        if (reference == null && registry.getEntry(this.getId()) != null) {
            reference = cdcCommon.getSrc();
            register();
        }

        setValue(value);
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setUnit(final String unit) {
        this.unit = unit;
    }
}
