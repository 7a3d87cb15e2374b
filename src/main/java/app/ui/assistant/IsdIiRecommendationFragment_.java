/*
 * Binds the ISD/II recommendation layout and chooses which recommendation case to show. onCreate
 * makes viewInjector the active notifier while this fragment registers as its listener, then
 * registers the broadcast receiver. onCreateView stores rootView and clears viewDetached, and
 * onViewCreated fires viewInjector, which calls onViewChanged. onViewChanged looks up the views,
 * attaches click handlers, reads cached settings and the last trip log, and shows either the case
 * 1 or the case 2 layout. onDestroyView drops the view references and sets viewDetached again, so
 * the receiver, which closes the operation-assistant popup after a license broadcast, does nothing
 * while no view exists.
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

import analytics.AnalyticsTracker;

import app.activities.BluetoothActivity;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.helpers.UiHelpers;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.lanrotec.ui.views.ListDataView_;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.ui.utils.DigitalModuleManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

/**
 * Fills the ISD/II trip recommendation screen from cached protection settings and the last trip
 * log entry. The receiver is registered in onCreate and unregistered in onDestroy.
 */
public final class IsdIiRecommendationFragment_ extends IsdIiRecommendationFragment implements HasViews, OnViewChangedListener {
  /**
   * Starts true so broadcasts that arrive before onCreateView returns a view, or after onDestroyView clears the views,
   * are ignored. It is volatile so writes from the lifecycle methods are visible to the receiver
   * on any thread.
   */
  public volatile boolean viewDetached = true;

  /**
   * Kept so internalFindViewById can search the inflated layout; it is non-null only between
   * onCreateView and onDestroyView.
   */
  public View rootView;

  /**
   * Collects the listener registered in onCreate and is fired from onViewCreated once the view
   * exists.
   */
  public final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  /**
   * Gets its single action in onCreate, before the receiver is registered with it.
   */
  public final IntentFilter filter = new IntentFilter();

  // Closes the pending popup once the operation assistant module has been validated
  public final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (viewDetached) return;

