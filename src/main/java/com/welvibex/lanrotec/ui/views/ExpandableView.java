/*
 * Collapsible section: a header with a title and a toggle, and a content area shown while the
 * toggle is checked and set to GONE otherwise. The constructor inflates the section layout into
 * this view. setTitle is the only place the toggle and header listeners are attached, so the
 * section does not react to clicks until it has been called. Children go into the content area
 * through setLayoutHidden.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.res.LayoutRes;

public class ExpandableView extends LinearLayout {
    public RelativeLayout headerLayout;
    public TextView titleView;
    public ToggleButton expandToggle;
    public LinearLayout contentLayout;

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
            inflater.inflate(LayoutRes.view_expandable, this, true);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        expandToggle.setOnCheckedChangeListener(this::updateContentVisibility);
        headerLayout.setOnClickListener((view) -> {
            this.onHeaderClicked(view);
        });
    }

    /**
     * If setTitle has not run yet, this only changes the toggle's checked state and leaves the
     * content visibility as it was.
     */
    public void setExpanded(boolean expanded) {
        expandToggle.setChecked(expanded);
    }


    private void onHeaderClicked(View view) {
        expandToggle.toggle();
    }

    private void updateContentVisibility(CompoundButton buttonView, boolean isChecked) {
        contentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    public void setLayoutHidden(View child) {
        contentLayout.addView(child);
    }
}
