/*
 * Shows a dashboard page with a bar chart, health status and alarm entries, and forwards five
 * kinds of local broadcast to handlers inherited from DashboardFragment. onCreate fills the
 * filters and registers the receivers, and onCreateView supplies rootView. onViewCreated then
 * fires the view-change notifier, whose onViewChanged looks up each view through
 * internalFindViewById, wires the clicks and configures the chart. onDestroyView drops those view
 * references and raises viewDestroyed, so every handler returns early until the next onCreateView.
 * onDestroy unregisters the receivers.
 */
package app.ui.fragments;

import app.activities.BluetoothActivity;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.ui.helpers.UiHelpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SEFlatButton;
import com.welvibex.materialui.widget.SETextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The receivers stay registered from onCreate until onDestroy, which is longer than the view exists. Each
 * handler therefore checks viewDestroyed before passing the intent on to DashboardFragment.
 */
public final class OverviewFragment extends DashboardFragment implements HasViews, OnViewChangedListener {

    public View rootView;
    /**
     * Owned by this fragment: onCreate registers the fragment on it, and onViewCreated fires it.
     */
    public final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();
    public final IntentFilter almListFilter = new IntentFilter();
    /**
     * Each receiver calls the matching handler override below. Its filter stays empty until
     * onCreate adds the action, so registration has to come after that.
     */
    public final BroadcastReceiver almListReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            OverviewFragment.this.onAlarmListReceived(context, intent);
        }
    };
    public final IntentFilter insFilter = new IntentFilter();
    public final BroadcastReceiver insReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            OverviewFragment.this.onCounterReceived(context, intent);
        }
    };
    public final IntentFilter cmvFilter = new IntentFilter();
    public final BroadcastReceiver cmvReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            OverviewFragment.this.onCurrentReceived(context, intent);
        }
    };

    public final IntentFilter asgFilter = new IntentFilter();
    public final BroadcastReceiver asgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            OverviewFragment.this.onSettingReceived(context, intent);
        }
    };

    public final IntentFilter ensFilter = new IntentFilter();
    public final BroadcastReceiver ensReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            OverviewFragment.this.onHealthReceived(context, intent);
        }
    };

    // Broadcasts are ignored while no view exists
    public volatile boolean viewDestroyed = true;

    /**
     * Reached through the notifier after rootView is set, so each lookup resolves against the
     * current layout; an id missing from the layout leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        barChart = (BarChart) hasViews.internalFindViewById(ViewIds.bar_chart);
        phaseAView = (PerishableTextView) hasViews.internalFindViewById(ViewIds.chart_title1);
        phaseBView = (PerishableTextView) hasViews.internalFindViewById(ViewIds.chart_title2);
        phaseCView = (PerishableTextView) hasViews.internalFindViewById(ViewIds.chart_title3);
        settingValueView = (PerishableTextView) hasViews.internalFindViewById(ViewIds.ir_value_bar);
        percentAView = (SETextView) hasViews.internalFindViewById(ViewIds.bar_title1);
        percentBView = (SETextView) hasViews.internalFindViewById(ViewIds.bar_title2);
        percentCView = (SETextView) hasViews.internalFindViewById(ViewIds.bar_title3);
        healthIcon = (ImageView) hasViews.internalFindViewById(ViewIds.img_health_status);
        healthStatusText = (SETextView) hasViews.internalFindViewById(ViewIds.txt_health_state);
        alarmTimeText1 = (SETextView) hasViews.internalFindViewById(ViewIds.alarm1_date);
        alarmNameText1 = (SETextView) hasViews.internalFindViewById(ViewIds.alarm1_title);
        alarmTimeText2 = (SETextView) hasViews.internalFindViewById(ViewIds.alarm2_date);
        alarmNameText2 = (SETextView) hasViews.internalFindViewById(ViewIds.alarm2_title);
        alarmCountText = (SETextView) hasViews.internalFindViewById(ViewIds.alarm_count);
        this.seeAllLogsButton = (SEFlatButton) hasViews.internalFindViewById(ViewIds.see_all_logs);
        alarmIcon = (ImageView) hasViews.internalFindViewById(ViewIds.img_alarm);
        emptyStateText = (SETextView) hasViews.internalFindViewById(ViewIds.txt_loading);
        alarmArrowIcon = (ImageView) hasViews.internalFindViewById(ViewIds.layout_arrow_alarm);
        View healthStatusLayout = hasViews.internalFindViewById(ViewIds.lay_health_status);
        View alarmsLayout = hasViews.internalFindViewById(ViewIds.alarms);

        if (healthStatusLayout != null) {
            healthStatusLayout.setOnClickListener(new View.OnClickListener() {

                // This click casts the host without a type check, unlike the alarm click below.
                @Override
                public void onClick(View view) {
                    ((BluetoothActivity)getActivity()).showBreakerHealth();
                }
            });
        }

        if (alarmsLayout != null) {
            alarmsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // With the logs button visible, a click on the alarm area opens the logs
                    // screen with a bundle whose "navigate from" entry is 0; otherwise it opens
                    // the alarm page. Neither branch acts unless the host is a BluetoothActivity.
                    if (seeAllLogsButton.getVisibility() == View.VISIBLE) {
                        final Bundle bundle = UiHelpers.createIntBundle("navigate from", 0);
                        if (getActivity() instanceof BluetoothActivity) {
                            ((BluetoothActivity)getActivity()).showWfcOrLogs(false, bundle);
                        }
                        return;
                    }
                    if (getActivity() instanceof BluetoothActivity) {
                        ((BluetoothActivity)getActivity()).showAlarmFragment();
                    }
                }
            });
        }

        // The layout may lack the button, so the listener is set only after the null check.
        Button seeAllLogs = this.seeAllLogsButton;
        if (seeAllLogs != null) {
            seeAllLogs.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    OverviewFragment.this.openAlarmsPage();
                }
            });
        }

        // context is captured here, before the chart setup below resolves colors from it.
        this.context = getActivity();

        if (getActivity() != null) {
            // Portrait is requested for the host each time the view is bound.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // barChart is used without a null check, so the layout must contain bar_chart. Touch, zoom
        // and scaling are all off and the description is empty, so the chart only displays.
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(false);
        barChart.setDescription("");
        barChart.setTouchEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setDrawGridBackground(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(10f);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisLineColor(ContextCompat.getColor(context, ColorIds.caption_grey));
        // The axis tops out at 120, the same value as the highest limit line, so that line sits on
        // the top edge of the plot.
        leftAxis.setAxisMaxValue(120f);
        leftAxis.setLabelCount(0);
        leftAxis.setDrawLabels(true);
        leftAxis.setTextSize(10f);

        // The lines at 120, 105 and 90 share one style: grey, 0.4 wide, 5-unit dashes and 5-unit
        // gaps starting at phase 0, with empty labels so no text is drawn.
        LimitLine errorRange = new LimitLine(120f, "");
        errorRange.setLineColor(ContextCompat.getColor(context, ColorIds.caption_grey));
        errorRange.enableDashedLine(5f, 5f, 0f);
        errorRange.setLineWidth(0.4f);
        errorRange.setTextColor(Color.BLACK);
        errorRange.setTextSize(9f);
        LimitLine warningRange = new LimitLine(105f, "");
        warningRange.setLineColor(ContextCompat.getColor(context, ColorIds.caption_grey));
        warningRange.enableDashedLine(5f, 5f, 0f);
        warningRange.setLineWidth(0.4f);
        warningRange.setTextColor(Color.BLACK);
        warningRange.setTextSize(9f);
        LimitLine validRange = new LimitLine(90f, "");
        validRange.setLineColor(ContextCompat.getColor(context, ColorIds.caption_grey));
        validRange.enableDashedLine(5f, 5f, 0f);
        validRange.setLineWidth(0.4f);
        validRange.setTextColor(Color.BLACK);
        validRange.setTextSize(9f);

        leftAxis.addLimitLine(errorRange);
        leftAxis.addLimitLine(warningRange);
        leftAxis.addLimitLine(validRange);

        // Only the left axis is drawn, and the legend is hidden.
        barChart.getAxisRight().setEnabled(false);
        barChart.getLegend().setEnabled(false);
    }

    @Override
    public void onCounterReceived(Context context, Intent intent) {
        // For example, a counter broadcast that arrives while the fragment sits with its view
        // destroyed is dropped here, and the next one after onCreateView goes through. The other
        // four handlers follow the same pattern.
        if (viewDestroyed) {
            return;
        }
        super.onCounterReceived(context, intent);
    }

    @Override
    public void onCurrentReceived(Context context, Intent intent) {
        if (viewDestroyed) {
            return;
        }
        super.onCurrentReceived(context, intent);
    }
    @Override
    public void onSettingReceived(Context context, Intent intent) {
        if (viewDestroyed) {
            return;
        }
        super.onSettingReceived(context, intent);
    }

    @Override
    public void onAlarmListReceived(Context context, Intent intent) {
        if (viewDestroyed) {
            return;
        }
        super.onAlarmListReceived(context, intent);
    }

    @Override
    public void onHealthReceived(Context context, Intent intent) {
        if (viewDestroyed) {
            return;
        }
        super.onHealthReceived(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier current and returns the old one.
        // Registration then goes to the current notifier, and the last line of the method restores
        // the old one, so this fragment is registered only on its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each filter gets exactly one action, so each receiver sees only its own kind of
        // broadcast.
        almListFilter.addAction("schneider.android.nova.ble.ALMLIST_READ");
        insFilter.addAction("schneider.android.nova.ble.INS_READ");
        cmvFilter.addAction("schneider.android.nova.ble.CMV_READ");
        asgFilter.addAction("schneider.android.nova.ble.ASG_READ");
        ensFilter.addAction("schneider.android.nova.ble.ENS_READ");
        // super.onCreate runs before the old notifier is restored, so any
        // registerOnViewChangedListener call it makes also goes to this fragment's notifier.
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy. The five pairs must stay in step, or a receiver
        // stays registered or an unregistered one is removed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(almListReceiver, almListFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(insReceiver, insFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cmvReceiver, cmvFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(asgReceiver, asgFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(ensReceiver, ensFilter);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply the view. Only when it returns null is fragment_overview
        // inflated here, with attachToRoot false because the fragment manager attaches the view
        // itself.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (this.rootView == null) {
            this.rootView = inflater.inflate(LayoutIds.fragment_overview, container, false);
        }
        // viewDestroyed starts true, so broadcasts received between onCreate and this point are
        // dropped as well.
        this.viewDestroyed = false;
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // Mirrors the five registrations in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.almListReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.insReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.cmvReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.asgReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.ensReceiver);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // After super.onDestroyView, each view reference is nulled so none outlives its layout;
        // onViewChanged fills them again on the next view creation.
        super.onDestroyView();
        this.rootView = null;
        this.barChart = null;
        this.phaseAView = null;
        this.phaseBView = null;
        this.phaseCView = null;
        this.settingValueView = null;
        this.percentAView = null;
        this.percentBView = null;
        this.percentCView = null;
        this.healthIcon = null;
        this.healthStatusText = null;
        this.alarmTimeText1 = null;
        this.alarmNameText1 = null;
        this.alarmTimeText2 = null;
        this.alarmNameText2 = null;
        this.alarmCountText = null;
        this.seeAllLogsButton = null;
        this.alarmIcon = null;
        this.emptyStateText = null;
        this.alarmArrowIcon = null;
        // The flag is set after the fields are nulled, and from here until the next onCreateView
        // every handler returns at its guard.
        this.viewDestroyed = true;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no root view, before onCreateView or after onDestroyView. The cast to T
        // is unchecked, so a wrong type fails at the caller's assignment.
        return (this.rootView == null) ? null : (T)this.rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is what runs onViewChanged. onCreateView has already set rootView by now, which
        // internalFindViewById needs.
        onViewChangedNotifier.notifyViewChanged(this);
    }
}
