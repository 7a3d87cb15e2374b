/*
 * Extends the maintenance screen fragment with view binding, click handling and broadcast wiring.
 * onCreate registers four local broadcast receivers, and each one forwards to an overridden
 * handler. onCreateView supplies the root view. onViewCreated then fires eventBinder, which calls
 * onViewChanged to look up views, attach click listeners, load cached breaker values and set up
 * the meters and charts. The viewGone flag lets broadcasts reach the superclass handlers only
 * while a view exists. onDestroyView clears the view fields and sets the flag, and onDestroy
 * unregisters the receivers.
 */
package com.welvibex.lanrotec.ui.fragments.maintenance;

import app.activities.BluetoothActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.views.ExpandableLayout_;
import com.welvibex.lanrotec.ui.views.MeteringBarView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.ui.utils.AppUtils;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import app.breaker.data.refs.BreakerDataRefs;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

/**
 * Implements HasViews so that view lookups run against rootView through internalFindViewById.
 * Implements OnViewChangedListener so that onViewChanged runs once eventBinder is notified from
 * onViewCreated.
 */
public final class MaintenanceFragment_ extends MaintenanceFragment
  implements HasViews, OnViewChangedListener {  
  
  /**
   * Holds the view from onCreateView and is cleared in onDestroyView. While it is null, every
   * internalFindViewById call returns null.
   */
  public View rootView;
  
  /**
   * Made the current notifier only during onCreate, so registerOnViewChangedListener(this)
   * attaches this fragment to this instance and to no other.
   */
  public final OnViewChangedNotifier eventBinder = new OnViewChangedNotifier();
  
  /**
   * Receives its action in onCreate before the receiver is registered. Until then, the filter
   * matches nothing.
   */
  public final IntentFilter bcrFilter = new IntentFilter();
  
  /**
   * Delegates to onWearBcrReceived rather than to super directly, so the viewGone check in the
   * override applies to every delivery.
   */
  public final BroadcastReceiver bcrReceiver = new BroadcastReceiver() {
    
    @Override
    public void onReceive(Context context, Intent intent) {
      onWearBcrReceived (context, intent);
    }
  };
  
  /**
   * Action added in onCreate, paired with insReceiver.
   */
  public final IntentFilter insFilter = new IntentFilter();
  
  /**
   * Routes through the onInsReceived override, so deliveries without a view are dropped.
   */
  public final BroadcastReceiver insReceiver = new BroadcastReceiver() {
    
    @Override
    public void onReceive(Context context, Intent intent) {
      onInsReceived (context, intent);
    }
  };
  
  /**
   * Action added in onCreate, paired with mvReceiver.
   */
  public final IntentFilter mvFilter = new IntentFilter();
  
  /**
   * Routes through the onMvReceived override, which applies the same viewGone gate.
   */
  public final BroadcastReceiver mvReceiver = new BroadcastReceiver() {
    
    @Override
    public void onReceive(Context context, Intent intent) {
      onMvReceived (context, intent);
    }
  };
  
  /**
   * Action added in onCreate, paired with almListReceiver.
   */
  public final IntentFilter almListFilter = new IntentFilter();
  
  /**
   * Routes through the onAlmReceived override, which applies the same viewGone gate.
   */
  public final BroadcastReceiver almListReceiver = new BroadcastReceiver() {
    
    @Override
    public void onReceive(Context context, Intent intent) {
      onAlmReceived (context, intent);
    }
  };
  
  /**
   * Receivers stay registered from onCreate to onDestroy, across view recreation. This check runs
   * the superclass handling only between onCreateView and onDestroyView, while view fields are
   * bound.
   */
  @Override
  public void onWearBcrReceived(Context arg0, Intent arg1) {
    if (!viewGone) {
      super.onWearBcrReceived (arg0, arg1);
    }
  }

  /**
   * Runs from onViewCreated. Fields are bound first, because the listeners, the cache loading and
   * the initMeter and setupChart calls below all read them.
   */
  @Override
  public void onViewChanged(HasViews v) {
    // A lookup yields null if rootView is null or the layout lacks the id, so each of these fields
    // can be null.
    maintenanceLayout = (LinearLayout)v.internalFindViewById(ViewIds.maintenance_Layout);
    serviceLifeLayout = (LinearLayout)v.internalFindViewById(ViewIds.service_life_Layout);
    circuitBreakerChartLayout = (RelativeLayout)v.internalFindViewById(ViewIds.cb_service_life_Layout);
    micrologicChartLayout = (RelativeLayout)v.internalFindViewById(ViewIds.micro_service_life_Layout);
    maintenanceText = (SETextView)v.internalFindViewById(ViewIds.maintenance_text);
    maintenanceIcon = (ImageView)v.internalFindViewById(ViewIds.maintenance_text_right);
    actuatorWearLayout = (LinearLayout)v.internalFindViewById(ViewIds.actuators_wear_linear_layout);
    expandableLayout = (ExpandableLayout_)v.internalFindViewById(ViewIds.actuators_wear_layout);
    contactWearLayout = (LinearLayout)v.internalFindViewById(ViewIds.contact_wear_layout);
    controlUnitLayout = (LinearLayout)v.internalFindViewById(ViewIds.layout_contact);
    progressBar = (ProgressBar)v.internalFindViewById(ViewIds.progress_bar);
    circuitBreakerChart = (BarChart)v.internalFindViewById(ViewIds.bar_chart1);
    micrologicChart = (BarChart)v.internalFindViewById(ViewIds.bar_chart2);
    circuitBreakerText = (SETextView)v.internalFindViewById(ViewIds.bar_title_1);
    micrologicText = (SETextView)v.internalFindViewById(ViewIds.bar_title_2);
    
    // Kept as locals because they are only needed for attaching listeners. A null button simply
    // gets no listener.
    View btnPartsMaintain = v.internalFindViewById(ViewIds.btn_parts_maintain);
    View btnBasicMaintProce = v.internalFindViewById(ViewIds.btn_basic_maint_proce);
    View btnStdMaintainProce = v.internalFindViewById(ViewIds.btn_std_maintain_proce);
    View btnPreventiveProgram = v.internalFindViewById(ViewIds.btn_preventive_program);
    
    
    if (maintenanceLayout != null) {
      maintenanceLayout.setOnClickListener (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Clicks are ignored while the progress bar is visible. The bundle takes overdue,
          // shortName, monthsText and timeDelta as they stand at click time, not as they stood at
          // binding time.
          if (progressBar.getVisibility() != ProgressBar.VISIBLE) {
            if (getActivity() instanceof BluetoothActivity) {
              Bundle b = new Bundle();
              // The keys are literal strings, spaces included. Any code reading this bundle must
              // use exactly the same text.
              b.putBoolean("over due maintenance", overdue);
              b.putString("maintenance name", shortName);
              b.putString("maintenance time", monthsText);
              b.putLong("maintenance time diff", timeDelta);
              ((BluetoothActivity)getActivity()).scheduleMaintenance(b);
            }
          }
        }
      });
    }
    
    if(contactWearLayout != null)
    {
    	contactWearLayout.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View arg0) 
			{
				// Clicks do nothing unless the host activity is a BluetoothActivity.
				if(getActivity() instanceof BluetoothActivity)
        	    {
					((BluetoothActivity)getActivity()).showContactWearInterpretation();
        	    }				
			}
		});
    }
    
    if(btnPartsMaintain != null)
    {
    	btnPartsMaintain.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View arg0) 
			{
				if(getActivity() instanceof BluetoothActivity)
        	    {
					// Compares ISO 639-2 codes. A default locale of fr_CA gives "fra", which
					// matches Locale.FRENCH, so the French page is chosen. An unmatched language
					// such as German falls through to the English page.
					Locale current = Locale.getDefault();
					String isoLanguage = current.getISO3Language();
					String url = null;
					if(isoLanguage.equals(Locale.FRENCH.getISO3Language()))
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_Maintenance_Guide/EDMS/DOCA0099FR/index.htm?rhmapid=D_SE_0059372";
					}
					else if(isoLanguage.equals(Locale.CHINESE.getISO3Language())) 
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_Maintenance_Guide/EDMS/DOCA0099ZH/index.htm?rhmapid=D_SE_0059372";
					}
					else if(isoLanguage.equals(new Locale("es", "").getISO3Language())) 
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_Maintenance_Guide/EDMS/DOCA0099ES/index.htm?rhmapid=D_SE_0059372";
					}
					else
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_Maintenance_Guide/EDMS/DOCA0099EN/index.htm?rhmapid=D_SE_0059372";
					}					
					((BluetoothActivity)getActivity()).showProductSheet(url, getString(StringRes.maintenance_support), false);
        	    }
			}
		});    	
    }
    
    if(btnBasicMaintProce != null)
    {
    	// Uses the same language selection and fallback as above but points to a different
    	// document page.
    	btnBasicMaintProce.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View arg0) 
			{
				if(getActivity() instanceof BluetoothActivity)
        	    {
					Locale current = Locale.getDefault();
					String isoLanguage = current.getISO3Language();
					String url = null;
					if(isoLanguage.equals(Locale.FRENCH.getISO3Language()))
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_End-user_Procedures/EDMS/DOCA0103FR/index.htm?rhmapid=D_SE_0057557";
					}
					else if(isoLanguage.equals(Locale.CHINESE.getISO3Language())) 
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_End-user_Procedures/EDMS/DOCA0103ZH/index.htm?rhmapid=D_SE_0057557";
					}
					else if(isoLanguage.equals(new Locale("es", "").getISO3Language())) 
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_End-user_Procedures/EDMS/DOCA0103ES/index.htm?rhmapid=D_SE_0057557";
					}
					else
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_End-user_Procedures/EDMS/DOCA0103EN/index.htm?rhmapid=D_SE_0057557";
					}					
					((BluetoothActivity)getActivity()).showProductSheet(url, getString(StringRes.maintenance_support), false);
        	    }
			}
		});    	
    }
    
    if(btnStdMaintainProce != null)
    {
    	// Uses the same language selection pattern but opens a different page of the procedures
    	// document.
    	btnStdMaintainProce .setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View arg0) 
			{
				if(getActivity() instanceof BluetoothActivity)
        	    {
					Locale current = Locale.getDefault();
					String isoLanguage = current.getISO3Language();
					String url = null;
					if(isoLanguage.equals(Locale.FRENCH.getISO3Language()))
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_End-user_Procedures/EDMS/DOCA0103FR/index.htm?rhmapid=D_SE_0057558";
					}
					else if(isoLanguage.equals(Locale.CHINESE.getISO3Language())) 
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_End-user_Procedures/EDMS/DOCA0103ZH/index.htm?rhmapid=D_SE_0057558";
					}
					else if(isoLanguage.equals(new Locale("es", "").getISO3Language())) 
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_End-user_Procedures/EDMS/DOCA0103ES/index.htm?rhmapid=D_SE_0057558";
					}
					else
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_End-user_Procedures/EDMS/DOCA0103EN/index.htm?rhmapid=D_SE_0057558";
					}					
					((BluetoothActivity)getActivity()).showProductSheet(url, getString(StringRes.maintenance_support), false);
        	    }
			}
		});    	
    }
    
    if(btnPreventiveProgram != null)
    {
    	// Uses the same language selection pattern but opens a different page of the maintenance
    	// guide.
    	btnPreventiveProgram.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View arg0) 
			{
				if(getActivity() instanceof BluetoothActivity)
        	    {
					Locale current = Locale.getDefault();
					String isoLanguage = current.getISO3Language();
					String url = null;
					if(isoLanguage.equals(Locale.FRENCH.getISO3Language()))
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_Maintenance_Guide/EDMS/DOCA0099FR/index.htm?rhmapid=D_SE_0059266";
					}
					else if(isoLanguage.equals(Locale.CHINESE.getISO3Language())) 
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_Maintenance_Guide/EDMS/DOCA0099ZH/index.htm?rhmapid=D_SE_0059266";
					}
					else if(isoLanguage.equals(new Locale("es", "").getISO3Language())) 
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_Maintenance_Guide/EDMS/DOCA0099ES/index.htm?rhmapid=D_SE_0059266";
					}
					else
					{
						url = "https://help.vendor.example/ED/MTZ/MTZ_IEC_Maintenance_Guide/EDMS/DOCA0099EN/index.htm?rhmapid=D_SE_0059266";
					}															
					((BluetoothActivity)getActivity()).showProductSheet(url, getString(StringRes.maintenance_support), false);
        	    }
			}
		});    	
    }
    
        
    // Locks the host activity to portrait when attached. getActivity() is null while detached, so
    // the call is skipped then.
    if (getActivity() != null) {
      getActivity().setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    // Becomes null if the fragment is detached at this point.
    context = getActivity();
    // Queues message 0 on handler for delivery 30,000 ms later. Each run of onViewChanged queues
    // one more message.
    handler.sendEmptyMessageDelayed (0, 30 * 1000);
    
    // The actuator wear view is inflated with no parent and passed to the expandable layout as its
    // hidden content. The contact wear view is added directly to controlUnitLayout.
    expandableLayout.setTitle(getString (StringRes.actuators_wear));
    View layoutActuatorWear = getLayoutInflater().inflate(LayoutRes.view_actuators_wear, null);
    expandableLayout.setLayoutHidden(layoutActuatorWear);
    
    View layoutContactWear = getLayoutInflater().inflate(LayoutRes.view_contact_wear, null);
    controlUnitLayout.addView(layoutContactWear);

    // The meter and row lookups search the freshly inflated sub-views themselves rather than
    // rootView, so they do not depend on those views being attached yet.
    xfMeter = (MeteringBarView)layoutActuatorWear.findViewById(ViewIds.mbv_xf);
    mnMeter = (MeteringBarView)layoutActuatorWear.findViewById(ViewIds.mbv_mn);
    mx1Meter = (MeteringBarView)layoutActuatorWear.findViewById(ViewIds.mbv_mx1);
    mx2Meter = (MeteringBarView)layoutActuatorWear.findViewById(ViewIds.mbv_mx2);
    mnLayout = (LinearLayout)layoutActuatorWear.findViewById(ViewIds.lay_mn);
    mx1Layout = (LinearLayout)layoutActuatorWear.findViewById(ViewIds.lay_mx1);
    mx2Layout = (LinearLayout)layoutActuatorWear.findViewById(ViewIds.lay_mx2);
    xfLayout = (LinearLayout)layoutActuatorWear.findViewById(ViewIds.lay_xf);
    contactMeter = (MeteringBarView)layoutContactWear.findViewById(ViewIds.mbv_con_wear);  
    
    // Values come from the shared singleton cache. A missing entry leaves the field null, and an
    // entry of a different type would throw ClassCastException at the cast.
    CommonCache cache = CommonCache.getInstance();
    xfWear = (tCdcBcr) cache.get(BreakerDataRefs.cxfOpCnt);
    mnWear =  (tCdcBcr) cache.get(BreakerDataRefs.cmnOpCnt);
    mx1Wear = (tCdcBcr) cache.get(BreakerDataRefs.cmx1OpCnt);
    mx2Wear = (tCdcBcr) cache.get(BreakerDataRefs.cmx2OpCnt);
    contactMv = (tCdcMv)cache.get(BreakerDataRefs.scbrAccAbr);
    circuitBreakerMv = (tCdcMv) cache.get(BreakerDataRefs.scbrOpCntResRat);
    micrologicMv = (tCdcMv)cache.get(BreakerDataRefs.lphdServiceLifeResRat);
    // Called only after all three Mv fields are assigned, because it reads those fields to draw
    // the service life charts.
    updateServiceLifeCharts();
    
    // Upper limits paired with the operation counts above. Each count and limit pair feeds
    // AppUtils.computeRatio below.
    xfIns = (tCdcIns) cache.get(BreakerDataRefs.cxfOpCntHLim);
    mnIns = (tCdcIns)cache.get(BreakerDataRefs.cmnOpCntHLim);
    mx1Ins = (tCdcIns)cache.get(BreakerDataRefs.cmx1OpCntHLim);
    mx2Ins= (tCdcIns)cache.get(BreakerDataRefs.cmx2OpCntHLim);    
    
    // Looked up by field values rather than by a reference. If nothing matches, almMembers keeps
    // whatever value it already had.
    almListCache = (tCdcAlmList)CommonCache.getInstance().getByFields(null, "", "CALH", 1, "AlmList");
    if (almListCache != null) {
      almMembers = almListCache.getMembers();
    }
    // Each actuator meter gets the ratio of its count to its limit along with its row layout. The
    // contact meter instead receives contactMv directly and passes the same view as both layout
    // and meter.
    initMeter (xfLayout, xfMeter, AppUtils.computeRatio (xfWear, xfIns), 7);
    initMeter (mnLayout, mnMeter, AppUtils.computeRatio (mnWear, mnIns), 7);
    initMeter (mx1Layout, mx1Meter, AppUtils.computeRatio (mx1Wear, mx1Ins), 7);
    initMeter (mx2Layout, mx2Meter, AppUtils.computeRatio (mx2Wear, mx2Ins), 7);
    initMeter (contactMeter, contactMeter, contactMv, 8);
    // Charts are configured last, after updateServiceLifeCharts has run on them.
    setupChart (circuitBreakerChart);
    setupChart (micrologicChart);
  }
  
  /**
   * Drops instrument broadcasts that arrive while no view exists.
   */
  @Override
  public void onInsReceived(Context arg0, Intent arg1) {
    if (!viewGone) {
      super.onInsReceived (arg0, arg1);
    }
  }
  
  /**
   * Drops measured value broadcasts that arrive while no view exists.
   */
  @Override
  public void onMvReceived(Context arg0, Intent arg1) {
    if (!viewGone) {
      super.onMvReceived (arg0, arg1);
    }
  }
  
  /**
   * Swaps eventBinder in as the current notifier so that the listener registration lands on it,
   * then restores the previous notifier so that other components are not affected. Actions are
   * added to the filters before registration, and the receivers are registered after
   * super.onCreate.
   */
  @Override
  public void onCreate(Bundle bundle) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(eventBinder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    bcrFilter.addAction ("schneider.android.nova.ble.BCR_READ");
    insFilter.addAction ("schneider.android.nova.ble.INS_READ");
    mvFilter.addAction ("schneider.android.nova.ble.MV_READ");
    almListFilter.addAction ("schneider.android.nova.ble.ALMLIST_READ");
    super.onCreate (bundle);
    LocalBroadcastManager.getInstance (getActivity()).registerReceiver (bcrReceiver, bcrFilter);
    LocalBroadcastManager.getInstance (getActivity()).registerReceiver (insReceiver, insFilter);
    LocalBroadcastManager.getInstance (getActivity()).registerReceiver (mvReceiver, mvFilter);
    LocalBroadcastManager.getInstance (getActivity()).registerReceiver (almListReceiver, almListFilter);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Uses the view from the superclass if it supplies one, and otherwise inflates
    // fragment_maintenance without attaching it to the container. Clearing viewGone here opens the
    // broadcast gate.
    rootView = super.onCreateView (inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate (LayoutRes.fragment_maintenance, container, false);
    }
    viewGone = false;
    return rootView;
  }
  
  /**
   * Unregisters all four receivers that onCreate registered, before the superclass teardown runs.
   */
  @Override
  public void onDestroy() {
    LocalBroadcastManager.getInstance (getActivity()).unregisterReceiver (bcrReceiver);
    LocalBroadcastManager.getInstance (getActivity()).unregisterReceiver (insReceiver);
    LocalBroadcastManager.getInstance (getActivity()).unregisterReceiver (mvReceiver);
    LocalBroadcastManager.getInstance (getActivity()).unregisterReceiver (almListReceiver);
    super.onDestroy();
  }
  
  /**
   * Drops the references to the destroyed view hierarchy, then sets viewGone last so that later
   * broadcasts skip the superclass handlers.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    maintenanceLayout = null;
    serviceLifeLayout = null;
    circuitBreakerChartLayout = null;
    micrologicChartLayout = null;
    maintenanceText = null;
    maintenanceIcon = null;
    actuatorWearLayout = null;
    expandableLayout = null;
    contactWearLayout = null;
    controlUnitLayout = null;
    progressBar = null;
    circuitBreakerChart = null;
    micrologicChart = null;
    circuitBreakerText = null;
    micrologicText = null;
    viewGone = true;
  }
  
  @Override
  public <T extends android.view.View> T internalFindViewById(int id) {
    // The cast is unchecked, so a wrong target type fails at the caller's assignment. When no root
    // view exists, the method returns null.
    return (T) (rootView == null ? null : rootView.findViewById (id));
  }
  
  /**
   * Drops alarm list broadcasts that arrive while no view exists.
   */
  @Override
  public void onAlmReceived(Context arg0, Intent arg1) {
    if (!viewGone) {
      super.onAlmReceived (arg0, arg1);
    }
  }
  
  // True while no view exists; incoming broadcasts are ignored then.
  public volatile boolean viewGone = true;
  
  /**
   * Calls super first, then fires eventBinder, which calls onViewChanged with this fragment as the
   * view source.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated (view, savedInstanceState);
    eventBinder.notifyViewChanged (this);
  }
}
