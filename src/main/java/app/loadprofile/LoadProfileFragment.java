/*
 * Concrete load-profile screen that binds the base class's views through an annotation view-change
 * notifier and listens for local broadcasts. onCreate registers both the view listener and the
 * broadcast receiver; onCreateView inflates the layout; onViewCreated fires the notifier. That
 * notifier calls onViewChanged, which binds views, sets colors and labels, and draws the chart
 * from cached values. Intents arriving while no view exists are dropped, because the base class
 * writes straight into the views. onDestroyView clears every view reference, and onDestroy
 * unregisters the receiver.
 */
package app.loadprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import analytics.AnalyticsTracker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.VerticalTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.ui.utils.AppUtils;
import com.welvibex.ui.utils.CdcSourceFilters;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import java.util.ArrayList;

public final class LoadProfileFragment extends BaseLoadProfileFragment
    implements HasViews, OnViewChangedListener {

    public View rootView;

    /**
     * Scope that collects this fragment's view listener; onViewCreated fires it once the view
     * exists.
     */
    public final OnViewChangedNotifier bindingScope = new OnViewChangedNotifier();

    public final IntentFilter activityIntentFilter = new IntentFilter();
    public final BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCharacteristicReceived(context, intent);
        }
    };

    /**
     * Starts as true so that broadcasts arriving before onCreateView are ignored. It is volatile
     * because the receiver thread and the UI lifecycle both touch it.
     */
    public volatile boolean viewDetached = true;

    @Override
    public void onViewChanged(final HasViews finder) {
        final BarChart barChart = (BarChart) finder.internalFindViewById(ViewIds.bar_chart);
        this.barChart = barChart;

        final PieChart pieChart = (PieChart) finder.internalFindViewById(ViewIds.pieChart_load);
        this.pieChart = pieChart;

        final View pieChartLayout = finder.internalFindViewById(ViewIds.sub_lay_piechart);
        this.pieChartLayout = pieChartLayout;

        final VerticalTextView loadTimerTV =
                (VerticalTextView) finder.internalFindViewById(ViewIds.load_timer);
        this.loadTimer = loadTimerTV;

        final SETextView warningTextTV = (SETextView) finder.internalFindViewById(ViewIds.text_load);
        this.text_load = warningTextTV;

        final SETextView totalLoadTV = (SETextView) finder.internalFindViewById(ViewIds.total_load_val);
        this.total_load_txt = totalLoadTV;

        final SETextView chartTitle1TV = (SETextView) finder.internalFindViewById(ViewIds.chart_title1);
        this.chartTitle1 = chartTitle1TV;

        final SETextView chartTitle2TV = (SETextView) finder.internalFindViewById(ViewIds.chart_title2);
        this.chartTitle2 = chartTitle2TV;

        final SETextView chartTitle3TV = (SETextView) finder.internalFindViewById(ViewIds.chart_title3);
        this.chartTitle3 = chartTitle3TV;

        final SETextView chartTitle4TV = (SETextView) finder.internalFindViewById(ViewIds.chart_title4);
        this.chartTitle4 = chartTitle4TV;

        final SETextView noLPDataTV = (SETextView) finder.internalFindViewById(ViewIds.no_lp_tv);
        this.no_lp_data = noLPDataTV;

        final SETextView maintenanceTxt = (SETextView) finder.internalFindViewById(ViewIds.maintain_text);
        this.maintenance_text = maintenanceTxt;

        final LinearLayout loadProfileliear =
                (LinearLayout) finder.internalFindViewById(ViewIds.layout_load_profile);
        this.loadProfileLayout = loadProfileliear;

        final ImageView infoBar = (ImageView) finder.internalFindViewById(ViewIds.imageView4);
        this.info_bar = infoBar;

        final SETextView clickHerefbtn = (SETextView) finder.internalFindViewById(ViewIds.click_here_btn);

        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "LoadProfile");
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        // The four colors are in band order and feed both charts' data sets and the pie legend.
        colorBlue = ContextCompat.getColor(getContext(), ColorRes.blue);
        colorGreen = ContextCompat.getColor(getContext(), ColorRes.se_life_green);
        colorOrange = ContextCompat.getColor(getContext(), ColorRes.orange);
        colorRed = ContextCompat.getColor(getContext(), ColorRes.red);

        final ArrayList<String> xVals_pie = this.xVals_pie;
        // Cleared first so that creating the view again does not append a second set of four
        // labels.
        xVals_pie.clear();
        xVals_pie.add("<50%");
        xVals_pie.add("50%-79%");
        xVals_pie.add("80%-89%");
        xVals_pie.add(">89%");

        configureBarChart();

        // Seeds the four bands from the common cache. Any of them may be null; if so, no chart is
        // drawn here, and updateVisibility decides between the chart and the "no data" text.
        final tCdcIns loDp5 =
                (tCdcIns) CdcSourceFilters.createCommon(null, "",
                        "SCBR", 1, "ACoefARtgLoDP5OpTm");
        this.loDp5 = loDp5;

        final tCdcIns hiDp5loDp8 =
                (tCdcIns) CdcSourceFilters.createCommon(null, "",
                        "SCBR", 1, "ACoefARtgHiDP5LoDP8OpTm");
        this.hiDp5loDp8 = hiDp5loDp8;

        final tCdcIns hiDp8loDp9 =
                (tCdcIns) CdcSourceFilters.createCommon(null, "",
                        "SCBR", 1, "ACoefARtgHiDP8LoDP9OpTm");
        this.hiDp8loDp9 = hiDp8loDp9;

        final tCdcIns hiDp9 =
                (tCdcIns) CdcSourceFilters.createCommon(null, "",
                        "SCBR", 1, "ACoefARtgHiDP9OpTm");
        this.hiDp9 = hiDp9;

        // The chart is drawn only when all four cached values exist. If some are missing, the
        // remaining bands are left for onCharacteristicReceived to fill.
        if (loDp5 != null
                && hiDp5loDp8 != null
                && hiDp8loDp9 != null
                && hiDp9 != null) {
            dp5 = AppUtils.toHours(loDp5.getStVal());
            dp8 = AppUtils.toHours(hiDp5loDp8.getStVal());
            dp9 = AppUtils.toHours(hiDp8loDp9.getStVal());
            dp9_plus = AppUtils.toHours(hiDp9.getStVal());
            refreshChart();
        }

        updateVisibility();
        String noData;
        noData = getString(StringRes.no_data);
        barChart.setNoDataTextDescription(noData);
        pieChart.setNoDataTextDescription(noData);
        // add the maintenance text
        // set the click here text
        String s1 = getString(StringRes.maintenance_txt);
        String s2 = getString(StringRes.click_here);
        String completeMsg = s1 + " " + s2;
        // Apply bold style to s1
        SpannableString spannableString = new SpannableString(completeMsg);
        // Bold covers the first string. The link and green color start one character later to skip
        // the joining space and run to the end. With a 11-character first string, the link starts
        // at index 12.
        int maintenanceTxtLength = s1.length();
        MaintainLinkSpan linkSpan =
                new MaintainLinkSpan();
        StyleSpan boldStyleCalender = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(boldStyleCalender,
                0,
                maintenanceTxtLength,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(linkSpan,
                (maintenanceTxtLength + 1),
                spannableString.length(),
                0);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ColorRes.se_life_green)),
                (maintenanceTxtLength + 1),
                spannableString.length(),
                0);
        // ClickableSpan receives taps only when the text view uses a link movement method.
        maintenance_text.setMovementMethod(LinkMovementMethod.getInstance());
        maintenance_text.setText(spannableString, TextView.BufferType.SPANNABLE);
        maintenance_text.setSelected(true);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // This fragment's notifier is swapped in while super.onCreate runs and the listener is
        // registered, then the previous notifier is restored.
        OnViewChangedNotifier views = bindingScope;
        OnViewChangedNotifier oldViews = OnViewChangedNotifier.replaceNotifier(views);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        activityIntentFilter.addAction("schneider.android.nova.ble.INS_READ");
        super.onCreate(bundle);
        // Paired with the unregister in onDestroy. The action must be on the filter before this call.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(activityReceiver, activityIntentFilter);
        OnViewChangedNotifier.replaceNotifier(oldViews);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
    ViewGroup parent,
    Bundle savedInstanceState) {
    // Falls back to inflating the layout when the parent returns no view. The flag is cleared only
    // after rootView is set, so later broadcasts find a view to update.
    View view = rootView = super.onCreateView(inflater, parent, savedInstanceState);
    if (view == null) {
    view = rootView =
    inflater.inflate(LayoutRes.fragment_load_profile, parent, false);
    }
    viewDetached = false;
    return view;
    }
    @Override
    public void onDestroy() {
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(activityReceiver);
    super.onDestroy();
    }
    @Override
    public void onDestroyView() {
    super.onDestroyView();
    // Every view reference is cleared and viewDetached is set again, so that late broadcasts
    // return early instead of writing to views that are no longer attached.
    this.rootView = null;
    this.barChart = null;
    this.pieChart = null;
    this.pieChartLayout = null;
    this.loadTimer = null;
    this.text_load = null;
    this.total_load_txt = null;
    this.chartTitle1 = null;
    this.chartTitle2 = null;
    this.chartTitle3 = null;
    this.chartTitle4 = null;
    this.no_lp_data = null;
    this.maintenance_text = null;
    this.loadProfileLayout = null;
    this.info_bar = null;
    this.viewDetached = true;
    }
    @Override
    public <T extends View> T internalFindViewById(int id) {
    final View rootView = this.rootView;
    return rootView == null ? null : (T) rootView.findViewById(id);
    }
    @Override
    public void onCharacteristicReceived(Context context,
    Intent intent) {
    if (viewDetached) {
    // Skip updates while no view exists.
    return;
    }
    super.onCharacteristicReceived(context, intent);
    }
    @Override
    public void onViewCreated(View view,
    Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged through the notifier registered in onCreate, so the views are bound
    // only after the view has been created.
    bindingScope.notifyViewChanged(this);
    }
}
