/*
 * Connects a harmonics capture screen to its views and to three local broadcast actions, and moves
 * some superclass work onto background or UI threads. onCreate registers three receivers, each
 * forwarding to a superclass handler, and onDestroy unregisters them. onViewCreated fires the
 * notifier, so onViewChanged looks up views, attaches click handlers and calls initHarmonics. The
 * volatile detached flag is false from onCreateView until onDestroyView, and gates license and
 * harmonics broadcasts so they reach the superclass only while views exist.
 */
package com.welvibex.lanrotec.ui.fragments.harmonics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ble.records.HarmonicsEntry;
import app.filecache.FileCacheSingleton;
import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IndividualHarmonicsFragment extends HarmonicsCaptureFragment implements HasViews, OnViewChangedListener {
  
  /**
   * Made the current notifier during onCreate so this fragment's listener registration lands on
   * it; onViewCreated later fires it.
   */
  public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
  
  /**
   * Must run while viewBinder is the current notifier (see onCreate), otherwise this fragment registers
   * on whichever notifier is active.
   */
  private void initFilters(Bundle b) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    helperView = FileCacheSingleton.getInstance(getActivity());
    // Each filter matches one action, so each receiver below sees only its own broadcast type.
    dplReadFilter.addAction("schneider.android.nova.ble.DPL_READ");
    licenseFilter.addAction("schneider.android.digital.license");
    hcmvReadFilter.addAction("schneider.android.nova.ble.HCMV_READ");
  }
  
  public final IntentFilter dplReadFilter = new IntentFilter();
  
  /**
   * Passes each DPL read broadcast straight to onCharacteristicReceived, which this class does not
   * override.
   */
  public final BroadcastReceiver dplReadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      onCharacteristicReceived(context, intent);
    }
  };
  
  public final IntentFilter licenseFilter = new IntentFilter();
  
  public final BroadcastReceiver licenseReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      onLicenseChanged(context, intent);
    }
  };
  
  public final IntentFilter hcmvReadFilter = new IntentFilter();
  
  public final BroadcastReceiver hcmvReadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(final Context context, final Intent intent) {
      onHarmonicsReceived(context, intent);
    }
  };
  
  // true while no view exists; broadcasts received then are ignored
  public volatile boolean detached = true;
  
  @Override
  public void onLicenseChanged(final Context context, final Intent intent) {
    // License broadcasts can arrive after onDestroyView has cleared the views, so they are dropped while
    // detached.
    if (!detached)
      super.onLicenseChanged(context, intent);
  }
  
  @Override
  public void onEntriesReady() {
    // The superclass work runs on the background executor with no delay; any Throwable is handed
    // to the default uncaught exception handler instead of vanishing inside the task.
    final BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          IndividualHarmonicsFragment.super.onEntriesReady();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    };
    BackgroundExecutor.execute(task);
  }
  
  @Override
  public void onViewChanged(final HasViews v) {
    // Any of these may be null if the layout lacks the id or rootView is gone, since
    // internalFindViewById then returns null.
    licenseLayout = v.internalFindViewById(ViewIds.purchase_layout);
    recyclerView = v.internalFindViewById(ViewIds.rv_harmonics);
    contentLayout = v.internalFindViewById(ViewIds.lay_individual_harmonics);
    captureButton = v.internalFindViewById(ViewIds.btn_new_capture);
    emptyText = v.internalFindViewById(ViewIds.txt_loading);
    visibilityText = v.internalFindViewById(ViewIds.view_erms_engaged);

    final View btn_buy = v.internalFindViewById(ViewIds.popup_checkable_yes);
    // Only the buy and capture buttons are null-checked before listeners are attached; the other
    // fields are stored as found.
    if (btn_buy != null)
      btn_buy.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          notifyHostReady();
        }
      });

    if (captureButton != null) {
      captureButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          startCapture();
        }
      });
    }

    // Called after every view field is bound, so initHarmonics can use them.
    initHarmonics();
  }
  
  @Override
  public void loadLocalHarmonics() {
    // Same pattern as onEntriesReady: the superclass load runs off the UI thread and failures go
    // to the default handler.
    final BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          IndividualHarmonicsFragment.super.loadLocalHarmonics();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    };
    BackgroundExecutor.execute(task);
  }
  
  @Override
  public void analyzeHarmonics() {
    // Analysis also runs on the background executor, keeping the UI thread free.
    final BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          IndividualHarmonicsFragment.super.analyzeHarmonics();
        } catch (final Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    };
    BackgroundExecutor.execute(task);
  }
  
  @Override
  public void handleResult(final HarmonicsEntry entry) {
    // Posted to the UI thread with zero delay, so results produced by background tasks can touch
    // views.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        IndividualHarmonicsFragment.super.handleResult(entry);
      }
    }, 0L);
  }
  
  @Override
  public void showList() {
    // Also posted to the UI thread, since showing the list changes views.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        IndividualHarmonicsFragment.super.showList();
      }
    }, 0L);
  }
  
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // replaceNotifier returns the notifier that was current before; it is restored at the end so
    // that one is active again.
    final OnViewChangedNotifier enter = OnViewChangedNotifier.replaceNotifier(viewBinder);
    initFilters(savedInstanceState);
    // Filters are filled before super.onCreate and before the receivers register, so each
    // registration already carries its action.
    super.onCreate(savedInstanceState);
    // Each registration here is undone in onDestroy; keep the two lists matched.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dplReadReceiver, dplReadFilter);
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(licenseReceiver, licenseFilter);
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(hcmvReadReceiver, hcmvReadFilter);
    OnViewChangedNotifier.replaceNotifier(enter);
  }

  public View rootView;
  
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // Inflates the individual harmonics layout only when the superclass supplies no view.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null)
      rootView = inflater.inflate(LayoutRes.fragment_individual_hormonics, container, false);
    // Broadcast handling is enabled only from here until onDestroyView.
    detached = false;
    return rootView;
  }
  
  @Override
  public void onDestroy() {
    // Removes the three receivers registered in onCreate, before super.onDestroy runs.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dplReadReceiver);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(licenseReceiver);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(hcmvReadReceiver);
    super.onDestroy();
  }
  
  @Override
  public void onDestroyView() {
    // View fields are cleared after the superclass teardown, and detached is set last, so the
    // broadcast guards reject callbacks from then on.
    super.onDestroyView();
    rootView = null;
    licenseLayout = null;
    recyclerView = null;
    contentLayout = null;
    captureButton = null;
    emptyText = null;
    visibilityText = null;
    detached = true;
  }
  
  @Override
  public <T extends View> T internalFindViewById(final int id) {
    // With no root view every id yields null, so callers must check the result.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }
  
  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged on each listener registered with viewBinder, which includes this
    // fragment.
    viewBinder.notifyViewChanged(this);
  }

  @Override
  public void onHarmonicsReceived(final Context context, final Intent intent) {
    // Dropped while detached, as in onLicenseChanged, because the superclass handler would act on
    // cleared views.
    if (!detached) {
      super.onHarmonicsReceived(context, intent);
    }
  }
}
