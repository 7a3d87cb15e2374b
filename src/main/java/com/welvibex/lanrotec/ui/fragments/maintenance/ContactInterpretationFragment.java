/*
 * Binds the contact interpretation screen and feeds it live device data. onCreate registers local
 * broadcast receivers for the MV_READ and ENS_READ actions, and they stay registered until
 * onDestroy. Each receiver forwards to the matching ContactWearStateFragment handler, but only
 * while a view exists. onCreateView and onDestroyView mark that window. onViewCreated triggers
 * onViewChanged, which looks up the status rows, wires their clicks to openDetail and the info
 * image to showInfoDialog, and takes the host activity as the subscriber that the parent's
 * onResume calls.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactInterpretationFragment extends ContactWearStateFragment implements HasViews, OnViewChangedListener {

  public View rootView;

  /**
   * Per-instance notifier: onCreate registers this fragment on it, and onViewCreated fires it, so
   * onViewChanged runs once for each created view.
   */
  public final OnViewChangedNotifier bindHelper =  new OnViewChangedNotifier();

  // true while no view exists; received broadcasts are ignored then
  public volatile boolean $viewInactive = true;

  @Override
  public void onCreate(Bundle inState) {
    // Makes bindHelper the current notifier so the registration on the next line lands on it; the
    // previous notifier is kept and put back at the end of onCreate.
    OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(bindHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Actions must be on the filters before registration, because a filter with no action matches
    // no intent.
    mvFilter.addAction("schneider.android.nova.ble.MV_READ");
    ensFilter.addAction("schneider.android.nova.ble.ENS_READ");
    super.onCreate(inState);
    // Registration follows the fragment's creation rather than its view, so broadcasts can arrive
    // while no view exists.
    LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(getActivity());
    mgr.registerReceiver(mvReceiver, mvFilter);
    LocalBroadcastManager mgr1 = LocalBroadcastManager.getInstance(getActivity());
    mgr1.registerReceiver(ensReceiver, ensFilter);
    // Restores the earlier notifier so later registrations elsewhere don't attach to this
    // fragment's bindHelper.
    OnViewChangedNotifier.replaceNotifier(old);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState) {
    this.rootView = super.onCreateView(inflater, container, inState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate((LayoutRes.fragment_contact_interpretation), container, false);
    }
    $viewInactive = false;
    return this.rootView;
  }

  @Override
  public <T extends android.view.View> T internalFindViewById(int id) {
    // Yields null before onCreateView and after onDestroyView, which is why onViewChanged
    // null-checks its local views. The cast to T is unchecked, so a mismatched view type fails
    // only where the result is assigned.
    return (rootView == null) ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onDestroy() {
    LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(getActivity());
    mgr.unregisterReceiver(mvReceiver);
    LocalBroadcastManager mgr1 = LocalBroadcastManager.getInstance(getActivity());
    mgr1.unregisterReceiver(ensReceiver);
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The fragment outlives its view, so every reference bound in onViewChanged is dropped here.
    // Setting the flag last stops broadcast handlers from writing into these now-null fields.
    this.rootView = null;
    contactWearText = null;
    operateTripOverloadText = null;
    carryRatedCurrentText = null;
    shortCircuitText = null;
    isolateText = null;
    operateTripOverloadIcon = null;
    operateTripOverloadNavigation = null;
    carryRatedCurrentIcon = null;
    carryRatedCurrentNavigation = null;
    shortCircuitIcon = null;
    shortCircuitNavigation = null;
    isolateIcon = null;
    isolateNavigation = null;
    contactWearLayout = null;
    noContactLayout = null;
    $viewInactive = true;
  }

  @Override
  public void onViewCreated(View view, Bundle inState) {
    super.onViewCreated(view, inState);
    // Runs onViewChanged with this fragment as the finder, after super so the parent's view setup
    // comes first.
    bindHelper.notifyViewChanged(this);
  }

  public final IntentFilter mvFilter = new IntentFilter();

  public final BroadcastReceiver mvReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
      onMvChanged(context, intent);
    }

  };

  @Override
  public void onMvChanged(android.content.Context ctx, android.content.Intent it) {
    // The parent handler writes to contactWearText, so it is skipped while no view exists.
    if (!$viewInactive) {
      super.onMvChanged(ctx, it);
    }
  }

  public final IntentFilter ensFilter = new IntentFilter();

  public final BroadcastReceiver ensReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
      onEnsChanged(context, intent);
    }

  };

  @Override
  public void onEnsChanged(android.content.Context ctx, android.content.Intent it) {
    // Without a view the record is dropped rather than stored; the next onResume reloads all
    // states from the cache.
    if (!$viewInactive) {
      super.onEnsChanged(ctx, it);
    }
  }

  @Override
  public void onViewChanged(HasViews finder) {
    contactWearText = finder.internalFindViewById(ViewIds.contact_wear_txt);
    operateTripOverloadText = finder.internalFindViewById(ViewIds.operate_trip_overload_txt);
    carryRatedCurrentText = finder.internalFindViewById(ViewIds.carry_rated_current_txt);
    shortCircuitText = finder.internalFindViewById(ViewIds.trip_on_short_circuit_txt);
    isolateText = finder.internalFindViewById(ViewIds.isolate_txt);
    operateTripOverloadIcon = finder.internalFindViewById(ViewIds.operate_trip_overload_icon);
    operateTripOverloadNavigation = finder.internalFindViewById(ViewIds.operate_trip_overload_navigation);
    carryRatedCurrentIcon = finder.internalFindViewById(ViewIds.carry_rated_current_icon);
    carryRatedCurrentNavigation = finder.internalFindViewById(ViewIds.carry_rated_current_navigation);
    shortCircuitIcon = finder.internalFindViewById(ViewIds.trip_on_short_circuit_icon);
    shortCircuitNavigation = finder.internalFindViewById(ViewIds.trip_on_short_circuit_navigation);
    isolateIcon = finder.internalFindViewById(ViewIds.isolate_icon);
    isolateNavigation = finder.internalFindViewById(ViewIds.isolate_navigation);
    contactWearLayout = finder.internalFindViewById(ViewIds.contact_wear_functions_layout);
    noContactLayout = finder.internalFindViewById(ViewIds.no_contact_interpretation_layout);
    // These rows and the info image are needed only for their click listeners, so they stay local
    // rather than becoming fields.
    View operateTripOverloadLayout = finder.internalFindViewById(ViewIds.operate_trip_overload);
    View carryRatedCurrentLayout = finder.internalFindViewById(ViewIds.carry_rated_current);
    View shortCircuitLayout = finder.internalFindViewById(ViewIds.trip_on_short_circuit);
    View isolateLayout = finder.internalFindViewById(ViewIds.isolate);
    View infoImage = finder.internalFindViewById(ViewIds.infoImg);
    // A row opens its detail only when its state is known and its stVal is not 3. The rows map to
    // detail types 1 to 4 in this order: overload, rated current, short circuit, isolation. For
    // example, a short-circuit state with stVal 2 calls openDetail(3).
    if (operateTripOverloadLayout != null) {
      operateTripOverloadLayout.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View it) {
          if (operateTripOverloadState != null && operateTripOverloadState.getStVal() != 3) {
            openDetail(1 );
          }
        }

      }		);
    }
    if (carryRatedCurrentLayout != null) {
      carryRatedCurrentLayout.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View it) {
          if (carryRatedCurrentState != null && carryRatedCurrentState.getStVal() != 3) {
            openDetail(2 );
          }
        }

      }		);
    }
    if (shortCircuitLayout != null) {
      shortCircuitLayout.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View it) {
          if (shortCircuitState != null && shortCircuitState.getStVal() != 3) {
            openDetail(3 );
          }
        }

      }		);
    }
    if (isolateLayout != null) {
      isolateLayout.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View it) {
          if (isolateState != null && isolateState.getStVal() != 3) {
            openDetail(4 );
          }
        }

      }		);
    }
    if (infoImage != null) {
      infoImage.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          showInfoDialog();
        }

      }		);
    }
    // The cast requires the host to implement RecordListener. The parent's onResume calls
    // subscriber, so it must be set here; onViewCreated precedes onResume in the fragment
    // lifecycle.
    if (this.getActivity() != null) {
      this.getActivity().setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      subscriber = (RecordListener) this.getActivity();
    }
    // Tells the host that the views are bound, only if the host implements ReadyListener.
    if (this.getActivity() instanceof ReadyListener) {
      ((ReadyListener) this.getActivity()).onReady();
    }
  }

}
