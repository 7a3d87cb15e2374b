/*
 * Binds the directional recommendation screen to its layout and wires the two broadcast channels
 * that feed it. onCreate installs lifecycleHelper as the current OnViewChangedNotifier around
 * super.onCreate, so that onViewCreated later triggers onViewChanged; it also registers the two
 * local receivers that onDestroy unregisters. onCreateView inflates the layout when the superclass
 * supplies none and clears viewDestroyed, while onDestroyView sets it again and drops the bound
 * view references; both receivers check this flag and ignore broadcasts that arrive without a
 * view. onViewChanged finds the views, attaches click handlers, subscribes to three protection
 * settings and fills the trip header and recommendation from cached data.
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
import app.ble.listeners.RecordListener;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.lanrotec.ui.views.ListDataView_;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.ui.utils.DigitalModuleManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;
import java.util.List;

public final class DirectionalRecommendationFragment_ extends DirectionalRecommendationFragment implements HasViews, OnViewChangedListener {

  /**
   * Root view returned by onCreateView; internalFindViewById searches only inside it and returns
   * null once onDestroyView has cleared it.
   */
  public View m_Root2;

  // BLE data receiver
  public final IntentFilter attachedFilter = new IntentFilter();
  /**
   * Forwards read broadcasts to onCharacteristicReceived, whose override below drops them while
   * viewDestroyed is true; the action it listens for is added to attachedFilter in onCreate.
   */
  public final BroadcastReceiver attachedTripReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onCharacteristicReceived(context, intent);
    }
  };

  public final IntentFilter intentFilter = new IntentFilter();
  /**
   * Reacts to the license broadcast only when a view exists, the operation assistant popup is
   * showing, moaActive is set and the module manager reports the MASTERPACT operation assistant as
   * activated; it then shows a toast, closes the popup, clears moaActive so a repeated broadcast
   * does nothing, and returns to the dashboard.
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
   * Collects this fragment as a listener during onCreate and is fired from onViewCreated, which is
   * what makes onViewChanged run.
   */
  public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
  /**
   * Starts true so that receivers registered in onCreate ignore broadcasts until onCreateView has
   * produced a view; volatile makes each write visible to any thread that reads it.
   */
  public volatile boolean viewDestroyed = true;

  /**
   * Runs once the view exists; any lookup may return null, so click handlers are attached only to
   * views that were found.
   */
  @Override public void onViewChanged(HasViews finder) {
    titleView = (SETextView) finder.internalFindViewById(ViewIds.header);
    layoutCase1 = (SETextView) finder.internalFindViewById(ViewIds.cause_trip);
    layoutCase2 = (SETextView) finder.internalFindViewById(ViewIds.phase_trip);
    subtitleCase1 = (SETextView) finder.internalFindViewById(ViewIds.date_trip);
    subtitleCase2 = (SETextView) finder.internalFindViewById(ViewIds.time_trip);
    detailCase2 = (SETextView) finder.internalFindViewById(ViewIds.pra_case1_sub1_detail);
    detailCase2Alt = (SETextView) finder.internalFindViewById(ViewIds.pra_case1_sub2_detail);
    sub3Detail = (SETextView) finder.internalFindViewById(ViewIds.pra_case1_sub3_detail);

    layoutExtra = (SETextView) finder.internalFindViewById(ViewIds.second_lay_txt);
    layoutDate = (LinearLayout) finder.internalFindViewById(ViewIds.restore_power_btn);
    layoutTime = (LinearLayout) finder.internalFindViewById(ViewIds.layout_directional_recommendation);
    causeText = (LinearLayout) finder.internalFindViewById(ViewIds.other_assistants);
    secondLayText = (ERMSVisibilityTextView) finder.internalFindViewById(ViewIds.view_erms_engaged);
    View idmtl1 = finder.internalFindViewById(ViewIds.possible_cause_case1);
    View idmtl2 = finder.internalFindViewById(ViewIds.additional_inv_case1);
    View idmtl3 = finder.internalFindViewById(ViewIds.recommendation_case1);
    View btnMOA = finder.internalFindViewById(ViewIds.close_breaker_btn);

    if (idmtl1 != null) {
      idmtl1.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onToggleCaseOne(v);
        }
      });
    }

    if (idmtl2 != null) {
      idmtl2.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onToggleCaseTwo(v);
        }
      });
    }
    if (idmtl3 != null) {
      idmtl3.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onToggleCaseThree(v);
        }
      });
    }
    // ************************** MOA module binding ************************************
    if (btnMOA != null) {
      btnMOA.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          openMoaModule();
        }
      });
    }

    // ************************** Action links binding ************************************

    if (layoutDate != null) {
      layoutDate.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          openPraModule();
        }
      });
    }

    // Records this screen under its own analytics name, plus the current connection mode as the
    // Channel property.
    AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "DirectionalRecommendation");
    AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());

    // Title
    if (getActivity() instanceof ToolbarTitleInterface) {
      ((ToolbarTitleInterface) getActivity()).setTitle2(ToolbarTitleInterface.Mode.ASSISTANT, getActivity().getString(StringRes.power_restoration_title));
    }

    // On the Bluetooth channel the power restoration button is hidden
    if (getActivity() instanceof BluetoothActivity) {
      // On a BluetoothActivity the restore power layout is hidden and the activity becomes the
      // RecordListener that receives the subscription list built below.
      layoutDate.setVisibility(View.GONE);
      viewModel = (RecordListener) getActivity();
    } else {
      // Otherwise change text for second layout
      layoutExtra.setText(getString(StringRes.dialog_bluetooth_title).toUpperCase());
    }

    /***********************************************************/
    Bundle args = getArguments();
    // Arguments are optional; without them sourceName is not set here and the waveform button
    // keeps its layout default.
    if (args != null) {
      sourceName = args.getString("ATTACHED TRIP");
      // MOA buttons
      Boolean wfcState = args.getBoolean("wfc_state");
      // getBoolean returns false for a missing key, so the waveform button stays hidden unless
      // wfc_state was passed as true.
      causeText.findViewById(ViewIds.waveform_btn).setVisibility(wfcState ? View.VISIBLE : View.GONE);
      causeText.findViewById(ViewIds.waveform_btn).setOnClickListener(new NavigateClickListener(this));
    }

    appContext = getActivity();
    moduleManager = DigitalModuleManager.getInstance();

    // These three views are taken from getView rather than through the finder, and their subtitles
    // are set to 2, 8 and 1.
    currentGroupView = (ListDataView_) getView().findViewById(ViewIds.interrupted_current_layout);
    sgcbView = (ListDataView_) getView().findViewById(ViewIds.protections_layout);
    earthLeakageView = (ListDataView_) getView().findViewById(ViewIds.current_rms_layout);

    currentGroupView.setSubtitle(2);
    sgcbView.setSubtitle(8);
    earthLeakageView.setSubtitle(1);

    /* Configure subscribed data */
    List<CdcFilter> data = new ArrayList<>();
    // Each filter asks for the tCdcAsg type at one reference; the three references match the cache
    // keys read just below, so the subscription and the cached snapshot cover the same settings.
    CdcFilter ltFilter = new CdcFilter(ePdmType.tCdcAsg, createReference(BreakerDataRefs.ltPtocStrVal), null);
    data.add(ltFilter);
    CdcFilter forwardFilter = new CdcFilter(ePdmType.tCdcAsg, createReference(BreakerDataRefs.fwdPtocStrVal), null);
    data.add(forwardFilter);
    CdcFilter reverseFilter = new CdcFilter(ePdmType.tCdcAsg, createReference(BreakerDataRefs.rvPtocStrVal), null);
    data.add(reverseFilter);
    // Hands the three filters to the listener so that updates for these settings can later arrive
    // through the read broadcast.
    viewModel.onRecordsUpdated(data);

    /******************** Retrieve Asg data ********************/
    CommonCache pdmCache = CommonCache.getInstance();
    //Over Current (tripAsg)
    tripAsg = (tCdcAsg) pdmCache.get(BreakerDataRefs.ltPtocStrVal);
    // These reads take whatever the shared cache holds at this moment, which may be null if
    // nothing has been read yet.
    forwardCurrent = (tCdcAsg) pdmCache.get(BreakerDataRefs.fwdPtocStrVal);
    reverseCurrent = (tCdcAsg) pdmCache.get(BreakerDataRefs.rvPtocStrVal);

    // Get TripLogs info
    tripLog = (tCdcLogEntry) requestCommonData(null, "Trip", "GLOG", 1, "LastEvt");

    // fillHeader has to run before the fields below, because it produces causeHeader, causeDetail
    // and the start and end date texts that they display.
    fillHeader();

    /******************** Populate cases fields (title + detail) ********************/
    layoutCase1.setText(causeHeader);
    // An empty cause detail hides the second line instead of leaving an empty row.
    if (causeDetail.isEmpty()) {
      layoutCase2.setVisibility(View.GONE);
    }
    layoutCase2.setText(causeDetail);
    subtitleCase1.setText(startDateText);
    subtitleCase2.setText(endDateText);

    /******************** Recommendation ********************/

    updateRecommendation();

    // ERMS Engaged
    secondLayText.attachToActivity(getActivity());

    // Hide additional investigation section
    layoutTime.findViewById(ViewIds.additional_inv_case1).setVisibility(View.GONE);
  }

  /**
   * Notifying after super.onViewCreated means views are looked up only after the superclass has
   * finished with the new view.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    lifecycleHelper.notifyViewChanged(this);
  }

  /**
   * The notifier swap brackets super.onCreate so that registration lands in this fragment's
   * lifecycleHelper; restoring the previous notifier at the end leaves other listeners unaffected.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Broadcast Receiver init
    attachedFilter.addAction("schneider.android.nova.ble.ASG_READ");
    intentFilter.addAction("schneider.android.digital.license");
    super.onCreate(savedInstanceState);
    // Register Broadcast Receivers
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(attachedTripReceiver, attachedFilter);
    // Receivers stay registered from onCreate until onDestroy, not per view; viewDestroyed covers
    // the periods when no view exists.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(digitalModuleReceiver, intentFilter);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass may already supply a view, and the directional recommendation layout is
    // inflated only when it returns null.
    m_Root2 = super.onCreateView(inflater, container, savedInstanceState);
    if(m_Root2 == null) {
      m_Root2 = inflater.inflate(LayoutRes.fragment_directional_recommendation, container, false);
    }
    viewDestroyed = false;
    return m_Root2;
  }

  @Override public void onDestroy() {
    // Unregistration mirrors the registration in onCreate, so neither receiver outlives the
    // fragment.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(attachedTripReceiver);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(digitalModuleReceiver);
    super.onDestroy();
  }

  /**
   * Clearing the bound views lets the old view tree be collected while the fragment lives on, and
   * setting viewDestroyed makes both receivers ignore broadcasts until a new view is created.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    m_Root2 = null;
    titleView = null;
    layoutCase1 = null;
    layoutCase2 = null;
    subtitleCase1 = null;
    subtitleCase2 = null;
    detailCase2 = null;
    detailCase2Alt = null;
    sub3Detail = null;
    layoutExtra = null;
    layoutDate = null;
    layoutTime = null;
    causeText = null;
    secondLayText = null;
    viewDestroyed = true;
  }

  /**
   * The cast is unchecked, so the caller's expected type must match the view found under that id.
   */
  @Override public <T extends View> T internalFindViewById(int id) {
    return m_Root2 == null ? null : (T) m_Root2.findViewById(id);
  }

  @Override
  public void onCharacteristicReceived(Context context, Intent intent) {
    // Broadcasts that arrive without a view stop here, so the superclass handler never runs
    // against released views.
    if (viewDestroyed) {
      return;
    }
    super.onCharacteristicReceived(context, intent);
  }
}
