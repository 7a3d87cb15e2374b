/*
 * Shows the progress of a device connection and reacts to its outcome. onCreate registers two
 * local broadcast receivers. One handles connection-state changes by updating the progress bar and
 * status text from the connectionStatus field of the base class. The other passes read results to
 * the base class's checkDeviceSerial. Views are bound in onViewChanged once the layout exists and
 * nulled in onDestroyView, while the receivers stay registered from onCreate to onDestroy. The
 * viewDestroyed flag lets both receivers ignore broadcasts that arrive when no view exists.
 */
package app.ui.fragments;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.activities.BluetoothActivity;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bluetoothle.communication.models.ConnectionStatus;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.pdm.cdc.common.ePdmType;

import analytics.AnalyticsTracker;


public final class ConnectingFragment extends ConnectDeviceFragment implements HasViews, OnViewChangedListener {
   /**
    * Carries the onViewChanged callback for this fragment; onViewCreated fires it after the view
    * is in place.
    */
   public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
   public final IntentFilter connectionFilter = new IntentFilter();
   /**
    * The intent's extras are not read; each broadcast only triggers a refresh from the current
    * connectionStatus field.
    */
   public final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent i) {
         ConnectingFragment c_this = ConnectingFragment.this;
         if (!c_this.viewDestroyed) {
            if (c_this.connectionStatus != null) {
               // Only progressBar is null-checked; statusText is bound and cleared together with
               // it, in onViewChanged and onDestroyView.
               if (c_this.progressBar == null) {
                  return;
               }

               // With the bar's maximum set to 100 in onViewChanged, a connection progress of 45
               // fills 45 of 100 steps.
               c_this.progressBar.setProgress(c_this.connectionStatus.getConnectionProgress());
               // The three known states are handled in turn; any other state only moves the
               // progress bar.
               if (c_this.connectionStatus.getConnectionState() == ConnectionStatus.ConnectionState.CONNECTING) {
                  c_this.showProgress();
                  c_this.statusText.setText(c_this.getString(StringRes.connecting));
               } else if (c_this.connectionStatus.getConnectionState() == ConnectionStatus.ConnectionState.CONNECTED) {
                  c_this.statusText.setText(c_this.getStatusMessage(c_this.connectionStatus.getStatus()));
                  AnalyticsTracker.getInstance2().logEventWithParam("Communication", "connected", "");
                  // When the device is not USB-ready, the communication layer gets a new set of
                  // two data sources: the PhyNam and ProtType references of LPHD 1. dispose runs
                  // before setDataSources is given the rebuilt observers list. Otherwise the host
                  // activity is told directly that the device is verified.
                  if (!c_this.device.isUsbReady()) {
                     c_this.observers.clear();
                     c_this.observers.add(new CdcFilter(ePdmType.tCdcDpl, new RefFilter(null, "", "LPHD", 1, "PhyNam"), null));
                     c_this.observers.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "LPHD", 1, "ProtType"), null));
                     // The casts assume the host is a BluetoothActivity; any other host throws
                     // ClassCastException here.
                     if (((BluetoothActivity)c_this.getActivity()).getCommunicationLayer() != null) {
                        ((BluetoothActivity)c_this.getActivity()).getCommunicationLayer().dispose();
                        ((BluetoothActivity)c_this.getActivity()).getCommunicationLayer().setDataSources(c_this.observers);
                     }
                  } else if (c_this.getActivity() != null) {
                     ((ConnectDeviceFragment.ConnectDeviceCallbacks)c_this.getActivity()).onDeviceVerified();
                  }
               } else if (c_this.connectionStatus.getConnectionState() == ConnectionStatus.ConnectionState.ERROR) {
                  c_this.statusText.setText(c_this.getStatusMessage(c_this.connectionStatus.getStatus()));
                  // The red text colour stays set after later state changes, because nothing here
                  // resets it.
                  c_this.statusText.setTextColor(ContextCompat.getColor(c, ColorRes.red));
                  AnalyticsTracker.getInstance2().logEventWithParam("Communication", "connection_error", "");
                  // The error dialog appears only while the fragment is visible; otherwise only
                  // the red status text shows the error.
                  if (c_this.isVisible()) {
                     c_this.showError(c_this.getStatusMessage(c_this.connectionStatus.getStatus()));
                     return;
                  }
               }
            }

         }
      }
   };
   public final IntentFilter dplFilter = new IntentFilter();
   /**
    * Delegates to checkDeviceSerial, which this class overrides to skip the call while no view
    * exists.
    */
   public final BroadcastReceiver dplReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent i) {
         ConnectingFragment.this.checkDeviceSerial(c, i);
      }
   };
   public View rootView;
   /**
    * Starts true, so broadcasts before onCreateView are ignored. It becomes false when the view is
    * returned and true again in onDestroyView. volatile makes each write visible to any thread
    * that reads it.
    */
   public volatile boolean viewDestroyed = true;

   @Override
   public void onViewChanged(HasViews v) {
      // Runs from onViewCreated through viewBinder and finds views through internalFindViewById,
      // so rootView must already be set by onCreateView.
      this.progressBar = (ProgressBar)v.internalFindViewById(ViewIds.progressBar);
      this.statusText = (TextView)v.internalFindViewById(ViewIds.connectionState);
      this.device = AppState.getInstance();
      AnalyticsTracker.getInstance2().setCurrentScreen(this.getActivity(), "ConnectToDevice");
      AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
      this.progressBar.setMax(100);
      this.statusText.setVisibility(4);
   }

   @Override
   public void onCreate(Bundle b) {
      // Makes viewBinder the current notifier so the static register call below attaches this
      // fragment to it. The previous notifier is put back at the end of the method.
      OnViewChangedNotifier ctx = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      this.connectionFilter.addAction("schneider.android.nova.ble.CONNECTING_STATE_CHANGED");
      this.dplFilter.addAction("schneider.android.nova.ble.DPL_READ");
      // super.onCreate runs while viewBinder is still current.
      super.onCreate(b);
      // getActivity must be non-null here, so the fragment has to be attached before onCreate
      // registers the receivers.
      LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.connectionReceiver, this.connectionFilter);
      LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.dplReceiver, this.dplFilter);
      OnViewChangedNotifier.replaceNotifier(ctx);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
      // A view supplied by the base class takes precedence; the connecting layout is inflated only
      // when the base class returns null.
      this.rootView = super.onCreateView(inflater, container, b);
      if (this.rootView == null) {
         this.rootView = inflater.inflate(LayoutRes.fragment_connecting, container, false);
      }

      this.viewDestroyed = false;
      return this.rootView;
   }

   @Override
   public void onDestroy() {
      // These calls mirror the two registrations in onCreate, so the receivers outlive the view,
      // which is why they check viewDestroyed.
      LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.connectionReceiver);
      LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.dplReceiver);
      super.onDestroy();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.rootView = null;
      this.progressBar = null;
      this.statusText = null;
      this.viewDestroyed = true;
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      // Returns null before onCreateView and after onDestroyView, while rootView is null.
      return (T)( this.rootView == null ? null : this.rootView.findViewById(id));
   }

   @Override
   public void onViewCreated(View view, Bundle b) {
      super.onViewCreated(view, b);
      // Fires onViewChanged only after super has run and rootView is set.
      this.viewBinder.notifyViewChanged(this);
   }

   @Override
   public void checkDeviceSerial(Context c, Intent i) {
      // Drops serial checks that arrive while no view exists.
      if (!this.viewDestroyed) {
         super.checkDeviceSerial(c, i);
      }
   }
}
