/*
 * Displays one row of a setting snapshot: a name, an old value and a new value. Callers set the
 * strings and flags, then refresh copies them into the three TextViews. Those views must already
 * be assigned, as BoundSnapshotRowView does after inflating.
 */
package com.welvibex.lanrotec.ui.utils.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.ColorIds;

public class SnapshotRowView extends LinearLayout {
    
    public TextView nameView;
    public TextView oldValueView;
    public TextView newValueView;

    public String name;
    public String oldValue;
    public String newValue;
    public boolean stripped = false;
    public boolean changed = false;
    
    public SnapshotRowView(Context context) {
        super(context, null);
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }
    
    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }
    
    public void setStripped(boolean set) {
        this.stripped = set;
    }
    
    public void setChanged(boolean changed) {
        this.changed = changed;
    }
    
    public void refresh() {
        bindValues();
    }
    
    public void bindValues() {
        // A null field leaves whatever text the view already has.
        if (oldValue != null) {
            oldValueView.setText(oldValue);
        }
        
        if (newValue != null) {
            newValueView.setText(newValue);
        }
        
        if (name != null) {
            nameView.setText(name);
        }
        
        // The flags only add styling: clearing stripped or changed and refreshing again does not
        // undo the grey background or the bold green new value.
        if(stripped) {
            setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.background_grey));
        }
        
        if(changed) {
            newValueView.setTextColor(ContextCompat.getColor(getContext(), ColorIds.se_life_green));
            newValueView.setTypeface(null, Typeface.BOLD);
        }
    }
}
