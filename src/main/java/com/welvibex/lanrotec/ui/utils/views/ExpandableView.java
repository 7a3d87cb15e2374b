/*
 * Base class for the collapsible setting editors. Subclasses inflate their layout, call setupViews
 * to wire the summary row, and implement the manager callbacks for their setting type. Tapping the
 * summary toggles between expand and collapse, which swap the arrow icon, show or hide the detail
 * layout, and tell the EditionViewListener which view is current. An applied setting is passed on
 * to the listener's showRefusal.
 */
package com.welvibex.lanrotec.ui.utils.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.res.DrawableIds;
import app.res.ViewIds;

import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;

public abstract class ExpandableView extends FrameLayout implements SubmitManager.SettingListener
{
    public final Context context;
    public final EditionViewListener listener;
    public final SubmitManager submitManager;
    public View expandableLayout;
    public ImageView expandIcon;
    public boolean expanded;
    /**
     * Position given by the creator and returned by getOrder.
     */
    public final int order;

    public ExpandableView(Context context, final EditionViewListener listener, final SubmitManager submitManager, final int expandableOrder) {
        super(context, null);
        this.context = context;
        this.listener = listener;
        this.submitManager = submitManager;
        this.order = expandableOrder;
    }

    @Override
    public void onSettingApplied(final tCdcCommon settingReceived) {
        listener.showRefusal(settingReceived);
    }

    public abstract void submitSelection();

    public void collapse(){
        expanded = false;
        expandIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.arrow_down_black));
        expandableLayout.setVisibility(GONE);
        listener.clearCurrentView(this);
    }

    public void expand(){
        listener.setCurrentView(this);
        expanded = true;
        expandIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.arrow_up_black));
        expandableLayout.setVisibility(VISIBLE);
    }

    /**
     * Must run after the subclass has inflated its layout, because it looks up the expandable and
     * summary views. It starts the view collapsed, which already reports this view to the listener
     * through clearCurrentView.
     */
    public void setupViews(){
        expandableLayout = findViewById(ViewIds.layout_expandable);
        expandIcon = findViewById(ViewIds.image_expand);
        findViewById(ViewIds.layout_sum_up).setOnClickListener(this::onSummaryClicked);

        collapse();
    }

    private void onSummaryClicked(final View v){
        if(expanded)
            collapse();
        else
            expand();
    }

    public int getOrder(){
        return order;
    }

    public interface EditionViewListener{
        void showRefusal(final tCdcCommon settingReceived);

        void setCurrentView(ExpandableView expandableView);

        void clearCurrentView(ExpandableView expandableView);
    }
}
