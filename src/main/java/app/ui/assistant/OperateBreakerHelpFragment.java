/*
 * Binds the breaker-operation help layout onto fields inherited from BreakerOperateFragment and
 * feeds it with local broadcasts from the Bluetooth layer. onCreate fills three intent filters and
 * registers the notifier listener and three receivers, which stay registered until onDestroy;
 * onViewChanged assigns the views and calls initialize. viewDestroyed starts true, turns false in
 * onCreateView and true again in onDestroyView. Every receiver checks it, so broadcasts arriving
 * without a view are dropped. The session receiver completes a password-protected action: on
 * success it closes the password dialog and applies the close, lock or unlock chosen by the flags.
 */
package app.ui.assistant;

import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SEButton;
import com.welvibex.materialui.widget.SETextView;

import app.activities.BluetoothActivity;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OperateBreakerHelpFragment extends BreakerOperateFragment implements
    HasViews, OnViewChangedListener {

  public View rootView;

  @Override
  public void onViewChanged(HasViews viewFinder) {
 //Health status
    statusText = (SETextView) viewFinder.internalFindViewById(ViewIds.value_spring_state);
    openText = (SETextView) viewFinder.internalFindViewById(ViewIds.value_position);
    autoText = (SETextView) viewFinder.internalFindViewById(ViewIds.value_mode);
    remText = (SETextView) viewFinder.internalFindViewById(ViewIds.value_control);
    noText = (SETextView) viewFinder.internalFindViewById(ViewIds.value_trip);
    titleText = (SETextView)viewFinder.internalFindViewById(ViewIds.title_action);
    introText = (SETextView)viewFinder.internalFindViewById(ViewIds.detail_action);
    breakerImage = (ImageView)viewFinder.internalFindViewById(ViewIds.help_img);
    //Layout
    statusContainer = viewFinder.internalFindViewById(ViewIds.view_help_cv);
    operateLayout = viewFinder.internalFindViewById(ViewIds.question);
    smartphoneBtn= (SEButton) viewFinder.internalFindViewById(ViewIds.button_yes);
    mechanicalBtn= (SEButton) viewFinder.internalFindViewById(ViewIds.button_no);
    modeLayout = viewFinder.internalFindViewById(ViewIds.auto_layout);
    autoButton= (SEButton) viewFinder.internalFindViewById(ViewIds.button_yes_auto);
    closeButton= (SEButton) viewFinder.internalFindViewById(ViewIds.button_no_auto);
    controlLayout = viewFinder.internalFindViewById(ViewIds.local_layout);
    lockButton= (SEButton) viewFinder.internalFindViewById(ViewIds.button_yes_local);
    manualButton= (SEButton) viewFinder.internalFindViewById(ViewIds.button_no_local);
    visibilityText = (ERMSVisibilityTextView)viewFinder.internalFindViewById(ViewIds.view_erms_engaged);
    // initialize runs after all lookups, so it sees the fields of the current view.
    initialize();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewBinder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The actions must be added before the registerReceiver calls below, because a filter without
    // actions matches no broadcast.
    ensReadFilter.addAction("schneider.android.nova.ble.ENS_READ");
    dpcReadFilter.addAction("schneider.android.nova.ble.DPC_READ");
    sessionFilter.addAction("schneider.android.nova.ble.PROTECTED_OPEN_SESSION_ACTION");
    super.onCreate(savedInstanceState);
    // Receivers live on the activity's local broadcast manager for the whole fragment lifetime,
    // not just while a view exists; viewDestroyed covers the time without a view.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(ensReadReceiver, ensReadFilter);
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dpcReadReceiver, dpcReadFilter);

    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(sessionReceiver, sessionFilter);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
        rootView = inflater.inflate(LayoutRes.fragment_help_operate_breaker_ble, container, false);

    }


    // Reset here, once the root exists, so the receivers start forwarding broadcasts for this
    // view.
    viewDestroyed = false;
    return rootView;
  }

  @Override
  public void onDestroy() {

    // Unregisters the same three receivers that onCreate registered.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(ensReadReceiver);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dpcReadReceiver);
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(sessionReceiver);
    super.onDestroy();


  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    statusText = null;
    openText = null;
    autoText = null;
    remText = null;
    noText = null;
    titleText = null;
    introText = null;
    breakerImage = null;
    statusContainer = null;
    operateLayout = null;
    smartphoneBtn= null;
    mechanicalBtn= null;
    modeLayout = null;
    autoButton= null;
    closeButton= null;
    controlLayout = null;
    lockButton= null;
    manualButton= null;
    visibilityText = null;
    // Set last, after all fields are cleared, so later broadcasts are ignored instead of reaching
    // nulled views.
    viewDestroyed = true;
  }

  public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
  public final IntentFilter ensReadFilter = new IntentFilter();

  @Override
  public <T extends View> T internalFindViewById(int viewId) {
    return rootView == null? null : (T)rootView.findViewById(viewId);
  }

  public final BroadcastReceiver ensReadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onStateReceived(context, intent);
    }
  };

  public final IntentFilter dpcReadFilter = new IntentFilter();

  public final BroadcastReceiver dpcReadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onBreakerReceived(context, intent);
    }
  };
    public final IntentFilter sessionFilter = new IntentFilter();

    public final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handled only while a view exists and a password request is outstanding. When
            // passwordDialog is null the pending flag is cleared at once, but this broadcast is
            // still processed.
            if(!viewDestroyed  && passwordPending){

                if(passwordDialog==null)
                    passwordPending =false;
                // The result defaults to -1 when the extra is absent. That value is not
                // GATT_SUCCESS (0), so it falls to the error branch.
                int sessionResult = intent.getIntExtra("schneider.android.nova.ble.PROTECTED_SESSION_RESULT",-1);
                if(sessionResult == BluetoothGatt.GATT_SUCCESS){

                    if(passwordDialog !=null){
                        passwordDialog.setLoading(false);
                        passwordDialog.dismissPopup();
                    }
                    passwordPending =false;

                    // The flags are checked in the order close, remote, open, so only the first
                    // one set is acted on. For close, the open-close screen opens only if the
                    // position read from the breaker still equals breakerMode; otherwise the user
                    // is told the state changed.
                    if(closeFlag) {
                        if (getActivity() != null){
                            if(breakerPos!=null && breakerMode == breakerPos.getStVal()) {
                                ((BluetoothActivity) getActivity()).showOpenClose(1, "");
                            }
                            else
                                stateHelper.showOkDialog(getString(StringRes.health_status_alert), getString(StringRes.breaker_state_changed));
                        }

                    }
                    else if(remoteFlag){

                        // remoteFlag locks the control unit and openFlag unlocks it; both do
                        // nothing when no control or control unit is present.
                        if(control!=null&&control.getControlUnit()!=null)
                            control.getControlUnit().setLocked(true);
                    }
                    else if(openFlag){
                        if(control!=null&&control.getControlUnit()!=null)
                            control.getControlUnit().setUnlocked(true);
                    }
                }
                else{
                    // On failure the dialog stays open, stops loading and shows a connection
                    // error. passwordPending stays set when the dialog exists, so a later result
                    // can still be handled.
                    if (passwordDialog != null) {

                        passwordDialog.setLoading(false);
                        passwordDialog.setErrorMessage(getString(StringRes.popup_connection_error));
                    }
                }
            }
        }
    };
     /**
      * volatile makes the lifecycle's writes visible to any thread that reads the flag.
      */
     public volatile  boolean viewDestroyed =true;

  @Override
  public void onBreakerReceived(Context context, Intent intent) {
        // Reads arriving while no view exists are dropped, so the inherited handler runs only
        // while the view is alive.
        if(!viewDestroyed)
            super.onBreakerReceived(context,intent);
    }

    @Override
    public void onStateReceived(Context context, Intent intent) {
        if(!viewDestroyed)
            super.onStateReceived(context,intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewBinder.notifyViewChanged(this);
  }
}
