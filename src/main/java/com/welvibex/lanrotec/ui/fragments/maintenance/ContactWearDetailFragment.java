/*
 * Binds the contact wear detail screen and routes five kinds of device broadcast into
 * TripInfoFragment's handlers. onCreate registers receivers for ENS_READ, LOG_ENTRY_READ,
 * ASG_READ, MV_READ and INS_READ, which remain registered until onDestroy. Each receiver calls an
 * override that passes the intent to the parent only while $viewInactive is false. onCreateView
 * clears that flag, and onDestroyView sets it again after releasing every bound view.
 * onViewCreated drives onViewChanged, which looks up the views, locks portrait and takes the host
 * activity as dataRequester.
 */
package com.welvibex.lanrotec.ui.fragments.maintenance;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ble.listeners.RecordListener;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.welvibex.materialui.widget.SETextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactWearDetailFragment extends TripInfoFragment implements HasViews, OnViewChangedListener {

  /**
   * Root of the inflated layout: set in onCreateView, cleared in onDestroyView, and searched by
   * internalFindViewById.
   */
  public View rootView;

  /**
   * Notifier owned by this instance; the registration in onCreate and the call in onViewCreated
   * both go through it, linking the view's creation to onViewChanged.
   */
  public final OnViewChangedNotifier bindHelper =  new OnViewChangedNotifier();

  // true while no view exists; received broadcasts are ignored then
  public volatile boolean $viewInactive = true;

  @Override
  public void onCreate(Bundle inState) {
    // Swaps bindHelper in as the current notifier only for the length of onCreate, so the next
    // line attaches this fragment to its own notifier; the saved one is restored last.
    OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(bindHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // All five actions are added before any registration, because a filter without actions matches
    // no intent.
    ensFilter.addAction("schneider.android.nova.ble.ENS_READ");
    logEntryFilter.addAction("schneider.android.nova.ble.LOG_ENTRY_READ");
    asgFilter.addAction("schneider.android.nova.ble.ASG_READ");
    mvFilter.addAction("schneider.android.nova.ble.MV_READ");
    insFilter.addAction("schneider.android.nova.ble.INS_READ");
    // super.onCreate runs between filter setup and registration, so the receivers start only once
    // the parent is created.
    super.onCreate(inState);
    // Each registration lasts until the matching unregister in onDestroy and spans any view
    // recreation, which is why every handler below checks $viewInactive.
    LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(getActivity());
    mgr.registerReceiver(ensReceiver, ensFilter);
    LocalBroadcastManager mgr1 = LocalBroadcastManager.getInstance(getActivity());
    mgr1.registerReceiver(logEntryReceiver, logEntryFilter);
    LocalBroadcastManager mgr2 = LocalBroadcastManager.getInstance(getActivity());
    mgr2.registerReceiver(asgReceiver, asgFilter);
    LocalBroadcastManager mgr3 = LocalBroadcastManager.getInstance(getActivity());
    mgr3.registerReceiver(mvReceiver, mvFilter);
    LocalBroadcastManager mgr4 = LocalBroadcastManager.getInstance(getActivity());
    mgr4.registerReceiver(insReceiver, insFilter);
    OnViewChangedNotifier.replaceNotifier(old);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState) {
    // A view returned by the parent takes precedence; the detail layout is inflated only when
    // super returns null.
    this.rootView = super.onCreateView(inflater, container, inState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate((LayoutRes.fragment_contact_wear_details), container, false);
    }
    // From here on, incoming records reach the parent handlers and the views.
    $viewInactive = false;
    return this.rootView;
  }

  @Override
  public <T extends android.view.View> T internalFindViewById(int id) {
    // Returns null when no root view exists, and null also when the id is absent; the generic cast
    // is unchecked.
    return (rootView == null) ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onDestroy() {
    // Unregisters the same five receivers that onCreate registered, so none outlives the fragment.
    LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(getActivity());
    mgr.unregisterReceiver(ensReceiver);
    LocalBroadcastManager mgr1 = LocalBroadcastManager.getInstance(getActivity());
    mgr1.unregisterReceiver(logEntryReceiver);
    LocalBroadcastManager mgr2 = LocalBroadcastManager.getInstance(getActivity());
    mgr2.unregisterReceiver(asgReceiver);
    LocalBroadcastManager mgr3 = LocalBroadcastManager.getInstance(getActivity());
    mgr3.unregisterReceiver(mvReceiver);
    LocalBroadcastManager mgr4 = LocalBroadcastManager.getInstance(getActivity());
    mgr4.unregisterReceiver(insReceiver);
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    // Clears each field bound in onViewChanged after super has run, then raises the guard so a
    // late broadcast can't touch a released view.
    super.onDestroyView();
    this.rootView = null;
    statusText = null;
    nominalCurrentText = null;
    ratedCurrentText = null;
    ratedPowerText = null;
    loadProfileText = null;
    mechanicalCounterText = null;
    mechanicalCounterEndText = null;
    electricalCounterText = null;
    electricalCounterEndText = null;
    longTimeTripCounterText = null;
    longTimeCurrentText = null;
    instantaneousCurrentText = null;
    shortTimeCurrentText = null;
    isolateAsgText = null;
    nominalCurrentDetailText = null;
    shortTimeTripCounterText = null;
    instantaneousTripCounterText = null;
    longTimeCurrentEndText = null;
    instantaneousCurrentEndText = null;
    shortTimeCurrentEndText = null;
    statusImage = null;
    ratedLayout = null;
    overloadLayout = null;
    isolateLayout = null;
    $viewInactive = true;
  }

  @Override
  public void onViewCreated(View view, Bundle inState) {
    super.onViewCreated(view, inState);
    // Fires bindHelper, which calls onViewChanged with this fragment as the finder once the
    // parent's onViewCreated is done.
    bindHelper.notifyViewChanged(this);
  }

  public final IntentFilter ensFilter = new IntentFilter();

  public final BroadcastReceiver ensReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
      // The ENS record goes to onEnsReceived, whose override below applies the view guard.
      onEnsReceived(context, intent);
    }

  };

  @Override
  public void onEnsReceived(android.content.Context ctx, android.content.Intent it) {
    // Reaches the parent only between onCreateView and onDestroyView; otherwise the ENS record is
    // discarded.
    if (!$viewInactive) {
      super.onEnsReceived(ctx, it);
    }
  }

  public final IntentFilter logEntryFilter = new IntentFilter();

  public final BroadcastReceiver logEntryReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
      onLogEntryReceived(context, intent);
    }

  };

  @Override
  public void onLogEntryReceived(android.content.Context ctx, android.content.Intent it) {
    // Same guard for log entries, which are discarded while no view exists.
    if (!$viewInactive) {
      super.onLogEntryReceived(ctx, it);
    }
  }

  public final IntentFilter asgFilter = new IntentFilter();

  public final BroadcastReceiver asgReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
      // ASG_READ broadcasts are handled by onAssetReceived.
      onAssetReceived(context, intent);
    }

  };

  @Override
  public void onAssetReceived(android.content.Context ctx, android.content.Intent it) {
    // Asset records are passed on only while a view exists.
    if (!$viewInactive) {
      super.onAssetReceived(ctx, it);
    }
  }

  public final IntentFilter mvFilter = new IntentFilter();

  public final BroadcastReceiver mvReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
      onMvReceived(context, intent);
    }

  };

  @Override
  public void onMvReceived(android.content.Context ctx, android.content.Intent it) {
    // MV records are passed on only while a view exists.
    if (!$viewInactive) {
      super.onMvReceived(ctx, it);
    }
  }

  public final IntentFilter insFilter = new IntentFilter();

  public final BroadcastReceiver insReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
      onInsReceived(context, intent);
    }

  };

  @Override
  public void onInsReceived(android.content.Context ctx, android.content.Intent it) {
    // INS records are passed on only while a view exists.
    if (!$viewInactive) {
      super.onInsReceived(ctx, it);
    }
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Each lookup goes through internalFindViewById, so a missing id leaves its field null rather
    // than failing here.
    statusText = finder.internalFindViewById(ViewIds.description_txt);
    nominalCurrentText = finder.internalFindViewById(ViewIds.in_value);
    ratedCurrentText = finder.internalFindViewById(ViewIds.ir_value);
    ratedPowerText = finder.internalFindViewById(ViewIds.ir_coefficient);
    loadProfileText = finder.internalFindViewById(ViewIds.percentage_of_time);
    mechanicalCounterText = finder.internalFindViewById(ViewIds.mechanical);
    mechanicalCounterEndText = finder.internalFindViewById(ViewIds.mechanical_durability);
    electricalCounterText = finder.internalFindViewById(ViewIds.electrical);
    electricalCounterEndText = finder.internalFindViewById(ViewIds.electrical_durability);
    longTimeTripCounterText = finder.internalFindViewById(ViewIds.long_time);
    SETextView $unused = finder.internalFindViewById(ViewIds.long_time_date);
    longTimeCurrentText = finder.internalFindViewById(ViewIds.i1_value);
    instantaneousCurrentText = finder.internalFindViewById(ViewIds.i2_value);
    shortTimeCurrentText = finder.internalFindViewById(ViewIds.i3_value);
    isolateAsgText = finder.internalFindViewById(ViewIds.rated_voltage);
    nominalCurrentDetailText = finder.internalFindViewById(ViewIds.in_value_2);
    shortTimeTripCounterText = finder.internalFindViewById(ViewIds.short_time);
    instantaneousTripCounterText = finder.internalFindViewById(ViewIds.instantaneous);
    SETextView $unused1 = finder.internalFindViewById(ViewIds.long_time_date_2);
    longTimeCurrentEndText = finder.internalFindViewById(ViewIds.i1_value2);
    instantaneousCurrentEndText = finder.internalFindViewById(ViewIds.i2_value2);
    shortTimeCurrentEndText = finder.internalFindViewById(ViewIds.i3_value2);
    statusImage = finder.internalFindViewById(ViewIds.icon);
    ratedLayout = finder.internalFindViewById(ViewIds.carry_rated_detail);
    overloadLayout = finder.internalFindViewById(ViewIds.operate_trip_overload_detail);
    isolateLayout = finder.internalFindViewById(ViewIds.trip_on_short_circuit_detail);
    // Fetched once so the null check, the orientation call and the cast all see the same activity.
    // The cast requires the host to implement RecordListener; this is the only place in the shown
    // code that sets dataRequester.
    android.app.Activity activity = this.getActivity();
    if (activity != null) {
      activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      dataRequester = (RecordListener) activity;
    }
  }

}
