/*
 * Shows a metering screen of currents, voltages, network values, power and energy, and keeps it in
 * step with device readings that arrive as local broadcasts. Six receivers are registered in
 * onCreate and unregistered in onDestroy, so they outlive each view; the shared viewsDestroyed
 * flag makes every handler return early while no view exists. On each view creation, onCreateView
 * sets contentView, then onViewCreated has lifecycleHelper call onViewChanged, which binds the
 * inherited view fields, wires the click targets and sets titles and units. onDestroyView nulls
 * those fields and raises the flag again.
 */
package app.ui.fragments;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import analytics.AnalyticsTracker;

import app.activities.BluetoothActivity;
import app.ble.listeners.ConnectionProvider;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.fragments.harmonics.IndividualHarmonicsFragment;
import com.welvibex.lanrotec.ui.utils.PinInputPopup;
import com.welvibex.lanrotec.ui.views.PurchasePopup;
import com.welvibex.ui.utils.DigitalModuleManager;

/**
 * Metering screen for currents, voltages, network values, power and energy. It implements internalFindViewById
 * itself, looking views up in contentView.
 */
public final class MeasuresFragment extends MeteringFragment implements HasViews, OnViewChangedListener {
  /**
   * Notifier that onCreate installs while it registers this fragment as a listener. onViewCreated
   * later calls notifyViewChanged on it, and that call is what runs onViewChanged.
   */
  public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

  /**
   * Its action is added in onCreate before registration, so the filter is empty until then; the
   * other filters below follow the same pattern.
   */
  public final IntentFilter cmvFilter = new IntentFilter();

