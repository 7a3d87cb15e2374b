/*
 * Displays the last trip record and related data on top of TripDetailFragment. onCreate registers
 * six local broadcast receivers, which stay registered until onDestroy. Four pass their intent to
 * base-class handlers; this class guards two of those handlers with viewDestroyed. One loads a
 * received log entry into trip and redraws the view. The last reacts to digital-module license
 * changes while an activation popup is open. Views are bound in onViewChanged, which runs from
 * onViewCreated through viewBinder, and cleared in onDestroyView.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SEButton;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;


public final class TripFragment extends TripDetailFragment implements HasViews, OnViewChangedListener {
   /**
    * Carries the onViewChanged callback for this fragment; onViewCreated fires it once the view
    * exists.
    */
   public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
   public final IntentFilter bcrFilter = new IntentFilter();
   /**
    * Forwarded to onDtSourceReceived, which this class overrides to drop broadcasts while no view
    * exists.
    */
   public final BroadcastReceiver bcrReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent i) {
    	  TripFragment.this.onDtSourceReceived(c, i);
      }
   };
   public final IntentFilter hasWfcFilter = new IntentFilter();
   /**
    * Forwarded to readWfcAvailability, which is guarded by viewDestroyed in the same way.
    */
   public final BroadcastReceiver hasWfcReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent i) {
    	  TripFragment.this.readWfcAvailability(i);
      }
   };
   public final IntentFilter almListFilter = new IntentFilter();
   /**
    * Unlike the BCR and WFC receivers, this one and the DPC receiver below forward without any
    * viewDestroyed check in this class.
    */
   public final BroadcastReceiver almListReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent i) {
    	  TripFragment.this.onAlmListReceived(i);
      }
   };
   public final IntentFilter dpcFilter = new IntentFilter();
   public final BroadcastReceiver dpcReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent i) {
		  TripFragment.this.onPosReceived(i);
      }
   };
   public final IntentFilter logEntryFilter = new IntentFilter();
   public final BroadcastReceiver logEntryReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent i) {
         TripFragment fragment = TripFragment.this;
         // A received log entry is applied only while a view exists and hasAttachedTrip is false.
         // The CHARAC extra is cast to tCdcLogEntry, which throws ClassCastException if it holds
         // another type; a missing extra sets trip to null.
         if (!fragment.viewDestroyed && !fragment.hasAttachedTrip) {
            fragment.trip = (tCdcLogEntry)i.getSerializableExtra("schneider.android.nova.ble.CHARAC");
            // Summary first, then measurements, in the same order as the action button's click
            // handler.
            fragment.updateTripSummary();
            fragment.populateMeasurements();
         }

      }
   };
   public final IntentFilter licenseFilter = new IntentFilter();
   public final BroadcastReceiver licenseReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context c, Intent i) {
         TripFragment fragment = TripFragment.this;
         // Runs only while a view exists and the activation popup is showing. Each pending request
         // flag is checked against the module manager. If that module is now activated, a toast
         // confirms it, the popup closes, the flag is cleared and the matching assistant opens.
         if (!fragment.viewDestroyed) {
            PopupDialogHelper launcher = fragment.digitalModuleLauncher;
            if (launcher != null && launcher.isPopupShowing()) {
               // The power restoration check comes first and returns, so one broadcast opens at
               // most one assistant even if both flags are set.
               if (fragment.powerRestoreRequested && fragment.moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.POWER_RESTORATION_ASSISTANT)) {
                  Toast.makeText(fragment.getActivity(), fragment.getString(StringRes.digital_module_validated), 0).show();
                  launcher.dismissPopup();
                  fragment.powerRestoreRequested = false;
                  fragment.showPowerRestorationHelp();
                  return;
               }

               // Reached only when the first branch did not fire; the operation assistant opens
               // under the same conditions.
               if (fragment.moaRequested && fragment.moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT)) {
                  Toast.makeText(fragment.getActivity(), fragment.getString(StringRes.digital_module_validated), 0).show();
                  launcher.dismissPopup();
                  fragment.moaRequested = false;
                  fragment.openOperationAssistant();
               }
            }

         }
      }
   };
   public View rootView;
   /**
    * Starts true, so broadcasts before onCreateView are ignored. It becomes false once the view is
    * returned and true again in onDestroyView. volatile makes each write visible to any reading
    * thread.
    */
   public volatile boolean viewDestroyed = true;

   @Override
   public void readWfcAvailability(Intent i) {
      // Skips WFC results that arrive while no view exists.
      if (!this.viewDestroyed) {
         super.readWfcAvailability(i);
      }
   }

   @Override
   public void onViewChanged(HasViews v) {
      // Every field is looked up through internalFindViewById, so rootView must already be set;
      // missing ids leave the fields null.
      this.actionButton = (SEButton)v.internalFindViewById(ViewIds.button_last_trip);
      this.titleView = (SETextView)v.internalFindViewById(ViewIds.cause_trip);
      this.subtitleView = (SETextView)v.internalFindViewById(ViewIds.phase_trip);
      this.timeView = (SETextView)v.internalFindViewById(ViewIds.date_trip);
      this.durationView = (SETextView)v.internalFindViewById(ViewIds.time_difference);
      this.dateView = (SETextView)v.internalFindViewById(ViewIds.time_trip);
      this.noDataView = (SETextView)v.internalFindViewById(ViewIds.no_data_info);
      this.statusView = (ERMSVisibilityTextView)v.internalFindViewById(ViewIds.view_erms_engaged);
      this.iconView = (ImageView)v.internalFindViewById(ViewIds.trip_info_icon_trip);
      this.statusLayout = (LinearLayout)v.internalFindViewById(ViewIds.more_data_trip_layout);
      this.contentLayout = (LinearLayout)v.internalFindViewById(ViewIds.lay_my_assistants);
      View view = v.internalFindViewById(ViewIds.action_my_assistants);
      // The assistants action may be absent from the layout, so its click listener is attached
      // only when the view is found.
      if (view != null) {
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               TripFragment.this.showBottomSheet();
            }
         });
      }

      // The same local variable is reused for the action button, which also may be null.
      view = this.actionButton;
      if (view != null) {
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               TripDetailFragment fragment = TripFragment.this;
               // Setting alarmsPresent before the redraw lets the summary and measurements be
               // rebuilt with alarms included.
               fragment.alarmsPresent = true;
               fragment.updateTripSummary();
               fragment.populateMeasurements();
            }
         });
      }

      // initViews runs after every field is bound and both listeners are attached.
      this.initViews();
   }

   @Override
   public void onCreate(Bundle b) {
      // route view-change callbacks of this fragment to its own notifier while the base class is created
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
      // Registering now attaches this fragment to viewBinder, which is the current notifier at
      // this point.
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      // Each filter gets exactly one action. Actions are added before super.onCreate, and the
      // receivers are registered after it.
      this.bcrFilter.addAction("schneider.android.nova.ble.BCR_READ");
      this.hasWfcFilter.addAction("schneider.android.nova.ble.HAS_WFC_FROM_SEQ_NB_OR_LAST_TRIP");
      this.almListFilter.addAction("schneider.android.nova.ble.ALMLIST_READ");
      this.dpcFilter.addAction("schneider.android.nova.ble.DPC_READ");
      this.logEntryFilter.addAction("schneider.android.nova.ble.LOG_ENTRY_READ");
      this.licenseFilter.addAction("schneider.android.digital.license");
      // super.onCreate runs while viewBinder is still the current notifier.
      super.onCreate(b);
      // getActivity must be non-null here, so the fragment has to be attached before the receivers
      // are registered.
      LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.bcrReceiver, this.bcrFilter);
      LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.hasWfcReceiver, this.hasWfcFilter);
      LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.almListReceiver, this.almListFilter);
      LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.dpcReceiver, this.dpcFilter);
      LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.logEntryReceiver, this.logEntryFilter);
      LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.licenseReceiver, this.licenseFilter);
      // Puts back the notifier that was current before onCreate, so later registrations elsewhere
      // do not land on viewBinder.
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
   }

   @Override
   public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) {
      // A view supplied by the base class takes precedence; the trip layout is inflated only when
      // the base class returns null.
      this.rootView = super.onCreateView(i, c, b);
      if (this.rootView == null) {
         this.rootView = i.inflate(LayoutRes.fragment_trip, c, false);
      }

      this.viewDestroyed = false;
      return this.rootView;
   }

   @Override
   public void onDestroy() {
      // These calls undo the six registrations from onCreate. The receivers therefore run between
      // onDestroyView and onDestroy, which is why the handlers check viewDestroyed.
      LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.bcrReceiver);
      LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.hasWfcReceiver);
      LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.almListReceiver);
      LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.dpcReceiver);
      LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.logEntryReceiver);
      LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.licenseReceiver);
      super.onDestroy();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Every bound view is nulled, so code guarded by viewDestroyed or null checks does not touch
      // a destroyed layout.
      this.rootView = null;
      this.actionButton = null;
      this.titleView = null;
      this.subtitleView = null;
      this.timeView = null;
      this.durationView = null;
      this.dateView = null;
      this.noDataView = null;
      this.statusView = null;
      this.iconView = null;
      this.statusLayout = null;
      this.contentLayout = null;
      this.viewDestroyed = true;
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      View view;
      // Returns null before onCreateView and after onDestroyView, while rootView is null.
      if (this.rootView == null) {
         view = null;
      } else {
         view = this.rootView.findViewById(id);
      }

      return (T) view;
   }

   @Override
   public void onDtSourceReceived(Context c, Intent i) {
      // Drops BCR results that arrive while no view exists.
      if (!this.viewDestroyed) {
         super.onDtSourceReceived(c, i);
      }
   }

   @Override
   public void onViewCreated(View view, Bundle b) {
      super.onViewCreated(view, b);
      // Fires onViewChanged only after super has run and rootView is set.
      this.viewBinder.notifyViewChanged(this);
   }
}
