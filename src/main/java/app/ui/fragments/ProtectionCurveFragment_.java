/*
 * Sets up a protection curve screen once its view exists. It finds child views, formats setting
 * labels, reads the curve type and tab index from the arguments, builds a ProtectionsChart inside
 * ermsLayout and loads protection settings from CommonCache into it. onCreate attaches this
 * fragment to viewBinder and registers three local broadcast receivers for ENS, ASG and SGCB
 * reads; onViewCreated fires viewBinder, so onViewChanged runs once per new view. The receivers
 * live until onDestroy, and receiversBlocked drops their broadcasts while no view exists.
 */
package app.ui.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.activities.BluetoothActivity;
import app.ble.listeners.ConnectionProvider;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.lanrotec.ui.views.ProtectionsChartLayout;
import com.welvibex.lanrotec.ui.views.ProtectionsChart;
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProtectionCurveFragment_ extends ProtectionCurveFragment implements HasViews,
    OnViewChangedListener {

  /**
   * Root from onCreateView; internalFindViewById returns null for any id while it is null.
   */
  public View rootView;
  /** The chart built in onViewChanged, under its own type; the base class holds it as protectionView. */
  public ProtectionsChart chartLayout;

  public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

  @Override
  public void onViewChanged(HasViews find) {
    // internalFindViewById infers its return type from each field, so a field whose type differs
    // from the view in the layout fails with ClassCastException.
    curveValuesToggle = find.internalFindViewById(ViewIds.switch_values_coeff);
    valueText = find.internalFindViewById(ViewIds.txt_value_curve);
    timeText = find.internalFindViewById(ViewIds.last_modification_date);
    secondaryText = find.internalFindViewById(ViewIds.last_modification);
    groupALayout = find.internalFindViewById(ViewIds.switch_layout);
    fallbackText = find.internalFindViewById(ViewIds.coming_soon_txt);
    LinearLayout ulLayout = find.internalFindViewById(ViewIds.purchase_layout);
    ermsLayout = find.internalFindViewById(ViewIds.chart_linear_layout);
    subtitleText = find.internalFindViewById(ViewIds.txt_loading);

    View ermsView = find.internalFindViewById(ViewIds.popup_checkable_yes);

    // Present only if the layout has it; a click opens the link for the ERMS digital module.
    if (ermsView != null) {
      ermsView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          OneAppUtils.openModuleUrl(getActivity(), DigitalModuleManager.DigitalModuleId.ERMS);
        }
      });
    }

    if (curveValuesToggle != null) {
      curveValuesToggle.setOnCheckedChangeListener(
          new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
              // Saving is posted to the toggle's message queue, so it runs after the current
              // check-change event finishes.
              curveValuesToggle.post(new CurveModeSaver(isChecked, getActivity()));
            }
          });
    }

    digitalModuleManager = DigitalModuleManager.getInstance();

    // Each label prefix is rebuilt on every view binding from the current string resources.
    onOffPrefix = PercentFormatter.formatWithEqual(getString(StringRes.ig_mode), getContext(), true);
    stateLabelAlt = PercentFormatter.formatWithEqual(getString(StringRes.ef_mode), getContext(), true);
    currentPrefix = PercentFormatter.formatWithEqual(getString(StringRes.ig), getContext(), true);
    currentPrefixB = PercentFormatter.formatWithEqual(getString(StringRes.ig_alarm), getContext(), true);
    curvePrefix = PercentFormatter.formatWithEqual(getString(StringRes.ig_coef), getContext(), true);
    secondsPrefix = PercentFormatter.formatWithEqual(getString(StringRes.tg), getContext(), true);
    secondsPrefixB = PercentFormatter.formatWithEqual(getString(StringRes.tg_alarm), getContext(), true);
    stateLabel = PercentFormatter.formatWithEqual(getString(StringRes.i2tg_lbl), getContext(), true);
    ampPrefixX = PercentFormatter.formatWithEqual(getString(StringRes.ideln), getContext(), true);
    ampPrefixY = PercentFormatter.formatWithEqual(getString(StringRes.ideln_alarm), getContext(), true);
    secondsPrefixC = PercentFormatter.formatWithEqual(getString(StringRes.deltat), getContext(), true);
    secondsPrefixD = PercentFormatter.formatWithEqual(getString(StringRes.deltat_alarm), getContext(), true);
    getString(StringRes.cancel);
    getString(StringRes.configure);
    getString(StringRes.apply);
    getString(StringRes.submit);

    // The host activity must implement IndexCallback; otherwise this cast throws
    // ClassCastException.
    ProtectionCurveFragment.IndexCallback indexCallback =
        (IndexCallback) getActivity();

    // connectionProvider is set only for BluetoothActivity hosts, and bleLink only when that
    // provider has a communication layer; otherwise both keep their earlier values.
    if (getActivity() instanceof BluetoothActivity) {
      connectionProvider = (ConnectionProvider) getActivity();
    }

    if (connectionProvider != null && connectionProvider.getCommunicationLayer() != null) {
      bleLink = connectionProvider.getCommunicationLayer();
    }

    // The arguments are dereferenced without a null check, so the fragment must be created with
    // them.
    Bundle args = getArguments();

    if (args.containsKey("curve type")) {
      curveType = args.getInt("curve type");
    }

    // The tab index is taken from the arguments only while initialized is true; clearing it means
    // later view rebuilds keep the current tabIndex.
    if (args.containsKey("tab index") && initialized) {
      tabIndex = args.getInt("tab index");
      initialized = false;
    }

    // Tab index 2 shows the subtitle and hides the chart container; any other index shows the
    // container.
    if (tabIndex != 2) {
      ermsLayout.setVisibility(View.VISIBLE);
    } else {
      subtitleText.setVisibility(View.VISIBLE);
      ermsLayout.setVisibility(View.GONE);
    }

    prefs = getActivity().getSharedPreferences("NovaBuddyPrefs", Context.MODE_PRIVATE);

    // A new chart is created on each binding and stored both as protectionView and chartLayout. A
    // height of 0 with weight 0.8 lets a vertical LinearLayout size it from its weight share.
    protectionView = chartLayout = ProtectionsChartLayout.create(getContext(), null);
    LinearLayout.LayoutParams linLayout = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, 0,
        (float) 0.8);
    chartLayout.setLayoutParams(linLayout);

    ermsLayout.addView(chartLayout);
    // The chart gets its curve type and preferences before any setting data.
    chartLayout.setCurveType(curveType);
    chartLayout.setSharedPreference(prefs);

    // The listener above is already attached, so a change in checked state here also posts a
    // CurveModeSaver.
    if (prefs.getBoolean("SHOW_CURVE_VALUES", true)) {
      // The stored choice defaults to true when the key is absent, and showCurveValues mirrors it.
      curveValuesToggle.setChecked(true);
      showCurveValues = true;
    } else {
      curveValuesToggle.setChecked(false);
      showCurveValues = false;
    }

    // With earth-fault overcurrent one, the chart drops its X legend and the group A switches are
    // hidden; curve type 2 is logged as ProtectionCurveEarth and any other type as the earth alarm
    // screen.
    if (TripUnitDetector.hasEarthFaultOvercurrentOne()) {
      chartLayout.setXLegend(false);
      groupALayout.setVisibility(View.GONE);

      if (curveType == 2) {
        AnalyticsTracker.getInstance()
            .setUserProperty("Channel", ChannelUtils.getConnectionMode());
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ProtectionCurveEarth");
      } else {
        AnalyticsTracker.getInstance()
            .setUserProperty("Channel", ChannelUtils.getConnectionMode());
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ProtectionCurveEarthAlarm");
      }
    } else {
      // Otherwise curve type 1 is logged as ProtectionCurveGround and any other type as the ground
      // alarm screen; the Channel property is set in every branch.
      groupALayout.setVisibility(View.VISIBLE);

      if (curveType == 1) {
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ProtectionCurveGround");
      } else {
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ProtectionCurveGroundAlarm");
      }

      AnalyticsTracker.getInstance()
          .setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

    chartLayout.setListener(valueListener);

    // Each setting is read by prefix, logical node, instance and attribute, kept in a field and
    // handed to the chart; the cast assumes the cached entry has that type.
    gptoc1OpDiTm = (tCdcAsg) readCommon(null, "G", "PTOC", 1, "OpDlTm");
    chartLayout.setGPTOC1OpDITm(gptoc1OpDiTm);
    gptoc1StrVal = (tCdcAsg) readCommon(null, "G", "PTOC", 1, "StrVal");
    chartLayout.setGPTOC1StrVal(gptoc1StrVal);
    auxSetting2 = (tCdcAsg) readCommon(null, "Ef", "PTOC", 1, "StrVal");
    chartLayout.setEFPTOC1StrVal(auxSetting2);
    auxSetting3 = (tCdcAsg) readCommon(null, "Ef", "PTOC", 1, "OpDlTm");
    chartLayout.setEFPTOC1OpDlTm(auxSetting3);

    auxSetting1 = (tCdcAsg) readCommon(null, "", "LPHD", 1, "ARtg");
    chartLayout.setLPHD1ARtg(auxSetting1);

    gptoc1Crv = (tCdcEng) readCommon(null, "G", "PTOC", 1, "Crv");
    chartLayout.setmGPTOC1Crv(gptoc1Crv);

    gptoc1Mod = (tCdcEng) readCommon(null, "G", "PTOC", 1, "Mod");
    chartLayout.setGPTOC1Mod(gptoc1Mod);

    // The G PTOC 1 setting group block is read for group tabIndex and used only when its edit
    // setting group equals tabIndex; for example, tab 1 with edit group 2 gives the chart no
    // block.
    auxGroup4 = (tCdcSgcb) CommonCache.getInstance()
        .getByFieldsAndGroup(null, "G", "PTOC", 1, "Sgcb", tabIndex);
    if (auxGroup4 != null) {
      if (tabIndex == auxGroup4.getEditSettingGroup()) {
        dispatchSettings(auxGroup4, curveType);
        chartLayout.setAnySgcb(auxGroup4);
      }
    }

    tCdcSgcb efSgcb = (tCdcSgcb) CommonCache.getInstance()
        .getByFields(null, "Ef", "PTOC", 1, "Sgcb");

    // The instance 2 settings of G and Ef PTOC follow the same read-and-set pattern.
    gfPtoc2Mod = (tCdcEng) readCommon(null, "G", "PTOC", 2, "Mod");
    chartLayout.setgfPTOC2Mod(gfPtoc2Mod);

    gfPtoc2StrVal = (tCdcAsg) readCommon(null, "G", "PTOC", 2, "StrVal");
    chartLayout.setgfPTOC2StrVal(gfPtoc2StrVal);

    gfPtoc2OpDlTm = (tCdcAsg) readCommon(null, "G", "PTOC", 2, "OpDlTm");
    chartLayout.setgfPTOC2OpDlTm(gfPtoc2OpDlTm);

    tCdcSgcb gfSgcb = (tCdcSgcb) CommonCache.getInstance()
        .getByFieldsAndGroup(null, "G", "PTOC", 2, "Sgcb", tabIndex);

    efPtoc2Mod = (tCdcEng) readCommon(null, "Ef", "PTOC", 2, "Mod");
    chartLayout.setefPTOC2Mod(efPtoc2Mod);

    efPtoc2StrVal = (tCdcAsg) readCommon(null, "Ef", "PTOC", 2, "StrVal");
    chartLayout.setefPTOC2StrVal(efPtoc2StrVal);

    efPtoc2OpDlTm = (tCdcAsg) readCommon(null, "Ef", "PTOC", 2, "OpDlTm");
    chartLayout.setefPTOC2OpDlTm(efPtoc2OpDlTm);

    tCdcSgcb efSgcb2 = (tCdcSgcb) CommonCache.getInstance().
        getByFields(null, "Ef", "PTOC", 2, "Sgcb");

    ensData = (tCdcEns) readCommon(null, "", "LPHD", 1, "Standard");
    chartLayout.setLPHD1Std(ensData);

    // Called after every setter above, so the chart works from the complete set of values.
    chartLayout.onUpdated();
    chartLayout.refreshThrottled();

    // Passes the G and Ef PTOC 1 start values to onCommonsRead.
    onCommonsRead(new tCdcCommon[]{gptoc1StrVal, auxSetting2});

    AppUtils.enableMarquee(timeText);
    AppUtils.enableMarquee(secondaryText);

    // The host hears the tab index only after the chart is fully loaded.
    if (indexCallback != null) {
      indexCallback.onIndexSelected(tabIndex);
    }

    // Option U7 hides both modification texts with INVISIBLE, which keeps their space in the
    // layout.
    if (TripUnitDetector.hasOptionU7()) {
      timeText.setVisibility(View.INVISIBLE);
      secondaryText.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Each filter gets its action in onCreate, before its receiver is registered.
   */
  public final IntentFilter ensFilter = new IntentFilter();
  public final BroadcastReceiver ensReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onEnsReceived(context, intent);
    }
  };

  public final IntentFilter asgFilter = new IntentFilter();
  public final BroadcastReceiver asgReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onAsgReceived(context, intent);
    }
  };

  public final IntentFilter sgcbFilter = new IntentFilter();
  public final BroadcastReceiver sgcbReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onSgcbReceived(context, intent);
    }
  };

  // Broadcasts are ignored while the fragment has no view.
  public volatile boolean receiversBlocked = true;

  @Override
  public void onAsgReceived(Context context, Intent intent) {
    // These three handlers pass broadcasts to the superclass only while a view exists.
    if (!receiversBlocked) {
      super.onAsgReceived(context, intent);
    }
  }

  @Override
  public void onEnsReceived(Context context, Intent intent) {
    if (!receiversBlocked) {
      super.onEnsReceived(context, intent);
    }
  }

  @Override
  public void onSgcbReceived(Context context, Intent intent) {
    if (!receiversBlocked) {
      super.onSgcbReceived(context, intent);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    OnViewChangedNotifier oldViewInjector = OnViewChangedNotifier.replaceNotifier(viewBinder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The actions are added before super.onCreate and before the receivers are registered.
    ensFilter.addAction("schneider.android.nova.ble.ENS_READ");
    asgFilter.addAction("schneider.android.nova.ble.ASG_READ");
    sgcbFilter.addAction("schneider.android.nova.ble.SGCB_READ");

    super.onCreate(savedInstanceState);
    // The three receivers are registered with the activity's LocalBroadcastManager for the whole
    // fragment lifetime, not per view.
    LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(ensReceiver, ensFilter);

    LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(asgReceiver, asgFilter);

    LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(sgcbReceiver, sgcbFilter);
    OnViewChangedNotifier.replaceNotifier(oldViewInjector);
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View superView = super.onCreateView(inflater, container, savedInstanceState);
    if (superView != null) {
      rootView = superView;
    } else {
      rootView = inflater.inflate(LayoutRes.fragment_protections_ground, container, false);
    }
    // Unblocked once a root view exists.
    receiversBlocked = false;
    return rootView;
  }

  @Override
  public void onDestroy() {
    // Unregistered before super.onDestroy, matching the registration in onCreate.
    LocalBroadcastManager.getInstance(getActivity())
        .unregisterReceiver(ensReceiver);

    LocalBroadcastManager.getInstance(getActivity())
        .unregisterReceiver(asgReceiver);

    LocalBroadcastManager.getInstance(getActivity())
        .unregisterReceiver(sgcbReceiver);
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    curveValuesToggle = null;
    valueText = null;
    timeText = null;
    secondaryText = null;
    groupALayout = null;
    fallbackText = null;
    ermsLayout = null;
    subtitleText = null;
    // Blocked again after the listed view fields are cleared.
    receiversBlocked = true;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast; the caller's expected type decides the cast.
    return (T) (rootView == null ? null : rootView.findViewById(id));
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs onViewChanged through viewBinder after the superclass has finished with the view.
    viewBinder.notifyViewChanged(this);
  }
}
