/*
 * Builds the no-trip recommendation screen on top of AlarmRecommendationFragment and follows a
 * digital module licence broadcast. onCreate registers this object as view listener and registers
 * digitalLicenseReceiver, and onCreateView inflates the layout. onViewCreated triggers
 * onViewChanged, which binds the inherited view fields, wires the section, module and waveform
 * buttons and reports analytics. When a data host exists, it also sends a record filter, asks the
 * alarm source for history alarms and schedules handler2 four seconds later. viewAttached is false
 * from onCreateView until onDestroyView, and the receiver acts only in that span.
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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.activities.BluetoothActivity;
import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.RecordListener;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import analytics.AnalyticsTracker;

import com.welvibex.communication.data.alarms.AlarmSource;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.ui.utils.DigitalModuleManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.Collections;

public final class NoTripRecommendationFragment extends AlarmRecommendationFragment implements HasViews, OnViewChangedListener {
  
  public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
  public View rootViewNoTrip;
  
  @Override
  public void onViewChanged(HasViews viewFinder) {
    // These assignments fill the public fields that the superclass's toggles and onPraAlarm write
    // to; an id absent from the layout leaves its field null.
    this.additionalInvCaseLayout = (LinearLayout) viewFinder.internalFindViewById(ViewIds.additional_inv_case1);
    this.causeDetailText = (SETextView) viewFinder.internalFindViewById(ViewIds.nt_case1_sub1_detail);
    this.possibleCauseText = (SETextView) viewFinder.internalFindViewById(ViewIds.possible_cause);
    this.header2Text = (SETextView) viewFinder.internalFindViewById(ViewIds.header2);
    this.progressBar = (ProgressBar) viewFinder.internalFindViewById(ViewIds.progress_bar);
    this.additionalInvUnknownLayout = (LinearLayout) viewFinder.internalFindViewById(ViewIds.additional_inv_unknown);
    this.additionalInvKnownText = (SETextView) viewFinder.internalFindViewById(ViewIds.additional_inv_known_txt);
    this.recommendationUnknownLayout = (LinearLayout) viewFinder.internalFindViewById(ViewIds.layout_recommendation_unknown);
    this.recommendationKnownLayout = (LinearLayout) viewFinder.internalFindViewById(ViewIds.layout_recommendation_known);
    this.secondLayText = (SETextView) viewFinder.internalFindViewById(ViewIds.second_lay_txt);
    this.caseSub3Detail1Text = (SETextView) viewFinder.internalFindViewById(ViewIds.nt_case1_sub3_detail1);
    this.caseSub3Detail2Text = (SETextView) viewFinder.internalFindViewById(ViewIds.nt_case1_sub3_detail2);
    this.caseSub3Detail3Text = (SETextView) viewFinder.internalFindViewById(ViewIds.nt_case1_sub3_detail3);
    this.caseSub3Detail4Text = (SETextView) viewFinder.internalFindViewById(ViewIds.nt_case1_sub3_detail4);
    this.restorePowerButton = (LinearLayout) viewFinder.internalFindViewById(ViewIds.restore_power_btn);
    this.mainScrollView = (ScrollView) viewFinder.internalFindViewById(ViewIds.main_scroll_view);
    this.otherAssistantsLayout = (LinearLayout) viewFinder.internalFindViewById(ViewIds.other_assistants);
    //Possible Cause
    View possibleCaseFrame = viewFinder.internalFindViewById(ViewIds.possible_cause_case1);
    View recommendation = viewFinder.internalFindViewById(ViewIds.recommendation_case1);
    View closebreaker_btn = viewFinder.internalFindViewById(ViewIds.close_breaker_btn);
    // Listeners are attached only to views that were found, so a layout lacking one of these
    // frames or buttons still binds.
    if (possibleCaseFrame != null)
    {
        possibleCaseFrame.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // v is the clicked frame, and toggleCauseDetail looks for the toggle button inside
                // it.
                toggleCauseDetail(v);
            }
        });
    }
    //Additional Investigation
    if (additionalInvCaseLayout != null)
    {
        additionalInvCaseLayout.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                toggleAdditionalInv(v);
            }
        });
    }
    //Recommendation
    if (recommendation != null)
    {
        recommendation.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                toggleRecommendation(v);
            }
        });
    }
    //Close breaker btn
    if (closebreaker_btn != null)
    {
        closebreaker_btn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                openMoaModule();
            }
        });
    }
    //MA module
    if (restorePowerButton != null)
    {
        restorePowerButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                openPraModule();
            }
        });
    }
    //Firebase
    AnalyticsTracker instance = AnalyticsTracker.getInstance();
    android.app.Activity context = getActivity();
    instance.setCurrentScreen(context, "NoTripRecommendation");
    AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    //Set the tool bar title
    if (getActivity() instanceof ToolbarTitleInterface) {
      ((ToolbarTitleInterface) getActivity()).setTitle2(ToolbarTitleInterface.Mode.ASSISTANT,getActivity().getString(StringRes.power_restoration_title));
    }
    // Inside a BluetoothActivity the restore power button is hidden; elsewhere the second section
    // title is set to the uppercased Bluetooth dialog title instead.
    if (getActivity() instanceof BluetoothActivity) {
        restorePowerButton.setVisibility(View.GONE);
    }
    else
        secondLayText.setText(getString(StringRes.dialog_bluetooth_title).toUpperCase());
    //Get data host
    if (getActivity() instanceof ConnectionProvider) {
        // Only a ConnectionProvider host is cast, and it must also implement RecordListener for
        // the cast to succeed.
        dataHost = (RecordListener) getActivity();
    }
  
    // appContext must be set before any alarm arrives, because onPraAlarm reads its strings
    // through it.
    appContext = getActivity();
    moduleManager = DigitalModuleManager.getInstance();
    
    //Get data
    if (dataHost != null) {
        alarmsManager = AlarmSource.getCurrent();
        CdcFilter cdcFilter =
            new CdcFilter(ePdmType.tCdcAlcb,new RefFilter(null,"","CALH",1,"Alcb"),null);
        // The tCdcAlcb filter is handed to the host as a one-element list.
        dataHost.onRecordsUpdated(Collections.singletonList(cdcFilter));
        if(alarmsManager!=null){
            // Passes this fragment as the PraAlarmListener, so an alarm from this request reaches
            // onPraAlarm.
            alarmsManager.requestHistoryPra(this);
        }
        // After 4000 ms, handler2 shows the content and cancels the request whether or not an
        // alarm came; with no alarm, the spinner stays four seconds and then the layout's generic
        // texts appear.
        handler2.sendEmptyMessageDelayed(0, 4000);
    }
    else {
        // Without a data host nothing is requested, so the content is shown at once.
        startBleService();
    }
    Bundle data = getArguments();
    if (data != null)
    {
        // getBoolean gives false when the key is absent, which hides the waveform button; its
        // listener is attached either way, and otherAssistantsLayout must contain
        // ViewIds.waveform_btn.
        Boolean wfcState = data.getBoolean("wfc_state");
        otherAssistantsLayout.findViewById(ViewIds.waveform_btn).setVisibility(
                wfcState ? View.VISIBLE : View.GONE);
        otherAssistantsLayout.findViewById(ViewIds.waveform_btn).setOnClickListener(new WaveformNavigationListener(this));
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The action is added before the receiver is registered after super.onCreate; onDestroy
    // unregisters it, pairing the two.
    digitalLicenseFilter.addAction("schneider.android.digital.license");
    super.onCreate(savedInstanceState);
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(digitalLicenseReceiver, digitalLicenseFilter);
    OnViewChangedNotifier.replaceNotifier(old);
  }
  public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    rootViewNoTrip = super.onCreateView(inflater, viewGroup, savedInstanceState);
    if (rootViewNoTrip == null) {
      rootViewNoTrip = (View) inflater.inflate(LayoutRes.fragment_no_trip_recommendation, viewGroup, false);
    }
    // Marks the view as present; the receiver treats false as its condition to act.
    viewAttached = false;
    return rootViewNoTrip;
  }
  
  @Override
  public void onDestroy() {
      // Unregisters before super.onDestroy, matching the registration made in onCreate.
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(digitalLicenseReceiver);
      super.onDestroy();
  }
  
  public void onDestroyView() {
    // Every bound field is nulled so the destroyed layout is not retained; startBleService checks
    // progressBar and mainScrollView, so a handler2 message arriving later leaves them alone.
    super.onDestroyView();
    rootViewNoTrip = null;
    this.additionalInvCaseLayout = null;
    this.causeDetailText = null;
    this.possibleCauseText = null;
    this.header2Text = null;
    this.progressBar = null;
    this.additionalInvUnknownLayout = null;
    this.additionalInvKnownText = null;
    this.recommendationUnknownLayout = null;
    this.recommendationKnownLayout = null;
    this.secondLayText = null;
    this.caseSub3Detail1Text = null;
    this.caseSub3Detail2Text = null;
    this.caseSub3Detail3Text = null;
    this.caseSub3Detail4Text = null;
    this.restorePowerButton = null;
    this.mainScrollView = null;
    this.otherAssistantsLayout = null;
    // Back to true, so broadcasts received without a view do nothing.
    viewAttached = true;
  }
  
  public <T extends View> T internalFindViewById(int targetId) {
    // Looks up views in this subclass's own root, which is null before onCreateView and after
    // onDestroyView.
    return (rootViewNoTrip == null)?null:(T) rootViewNoTrip.findViewById(targetId);
  }
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    lifecycleHelper.notifyViewChanged(this);
  }

  /*
        *  BROADCAST RECEIVER - Record the Digital module result and proceed with the navigation
        */
  public volatile boolean viewAttached = true;
  /**
   * Holds the licence action added in onCreate.
   */
  public final IntentFilter digitalLicenseFilter = new IntentFilter();
  public final BroadcastReceiver digitalLicenseReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Acts only while a view exists, an operation assistant popup is showing, moaActive is set
      // and the operation assistant module reports activated.
      if(!viewAttached) {
        if (null != operationAssistant && operationAssistant.isPopupShowing()) {
          if (moaActive && moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT)) {
            Toast.makeText(getActivity(), getString(StringRes.digital_module_validated), Toast.LENGTH_SHORT).show();
            operationAssistant.dismissPopup();
            // Clearing moaActive makes a repeated broadcast skip this block after the popup has
            // been dismissed.
            moaActive = false;
            returnToDashboard();
          }
        }
      }
    }
  };
}