      // Only acts while the popup is showing, so a broadcast with no popup open is ignored.
      if (operationAssistant != null && operationAssistant.isPopupShowing()) {
        // moaActive is cleared after handling, so a repeated broadcast does not show the toast or
        // return to the dashboard a second time.
        if(moaActive && moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT)) {

          Toast.makeText(getActivity(), getString(StringRes.digital_module_validated), Toast.LENGTH_SHORT).show();
          operationAssistant.dismissPopup();
          moaActive = false;
          returnToDashboard();
        }
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier it replaces. Holding it here lets the listener
    // registration below land on viewInjector and lets the old notifier be restored afterwards.
    OnViewChangedNotifier childInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The action must be added before registration, or the receiver would match no broadcasts.
    filter.addAction("schneider.android.digital.license");
    super.onCreate(savedInstanceState);
    // Registered after super.onCreate and unregistered in onDestroy; the two calls must stay paired.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,filter);
    // Restores the previous notifier so listeners registered later are not attached to this
    // fragment's viewInjector.
    OnViewChangedNotifier.replaceNotifier(childInjector);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass may already supply the view. Otherwise the layout is inflated with attach set
    // to false, leaving attachment to the fragment manager.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(LayoutRes.fragment_isd_ii_recommendation, container, false);
    }
    // From here on the receiver handles broadcasts.
    viewDetached = false;
    return rootView;
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Runs from onViewCreated after rootView is set, so each internalFindViewById call searches
    // the inflated layout.
    layoutT = (LinearLayout) finder.internalFindViewById(ViewIds.layout_isd_case1);
    layoutU = (LinearLayout) finder.internalFindViewById(ViewIds.layout_isd_case2);
    firstText = (SETextView) finder.internalFindViewById(ViewIds.isd_case1_sub1_detail);
    secondText = (SETextView) finder.internalFindViewById(ViewIds.isd_case1_sub3_detail5);
    thirdText = (SETextView) finder.internalFindViewById(ViewIds.isd_case2_sub1_detail);
    stateText = (SETextView) finder.internalFindViewById(ViewIds.isd_case2_sub3_detail1);
    stateLayout = (SETextView) finder.internalFindViewById(ViewIds.isd_case2_sub3_detail2);
    asgLayout = (LinearLayout) finder.internalFindViewById(ViewIds.isd_case1_sub3_detail);

    fourthText = (SETextView) finder.internalFindViewById(ViewIds.cause_trip);
    fifthText = (SETextView) finder.internalFindViewById(ViewIds.phase_trip);
    sixthText = (SETextView) finder.internalFindViewById(ViewIds.date_trip);
    seventhText = (SETextView) finder.internalFindViewById(ViewIds.time_trip);
    eighthText = (SETextView) finder.internalFindViewById(ViewIds.second_lay_txt);

    layoutG = (LinearLayout) finder.internalFindViewById(ViewIds.restore_power_btn);
    statusText4 = (ERMSVisibilityTextView) finder.internalFindViewById(ViewIds.view_erms_engaged);
    layoutI = (LinearLayout) finder.internalFindViewById(ViewIds.other_assistants);

    View isdLayT = finder.internalFindViewById(ViewIds.possible_cause_case1);
    View recomLayT = finder.internalFindViewById(ViewIds.recommendation_case1);
    View isdLayU = finder.internalFindViewById(ViewIds.possible_cause_case2);
    View recomLayU = finder.internalFindViewById(ViewIds.recommendation_case2);
    View btn3 = finder.internalFindViewById(ViewIds.close_breaker_btn);

    // A lookup returns null when the layout lacks that id, so each click handler is attached only
    // when its view was found.
    if (isdLayT != null) {
      isdLayT.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleFirstText(v);
        }
      });
    }
    if (recomLayT != null) {
      recomLayT.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleAsgLayout(v);
        }
      });
    }
    if (isdLayU != null) {
      isdLayU.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleSecondText(v);
        }
      });
    }

    if (recomLayU != null) {
      recomLayU.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleStateVisibility(v);
        }
      });
    }

    if (btn3 != null) {
      btn3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openMoaModule();
        }
      });
    }

    if (layoutG != null) {
      layoutG.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openPraModule();
        }
      });
    }

    AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "IsdIiRecommendation");
    AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    statusText4.attachToActivity(getActivity());

    if (getActivity() instanceof ToolbarTitleInterface) {
      ((ToolbarTitleInterface) getActivity()).setTitle2(ToolbarTitleInterface.Mode.ASSISTANT, getActivity().getString(StringRes.power_restoration_title));
    }

    // Inside BluetoothActivity the restore-power row is hidden; in other activities eighthText
    // shows the upper-cased Bluetooth dialog title instead.
    if (getActivity() instanceof BluetoothActivity) {
      layoutG.setVisibility(View.GONE);
    } else {
      eighthText.setText(getString(StringRes.dialog_bluetooth_title).toUpperCase());
    }

    appContext = getActivity();
    moduleManager = DigitalModuleManager.getInstance();
    // getView returns the view that onCreateView produced, since this runs from onViewCreated.
    currentGroupView = (ListDataView_) getView().findViewById(ViewIds.interrupted_current_layout);
    sgcbView = (ListDataView_) getView().findViewById(ViewIds.protections_layout);
    earthLeakageView = (ListDataView_) getView().findViewById(ViewIds.current_rms_layout);

    currentGroupView.setSubtitle(2);
    sgcbView.setSubtitle(8);
    earthLeakageView.setSubtitle(1);

    // The waveform button shows only when wfc_state is true; getBoolean yields false when the key
    // is absent.
    Bundle bundle = getArguments();
    if (bundle != null) {
      Boolean wfcState = bundle.getBoolean("wfc_state");
      layoutI.findViewById(ViewIds.waveform_btn).setVisibility(wfcState ? View.VISIBLE : View.GONE);
      layoutI.findViewById(ViewIds.waveform_btn).setOnClickListener(new SecondWaveformClickListener(this));
    }

    // Each setting may come back null, and the case choice below runs only when primaryAsg,
    // tripAsg and tripLog are all present. The trip log is read straight from CommonCache rather
    // than through requestCommonData.
    primaryAsg = (tCdcAsg) requestCommonData(null, "", "LPHD", 1, "ARtg");
    tripAsg = (tCdcAsg) requestCommonData(null, "Lt", "PTOC", 1, "StrVal");
    contextAsg = (tCdcAsg) requestCommonData(null, "St", "PTOC", 1, "StrVal");
    causeTripAsg = (tCdcAsg) requestCommonData(null, "St", "PTOC", 1, "OpDlTm");
    dateTripAsg = (tCdcAsg) requestCommonData(null, "", "PIOC", 1, "StrVal");
    controlEngine = (tCdcEng) requestCommonData(null, "", "PIOC", 1, "OpDlBeh");
    tripLog = (tCdcLogEntry) CommonCache.getInstance().getByFields(null, "Trip", "GLOG", 1, "LastEvt");

    fillHeader();
    if ((primaryAsg != null) && (tripAsg != null) && (tripLog != null)) {
      int threshold = Math.round(primaryAsg.getFloatSetMag());
      int value = Math.round(tripAsg.getFloatSetMag());
      // The -1 and NaN values act as "unset" marks, so each cached value is copied only once.
      // These fields are not cleared in onDestroyView, so a recreated view keeps the earlier
      // readings.
      if ((contextAsg != null) && (lastIndex == -1)) {
        lastIndex = Math.round(contextAsg.getFloatSetMag());
      }
      if ((causeTripAsg != null) && (Float.isNaN(lastMagnitude))) {
        lastMagnitude = causeTripAsg.getFloatSetMag();
      }
      if ((dateTripAsg != null) && (lastLevel == -1)) {
        lastLevel = Math.round(dateTripAsg.getFloatSetMag());
      }
      if ((controlEngine != null) && (pendingIndex == -1)) {
        pendingIndex = controlEngine.getStVal();
      }
      // The origin identifier of the log's trigger becomes statusText, which decides the
      // short-circuit branch versus the instantaneous branch below.
      tCdcDpc trgRef = (tCdcDpc) tripLog.getTrgRef();
      statusText = trgRef.getOrigin().getOrIdent();

      if (causeDetail.isEmpty()) {
        fifthText.setVisibility(View.GONE);
      }

      fourthText.setText(causeHeader);
      if (causeDetail.isEmpty()) {
        fifthText.setVisibility(View.GONE);
      } else {
        fifthText.setText(causeDetail);
      }
      sixthText.setText(startDateText);
      seventhText.setText(endDateText);
      // The same formatted help text goes into whichever case layout ends up visible.
      String subtitle = String.format(Locale.getDefault(), getString(StringRes.connect_bluetooth_sub_detail), getString(StringRes.connect_bluetooth_help));
      sgcbView.setVisibility(View.VISIBLE);

      // The case layout is chosen by comparing the trip setting with the reference threshold
      if (ProtectionMatcher.isShortCircuit(statusText)) {
        if (getActivity() instanceof NfcDashboardActivity) {
          // Only on the NFC dashboard are the two setting rows written, at positions 0 and 1.
          sgcbView.setPrimaryRow(getActivity().getString(StringRes.isd), BaseRecommendationFragment.formatRounded(lastIndex), getString(StringRes.amp_space), 0);
          sgcbView.setPrimaryRow(getActivity().getString(StringRes.tsd), UiHelpers.newBuilder("").append(lastMagnitude).toString(), getString(StringRes.second), 1);
        }
        // Here the comparison uses value, the rounded tripAsg setting. Example: value 100 with
        // lastIndex 600 gives 600 > 500 and the case 2 layout; lastIndex 500 gives case 1.
        // Math.round turns 99.5 into 100.
        if (lastIndex > value * 5) {
          // The subtitle is written only when applyVisibilityAndGetReady returns true.
          if (UiHelpers.applyVisibilityAndGetReady(layoutU, View.VISIBLE)) {
            stateText.setText(subtitle);
          }
        } else {
          if (UiHelpers.applyVisibilityAndGetReady(layoutT, View.VISIBLE)) {
            secondText.setText(subtitle);
          }
        }
      } else {
        if (getActivity() instanceof NfcDashboardActivity) {
          sgcbView.setPrimaryRow(getActivity().getString(StringRes.ii), BaseRecommendationFragment.formatRounded(lastLevel), getString(StringRes.amp_space), 0);
        }
        // This branch compares against threshold, the rounded primaryAsg setting, with a factor
        // chosen by pendingIndex. Example: threshold 50 and lastLevel 450 give case 2 when
        // pendingIndex is 1 (450 > 400) but case 1 otherwise (450 <= 500).
        if (pendingIndex == 1) {
          if (lastLevel > threshold * 8) {
            if (UiHelpers.applyVisibilityAndGetReady(layoutU, View.VISIBLE)) {
              stateText.setText(subtitle);
            }
          } else {
            if (UiHelpers.applyVisibilityAndGetReady(layoutT, View.VISIBLE)) {
              secondText.setText(subtitle);
            }
          }
        } else {
          if (lastLevel > threshold * 10) {
            if (UiHelpers.applyVisibilityAndGetReady(layoutU, View.VISIBLE)) {
              stateText.setText(subtitle);
            }
          } else {
            if (UiHelpers.applyVisibilityAndGetReady(layoutT, View.VISIBLE)) {
              secondText.setText(subtitle);
            }
          }
        }
      }
    }
  }

  @Override
  public void onDestroy() {
    // Unregistering before super.onDestroy mirrors the registration order in onCreate.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    // The view references are cleared after super.onDestroyView so the fragment holds none of them
    // once the view is gone.
    super.onDestroyView();
    rootView = null;
    layoutT = null;
    layoutU = null;
    firstText = null;
    secondText = null;
    thirdText = null;
    stateText = null;
    stateLayout  = null;
    asgLayout = null;

    fourthText = null;
    fifthText = null;
    sixthText = null;
    seventhText = null;
    eighthText = null;

    layoutG = null;
    statusText4 = null;
    layoutI = null;
    // Set last, so the receiver stops touching views only once all of them are cleared.
    viewDetached = true;
  }

  @Override
  public <T extends android.view.View> T internalFindViewById(final int id) {
    // Returns null before onCreateView or after onDestroyView.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires viewInjector with this fragment as the finder, which calls onViewChanged after the
    // superclass has handled the new view.
    viewInjector.notifyViewChanged(this);
  }
}
