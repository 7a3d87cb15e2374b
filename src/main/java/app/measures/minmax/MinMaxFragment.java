/*
 * Fragment that shows min/max measurement tables and forwards four kinds of local broadcasts to
 * handlers in MeteringFragment. Its lifecycle methods run in a fixed order. onCreate registers the
 * receivers and this view listener. onCreateView inflates the layout and clears paused.
 * onViewCreated fires onViewChanged, which looks up every view, wires the reset buttons and THD
 * switch, and sets row titles chosen by the "flow" argument. onDestroyView nulls the views and
 * sets paused again, and onDestroy unregisters the receivers. The shared paused flag decides
 * whether an incoming broadcast reaches the superclass handler at all.
 */
package app.measures.minmax;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.AnalyticsTracker;
import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.RecordListener;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.lanrotec.ui.views.MinMaxValueView;
import com.welvibex.lanrotec.ui.views.TitleValueView;
import com.welvibex.lanrotec.ui.views.ValueView;
import com.welvibex.materialui.widget.SECardView;
import com.welvibex.materialui.widget.SETextView;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MinMaxFragment extends MeteringFragment
    implements HasViews, OnViewChangedListener {

  /**
   * Despite its name, this notifier holds view-change listeners, not receivers; onCreate puts this
   * fragment into it, and onViewCreated fires it so onViewChanged runs once per created view.
   */
  public final OnViewChangedNotifier broadcastRegistry = new OnViewChangedNotifier();
  /**
   * Filled with its single action in onCreate, before the matching receiver is registered.
   */
  public final IntentFilter spcFilter = new IntentFilter();

  /**
   * Runs on every matching local broadcast for the fragment's whole life; the paused check in
   * onCharacteristicChanged decides whether anything happens.
   */
  public final BroadcastReceiver spcReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      MinMaxFragment.this.onCharacteristicChanged(context, intent);
    }
  };
  /**
   * Filled in onCreate with the CMV read action.
   */
  public final IntentFilter cmvFilter = new IntentFilter();

  /**
   * Routes to onCmvChanged, which drops the broadcast while paused is true.
   */
  public final BroadcastReceiver cmvReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      MinMaxFragment.this.onCmvChanged(context, intent);
    }
  };

  /**
   * Filled in onCreate with the MV read action.
   */
  public final IntentFilter mvFilter = new IntentFilter();

  /**
   * Routes to onMvChanged, which drops the broadcast while paused is true.
   */
  public final BroadcastReceiver mvReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      MinMaxFragment.this.onMvChanged(context, intent);
    }
  };
  /**
   * Filled in onCreate with the protected-session action.
   */
  public final IntentFilter sessionFilter = new IntentFilter();

  /**
   * Routes to onProtectedSessionResult, gated by paused like the other three receivers.
   */
  public final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      MinMaxFragment.this.onProtectedSessionResult(context, intent);
    }
  };

  // Broadcasts are ignored while no view exists
  public volatile boolean paused = true;
  /**
   * Set in onCreateView and cleared in onDestroyView; internalFindViewById returns null while it
   * is null.
   */
  public View rootView;

  /**
   * Receivers live from onCreate to onDestroy, longer than the view, so this check keeps the
   * superclass handler from running between onDestroyView and the next onCreateView.
   */
  @Override public void onProtectedSessionResult(Context context, Intent intent) {
    if (!paused) {
      super.onProtectedSessionResult(context, intent);
    }
  }

  /**
   * Same paused gate as onProtectedSessionResult, for the SPC read broadcast.
   */
  @Override public void onCharacteristicChanged(Context context, Intent intent) {
    if (!paused) {
      super.onCharacteristicChanged(context, intent);
    }
  }

  /**
   * Same paused gate, for the CMV read broadcast.
   */
  @Override public void onCmvChanged(Context context, Intent intent) {
    if (!paused) {
      super.onCmvChanged(context, intent);
    }
  }

  /**
   * Called through broadcastRegistry with this fragment as the finder, so every lookup goes
   * through internalFindViewById on rootView. A missing id leaves the field null, and a view of
   * another class throws ClassCastException at the cast. Any field bound here must also be nulled
   * in onDestroyView.
   */
  @Override public void onViewChanged(HasViews viewFinder) {
    // Field names do not always match the ids they bind (powerTable sits on view_top,
    // statusImageView on line_seperator_freq); go by the id when changing the layout.
    powerTable = (LinearLayout)viewFinder.internalFindViewById(ViewIds.view_top);
    voltageTableLayout = (LinearLayout)viewFinder.internalFindViewById(ViewIds.lay_reset);
    thdLayout = (LinearLayout)viewFinder.internalFindViewById(ViewIds.lay_freq_reset);
    dividerView = viewFinder.internalFindViewById(ViewIds.background_reset);
    statusImageView = (ImageView)viewFinder.internalFindViewById(ViewIds.line_seperator_freq);
    resetTimeText = (SETextView)viewFinder.internalFindViewById(ViewIds.txt_last_reset_time);
    frequencyResetTimeText = (SETextView)viewFinder.internalFindViewById(ViewIds.txt_freq_last_reset_time);
    currentTableLayoutMain = (LinearLayout)viewFinder.internalFindViewById(ViewIds.lay_irms);
    thdFreqView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.phase1_minmaxval);
    thdPhaseAView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.phase2_minmaxval);
    thdPhaseCView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.phase3_minmaxval);
    freqView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.phaseAVG_minmaxval);
    freqAltView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.neutral_minmaxval);
    neutralPhaseView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.ground_minmaxval);
    neutralPhaseAltView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.earth_minmaxval);
    voltageLayout = (LinearLayout)viewFinder.internalFindViewById(ViewIds.lay_voltage);
    voltageViewA = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.txt_V12_min_max);
    voltageViewB = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.txt_V23_min_max);
    voltageViewC = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.txt_V31_min_max);
    voltageViewD = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.txt_V1N_min_max);
    voltageViewE = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.txt_V2N_min_max);
    voltageViewF = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.txt_V3N_min_max);
    voltageTable = (LinearLayout)viewFinder.internalFindViewById(ViewIds.lay_network);
    currentTable = (LinearLayout)viewFinder.internalFindViewById(ViewIds.lay_unbal_vll);
    currentTableLayout = (LinearLayout)viewFinder.internalFindViewById(ViewIds.lay_unbal_vln);
    thdTable = (LinearLayout)viewFinder.internalFindViewById(ViewIds.lay_ct_avg_unbal);
    currentViewA = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.txt_avg_of_3rms_vll);
    unbalanceVllView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.txt_avg_of_3rms_vln);
    unbalanceVlnView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.txt_frequency);
    unbalanceVllRecordView =
        (TitleValueView)viewFinder.internalFindViewById(ViewIds.txt_3_phase_to_phase);
    unbalanceVlnRecordView =
        (TitleValueView)viewFinder.internalFindViewById(ViewIds.txt_3_phase_to_netural);
    ctUnbalanceRecordView =
        (TitleValueView)viewFinder.internalFindViewById(ViewIds.txt_3_phase_current_unbal);
    powerLayout = (LinearLayout)viewFinder.internalFindViewById(ViewIds.lay_power);
    activePowerView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.mm_average_power_factor);
    reactivePowerView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.mm_displace_pow_fact);
    apparentPowerView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.mm_total_active_power);
    averagePfView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.mm_total_reactive_power);
    displacementPfView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.mm_total_apparent_power);
    reactiveCardView = (SECardView)viewFinder.internalFindViewById(ViewIds.card_cap_thd_currents);
    currentAvgTextView = (ValueView)viewFinder.internalFindViewById(ViewIds.phase1_val_cap_thd);
    currentPhaseBView = (ValueView)viewFinder.internalFindViewById(ViewIds.phase2_val_cap_thd);
    currentPhaseCView = (ValueView)viewFinder.internalFindViewById(ViewIds.phase3_val_cap_thd);
    voltageAvgView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.neutral_minmaxval_cap_thd);
    thdPercentView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.phase_avg_minmaxval_cap_thd);
    thdCardView = (SECardView)viewFinder.internalFindViewById(ViewIds.card_thd_currents);
    phaseAThdView = (ValueView)viewFinder.internalFindViewById(ViewIds.phase1_val_thd);
    phaseBThdView = (ValueView)viewFinder.internalFindViewById(ViewIds.phase2_val_thd);
    phaseCThdView = (ValueView)viewFinder.internalFindViewById(ViewIds.phase3_val_thd);
    neutralThdView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.neutral_minmaxval_thd);
    thdAvgView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.phase_avg_minmaxval_thd);
    thdCurrentCardView = (SECardView)viewFinder.internalFindViewById(ViewIds.card_cap_thd_voltage);
    thdVoltageAView = (ValueView)viewFinder.internalFindViewById(ViewIds.voltage12_val_cap_thd);
    thdVoltageBView = (ValueView)viewFinder.internalFindViewById(ViewIds.voltage23_val_cap_thd);
    thdVoltageCView = (ValueView)viewFinder.internalFindViewById(ViewIds.voltage31_val_cap_thd);
    thdPpvAvgView =
        (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.avg_phase_voltage_minmaxval_cap_thd);
    thdPnvAView = (ValueView)viewFinder.internalFindViewById(ViewIds.neutral_voltage_1n_val_cap_thd);
    thdPnvBView = (ValueView)viewFinder.internalFindViewById(ViewIds.neutral_voltage_2n_val_cap_thd);
    thdPnvCView = (ValueView)viewFinder.internalFindViewById(ViewIds.neutral_voltage_3n_val_cap_thd);
    thdPnvAvgView =
        (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.avg_neutral_voltage_minmaxval_cap_thd);
    thdCardView2 = (SECardView)viewFinder.internalFindViewById(ViewIds.card_thd_voltage);
    visibilityTextView = (ERMSVisibilityTextView)viewFinder.internalFindViewById(ViewIds.view_erms_engaged);
    thdPhaseBView = (ValueView)viewFinder.internalFindViewById(ViewIds.voltage12_val_thd);
    resetMinSpcB = (ValueView)viewFinder.internalFindViewById(ViewIds.voltage23_val_thd);
    resetMinSpcC = (ValueView)viewFinder.internalFindViewById(ViewIds.voltage31_val_thd);
    thdCurrentAltView =
        (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.avg_phase_voltage_minmaxval_thd);
    resetMinSpcD = (ValueView)viewFinder.internalFindViewById(ViewIds.neutral_voltage_1n_val_thd);
    resetMinSpcE = (ValueView)viewFinder.internalFindViewById(ViewIds.neutral_voltage_2n_val_thd);
    resetMinSpcF = (ValueView)viewFinder.internalFindViewById(ViewIds.neutral_voltage_3n_val_thd);
    thdPnvAltView = (MinMaxValueView)viewFinder.internalFindViewById(ViewIds.avg_neutral_voltage_minmaxval_thd);
    frequencyLayout = (RelativeLayout)viewFinder.internalFindViewById(ViewIds.lay_thd_toggle);
    thdTextView = (SETextView)viewFinder.internalFindViewById(ViewIds.thd_title);
    thdValueTextView = (SETextView)viewFinder.internalFindViewById(ViewIds.cap_thd_txt);
    thdTitleTextView = (SETextView)viewFinder.internalFindViewById(ViewIds.thd_txt);
    // These three are only needed to attach listeners, so they stay local instead of becoming
    // fields.
    final View btnResetMinMax = viewFinder.internalFindViewById(ViewIds.btn_reset_min_max);
    final View btnFreqResetMinMax = viewFinder.internalFindViewById(ViewIds.btn_freq_reset_min_max);
    final CompoundButton thdSwitch = (CompoundButton)viewFinder.internalFindViewById(ViewIds.switch_thds);

    // Each listener is attached only if the view exists, so a layout without the button or switch
    // is tolerated.
    if (btnResetMinMax != null) {
      btnResetMinMax.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Both reset buttons open the same dialog; the only difference is the id stored here
          // before it opens.
          pendingMenuId = ViewIds.btn_reset_min_max;
          showPasswordDialog();
        }
      });
    }

    if (btnFreqResetMinMax != null) {
      btnFreqResetMinMax.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          pendingMenuId = ViewIds.btn_freq_reset_min_max;
          showPasswordDialog();
        }
      });
    }

    // The switch's checked state is passed straight to setThdMode on every change.
    if (thdSwitch != null) {
      thdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          setThdMode(isChecked);
        }
      });
    }

    // With no arguments, nothing below runs: no controller, toolbar, analytics or titles are set.
    final Bundle args = getArguments();

    if (args != null) {
      // getInt returns 0 when "flow" is absent, and 0 matches no case in the switch below, so no
      // titles are set.
      measureType = args.getInt("flow");
      titleText = args.getString("title");
      String strWeblinkPvs = args.getString("GA Monitoring Name");
      // The host activity must implement ConnectionProvider and RecordListener; otherwise these
      // casts throw ClassCastException.
      measureController = (ConnectionProvider)getActivity();
      dataReader = (RecordListener)getActivity();
      if (getActivity() != null) {
        toolbar = (Toolbar)getActivity().findViewById(ViewIds.toolbar);
      }
      // The table is hidden first and shown again only when the toolbar title needs changing.
      // Example: toolbar title "A", titleText "B" gives a new title, an attached ERMS view and a
      // visible table; a title already equal to titleText leaves the table gone.
      powerTable.setVisibility(View.GONE);

      if (toolbar.getTitle() == null || !toolbar.getTitle().equals(titleText)) {
        // The activity must also implement PasswordCallback, which receives the new toolbar title.
        final PasswordCallback minMaxPasswordCallback = (PasswordCallback)getActivity();
        minMaxPasswordCallback.setToolbarTitle(titleText);
        visibilityTextView.attachToActivity(getActivity());
        powerTable.setVisibility(View.VISIBLE);
      }
      // The screen name comes from the "GA Monitoring Name" argument; the Channel property is set
      // on every view binding, whatever the flow.
      AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), strWeblinkPvs);
      AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
      // Each flow value titles only the rows of its own table; other values, including 0, set no
      // titles because there is no default branch.
      switch (measureType) {

        case 2:
          voltageViewA.setTitle(getString(StringRes.rms_phase_to_phase_v12));
          voltageViewB.setTitle(getString(StringRes.rms_phase_to_phase_v23));
          voltageViewC.setTitle(getString(StringRes.rms_phase_to_phase_v31));
          voltageViewD.setTitle(getString(StringRes.rms_phase_to_neutral_v1n));
          voltageViewE.setTitle(getString(StringRes.rms_phase_to_neutral_v2n));
          voltageViewF.setTitle(getString(StringRes.rms_phase_to_neutral_v3n));
          break;

        case 1:
          thdFreqView.setTitle(getString(StringRes.phase_1));
          thdPhaseAView.setTitle(getString(StringRes.phase_2));
          thdPhaseCView.setTitle(getString(StringRes.phase_3));
          freqView.setTitle(getString(StringRes.phase_avg));
          freqAltView.setTitle(getString(StringRes.phase_neutral));
          neutralPhaseView.setTitle(getString(StringRes.ground));
          neutralPhaseAltView.setTitle(getString(StringRes.earth));
          break;

        // Titles follow the bound ids, not the field names: apparentPowerView sits on the
        // total-active-power id and gets the active title, and activePowerView sits on the
        // average-power-factor id.
        case 4:
          apparentPowerView.setTitle(getString(StringRes.active));
          averagePfView.setTitle(getString(StringRes.reactive));
          displacementPfView.setTitle(getString(StringRes.apparent));
          activePowerView.setTitle(getString(StringRes.average_power_factor));
          reactivePowerView.setTitle(getString(StringRes.displace_pow_fact));
          break;

        // Titles follow the ids here too: unbalanceVlnView is bound to txt_frequency and gets the
        // frequency title.
        case 3:
          currentViewA.setTitle(getString(StringRes.vll_average));
          unbalanceVllView.setTitle(getString(StringRes.vln_average));
          unbalanceVlnView.setTitle(getString(StringRes.frequency));
          break;

        // In this flow each ValueView gets both a title and a percentage unit, while each
        // MinMaxValueView average row gets only a title.
        case 5:
          currentAvgTextView.setTitle(getString(StringRes.phase_1));
          currentAvgTextView.setUnit(getString(StringRes.percentage));
          currentPhaseBView.setTitle(getString(StringRes.phase_2));
          currentPhaseBView.setUnit(getString(StringRes.percentage));
          currentPhaseCView.setTitle(getString(StringRes.phase_3));
          currentPhaseCView.setUnit(getString(StringRes.percentage));
          voltageAvgView.setTitle(getString(StringRes.phase_neutral));
          thdPercentView.setTitle(getString(StringRes.avg_thd_current));
          phaseAThdView.setTitle(getString(StringRes.phase_1));
          phaseAThdView.setUnit(getString(StringRes.percentage));
          phaseBThdView.setTitle(getString(StringRes.phase_2));
          phaseBThdView.setUnit(getString(StringRes.percentage));
          phaseCThdView.setTitle(getString(StringRes.phase_3));
          phaseCThdView.setUnit(getString(StringRes.percentage));
          neutralThdView.setTitle(getString(StringRes.phase_neutral));
          thdAvgView.setTitle(getString(StringRes.avg_thd_current));
          thdVoltageAView.setTitle(getString(StringRes.thd_voltage_12));
          thdVoltageAView.setUnit(getString(StringRes.percentage));
          thdVoltageBView.setTitle(getString(StringRes.thd_voltage_23));
          thdVoltageBView.setUnit(getString(StringRes.percentage));
          thdVoltageCView.setTitle(getString(StringRes.thd_voltage_31));
          thdVoltageCView.setUnit(getString(StringRes.percentage));
          thdPpvAvgView.setTitle(getString(StringRes.avg_thd_voltage));
          thdPnvAView.setTitle(getString(StringRes.thd_voltage_1n));
          thdPnvAView.setUnit(getString(StringRes.percentage));
          thdPnvBView.setTitle(getString(StringRes.thd_voltage_2n));
          thdPnvBView.setUnit(getString(StringRes.percentage));
          thdPnvCView.setTitle(getString(StringRes.thd_voltage_3n));
          thdPnvCView.setUnit(getString(StringRes.percentage));
          thdPnvAvgView.setTitle(getString(StringRes.avg_thd_voltage_neutral));
          // This second group fills the plain THD voltage card, mirroring the capacitive THD
          // voltage rows set just above.
          thdPhaseBView.setTitle(getString(StringRes.thd_voltage_12));
          thdPhaseBView.setUnit(getString(StringRes.percentage));
          resetMinSpcB.setTitle(getString(StringRes.thd_voltage_23));
          resetMinSpcB.setUnit(getString(StringRes.percentage));
          resetMinSpcC.setTitle(getString(StringRes.thd_voltage_31));
          resetMinSpcC.setUnit(getString(StringRes.percentage));
          thdCurrentAltView.setTitle(getString(StringRes.avg_thd_voltage));
          resetMinSpcD.setTitle(getString(StringRes.thd_voltage_1n));
          resetMinSpcD.setUnit(getString(StringRes.percentage));
          resetMinSpcE.setTitle(getString(StringRes.thd_voltage_2n));
          resetMinSpcE.setUnit(getString(StringRes.percentage));
          resetMinSpcF.setTitle(getString(StringRes.thd_voltage_3n));
          resetMinSpcF.setUnit(getString(StringRes.percentage));
          thdPnvAltView.setTitle(getString(StringRes.avg_thd_voltage_neutral));
      }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier that was current, so it can be put back at the end;
    // while broadcastRegistry is current, the registration below lands in it.
    final OnViewChangedNotifier holder = OnViewChangedNotifier.replaceNotifier(broadcastRegistry);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Filters get their actions before the receivers are registered with them further down.
    spcFilter.addAction("schneider.android.nova.ble.SPC_READ");
    cmvFilter.addAction("schneider.android.nova.ble.CMV_READ");
    mvFilter.addAction("schneider.android.nova.ble.MV_READ");
    sessionFilter.addAction("schneider.android.nova.ble.PROTECTED_OPEN_SESSION_ACTION");
    // Called after the filters are filled and before the receivers are registered, so the parent's
    // setup runs before any broadcast can arrive.
    super.onCreate(savedInstanceState);
    // Registration uses the activity's LocalBroadcastManager, so getActivity must be non-null
    // here; onDestroy must unregister from the same manager.
    LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(spcReceiver, spcFilter);
    LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(cmvReceiver, cmvFilter);
    LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(mvReceiver, mvFilter);
    LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(sessionReceiver, sessionFilter);
    // Restores the earlier notifier so later listener registrations elsewhere do not go into this
    // fragment's notifier.
    OnViewChangedNotifier.replaceNotifier(holder);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // A view built by the superclass is used as is; the min/max layout is inflated only when the
    // superclass returns null.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView =
          inflater.inflate(LayoutRes.fragment_measures_minmax, container, false);
    }
    // Broadcast handling starts only once a root view exists, which is when this flag is cleared.
    paused = false;
    return rootView;
  }

  /**
   * Same paused gate, for the MV read broadcast.
   */
  @Override public void onMvChanged(Context context, Intent intent) {
    if (!paused) {
      super.onMvChanged(context, intent);
    }
  }

  /**
   * Unregisters all four receivers that onCreate registered, before the superclass teardown runs.
   */
  @Override public void onDestroy() {
    LocalBroadcastManager.getInstance(getActivity())
        .unregisterReceiver(spcReceiver);
    LocalBroadcastManager.getInstance(getActivity())
        .unregisterReceiver(cmvReceiver);
    LocalBroadcastManager.getInstance(getActivity())
        .unregisterReceiver(mvReceiver);
    LocalBroadcastManager.getInstance(getActivity())
        .unregisterReceiver(sessionReceiver);
    super.onDestroy();
  }

  /**
   * Nulling every view field lets the destroyed view hierarchy be released while the fragment
   * instance lives on. The list mirrors the bindings in onViewChanged, so a new binding there
   * needs a matching null here.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    // With rootView null, internalFindViewById returns null until onCreateView runs again.
    rootView = null;
    powerTable = null;
    voltageTableLayout = null;
    thdLayout = null;
    dividerView = null;
    statusImageView = null;
    resetTimeText = null;
    frequencyResetTimeText = null;
    currentTableLayoutMain = null;
    thdFreqView = null;
    thdPhaseAView = null;
    thdPhaseCView = null;
    freqView = null;
    freqAltView = null;
    neutralPhaseView = null;
    neutralPhaseAltView = null;
    voltageLayout = null;
    voltageViewA = null;
    voltageViewB = null;
    voltageViewC = null;
    voltageViewD = null;
    voltageViewE = null;
    voltageViewF = null;
    voltageTable = null;
    currentTable = null;
    currentTableLayout = null;
    thdTable = null;
    currentViewA = null;
    unbalanceVllView = null;
    unbalanceVlnView = null;
    unbalanceVllRecordView = null;
    unbalanceVlnRecordView = null;
    ctUnbalanceRecordView = null;
    powerLayout = null;
    activePowerView = null;
    reactivePowerView = null;
    apparentPowerView = null;
    averagePfView = null;
    displacementPfView = null;
    reactiveCardView = null;
    currentAvgTextView = null;
    currentPhaseBView = null;
    currentPhaseCView = null;
    voltageAvgView = null;
    thdPercentView = null;
    thdCardView = null;
    phaseAThdView = null;
    phaseBThdView = null;
    phaseCThdView = null;
    neutralThdView = null;
    thdAvgView = null;
    thdCurrentCardView = null;
    thdVoltageAView = null;
    thdVoltageBView = null;
    thdVoltageCView = null;
    thdPpvAvgView = null;
    thdPnvAView = null;
    thdPnvBView = null;
    thdPnvCView = null;
    thdPnvAvgView = null;
    thdCardView2 = null;
    visibilityTextView = null;
    thdPhaseBView = null;
    resetMinSpcB = null;
    resetMinSpcC = null;
    thdCurrentAltView = null;
    resetMinSpcD = null;
    resetMinSpcE = null;
    resetMinSpcF = null;
    thdPnvAltView = null;
    frequencyLayout = null;
    thdTextView = null;
    thdValueTextView = null;
    thdTitleTextView = null;
    // Raised last so later broadcasts stop reaching the superclass handlers, whose view fields are
    // now null.
    paused = true;
  }

  /**
   * rootView is already set by onCreateView, so the notify below can find views; it must come
   * after super.onViewCreated.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    broadcastRegistry.notifyViewChanged(this);
  }

  /**
   * The cast is unchecked, so a wrong type shows up as ClassCastException at the caller's
   * assignment, not here; with no root view every lookup returns null.
   */
  @SuppressWarnings("unchecked") @Override public <T extends View> T internalFindViewById(int id) {
    return rootView == null ? null : (T)rootView.findViewById(id);
  }
}
