/*
 * Holds a title and a value string and pushes them to two text views on refresh.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.welvibex.materialui.widget.SETextView;

public class TitledValueView extends LinearLayout {
    public SETextView titleView;
    public SETextView valueView;
    public String title, value;

    public TitledValueView(Context context) {
        super(context, null);
    }

    public void refresh() {
        updateViews();
    }

    /**
     * A null field leaves its view's text as it was, and the whole view is hidden only when both
     * fields are null.
     */
    public void updateViews() {
        if (title != null) {
            titleView.setText(title);
        }
        if (value != null) {
            valueView.setText(value);
        }
        setVisibility(title == null && value == null ? View.GONE : View.VISIBLE);
    }

    /**
     * The setters only store the string; nothing changes on screen until refresh or updateViews
     * runs.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
