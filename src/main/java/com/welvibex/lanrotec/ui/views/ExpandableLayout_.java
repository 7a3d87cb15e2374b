/*
 * Binds ExpandableView's title, toggle, content and header fields to views of the view_expandable
 * layout through the androidannotations view-change notifier. The constructor registers this view
 * with its own notifier, and onFinishInflate inflates the layout when needed and fires that
 * notifier, which calls onViewChanged to look the fields up.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExpandableLayout_ extends ExpandableView
        implements HasViews, OnViewChangedListener {

    public boolean viewInflated = false;

    /**
     * Belongs to this view alone; injectAnnotations installs it only long enough to register, then
     * restores the previous notifier so other views are not affected.
     */
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public ExpandableLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectAnnotations();
    }

    private void injectAnnotations() {
        // replaceNotifier returns the notifier it replaced, and that one is put back two lines
        // below.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup goes through internalFindViewById on this view's own tree, and an id that is
        // not found leaves its field null.
        titleView = (TextView) finder.internalFindViewById(ViewIds.title_section_data);
        expandToggle = (ToggleButton) finder.internalFindViewById(ViewIds.toggle_btn_section_more_data);
        contentLayout = (LinearLayout) finder.internalFindViewById(ViewIds.layout_hidden);
        headerLayout = (RelativeLayout) finder.internalFindViewById(ViewIds.title_layout);
    }

    /**
     * viewInflated keeps the layout from being inflated twice if this runs again, and the base
     * constructor has already inflated it when an inflater was there. The fields are bound before
     * super.onFinishInflate runs.
     */
    @Override
    public void onFinishInflate() {
        if (!viewInflated) {
            viewInflated = true;
            if (getChildCount() == 0) LinearLayout.inflate(getContext(), LayoutRes.view_expandable, this);
            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