  /**
   * Forwards to this class's onCmvReceived override rather than the superclass method, so the
   * viewsDestroyed guard applies to every reading; the other receivers delegate the same way.
   */
  public final BroadcastReceiver cmvReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      MeasuresFragment.this.onCmvReceived(context, intent);
    }
  };

  public final IntentFilter mvFilter = new IntentFilter();

  public final BroadcastReceiver mvReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      MeasuresFragment.this.onMvReceived(context, intent);
    }
  };

  public final IntentFilter ensFilter = new IntentFilter();

  public final BroadcastReceiver ensReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      MeasuresFragment.this.onEnsReceived(context, intent);
    }
  };

  public final IntentFilter bcrFilter = new IntentFilter();

  public final BroadcastReceiver bcrReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      MeasuresFragment.this.onBcrReceived(context, intent);
    }
  };

  public final IntentFilter spcFilter = new IntentFilter();

  public final BroadcastReceiver spcReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      MeasuresFragment.this.onSpcReceived(context, intent);
    }
  };

  public final IntentFilter sessionFilter = new IntentFilter();

  public final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      MeasuresFragment.this.onProtectedSessionResult(context, intent);
    }
  };

  // True while no view exists; broadcasts are ignored then.
  public volatile boolean viewsDestroyed = true;

  /**
   * The fragment's root view, set in onCreateView and cleared in onDestroyView.
   * internalFindViewById searches only under it.
   */
  public View contentView;

  /**
   * Runs from lifecycleHelper.notifyViewChanged in onViewCreated, after contentView is set, so
   * every lookup below searches the current view hierarchy.
   */
  @Override
  public void onViewChanged(final HasViews viewFinder) {
    currentAvgView = viewFinder.internalFindViewById(ViewIds.phase_avg);
    phaseAView = viewFinder.internalFindViewById(ViewIds.phase1_val);
    phaseBView = viewFinder.internalFindViewById(ViewIds.phase2_val);
    phaseCView = viewFinder.internalFindViewById(ViewIds.phase3_val);
    neutralCurrentView = viewFinder.internalFindViewById(ViewIds.mtv_neutral);
    groundCurrentView = viewFinder.internalFindViewById(ViewIds.mtv_ground);
    earthCurrentView = viewFinder.internalFindViewById(ViewIds.mtv_earth);
    currentUnbalanceBar = viewFinder.internalFindViewById(ViewIds.mbv_ct_avg_unbal);
    lineVoltageABView = viewFinder.internalFindViewById(ViewIds.txt_V12);
    lineVoltageBCView = viewFinder.internalFindViewById(ViewIds.txt_V23);
    lineVoltageCAView = viewFinder.internalFindViewById(ViewIds.txt_V31);
    phaseNeutralVoltageAView = viewFinder.internalFindViewById(ViewIds.txt_V1N);
    phaseNeutralVoltageBView = viewFinder.internalFindViewById(ViewIds.txt_V2N);
    phaseNeutralVoltageCView = viewFinder.internalFindViewById(ViewIds.txt_V3N);
    voltageDeviationBar = viewFinder.internalFindViewById(ViewIds.mbv_vll_devi_rat);
    voltageUnbalanceLLBar = viewFinder.internalFindViewById(ViewIds.mbv_unbal_vll);
    voltageUnbalanceLNBar = viewFinder.internalFindViewById(ViewIds.mbv_unbal_vln);
    frequencyDeviationBar = viewFinder.internalFindViewById(ViewIds.mbv_freq_devi);
    powerFactorBar = viewFinder.internalFindViewById(ViewIds.mbv_power_fact);
    phaseRotationView = viewFinder.internalFindViewById(ViewIds.txt_phaseRot);
    phaseRotationLayout = viewFinder.internalFindViewById(ViewIds.lay_phaseRot);
    voltageDeviationLayout = viewFinder.internalFindViewById(ViewIds.lay_vll_devi_rat);
    frequencyDeviationLayout = viewFinder.internalFindViewById(ViewIds.lay_freq_devi);
    powerFactorLayout = viewFinder.internalFindViewById(ViewIds.lay_power_fact);
    voltageUnbalanceLLLayout = viewFinder.internalFindViewById(ViewIds.lay_unbal_vll);
    voltageUnbalanceLNLayout = viewFinder.internalFindViewById(ViewIds.lay_unbal_vln);
    currentUnbalanceLayout = viewFinder.internalFindViewById(ViewIds.lay_ct_avg_unbal);
    averageLineVoltageView = viewFinder.internalFindViewById(ViewIds.vll_average);
    phaseNeutralAvgView = viewFinder.internalFindViewById(ViewIds.vln_average);
    phaseNeutralAvgDivider = viewFinder.internalFindViewById(ViewIds.vln_average_view);
    frequencyView = viewFinder.internalFindViewById(ViewIds.frequency);
    frequencyDivider = viewFinder.internalFindViewById(ViewIds.frequency_view);
    powerFactorView = viewFinder.internalFindViewById(ViewIds.average_power_factor);
    displacementPowerFactorView = viewFinder.internalFindViewById(ViewIds.displace_pow_fact);
    activePowerView = viewFinder.internalFindViewById(ViewIds.total_active_power);
    reactivePowerView = viewFinder.internalFindViewById(ViewIds.total_reactive_power);
    apparentPowerView = viewFinder.internalFindViewById(ViewIds.total_apparent_power);
    powerSignView = viewFinder.internalFindViewById(ViewIds.power_sign);
    activeEnergyView = viewFinder.internalFindViewById(ViewIds.net_real_energy);
    reactiveEnergyView = viewFinder.internalFindViewById(ViewIds.net_reactive_energy);
    importActiveEnergyView = viewFinder.internalFindViewById(ViewIds.active_en_in);
    exportActiveEnergyView = viewFinder.internalFindViewById(ViewIds.active_en_out);
    importReactiveEnergyView = viewFinder.internalFindViewById(ViewIds.reactive_en_in);
    exportReactiveEnergyView = viewFinder.internalFindViewById(ViewIds.reactive_en_out);
    apparentEnergyView = viewFinder.internalFindViewById(ViewIds.net_apparent_energy);
    averageVoltageLayout = viewFinder.internalFindViewById(ViewIds.cardNetwork);
    powerLayout = viewFinder.internalFindViewById(ViewIds.cardPower);
    energyLayout = viewFinder.internalFindViewById(ViewIds.cardEnergy);
    lastResetTimeView = viewFinder.internalFindViewById(ViewIds.txt_energy_last_reset_time);
    // Click targets are looked up into locals and null-checked, so a layout without one of them
    // simply gets no listener for it.
    final View rmsCurrentButton = viewFinder.internalFindViewById(ViewIds.lay_rms_current_more);
    final View rmsVoltageButton = viewFinder.internalFindViewById(ViewIds.lay_rms_voltage_more);
    final View networkButton = viewFinder.internalFindViewById(ViewIds.lay_network_more);
    final View powerButton = viewFinder.internalFindViewById(ViewIds.lay_power_more);
    final View energyPerPhaseButton = viewFinder.internalFindViewById(ViewIds.lay_energy_per_phase);
    final View resetEnergyMinMaxButton = viewFinder.internalFindViewById(ViewIds.btn_energy_reset_min_max);
    final View thdLayout = viewFinder.internalFindViewById(ViewIds.thd_layout);
    final View harmonicsLayout = viewFinder.internalFindViewById(ViewIds.harmonics_layout);
    if (rmsCurrentButton != null) {
      rmsCurrentButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(final View view) {
          openCurrentsDetails();
        }
      });
    }
    if (rmsVoltageButton != null) {
      rmsVoltageButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(final View view) {
          openVoltagesDetails();
        }
      });
    }
    if (networkButton != null) {
      networkButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(final View view) {
          openNetworkDetails();
        }
      });
    }
    if (powerButton != null) {
      powerButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(final View view) {
          openPowerDetails();
        }
      });
    }
    if (energyPerPhaseButton != null) {
      energyPerPhaseButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(final View view) {
          // Opens the per-phase energy screen only when that digital module is activated.
          // Otherwise it shows a purchase popup for the module and keeps it in metricsView;
          // analytics are logged only on the activated path.
          if (digitalModuleManager.isActivated(DigitalModuleManager.DigitalModuleId.ENERGY_PER_PHASE)) {
            // The screen is opened only when the host is a BluetoothActivity; with another host or
            // no activity, nothing is shown.
            if (getActivity() instanceof BluetoothActivity) {
              ((BluetoothActivity) getActivity()).showFragment(new EnergyPerPhaseFragment_());
            }
            AnalyticsTracker.getInstance().logEventWithParam("Metering", "go_to_details", "Energy");
          } else {
            metricsView = new PurchasePopup(getActivity(), getView(), DigitalModuleManager.DigitalModuleId.ENERGY_PER_PHASE);
            metricsView.showPopup();
          }
        }
      });
    }
    if (resetEnergyMinMaxButton != null) {
      resetEnergyMinMaxButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(final View view) {
          // The pending action id is recorded before the attachment check, so it is set even when
          // no PIN dialog appears because the fragment has no activity.
          pendingActionId = ViewIds.btn_energy_reset_min_max;
          if (getActivity() != null) {
            // The PIN dialog result goes to a ResetMeteringListener that holds this fragment; the
            // dialog is kept in sessionDialog.
            sessionDialog = new PinInputPopup(getActivity(), getView(), true, getString(StringRes.password_message), "", getString(StringRes.ok_btn), getString(StringRes.cancel), new ResetMeteringListener(MeasuresFragment.this));
            sessionDialog.show();
          }
        }
      });
    }
    if (thdLayout != null) {
      thdLayout.setOnClickListener(new View.OnClickListener() {
        public void onClick(final View view) {
          openHarmonicsDetails();
        }
      });
    }
    if (harmonicsLayout != null) {
      harmonicsLayout.setOnClickListener(new View.OnClickListener() {
        public void onClick(final View view) {
          // Same gate as the energy button. With HARMONICS activated, the analytics event is
          // logged before navigation; otherwise a purchase popup for that module is shown.
          if (digitalModuleManager.isActivated(DigitalModuleManager.DigitalModuleId.HARMONICS)) {
            AnalyticsTracker.getInstance().logEventWithParam("Metering", "go_to_details", "Harmonicrows");
            if (getActivity() instanceof BluetoothActivity) {
              ((BluetoothActivity) getActivity()).showFragment(new IndividualHarmonicsFragment());
            }
          } else {
            metricsView = new PurchasePopup(getActivity(), getView(), DigitalModuleManager.DigitalModuleId.HARMONICS);
            metricsView.showPopup();
          }
        }
      });
    }
    // This is assigned after the listeners are attached, which works because the click handlers
    // only read digitalModuleManager when they run.
    digitalModuleManager = DigitalModuleManager.getInstance();
    // The cast throws ClassCastException if the host activity does not implement
    // ConnectionProvider.
    resetController = (ConnectionProvider) getActivity();
    // Titles and units are set on every binding, because the views are new after each view
    // recreation.
    phaseAView.setTitle(getString(StringRes.phase_1));
    phaseAView.setUnit(getString(StringRes.ampere));
    phaseBView.setTitle(getString(StringRes.phase_2));
    phaseBView.setUnit(getString(StringRes.ampere));
    phaseCView.setTitle(getString(StringRes.phase_3));
    phaseCView.setUnit(getString(StringRes.ampere));
    currentAvgView.setTitle(getString(StringRes.phase_avg));
    currentAvgView.setUnit(getString(StringRes.ampere));
    neutralCurrentView.setTitle(getString(StringRes.phase_neutral));
    neutralCurrentView.setUnit(getString(StringRes.ampere));
    groundCurrentView.setTitle(getString(StringRes.ground));
    groundCurrentView.setUnit(getString(StringRes.ampere));
    earthCurrentView.setTitle(getString(StringRes.earth));
    earthCurrentView.setUnit(getString(StringRes.ampere));
    lineVoltageABView.setTitle(getString(StringRes.rms_phase_to_phase_v12));
    lineVoltageABView.setUnit(getString(StringRes.volt));
    lineVoltageBCView.setTitle(getString(StringRes.rms_phase_to_phase_v23));
    lineVoltageBCView.setUnit(getString(StringRes.volt));
    lineVoltageCAView.setTitle(getString(StringRes.rms_phase_to_phase_v31));
    lineVoltageCAView.setUnit(getString(StringRes.volt));
    phaseNeutralVoltageAView.setTitle(getString(StringRes.rms_phase_to_neutral_v1n));
    phaseNeutralVoltageAView.setUnit(getString(StringRes.volt));
    phaseNeutralVoltageBView.setTitle(getString(StringRes.rms_phase_to_neutral_v2n));
    phaseNeutralVoltageBView.setUnit(getString(StringRes.volt));
    phaseNeutralVoltageCView.setTitle(getString(StringRes.rms_phase_to_neutral_v3n));
    phaseNeutralVoltageCView.setUnit(getString(StringRes.volt));
    averageLineVoltageView.setTitle(getString(StringRes.vll_average));
    averageLineVoltageView.setUnit(getString(StringRes.volt));
    phaseNeutralAvgView.setTitle(getString(StringRes.vln_average));
    phaseNeutralAvgView.setUnit(getString(StringRes.volt));
    frequencyView.setTitle(getString(StringRes.frequency));
    frequencyView.setUnit(getString(StringRes.hertz));
    powerFactorView.setTitle(getString(StringRes.average_power_factor));
    // The power factor, displacement power factor and power sign values get an empty unit string,
    // so they are shown without a unit.
    powerFactorView.setUnit("");
    activePowerView.setTitle(getString(StringRes.active));
    activePowerView.setUnit(getString(StringRes.kW));
    reactivePowerView.setTitle(getString(StringRes.reactive));
    reactivePowerView.setUnit(getString(StringRes.kVAr));
    apparentPowerView.setTitle(getString(StringRes.apparent));
    apparentPowerView.setUnit(getString(StringRes.kVA));
    displacementPowerFactorView.setTitle(getString(StringRes.displace_pow_fact));
    displacementPowerFactorView.setUnit("");
    powerSignView.setTitle(getString(StringRes.power_sign));
    powerSignView.setUnit("");
    activeEnergyView.setTitle(getString(StringRes.active));
    activeEnergyView.setUnit(getString(StringRes.kWh));
    reactiveEnergyView.setTitle(getString(StringRes.reactive));
    reactiveEnergyView.setUnit(getString(StringRes.kVArh));
    apparentEnergyView.setTitle(getString(StringRes.apparent));
    apparentEnergyView.setUnit(getString(StringRes.kVAh));
    importActiveEnergyView.setTitle(getString(StringRes.en_ac_in));
    importActiveEnergyView.setUnit(getString(StringRes.kWh));
    exportActiveEnergyView.setTitle(getString(StringRes.en_ac_out));
    exportActiveEnergyView.setUnit(getString(StringRes.kWh));
    importReactiveEnergyView.setTitle(getString(StringRes.en_re_in));
    importReactiveEnergyView.setUnit(getString(StringRes.kVArh));
    exportReactiveEnergyView.setTitle(getString(StringRes.en_re_out));
    exportReactiveEnergyView.setUnit(getString(StringRes.kVArh));
  }

  /**
   * Each of the six broadcast handlers drops a reading while viewsDestroyed is set. This is needed
   * because the receivers stay registered between onDestroyView and the next onCreateView, when
   * the bound view fields are null.
   */
  @Override
  public void onCmvReceived(final Context context, final Intent intent) {
    if (this.viewsDestroyed) {
      return;
    }
    super.onCmvReceived(context, intent);
  }

  @Override
  public void onSpcReceived(final Context context, final Intent intent) {
    if (this.viewsDestroyed) {
      return;
    }
    super.onSpcReceived(context, intent);
  }

  @Override
  public void onEnsReceived(final Context context, final Intent intent) {
    if (this.viewsDestroyed) {
      return;
    }
    super.onEnsReceived(context, intent);
  }

  @Override
  public void onMvReceived(final Context context, final Intent intent) {
    if (this.viewsDestroyed) {
      return;
    }
    super.onMvReceived(context, intent);
  }

  @Override
  public void onProtectedSessionResult(final Context context, final Intent intent) {
    if (this.viewsDestroyed) {
      return;
    }
    super.onProtectedSessionResult(context, intent);
  }

  @Override
  public void onBcrReceived(final Context context, final Intent intent) {
    if (this.viewsDestroyed) {
      return;
    }
    super.onBcrReceived(context, intent);
  }

  /**
   * Installs lifecycleHelper as the active notifier and registers this fragment with it, prepares
   * the six filters, and then registers the receivers once super.onCreate has run.
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // The returned value is passed back to OnViewChangedNotifier.replaceNotifier as the last step, so every step below runs
    // between that pair.
    final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The actions must be added before the registrations below, because a receiver matches only
    // the actions its filter holds at registration.
    this.cmvFilter.addAction("schneider.android.nova.ble.CMV_READ");
    this.mvFilter.addAction("schneider.android.nova.ble.MV_READ");
    this.ensFilter.addAction("schneider.android.nova.ble.ENS_READ");
    this.bcrFilter.addAction("schneider.android.nova.ble.BCR_READ");
    this.spcFilter.addAction("schneider.android.nova.ble.SPC_READ");
    this.sessionFilter.addAction("schneider.android.nova.ble.PROTECTED_OPEN_SESSION_ACTION");
    super.onCreate(savedInstanceState);
    // Registration uses the app-local LocalBroadcastManager and lasts until onDestroy, so a
    // reading can arrive while no view exists.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.cmvReceiver, this.cmvFilter);
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.mvReceiver, this.mvFilter);
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.ensReceiver, this.ensFilter);
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.bcrReceiver, this.bcrFilter);
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.spcReceiver, this.spcFilter);
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.sessionReceiver, this.sessionFilter);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // A view returned by the superclass takes precedence; the measures layout is inflated only
    // when it returns null.
    this.contentView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.contentView == null) {
      this.contentView = inflater.inflate(LayoutRes.fragment_measures, container, false);
    }
    // Cleared only once contentView is set, so broadcasts pass the guard only while internalFindViewById can return
    // views.
    viewsDestroyed = false;
    return this.contentView;
  }

  @Override
  public void onDestroy() {
    // Each receiver registered in onCreate is unregistered here, before super.onDestroy, so no
    // handler runs after the fragment is destroyed.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.cmvReceiver);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.mvReceiver);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.ensReceiver);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.bcrReceiver);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.spcReceiver);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.sessionReceiver);
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    // Every view field bound in onViewChanged is nulled, so the old hierarchy is not kept
    // reachable after the view is gone.
    super.onDestroyView();
    this.contentView = null;
    currentAvgView = null;
    phaseAView = null;
    phaseBView = null;
    phaseCView = null;
    neutralCurrentView = null;
    groundCurrentView = null;
    earthCurrentView = null;
    currentUnbalanceBar = null;
    lineVoltageABView = null;
    lineVoltageBCView = null;
    lineVoltageCAView = null;
    phaseNeutralVoltageAView = null;
    phaseNeutralVoltageBView = null;
    phaseNeutralVoltageCView = null;
    voltageDeviationBar = null;
    voltageUnbalanceLLBar = null;
    voltageUnbalanceLNBar = null;
    frequencyDeviationBar = null;
    powerFactorBar = null;
    phaseRotationView = null;
    phaseRotationLayout = null;
    voltageDeviationLayout = null;
    frequencyDeviationLayout = null;
    powerFactorLayout = null;
    voltageUnbalanceLLLayout = null;
    voltageUnbalanceLNLayout = null;
    currentUnbalanceLayout = null;
    averageLineVoltageView = null;
    phaseNeutralAvgView = null;
    phaseNeutralAvgDivider = null;
    frequencyView = null;
    frequencyDivider = null;
    powerFactorView = null;
    displacementPowerFactorView = null;
    activePowerView = null;
    reactivePowerView = null;
    apparentPowerView = null;
    powerSignView = null;
    activeEnergyView = null;
    reactiveEnergyView = null;
    importActiveEnergyView = null;
    exportActiveEnergyView = null;
    importReactiveEnergyView = null;
    exportReactiveEnergyView = null;
    apparentEnergyView = null;
    averageVoltageLayout = null;
    powerLayout = null;
    energyLayout = null;
    lastResetTimeView = null;
    // Set last, after all the fields are null. From here until the next onCreateView, every
    // broadcast handler returns early.
    viewsDestroyed = true;
  }

  @Override
  public <T extends View> T internalFindViewById(final int id) {
    // Before onCreateView and after onDestroyView there is no root view, so every lookup returns
    // null.
    if (this.contentView == null) {
      return null;
    }
    // The cast to T is unchecked; a caller that expects the wrong view type fails at its
    // assignment, not here.
    return (T) this.contentView.findViewById(id);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding runs only after super.onViewCreated returns, and it triggers onViewChanged for this
    // fragment.
    lifecycleHelper.notifyViewChanged(this);
  }
}
