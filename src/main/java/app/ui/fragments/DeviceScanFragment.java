/*
 * Binds scan-list views to fields inherited from DeviceListFragment and relays device-discovered
 * broadcasts to onBleDeviceFound. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it outlives any single view. receiversBlocked is cleared in onCreateView and set
 * again in onDestroyView, which makes onBleDeviceFound drop broadcasts while no view exists.
 * onCreate attaches this fragment to viewBinder and onViewCreated fires it, so onViewChanged runs
 * once per new view.
 */
package app.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.welvibex.materialui.widget.SETextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceScanFragment extends DeviceListFragment implements HasViews,
    OnViewChangedListener {

  public View rootView;

  public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

  @Override
  public void onViewChanged(HasViews find) {
    swipeRefresh = (SwipeRefreshLayout) find.internalFindViewById(ViewIds.srl_container);
    recyclerView = (RecyclerView) find.internalFindViewById(ViewIds.ble_recycler_view);
    refreshIcon = (ImageView) find.internalFindViewById(ViewIds.img_refresh);
    deviceLayout = (RelativeLayout) find.internalFindViewById(ViewIds.lay_demo_icon);
    emptyLayout = (RelativeLayout) find.internalFindViewById(ViewIds.error_message_layout);
    scanNoteText = (SETextView) find.internalFindViewById(ViewIds.error_message_bottom);
    pathText = (SETextView) find.internalFindViewById(ViewIds.bluetooth_path);

    // The refresh icon may be missing from the layout; a click toggles scanning.
    if (refreshIcon != null) {
      refreshIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleScan();
        }
      });
    }
    // Runs after every field above is assigned; any field whose id is absent from the layout is
    // null here.
    initViews();
  }

  public final IntentFilter deviceFilter = new IntentFilter();
  public final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onBleDeviceFound(context, intent);
    }
  };

  // Broadcasts are ignored while the fragment has no view.
  public volatile boolean receiversBlocked = true;

  @Override
  public void onBleDeviceFound(Context context, Intent intent) {
    // receiversBlocked starts true, so broadcasts arriving before the first onCreateView are
    // dropped.
    if (!receiversBlocked) {
      super.onBleDeviceFound(context, intent);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    OnViewChangedNotifier oldViewInjector = OnViewChangedNotifier.replaceNotifier(viewBinder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The action is added before registration; a filter with no action would match no broadcast.
    deviceFilter.addAction("schneider.android.nova.ble.DEVICE_DISCOVERED");

    super.onCreate(savedInstanceState);

    // Registered once per fragment instance with the activity's LocalBroadcastManager, so it
    // survives view recreation until onDestroy.
    LocalBroadcastManager.getInstance(getActivity())
        .registerReceiver(deviceReceiver, deviceFilter);
    OnViewChangedNotifier.replaceNotifier(oldViewInjector);
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View superView = super.onCreateView(inflater, container, savedInstanceState);
    if (superView != null) {
      rootView = superView;
    } else {
      rootView = inflater.inflate(LayoutRes.fragment_scan, container, false);
    }
    // Unblocked only once a root view exists.
    receiversBlocked = false;
    return rootView;
  }

  @Override
  public void onDestroy() {
    LocalBroadcastManager.getInstance(getActivity())
        .unregisterReceiver(deviceReceiver);
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    swipeRefresh = null;
    recyclerView = null;
    refreshIcon = null;
    deviceLayout = null;
    emptyLayout = null;
    scanNoteText = null;
    pathText = null;
    // Blocked again so broadcasts between this view and the next are dropped.
    receiversBlocked = true;
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast: a caller expecting the wrong view type gets a ClassCastException at the
    // assignment.
    return (T) (rootView == null ? null : rootView.findViewById(id));
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewBinder.notifyViewChanged(this);
  }
}
