/*
 * Extends LsiProtectionCurveFragment to drive its lifecycle and to fill its protection chart.
 * onCreate registers three local broadcast receivers, one each for onAsgReceived, onEnsReceived
 * and onSgcbReceived. Each receiver forwards to the base handler only while viewReady is false,
 * which holds from onCreateView until onDestroyView. After onViewCreated fires the notifier,
 * onViewChanged binds the views and formats the setting labels. It then applies the tab and
 * curve-type arguments, creates the chart, and passes it the settings read through readCommon and
 * readCommonTimed. It ends by refreshing the chart and handing the three StrVal objects to
 * onCommonsRead. onDestroyView clears the bound views, and onDestroy unregisters the receivers.
 */
package app.ui.fragments;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.activities.BluetoothActivity;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ProtectionChartLayout;
import com.welvibex.lanrotec.ui.views.LsiProtectionChartView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.AppUtils;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.PercentFormatter;
import com.welvibex.ui.utils.TripUnitDetector;

import analytics.AnalyticsTracker;

/**
 * Fragment displaying protection curves
 */
public final class LsiProtectionCurveFragment_ extends LsiProtectionCurveFragment implements HasViews, OnViewChangedListener {
    /**
     * Each of the three filters gets its single action in onCreate, before its receiver is
     * registered.
     */
    public final IntentFilter asgFilter = new IntentFilter();
    public final BroadcastReceiver asgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Delivery goes through the override, so every broadcast passes the viewReady check.
            onAsgReceived(context, intent);
        }
    };
    public final IntentFilter ensFilter = new IntentFilter();
    public final BroadcastReceiver ensReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            onEnsReceived(context, intent);
        }
    };
    public final IntentFilter sgcbFilter = new IntentFilter();
    public final BroadcastReceiver sgcbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            onSgcbReceived(context, intent);
        }
    };
    public final OnViewChangedNotifier eventBus = new OnViewChangedNotifier();
    public View rootView;
    /** The chart built in onViewChanged, under its own type; the base class holds it as protectionView. */
    public LsiProtectionChartView curveView;
    /**
     * When it is true and the tab index is 2, onViewChanged clears it and calls onTabSelected
     * once.
     */
    public boolean tabPending;
    /**
     * Matches the stored SHOW_CURVE_VALUES preference after onViewChanged.
     */
    public boolean curveValuesShown;
    /**
     * Starts true, becomes false in onCreateView and true again in onDestroyView; the three
     * receive overrides forward only while it is false.
     */
    public volatile boolean viewReady = true;

    @Override
    public void onAsgReceived(Context context, Intent intent) {
        // Example: an ASG broadcast that arrives before onCreateView finds viewReady true and is
        // dropped.
        if (!viewReady) {
            super.onAsgReceived(context, intent);
        }
    }

    @Override
    public void onEnsReceived(Context context, Intent intent) {
        if (!viewReady) {
            super.onEnsReceived(context, intent);
        }
    }

    @Override
    public void onSgcbReceived(Context context, Intent intent) {
        if (!viewReady) {
            super.onSgcbReceived(context, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value replaceNotifier returns is kept and handed back to it once the receivers are registered.
        final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(eventBus);
        // Registration goes to eventBus, because the notifier was swapped just above.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        asgFilter.addAction("schneider.android.nova.ble.ASG_READ");
        ensFilter.addAction("schneider.android.nova.ble.ENS_READ");
        sgcbFilter.addAction("schneider.android.nova.ble.SGCB_READ");
        // The base onCreate runs after the filters are complete and before any receiver is
        // registered.
        super.onCreate(savedInstanceState);
        // Each receiver is registered with its own filter through the activity's local broadcast
        // manager; onDestroy unregisters all three.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(asgReceiver, asgFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(ensReceiver, ensFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(sgcbReceiver, sgcbFilter);
        // Puts the earlier notifier back once registration is done.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class is kept; otherwise the layout is inflated with attachToRoot
        // false, because the framework attaches the returned view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_protections_lsi, container, false);
        }
        // From here on, the three kinds of broadcast are passed to the base class.
        viewReady = false;
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Mirrors the three registrations in onCreate and runs before super.onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(asgReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(ensReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(sgcbReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are released so the destroyed hierarchy is not held.
        rootView = null;
        curveValuesToggle = null;
        valueText = null;
        timeText = null;
        lastModificationText = null;
        ermsContainer = null;
        ermsTextView = null;
        ermsMessageText = null;
        // Stops forwarding broadcasts until the next onCreateView.
        viewReady = true;
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Yields null when no root view exists.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the finder, after super.onViewCreated.
        this.eventBus.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        curveValuesToggle = viewFinder.internalFindViewById(ViewIds.switch_values_coeff);
        valueText = viewFinder.internalFindViewById(ViewIds.txt_value_curve);
        timeText = viewFinder.internalFindViewById(ViewIds.last_modification_date);
        lastModificationText = viewFinder.internalFindViewById(ViewIds.last_modification);
        ermsContainer = viewFinder.internalFindViewById(ViewIds.chart_linear_layout);
        ermsTextView = viewFinder.internalFindViewById(ViewIds.coming_soon_txt);
        ermsMessageText = viewFinder.internalFindViewById(ViewIds.txt_loading);
        View checkBox = viewFinder.internalFindViewById(ViewIds.popup_checkable_yes);

        // Tapping this view pops the curves screen through whichever host activity type is
        // present; with any other host it does nothing.
        if (checkBox != null) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();

                    if (activity instanceof BluetoothActivity) {
                        ((BluetoothActivity) activity).popBackIfRecommendation();
                    } else if (activity instanceof NfcDashboardActivity) {
                        ((NfcDashboardActivity) activity).popCurvesFragmentIfShown();
                    }
                }
            });
        }

        if (curveValuesToggle != null) {
            curveValuesToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    // The change is posted to the toggle's message queue, so the task runs after
                    // the current event instead of inside the listener.
                    curveValuesToggle.post(new ShowCurveValuesTask(isChecked, getActivity()));
                }
            });
        }

        digitalModuleManager = DigitalModuleManager.getInstance();

        // The labels are formatted only while a context is available; otherwise they keep their
        // earlier values.
        if (getContext() != null) {
            ampLabelA = PercentFormatter.formatWithEqual(getString(StringRes.ir), getContext(), true);
            scaleLabelA = PercentFormatter.formatWithEqual(getString(StringRes.ir_coef), getContext(), true);
            timeLabelA = PercentFormatter.formatWithEqual(getString(StringRes.tr_lab), getContext(), true);
            ampLabelB = PercentFormatter.formatWithEqual(getString(StringRes.isd), getContext(), true);
            scaleLabelB = PercentFormatter.formatWithEqual(getString(StringRes.isd_coef_lbl), getContext(), true);
            timeLabelB = PercentFormatter.formatWithEqual(getString(StringRes.tsd_lbl), getContext(), true);
            stateLabel = PercentFormatter.formatWithEqual(getString(StringRes.i2t_lbl), getContext(), true);
            pioLabel = PercentFormatter.formatWithEqual(getString(StringRes.ii_mode), getContext(), true);
            ampLabelC = PercentFormatter.formatWithEqual(getString(StringRes.ii), getContext(), true);
            scaleLabelC = PercentFormatter.formatWithEqual(getString(StringRes.ii_coef), getContext(), true);
            setStateLabel = PercentFormatter.formatWithEqual(getString(StringRes.ii_beh), getContext(), true);
        }

        getString(StringRes.cancel);
        getString(StringRes.configure);
        getString(StringRes.apply);
        getString(StringRes.submit);
        // curveTitleKey is read here, before the curve-type argument further down assigns it.
        AnalyticsTracker.getInstance2().setCurrentScreen(this.getActivity(), this.curveTitleKey);
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        // The settings are read from a private preferences file owned by the activity.
        prefs = getActivity().getSharedPreferences("NovaBuddyPrefs", Context.MODE_PRIVATE);
        Bundle args = this.getArguments();

        if (args != null) {
            // The tab index is taken only while showCurveValues is true, and that flag is then
            // cleared, so the argument is applied once.
            if (args.containsKey("tab index") && this.showCurveValues) {
                this.tabIndex = args.getInt("tab index");
                this.showCurveValues = false;
            }
        }

        // ermsContainer is used without a null check, so the layout must contain
        // chart_linear_layout. Any tab other than 2 shows the chart container; tab 2 hides it,
        // shows the message text, and runs a pending tab selection.
        if (tabIndex != 2) {
            ermsContainer.setVisibility(View.VISIBLE);
        } else {
            ermsContainer.setVisibility(View.GONE);
            ermsMessageText.setVisibility(View.VISIBLE);

            if (tabPending) {
                tabPending = false;
                onTabSelected(tabIndex);
            }
        }

        if (args != null) {
            if (args.containsKey("curve type")) {
                curveType = args.getInt("curve type");
                // The same chart object is stored both as the base class's protectionView and as
                // curveView.
                protectionView = curveView = ProtectionChartLayout.create(this.getContext(), null);
                curveTitleKey = "ProtectionCurveLSI";
                // A height of 0 with weight 0.8 lets the container's weight distribution size the
                // chart vertically.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0.8f);
                curveView.setLayoutParams(params);
                ermsContainer.addView(curveView);
            }
        }

        // This relies on the arguments having carried "curve type", because that branch is the
        // only assignment of curveView in this file.
        curveView.setCurveType(curveType);
        curveView.setSharedPreference(prefs);

        // The preference defaults to true. Since the checked-change listener is already attached,
        // setChecked posts ShowCurveValuesTask whenever it changes the toggle's state.
        if (prefs.getBoolean("SHOW_CURVE_VALUES", true)) {
            curveValuesToggle.setChecked(true);
            curveValuesShown = true;
        } else {
            curveValuesToggle.setChecked(false);
            curveValuesShown = false;
        }

        curveView.setListener(curveCallback);
        Object cdcObj;
        // Each readCommon call takes a prefix, class, instance and data name. Its result is cast
        // to the type expected for that setting and handed to the matching chart setter, and may
        // be null.
        cdcObj = this.readCommon(null, "Lt", "PTOC", 1, "OpDlTm");
        this.ltPtoc1OpDlTm = (tCdcAsg) cdcObj;
        curveView.setLtPTOC1OpDlTm(this.ltPtoc1OpDlTm);
        cdcObj = this.readCommon(null, "St", "PTOC", 1, "OpDlTm");
        this.stPtoc1OpDlTm = (tCdcAsg) cdcObj;
        curveView.setStPTOC1OpDlTm(this.stPtoc1OpDlTm);
        cdcObj = this.readCommon(null, "Lt", "PTOC", 1, "StrVal");
        this.ltPtoc1StrVal = (tCdcAsg) cdcObj;
        curveView.setLtPTOC1StrVal(this.ltPtoc1StrVal);
        cdcObj = this.readCommon(null, "St", "PTOC", 1, "StrVal");
        this.stPtoc1StrVal = (tCdcAsg) cdcObj;
        curveView.setStPTOC1StrVal(this.stPtoc1StrVal);
        cdcObj = this.readCommon(null, "", "PIOC", 1, "StrVal");
        this.pioc1StrVal = (tCdcAsg) cdcObj;
        curveView.setPIOC1StrVal(this.pioc1StrVal);
        cdcObj = this.readCommon(null, "", "LPHD", 1, "ARtg");
        this.auxSetting1 = (tCdcAsg) cdcObj;
        this.curveView.setLPHD1ARtg(this.auxSetting1);
        cdcObj = this.readCommon(null, "St", "PTOC", 1, "Crv");
        this.stPtoc1Crv = (tCdcEng) cdcObj;
        this.curveView.setStPTOC1Crv(this.stPtoc1Crv);
        cdcObj = this.readCommon(null, "Lt", "PTOC", 1, "Crv");
        this.ltPtoc1Crv = (tCdcEng) cdcObj;
        this.curveView.setLtPTOC1Crv(this.ltPtoc1Crv);
        cdcObj = this.readCommon(null, "", "PIOC", 1, "OpDlBeh");
        this.pioc1OpDlBeh = (tCdcEng) cdcObj;
        curveView.setPIOC1OpDlBeh(this.pioc1OpDlBeh);
        cdcObj = this.readCommon(null, "", "PIOC", 1, "Mod");
        pioc1Mod = (tCdcEng) cdcObj;
        curveView.setPIOC1Mod(pioc1Mod);
        // The setting-group objects are read for the current tab index.
        cdcObj = this.readCommonTimed(null, "Lt", "PTOC", 1, "Sgcb", this.tabIndex);
        this.auxGroup1 = (tCdcSgcb) cdcObj;

        // dispatchSettings runs only when the group's edit setting group equals the tab. Example:
        // tab 1 with edit group 1 dispatches, while edit group 0 skips.
        if ((this.auxGroup1 != null) && (this.tabIndex == this.auxGroup1.getEditSettingGroup())) {
            this.dispatchSettings(this.auxGroup1, this.curveType);
        }

        cdcObj = this.readCommonTimed(null, "St", "PTOC", 1, "Sgcb", this.tabIndex);
        this.auxGroup2 = (tCdcSgcb) cdcObj;

        if ((this.auxGroup2 != null) && (this.tabIndex == this.auxGroup2.getEditSettingGroup())) {
            this.dispatchSettings(this.auxGroup2, this.curveType);
        }

        cdcObj = this.readCommonTimed(null, "", "PIOC", 1, "Sgcb", this.tabIndex);
        this.auxGroup3 = (tCdcSgcb) cdcObj;

        if ((this.auxGroup3 != null) && (this.tabIndex == this.auxGroup3.getEditSettingGroup())) {
            this.dispatchSettings(this.auxGroup3, this.curveType);
        }

        // Only the first group object is given to the chart.
        curveView.setSgcb(this.auxGroup1);
        cdcObj = this.readCommon(null, "", "LPHD", 1, "Standard");
        this.lphd1Standard = (tCdcEns) cdcObj;
        curveView.setLPHD1Std(this.lphd1Standard);

        // The chart is updated only after every setting has been set, then redrawn through
        // refreshThrottled.
        curveView.onUpdated();
        curveView.refreshThrottled();
        // The three StrVal objects are passed together, including any that were read as null.
        tCdcCommon[] cdc = {this.ltPtoc1StrVal, this.stPtoc1StrVal, this.pioc1StrVal};
        this.onCommonsRead(cdc);

        AppUtils.enableMarquee(timeText);
        AppUtils.enableMarquee(lastModificationText);

        // With option U7 the date texts are made invisible but keep their space in the layout.
        if (TripUnitDetector.hasOptionU7()) {
            timeText.setVisibility(View.INVISIBLE);
            lastModificationText.setVisibility(View.INVISIBLE);
        }
    }
}
