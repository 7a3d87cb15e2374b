/*
 * Drives a breaker status screen from local broadcasts and user input. onCreate fills seven intent
 * filters and registers their receivers with LocalBroadcastManager. onCreateView sets rootView and
 * clears viewDestroyed, and onViewCreated fires the injector, whose onViewChanged looks up the
 * widgets, attaches click and touch handlers and creates a fresh BreakerControlHelper. Six of the
 * seven receivers check viewDestroyed, either directly or through the overridden handlers, so
 * those broadcasts are dropped while no view exists. onDestroyView nulls the widget fields and
 * sets viewDestroyed again, and onDestroy unregisters all seven receivers.
 */
package app.ui.fragments;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Implements HasViews so the injector can look up widgets through internalFindViewById, and
 * OnViewChangedListener so it is told when to bind them.
 */
public final class TripUnitFragment extends app.ui.fragments.BreakerStatusFragment implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. onCreate registers this fragment on it, and onViewCreated fires it,
     * which is the only path to onViewChanged in this class.
     */
    public final OnViewChangedNotifier injector;

    // true while no view is attached; the receivers ignore broadcasts then
    public volatile boolean viewDestroyed;

    /**
     * Set by onCreateView and cleared by onDestroyView. internalFindViewById resolves every lookup
     * against it, so a null here makes every lookup return null.
     */
    public android.view.View rootView;

    public final android.content.IntentFilter almListFilter;

    /**
     * Unlike the other receivers, this one applies no viewDestroyed test of its own, and
     * onAlarmListReceived is not overridden here. It runs whether or not a view exists.
     */
    public final android.content.BroadcastReceiver almListReceiver;

    public final android.content.IntentFilter bcrReadFilter;

    public final android.content.BroadcastReceiver bcrReadReceiver;

    public final android.content.IntentFilter dpcReadFilter;

    public final android.content.BroadcastReceiver dpcReadReceiver;

    public final android.content.IntentFilter ensReadFilter;

    public final android.content.BroadcastReceiver ensReadReceiver;

    public final android.content.IntentFilter protectedSessionFilter;

    /**
     * Completes a password-protected session started through breakerOperator, then resumes
     * whichever mode, control or open/close change was waiting on it.
     */
    public final android.content.BroadcastReceiver protectedSessionReceiver;

    public final android.content.IntentFilter licenseFilter;

    /**
     * Reacts to a digital-module activation while the purchase popup opened by the open or close
     * button is still showing.
     */
    public final android.content.BroadcastReceiver licenseReceiver;

    public final android.content.IntentFilter spsReadFilter;

    public final android.content.BroadcastReceiver spsReadReceiver;

    /**
     * Filters start empty here. Their actions are added in onCreate, just before the receivers are
     * registered.
     */
    public TripUnitFragment() {
        super();
        this.injector = new OnViewChangedNotifier();
        this.almListFilter = new android.content.IntentFilter();
        this.almListReceiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(final android.content.Context context, final android.content.Intent intent) {
                onAlarmListReceived(intent);
            }
        };
        this.bcrReadFilter = new android.content.IntentFilter();
        this.bcrReadReceiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(final android.content.Context context, final android.content.Intent intent) {
                // visible is set by onViewChanged and cleared below once a matching record is
                // stored. After each view binding, only the first matching BCR record updates
                // infoText, and later ones are ignored until the next onViewChanged.
                if (!TripUnitFragment.this.viewDestroyed && TripUnitFragment.this.visible) {
                    final com.welvibex.pdm.cdc.tCdcBcr newBcr = (com.welvibex.pdm.cdc.tCdcBcr)intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
                    // Records with a null source are dropped. The rest must also pass
                    // CdcSourceFilters.matchesLphdDTSource before they replace bcr.
                    if (newBcr.getSrc() != null) {
                        if (com.welvibex.ui.utils.CdcSourceFilters.matchesLphdDTSource(newBcr)) {
                            TripUnitFragment.this.bcr = newBcr;
                            TripUnitFragment.this.visible = false;
                            // When isOverOneYear is true for the new record, the warning icon is
                            // shown on infoText. Otherwise any icon is cleared, so a newer record
                            // can remove a warning set by an earlier one.
                            boolean showIcon = com.welvibex.lanrotec.ui.utils.helper.BreakerControlHelper.isOverOneYear(newBcr);
                            if (showIcon) {
                                com.welvibex.lanrotec.ui.utils.helper.BreakerControlHelper.showWarnIcon(TripUnitFragment.this.infoText);
                            }
                            else {
                                com.welvibex.lanrotec.ui.utils.helper.BreakerControlHelper.clearIcon(TripUnitFragment.this.infoText);
                            }
                        }
                    }
                }
            }
        };
        this.dpcReadFilter = new android.content.IntentFilter();
        this.dpcReadReceiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(final android.content.Context context, final android.content.Intent intent) {
                // Goes through the overridden onBreakerReceived below, which applies the
                // viewDestroyed gate before the superclass handler runs.
                onBreakerReceived(context, intent);
            }
        };
        this.ensReadFilter = new android.content.IntentFilter();
        this.ensReadReceiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(final android.content.Context context, final android.content.Intent intent) {
                onEnsReceived(context, intent);
            }
        };
        this.protectedSessionFilter = new android.content.IntentFilter();
        this.protectedSessionReceiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(final android.content.Context context, final android.content.Intent intent) {
                // Acts only while a password request is pending on breakerOperator. Result
                // broadcasts at any other time are ignored.
                if (!TripUnitFragment.this.viewDestroyed) {
                    if (TripUnitFragment.this.breakerOperator.passwordPending) {
                        // With no dialog left to update, the pending flag is dropped and this
                        // result is discarded without resuming any change.
                        if (TripUnitFragment.this.breakerOperator.passwordDialog == null) {
                            TripUnitFragment.this.breakerOperator.passwordPending = false;
                            return;
                        }
                        // A missing extra reads as -1 and so takes the failure branch. Only 0
                        // counts as success.
                        final int result = intent.getIntExtra("schneider.android.nova.ble.PROTECTED_SESSION_RESULT", -1);
                        if (result == 0) {
                            TripUnitFragment.this.breakerOperator.passwordDialog.setLoading(false);
                            TripUnitFragment.this.breakerOperator.passwordDialog.dismissPopup();
                            TripUnitFragment.this.breakerOperator.passwordPending = false;
                            // Only one pending change is resumed, tested in this order: the
                            // automatic open/close change, then the manual/auto mode change, then
                            // the local/remote control change.
                            if (TripUnitFragment.this.autoChangePending) {
                                // If breakerPos exists, already equals pendingOpState, and the
                                // host is a BluetoothActivity, that activity shows its open/close
                                // view. In every other case an OK alert with an upper-cased title
                                // reports that the breaker state changed.
                                if (TripUnitFragment.this.breakerPos != null && TripUnitFragment.this.pendingOpState == TripUnitFragment.this.breakerPos.getStVal() && TripUnitFragment.this.getActivity() instanceof app.activities.BluetoothActivity) {
                                    ((app.activities.BluetoothActivity)TripUnitFragment.this.getActivity()).showOpenClose(1, "");
                                }
                                else {
                                    TripUnitFragment.this.breakerOperator.showOkDialog(TripUnitFragment.this.getString(app.res.StringRes.health_status_alert).toUpperCase(), TripUnitFragment.this.getString(app.res.StringRes.breaker_state_changed));
                                }
                            }
                            else if (TripUnitFragment.this.manualChangePending) {
                                // The prompt follows the toggle's current state. Checked shows
                                // change_mode_auto with the first flag false, and unchecked shows
                                // change_mode_manual with it true. The second flag is true for
                                // both mode prompts.
                                if (TripUnitFragment.this.autoToggle.isChecked()) {
                                    TripUnitFragment.this.breakerOperator.showConfirmDialog(TripUnitFragment.this.getString(app.res.StringRes.change_mode), TripUnitFragment.this.getString(app.res.StringRes.change_mode_auto), false, true);
                                }
                                else {
                                    TripUnitFragment.this.breakerOperator.showConfirmDialog(TripUnitFragment.this.getString(app.res.StringRes.change_mode), TripUnitFragment.this.getString(app.res.StringRes.change_mode_manual), true, true);
                                }
                            }
                            else if (TripUnitFragment.this.remoteChangePending) {
                                // Mirrors the mode case for control. Checked gives
                                // change_control_remote with flags true and false, unchecked gives
                                // change_control_local with false and false.
                                if (TripUnitFragment.this.localToggle.isChecked()) {
                                    TripUnitFragment.this.breakerOperator.showConfirmDialog(TripUnitFragment.this.getString(app.res.StringRes.change_control), TripUnitFragment.this.getString(app.res.StringRes.change_control_remote), true, false);
                                }
                                else {
                                    TripUnitFragment.this.breakerOperator.showConfirmDialog(TripUnitFragment.this.getString(app.res.StringRes.change_control), TripUnitFragment.this.getString(app.res.StringRes.change_control_local), false, false);
                                }
                            }
                        }
                        else {
                            // On failure the dialog is not dismissed. It stops loading and shows a
                            // connection error, and passwordPending stays true so the next result
                            // broadcast is still handled.
                            TripUnitFragment.this.breakerOperator.passwordDialog.setLoading(false);
                            TripUnitFragment.this.breakerOperator.passwordPending = true;
                            TripUnitFragment.this.breakerOperator.passwordDialog.setErrorMessage(TripUnitFragment.this.getString(app.res.StringRes.popup_connection_error));
                        }
                    }
                }
            }
        };
        this.licenseFilter = new android.content.IntentFilter();
        this.licenseReceiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(final android.content.Context context, final android.content.Intent intent) {
                if (!TripUnitFragment.this.viewDestroyed) {
                    // All three conditions are required: the purchase popup exists, it is on
                    // screen, and the module is now activated. A license broadcast at any other
                    // time does nothing.
                    if ((TripUnitFragment.this.breakerOperator.getDetailView() != null) && (TripUnitFragment.this.breakerOperator.getDetailView().isPopupShowing()) && (TripUnitFragment.this.breakerOperator.getModuleManager().isActivated(com.welvibex.ui.utils.DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT))) {
                        android.widget.Toast.makeText(TripUnitFragment.this.getActivity(), TripUnitFragment.this.getString(app.res.StringRes.digital_module_validated), android.widget.Toast.LENGTH_SHORT).show();
                        TripUnitFragment.this.breakerOperator.getDetailView().dismissPopup();
                        // Replays the button press that opened the popup: the close handler stores
                        // 1 and the open handler stores 2 in lastOpState. Any other value only
                        // dismisses the popup and shows the toast.
                        if (TripUnitFragment.this.lastOpState == 1) {
                            TripUnitFragment.this.updateClosedState();
                        }
                        else {
                            if (TripUnitFragment.this.lastOpState == 2) {
                                TripUnitFragment.this.updateOpenState();
                            }
                        }
                    }
                }
            }
        };
        this.spsReadFilter = new android.content.IntentFilter();
        this.spsReadReceiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(final android.content.Context context, final android.content.Intent intent) {
                // Goes through the overridden onPowerSupplyReceived, so power-supply reads share
                // the viewDestroyed gate.
                onPowerSupplyReceived(context, intent);
            }
        };
        // The fragment starts with no view, so the receivers must stay inert until onCreateView clears this
        // flag.
        this.viewDestroyed = true;
    }

    @Override
    public void onViewChanged(final HasViews viewFinder) {
        // Each lookup goes through internalFindViewById, so a field ends up null when rootView is
        // null or the id is absent from the layout. The listener blocks below check for that
        // before attaching handlers.
        this.breakerIcon = viewFinder.<com.welvibex.materialui.widget.SEImageView>internalFindViewById(app.res.ViewIds.breakerStateImage);
        this.stateText = viewFinder.<com.welvibex.materialui.widget.SETextView>internalFindViewById(app.res.ViewIds.breakerStateText);
        this.chargeIcon = viewFinder.<android.widget.ImageView>internalFindViewById(app.res.ViewIds.spring_state_icon);
        this.chargeWarning = viewFinder.<android.view.View>internalFindViewById(app.res.ViewIds.view_state_icon);
        this.readyText = viewFinder.<android.widget.TextView>internalFindViewById(app.res.ViewIds.ready_to_close_text);
        this.tripButton = viewFinder.<com.welvibex.materialui.widget.SEButton>internalFindViewById(app.res.ViewIds.breakerStateOrigin);
        this.closeButton = viewFinder.<com.welvibex.materialui.widget.SEButton>internalFindViewById(app.res.ViewIds.switch_push_off);
        this.openButton = viewFinder.<com.welvibex.materialui.widget.SEButton>internalFindViewById(app.res.ViewIds.switch_push_on);
        this.autoToggle = viewFinder.<android.widget.ToggleButton>internalFindViewById(app.res.ViewIds.switch_manu_auto);
        this.localToggle = viewFinder.<android.widget.ToggleButton>internalFindViewById(app.res.ViewIds.switch_rem_loc);
        this.autoLabel = viewFinder.<android.widget.TextView>internalFindViewById(app.res.ViewIds.txt_manual);
        this.opModeLabel = viewFinder.<android.widget.TextView>internalFindViewById(app.res.ViewIds.txt_auto);
        this.localLabel = viewFinder.<android.widget.TextView>internalFindViewById(app.res.ViewIds.txt_remote);
        this.accessModeLabel = viewFinder.<android.widget.TextView>internalFindViewById(app.res.ViewIds.txt_local);
        this.infoText = viewFinder.<com.welvibex.materialui.widget.SETextView>internalFindViewById(app.res.ViewIds.tv_configurations);
        this.voltageText = viewFinder.<com.welvibex.lanrotec.ui.views.PerishableTextView>internalFindViewById(app.res.ViewIds.auxpowersupply);
        // Needed only to attach a click handler, so it is kept local instead of in a field and is
        // not nulled in onDestroyView.
        final android.view.View configurationView = viewFinder.<android.view.View>internalFindViewById(app.res.ViewIds.lay_configurations);
        if (this.tripButton != null) {
            this.tripButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(final android.view.View view) {
                    TripUnitFragment.this.goToTripDetails();
                }
            });
        }
        if (configurationView != null) {
            configurationView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(final android.view.View view) {
                    TripUnitFragment.this.goToConfiguration();
                }
            });
        }
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(final android.view.View view) {
                    // With the module activated, the close request is applied at once. Otherwise
                    // lastOpState records it as 1 and the purchase popup is shown, and
                    // licenseReceiver replays it if activation succeeds while the popup is still
                    // up.
                    if (TripUnitFragment.this.breakerOperator.getModuleManager().isActivated(com.welvibex.ui.utils.DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT)) {
                        TripUnitFragment.this.updateClosedState();
                    }
                    else {
                        TripUnitFragment.this.lastOpState = 1;
                        if (TripUnitFragment.this.breakerOperator.getDetailView() == null) {
                            // The popup is created once per helper and kept on breakerOperator, so
                            // later presses reuse it. A new helper from a later onViewChanged
                            // starts without one.
                            TripUnitFragment.this.breakerOperator.setDetailView(new com.welvibex.lanrotec.ui.views.PurchasePopup(TripUnitFragment.this.getActivity(), TripUnitFragment.this.getView(), com.welvibex.ui.utils.DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT));
                        }
                        TripUnitFragment.this.breakerOperator.getDetailView().showPopup();
                    }
                }
            });
        }
        if (this.openButton != null) {
            this.openButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(final android.view.View view) {
                    if (TripUnitFragment.this.breakerOperator.getModuleManager().isActivated(com.welvibex.ui.utils.DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT)) {
                        TripUnitFragment.this.updateOpenState();
                    }
                    else {
                        // Same flow as the close handler, but it records 2, which licenseReceiver
                        // maps to updateOpenState.
                        TripUnitFragment.this.lastOpState = 2;
                        if (TripUnitFragment.this.breakerOperator.getDetailView() == null) {
                            TripUnitFragment.this.breakerOperator.setDetailView(new com.welvibex.lanrotec.ui.views.PurchasePopup(TripUnitFragment.this.getActivity(), TripUnitFragment.this.getView(), com.welvibex.ui.utils.DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT));
                        }
                        TripUnitFragment.this.breakerOperator.getDetailView().showPopup();
                    }
                }
            });
        }
        if (this.autoToggle != null) {
            this.autoToggle.setOnTouchListener(new android.view.View.OnTouchListener() {
                @Override
                public boolean onTouch(final android.view.View view, final android.view.MotionEvent event) {
                    // Returning true consumes every touch event, so the toggle's own checked-state
                    // change never runs. changeToManual is called for each delivered event, not
                    // only on release.
                    TripUnitFragment.this.changeToManual();
                    return true;
                }
            });
        }
        if (this.localToggle != null) {
            this.localToggle.setOnTouchListener(new android.view.View.OnTouchListener() {
                @Override
                public boolean onTouch(final android.view.View view, final android.view.MotionEvent event) {
                    // Same consumption rule as autoToggle, routing each touch event to
                    // changeRemoteSetting.
                    TripUnitFragment.this.changeRemoteSetting();
                    return true;
                }
            });
        }
        if (this.getActivity() != null) {
            // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT. The call is skipped when the fragment
            // has no activity.
            this.getActivity().setRequestedOrientation(1);
        }
        // A new helper is created on every binding, so password state and the popup from an
        // earlier view are not carried over. visible is then reset, so bcrReadReceiver accepts one
        // more matching record.
        this.breakerOperator = new com.welvibex.lanrotec.ui.utils.helper.BreakerControlHelper(this.getActivity());
        this.visible = true;
    }

    @Override
    public void onCreate(final android.os.Bundle savedInstanceState) {
        // The value returned here is passed back to OnViewChangedNotifier.replaceNotifier at the end, which limits the change to
        // this method.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        // Registers with the notifier just installed, which is this.injector, not with whichever
        // notifier was current before this method.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Actions are added here and not in the constructor, and each filter gets exactly one
        // action. The receivers below are bound to these filters one to one.
        this.almListFilter.addAction("schneider.android.nova.ble.ALMLIST_READ");
        this.bcrReadFilter.addAction("schneider.android.nova.ble.BCR_READ");
        this.dpcReadFilter.addAction("schneider.android.nova.ble.DPC_READ");
        this.ensReadFilter.addAction("schneider.android.nova.ble.ENS_READ");
        this.protectedSessionFilter.addAction("schneider.android.nova.ble.PROTECTED_OPEN_SESSION_ACTION");
        this.licenseFilter.addAction("schneider.android.digital.license");
        this.spsReadFilter.addAction("schneider.android.nova.ble.SPS_READ");
        super.onCreate(savedInstanceState);
        // Receivers are registered after super.onCreate and stay registered until onDestroy. Every receiver
        // added here needs a matching unregister in onDestroy.
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.almListReceiver, this.almListFilter);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.bcrReadReceiver, this.bcrReadFilter);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.dpcReadReceiver, this.dpcReadFilter);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.ensReadReceiver, this.ensReadFilter);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.protectedSessionReceiver, this.protectedSessionFilter);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.licenseReceiver, this.licenseFilter);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.spsReadReceiver, this.spsReadFilter);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View onCreateView(final android.view.LayoutInflater inflater, final android.view.ViewGroup container, final android.os.Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence. fragment_tripunit is inflated only
        // as a fallback, with attachToRoot false because the fragment manager adds the view to
        // container itself.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(app.res.LayoutRes.fragment_tripunit, container, false);
        }
        // Cleared only after rootView is set, so receivers never act while internalFindViewById would still return
        // null for every id.
        this.viewDestroyed = false;
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView makes internalFindViewById return null from here on. The widget fields
        // are nulled so this fragment does not keep the old hierarchy reachable.
        this.rootView = null;
        this.breakerIcon = null;
        this.stateText = null;
        this.chargeIcon = null;
        this.chargeWarning = null;
        this.readyText = null;
        this.tripButton = null;
        this.closeButton = null;
        this.openButton = null;
        this.autoToggle = null;
        this.localToggle = null;
        this.autoLabel = null;
        this.opModeLabel = null;
        this.localLabel = null;
        this.accessModeLabel = null;
        this.infoText = null;
        this.voltageText = null;
        // Set last, so receivers that fire after this see no view and skip their work until
        // onCreateView clears it.
        this.viewDestroyed = true;
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(final int id) {
        // The cast is unchecked: the type comes from the caller's type argument, and a mismatch
        // surfaces as a ClassCastException at the assignment in onViewChanged.
        return (T)(this.rootView == null ? null : this.rootView.findViewById(id));
    }

    @Override
    public void onBreakerReceived(final android.content.Context context, final android.content.Intent intent) {
        // Drops breaker broadcasts that arrive before the first view exists or between
        // onDestroyView and the next onCreateView.
        if (!this.viewDestroyed) {
            super.onBreakerReceived(context, intent);
        }
    }

    @Override
    public void onEnsReceived(final android.content.Context context, final android.content.Intent intent) {
        // Same gate as onBreakerReceived, applied to ENS reads.
        if (!this.viewDestroyed) {
            super.onEnsReceived(context, intent);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters every receiver registered in onCreate before the superclass tears down.
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.almListReceiver);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.bcrReadReceiver);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.dpcReadReceiver);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.ensReadReceiver);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.protectedSessionReceiver);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.licenseReceiver);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.spsReadReceiver);
        super.onDestroy();
    }

    @Override
    public void onPowerSupplyReceived(final android.content.Context context, final android.content.Intent intent) {
        // Same viewDestroyed gate as the breaker and ENS handlers, so the superclass only updates
        // voltageText and related views while they exist.
        if (!this.viewDestroyed) {
            super.onPowerSupplyReceived(context, intent);
        }
    }

    @Override
    public void onViewCreated(final android.view.View view, final android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass has set up the view, so lookups through internalFindViewById can find the
        // inflated views.
        this.injector.notifyViewChanged(this);
    }
}
