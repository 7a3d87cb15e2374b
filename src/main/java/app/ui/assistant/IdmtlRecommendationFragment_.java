/*
 * Binds the IDMTL recommendation screen, where each of three cases expands into cause,
 * investigation and recommendation sections, and picks which case to show from the trip data.
 * onCreate brackets super.onCreate with lifecycleHelper so that onViewCreated later triggers
 * onViewChanged, and registers the license receiver that onDestroy removes. onCreateView and
 * onDestroyView toggle viewDestroyed, which the receiver checks before acting, and onDestroyView
 * also drops the bound view references. onViewChanged finds the views, wires the toggle and yes/no
 * handlers, fills the fixed texts, reads the trip magnitude, the delay setting and the last trip
 * log, and finally makes one of the three case layouts visible by comparing the phase magnitudes
 * with the pickup.
 */
package app.ui.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import analytics.AnalyticsTracker;
import app.activities.BluetoothActivity;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.lanrotec.ui.views.ListDataView_;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.ui.utils.DigitalModuleManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IdmtlRecommendationFragment_ extends IdmtlRecommendationFragment implements HasViews, OnViewChangedListener {

  /**
   * Root view returned by onCreateView; internalFindViewById searches only inside it and yields
   * null after onDestroyView.
   */
  public View m_Root2;

  /************************** Data receiver **************************/
  public final IntentFilter intentFilter = new IntentFilter();
  /**
   * Acts only when a view exists, the operation assistant popup is showing, moaActive is set and
   * the MASTERPACT operation assistant module is activated; clearing moaActive after closing the
   * popup makes a repeated broadcast do nothing.
   */
  public final BroadcastReceiver digitalModuleReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, final Intent intent) {
      // Only react while the view exists
      if (!viewDestroyed) {
        if ((operationAssistant != null && operationAssistant.isPopupShowing()) && moaActive && moduleManager
            .isActivated(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT)) {
          Toast.makeText(getActivity(), getString(StringRes.digital_module_validated), Toast.LENGTH_SHORT).show();
          operationAssistant.dismissPopup();
          moaActive = false;
          returnToDashboard();
        }
      }
    }
  };

  /**
   * Holds this fragment as a listener from onCreate and is fired in onViewCreated, which starts
   * onViewChanged.
   */
  public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
  /**
   * True until onCreateView returns a view and again after onDestroyView; the receiver relies on
   * it to skip broadcasts without a view.
   */
  public volatile boolean viewDestroyed = true;

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    lifecycleHelper.notifyViewChanged(this);
  }

  /**
   * The notifier is swapped only for the duration of super.onCreate and then restored; unlike the
   * directional screen, only the license action is registered here.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Broadcast Receiver init
    intentFilter.addAction("schneider.android.digital.license");
    super.onCreate(savedInstanceState);
    // Register Broadcast Receiver
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(digitalModuleReceiver, intentFilter);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  /**
   * The IDMTL layout is inflated only if the superclass returns no view.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    m_Root2 = super.onCreateView(inflater, container, savedInstanceState);
    if(m_Root2 == null) {
      m_Root2 = inflater.inflate(LayoutRes.fragment_idmtl_recommendation, container, false);
    }
    viewDestroyed = false;
    return m_Root2;
  }

  /**
   * Removes the receiver registered in onCreate so it does not outlive the fragment.
   */
  @Override public void onDestroy() {
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(digitalModuleReceiver);
    super.onDestroy();
  }

  /**
   * Releasing the bound views lets the old tree be collected while the fragment survives, and
   * setting viewDestroyed makes the receiver ignore broadcasts until a new view exists.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    m_Root2 = null;
    ratedCurrentText = null;
    ratedVoltageText = null;
    frequencyText = null;
    timeText = null;
    layoutA = null;
    layoutB = null;
    layoutC = null;
    layoutD = null;
    layoutE = null;
    detailTextC = null;
    detailTextD = null;
    detailTextE = null;
    detailTextF = null;
    detailTextG = null;
    detailTextH = null;
    detailTextI = null;
    detailTextJ = null;
    detailTextK = null;
    detailTextL = null;
    detailTextM = null;
    detailTextN = null;
    detailTextO = null;
    detailTextP = null;
    detailTextQ = null;
    detailTextR = null;
    layoutS = null;
    detailTextT = null;
    layoutU = null;
    statusText3 = null;
    viewDestroyed = true;
  }

  /**
   * Each lookup may return null; click handlers are attached only to views that were found, while
   * the fields simply keep whatever the lookup returned.
   */
  @Override public void onViewChanged(HasViews finder) {
    ratedCurrentText = (SETextView) finder.internalFindViewById(ViewIds.cause_trip);
    ratedVoltageText = (SETextView) finder.internalFindViewById(ViewIds.phase_trip);
    frequencyText = (SETextView) finder.internalFindViewById(ViewIds.date_trip);
    timeText = (SETextView) finder.internalFindViewById(ViewIds.time_trip);
    layoutA = (LinearLayout) finder.internalFindViewById(ViewIds.layout_idmtl_case1);
    layoutB = (LinearLayout) finder.internalFindViewById(ViewIds.layout_idmtl_case2);
    layoutC = (LinearLayout) finder.internalFindViewById(ViewIds.layout_idmtl_case3);
    layoutD = (LinearLayout) finder.internalFindViewById(ViewIds.button_layout_case1);
    layoutE = (LinearLayout) finder.internalFindViewById(ViewIds.button_layout_case2);
    detailTextC = (SETextView) finder.internalFindViewById(ViewIds.pra_case1_sub1_detail);
    detailTextD = (SETextView) finder.internalFindViewById(ViewIds.pra_case1_sub2_detail);
    detailTextE = (SETextView) finder.internalFindViewById(ViewIds.pra_case1_sub3_detail);
    detailTextF = (SETextView) finder.internalFindViewById(ViewIds.pra_case1_sub3_yes);
    detailTextG = (SETextView) finder.internalFindViewById(ViewIds.pra_case1_sub3_no);
    detailTextH = (SETextView) finder.internalFindViewById(ViewIds.pra_case2_sub3_yes);
    detailTextI = (SETextView) finder.internalFindViewById(ViewIds.pra_case2_sub3_no);
    detailTextJ = (SETextView) finder.internalFindViewById(ViewIds.pra_case2_sub1_detail);
    detailTextK = (SETextView) finder.internalFindViewById(ViewIds.pra_case2_sub2_detail);
    detailTextL = (SETextView) finder.internalFindViewById(ViewIds.pra_case2_sub3_detail);
    detailTextM = (SETextView) finder.internalFindViewById(ViewIds.pra_case3_sub1_detail);
    detailTextN = (SETextView) finder.internalFindViewById(ViewIds.pra_case3_sub2_detail);
    detailTextO = (SETextView) finder.internalFindViewById(ViewIds.pra_case3_sub3_detail);
    detailTextP = (SETextView) finder.internalFindViewById(ViewIds.pra_case3_sub3_detail1);
    detailTextQ = (SETextView) finder.internalFindViewById(ViewIds.pra_case3_sub3_detail2);
    detailTextR = (SETextView) finder.internalFindViewById(ViewIds.pra_case3_sub3_detail3);
    layoutS = (LinearLayout) finder.internalFindViewById(ViewIds.other_assistants);
    detailTextT = (SETextView) finder.internalFindViewById(ViewIds.second_lay_txt);
    layoutU = (LinearLayout) finder.internalFindViewById(ViewIds.restore_power_btn);
    this.statusText3 = (ERMSVisibilityTextView) finder.internalFindViewById(ViewIds.view_erms_engaged);
    View idmtl1 = finder.internalFindViewById(ViewIds.possible_cause_case1);
    View idmtl2 = finder.internalFindViewById(ViewIds.additional_inv_case1);
    View idmtl3 = finder.internalFindViewById(ViewIds.recommendation_case1);
    // The yes/no buttons of cases one and two each switch between two answer texts.
    View yes1 = finder.internalFindViewById(ViewIds.button_yes_case1);
    View no1 = finder.internalFindViewById(ViewIds.button_no_case1);
    View yes2 = finder.internalFindViewById(ViewIds.button_yes_case2);
    View no2 = finder.internalFindViewById(ViewIds.button_no_case2);
    View idmtl4 = finder.internalFindViewById(ViewIds.possible_cause_case2);
    View idmtl5 = finder.internalFindViewById(ViewIds.additional_inv_case2);
    View idmtl6 = finder.internalFindViewById(ViewIds.recommendation_case2);
    View idmtl7 = finder.internalFindViewById(ViewIds.possible_cause_case3);
    View idmtl8 = finder.internalFindViewById(ViewIds.additional_inv_case3);
    View idmtl9 = finder.internalFindViewById(ViewIds.recommendation_case3);
    View btnMOA = finder.internalFindViewById(ViewIds.close_breaker_btn);

    if (idmtl1 != null) {
      idmtl1.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          toggleDetailC(v);
        }
      });
    }

    if (idmtl2 != null) {
      idmtl2.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          toggleDetailD(v);
        }
      });
    }
    if (idmtl3 != null) {
      idmtl3.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          toggleLayoutD(v);
        }
      });
    }
    if (yes1 != null) {
      yes1.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Yes shows the first answer and hides the other, so after any click only one answer of
          // the pair is visible.
          detailTextF.setVisibility(View.VISIBLE);
          detailTextG.setVisibility(View.GONE);
        }
      });
    }
    if (no1 != null) {
      no1.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          detailTextF.setVisibility(View.GONE);
          detailTextG.setVisibility(View.VISIBLE);
        }
      });
    }
    if (yes2 != null) {
      yes2.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The same exclusive switch for case two, using its own pair of answer texts.
          detailTextH.setVisibility(View.VISIBLE);
          detailTextI.setVisibility(View.GONE);
        }
      });
    }
    if (no2 != null) {
      no2.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          detailTextH.setVisibility(View.GONE);
          detailTextI.setVisibility(View.VISIBLE);
        }
      });
    }

    // The sections of cases two and three follow the same toggle pattern as case one, each through
    // its own handler.
    if (idmtl4 != null) {
      idmtl4.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          toggleDetailJ(v);
        }
      });
    }

    if (idmtl5 != null) {
      idmtl5.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          toggleDetailK(v);
        }
      });
    }

    if (idmtl6 != null) {
      idmtl6.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          toggleLayoutE(v);
        }
      });
    }

    if (idmtl7 != null) {
      idmtl7.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          toggleDetailM(v);
        }
      });
    }

    if (idmtl8 != null) {
      idmtl8.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          toggleDetailN(v);
        }
      });
    }

    if (idmtl9 != null) {
      idmtl9.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          toggleDetailO(v);
        }
      });
    }

    // ************************** MOA module binding ************************************
    if (btnMOA != null) {
      btnMOA.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Opens the MOA module; moaActive and the license receiver then decide whether the popup
          // is closed once the module is activated.
          openMoaModule();
        }
      });
    }

    // ************************** Action links binding ************************************

    if (layoutU != null) {
      layoutU.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The restore power layout opens the PRA module when tapped; on the Bluetooth channel
          // this layout is hidden below.
          openPraModule();
        }
      });
    }

    // Records this screen under its own analytics name, plus the current connection mode as the
    // Channel property.
    AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "IDMTLRecommendation");
    AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());

    // ERMS Engaged
    statusText3.attachToActivity(getActivity());

    // Title
    if (getActivity() instanceof ToolbarTitleInterface) {
      ((ToolbarTitleInterface) getActivity()).setTitle2(ToolbarTitleInterface.Mode.ASSISTANT, getActivity().getString(StringRes.power_restoration_title));
    }

    /* On the Bluetooth channel the power restoration button is hidden */
    if (getActivity() instanceof BluetoothActivity) {
      // On a BluetoothActivity the restore power layout is hidden; on other channels the second
      // layout text becomes the upper-cased Bluetooth dialog title.
      layoutU.setVisibility(View.GONE);
    } else {
      // Otherwise change text for second layout
      detailTextT.setText(getString(StringRes.dialog_bluetooth_title).toUpperCase());
    }

    /***********************************************************/

    appContext = getActivity();
    // moduleManager has to be set before any license broadcast is handled, since the receiver
    // calls isActivated on it.
    moduleManager = DigitalModuleManager.getInstance();

    currentGroupView = (ListDataView_) getView().findViewById(ViewIds.interrupted_current_layout);
    sgcbView = (ListDataView_) getView().findViewById(ViewIds.protections_layout);
    earthLeakageView = (ListDataView_) getView().findViewById(ViewIds.current_rms_layout);

    // Subtitles 2, 8 and 1 are set on the three list views found through getView.
    currentGroupView.setSubtitle(2);
    sgcbView.setSubtitle(8);
    earthLeakageView.setSubtitle(1);

    /* MOA fragment buttons */
    Bundle args = getArguments();
    if (args != null) {
      // A missing wfc_state key reads as false, which hides the waveform button.
      Boolean wfcState = args.getBoolean("wfc_state");
      layoutS.findViewById(ViewIds.waveform_btn).setVisibility(wfcState ? View.VISIBLE : View.GONE);
      layoutS.findViewById(ViewIds.waveform_btn).setOnClickListener(new FirstWaveformClickListener(this));
    }

    /* IDMTL Cases detail info */
    detailTextC.setText(StringRes.idmtl_case1_sub1_detail);
    // Texts come from string resources; cases one and two share overload_confirmed for their third
    // section.
    detailTextD.setText(StringRes.idmtl_case1_sub2_detail);
    detailTextE.setText(StringRes.overload_confirmed);
    detailTextF.setText(StringRes.idmtl_case1_sub3_detail_yes);
    detailTextG.setText(StringRes.idmtl_case1_sub3_detail_no);

    detailTextJ.setText(StringRes.idmtl_case2_sub1_detail);
    detailTextK.setText(StringRes.idmtl_case2_sub2_detail);
    detailTextL.setText(StringRes.overload_confirmed);
    detailTextH.setText(StringRes.idmtl_case2_sub3_detail_yes);
    detailTextI.setText(StringRes.idmtl_case2_sub3_detail_no);

    detailTextM.setText(StringRes.idmtl_case3_sub1_detail);
    detailTextN.setText(StringRes.idmtl_case3_sub2_detail);
    detailTextO.setText(StringRes.idmtl_case3_sub3_detail);
    // Case three's third section has three extra detail lines instead of yes/no answers.
    detailTextP.setText(StringRes.idmtl_case3_sub3_detail1);
    detailTextQ.setText(StringRes.idmtl_case3_sub3_detail2);
    detailTextR.setText(StringRes.idmtl_case3_sub3_detail3);


    /******************** Retrieve Asg data ********************/

    // Retrieve data of trip magnitude
    tripAsg = (tCdcAsg) requestCommonData(null, "Lt", "PTOC", 1, "StrVal");

    // Retrieve data of tripping frequency
    causeAsg = (tCdcAsg) requestCommonData(null, "Lt", "PTOC", 1, "OpDlTm");

    // Get TripLogs info
    tripLog = (tCdcLogEntry) requestCommonData(null, "Trip", "GLOG", 1, "LastEvt");

    /******************** Populate cases fields (title + detail) ********************/
    fillHeader();
    // fillHeader must run first, because it computes causeHeader, causeDetail and the date texts
    // shown here.
    ratedCurrentText.setText(causeHeader);
    // An empty cause detail hides the second line rather than showing an empty row.
    if (causeDetail.isEmpty()) {
      ratedVoltageText.setVisibility(View.GONE);
    }
    ratedVoltageText.setText(causeDetail);
    frequencyText.setText(startDateText);
    timeText.setText(endDateText);

    /******************** Get frequency and phase value start visible layout ********************/
    if (causeAsg != null) {
      // lastFrequency is updated only when the delay setting could be read; otherwise it keeps its
      // previous value.
      lastFrequency = causeAsg.getFloatSetMag();
    }
    // Without the trip log or the trip magnitude no case can be chosen, so the method stops and no
    // case layout is made visible here.
    if (tripLog == null || tripAsg == null) {
      return;
    }

    // A value of -1 means no pickup is known yet, and the rounded set magnitude of the trip
    // setting is used; any value already set is kept.
    if (lastPhase == -1) {
      lastPhase = Math.round(tripAsg.getFloatSetMag());
    }

    LinearLayout visibleLayout;
    // 1. If (I_a/I_b/I_c <= 2*pickup) && (I_a/I_b/I_c > pickup)
    float pickup = lastPhase;
    // With a pickup of 100, currents of 150, 90 and 80 are all at most 200 and one exceeds 100, so
    // case one is shown. A single phase above 200, such as 250, selects case two. All three at or
    // below 100 select case three. The first test needs every phase within twice the pickup, so
    // any phase above that falls through to the second test.
    if (((phaseMagA <= 2 * pickup) && (phaseMagB <= 2 * pickup) && (phaseMagC <= 2 * pickup))
        && ((phaseMagA > pickup) || (phaseMagB > pickup) || (phaseMagC > pickup))) {
      visibleLayout = layoutA;
    }
    // 2. If one of the phases (I_a/I_b/I_c) > 2*pickup
    else if ((phaseMagA > (2 * pickup)) || (phaseMagB > (2 * pickup)) || (phaseMagC > (2 * pickup))) {
      visibleLayout = layoutB;
    }
    // 3. If none of conditions above are detected
    else {
      visibleLayout = layoutC;
    }
    // Only the chosen layout is made visible; the other two are not changed here.
    visibleLayout.setVisibility(View.VISIBLE);
  }

  /**
   * The cast is unchecked, so the caller's expected view type must match the id being looked up.
   */
  @Override public <T extends View> T internalFindViewById(int id) {
    return m_Root2 == null ? null : (T) m_Root2.findViewById(id);
  }
}
