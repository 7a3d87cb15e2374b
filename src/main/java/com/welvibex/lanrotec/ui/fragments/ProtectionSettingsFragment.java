/*
 * Shows a circuit breaker's protection settings as header views, each followed by its protection
 * group views. It also drives editing, engaging and disengaging ERMS, and writing settings back to
 * the device. Device data arrives through four local broadcast receivers, which are registered in
 * onCreateView and removed in onDestroyView. Each update feeds the group views and the
 * SettingGroupTracker and then calls refreshUiState, which recomputes buttons, header states and
 * the cancel/apply bar from the static ProtectionTransactions session. On activities that are not
 * a ProtectionHost, a PIN popup first opens a protected session, and its result comes back through
 * ProtectedSessionReceiver. The "openSettingScreen" preference chooses the mode: mode 1 records
 * history from the cache, mode 2 loads a saved setting by name, and mode 3 shows a history entry's
 * date.
 */
package com.welvibex.lanrotec.ui.fragments;

import app.storage.HistoryRecord;
import app.storage.SettingsDatabase;
import app.activities.BluetoothActivity;
import app.ui.fragments.BackHandlingFragment;
import app.ui.fragments.DismissDialogListener;
import app.ble.listeners.ActionCallback;
import app.ble.listeners.ConnectionProvider;
import analytics.AnalyticsManager;
import analytics.AnalyticsTracker;
import app.breaker.data.refs.BreakerDataRefs;
import app.status.StatusListener;
import app.status.StatusSource;
import app.cdc.service.CdcEventListener;
import app.cdc.service.PdmCdcService;
import shared.common.res.R;
import app.bootstrap.BasicProtocolInitializer;
import app.bootstrap.StackManager;
import app.ui.dialog.DangerAlertDialog;
import org.androidannotations.api.UiThreadExecutor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bean.DeviceType;
import com.welvibex.communication.bluetoothle.communication.CommunicationLayer;
import com.welvibex.communication.bluetoothle.communication.protocol.PhoneProtocolConstants;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.activities.HomeActivity;
import com.welvibex.lanrotec.ui.activities.MySettingsActivity;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.lanrotec.ui.utils.PinInputPopup;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.utils.helper.ExpiringCache;
import com.welvibex.lanrotec.ui.views.ProtectionsSettingsHeaderView;
import com.welvibex.lanrotec.ui.views.PurchasePopup;
import com.welvibex.lanrotec.ui.views.StickyScrollView;
import com.welvibex.lanrotec.ui.views.protectiongroups.BaseProtectionGroupView;
import com.welvibex.lanrotec.ui.views.protectiongroups.TabbedProtectionGroupView;
import com.welvibex.materialui.widget.SEFlatButton;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.partner.pdm2json.alarms.Alarm2Json;
import com.welvibex.partner.pdm2json.helper.CdcJsonHelper;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.pdmbus.PdmCommandType;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.MailHelper;
import com.welvibex.ui.utils.ProtectionReportBuilder;
import com.welvibex.ui.utils.TripUnitDetector;
import com.welvibex.ui.utils.ValueFormatter;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;
import com.welvibex.ui.utils.dialog.ProgressDialogFragment;
import com.welvibex.ui.utils.dialog.ProtectionSavePopup;
import com.welvibex.ui.utils.protectiontransactions.CommandSender;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;
import com.welvibex.ui.utils.protectiontransactions.SettingGroupTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProtectionSettingsFragment extends BackHandlingFragment
        implements CommandSender, ActionCallback, CdcEventListener, ProtectionTransactions.TransactionCallback, StickyScrollView.StickyViewChangeListener, SettingGroupTracker.SettingGroupListener, View.OnClickListener, StatusListener {

    /**
     * Created with the fragment and used to repost pollTask; onDestroy removes all of its
     * callbacks, which is the only thing that stops polling.
     */
    public final Handler handler = new Handler();
    public final EngageClickListener engageClickListener = new EngageClickListener();
    /**
     * Registered in onCreateView for the SPS, ENG, ASG and SGCB read actions; it feeds every
     * incoming value to the group views and the tracker.
     */
    public final CharacteristicReceiver characteristicReceiver = new CharacteristicReceiver();
    public final ProtectedSessionReceiver sessionReceiver = new ProtectedSessionReceiver();
    /**
     * Diagnostics source of the BluetoothActivity's communication layer; the fragment registers
     * itself as its listener in onViewCreated, and notifyFallbackManager removes it.
     */
    public StatusSource fallbackManager;
    public ProgressDialogFragment progressDialog;
    public EditModeListener editModeListener;
    public HeaderSelectionListener settingSelectedListener;
    public LinearLayout lastModifiedLayout;
    public RelativeLayout ermsLayout;
    /**
     * Read from the "key_ul489" argument. Together with a ProtectionHost activity, it replaces the
     * Apply flow with the Submit flow, and it blocks edits once submission has been checked.
     */
    public boolean ul489Mode;
    public String settingName;
    public CommunicationLayer bleConnection = null;
    public ConnectionProvider deviceHost;
    public DangerAlertDialog confirmDialog;
    public PinInputPopup passwordDialog;
    public ProgressBar progressBar;
    /**
     * Base64 text of the last bytes received through onDataReceived; the same text is stored in
     * preferences under the communication layer's version key.
     */
    public String encodedValue = "";
    public ProtectionSavePopup writeValuesDialog;
    public SEFlatButton writeToDeviceButton;
    /**
     * Most recent breaker-position DPC seen by deviceReadReceiver; WriteValuesCallback.onSave
     * reads its origin category before a save starts.
     */
    public tCdcDpc lastDpc;
    public final BroadcastReceiver deviceReadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles DPC_READ broadcasts. Only DPCs with a source that passes the
            // breaker-position filter are kept. While the write dialog is saving, the first DPC
            // with origin category 8 interrupts the save, unless the category was already 8 when
            // saving began (deviceOriginFlag). The interruption clears the downstream user,
            // restarts the BLE layer and tells the dialog. deviceOriginPending keeps the
            // interruption to one per save and is cleared once no save is running.
            tCdcDpc dpc = (tCdcDpc) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
            if (dpc.getSrc() != null && CdcSourceFilters.isBreakerPosition(dpc)) {
                lastDpc = dpc;
                if (writeValuesDialog != null && writeValuesDialog.isSaving()) {
                    if (dpc.getOrigin().getOrCat() == 8 && !deviceOriginPending && !deviceOriginFlag) {
                        deviceOriginPending = true;
                        StackManager.getUserManagement().setDownstream(null);
                        if (bleConnection != null) {
                            bleConnection.restart();
                        }
                        writeValuesDialog.onSaveInterrupted();
                    }
                } else {
                    deviceOriginPending = false;
                }
            }
        }
    };
    public RelativeLayout showDetailLayout;
    public View layoutCancelOrApply;
    public RelativeLayout applyButtonLayout;
    public Button submitButton;
    public Button applyButton;
    public Button cancelButton;
    public SEFlatButton scanAgainButton;
    public tCdcDpl physicalDevice;
    /**
     * Records which action the PIN popup is for; showPasswordDialog sets it, and
     * ProtectedSessionReceiver reads it when the session result arrives.
     */
    public PasswordRequestReason passwordReason = PasswordRequestReason.EDIT_SETTINGS;
    /**
     * Set by updateEngageButton from status callbacks; canDisengage is true only when engaged is
     * true and the reported disengage count is above zero.
     */
    public boolean engaged = false;
    public boolean canDisengage = false;
    public CardView settingCardView;
    public LinearLayout mainLayout;
    public boolean ermsSupported = false;
    public DigitalModuleManager digitalModuleManager;
    public AppState deviceInfo;
    /**
     * Set when a DPC interrupts a save, so that further DPCs during the same save do nothing;
     * reset by deviceReadReceiver once no save is running.
     */
    public boolean deviceOriginPending;
    /**
     * Set by onSave to true when the last DPC already had origin category 8, so an unchanged
     * origin does not count as an interruption.
     */
    public boolean deviceOriginFlag;
    public ProtectionReportBuilder shareHelper;
    public ViewGroup settingsContainer;
    public SEFlatButton engageButton;
    public ProtectionsSettingsHeaderView standardHeader;
    public ProtectionsSettingsHeaderView optionalHeader;
    public tCdcTime lastChangeTime;
    // protection group views of the main layout
    public Set<BaseProtectionGroupView> protectionGroups;
    // list of the headerviews for Std & Opt of Settings
    public Set<ProtectionsSettingsHeaderView> headerViews;
    /**
     * Maps each header to the visible group views that follow it in mainLayout up to the next
     * header; rebuildGroupLists replaces this map on every call.
     */
    public Map<ProtectionsSettingsHeaderView, List<BaseProtectionGroupView>> headerToGroups;
    /**
     * Becomes true only once a settings source was obtained in onViewCreated; pollTask reschedules
     * itself only while this flag is set and sessionHelper exists.
     */
    public boolean pollingActive = false;
    public SharedPreferences preferences;
    public ProtectionsSettingsHeaderView selectedHeader;
    public final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Re-registers the settings state listener every 1500 ms; the loop ends when handler
            // callbacks are removed in onDestroy or when sessionHelper is missing.
            if (pollingActive && sessionHelper != null) {
                sessionHelper.registerStateListener();
                handler.postDelayed(this, 1500);
            }
        }
    };
    /**
     * Once true, checkErmsState no longer forces the ERMS layout visible. updateEngageButton sets
     * it when engaged with disengage allowed but no stored value exists.
     */
    public boolean ermsPromptShown = false;
    /**
     * Last edit-mode state reported to editModeListener, so onModeChanged fires only on a change.
     * While no listener is set, the value stays stale and the change is reported after a listener
     * appears.
     */
    public boolean lastSettingsActive = false;
    /**
     * Target state of the cancel/apply bar animation; refreshUiState starts an animation only when
     * the computed visibility differs from this value.
     */
    public boolean applyBarVisible = false;
    public PdmCdcService sessionHelper;
    public ConstraintLayout settingLayout;
    public SETextView settingTextView, lastChangedText, lastScannedLabel;
    public ImageView detailButton;
    public Typeface robotoTypeface;
    /**
     * Set when request 456 returns RESULT_OK. With a host activity and ul489Mode, it blocks
     * edition and chart navigation in the groups. resetEditState clears it.
     */
    public boolean submittedChecked = false;
    public int screenMode;
    /**
     * Set when the edit state turns active; it greys the engage button and drops repeated active
     * callbacks until an inactive callback clears it.
     */
    public boolean transitionRunning = false;
    public FragmentActivity hostActivity;
    /**
     * Reacts to the license broadcast by rechecking whether the ERMS layout should appear.
     */
    public final BroadcastReceiver ermsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkErmsStateFrom(ProtectionSettingsFragment.this);
        }
    };
    /**
     * Tracker for the four root SGCB refs. Because it is only created when null, it survives view
     * recreation, and onViewCreated then reloads its initial state instead.
     */
    public SettingGroupTracker protectionTransactions;
    /**
     * Tabbed group views registered on the tracker; each onViewCreated first removes the previous
     * list so views from an old layout stop receiving callbacks.
     */
    public List<SettingGroupTracker.SettingGroupListener> groupListeners;
    /**
     * Only ever set to true, by the first refreshUiState that computes EDITABLE; from then on
     * updateHeaderStates promotes LOADING to EDITABLE for headers without tabbed groups.
     */
    public boolean editableState = false;

    /**
     * Static forwarding helpers let the inner classes and listeners reach fragment methods and
     * fields through an explicit instance; the two setters return the value they were given, so
     * they can be used inline.
     */
    public static void refreshTimeFrom(ProtectionSettingsFragment obj, tCdcCommon element) {
        obj.updateLastChanged(element);
    }

    public static void resetEditModeFrom(ProtectionSettingsFragment obj, boolean refresh) {
        obj.resetEditState(refresh);
    }

    public static boolean isProtectionHost(ProtectionSettingsFragment obj) {
        return obj.isHostActivity();
    }

    public static boolean setDeviceOriginPending(ProtectionSettingsFragment obj, boolean pending) {
        obj.deviceOriginPending = pending;
        return pending;
    }

    public static void notifyModeChanged(ProtectionSettingsFragment obj) {
        obj.notifyFallbackManager();
    }

    public static boolean setDeviceOriginFlag(ProtectionSettingsFragment obj, boolean flag) {
        obj.deviceOriginFlag = flag;
        return flag;
    }

    public static boolean isErmsActiveFrom(ProtectionSettingsFragment obj) {
        return obj.isErmsActive();
    }

    public static ProtectionsSettingsHeaderView getSelectedHeaderOf(ProtectionSettingsFragment obj) {
        return obj.selectedHeader;
    }

    public static void refreshUiStateFrom(ProtectionSettingsFragment obj) {
        obj.refreshUiState();
    }

    public static void checkErmsStateFrom(ProtectionSettingsFragment obj) {
        obj.checkErmsState();
    }

    public static void requestPasswordFrom(ProtectionSettingsFragment obj, PasswordRequestReason reason) {
        obj.showPasswordDialog(reason);
    }

    /**
     * Binds every view, builds the header and group lists, sets up the tracker and its tab
     * listeners, and fills the last-changed time from the cache. It then attaches to the BLE
     * settings and diagnostics sources and, in screen mode 1 with the U7 option, writes a history
     * row.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deviceInfo = AppState.getInstance();
        ermsLayout = view.findViewById(R.id.erms_layout);
        lastModifiedLayout = view.findViewById(R.id.lay_last_modi_date);
        settingsContainer = view.findViewById(R.id.settings_container);
        optionalHeader = view.findViewById(R.id.protection_headerview_optProtections);
        standardHeader = view.findViewById(R.id.protection_headerview_stdProtections);
        writeToDeviceButton = view.findViewById(R.id.btn_write_to_device);
        // Screen mode defaults to 1 when the preference is missing; the other values used here are
        // 2 and 3.
        screenMode = OneAppUtils.getIntPref(getActivity(), "openSettingScreen", 1);
        if (TripUnitDetector.hasOptionU7()) {
            lastModifiedLayout.setVisibility(View.GONE);
        } else {
            lastModifiedLayout.setVisibility(View.VISIBLE);
        }
        lastChangedText = view.findViewById(R.id.txt_protect_settings_time);
        settingLayout = view.findViewById(R.id.view_setting_layout);
        settingTextView = settingLayout.findViewById(R.id.settingtv);
        detailButton = settingLayout.findViewById(R.id.show_detail_button);
        showDetailLayout = settingLayout.findViewById(R.id.showDetailLayout);
        scanAgainButton = settingLayout.findViewById(R.id.button_scan_again);
        settingCardView = settingLayout.findViewById(R.id.setting_cardView);
        detailButton.setOnClickListener(this);
        scanAgainButton.setOnClickListener(this);
        // Bold typeface that onClick applies to the scan-again button when the detail section
        // expands.
        robotoTypeface = Typeface.create(getString(R.string.roboto_regular), Typeface.BOLD);
        engageButton = view.findViewById(R.id.engage_disengage);
        engageButton.setOnClickListener(engageClickListener);
        layoutCancelOrApply = view.findViewById(R.id.layout_cancel_or_apply);
        // Button initialization
        submitButton = view.findViewById(R.id.submit_button);
        applyButton = view.findViewById(R.id.apply_button);
        applyButtonLayout = view.findViewById(R.id.apply_layout);
        progressBar = view.findViewById(R.id.progress_bar);
        cancelButton = view.findViewById(R.id.cancel_button);
        lastScannedLabel = view.findViewById(R.id.textView6);
        submitButton.setOnClickListener(v -> onSubmitClicked(v));
        applyButton.setOnClickListener(v -> onApplyClicked(v));
        writeToDeviceButton.setOnClickListener(v -> onWriteClicked(v));
        bindCancelClick();
        StickyScrollView stickyView = view.findViewById(R.id.protections_scrollview);
        stickyView.setOnStickyViewChangeListener(this);
        mainLayout = view.findViewById(R.id.main_layout);
        // Must run before refreshUiState and updateHeaderVisibility, because both iterate
        // headerViews and headerToGroups, which are null until the first rebuild.
        rebuildGroupLists();
        refreshUiState();
        updateHeaderVisibility();
        // Reads the setting name early so that restoreSavedSettings can load it in screen mode 2;
        // the arguments are read again further down for the title.
        if (getArguments() != null) {
            settingName = getArguments().getString("SettingName", "");
            restoreSavedSettings();
        }
        // set header button clicked listener
        for (BaseProtectionGroupView currGroup : protectionGroups) {
            // Each group gets its own listener, which confirms leaving edit mode before navigating
            // to the chosen tab and position.
            currGroup.setOnHeaderClickedListener(new HeaderEditListener());
        }
        // init protection transactions
        List<tCdcORef> rootRefs = Arrays.asList(new tCdcORef[]{BreakerDataRefs.ltPtocSgcb,
                BreakerDataRefs.stPtocSgcb, BreakerDataRefs.piocSgcb, BreakerDataRefs.gPtocSgcb});
        // First creation builds the tracker over the four root SGCBs; on later view creations the
        // existing tracker reloads its state and the header colours are refreshed to match.
        if (protectionTransactions == null) {
            protectionTransactions = new SettingGroupTracker(this, rootRefs);
            protectionTransactions.addListeners(Arrays.asList(new SettingGroupTracker.SettingGroupListener[]{this}));
        } else {
            // refresh after reinitializing fragment
            protectionTransactions.loadInitialState();
            updateHeaderColors();
        }
        // Old tab views are unregistered before the list is replaced; without this the tracker
        // would keep calling views from a destroyed layout.
        if (groupListeners != null) {
            protectionTransactions.removeListeners(groupListeners);
        }
        groupListeners = new ArrayList<>();
        // init protection group listeners
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            View child = mainLayout.getChildAt(i);
            if (child instanceof TabbedProtectionGroupView) {
                TabbedProtectionGroupView tabGroup = (TabbedProtectionGroupView) child;
                tabGroup.setGroupManager(protectionTransactions);
                groupListeners.add(tabGroup);
            }
        }
        protectionTransactions.addListeners(groupListeners);
        CommonCache commandCache = CommonCache.getInstance();
        // last changed date
        lastChangedText.setText(getString(R.string.unknown));
        updateLastChanged(commandCache.get(BreakerDataRefs.ltPtocSgcb));
        updateLastChanged(commandCache.get(BreakerDataRefs.stPtocSgcb));
        updateLastChanged(commandCache.get(BreakerDataRefs.piocSgcb));
        updateLastChanged(commandCache.get(BreakerDataRefs.gPtocSgcb));
        updateLastChanged(commandCache.get(BreakerDataRefs.efPtocSgcb));
        // Without a communication layer bleConnection stays null, and send then publishes commands
        // on the shared PDM bus.
        if (deviceHost != null) {
            if (deviceHost.getCommunicationLayer() != null) {
                bleConnection = deviceHost.getCommunicationLayer();
            }
        }
        if (getActivity() instanceof NfcDashboardActivity && getActivity() instanceof ToolbarTitleInterface) {
            ((ToolbarTitleInterface) getActivity()).setTitle2(ToolbarTitleInterface.Mode.DASHBOARD, getActivity().getString(R.string.protections_settings_title));
        }
        // Only a BluetoothActivity provides the private preferences used by getStoredValue and
        // storeEncodedSettings, plus the settings and diagnostics sources.
        if (getActivity() instanceof BluetoothActivity) {
            preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
            BluetoothActivity activity = (BluetoothActivity) getActivity();
            if (activity.getCommunicationLayer() != null) {
                sessionHelper = activity.getCommunicationLayer().getSettings();
                fallbackManager = activity.getCommunicationLayer().getDiagnostics();
            }
            if (sessionHelper != null) {
                sessionHelper.addListener(this);
                pollingActive = true;
                // ERMS state is checked only when a settings source exists, because without one no
                // engage status can arrive.
                checkErmsState();
            }
            if (fallbackManager != null) {
                fallbackManager.addListener(this);
                fallbackManager.invalidate();
            }

            // Posted even without a settings source; the first run then finds sessionHelper null
            // and does not reschedule.
            handler.post(pollTask);
        }
        if (getArguments() != null) {
            settingName = getArguments().getString("SettingName", "");
            // ul489Mode is read here, after the earlier refreshUiState, so the first button layout
            // is computed without it.
            ul489Mode = getArguments().getBoolean("key_ul489", false);
            String historyName = getArguments().getString("historyName", "");
            if (getActivity() instanceof NfcDashboardActivity && getActivity() instanceof ToolbarTitleInterface) {
                if (!"".equals(settingName))
                    ((ToolbarTitleInterface) getActivity()).setTitle2(ToolbarTitleInterface.Mode.DASHBOARD, settingName);
                // A non-empty history name is set after the setting name, so it wins as the
                // toolbar title when both are present.
                if (!"".equals(historyName))
                    ((ToolbarTitleInterface) getActivity()).setTitle2(ToolbarTitleInterface.Mode.DASHBOARD, historyName);
            }

        }
        // Entered for the U7 option or screen mode 3, but the history write runs only in mode 1;
        // restoreSavedSettings runs in both cases.
        if (TripUnitDetector.hasOptionU7() || screenMode == 3) {
            if (screenMode == 1) {
                List<tCdcCommon> cacheData = CommonCache.getInstance().getAll();
                List<tCdcCommon> config = new ArrayList<>();
                tCdcAlm[] alarmObj = new tCdcAlm[0];
                // Splits the cache into configuration values and alarms: alarm lists are replaced
                // by the members of calhAlmList, and alarmObj stays an empty array when that list
                // is missing or empty.
                for (tCdcCommon cacheDataValue : cacheData) {
                    if (cacheDataValue.getPdmType() != ePdmType.tCdcAlmList) {
                        config.add(cacheDataValue);
                    } else if (cacheDataValue.getPdmType() == ePdmType.tCdcAlmList) {
                        tCdcAlmList alarmList = (tCdcAlmList) CommonCache.getInstance().get(BreakerDataRefs.calhAlmList);
                        if (alarmList != null && alarmList.getMembers() != null && alarmList.getMembers().length > 0) {
                            alarmObj = alarmList.getMembers();
                        }
                    }
                }

                String settingValue = CdcJsonHelper.cdcList2Json(config, true);
                String alarmValue = Alarm2Json.writeAlarms(alarmObj);
                tCdcDpl curdpl = (tCdcDpl) CommonCache.getInstance().get(BreakerDataRefs.lphdPhyNam);
                tCdcAsg curAsg = (tCdcAsg) CommonCache.getInstance().get(BreakerDataRefs.lphdARtg);
                tCdcAsg ptocVal = (tCdcAsg) CommonCache.getInstance().getByFields(null, "Lt", "PTOC", 1, "StrVal");
                // History rows are keyed by serial number: an existing row is updated and a
                // missing one inserted. An insert failure is only logged, so the screen still
                // opens.
                if (curdpl != null && curdpl.getSerNum() != null) {
                    SettingsDatabase dbHandler = new SettingsDatabase(getActivity());
                    dbHandler.open();
                    if (dbHandler.findHistory(curdpl.getSerNum()) != null) {
                        String serNum = curdpl.getSerNum();
                        float setMag = curAsg.getFloatSetMag();
                        float ptocSetMag = ptocVal.getFloatSetMag();
                        if (dbHandler.database != null) {
                            ContentValues values = dbHandler.buildSettingValues(serNum, setMag, ptocSetMag, settingValue, alarmValue);
                            dbHandler.database.update("history", values, "serialNumber = ?", new String[]{serNum});
                        }
                    } else {// Just create history
                        String serNum = curdpl.getSerNum();
                        float setMag = curAsg.getFloatSetMag();
                        float ptocSetMag = ptocVal.getFloatSetMag();
                        if (dbHandler.database != null) {
                            ContentValues values = dbHandler.buildSettingValues(serNum, setMag, ptocSetMag, settingValue, alarmValue);
                            try {
                                dbHandler.database.insertOrThrow("history", null, values);
                            } catch (SQLException e) {
                                Log.e("ConfigDao", "SQLException", e);
                            }
                        }
                    }
                    dbHandler.close();
                }
            }
            restoreSavedSettings();
        }
        // Registers this fragment with the back handler so onBackPressed2 receives back presses.
        backHandler.setSelectedFragment(this);
    }

    // in mysettings go to the settings activity with the modified settings
    public void openExportSettings() {
        // Builds the configuration passed to MySettingsActivity: cached values other than SGCBs
        // and alarm lists, with each one replaced by the user's edited value with the same source
        // when an edit session has changes. PhyNam is left out unless it was itself edited.
        List<tCdcCommon> deviceConfig = CommonCache.getInstance().getAll();
        Map<tCdcCommon, tCdcCommon> uiEditConfig = null;
        List<tCdcCommon> editConfig = new ArrayList<>();
        if (ProtectionTransactions.isActive()) {
            uiEditConfig = ProtectionTransactions.getInstance().getEditedValues();
        }
        if (uiEditConfig != null && uiEditConfig.size() > 0) {
            uiEditConfig.keySet();
            for (tCdcCommon deviceValue : deviceConfig) {
                if (deviceValue.getPdmType() != ePdmType.tCdcSgcb && deviceValue.getPdmType() != ePdmType.tCdcAlmList) {
                    boolean overWrite = false;
                    for (tCdcCommon uiEditConfigValue : uiEditConfig.values()) {
                        // Linear search over the edited values for each cached value; the first
                        // edit whose source equals the cached value's source replaces it.
                        if (uiEditConfigValue.getSrc().equals(deviceValue.getSrc())) {
                            editConfig.add(uiEditConfigValue);
                            overWrite = true;
                            break;
                        }
                    }
                    if (!overWrite) {// If this value is not updated by user then get the device config
                        if (!deviceValue.getSrc().equals(BreakerDataRefs.lphdPhyNam))
                            editConfig.add(deviceValue);
                    }
                }
            }
        } else {
            for (tCdcCommon deviceValue : deviceConfig) {
                if (!deviceValue.getSrc().equals(BreakerDataRefs.lphdPhyNam) && deviceValue.getPdmType() != ePdmType.tCdcSgcb && deviceValue.getPdmType() != ePdmType.tCdcAlmList)
                    editConfig.add(deviceValue);
            }
        }

        tCdcAsg curAsg = (tCdcAsg) CommonCache.getInstance().get(BreakerDataRefs.lphdARtg);
        String invalues = CdcValueFormatter.formatCurrentSetMag(curAsg, getActivity(), true);
        String settingValue = CdcJsonHelper.cdcList2Json(editConfig, true);
        Intent settingView = new Intent(getActivity(), MySettingsActivity.class);
        settingView.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        settingView.putExtra("existingSetting", true);
        settingView.putExtra("invalue", "" + invalues);
        settingView.putExtra("cacheJsonData", settingValue);
        settingView.putExtra("overrideSettingName", settingName);
        // Request code 1001 is answered in onActivityResult with a saved or overwritten snackbar.
        startActivityForResult(settingView, 1001);
    }

    /**
     * True as soon as any ProtectionTransactions ref has a cached value; false when none is cached
     * or the ref list is empty.
     */
    public final boolean hasDeviceSettings() {
        CommonCache cache = CommonCache.getInstance();
        for (tCdcORef currOref : ProtectionTransactions.getRefs()) {
            if (cache.get(currOref) != null)
                return true;
        }
        return false;
    }

    public final void checkErmsState() {

        // Once ERMS is found supported the manager is not asked again; while unsupported, every
        // call asks again.
        if (!ermsSupported)
            ermsSupported = digitalModuleManager.isAvailable(DigitalModuleManager.DigitalModuleId.ERMS);

        // Shows the ERMS layout only before the engage prompt state has been set and while neither
        // the BLE nor the USB side reports ready; this method never hides it.
        if (!ermsPromptShown && !deviceInfo.isReady() && !deviceInfo.isUsbReady()) {
            ermsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSyncStatus();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // get update status about the digital module (ERMS)
        digitalModuleManager = DigitalModuleManager.getInstance();

        if (context instanceof ConnectionProvider) {
            deviceHost = (ConnectionProvider) context;
        }
        // This makes sure that the container activity has implemented
        // the fragment callback interface. If not, it throws an exception
        try {
            // A context that is not a HeaderSelectionListener makes attach fail: the cast
            // exception is logged and rethrown.
            settingSelectedListener = (HeaderSelectionListener) context;
        } catch (ClassCastException e) {
            Log.e("ProtectionSettings", context.toString() + " must implement OnChartSelectedListener interface", e);
            throw e;
        }
    }

    @Override
    public boolean onBackPressed2() {
        if (ProtectionTransactions.getInstance() != null && !ProtectionTransactions.getInstance().getEditedValues().isEmpty()) {
            confirmDiscardChanges();
            return true;
        }
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        settingSelectedListener = null;
        this.editModeListener = null;
    }

    @Override
    public void execute3() {
        AnalyticsTracker.getInstance2().logEventWithParam("ProtectionSetting", "Share", "");
        shareHelper = new ProtectionReportBuilder(getActivity(), true);
        MailHelper.shareMail(getActivity(), getString(R.string.sub_line),
                shareHelper.buildReport(9), null, false, false, DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        protectionTransactions.removeListeners(groupListeners);
        editModeListener = null;
        handler.removeCallbacksAndMessages(null);
        resetEditState(false);
    }

    @Override
    public void onDestroyView() {
        notifyFallbackManager();
        if (sessionHelper != null) {
            sessionHelper.removeListener(this);
        }
        lastChangeTime = null;
        shareHelper = null;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(deviceReadReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(characteristicReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(sessionReceiver);
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(ermsReceiver);
        }
        settingsContainer = null;
        super.onDestroyView();
    }

    @Override
    public void onStateChanged(boolean active) {
        if (active) {
            // A repeated active callback is dropped while the previous transition is still marked
            // as running; only an inactive callback clears the mark.
            if (transitionRunning) {
                return;
            } else {
                transitionRunning = true;
            }


            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    standardHeader.setEditable(true);
                    optionalHeader.setEditable(true);
                    engageButton.setClickable(false);
                    if (hostActivity != null) {
                        engageButton.setTextColor(hostActivity.getResources().getColor(R.color.disable_grey));
                    }
                    for (BaseProtectionGroupView part : protectionGroups) {
                        part.setEditionMode(active);
                    }
                    // Closes open popups and resets edit state, so every group starts the new mode
                    // from fresh values.
                    refreshAfterRead();
                }
            });

        } else {
            transitionRunning = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (hostActivity != null) {
                        // The disengage flag is turned back into a count of 1 or 0, because
                        // updateEngageButton only checks whether the count is above zero.
                        updateEngageButton(engaged, canDisengage ? 1 : 0);
                    }
                    engageButton.setClickable(true);
                    for (BaseProtectionGroupView part : protectionGroups) {
                        part.setEditionMode(active);
                    }
                    refreshAfterRead();
                    standardHeader.setEditable(false);
                    optionalHeader.setEditable(false);
                }
            });


        }
    }

    /**
     * Non-cancellable notice built from HTML strings; the positive button submits the session and
     * tells the host, and the negative button only dismisses.
     */
    public final void showTransientCaution() {
        String alertHeader = "<i>" + getString(R.string.notice) + getString(R.string.space) + "</i>";
        String alertMessage = "<b>" + getString(R.string.transient_submit_caution_message1) + "</b>" + "<br/> <br/>"
                + getString(R.string.transient_submit_caution_message2) + "<br/> <br/>" + "<b>"
                + getString(R.string.transient_submit_caution_message3) + "</b>";
        DangerAlertDialog tranisentDialog = new DangerAlertDialog(getActivity(), Html.fromHtml(alertHeader), null, Html.fromHtml(alertMessage), new NoticeDialogIcons());
        tranisentDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.i_understand_btn).toUpperCase(), (dialog, which) -> onUnderstandConfirmed(dialog, which));
        tranisentDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> tranisentDialog.dismiss());
        tranisentDialog.setCanceledOnTouchOutside(false);
        tranisentDialog.setCancelable(false);
        tranisentDialog.show();
    }

    private void onSubmitClicked(View view) {
        showTransientCaution();
    }

    private void onUnderstandConfirmed(DialogInterface dialog, int which) {
        // Submits only once per session, but the host is told on every confirmation; getContext
        // must implement ProtectionHost or the cast throws.
        if (!ProtectionTransactions.getInstance().isSubmitted()) {
            ProtectionTransactions.getInstance().submit();
        }
        ((ProtectionHost) getContext()).onTransientSubmit(ul489Mode);
    }

    private void onApplyClicked(View view) {
        showWriteValuesDialog();
    }

    private void onWriteClicked(View view) {
        showWriteValuesDialog();
    }

    /**
     * Without edits the session is reset at once; otherwise the user must confirm losing the
     * changes.
     */
    private void onCancelClicked(View view) {
        // if there are modified settings
        if (ProtectionTransactions.getInstance() == null || ProtectionTransactions.getInstance().getEditedValues().isEmpty()) {
            if (TripUnitDetector.hasOptionU7()) {
                lastModifiedLayout.setVisibility(View.GONE);
            }
            resetEditState(true);
        } else {
            confirmDiscardChanges();
        }
    }

    public final void confirmDiscardChanges() {
        ButtonDialogFragment dialog = ButtonDialogFragment.createWithNoAndYes(getString(R.string.cancel),
                getString(R.string.yes), getString(R.string.alert), getString(R.string.lose_modified_settings), 0);
        dialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
            @Override
            public void onYes(ButtonDialogFragment fragment) {
                // Computed before resetEditState, because the reset clears submittedChecked and
                // the host would then never hear about leaving a checked submission.
                boolean trigger = isProtectionHost(ProtectionSettingsFragment.this) && ul489Mode && submittedChecked;
                resetEditState(true);
                if (TripUnitDetector.hasOptionU7()) {
                    lastModifiedLayout.setVisibility(View.GONE);
                }
                if (trigger) {
                    ((ProtectionHost) getContext()).onEditLeave(ul489Mode);
                }

                fragment.dismiss();
            }

            @Override
            public void onNo(ButtonDialogFragment fragment) {
                fragment.dismiss();
            }
        });
        dialog.show(getActivity().getFragmentManager(), "");
    }

    /**
     * Picks the engage button's text, colour and ERMS layout visibility. For example, engaged with
     * a count of 2 and a stored value gives a blue disengage button; the same without a stored
     * value gives empty text, hides the layout and sets ermsPromptShown; a count of 0 gives
     * add-lock; not engaged gives engage.
     */
    private void updateEngageButton(boolean activated, int disengageCount) {
        engaged = activated;
        canDisengage = disengageCount > 0 && activated;
        if (engaged) {
            if (!getStoredValue().isEmpty() && canDisengage) {
                setEngageButton(R.string.disengage, true, R.color.blue);
            } else if (getStoredValue().isEmpty() && canDisengage) {
                ermsPromptShown = true;
                setEngageButton(R.string.empty, false, R.color.se_life_green);
            } else if (!canDisengage) {
                setEngageButton(R.string.add_lock, true, R.color.se_life_green);
            }
        } else {
            setEngageButton(R.string.engage, true, R.color.se_life_green);
        }
    }

    /**
     * The visibility flag only affects the ERMS layout when ERMS is supported; during a transition
     * the text stays grey whatever colour is asked for. hostActivity must not be null.
     */
    public final void setEngageButton(int textResId, boolean visible, int colorId) {
        if (ermsSupported) {
            ermsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        engageButton.setText(textResId);
        if (transitionRunning) {
            engageButton.setTextColor(hostActivity.getResources().getColor(R.color.disable_grey));
        } else {
            engageButton.setTextColor(hostActivity.getResources().getColor(colorId));
        }

    }

    /**
     * Looks up the value stored under the communication layer's version string; preferences are
     * only set on a BluetoothActivity, so other hosts must not call this.
     */
    public final String getStoredValue() {
        String bleVersion = "";
        if (deviceHost != null) {
            if (deviceHost.getCommunicationLayer() != null) {
                bleVersion = deviceHost.getCommunicationLayer().getVersion();
            }
        }
        return preferences.getString(bleVersion, "");
    }

    /**
     * Closes the PIN popup, stores the Base64 text under the layer's version key, then asks the
     * activity for the open/close screen with a different mode argument for engaged and not
     * engaged.
     */
    private void storeEncodedSettings(byte[] encodedSettings) {
        passwordDialog.setLoading(false);
        passwordDialog.dismissPopup();
        encodedValue = new String(encodedSettings);
        encodedValue = Base64.encodeToString(encodedSettings, 0);
        SharedPreferences.Editor edit = preferences.edit();
        if (deviceHost != null) {
            if (deviceHost.getCommunicationLayer() != null) {
                edit.putString(deviceHost.getCommunicationLayer().getVersion(), encodedValue);
                edit.apply();
            }
        }
        if (getActivity() instanceof BluetoothActivity) {
            if (engaged)
                ((BluetoothActivity) getActivity()).showOpenClose(5, "");
            else
                ((BluetoothActivity) getActivity()).showOpenClose(2, "");
        }
    }

    /**
     * Despite its name this only unregisters the fragment from the diagnostics source, and logs
     * when no source was obtained.
     */
    public final void notifyFallbackManager() {
        if (fallbackManager != null) {
            fallbackManager.removeListener(this);
        } else {
            Log.e("ProtectionSettingFra", "fallbackManagerInterface is null");
        }
    }

    /**
     * Editing is allowed only for a ProtectionHost activity with cached settings and no submitted
     * session; for example, a host with settings and an unsubmitted session returns true.
     */
    public final boolean canEditSettings() {
        boolean isSubmitted = ProtectionTransactions.isActive()
                && ProtectionTransactions.getInstance().isSubmitted();
        return !isSubmitted && isHostActivity() && hasDeviceSettings();
    }

    /**
     * True only when engaged and the tracker's edit group is the ERMS group; collectOrefs and
     * updateHeaderStates then restrict themselves to non-grouped refs.
     */
    public final boolean isErmsActive() {
        return engaged && protectionTransactions != null
                && protectionTransactions.getEditGroup() == SettingGroup.SETTING_GROUP_ERMS;
    }

    public final boolean isHostActivity() {
        return getActivity() instanceof ProtectionHost;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // block editing by default for all cases
        ProtectionTransactions.setBlocked(true);
        hostActivity = getActivity();
        View resultView = super.onCreateView(inflater, container, savedInstanceState);
        if (resultView == null) {
            resultView = inflater.inflate(R.layout.fragment_protections_settings, container, false);
        }
        transitionRunning = false;
        IntentFilter protectionFilter = new IntentFilter();
        protectionFilter.addAction("schneider.android.nova.ble.DPC_READ");
        IntentFilter profileFilter = new IntentFilter();
        profileFilter.addAction("schneider.android.nova.ble.SPS_READ");
        profileFilter.addAction("schneider.android.nova.ble.ENG_READ");
        profileFilter.addAction("schneider.android.nova.ble.ASG_READ");
        profileFilter.addAction("schneider.android.nova.ble.SGCB_READ");
        IntentFilter sessionFilter = new IntentFilter();
        sessionFilter.addAction("schneider.android.nova.ble.PROTECTED_OPEN_SESSION_ACTION");
        IntentFilter licenseFilter = new IntentFilter();
        licenseFilter.addAction("schneider.android.digital.license");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(deviceReadReceiver, protectionFilter);
            LocalBroadcastManager.getInstance(activity).registerReceiver(characteristicReceiver, profileFilter);
            LocalBroadcastManager.getInstance(activity).registerReceiver(sessionReceiver, sessionFilter);
            LocalBroadcastManager.getInstance(activity).registerReceiver(ermsReceiver, licenseFilter);
        }

        return resultView;
    }

    /**
     * Ignores null or invalid times and keeps the newest time seen. The label and the analytics
     * value are rewritten on every valid call, even when the given time is older.
     */
    public final void updateLastChanged(tCdcCommon data) {
        if (data != null && data.getTime() != null && data.getTime().isValid()) {
            tCdcTime time = data.getTime();
            if (lastChangeTime == null || lastChangeTime.getMse() < time.getMse()) {
                lastChangeTime = time;
            }
            lastChangedText.setText(ValueFormatter.formatDateTime(getActivity(), Long.valueOf(lastChangeTime.getMse())));
            AnalyticsManager.getInstance().putMaintenanceLong("LastSettingsChanged", lastChangeTime.getMse());
        }
    }

    /**
     * Without a BLE connection, commands go to the shared PDM bus. A sent edit leaves its block
     * waiting for the device, so Apply is disabled until the answer comes.
     */
    @Override
    public void send(final tCdcSgcb cmd) {
        if (bleConnection == null) {
            StackManager.pdmBus.publishCdc(cmd);
        } else {
            bleConnection.publishCdc(cmd);
        }
        // Refreshing after publishing recomputes the header states; an SGCB marked as edited turns
        // its header back to LOADING.
        refreshUiState();
    }

    @Override
    public void onCommonValidated(tCdcCommon cdcData) {
        // Each validated or invalidated value is forwarded to the write dialog, if one exists, to
        // mark that row.
        if (writeValuesDialog != null) {
            writeValuesDialog.markValidated(cdcData);
        }
    }

    @Override
    public void onCommonInvalidated(tCdcCommon cdcData) {
        if (writeValuesDialog != null) {
            writeValuesDialog.markInvalid(cdcData);
        }
    }

    @Override
    public void onGetResult(final int result) {
        UiThreadExecutor.runTask("", () -> {
        }, 0L);
    }

    @Override
    public void onCommandResult(int result) {
    }

    @Override
    public void onDownloadStarted() {
    }

    @Override
    public void onRecoveryStarted() {
        // Shows a recovery progress dialog; onSessionRecovered expects this to have run first,
        // because it dismisses the dialog without a null check.
        progressDialog = ProgressDialogFragment.createWithMessage(getString(R.string.session_recovery_wait_msg));
        progressDialog.show(getActivity().getFragmentManager(), null);
    }

    @Override
    public void onSessionRecovered(boolean success) {
        progressDialog.dismiss();
        progressDialog = null;
        // A failed recovery drops the edit session and refreshes the screen.
        if (!success) {
            resetEditState(true);
        }
    }

    @Override
    public void onSessionRecoveryFailed() {
        // Without a host in ul489Mode the write popup closes, edits reset and the host is told;
        // otherwise the dialog itself decides once its save result is known.
        if (writeValuesDialog != null) {
            if (isHostActivity() && !ul489Mode) {
                writeValuesDialog.dismissPopup();
                resetEditState(false);
                ((ProtectionHost) getContext()).onEditToggled(ul489Mode);
            } else {
                // wait for save process to finish before action
                writeValuesDialog.checkSaveResult();
            }
        }
    }

    @Override
    public void onValueUpdated(int refId) {
        UiThreadExecutor.runTask("", () -> {
        }, 0L);
    }

    @Override
    public void onStickyViewAttached(View view) {
        if (view instanceof ProtectionsSettingsHeaderView) {
            ProtectionsSettingsHeaderView stickyHeader = (ProtectionsSettingsHeaderView) view;
            stickyHeader.reset();
        }
    }

    @Override
    public void onStickyViewRemoved(View view) {
        if (view instanceof ProtectionsSettingsHeaderView) {
            ProtectionsSettingsHeaderView stickyHeader = (ProtectionsSettingsHeaderView) view;
            stickyHeader.refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The expiring cache is cleared on every visibility change, so groups refreshed on
        // becoming visible read current values.
        ExpiringCache.getInstance().clear();
        if (isVisibleToUser && protectionGroups != null) {
            for (BaseProtectionGroupView group : protectionGroups) {
                group.refreshValues();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1001 shows a snackbar, overwritten when data returned and saved otherwise, and
        // returns without rebuilding. Code 456 with OK marks the submission checked, and with 2
        // resets. Code 123 with 2 closes the write dialog and resets. Only 456 and 123 fall
        // through to the rebuild, which applies the new blocking flags to the groups.
        switch (requestCode) {
            case 1001:// from mysettings
                if (resultCode == Activity.RESULT_OK) {
                    String message;
                    if (data != null)
                        message = getString(R.string.overwritten_success);
                    else
                        message = getString(R.string.saved_success);
                    showSnackbar(message);
                }
                return;
            case 456:
                if (resultCode == Activity.RESULT_OK) {
                    submittedChecked = true;
                    showSubmittedSnackbar();
                } else if (resultCode == 2) {
                    resetEditState(true);
                }
                break;
            case 123:
                if (resultCode == 2) {
                    if (writeValuesDialog != null && writeValuesDialog.isPopupShowing()) {
                        writeValuesDialog.dismissPopup();
                    }
                    resetEditState(true);
                }
                break;
            default:
                return;
        }
        rebuildGroupLists();
    }

    /**
     * Every group's header colour reflects whether the tracker's active group is the ERMS group;
     * nothing happens before the tracker exists.
     */
    public final void updateHeaderColors() {
        if (protectionTransactions != null) {
            boolean ermsActive = protectionTransactions.getActiveGroup() == SettingGroup.SETTING_GROUP_ERMS;
            for (BaseProtectionGroupView part : protectionGroups) {
                part.setHeaderColor(ermsActive);
            }
        }
    }

    public final void restoreSavedSettings() {
        // Mode 2 replaces the cache with the named saved setting, hands the list to the launcher,
        // resets each group with a null value and rebuilds the lists, then hides the sync card.
        if (screenMode == 2 && !TextUtils.isEmpty(settingName)) {
            SettingsDatabase dbHandler = new SettingsDatabase(getActivity());
            dbHandler.open();
            String settingJson = dbHandler.findSetting(settingName).settingJson;
            dbHandler.close();
            CommonCache.getInstance().clear();
            List<tCdcCommon> deviceConfig = CdcJsonHelper.json2CdcList(settingJson);
            BasicProtocolInitializer.nfcLauncher.acceptSettings(deviceConfig);
            if (protectionGroups != null) {
                for (BaseProtectionGroupView view : protectionGroups) {
                    view.onCommonChanged(null);
                }
                rebuildGroupLists();
            }

            settingCardView.setVisibility(View.GONE);
        } else if (screenMode == 3) {
            // Mode 3 looks up history by the name stored under "settingNameFromDB"; only a found
            // record changes the screen to show its scanned date and hide the write button.
            String settingNameValue = OneAppUtils.getStringPref(getActivity(), "settingNameFromDB", "");
            if (!TextUtils.isEmpty(settingNameValue)) {
                SettingsDatabase dbHandler = new SettingsDatabase(getActivity());
                dbHandler.open();
                HistoryRecord history = dbHandler.findHistory(settingNameValue);
                dbHandler.close();
                if (history != null) {
                    String date = OneAppUtils.formatDateTime(getActivity(), history.date);
                    lastModifiedLayout.setVisibility(View.VISIBLE);
                    lastChangedText.setVisibility(View.VISIBLE);
                    lastScannedLabel.setText(getString(R.string.last_scanned));
                    lastChangedText.setText(" " + date);
                    settingCardView.setVisibility(View.GONE);
                    writeToDeviceButton.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void bindCancelClick() {
        cancelButton.setOnClickListener(view -> onCancelClicked(view));
    }

    // when engage/disengage state changes
    @Override
    public void onStateChanged(int netType, boolean engaged, boolean mobiLocked, int disengageCount) {
        UiThreadExecutor.runTask("", () -> updateEngageButton(engaged, disengageCount), 0L);
    }

    @Override
    public void onRequestResult(boolean passed) {
        if (passwordDialog != null && passwordDialog.isPopupShowing()) {
            passwordDialog.setLoading(false);
            passwordDialog.dismissPopup();
        }
        // reset loaded groups so they can be reloaded on edit
        for (BaseProtectionGroupView group : protectionGroups) {
            group.onCommonChanged(null);
            if (passed) {
                group.onShow();
            }
        }
        rebuildGroupLists();
        updateHeaderVisibility();
        if (!passed) {
            ProtectionTransactions.setBlocked(true);
            ButtonDialogFragment dialog = ButtonDialogFragment.createWithYesButton(getString(R.string.ok_btn),
                    getString(R.string.request_rejected),
                    getString(R.string.unable_to_modify), null);
            dialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                @Override
                public void onYes(ButtonDialogFragment fragment) {
                    fragment.dismiss();
                    if (writeValuesDialog != null && writeValuesDialog.isPopupShowing()) {
                        writeValuesDialog.dismissPopup();
                    }
                }

                @Override
                public void onNo(ButtonDialogFragment fragment) {

                }
            });
            dialog.show(Objects.requireNonNull(getActivity()).getFragmentManager(), "");
        }
        refreshUiState();
        if (passed && ProtectionTransactions.getInstance().canSubmit() && canEditSettings() && !ul489Mode) {
            ProtectionTransactions.getInstance().submitChanges();
        }
    }

    /**
     * Closes every open popup, including the dialogs of visible groups, then resets edit state, so
     * values read from the device are shown without stale input.
     */
    public void refreshAfterRead() {
        if (passwordDialog != null) {
            passwordDialog.dismissPopup();
        }
        for (ProtectionsSettingsHeaderView header : headerToGroups.keySet()) {
            for (BaseProtectionGroupView group : headerToGroups.get(header)) {
                if (group.getVisibility() == View.VISIBLE && group.getDialogInstance() != null) {
                    group.getDialogInstance().dismissPopup();
                }
            }
        }
        if (writeValuesDialog != null) {
            writeValuesDialog.dismissPopup();
        }
        resetEditState(true);
    }

    @Override
    public void onEditGroupSynced(SettingGroup group) {
        refreshUiState();
    }

    @Override
    public void onAvailableGroupsChanged(SettingGroup[] availableGroups) {
    }

    @Override
    public void onActiveGroupChanged(SettingGroup group) {
        // The edit group follows the active group only while no session is active, so an edit in
        // progress keeps its group.
        if (protectionTransactions != null && !ProtectionTransactions.isActive()) {
            protectionTransactions.setEditGroup(group);
        }
        updateHeaderColors();
    }

    @Override
    public void onEditGroupChanged(SettingGroup group) {
        refreshUiState();
    }

    /**
     * Opens at most one PIN popup at a time. An empty PIN is rejected locally; otherwise the PIN
     * goes over bleConnection as an edit-protections or ERMS lock command, so bleConnection must
     * exist. The answer comes back through ProtectedSessionReceiver.
     */
    public final void showPasswordDialog(final PasswordRequestReason reason) {
        if (passwordDialog == null || !passwordDialog.isPopupShowing()) {
            passwordReason = reason;
            passwordDialog = new PinInputPopup(getActivity(), settingsContainer, true,
                    getString(R.string.password_message), "", getString(R.string.ok_btn)
                    , getString(R.string.cancel),
                    new PinInputPopup.PinInputListener() {
                        @Override
                        public void onSubmit(String text) {
                            if (text.isEmpty()) {
                                passwordDialog.setErrorMessage(getString(R.string.popup_password_empty));
                            } else {
                                passwordDialog.setLoading(true);
                                if (reason == PasswordRequestReason.EDIT_SETTINGS) {
                                    bleConnection.sendCommand(text, PdmCommandType.EDIT_PROTECTIONS);
                                } else {
                                    bleConnection.sendCommand(text, PdmCommandType.LOCK_OR_UNLOCK_ERMS);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            passwordDialog.show();
        }
    }

    public final void showWriteValuesDialog() {
        // A second tap while the popup is open does nothing.
        if (writeValuesDialog != null && writeValuesDialog.isPopupShowing()) {
            return;
        }
        int titleId = R.string.breaker_caution_message7;
        DeviceType type = AppState.getInstance().getDeviceType();
        if (type != null) {
            if (type.equals(DeviceType.TESYS_GV4))
                titleId = R.string.breaker_caution_message11;
        }
        String dlgtitle = getContext().getString(titleId);
        Map<tCdcCommon, tCdcCommon> changedValues;
        // When editing is allowed, every setting of the edit group is collected from the SGCBs of
        // the collected refs, so the whole group is shown for writing; otherwise only the
        // session's edited values are shown. The LinkedHashMap keeps SGCB order and maps each
        // value to itself.
        if (canEditSettings()) {
            // take the setting values of the edit group from the sgcbs of all headers
            SettingGroup editGroup = SettingGroup.getEditGroup((tCdcSgcb) CommonCache.getInstance().get(BreakerDataRefs.ltPtocSgcb));
            CommonCache cache = CommonCache.getInstance();
            changedValues = new LinkedHashMap<>();
            for (tCdcORef oRef : collectOrefs()) {
                tCdcSgcb sgcb = (tCdcSgcb) cache.getForGroup(oRef, editGroup);
                if (sgcb != null) {
                    for (tCdcCommon common : sgcb.getSettings()) {
                        changedValues.put(common, common);
                    }
                }
            }
        } else {
            changedValues = ProtectionTransactions.getInstance().getEditedValues();
        }
        writeValuesDialog = new ProtectionSavePopup(getContext(),
                settingsContainer,
                dlgtitle,
                getString(R.string.save_text),
                getString(R.string.understood_and_apply),
                getString(R.string.cancel),
                null,
                null,
                null,
                changedValues,
                true,
                new WriteValuesCallback(),
                null,
                2,
                1.0F,
                isHostActivity() && ul489Mode);

        writeValuesDialog.showPopup();
        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "WriteValues");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.show_detail_button) {
            if (showDetailLayout.getVisibility() != View.VISIBLE) {
                showDetailLayout.setVisibility(View.VISIBLE);
                scanAgainButton.setTypeface(robotoTypeface);
                detailButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.expand_close));
            } else {
                showDetailLayout.setVisibility(View.GONE);
                detailButton.setVisibility(View.VISIBLE);
                detailButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.expand_open));
            }
        } else if (v.getId() == R.id.button_scan_again) {
            ((NfcDashboardActivity) getActivity()).closeScreen();
        }
    }

    public final void showSnackbar(String message) {
        Snackbar noticeSnack = createSnackbar(getActivity().findViewById(R.id.ble_container), message, 5000, 2);
        // The action switches the saved screen preference to mode 2 and brings HomeActivity to the
        // front on its my-settings page.
        noticeSnack.setAction(getString(R.string.my_settings).toUpperCase(), v -> openMySettings(v));
        noticeSnack.show();
    }

    /**
     * Anchors a snackbar to the given view with white text limited to maxLines lines.
     */
    public final Snackbar createSnackbar(View rootView, String message, int duration, int maxLines) {
        Snackbar noticeSnack = Snackbar.make(rootView, message, duration);
        TextView textView = noticeSnack.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(maxLines);
        return noticeSnack;
    }

    private void openMySettings(View v) {
        OneAppUtils.setIntPref(getActivity(), "openSettingScreen", 2);
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.putExtra("my_setting_param", "my_setting");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getActivity().startActivity(intent);
    }

    public final void showSubmittedSnackbar() {
        String message = getString(R.string.settings_submitted_checked);
        // Indefinite until its OK action is pressed.
        Snackbar submittedSnack = createSnackbar(getView(), message, Snackbar.LENGTH_INDEFINITE, 5);
        submittedSnack.setAction(getString(R.string.settings_submitted_checked_ok).toUpperCase(), view -> submittedSnack.dismiss());
        submittedSnack.show();
    }

    public final void updateSyncStatus() {
        tCdcSps sps = (tCdcSps) CommonCache.getInstance().get(BreakerDataRefs.SETTINGS_SYNC_STATE);
        boolean drilled = ProtectionTransactions.isActive();
        // The sync card shows only with the U7 option, no edit session, a cached sync state and
        // screen mode 1. Its text is still updated whenever the U7 option is present: a true state
        // means not synchronised, shown in red with the detail button.
        boolean syncVisible = TripUnitDetector.hasOptionU7() && !drilled &&
                sps != null && screenMode == 1;
        settingLayout.setVisibility(syncVisible ? View.VISIBLE : View.GONE);
        if (TripUnitDetector.hasOptionU7()) {
            if (sps != null && sps.getStVal()) {
                settingTextView.setText(getResources().getString(R.string.settings_not_synchronised));
                settingTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                detailButton.setVisibility(View.VISIBLE);
            } else {
                settingTextView.setText(getResources().getString(R.string.setting_synchronised));
                detailButton.setVisibility(View.GONE);
                settingTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.se_life_green));
            }
        }
    }

    @Override
    public void onDataReceived(final byte[] encodedSettings) {
        // Bytes are kept only while the PIN popup is showing, and are stored on the UI thread.
        if (passwordDialog != null && passwordDialog.isPopupShowing()) {
            UiThreadExecutor.runTask("", () -> storeEncodedSettings(encodedSettings), 0L);
        }
    }

    /**
     * Walks mainLayout's children in order, and each header starts a new section. For example, H1,
     * a visible tabbed G1, a visible plain G2, H2 and a hidden G3 give H1 the groups G1 and G2,
     * refs from both and non-grouped refs only from G2, while H2 gets an empty list.
     */
    public final void rebuildGroupLists() {
        // fill the groups lists
        protectionGroups = new LinkedHashSet<>();
        headerViews = new LinkedHashSet<>();
        headerToGroups = new HashMap<>();
        ProtectionsSettingsHeaderView currHeader = null;
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            View child = mainLayout.getChildAt(i);
            if (child instanceof ProtectionsSettingsHeaderView) {
                currHeader = (ProtectionsSettingsHeaderView) child;
                // Ref sets are cleared first so repeated rebuilds do not accumulate duplicate
                // refs.
                currHeader.getoRefs().clear();
                currHeader.getNoGroupOrefs().clear();
                int headersIndex = headerViews.size();
                headerViews.add(currHeader);
                headerToGroups.put(currHeader, new ArrayList<>());
                final ProtectionsSettingsHeaderView header = currHeader;
                currHeader.setOnEditClickListener(() -> onHeaderEditClicked(header));
                if (isAdded()) {
                    String title = null;
                    // Only the first two headers get titles; any later header gets a null title.
                    switch (headersIndex) {
                        case 0:
                            title = getString(R.string.protection_set_one);
                            break;
                        case 1:
                            title = getString(R.string.protection_set_two);
                            break;
                        default:
                    }
                    currHeader.setTitle(title);
                }
            } else if (child instanceof BaseProtectionGroupView) {
                BaseProtectionGroupView group = (BaseProtectionGroupView) child;
                protectionGroups.add(group);
                // Every group goes into protectionGroups and gets the blocking flags, but only
                // visible ones join the header map and add refs.
                group.setBlockEdition(isHostActivity() && ul489Mode && submittedChecked);
                group.setBlockChartNavigation(isHostActivity() && ul489Mode && submittedChecked);
                if (group.getVisibility() == View.VISIBLE) {
                    headerToGroups.get(currHeader).add(group);
                    if (currHeader != null) {
                        currHeader.getoRefs().addAll(Arrays.asList(group.getEditableSgcbOrefs()));
                        if (!(child instanceof TabbedProtectionGroupView)) {
                            currHeader.getNoGroupOrefs().addAll(Arrays.asList(group.getEditableSgcbOrefs()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs which set is edited by its title. With the ERMS edit group, no purchase and a header
     * without non-grouped refs, the purchase popup opens. Otherwise the header is selected: the
     * lphdProtSetRemEna SPS reading false shows a dialog, a host starts a NO_GROUP session over
     * the header's refs, and other activities ask for the PIN.
     */
    private void onHeaderEditClicked(final ProtectionsSettingsHeaderView view) {
        boolean actionFocus = protectionTransactions.getEditGroup() == SettingGroup.SETTING_GROUP_ERMS;
        boolean purchased = DigitalModuleManager.getInstance().isActivated(DigitalModuleManager.DigitalModuleId.ERMS);
        boolean isGroup = view.getNoGroupOrefs().size() > 0;

        if (view.getTitle().equals(getString(R.string.protection_set_one))) {
            AnalyticsManager.getInstance().sendSerialNumber("edit_standard_protection");
        } else {
            AnalyticsManager.getInstance().sendSerialNumber("edit_optional_protection");
        }

        if (!isGroup && actionFocus && !purchased)
            new PurchasePopup(getActivity(), getView(), DigitalModuleManager.DigitalModuleId.ERMS).showPopup();
        else {
            // Stored before the PIN request, because ProtectedSessionReceiver takes the session's
            // refs from the selected header.
            selectedHeader = view;

            tCdcSps breakerDetails = (tCdcSps) CommonCache.getInstance().get(BreakerDataRefs.lphdProtSetRemEna);

            if (breakerDetails != null && !breakerDetails.getStVal()) {
                ButtonDialogFragment dialog = ButtonDialogFragment.createWithYesButton(getString(R.string.ok_btn),
                        getString(R.string.external_title),
                        getString(R.string.blank), getString(R.string.external_desc));
                dialog.setListener(new DismissDialogListener(this));
                Activity activity = getActivity();
                assert activity != null;
                dialog.show(activity.getFragmentManager(), "");
            } else if (isHostActivity()) {
                ProtectionTransactions.startTransaction(ProtectionSettingsFragment.this, SettingGroup.NO_GROUP,
                        view.getoRefs(), false, isHostActivity(), this);
                refreshUiState();
                AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "ModifyProtectionSetting");
            } else {
                showPasswordDialog(PasswordRequestReason.EDIT_SETTINGS);
            }
        }
    }

    /**
     * Shows a header when any of its groups is visible; screen mode 3 hides it again. This method
     * never hides headers in other modes.
     */
    public final void updateHeaderVisibility() {
        for (ProtectionsSettingsHeaderView header : headerToGroups.keySet()) {
            for (BaseProtectionGroupView group : headerToGroups.get(header)) {
                if (group.getVisibility() == View.VISIBLE) {
                    header.setVisibility(View.VISIBLE);
                    if (screenMode == 3) {
                        header.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Derives every control from the session state. For example, a host outside ul489Mode with a
     * locked active session shows Apply, enabled, with no progress bar, plus Cancel. A host in
     * ul489Mode with pending unlocked changes shows Submit, enabled only after submission, instead
     * of Apply.
     */
    public final void refreshUiState() {
        ProtectionTransactions transactions = ProtectionTransactions.getInstance();
        boolean drilling = ProtectionTransactions.isActive();
        boolean submitted = drilling && transactions.isSubmitted();
        boolean hasSubmit = (isHostActivity() && ul489Mode) && drilling && transactions.hasPendingChanges() && !transactions.isLocked();
        boolean drilledUl = drilling && !hasSubmit && isHostActivity();
        boolean closedUl = submitted && !hasSubmit && !isHostActivity();
        boolean hasApply = drilledUl || closedUl;
        boolean hasWriteButton = screenMode != 3 && (isHostActivity() && !ul489Mode) && hasDeviceSettings() && !drilling;
        boolean ready = drilling && ProtectionTransactions.getInstance().isLocked();
        // The listener hears only real changes of edit mode, and the stored state changes only
        // once a listener exists.
        if (lastSettingsActive != drilling) {
            if (editModeListener != null) {
                lastSettingsActive = drilling;
                editModeListener.onModeChanged(drilling);
            }
        }

        boolean restricted = screenMode != 3;

        // With the U7 option the last-modified row hides while idle with settings outside mode 3,
        // and shows a modify-settings label during a session.
        if (hasDeviceSettings() && !drilling && TripUnitDetector.hasOptionU7() && restricted) {
            lastModifiedLayout.setVisibility(View.GONE);
            lastChangedText.setVisibility(View.GONE);
        }

        if (drilling && TripUnitDetector.hasOptionU7()) {
            lastModifiedLayout.setVisibility(View.VISIBLE);
            lastChangedText.setVisibility(View.GONE);
            lastScannedLabel.setText(getResources().getString(R.string.modify_settings));
        }
        updateSyncStatus();
        submitButton.setVisibility(hasSubmit ? View.VISIBLE : View.GONE);
        submitButton.setEnabled(submitted);
        applyButtonLayout.setVisibility(hasApply ? View.VISIBLE : View.GONE);
        applyButton.setEnabled(ready);
        progressBar.setVisibility(ready ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(drilling ? View.VISIBLE : View.GONE);
        writeToDeviceButton.setVisibility(hasWriteButton ? View.VISIBLE : View.GONE);
        // slide the cancel/apply bar in or out
        boolean showApplyBar = hasSubmit || hasApply || cancelButton.getVisibility() == View.VISIBLE;
        if (applyBarVisible != showApplyBar) {
            applyBarVisible = showApplyBar;
            ViewPropertyAnimator animator;
            AnimatorListenerAdapter listener;
            if (showApplyBar) {
                layoutCancelOrApply.setVisibility(View.VISIBLE);
                // The bar slides up from its own height only when it is offset; if already in
                // place it just becomes visible.
                if (layoutCancelOrApply.getTranslationY() != 0) {
                    layoutCancelOrApply.setTranslationY(layoutCancelOrApply.getHeight());
                    animator = layoutCancelOrApply.animate().translationY(0).setDuration(300);
                    listener = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (layoutCancelOrApply != null) {
                                layoutCancelOrApply.setTranslationY(0);
                            }
                        }
                    };
                    animator.setListener(listener);
                }

            } else {
                // Hiding slides the bar down by its height and sets it to GONE when the animation
                // ends.
                animator = layoutCancelOrApply.animate().translationY(layoutCancelOrApply.getHeight()).setDuration(300);
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (layoutCancelOrApply != null) {
                            layoutCancelOrApply.setVisibility(View.GONE);
                        }
                    }
                };
                animator.setListener(listener);
            }
        }
        // Engage stays disabled during an edit session.
        engageButton.setEnabled(!drilling);
        ProtectionsSettingsHeaderView.State headerTransition;
        // Headers are EMPTY during a session or without settings, and LOADING while the tracker is
        // missing, waiting for sync or without an edit group. Otherwise they are EDITABLE unless
        // any ref's SGCB, taken from the edit group or else plainly from the cache, belongs to
        // another group or holds an unanswered edit.
        if (drilling || !hasDeviceSettings()) {
            headerTransition = ProtectionsSettingsHeaderView.State.EMPTY;
        } else if (protectionTransactions == null || protectionTransactions.isAwaitingSync()
                || protectionTransactions.getEditGroup() == null) {
            headerTransition = ProtectionsSettingsHeaderView.State.LOADING;
        } else {
            SettingGroup active = protectionTransactions.getEditGroup();
            CommonCache cache = CommonCache.getInstance();
            headerTransition = ProtectionsSettingsHeaderView.State.EDITABLE;
            if (ProtectionTransactions.getInstance() != null && ProtectionTransactions.getRefs() != null) {
                for (tCdcORef oRef : ProtectionTransactions.getRefs()) {
                    tCdcSgcb sgcb = (tCdcSgcb) cache.getForGroup(oRef, active);
                    if (sgcb == null) {
                        sgcb = (tCdcSgcb) cache.get(oRef);
                    }
                    SettingGroup slot = SettingGroup.getEditGroup(sgcb);
                    // For example, with active group A, an SGCB in group B or one still marked
                    // edited makes every header LOADING; group A or no group keeps EDITABLE.
                    boolean place = slot == active || slot == SettingGroup.NO_GROUP;
                    if (sgcb != null && (!place || sgcb.isEdited())) {
                        headerTransition = ProtectionsSettingsHeaderView.State.LOADING;
                        break;
                    }
                }
            }
            if (headerTransition == ProtectionsSettingsHeaderView.State.EDITABLE) {
                editableState = true;
            }
        }
        updateHeaderStates(headerTransition);
    }

    /**
     * While ERMS is active, headers with no non-grouped refs are forced EMPTY. Once editableState
     * is set, LOADING is promoted to EDITABLE for headers with no tabbed groups, since only tabbed
     * groups wait on a group switch.
     */
    public final void updateHeaderStates(final ProtectionsSettingsHeaderView.State headerTransition) {
        for (ProtectionsSettingsHeaderView layout : headerViews) {
            boolean hasGroups = layout.getNoGroupOrefs().size() > 0;
            final ProtectionsSettingsHeaderView.State state = headerTransition != ProtectionsSettingsHeaderView.State.EMPTY && isErmsActive() && !hasGroups
                    ? ProtectionsSettingsHeaderView.State.EMPTY : headerTransition;
            layout.setState(state);
            if (editableState) {
                List<BaseProtectionGroupView> screens = headerToGroups.get(layout);
                boolean loadSettings = true;
                if (screens != null) {
                    for (BaseProtectionGroupView screen : screens) {
                        if (screen instanceof TabbedProtectionGroupView) {
                            loadSettings = false;
                            break;
                        }
                    }
                }
                if (loadSettings && state == ProtectionsSettingsHeaderView.State.LOADING) {
                    layout.setState(ProtectionsSettingsHeaderView.State.EDITABLE);
                }
            }
        }
    }

    /**
     * Collects the orefs of all headers; only the non-grouped ones while ERMS is active.
     */
    public final List<tCdcORef> collectOrefs() {
        // Refs are concatenated in header order, and duplicates across headers are kept.
        List<tCdcORef> orefs = new ArrayList<>();
        boolean ermsActive = this.isErmsActive();
        for (ProtectionsSettingsHeaderView header : headerViews) {
            orefs.addAll(ermsActive ? header.getNoGroupOrefs() : header.getoRefs());
        }
        return orefs;
    }

    /**
     * Clears the checked submission, passes the flag straight to
     * ProtectionTransactions.setBlocked, resets every group, records the analytics screen for the
     * current mode and refreshes. protectionGroups must already exist.
     */
    public final void resetEditState(boolean animate) {
        submittedChecked = false;
        ProtectionTransactions.setBlocked(animate);
        for (BaseProtectionGroupView part : protectionGroups) {
            part.reset();
        }
        if (screenMode == 1) {
            if (getActivity() != null) {
                AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "ProtectionSetting");
            }
        } else {
            AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "SavedProtectionSetting");
        }
        refreshUiState();
    }

    /**
     * Implemented by activities that handle editing directly; isHostActivity checks for it to
     * choose the Apply or Submit flows instead of the PIN flow.
     */
    public interface ProtectionHost {
        void onEditToggled(boolean ul489Mode);

        void onTransientSubmit(boolean ul489Mode);

        void onEditLeave(boolean ul489Mode);
    }

    @FunctionalInterface
    public interface EditModeListener {
        /**
         * Told each time edit mode turns on or off, as tracked by lastSettingsActive.
         */
        void onModeChanged(boolean editMode);
    }

    @FunctionalInterface
    public interface HeaderSelectionListener {
        /**
         * The attached activity must implement this; header clicks navigate through it with the
         * tab and group positions.
         */
        void onHeaderSelected(int tabPosition, int screenPosition);
    }



    /**
     * Notice style for alert dialogs: blue title background, no icon, and a title text colour of
     * 0.
     */
    public class NoticeDialogIcons implements DangerAlertDialog.DangerAlertStyle {
        @Override
        public Drawable getTitleBackground() {
            return getResources().getDrawable(R.color.notice_blue);
        }

        @Override
        public Drawable getIconBackground() {
            return null;
        }

        @Override
        public boolean isIconVisible() {
            return false;
        }

        @Override
        public int getTitleTextColor() {
            return 0;
        }

        @Override
        public Drawable getContentBackground() {
            return null;
        }
    }

    public class CharacteristicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Every value updates the last-changed time. SGCBs also go to the active session and
            // the tracker before a refresh; then every group sees the value and the lists are
            // rebuilt, because group visibility can change.
            tCdcCommon data = (tCdcCommon) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
            refreshTimeFrom(ProtectionSettingsFragment.this, data);
            if (data instanceof tCdcSgcb) {
                if (ProtectionTransactions.isActive()) {
                    ProtectionTransactions.getInstance().onSgcbUpdated((tCdcSgcb) data);
                }
                if (protectionTransactions != null) {
                    protectionTransactions.onSgcbChanged((tCdcSgcb) data);
                    String activeGroup = "Check Active Group "+((tCdcSgcb) data).getActiveSettingGroup();
                    String editGroup = "Check editSetting Group "+((tCdcSgcb) data).getEditSettingGroup();
                    System.out.println(activeGroup);
                    System.out.println(editGroup);
                }
                refreshUiState();
            }
            if (protectionGroups != null) {
                for (BaseProtectionGroupView part : protectionGroups) {
                    part.onCommonChanged(data);
                }
                rebuildGroupLists();
                updateHeaderVisibility();
            }
        }
    }

    /**
     * Chooses which command the PIN is sent as and what happens once the protected session opens.
     */
    public enum PasswordRequestReason {
        EDIT_SETTINGS,
        ENGAGE,
        DISENGAGE
    }

    public class EngageClickListener implements View.OnClickListener {
        /**
         * Reads PhyNam and takes the leading digits of the firmware revision: "2.1" gives 2,
         * "10.0" gives 10, and no leading digits give 0. A model matching the fixed pattern with a
         * number below 3 shows an update-required dialog. Otherwise an activated ERMS module leads
         * to the engage notice, and a missing one to the purchase popup. Nothing happens without
         * PhyNam.
         */
        public final void checkEngageState() {
            physicalDevice = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
            if (physicalDevice != null) {
                Pattern p = Pattern.compile("Micrologic.*");
                Matcher m = p.matcher(physicalDevice.getModel());
                // Regular Expression, only the number in the start of the string is detected.
                Pattern r = Pattern.compile("^\\d+");
                Matcher t = r.matcher(physicalDevice.getFwRev());
                int num = 0;
                if (t.find()) {
                    num = Integer.parseInt(t.group(0));
                }
                if (m.matches() && (num < 3)) {
                    ButtonDialogFragment dialog = ButtonDialogFragment.createWithYesButton(
                            getString(R.string.ok_btn),
                            getString(R.string.alert),
                            getString(R.string.popup_cannot_engage),
                            getString(R.string.popup_please_update));
                    dialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                        @Override
                        public void onYes(ButtonDialogFragment fragment) {
                            fragment.dismiss();
                        }

                        @Override
                        public void onNo(ButtonDialogFragment fragment) {
                            fragment.dismiss();
                        }
                    });
                    if (getActivity() != null) {
                        dialog.show(getActivity().getFragmentManager(), "");
                    }
                } else if (digitalModuleManager.isActivated(DigitalModuleManager.DigitalModuleId.ERMS)) {
                    showEngageConfirm(PasswordRequestReason.ENGAGE);
                } else {
                    new PurchasePopup(getActivity(), getView(),
                            DigitalModuleManager.DigitalModuleId.ERMS).showPopup();
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (engaged && canDisengage) {
                if (digitalModuleManager.isActivated(DigitalModuleManager.DigitalModuleId.ERMS)) {
                    showEngageConfirm(PasswordRequestReason.DISENGAGE);
                } else {
                    new PurchasePopup(getActivity(), getView(),
                            DigitalModuleManager.DigitalModuleId.ERMS).showPopup();
                }
            } else {
                checkEngageState();
            }
        }

        /**
         * Disengage uses the danger style, because the style stays null, and engage uses the
         * notice style and header. The positive button opens the PIN popup for the same reason.
         */
        public final void showEngageConfirm(PasswordRequestReason reason) {
            String header = getString(R.string.danger);
            String message;
            NoticeDialogIcons style = null;
            if (reason == PasswordRequestReason.DISENGAGE) {
                message = "<b>" + getString(R.string.breaker_caution_message1) + "<br/> <br/>"
                        + "</b>" + getString(R.string.erms_caution_message1) + "<br/> <br/>"
                        + getString(R.string.erms_caution_message2_1) + "<br/>"
                        + getString(R.string.erms_caution_message2_2) + "<br/> <br/>"
                        + "<b>" + getString(R.string.breaker_caution_message3) + "</b>";
            } else {
                message = "<b>" + getString(R.string.erms_engaged_notice_message1) + "<br/> <br/>"
                        + "</b>" + getString(R.string.erms_engaged_notice_message2) + "<br/> <br/>"
                        + "<b>" + getString(R.string.erms_engaged_notice_message3) + "</b>";
                style = new NoticeDialogIcons();
                header = "<i>" + getString(R.string.notice) + getString(R.string.space) + "</i>";
            }
            confirmDialog = new DangerAlertDialog(getActivity(), Html.fromHtml(header), null, Html.fromHtml(message), style);
            confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.i_understand_btn).toUpperCase(),
                    (dialog, which) -> onConfirmEngage(reason, dialog, which));
            confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
                    (dialog, which) -> onCancelEngage(dialog, which));
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setCancelable(false);
            confirmDialog.show();
        }

        private void onConfirmEngage(PasswordRequestReason reason, DialogInterface dialog, int which) {
            requestPasswordFrom(ProtectionSettingsFragment.this, reason);
        }

        private void onCancelEngage(DialogInterface dialog, int which) {
            confirmDialog.dismiss();
        }
    }

    public class ProtectedSessionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result reads as -1, which counts as an error. Results are ignored unless
            // the PIN popup is showing. With result 0, edit starts a session over the selected
            // header's refs, using only non-grouped refs when ERMS is active; engage subscribes to
            // protection settings and leaves the popup for onDataReceived to close; disengage
            // closes the popup and opens the activity's open/close screen.
            int result = intent.getIntExtra("schneider.android.nova.ble.PROTECTED_SESSION_RESULT", -1);
            if (passwordDialog != null && passwordDialog.isPopupShowing()) {
                if (result == 0) {
                    switch (passwordReason) {
                        case EDIT_SETTINGS:
                            tCdcSgcb editSgcb = (tCdcSgcb) CommonCache.getInstance().get(BreakerDataRefs.ltPtocSgcb);
                            SettingGroup editGroup = SettingGroup.getEditGroup(editSgcb);
                            boolean ermsActive = isErmsActiveFrom(ProtectionSettingsFragment.this);
                            ProtectionTransactions.startTransaction(ProtectionSettingsFragment.this, editGroup, ermsActive
                                            ? getSelectedHeaderOf(ProtectionSettingsFragment.this).getNoGroupOrefs()
                                            : getSelectedHeaderOf(ProtectionSettingsFragment.this).getoRefs(), false, isHostActivity(),
                                    ProtectionSettingsFragment.this);
                            refreshUiStateFrom(ProtectionSettingsFragment.this);
                            break;
                        case ENGAGE:
                            sessionHelper.subscribeData(PhoneProtocolConstants.PROT_SET);
                            break;
                        case DISENGAGE:
                            passwordDialog.setLoading(false);
                            passwordDialog.dismissPopup();
                            if (getActivity() instanceof BluetoothActivity) {
                                ((BluetoothActivity) getActivity()).showOpenClose(3, "");
                            }
                            break;
                        default:

                    }
                } else {
                    passwordDialog.setLoading(false);
                    passwordDialog.setErrorMessage(getString(R.string.popup_connection_error));
                }
            }
        }
    }

    public class HeaderEditListener implements BaseProtectionGroupView.HeaderClickListener {
        @Override
        public void onHeaderClicked(final int tabPosition, final int groupPosition) {
            // Detaches from the diagnostics source before any navigation.
            notifyModeChanged(ProtectionSettingsFragment.this);
            // During a session the user confirms leaving, and the message warns of lost settings
            // when edits exist; confirming resets the session and then navigates. Without a
            // session, navigation happens at once.
            if (ProtectionTransactions.isActive()) {
                String alertMessage = getString(R.string.exit_edit_mode);
                String yesText = getString(R.string.yes_btn);
                if (!ProtectionTransactions.getInstance().getEditedValues().isEmpty()) {
                    alertMessage = getString(R.string.settings_lost_text);
                    yesText = getString(R.string.flow_continue).toUpperCase();
                }
                ButtonDialogFragment popup = ButtonDialogFragment.createWithNoAndYes(getString(R.string.cancel),
                        yesText.toUpperCase(), getString(R.string.edit_mode_exit), alertMessage, 2);
                popup.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                    @Override
                    public void onYes(ButtonDialogFragment fragment) {
                        fragment.dismiss();
                        resetEditModeFrom(ProtectionSettingsFragment.this, true);
                        settingSelectedListener.onHeaderSelected(tabPosition, groupPosition);
                    }

                    @Override
                    public void onNo(ButtonDialogFragment fragment) {
                        fragment.dismiss();
                    }
                });
                if (getActivity() != null) {
                    popup.show(getActivity().getFragmentManager(), "");
                }
            } else {
                settingSelectedListener.onHeaderSelected(tabPosition, groupPosition);
            }
        }
    }

    /**
     * Yes only dismisses. No looks up PhyNam and, when both the serial number and product code
     * exist, opens a product page for them in a browser after a short loading toast.
     */
    public class EcoreachDialogCallback implements ButtonDialogFragment.ButtonDialogListener {

        @Override
        public void onYes(ButtonDialogFragment fragment) {
            fragment.dismiss();
        }

        @Override
        public void onNo(ButtonDialogFragment fragment) {
            fragment.dismiss();
            physicalDevice = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
            tCdcDpl device = physicalDevice;
            if (device == null) {
                return;
            }
            String serialNumber = device.getSerNum();
            String commercialRef = physicalDevice.getProductCode();
            if (serialNumber != null && commercialRef != null) {
                String url = "https://product-info.example".concat(String.format("/ref=%1$s/sn=%2$s", commercialRef, serialNumber));
                Toast loadingToast = Toast.makeText(getContext(), R.string.loading, Toast.LENGTH_SHORT);
                loadingToast.show();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }
    }

    public class WriteValuesCallback implements ProtectionSavePopup.SaveActionListener {

        @Override
        public void onCancel() {
            // Cancelling resets with false passed to setBlocked and rebuilds, so group blocking
            // flags match the cleared submission.
            resetEditModeFrom(ProtectionSettingsFragment.this, false);
            rebuildGroupLists();
        }

        @Override
        public void onRetryLimit() {
            // After too many retries the session resets and a rejection dialog offers the product
            // page through EcoreachDialogCallback.
            resetEditModeFrom(ProtectionSettingsFragment.this, true);
            if (getActivity() != null) {
                ButtonDialogFragment dialog = ButtonDialogFragment.createWithYesButton(getString(R.string.ok_btn),
                        getString(R.string.settings_rejected),
                        getString(R.string.use_ecoreach), null);
                dialog.setListener(new EcoreachDialogCallback());
                Activity activity = getActivity();
                assert activity != null;
                dialog.show(activity.getFragmentManager(), "");
            }
        }

        @Override
        public void onNo(View anchorView) {
        }

        @Override
        public void onSave() {
            tCdcDpc dpc = lastDpc;
            // Records whether the last DPC already had origin category 8, so deviceReadReceiver
            // does not treat an unchanged origin as an interruption during this save.
            setDeviceOriginFlag(ProtectionSettingsFragment.this, dpc != null && dpc.getOrigin().getOrCat() == 8);
            writeValuesDialog.setSaving(true);
            // Without a session but with editing allowed, a new NO_GROUP session over the
            // collected refs is started with its boolean flag set to true. Otherwise the existing
            // session's edit mode is set and its changes submitted, and a host in ul489Mode is
            // told.
            if (!ProtectionTransactions.isActive() && ProtectionSettingsFragment.this.canEditSettings()) {
                ProtectionTransactions.startTransaction(ProtectionSettingsFragment.this, SettingGroup.NO_GROUP, collectOrefs(),
                        true, ProtectionSettingsFragment.this.isHostActivity(), ProtectionSettingsFragment.this);
            } else {
                if (ProtectionTransactions.getInstance() != null) {
                    ProtectionTransactions.getInstance().setEditMode(ProtectionSettingsFragment.this.canEditSettings());
                    ProtectionTransactions.getInstance().submitChanges();
                }
                if (isHostActivity() && ul489Mode) {
                    ((ProtectionHost) getContext()).onEditToggled(ul489Mode);
                }
            }
        }
    }
}
