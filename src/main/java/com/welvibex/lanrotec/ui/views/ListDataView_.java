/*
 * Binds DataSectionView's title, toggle, detail list, extra text, fourteen value text views and
 * six row layouts to views of view_section_data through the androidannotations notifier. The
 * constructor registers this view with its own notifier, and onFinishInflate inflates the layout
 * once and fires it, so onViewChanged fills the fields before the base class's onFinishInflate
 * runs.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListDataView_ extends DataSectionView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs again.
     */
    public boolean viewInflated = false;

    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public ListDataView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectAnnotations();
    }

    private void injectAnnotations() {
        // Installs this view's notifier only for the registration below; the previous one is
        // restored right after.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Field names and ids do not match one to one: value1 to value6 come from tv1 to tv6 and
        // value7 to value14 from prot_tv1 to prot_tv8, so check the id, not the field name, when
        // changing the layout.
        title = (TextView) finder.internalFindViewById(ViewIds.title_section_data);
        toggle = (ToggleButton) finder.internalFindViewById(ViewIds.toggle_btn_section_more_data);
        detailsLayout = (LinearLayout) finder.internalFindViewById(ViewIds.data_list);
        extraText = (TextView) finder.internalFindViewById(ViewIds.tv0);
        value1 = (TextView) finder.internalFindViewById(ViewIds.tv1);
        value2 = (TextView) finder.internalFindViewById(ViewIds.tv2);
        value3 = (TextView) finder.internalFindViewById(ViewIds.tv3);
        value4 = (TextView) finder.internalFindViewById(ViewIds.tv4);
        value5 = (TextView) finder.internalFindViewById(ViewIds.tv5);
        value6 = (TextView) finder.internalFindViewById(ViewIds.tv6);
        value7 = (TextView) finder.internalFindViewById(ViewIds.prot_tv1);
        value8 = (TextView) finder.internalFindViewById(ViewIds.prot_tv2);
        value9 = (TextView) finder.internalFindViewById(ViewIds.prot_tv3);
        value10 = (TextView) finder.internalFindViewById(ViewIds.prot_tv4);
        value11 = (TextView) finder.internalFindViewById(ViewIds.prot_tv5);
        value12 = (TextView) finder.internalFindViewById(ViewIds.prot_tv6);
        value13 = (TextView) finder.internalFindViewById(ViewIds.prot_tv7);
        value14 = (TextView) finder.internalFindViewById(ViewIds.prot_tv8);
        firstRowLayout = (LinearLayout) finder.internalFindViewById(ViewIds.first_line);
        // fourthRowLayout takes second_line and secondRowLayout takes first_line_for_protection,
        // while fourthRowLayout2, sixthRowLayout and eighthRowLayout take the second, third and
        // forth protection lines.
        fourthRowLayout = (LinearLayout) finder.internalFindViewById(ViewIds.second_line);
        secondRowLayout = (LinearLayout) finder.internalFindViewById(ViewIds.first_line_for_protection);
        fourthRowLayout2 = (LinearLayout) finder.internalFindViewById(ViewIds.second_line_for_protection);
        sixthRowLayout = (LinearLayout) finder.internalFindViewById(ViewIds.third_line_for_protection);
        eighthRowLayout = (LinearLayout) finder.internalFindViewById(ViewIds.forth_line_for_protection);
    }

    @Override
    public void onFinishInflate() {
        if (!viewInflated) {
            viewInflated = true;
            // Inflation has to come before notifyViewChanged, or every lookup in onViewChanged
            // would find nothing.
            LinearLayout.inflate(getContext(), LayoutRes.view_section_data, this);
            injector.notifyViewChanged(this);
        }
        // Runs after binding, so the base class sees the fields already set.
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
