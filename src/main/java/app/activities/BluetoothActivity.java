/*
 * Runs the session with one connected device over Bluetooth or USB: it binds the communication
 * service, swaps screens in the single ble_container, and owns the toolbar, which each hosted
 * screen configures through one of the callback interfaces this class implements. Before most
 * screen changes it empties commandQueue and refills it with filters for the readings that screen
 * needs; onRecordsUpdated later appends any extra filters, calls dispose on the connection layer
 * and hands it the whole queue. Device records delivered as intents reach the on...Received
 * methods, which update breaker order tracking, alarm counts, device identity and analytics
 * attributes. The flags resumed, dashboardPending and tripNotified hold back navigation until the
 * activity is in the foreground, and onResume replays it. A Handler loop rebroadcasts a
 * location-based asset every five seconds until cancelAssetUpdates stops it.
 */
package app.activities;

import app.ui.fragments.AlarmSortListener;
import app.ui.fragments.ControllerHolder;
import app.ui.fragments.AlarmHistoryFragment;
import app.ui.fragments.AlarmHistoryFragment_;
import app.ui.fragments.ConnectedDashboardFragment_;
import app.ui.fragments.AlarmDetailFragment;
import app.ui.fragments.WaveformsFragment;
import app.ui.fragments.BackHandlingFragment;
import app.waveform.curve.WaveformCaptureFragment;
import app.waveform.curve.WaveformCaptureCurveFragment;
import app.ui.fragments.DeviceInfoFragment;
import app.ui.fragments.AlarmDetailFragment_;
import app.ui.fragments.ProtectionCurveFragment;
import app.ui.fragments.AlarmsFragment;
import app.ui.fragments.EnergyPerPhaseFragment;
import app.ui.fragments.TripDetailFragment;
import app.ui.fragments.WebViewFragment;
import app.ui.fragments.AlarmsFragment_;
import app.ui.fragments.ConnectDeviceFragment;
import app.ui.fragments.TripFragment;
import app.ui.fragments.BreakerFragment;
import app.ui.fragments.WebViewFragment_;
import app.ui.fragments.ProtectionCurvePagerFragment;
import app.ui.fragments.ConnectingFragment;
import app.ui.fragments.OpenCloseFragment;
import app.ui.fragments.CurvePagerFragment;
import app.ui.fragments.ConnectedDashboardFragment;
import com.welvibex.lanrotec.ui.fragments.maintenance.BaseMaintenanceFragment;
import com.welvibex.lanrotec.ui.fragments.maintenance.BasePreviousMaintenanceFragment;
import com.welvibex.lanrotec.ui.fragments.maintenance.ContactInterpretationFragment;
import com.welvibex.lanrotec.ui.fragments.maintenance.ContactWearDetailFragment;
import com.welvibex.lanrotec.ui.fragments.maintenance.ContactWearStateFragment;
import com.welvibex.lanrotec.ui.fragments.maintenance.MaintenanceReminderFragment;
import com.welvibex.lanrotec.ui.fragments.maintenance.PreviousMaintenanceDetailsFragment;
import com.welvibex.lanrotec.ui.fragments.maintenance.TripInfoFragment;
import app.measures.minmax.MeteringFragment;
import app.measures.minmax.MeteringPagerFragment;
import app.loadprofile.BreakerTabsFragment;
import app.loadprofile.AlarmRecommendationBaseFragment;
import app.loadprofile.BreakerPagerFragment;
import app.loadprofile.AlarmRecommendationsFragment;
import app.ui.assistant.OperateBreakerHelpFragment;
import app.ui.assistant.OptionalTripRecommendationFragment;
import app.ui.assistant.SelfDiagnosticRecommendationFragment;
import app.ui.assistant.IsdIiRecommendationFragment_;
import app.ui.assistant.IdmtlRecommendationFragment_;
import app.ui.assistant.DirectionalRecommendationFragment_;
import app.ui.assistant.NoTripRecommendationFragment;
import app.ui.assistant.FrequencyRecommendationFragment;
import app.ui.assistant.TripAssistantFragment;
import app.ui.assistant.RestorePowerFragment;
import app.ui.assistant.IrRecommendationFragment_;
import app.ui.assistant.CircuitBreakerRecommendationFragment;
import app.ui.assistant.BreakerOperateFragment;
import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.RecordListener;
import app.ble.listeners.PowerStateListener;
import app.ble.records.WaveformHolder;
import app.ui.helpers.UiHelpers;
import app.res.DimenRes;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.res.XmlRes;
import analytics.AnalyticsManager;
import analytics.AnalyticsTracker;
import asset.crypto.AssetBuilder;
import com.welvibex.lanrotec.ui.fragments.ProtectionSettingsFragment;
import com.welvibex.lanrotec.ui.fragments.harmonics.HarmonicsPagerFragment;
import com.welvibex.lanrotec.ui.fragments.harmonics.HarmonicsRealtimeFragment;
import com.welvibex.lanrotec.ui.fragments.harmonics.HarmonicsCaptureFragment;
import com.welvibex.lanrotec.ui.fragments.harmonics.HarmonicsRealTimeCurveFragment;
import com.welvibex.lanrotec.ui.fragments.harmonics.IndividualHarmonicsFragment;
import com.welvibex.lanrotec.ui.fragments.harmonics.InjectedHarmonicsPagerFragment;
import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.models.HarmonicsRealTimeSubscription;
import com.welvibex.lanrotec.ui.models.IndividualHarmonics;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.DataSetBuilders;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.utils.helper.ExpiringCache;
import com.welvibex.lanrotec.ui.utils.helper.NavigationDrawerHelper;
import com.welvibex.lanrotec.ui.views.AlarmFilterPopup;
import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bluetoothle.communication.CommunicationLayer;
import com.welvibex.communication.bluetoothle.communication.ServiceBinder;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.communication.nfc.PdmReaderForNfc;
import com.welvibex.assettracking.model.Asset;
import com.welvibex.communication.bluetoothle.communication.WrongPhysicalLayerException;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.toli.tfs.ble.common.WaveformCapture;
import com.welvibex.ui.logger.activity.LogActivity_;
import com.welvibex.ui.utils.AppUtils;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.TripUnitDetector;
import com.welvibex.ui.utils.TripUnitType;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.getbase.floatingactionbutton.FloatingActionButton;

/**
 * Most of the implemented callbacks work the same way: clear the toolbar menu, inflate the menu of
 * the calling screen, set its title through setToolbarTitle, and route the send_mail or
 * action_search item back to an action object supplied by that screen.
 */
public class BluetoothActivity extends BaseActivity implements ConnectionProvider, RecordListener, ConnectedDashboardFragment.ParentCallbacks,
        TripDetailFragment.TaskRunner, AlarmsFragment.ReadyListener, AlarmDetailFragment.TaskHost, WaveformsFragment.RunnableRegistrar,
        WaveformCaptureFragment.Host, AlarmHistoryFragment.ListenerHost, BreakerTabsFragment.TabSelectionListener, AlarmRecommendationBaseFragment.RecommendationHost,
        ProtectionCurvePagerFragment.TabSelector, BreakerOperateFragment.BreakerHost, EnergyPerPhaseFragment.ReadyRegistrar, BreakerFragment.BreakerListener, DeviceInfoFragment.CallbackRegistrar,
        ProtectionSettingsFragment.HeaderSelectionListener, MeteringFragment.PasswordCallback, ConnectDeviceFragment.ConnectDeviceCallbacks, PowerStateListener, HarmonicsPagerFragment.CallbackHost,
        ProtectionCurveFragment.IndexCallback, HarmonicsCaptureFragment.Listener, MeteringPagerFragment.TitleListener, HarmonicsRealTimeCurveFragment.HarmonicsCurveHost
         , ToolbarTitleInterface, BackHandlingFragment.BackHandlerInterface, BaseMaintenanceFragment.OnReadyListener, WebViewFragment.ScriptCallback
        ,ContactWearStateFragment.ReadyListener, TripInfoFragment.InterpretationListener, BasePreviousMaintenanceFragment.OnPreviousListReadyListener {
    public static final String TAG = BluetoothActivity.class.getSimpleName();
    /**
     * Filters for the readings the current screen needs. clearActions empties it and the queue...
     * methods append to it, so calling a queue method twice adds duplicate filters. Nothing
     * reaches the device until onRecordsUpdated passes the whole list to setDataSources. The list
     * object itself is final and lives as long as the activity.
     */
    public final List<CdcFilter> commandQueue = new ArrayList<>();
    /**
     * Mirrors the "state" extra of the last airplane mode broadcast; onResume shows the airplane
     * dialog while it is true.
     */
    public boolean airplaneMode;
    public String deviceName;
    /**
     * Sum of the critical and warning counts, recomputed by updateAlarmCount only after both
     * records have arrived; onAlarmCountClick opens the alarm list only when it is above zero.
     */
    public int alarmCount;

    /**
     * Action view of the menu_alarm_count item. clearMenu discards the menu, so showAlarmCountMenu
     * must set a fresh action view and reassign this field after each new inflation.
     */
    public View alarmCountView;
    public DigitalModuleHelper deviceHelper;
    public NavigationDrawerHelper navigationHelper;
    public ExpiringCache sessionHelper;
    /**
     * Last value read from getConnectionState by updateRssiIcon, the same value that picks the
     * signal icon.
     */
    public int rssi;
    public Context appContext;
    /**
     * Set by BleCallback.onConnected and cleared by onDisconnected and onDestroy. Many methods
     * dereference it without a null check, so they depend on the service having delivered a layer
     * first.
     */
    public CommunicationLayer bluetoothConnection;
    /**
     * Taken from the "DEVICE_ADDRESS" intent extra. When present, reconnectDevice connects to this
     * address and onConnected calls setState(0); when null, the USB device from the "device" extra
     * is used and setState(1) is called.
     */
    public String deviceAddress;
    public UsbDevice usbDevice;
    public ServiceConnection serviceConnection;
    /**
     * Set true through setConnected once the service delivers a layer; while false, initialize
     * shows the connecting screen and onBackPressed never offers the disconnect dialog.
     */
    public boolean connected;
    /**
     * Breaker position captured by onBreakerPosChanged when an open or close order starts;
     * onBreakerDataReceived compares each later position record against it to decide success or
     * failure.
     */
    public tCdcDpc breakerState;
    /**
     * Set before a disconnect the user asked for, so showDisconnectDialog does not present the
     * unexpected-disconnect popup for it.
     */
    public boolean disconnecting;
    /**
     * Latest record that matches the high-severity alarm count filter; together with warningAlarms
     * it feeds updateAlarmCount and picks the critical icon.
     */
    public tCdcIns criticalAlarms;
    public tCdcIns warningAlarms;
    /**
     * Supplied by selectTab and called by onProtectionMenuClick when send_mail is tapped on a
     * protection screen.
     */
    public ProtectionCurvePagerFragment.TabCallback protectionCurve;

    public androidx.fragment.app.FragmentManager fragmentManager;

    /**
     * Both this and bleSession refer to AppState.getInstance(); bleSession is set in onCreate
     * before super.onCreate, this one only in initialize, and onDestroy nulls bleSession only.
     */
    public AppState sessionBean;
    public AppState bleSession;

    /**
     * Only written as a side effect of the connection check in showDashboardIfConnected and
     * selectDashboardTab.
     */
    public boolean bluetoothEnabled;
    /**
     * True from a USB reconnect until onUsbAttached reports the same device or any onUsbDetached
     * arrives; meanwhile onResume skips its disconnect check.
     */
    public boolean usbAttachPending;
    /**
     * operationPending is armed by onBreakerPosChanged and cleared when the order succeeds or
     * fails; opening comes from onBreakerBusyChanged and only picks the Open or Close analytics
     * event names.
     */
    public boolean operationPending, opening;
    /**
     * Set by onDeviceReady when the launching intent asked for the diagnosis first fragment; back
     * then disconnects and finishes instead of popping.
     */
    public boolean diagnosisMode;
    /**
     * Count of consecutive position records that still show the pre-order value; reset to 0
     * whenever an order ends.
     */
    public int operationRetries;
    /**
     * Screen last shown by this activity or reported through setSelectedFragment. onBackPressed
     * asks it to consume back first and onIndexSelected forwards to it. It can differ from the
     * fragment actually in the container, because some show methods do not update it.
     */
    public BackHandlingFragment currentFragment;

    public IntentFilter airplaneModeFilter;
    public Handler handler;
    public Runnable rssiUpdater;
    /**
     * Coordinates captured once in onCreate from the best provider's last fix; both stay null
     * without permission or a fix, and assetHandler reads them on every tick.
     */
    public Double latitude;
    public Double longitude;
    public tCdcDpl deviceInfo;
    public tCdcEns controlUnit;
    /**
     * Set by setTripPending and reset by popBackStackToTrip. While true, onBreakerDataReceived
     * ignores every record, and popBackStackToTrip unwinds to the "trip" entry instead of popping
     * one screen.
     */
    public boolean tripPending;
    /**
     * True while the trip screen has been shown for the current trip; it blocks a second trip
     * notification and stops onCaptureStopped from unwinding. A position record whose origin
     * category is not 8 clears it.
     */
    public boolean tripScreenShown;
    /**
     * True between onResume and onPause. Deferred navigation (showTripDelayed,
     * scheduleMaintenance, showDashboardIfConnected) does nothing while it is false, and the
     * airplane receiver only shows its dialog while it is true.
     */
    public boolean resumed;
    /**
     * Keeps the assetHandler loop running; onCreate sets it outside USB mode and
     * cancelAssetUpdates and onDestroy clear it.
     */
    public boolean assetRequested;
    /**
     * Message 1 drives a self-rescheduling loop on the handler's thread. While assetRequested is
     * true, each tick builds an asset from the stored longitude and latitude, broadcasts it with
     * ACTION_SET_ASSET and posts the next tick 1000 * 5 = 5000 ms later. A tick that runs after
     * the flag has dropped broadcasts a null asset instead and does not reschedule.
     */
    public final Handler assetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (assetRequested) {
                    Asset asset = AssetBuilder.buildAsset(longitude, latitude, getApplicationContext());
                    AssetBuilder.broadcastAsset(BluetoothActivity.this, asset, "ACTION_SET_ASSET");
                    assetHandler.sendEmptyMessageDelayed(1, 1000 * 5);
                } else {
                    AssetBuilder.broadcastAsset(BluetoothActivity.this, null, "ACTION_SET_ASSET");
                }
            }
        }
    };
    /**
     * Receives the system airplane-mode change registered in onCreate. The "state" extra defaults
     * to false when missing. If the activity is in the background, the flag is only stored and
     * onResume shows the dialog later.
     */
    public final BroadcastReceiver airplaneModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean state = intent.getBooleanExtra("state", false);
            airplaneMode = state;

            if (airplaneMode && resumed) {
                    showAirplaneDialog();
            }
        }
    };
    /**
     * Set once per trip when a trip-category position record arrives; showTripFragment resets it.
     * onResume and onDeviceVerified use it to show a trip screen that could not be shown at once.
     */
    public boolean tripNotified;

    public DrawerLayout drawerLayout;
    public LinearLayout headerLayout;
    public LinearLayout contentLayout;
    public FloatingActionButton fab;
    public RelativeLayout headerContainer;
    public TextView titleView;
    public Toolbar toolbar;
    public FrameLayout rootLayout;
    /**
     * Set by onDeviceReady and cleared only when showDashboardIfConnected gets past its resumed
     * and connection checks, so a dashboard request made in the background is retried by onResume.
     */
    public boolean dashboardPending;
    /**
     * Set at the end of onDeviceVerified. Until then, a trip record only sets tripNotified and
     * leaves showing the trip screen to onDeviceVerified or onResume.
     */
    public boolean tripPendingOnResume;

    /**
     * Static helpers used from the inner callback classes; each assigns the field and returns the
     * assigned value.
     */
    public static boolean setConnected(BluetoothActivity activity, boolean connected) {
        return activity.connected = connected;
    }

    public static boolean setDisconnecting(BluetoothActivity activity, boolean disconnecting) {
        return activity.disconnecting = disconnecting;
    }

    public static boolean setAirplaneMode(BluetoothActivity activity, boolean airplaneMode) {
        return activity.airplaneMode = airplaneMode;
    }

    /**
     * Clears the flag and removes any queued tick, so no further asset is broadcast, not even the
     * final null one.
     */
    public static void cancelAssetUpdates(BluetoothActivity activity) {
        activity.assetRequested = false;
        activity.assetHandler.removeMessages(1);
    }

    /**
     * Outside USB mode, resolves a location and broadcasts it as an asset with
     * ACTION_START_WITH_ACTION, then broadcasts a null asset with ACTION_SET_ASSET. The location
     * is the best provider's last fix or, failing that, the most accurate last fix among enabled
     * providers. Without either location permission, lat and lng stay null and the asset is still
     * built and sent.
     */
    public static void sendLocationAction(BluetoothActivity activity) {
        if (!activity.sessionBean.isUsbReady()) {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // Passing false lets the best provider be chosen among disabled providers as well, so
            // its last fix may be stale or absent.
            String provider = locationManager.getBestProvider(new Criteria(), false);
            Double lat = null;
            Double lng = null;

            // Check for permission before accessing the location
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                Location location = locationManager.getLastKnownLocation(provider);

                if (location == null) {
                    // getProviders(true) lists only enabled providers; each is asked for its last
                    // fix and providers without one are skipped.
                    List<String> providers = locationManager.getProviders(true);

                    if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Keep the most accurate last known location among the enabled providers
                        for (String lProvider : providers) {
                            Location l = locationManager.getLastKnownLocation(lProvider);
                            if (l == null) {
                                continue;
                            }
                            // getAccuracy is an estimated radius in metres, so smaller wins: fixes
                            // of 30 m and then 12 m leave the 12 m fix; the first non-null fix
                            // always replaces a null location.
                            if (location == null || l.getAccuracy() < location.getAccuracy()) {
                                location = l;
                            }
                        }
                    }
                }

                if (location != null) {
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                }
            }

            // buildAsset takes longitude before latitude, the same order assetHandler uses.
            Asset asset = AssetBuilder.buildAsset(lng, lat, activity);
            AssetBuilder.broadcastAsset(activity, asset, "ACTION_START_WITH_ACTION");
            AssetBuilder.broadcastAsset(activity, null, "ACTION_SET_ASSET");
        }
    }

    /**
     * Returns null before the service connects and after onDestroy, so callers must handle a
     * missing layer.
     */
    @Override
    public CommunicationLayer getCommunicationLayer() {
        return bluetoothConnection;
    }

    public com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper getConnectionHelper() {
        return deviceHelper;
    }

    @Override
    public void setSelectedFragment(BackHandlingFragment fragment) {
        currentFragment = fragment;
    }

    /**
     * Sets up the waveform list toolbar. release() restores the toolbar that showLandscape may
     * have hidden, and tapping send_mail runs the supplied deferred action.
     */
    @Override
    public void runWhenReady(WaveformsFragment.DeferredAction action) {
        clearMenu();
        release();
        toolbar.inflateMenu(MenuIds.waveformcapture);
        setToolbarTitle(getString(StringRes.waveform_capture));
        toolbar.setOnMenuItemClickListener(item -> {
            int i = item.getItemId();
            if (i == ViewIds.send_mail) {
                action.run();
            }
            return true;
        });
    }

    /**
     * The assistant screens below share one sequence: empty the command queue, pass btnclick as
     * "wfc_state", replace the container with a slide animation under back stack name "ble",
     * commit, then apply the assistant header. commit is asynchronous, so the header is set before
     * the new screen attaches, and the screen's own toolbar callbacks may replace it afterwards.
     */
    public void showWfcRecommendation(Boolean btnclick) {
        clearActions();
        TripAssistantFragment fragment = new TripAssistantFragment();
        Bundle bundle = new Bundle();
        // putBoolean takes a primitive, so a null btnclick would throw NullPointerException on
        // auto-unboxing; callers must pass a non-null value.
        bundle.putBoolean("wfc_state", btnclick);
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "IF Recommendation Fragment");
        t.addToBackStack("ble");
        t.commit();
        showAssistantHeader();
        currentFragment = fragment;
    }

    public void showIgRecommendation(Boolean btnclick) {
        clearActions();
        RestorePowerFragment fragment = new RestorePowerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("wfc_state", btnclick);
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "Ig Recommendation Fragment");
        t.addToBackStack("ble");
        t.commit();
        showAssistantHeader();
        currentFragment = fragment;
    }

    public void showWfcRecommendationAlt(Boolean btnclick) {
        clearActions();
        IrRecommendationFragment_ fragment = new IrRecommendationFragment_();
        Bundle bundle = new Bundle();
        bundle.putBoolean("wfc_state", btnclick);
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "Ir Recommendation Fragment");
        t.addToBackStack("ble");
        t.commit();
        showAssistantHeader();
        currentFragment = fragment;
    }

    public void showIsdRecommendation(Boolean btnclick) {
        clearActions();
        IsdIiRecommendationFragment_ fragment = new IsdIiRecommendationFragment_();
        Bundle bundle = new Bundle();
        bundle.putBoolean("wfc_state", btnclick);
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "Isd Recommendation Fragment");
        t.addToBackStack("ble");
        t.commit();
        showAssistantHeader();
        currentFragment = fragment;
    }

    /**
     * Unlike the neighbouring assistant screens, this one refills the queue with device status,
     * breaker position and current-phase filters; they reach the device only when onRecordsUpdated
     * runs next.
     */
    public void showNoTripRecommendation(Boolean btnclick) {
        clearActions();
        queueDeviceStatusRequests();
        queueBreakerStatusRequest();
        queueMeasurementRequests();
        NoTripRecommendationFragment fragment = new NoTripRecommendationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("wfc_state", btnclick);
        fragment.setArguments(bundle);
        // getSupportFragmentManager returns the same manager that initialize stored in
        // fragmentManager.
        androidx.fragment.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "No Trip Recommendation Fragment");
        t.addToBackStack("ble");
        t.commit();
        showAssistantHeader();
        currentFragment = fragment;
    }

    public void showCircuitBreakerOnRecommendation(Boolean btnclick) {
        clearActions();
        CircuitBreakerRecommendationFragment fragment = new CircuitBreakerRecommendationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("wfc_state", btnclick);
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "Circuit Breaker On Recommendation Fragment");
        t.addToBackStack("ble");
        t.commit();
        showAssistantHeader();
        currentFragment = fragment;
    }

    /**
     * The product sheet reference travels under "ATTACHED TRIP" together with "wfc_state";
     * currentFragment is left as it was.
     */
    public void showSelfDiagnosticRecommendation(String productsheet, Boolean btnclick) {
        clearActions();
        Fragment fragment = new SelfDiagnosticRecommendationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ATTACHED TRIP", productsheet);
        bundle.putBoolean("wfc_state", btnclick);
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "self diagnostic Recommendation Fragment");
        t.addToBackStack("ble");
        t.commit();
        showAssistantHeader();
    }

    public void showOptionalTripRecommendation(String productsheet, Boolean btnclick) {
        clearActions();
        OptionalTripRecommendationFragment fragment = new OptionalTripRecommendationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ATTACHED TRIP", productsheet);
        bundle.putBoolean("wfc_state", btnclick);
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "Op Recommendation Fragment");
        t.addToBackStack("ble");
        t.commit();
        showAssistantHeader();
        currentFragment = fragment;
    }

    public void showFrequencyRecommendation(String productsheet, Boolean btnclick) {
        clearActions();
        Fragment fragment = new FrequencyRecommendationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ATTACHED TRIP", productsheet);
        bundle.putBoolean("wfc_state", btnclick);
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "Freq Recommendation Fragment");
        t.addToBackStack("ble");
        t.commit();
        showAssistantHeader();
    }

    /**
     * args are handed to the fragment unchanged; breaker and device status filters are queued
     * first for the detail screen.
     */
    public void showAlarmDetailFragment(Bundle args) {
        clearActions();
        queueBreakerStatusRequest();
        queueDeviceStatusRequests();
        AlarmDetailFragment_ fragment = new AlarmDetailFragment_();
        fragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "alarmDetailFragment");
        t.addToBackStack("ble");
        t.commit();
        trackInternetStatus();
        currentFragment = fragment;
    }

    /**
     * Commits without animation under back stack name "interpretation details".
     * executePendingTransactions runs the swap before returning, so findFragmentById sees the new
     * screen straight away.
     */
    public void showInterpretationDetails(int type) {
        clearActions();
        queueBreakerStatusRequest();
        queueDeviceStatusRequests();
        queueMeasurementRequests();
        Fragment fragment = new ContactWearDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("interpretation type", type);
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.replace(ViewIds.ble_container, fragment, "Contact wear interpretation fragment");
        t.addToBackStack("interpretation details");
        t.commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Does nothing but close the drawer when the maintenance screen is already in the container,
     * so repeated requests do not stack copies. args may be null, in which case the fragment gets
     * no arguments. The drawer is closed in both cases.
     */
    private void showMaintenanceFragment(Bundle args) {
        if (!(fragmentManager.findFragmentById(ViewIds.ble_container) instanceof MaintenanceReminderFragment)) {
            clearActions();
            queueBreakerStatusRequest();
            queueDeviceStatusRequests();
            queueMeasurementRequests();
            MaintenanceReminderFragment fragment = new MaintenanceReminderFragment();
            if(args!=null){
                fragment.setArguments(args);
            }
            androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
            t.replace(ViewIds.ble_container, fragment, "maintenance Fragment");
            t.addToBackStack("maintenance");
            t.commit();
            fragmentManager.executePendingTransactions();
            trackInternetStatus();
            currentFragment = fragment;
        }
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Showing the trip screen resets tripNotified and sets tripScreenShown, so
     * onBreakerDataReceived does not notify the same trip again. The back stack name "trip" is the
     * marker that popBackStackToTrip and onBackPressed look for.
     */
    private void showTripFragment(Bundle b) {
        if (!(fragmentManager.findFragmentById(ViewIds.ble_container) instanceof TripFragment)) {
            clearActions();
            queueDeviceStatusRequests();
            queueMeasurementRequests();
            tripNotified = false;
            tripScreenShown = true;

            TripFragment fragment = new TripFragment();
            if(b!=null)
            {
                fragment.setArguments(b);
            }
            androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
            t.replace(ViewIds.ble_container, fragment, "Trip Fragment");
            t.addToBackStack("trip");
            t.commit();
            // Running the transaction first lets the trip screen attach before the title is set,
            // so the trip behaviour title set next is applied after the screen has attached.
            fragmentManager.executePendingTransactions();
            showTripBehaviorTitle(getString(StringRes.trip_behavior));
            trackInternetStatus();
            currentFragment = fragment;
        }
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Opens the previous maintenance details on top of the maintenance screen, under back stack
     * name "maintenance Fragment", and closes the drawer if it is open.
     */
    public void showPreviousMaintenanceFragment() {
        clearActions();
        queueBreakerStatusRequest();
        queueDeviceStatusRequests();
        queueMeasurementRequests();
        PreviousMaintenanceDetailsFragment fragment = new PreviousMaintenanceDetailsFragment();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(ViewIds.ble_container, fragment, "previous maintenance Fragment");
        transaction.addToBackStack("maintenance Fragment");
        transaction.commit();
        fragmentManager.executePendingTransactions();
        trackInternetStatus();
        currentFragment = fragment;
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Opens the alarm list with breaker and device status filters queued; onAlarmCountClick
     * reaches this when the badge shows at least one alarm.
     */
    public void showAlarmFragment() {
        clearActions();
        queueBreakerStatusRequest();
        queueDeviceStatusRequests();
        AlarmsFragment_ fragment = new AlarmsFragment_();
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "alarmFragment");
        t.addToBackStack("ble");
        t.commit();
        trackInternetStatus();
        currentFragment = fragment;
    }

    /**
     * screen goes in as "breaker screen" and openClose as "message"; only device status filters
     * are queued.
     */
    public void showOpenClose(int screen, String openClose) {
        clearActions();
        queueDeviceStatusRequests();
        OpenCloseFragment fragment = new OpenCloseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("breaker screen", screen);
        bundle.putString("message", openClose);
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "openCloseFragment");
        t.addToBackStack("ble");
        t.commit();
        trackInternetStatus();
        currentFragment = fragment;
    }

    /**
     * Dashboard toolbar setup: the content header is hidden, there is no back icon, the device
     * name is the title, send_mail runs action, and the drawer icon and alarm badge are installed.
     * In USB mode the header container is shown with a top margin of forty_dp and a bottom margin
     * of 48 dp converted by dpToPx, for example 96 px at density 2.0.
     */
    @Override
    public void setRefreshAction(ConnectedDashboardFragment.Action action) {
        clearMenu();
        contentLayout.setVisibility(View.GONE);
        toolbar.setNavigationIcon(null);
        toolbar.setTitle(deviceName);
        toolbar.inflateMenu(MenuIds.menu_share);
        toolbar.setOnMenuItemClickListener((item) -> {
            int i = item.getItemId();
            if (i == ViewIds.send_mail) {
                action.invoke();
            }
            return true;
        });
        setupDrawerNavigation();
        showAlarmCountMenu();
        if (headerContainer != null && AppState.getInstance().isUsbReady()) {
            headerContainer.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams();
            params.setMargins(0, (int) getResources().getDimension(DimenRes.forty_dp), 0, dpToPx(48));
            headerContainer.setLayoutParams(params);
        }
    }

    public void showBondFailed() {
        Toast.makeText(this, getString(StringRes.bond_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * Passes the current device name as "DeviceName" and queues measurement, device status and
     * breaker position filters for the health and load profile tabs.
     */
    public void showBreakerHealth() {
        clearActions();
        queueMeasurementRequests();
        queueDeviceStatusRequests();
        queueBreakerStatusRequest();
        BreakerPagerFragment fragment = new BreakerPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DeviceName", deviceName);
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "BreakerHealthFragment");
        t.addToBackStack("ble");
        t.commit();
        trackInternetStatus();
        currentFragment = fragment;
    }

    /**
     * args are forwarded as is; device, measurement and breaker filters are queued before the
     * swap.
     */
    public void showHealthRecommendations(Bundle args) {
        clearActions();
        queueDeviceStatusRequests();
        queueMeasurementRequests();
        queueBreakerStatusRequest();
        AlarmRecommendationsFragment fragment = new AlarmRecommendationsFragment();
        fragment.setArguments(args);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "healthRecommendationsFragment");
        t.addToBackStack("ble");
        t.commit();
        trackInternetStatus();
        currentFragment = fragment;
    }

    /**
     * Back stack name "help" is what onCaptureStopped searches for when unwinding after a capture.
     */
    public void showHelpOperateBreaker() {
        clearActions();
        queueMeasurementRequests();
        queueDeviceStatusRequests();
        OperateBreakerHelpFragment fragment = new OperateBreakerHelpFragment();
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "helpOperateBreakerFragment");
        t.addToBackStack("help");
        t.commit();
        trackInternetStatus();
        currentFragment = fragment;
    }

    private void onBackNavClick(View view) {
        onBackPressed();
    }

    /**
     * Counterpart of showLandscape, which hides the toolbar.
     */
    @Override
    public void release() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only while resumed. Posting to rootLayout defers the transaction until the current
     * message has finished, for example when called from a record callback. A call made in the
     * background is dropped here, and onResume re-issues it through tripNotified.
     */
    public void showTripDelayed(Bundle args) {
        if (resumed) {
            rootLayout.post(() -> showTripFragment(args));
        }
    }

    /**
     * Same deferral as showTripDelayed, for the maintenance reminder; a call made while paused is
     * not retried.
     */
    public void scheduleMaintenance(Bundle args) {
        if (resumed) {
            rootLayout.post(() -> showMaintenanceFragment(args));
        }
    }

    /**
     * Alarm detail toolbar: send_mail runs the task posted by the detail screen.
     */
    @Override
    public void postTask(AlarmDetailFragment.Task task) {
        clearMenu();
        toolbar.inflateMenu(MenuIds.menu_detail_alarm);
        setToolbarTitle(getString(StringRes.alarm_details));
        headerLayout.setVisibility(View.VISIBLE);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == ViewIds.send_mail) {
                task.run();
            }
            return true;
        });
    }

    /**
     * Alarm list toolbar: send_mail calls the list's onComplete.
     */
    @Override
    public void onReady(AlarmsFragment.Callback runnable) {
        clearMenu();
        toolbar.inflateMenu(MenuIds.menu_alarm);
        setToolbarTitle(getString(StringRes.alarms));
        headerLayout.setVisibility(View.VISIBLE);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == ViewIds.send_mail) {
                runnable.onComplete();
            }
            return true;
        });
    }

    /**
     * Trip detail toolbar; clicks go through onBehaviorMenuItem so that a failing task is logged
     * rather than thrown into the toolbar listener.
     */
    @Override
    public void execute(TripDetailFragment.Task item) {
        headerLayout.setVisibility(View.VISIBLE);
        clearMenu();
        toolbar.inflateMenu(MenuIds.trip_ble);
        setToolbarTitle(getString(StringRes.trip_behavior));
        toolbar.setOnMenuItemClickListener(item2 -> onBehaviorMenuItem(item, item2));
    }

    /**
     * Returns true for every item, so every click is reported as handled even when it is not
     * send_mail.
     */
    private boolean onBehaviorMenuItem(TripDetailFragment.Task item, MenuItem item2) {
        if (item2.getItemId() == ViewIds.send_mail) {
            try {
                item.run();
            } catch (Exception e) {
                Log.e(TAG, getString(StringRes.cant_perform), e);
            }
        }
        return true;
    }

    @Override
    public void onRecommendationsRequested() {
        clearMenu();
        toolbar.inflateMenu(MenuIds.menu_overview);
        setToolbarTitle(getString(StringRes.health_state_recommendation));
        headerLayout.setVisibility(View.VISIBLE);
        showAlarmCountMenu();
    }

    /**
     * The action string from the curve screen becomes the toolbar title.
     */
    @Override
    public void onPageLoaded(String action) {
        clearMenu();
        toolbar.inflateMenu(MenuIds.menu_curve_detail);
        setToolbarTitle(action);
        headerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards the index only when currentFragment is a protection curve pager; otherwise the call
     * is ignored.
     */
    @Override
    public void onIndexSelected(int index) {
        if (currentFragment instanceof ProtectionCurvePagerFragment) {
            ProtectionCurvePagerFragment currentFragment = ((ProtectionCurvePagerFragment) this.currentFragment);
            currentFragment.onIndexSelected(index);
        }
    }

    @Override
    public void onReset() {
        headerLayout.setVisibility(View.VISIBLE);
        clearMenu();
        toolbar.inflateMenu(MenuIds.back_header_alarm);
        setToolbarTitle(getString(StringRes.harmonics_title));
        showAlarmCountMenu();
    }

    @Override
    public void notifyChanged() {
        clearMenu();
        toolbar.inflateMenu(MenuIds.back_header);
        setToolbarTitle(getString(StringRes.breaker_help));
        headerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Handles a breaker position record; nothing happens while tripPending is set or when the
     * record has no source or fails isBreakerPosition. A pending order succeeds as soon as the
     * value differs from breakerState. Otherwise the first two unchanged records only raise
     * operationRetries to 1 and 2, and the third shows the failure dialog and ends the order.
     * Independently, the origin category decides whether a trip notification starts.
     */
    public void onBreakerDataReceived(Intent data) {
        if (!tripPending) {
            tCdcDpc brk = (tCdcDpc) data.getSerializableExtra("schneider.android.nova.ble.CHARAC");
            if(brk.getSrc() != null && CdcSourceFilters.isBreakerPosition(brk)) {
                if (operationPending) {
                    // Looks up the cached nameplate record so that analytics events start with
                    // "serial, "; without a serial number the prefix is empty.
                    tCdcDpl dpl = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");

                    boolean serNum = dpl != null && dpl.getSerNum() != null;
                    String deviceInfo = serNum ? dpl.getSerNum() + ", " : "";

                    String operation;
                    String message;

                    // breakerState is non-null here as long as onBreakerPosChanged received one,
                    // since only that method sets operationPending.
                    if (this.breakerState.getStVal() != brk.getStVal()) {
                        operationPending = false;
                        operationRetries = 0;

                        operation = opening ? "BreakerOpenSuccess" : "BreakerCloseSuccess";

                        message = UiHelpers.concatStrings(deviceInfo, operation);

                        AnalyticsTracker.getInstance().logEventWithParam("Device", "operate", message);

                    } else {
                        // The position may still be unchanged for a couple of updates before the order counts as failed
                        if (operationRetries < 2) {
                            operationRetries++;
                        } else {
                            tCdcDpc state = this.breakerState;

                            // The message follows the pre-order position: value 2 picks the
                            // opening failure text, 1 the closing failure text, and any other
                            // value the unknown error.
                            String errorMessage = getString(
                                    state.getStVal() == 2 ? StringRes.opening_failure_message :
                                            state.getStVal() == 1 ? StringRes.closing_failure_message :
                                                    StringRes.unknown_error);

                            ButtonDialogFragment dialog = ButtonDialogFragment.createWithYesButton(
                                    getString(StringRes.ok_btn),
                                    getString(StringRes.order_failed),
                                    errorMessage,
                                    null);

                            dialog.setListener(new BleContainerDialogListener(this));
                            // Shown through the platform getFragmentManager(), not the support
                            // fragmentManager field that handles the screens.
                            dialog.show(getFragmentManager(), "");

                            operationRetries = 0;
                            operationPending = false;

                            operation = opening ? "BreakerOpenFail" : "BreakerCloseFail";

                            message = UiHelpers.concatStrings(deviceInfo, operation);

                            AnalyticsTracker.getInstance().logEventWithParam("Device", "operate", message);
                        }
                    }
                }

                // Category 8 records can raise a trip notification only when the trip screen is
                // not in the container, has not been shown for this trip and no notification is
                // outstanding. The cached GLOG LastEvt entry is then removed from CommonCache.
                // Before tripPendingOnResume is set, the screen is left to onDeviceVerified or
                // onResume.
                if (brk.getOrigin().getOrCat() == 8) {
                    if (!(fragmentManager.findFragmentById(ViewIds.ble_container) instanceof TripFragment)) {
                        if (!tripScreenShown) {
                            if (!tripNotified) {
                                tripNotified = true;
                                CommonCache.getInstance().removeByFields(null, "Trip", "GLOG", 1, "LastEvt");
                                if (tripPendingOnResume) {
                                    showTripDelayed(null);
                                }
                            }
                        }
                    }
                } else {
                    // Any other category ends the current trip, so the next category 8 record can
                    // notify again.
                    tripScreenShown = false;
                }
            }
        }
    }

    /**
     * Uses the cached XCBR Pos record. With no cached record nothing is popped. For category 8 and
     * no pending trip, one entry is popped at once; with a trip pending, entries are popped from
     * the top until one named "trip" (any case) is on top, e.g. [ble, trip, help, ble] becomes
     * [ble, trip]. Other categories pop one entry asynchronously. tripPending is reset in every
     * case.
     */
    public void popBackStackToTrip() {
        tCdcDpc dpc = (tCdcDpc) CommonCache.getInstance().getByFields(null, "", "XCBR", 1, "Pos");
        if (dpc != null) {
            if (dpc.getOrigin().getOrCat() == 8) {
                if (!tripPending) {
                    fragmentManager.popBackStackImmediate();
                } else {
                    for (int i = fragmentManager.getBackStackEntryCount(); i > 0; i--) {
                        if (!fragmentManager.getBackStackEntryAt(i - 1).getName().equalsIgnoreCase("trip")) {
                            fragmentManager.popBackStackImmediate();
                        } else {
                            break;
                        }
                    }
                }
            } else {
                fragmentManager.popBackStack();
            }
        }
        tripPending = false;
    }

    /**
     * Needs toolbar, fab, drawerLayout, handler and bleSession to be set, as it uses them
     * directly. Without a connection it locks the drawer closed and places the connecting screen
     * with no back stack entry, so it forms the base of the stack.
     */
    public void initialize() {
        fragmentManager = getSupportFragmentManager();
        sessionBean = AppState.getInstance();
        deviceHelper = new DigitalModuleHelper(this);
        navigationHelper = new NavigationDrawerHelper(this, true);
        sessionHelper = ExpiringCache.getInstance();
        if (!bleSession.isConnected()) {
            fab.setVisibility(View.GONE);
        }
        setupNavigation();
        // The polling loop only runs outside demo mode; onDestroy removes its pending callback.
        rssiUpdater = () -> updateRssiIcon();
        if (!bleSession.isDemoMode()) {
            handler.post(rssiUpdater);
        }
        if (!connected) {
            onPowerChanged(false);
            clearActions();
            ConnectingFragment connectingFragment = new ConnectingFragment();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(ViewIds.ble_container, connectingFragment, "connecting fragment");
            transaction.commit();
            currentFragment = connectingFragment;
        }
    }

    /**
     * Polls the connection every 5000 ms and, if the bluetooth item is in the current menu, picks
     * an icon from the thresholds: -100 gives bad, -96 and -80 give medium, -75 and -60 give good.
     * It keeps rescheduling while the layer is null. WrongPhysicalLayerException slows polling to
     * 30000 ms.
     */
    private void updateRssiIcon() {
        try {
            if (bluetoothConnection != null) {
                int signal = bluetoothConnection.getConnectionState();
                rssi = signal;
                if (toolbar.getMenu() != null) {
                    MenuItem item = toolbar.getMenu().findItem(ViewIds.bluetooth);
                    if (item != null) {
                        // Signal strength thresholds in dBm
                        item.setIcon(signal < -96 ? DrawableRes.blue_tooth_state_bad
                                : -96 <= signal && signal < -75 ? DrawableRes.blue_tooth_state_medium
                                : DrawableRes.blue_tooth_state_good);
                    }
                }
            }
            handler.postDelayed(rssiUpdater, 5000L);
        } catch (WrongPhysicalLayerException e) {
            Log.e(TAG, "WrongPhysicalLayerException", e);
            handler.postDelayed(rssiUpdater, 30000L);
        }
    }

    /**
     * Back-arrow navigation used before the dashboard takes over the toolbar with
     * setupDrawerNavigation.
     */
    public final void setupNavigation() {
        toolbar.setNavigationIcon(DrawableRes.ic_back);
        toolbar.setNavigationOnClickListener(view -> onHomeNavClick(view));
    }

    /**
     * Stops the NFC reader service first, then binds the communication service; the layer arrives
     * later through BleCallback.onConnected.
     */
    public void startBleService() {
        Intent intent = new Intent(this, PdmReaderForNfc.class);
        stopService(intent);
        serviceConnection = ServiceBinder.createConnection(this, new BleCallback());
        ServiceBinder.bindNovaService(serviceConnection, this);
    }

    /**
     * Resets the title to the app name before leaving, so a popped screen does not leave its own
     * title behind.
     */
    private void onHomeNavClick(View view) {
        toolbar.setTitle(appContext.getResources().getString(StringRes.app_name));
        onBackPressed();
    }

    /**
     * The capture travels through the WaveformHolder singleton, not the bundle, which stays empty.
     * An existing fragment with the same tag is reused instead of a new one being created.
     */
    public void showWaveformCurve(WaveformCapture currentCapture) {
        clearActions();
        WaveformCaptureCurveFragment fragment = (WaveformCaptureCurveFragment) fragmentManager.findFragmentByTag("waveformCaptureCurveFragment");
        if (fragment == null) {
            fragment = new WaveformCaptureCurveFragment();
        }
        Bundle bundle = new Bundle();
        WaveformHolder.getInstance().capture = currentCapture;
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "waveformCaptureCurveFragment");
        t.addToBackStack("ble");
        t.commit();
        trackInternetStatus();
        currentFragment = fragment;
    }

    /**
     * Queues breaker and frequency filters, then shows the waveform capture screen when isWfc is
     * true and the alarm history otherwise. If fragmentManager is null, as after onDestroy, only
     * the internet status is tracked.
     */
    public void showWfcOrLogs(boolean isWfc, Bundle args) {
        clearActions();
        queueBreakerStatusRequest();
        queueFrequencyRequest();
        BackHandlingFragment fragment;
        if (isWfc) {
            fragment = new app.ui.fragments.WaveformCaptureFragment();
            fragment.setArguments(args);
            if (fragmentManager == null) {
                trackInternetStatus();
                return;
            }
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            transaction.replace(ViewIds.ble_container, fragment, "wfcFragment");
            transaction.addToBackStack("ble");
            transaction.commit();
            currentFragment = fragment;
            trackInternetStatus();
            return;
        }
        fragment = new AlarmHistoryFragment_();
        if (fragmentManager != null) {
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            transaction.replace(ViewIds.ble_container, fragment, "logsFragment");
            transaction.addToBackStack("ble");
            transaction.commit();
            currentFragment = fragment;
            trackInternetStatus();
            return;
        }
        trackInternetStatus();
    }

    /**
     * Generic screen switch with per-type queueing. Energy and harmonics screens queue only when
     * the same type is not already shown; the individual harmonics screen sends its queue at once
     * through onRecordsUpdated(null); other types only queue. The tag is the class name. A null
     * fragmentManager, as after onDestroy, finishes the activity.
     */
    public void showFragment(BackHandlingFragment fragment) {
        clearActions();
        if (fragmentManager != null) {
            if (fragment instanceof EnergyPerPhaseFragment ) {
                if (!(fragmentManager.findFragmentById(ViewIds.ble_container) instanceof EnergyPerPhaseFragment)) {
                    queueDeviceStatusRequests();
                    queueBreakerStatusRequest();
                    queueMeasurementRequests();
                    queueFrequencyRequest();
                }
            } else if (fragment instanceof MeteringFragment ) {
                queueDeviceStatusRequests();
                queueBreakerStatusRequest();
                queueMeasurementRequests();
                updateAlarmCount();
            } else if (fragment instanceof HarmonicsPagerFragment) {
                if (!(fragmentManager.findFragmentById(ViewIds.ble_container) instanceof HarmonicsPagerFragment)) {
                    queueDeviceStatusRequests();
                    queueBreakerStatusRequest();
                    queueMeasurementRequests();
                    updateAlarmCount();
                    queueFrequencyRequest();
                }
            } else if (fragment instanceof DeviceInfoFragment) {
                queueBreakerStatusRequest();
                queueMeasurementRequests();
            } else if (fragment instanceof IndividualHarmonicsFragment) {
                queueBreakerStatusRequest();
                queueMeasurementRequests();
                queueDeviceStatusRequests();
                onRecordsUpdated(null);
            }
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            transaction.replace(ViewIds.ble_container, fragment, fragment.getClass().getName());

            transaction.addToBackStack("ble");
            transaction.commit();
            trackInternetStatus();
            currentFragment = fragment;
        } else {
            finish();
        }
    }

    /**
     * The drawer is set up only the first time, with refreshDashboard as its dashboard action. In
     * demo mode the bluetooth item, which must be in the current menu, shows the USB icon.
     */
    public final void setupDrawerNavigation() {
        toolbar.setNavigationIcon(DrawableRes.menu);
        toolbar.setNavigationOnClickListener(view -> openDrawer(view));
        if (!navigationHelper.isInitialized()) {
            navigationHelper.setupDrawer(drawerLayout, toolbar, () -> refreshDashboard());
        }
        if (bleSession.isDemoMode()) {
            toolbar.getMenu().findItem(ViewIds.bluetooth).setIcon(DrawableRes.se_toolbar_usb);
        }
    }

    private void openDrawer(View view) {
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Reselecting the dashboard from the drawer does nothing. Leaving the curve pager resends its
     * pending setting groups first.
     */
    private void refreshDashboard() {
        Fragment currentFragment = fragmentManager.findFragmentById(ViewIds.ble_container);
        if (!(currentFragment instanceof ConnectedDashboardFragment)) {
            if (currentFragment instanceof CurvePagerFragment) {
                ProtectionCurvePagerFragment currentFragment1 = (CurvePagerFragment) currentFragment;
                currentFragment1.resendPendingSgcbs();
            }
            // showDashboardIfConnected does nothing when paused or disconnected.
            showDashboardIfConnected();
        }
    }

    /**
     * Assumes the container holds the connected dashboard, since the cast is unchecked, and moves
     * its pager to position 2.
     */
    public void selectDashboardTab() {
        if (resumed && (bluetoothEnabled = bluetoothConnection.isConnected())) {
            dashboardPending = false;
            ((ConnectedDashboardFragment) fragmentManager.findFragmentById(ViewIds.ble_container)).viewPager.setCurrentItem(2);
            trackInternetStatus();
        }
    }

    /**
     * The flag is stored as opening, which later selects the Open or Close analytics event names.
     */
    @Override
    public void onBreakerBusyChanged(boolean isBusy) {
        opening = isBusy;
    }

    /**
     * Hides the toolbar; release shows it again.
     */
    @Override
    public void showLandscape() {
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Arms order tracking: later position records are compared against this state in
     * onBreakerDataReceived.
     */
    @Override
    public void onBreakerPosChanged(tCdcDpc state) {
        operationPending = true;
        breakerState = state;
    }

    @Override
    public void onListReady() {
        clearMenu();
        toolbar.inflateMenu(MenuIds.trip_ble);
        setChartActive(false);
        setToolbarTitle(getString(StringRes.previous_maintenance_details));
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Records that are null or do not match the LPHD PhyNam nameplate go to deviceHelper. For the
     * nameplate, the name becomes the toolbar title on the dashboard or the header text elsewhere,
     * the serial number becomes the connection address, and the analytics attributes are filled.
     * Stored preference values that are not ints are logged and fall back to the defaults 3 and 2.
     */
    public void onDeviceInfoReceived(Intent data) {
        if(data != null) {
            deviceInfo = (tCdcDpl) data.getSerializableExtra("schneider.android.nova.ble.CHARAC");
            if(deviceInfo == null || !CdcSourceFilters.matchesLphdPhyNam(deviceInfo)) {
                deviceHelper.setDpl(deviceInfo);
            } else {
                deviceName = deviceInfo.getName();

                Fragment currentFragment = fragmentManager.findFragmentById(ViewIds.ble_container);
                if (currentFragment instanceof ConnectedDashboardFragment) {
                    toolbar.setTitle(deviceName);
                    setupDrawerNavigation();
                } else {
                    titleView.setText(deviceName);
                }

                // The connection address is replaced by the nameplate serial number, not the
                // Bluetooth address.
                bluetoothConnection.setAddress(deviceInfo.getSerNum());

                Map<String, String> params = new HashMap<>();
                params.put("DEVICE_NAME", deviceInfo.getName());
                params.put("serial_number", deviceInfo.getSerNum());
                params.put("commercial_reference_number", deviceInfo.getProductCode());

                if (!TextUtils.isEmpty(deviceAddress)) {
                    params.put("bluetooth_address", deviceAddress);
                }

                // getPreferences reads this activity's private preferences file, not the app-wide
                // default.
                SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                int bluetoothStatus = 3;
                try {
                    bluetoothStatus = preferences.getInt("pref_key_bluetooth_status", 3);
                } catch (Exception e) {
                    Log.e("BluetoothActivity", "Bluetooth Status is not Int Type");
                }
                params.put("BLUETOOTH_STATUS", "" + bluetoothStatus);

                int productId = 2;
                try {
                    productId = preferences.getInt("pref_key_product_id", 2);
                } catch (Exception e) {
                    Log.e("Bluetooth Activity", "Product ID is not Int type");
                }
                params.put("PRODUCT_ID", "" + productId);

                AppState.getInstance().setAttributes(params);

                // The analytics connect bundle is refreshed every time the nameplate arrives.
                reportDeviceStatus();
            }
        }
    }

    /**
     * Builds the analytics connect bundle from the stored nameplate. With a control unit record,
     * ControlUnit is model plus its value text, e.g. "M" and "S" give "M S"; without one it is the
     * model alone. Demo holds the USB-ready flag as "true" or "false". onStop calls it again
     * before the bundles are sent.
     */
    public final void reportDeviceStatus() {
        if (deviceInfo != null) {
            String connectionMode = ChannelUtils.getConnectionMode();
            String name = deviceInfo.getName();
            String serNum = deviceInfo.getSerNum();
            String productCode = deviceInfo.getProductCode();
            String model = deviceInfo.getModel();
            String controlUnitText = controlUnit != null ? model + " " + controlUnit.stValToString() : model;
            AnalyticsManager analytics = AnalyticsManager.getInstance();
            analytics.setSerialNumber(serNum);
            Bundle bundle = new Bundle();
            bundle.putString("SerialNumber", serNum);
            bundle.putString("Product", getString(StringRes.masterpact_mtz));
            bundle.putString("ProductVariant", name);
            bundle.putString("ConnectionMode", connectionMode);
            bundle.putString("ControlUnit", controlUnitText);
            bundle.putString("CommercialRef", productCode);
            bundle.putLong("ConnectDateTime", System.currentTimeMillis());
            bundle.putString("Demo", "" + AppState.getInstance().isUsbReady());
            analytics.setConnectBundle(bundle);
        }
    }

    /**
     * Index 0 titles the health tab and index 1 the load profile tab; any other index sets no
     * title but still inflates the overview menu and badge.
     */
    @Override
    public void onTabSelected(int index) {
        clearMenu();
        toolbar.inflateMenu(MenuIds.menu_overview);
        headerLayout.setVisibility(View.GONE);

        if (index == 0) {
            setToolbarTitle(getString(StringRes.health_state));
        } else if (index ==1) {
            setToolbarTitle(getString(StringRes.load_profile));
        }
        showAlarmCountMenu();
    }

    /**
     * Type 1 gives the remote breaker control title and any other value the erms title, with a
     * dedicated title text style.
     */
    @Override
    public void onModeChanged(int type) {
        clearMenu();
        toolbar.inflateMenu(MenuIds.back_header);
        String title = getString(type == 1 ? StringRes.remote_breaker_control : StringRes.erms);
        setToolbarTitle(title);
        toolbar.setTitleTextAppearance(this, XmlRes.remoteBreaker);
        headerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAlertDismissed() {
        fragmentManager.popBackStackImmediate();
    }

    /**
     * The order of checks matters. An open drawer is only closed. Away from the connected
     * dashboard, the help screen unwinds to the trip entry when the top entry is "trip", a
     * connecting screen while connected disconnects first, the curve pager resends its pending
     * setting groups, and diagnosis mode disconnects and finishes. On the dashboard,
     * currentFragment may consume back; otherwise the user confirms the disconnect.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            Fragment fragment = fragmentManager.findFragmentById(ViewIds.ble_container);
            if (!connected || !(fragment instanceof ConnectedDashboardFragment)) {
                if (fragment instanceof OperateBreakerHelpFragment) {
                    androidx.fragment.app.FragmentManager fr = fragmentManager;

                    // Reads the top back stack entry, which exists because the help screen is
                    // always added under a named entry.
                    if (fr.getBackStackEntryAt(fr.getBackStackEntryCount() - 1).getName().equalsIgnoreCase("trip")) {
                        popBackStackToTrip();
                    } else {
                        showAssistantHeader();
                        super.onBackPressed();
                    }
                } else if (connected && fragment instanceof ConnectingFragment) {
                    disconnecting = true;
                    bluetoothConnection.disconnect();
                    bluetoothConnection.close();
                    super.onBackPressed();
                } else if (fragment instanceof CurvePagerFragment) {
                    // The curve pager must resend its pending setting groups before it is removed, the same
                    // as in refreshDashboard.
                    ProtectionCurvePagerFragment currentFragment = (CurvePagerFragment) fragment;
                    currentFragment.resendPendingSgcbs();
                    super.onBackPressed();
                } else if (diagnosisMode) {
                    disconnecting = true;
                    bluetoothConnection.disconnect();
                    bluetoothConnection.close();
                    finish();
                } else {
                    try {
                        super.onBackPressed();
                    } catch (Exception e) {
                        Log.e(TAG, "ERROR : OnBackPressed() goto BluetoothActivity", e);
                    }
                }
            } else {
                BackHandlingFragment current = currentFragment;
                // A true return from onBackPressed2 means the screen handled back itself, so no
                // disconnect dialog appears.
                if (current != null && current.onBackPressed2()) {
                    return;
                }

                try {
                    ButtonDialogFragment dialog = ButtonDialogFragment.createWithNoAndYes(
                        getString(StringRes.no_btn),
                        getString(StringRes.yes_btn),
                        getString(StringRes.popup_disconnect_title),
                        getString(StringRes.popup_disconnect_message),
                        2);

                    dialog.setListener(new ExitDialogListener(this));
                    dialog.show(getFragmentManager(), "");
                } catch (Exception e) {
                    Log.e(TAG, "ERROR : On Backpressed to disconnect BluetoothLeService", e);
                }
            }
        }
    }

    /**
     * Stops RSSI polling before dropping the handler, disconnects and unbinds the service, and
     * unregisters the airplane receiver registered in onCreate. It then nulls the references and
     * stops the asset loop. After this, methods that reach fragmentManager or bluetoothConnection
     * find null.
     */
    @Override
    public void onDestroy() {
        Log.e("MY_LOG", "onDestroy");
        super.onDestroy();
        if (handler != null && rssiUpdater != null) {
            handler.removeCallbacks(rssiUpdater);
        }

        if (bluetoothConnection != null) {
            bluetoothConnection.disconnect();
            bluetoothConnection = null;
        }
        if (serviceConnection != null) {
            ServiceBinder.unbindNovaService(serviceConnection, this);
        }
        unregisterReceiver(airplaneModeReceiver);
        serviceConnection = null;
        bluetoothConnection = null;
        deviceAddress = null;
        appContext = null;
        bleSession = null;
        deviceName = null;
        rssiUpdater = null;
        handler = null;
        alarmCountView = null;
        criticalAlarms = null;
        warningAlarms = null;
        protectionCurve = null;
        fragmentManager = null;
        airplaneModeFilter = null;
        alarmCount = 0;
        DigitalModuleManager.getInstance().initialize();
        assetRequested = false;
        assetHandler.removeMessages(1);
        sessionHelper.stop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Refreshes the connect bundle when a nameplate is known, then sends all analytics bundles and
     * resets the manager.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (deviceInfo != null) {
            reportDeviceStatus();
        }
        if (AnalyticsManager.getInstance() != null) {
            AnalyticsManager.getInstance().sendAllBundles();
            AnalyticsManager.getInstance().reset();
        }
    }

    /**
     * A layer that is neither running nor connected is reported as a disconnect, except during a
     * USB reattach. resumed is set before the deferred navigation because showDashboardIfConnected
     * and showTripDelayed both check it. A pending dashboard takes precedence over a pending trip.
     */
    @Override
    public void onResume() {
        if (!usbAttachPending) {
            if (bluetoothConnection != null && !bluetoothConnection.isRunning() && !bluetoothConnection.isConnected()) {
                notifyDeviceDisconnect();
            }
        }

        resumed = true;

        if (dashboardPending) {
            showDashboardIfConnected();
        } else if (tripNotified) {
            showTripDelayed(null);
        }
        if(airplaneMode) {
            showAirplaneDialog();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    /**
     * Reads the device address and USB device from the launching intent and registers the airplane
     * receiver that onDestroy unregisters. Outside USB mode it stores the best provider's last
     * fix, without the enabled-provider fallback of sendLocationAction, and starts the asset loop,
     * whose first tick runs once this method returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        bleSession = AppState.getInstance();
        airplaneModeFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        super.onCreate(savedInstanceState);
        appContext = this;
        handler = new Handler();

        // Get the intent that started this activity
        Intent intent = getIntent();
        deviceAddress = intent.getStringExtra("DEVICE_ADDRESS");

        usbDevice = (UsbDevice) intent.getParcelableExtra("device");
        disconnecting = false;
        registerReceiver(airplaneModeReceiver, airplaneModeFilter);
        // A null asset is broadcast with ACTION_START_WITHOUT_ACTION on every creation, in USB
        // mode as well.
        AssetBuilder.broadcastAsset(this, null, "ACTION_START_WITHOUT_ACTION");
        if (!AppState.getInstance().isUsbReady()) {
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            String provider = locationManager.getBestProvider(new Criteria(), false);
                 // Check for permission before accessing the location
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    Double lat = location.getLatitude();
                    Double lng = location.getLongitude();

                    latitude = lat;
                    longitude = lng;
                }
            }

            assetRequested = true;
            assetHandler.sendEmptyMessage(1);
        }

        trackInternetStatus();
    }

    public final void trackInternetStatus() {
        if (AppUtils.isNetworkConnected(this)) {
            AnalyticsTracker.getInstance().setUserProperty("Internet", "Connected");
        } else {
            AnalyticsTracker.getInstance().setUserProperty("Internet", "NoInternet");
        }
    }

    /**
     * The result of the settings screen opened by showAirplaneDialog with request code 0 is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void onAlarmCountClick(View view) {
        if (alarmCount > 0) {
            showAlarmFragment();
        }
    }

    /**
     * The current menu must contain menu_alarm_count, or findItem returns null and this throws, so
     * callers inflate such a menu first. The action view is recreated each time because clearMenu
     * discards the old one.
     */
    public final void showAlarmCountMenu() {
        toolbar.getMenu().findItem(ViewIds.menu_alarm_count).setActionView(LayoutRes.view_alarm_count);
        alarmCountView = toolbar.getMenu().findItem(ViewIds.menu_alarm_count).getActionView();
        updateAlarmCount();
        alarmCountView.setOnClickListener(v -> onAlarmCountClick(v));
    }

    /**
     * Returns early until both count records have arrived. Example: critical 2 and warning 3 show
     * 5 with the critical icon; 0 and 4 show 4 with the non-critical icon; 0 and 0 hide the item
     * and both views.
     */
    public final void updateAlarmCount() {
        if (warningAlarms == null || criticalAlarms == null) {
            return;
        }

        int warningCount = warningAlarms.getStVal();
        alarmCount = criticalAlarms.getStVal() + warningCount;

        View layoutNeedUpdate = alarmCountView;
        if (layoutNeedUpdate != null) {
            TextView notifCountView = layoutNeedUpdate.findViewById(ViewIds.notif_count);
            ImageView notifImageView = alarmCountView.findViewById(ViewIds.img_alarm);

            if (alarmCount <= 0) {
                MenuItem menuItem = toolbar.getMenu().findItem(ViewIds.menu_alarm_count);
                if(menuItem !=null)
                    menuItem.setVisible(false);
                notifCountView.setVisibility(View.INVISIBLE);
                notifImageView.setVisibility(View.INVISIBLE);
            } else {
                MenuItem menuItem = toolbar.getMenu().findItem(ViewIds.menu_alarm_count);
                if (menuItem != null)
                    menuItem.setVisible(true);

                notifCountView.setVisibility(View.VISIBLE);
                notifCountView.setText(String.valueOf(alarmCount));
                notifImageView.setVisibility(View.VISIBLE);

                if (criticalAlarms.getStVal() > 0) {
                    notifImageView.setImageResource(DrawableRes.alarm_notification_critical);
                } else {
                    notifImageView.setImageResource(DrawableRes.alarm_notification_noncritical);
                }
            }
        }
    }

    /**
     * Harmonics pager toolbar: open_followup runs the pager's callback.
     */
    @Override
    public void setCallback(HarmonicsPagerFragment.Callback callback) {
        headerLayout.setVisibility(View.VISIBLE);
        clearMenu();
        toolbar.inflateMenu(MenuIds.menu_harmonics);
        toolbar.setOnMenuItemClickListener(item -> {
            int i = item.getItemId();
            if (i == ViewIds.open_followup) {
                callback.run();
            }
            return  true;
        });
        setToolbarTitle(getString(StringRes.ind_harmonics));
        showAlarmCountMenu();
    }

    public void showIndividualHarmonics(IndividualHarmonics fields) {
       clearActions();
        InjectedHarmonicsPagerFragment indFragment = (InjectedHarmonicsPagerFragment) fragmentManager
                .findFragmentByTag("IndividualHarmonics");
        if (indFragment == null) {
            indFragment = new InjectedHarmonicsPagerFragment();
        }
        Bundle bundle = new Bundle();
        // The harmonics selection travels as a Serializable under "harmonics".
        bundle.putSerializable("harmonics", fields);
        indFragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, indFragment, "IndividualHarmonicsFragment");
        t.addToBackStack("ble");
        t.commit();
        trackInternetStatus();
        currentFragment = indFragment;
    }

    public void showRealTimeHarmonics(List<HarmonicsRealTimeSubscription> fields) {
        clearActions();
        HarmonicsRealtimeFragment fragment = (HarmonicsRealtimeFragment) fragmentManager.findFragmentByTag("RealTimeHarmonics");
        if (fragment == null) {
            fragment = new HarmonicsRealtimeFragment();
        }
        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable and
        // the List interface is not one.
        bundle.putSerializable("harmonics real time", new ArrayList<>(fields));
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "IndividualHarmonicsFragment");
        t.addToBackStack("ble");
        t.commit();
        trackInternetStatus();
        currentFragment = fragment;
    }

    /**
     * Reconnects by address when one was supplied. Otherwise usbAttachPending is raised before the
     * USB attach request, so onResume does not treat the gap as a lost connection.
     */
    public void reconnectDevice() {
        String deviceAddress = this.deviceAddress;

        if (deviceAddress != null) {
            bluetoothConnection.setAddress(deviceAddress);
            bluetoothConnection.connect(deviceAddress);
        } else {
            usbAttachPending = true;
            bluetoothConnection.onUsbAttached(usbDevice);
        }
    }

    /**
     * Empties the local queue when a capture starts; the connection keeps its sources until
     * onRecordsUpdated runs.
     */
    @Override
    public void onCaptureStarted() {
        clearActions();
    }

    /**
     * Detaches each filter from the connection and then empties the queue; a null list leaves both
     * unchanged.
     */
    @Override
    public void onRecordsAdded(List<CdcFilter> items) {
        if (items != null) {
            for (CdcFilter item : items) {
                bluetoothConnection.removeDataListener(item);
            }
            clearActions();
        }
    }

    /**
     * Checks the launching intent for the diagnosis request, then raises dashboardPending so that
     * onResume retries the dashboard if it cannot be shown now.
     */
    @Override
    public void onDeviceReady() {
        Intent intent = getIntent();
        if (intent != null) {
            String firstFragment = intent.getStringExtra("bluetoothActivity.first_fragment");
            if ("bluetoothActivity.first_fragment_diagnosis".equals(firstFragment)) {
                diagnosisMode = true;
            }
        }
        dashboardPending = true;
        showDashboardIfConnected();
    }

    /**
     * tripNotified is read before onDeviceReady because the dashboard replaces the container. The
     * posted trip screen then lands after the dashboard, which showDashboardIfConnected commits
     * synchronously. From here on, trip records show the trip screen directly.
     */
    @Override
    public void onDeviceVerified() {
        boolean tripNotified = this.tripNotified;
        onDeviceReady();
        if (tripNotified) {
            showTripDelayed(null);
        }
        tripPendingOnResume = true;
    }

    /**
     * Converts dp to px by the display density, truncating: 48 at density 2.625 is 126.0 and gives
     * 126, and 10 at 1.5 gives 15.
     */
    public int dpToPx(int size) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (size * scale);
    }

    /**
     * In USB mode num becomes the header's top margin in pixels and the other margins become 0,
     * which drops the 48 dp bottom margin set by setRefreshAction.
     */
    @Override
    public void onPolesChanged(int num) {
        if (headerContainer != null && AppState.getInstance().isUsbReady()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerContainer.getLayoutParams();

            params.setMargins(0, num, 0, 0);

            headerContainer.setLayoutParams(params);
        }
    }

    /**
     * The "device" extra must be present, since equals is called on it; only the device this
     * session uses clears the pending attach.
     */
    public void onUsbAttached(Intent intent) {
        UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");

        if (device.equals(usbDevice)) {
            usbAttachPending = false;
        }
    }

    /**
     * Any detach clears usbAttachPending; the connection is notified only when the detached device
     * is this session's.
     */
    public void onUsbDetached(Intent intent) {
        UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");

        if (device.equals(usbDevice)) {
            bluetoothConnection.isUsbDevice(usbDevice);
        }

        usbAttachPending = false;
    }

    /**
     * Reuses the alarm menu with its first item hidden; send_mail runs the export callback.
     */
    @Override
    public void setExportCallback(HarmonicsRealTimeCurveFragment.ExportAction callback) {
        headerLayout.setVisibility(View.VISIBLE);
        clearMenu();
        toolbar.inflateMenu(MenuIds.menu_alarm);
        toolbar.getMenu().getItem(0).setVisible(false);
        toolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == ViewIds.send_mail) {
                callback.execute();
            }
            return  true;
        });
        setToolbarTitle(getString(StringRes.ind_harmonics));
    }

    /**
     * Needs send_mail in the current menu; the trip_ble menus that call it here include it.
     */
    @Override
    public void setChartActive(boolean enable) {
        toolbar.getMenu().findItem(ViewIds.send_mail).setVisible(enable);
    }

    /**
     * Toggles the first item of whatever menu is currently inflated.
     */
    @Override
    public void setLoading(boolean visible) {
        toolbar.getMenu().getItem(0).setVisible(visible);
    }

    @Override
    public void setTitle3(String title) {
        headerLayout.setVisibility(View.VISIBLE);
        clearMenu();
        toolbar.inflateMenu(MenuIds.menu_share);
        setToolbarTitle(title);
        showAlarmCountMenu();
    }

    public void showShare(String title) {
        headerLayout.setVisibility(View.VISIBLE);
        clearMenu();
        toolbar.inflateMenu(MenuIds.menu_share);
        setToolbarTitle(title);
        showAlarmCountMenu();
    }

    /**
     * Acts only while the password dialog is open. A result extra of 0 closes the PIN popup and
     * shows the force-unlock dialog. Any other value, including the -1 default for a missing
     * extra, keeps the popup open with a connection error.
     */
    public void onProtectedSessionResult(Intent data) {
        if (!navigationHelper.passwordDialogOpen) {
            return;
        }
        if (data.getIntExtra("schneider.android.nova.ble.PROTECTED_SESSION_RESULT", -1) == 0) {
            navigationHelper.pinInputPopup.setLoading(false);
            navigationHelper.pinInputPopup.dismissPopup();
            NavigationDrawerHelper navigationHelper = this.navigationHelper;
            navigationHelper.passwordDialogOpen = false;
            navigationHelper.showForceUnlockDialog();
        } else {
            navigationHelper.pinInputPopup.setLoading(false);
            NavigationDrawerHelper navigationHelper = this.navigationHelper;
            navigationHelper.passwordDialogOpen = true;
            navigationHelper.pinInputPopup.setErrorMessage(getString(StringRes.popup_connection_error));
        }
    }

    /**
     * Index 1 gives the ground title, and index 0 a title that depends on the detected trip unit
     * type. Indexes 3, 4 and 7 share the advanced settings title; any other index keeps the
     * protection curve title.
     */
    @Override
    public void selectTab(ProtectionCurvePagerFragment.TabCallback callback, int index) {
        headerLayout.setVisibility(View.GONE);
        protectionCurve = callback;
        clearMenu();
        toolbar.inflateMenu(MenuIds.menu_protections);

        String titleStr = getString(StringRes.protection_curve);

        if (index == 1) {
            titleStr = getString(StringRes.ground);
        } else if (index == 0) {
            if (TripUnitDetector.detectTripUnitType() == TripUnitType.TYPE_2_0_LS0) {
                titleStr = getString(StringRes.lso);
            } else if (TripUnitDetector.detectTripUnitType() == TripUnitType.TYPE_3_0_LI) {
                titleStr = getString(StringRes.li);
            } else {
                titleStr = getString(StringRes.lsi_type);
            }
        } else if (index == 3 || index == 4 || index == 7) {
            titleStr = getString(StringRes.adv_protection_settings);
        }

        setToolbarTitle(titleStr);
        toolbar.setOnMenuItemClickListener(item -> onProtectionMenuClick(item));
        showAlarmCountMenu();
    }

    private boolean onProtectionMenuClick(MenuItem item) {
        if (item.getItemId() == ViewIds.send_mail) {
            protectionCurve.sendMail();
        }
        return true;
    }

    /**
     * Nameplate, protection type and standard requests; their records come back to
     * onDeviceInfoReceived and onControlUnitReceived.
     */
    public final void queueDeviceStatusRequests() {
        commandQueue.add(new CdcFilter(ePdmType.tCdcDpl, new RefFilter(null, "", "LPHD", 1, "PhyNam"), null));
        commandQueue.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "LPHD", 1, "ProtType"), null));
        commandQueue.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "LPHD", 1, "Standard"), null));
    }

    /**
     * Frequency plus the harmonic THD entries that DataSetBuilders appends to the same list.
     */
    public final void queueFrequencyRequest() {
        commandQueue.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null, "", "MMXU", 1, "Hz"), null));
        DataSetBuilders.addHarmonicThdEntries(commandQueue);
    }

    public final void queueMeasurementRequests() {
        DataSetBuilders.addCurrentPhaseEntries(commandQueue);
    }

    /**
     * Attaches a single filter to the live connection without touching the queue; it is dropped
     * when no connection exists.
     */
    @Override
    public void onRecordReceived(CdcFilter item) {
        CommunicationLayer bleService = bluetoothConnection;

        if (bleService != null) {
            bleService.addDataListener(item);
        }
    }

    /**
     * Appends the extra filters, then replaces the connection's sources with the whole queue by
     * calling dispose before setDataSources. Without a connection the queue still grows and is
     * sent by the next call.
     */
    @Override
    public void onRecordsUpdated(List<CdcFilter> items) {
        if (items != null) {
            commandQueue.addAll(items);
        }

        CommunicationLayer bleService = bluetoothConnection;
        if (bleService != null) {
            bleService.dispose();
            bluetoothConnection.setDataSources(commandQueue);
        }
    }

    public final void queueBreakerStatusRequest() {
        commandQueue.add(new CdcFilter(ePdmType.tCdcDpc, new RefFilter(null, "", "XCBR", 1, "Pos"), null));
    }

    /**
     * Opens the protection curve pager with "curve type" and "tab index", skipped when a pager is
     * already in the container.
     */
    @Override
    public void onHeaderSelected(int type, int index) {
        if (!(fragmentManager.findFragmentById(ViewIds.ble_container) instanceof CurvePagerFragment)) {
            clearActions();
            queueDeviceStatusRequests();
            queueBreakerStatusRequest();
            queueMeasurementRequests();
            queueFrequencyRequest();
            updateAlarmCount();
            CurvePagerFragment fragment = new CurvePagerFragment();
            Bundle bundle = new Bundle();

            bundle.putInt("curve type", type);
            bundle.putInt("tab index", index);
            fragment.setArguments(bundle);
            androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
            t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            t.replace(ViewIds.ble_container, fragment, "ProtectionCurvesFragment");
            t.addToBackStack("ble");
            t.commit();
            trackInternetStatus();
            currentFragment = fragment;
        }
    }

    /**
     * Dropping the menu also drops the alarm badge item, so callers that want it call
     * showAlarmCountMenu after inflating again.
     */
    public final void clearMenu() {
        toolbar.getMenu().clear();
    }

    public final void clearActions() {
        commandQueue.clear();
    }

    /**
     * Rebuilds the breaker, measurement and device filters and sends them at once.
     */
    @Override
    public void refreshView() {
        clearActions();
        queueBreakerStatusRequest();
        queueMeasurementRequests();
        queueDeviceStatusRequests();
        onRecordsUpdated(null);
    }

    /**
     * Locks the drawer closed when the device has no power and unlocks it otherwise; initialize
     * uses false while connecting.
     */
    @Override
    public void onPowerChanged(boolean enabled) {
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * mode is not read; the trip menu is inflated with send_mail hidden.
     */
    @Override
    public void setTitle2(ToolbarTitleInterface.Mode mode, String s) {
        headerLayout.setVisibility(View.VISIBLE);
        clearMenu();
        toolbar.inflateMenu(MenuIds.trip_ble);
        setToolbarTitle(s);
        toolbar.getMenu().findItem(ViewIds.send_mail).setVisible(false);
    }

    public final void showAssistantHeader() {
        setTitle2(ToolbarTitleInterface.Mode.ASSISTANT, getString(StringRes.power_restoration_title));
        trackInternetStatus();
    }

    /**
     * Types 1 to 4 pick a specific interpretation title and any other value the generic details
     * title; send_mail stays hidden.
     */
    @Override
    public void onInterpretationChanged(int type) {
        clearMenu();
        toolbar.inflateMenu(MenuIds.trip_ble);
        setChartActive(false);
        int stringId;

        switch (type) {
            case 1:
                stringId = StringRes.operate_trip_overload;
                break;
            case 2:
                stringId = StringRes.carry_rated_current;
                break;
            case 3:
                stringId = StringRes.trip_on_short_circuit;
                break;
            case 4:
                stringId = StringRes.isolate;
                break;
            default:
                stringId = StringRes.contact_wear_interpretation_details;
        }
        setToolbarTitle(getString(stringId));
        contentLayout.setVisibility(View.GONE);
    }

    public void showContactWearInterpretation() {
        clearActions();
        queueBreakerStatusRequest();
        queueDeviceStatusRequests();
        queueMeasurementRequests();
        Fragment fragment = new ContactInterpretationFragment();
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.replace(ViewIds.ble_container, fragment, "Contact wear interpretation fragment");
        t.addToBackStack("interpretation");
        t.commit();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Records without a source are ignored. One record may match the high count filter, the medium
     * count filter, or neither, and the badge is recomputed either way.
     */
    public void onDtSourceReceived(Intent data) {
        tCdcIns ins = (tCdcIns) data.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (ins.getSrc() != null) {
            if (CdcSourceFilters.matchesCalhAlmHighCnt(ins)) {
                criticalAlarms = ins;
            }
            if (CdcSourceFilters.matchesCalhAlmMedCnt(ins)) {
                warningAlarms = ins;
            }

            updateAlarmCount();
        }
    }

    /**
     * The LPHD Standard record is kept as controlUnit for reportDeviceStatus; other records go to
     * deviceHelper.
     */
    public void onControlUnitReceived(Intent data) {
        if (data != null) {
            tCdcEns source = (tCdcEns) data.getSerializableExtra("schneider.android.nova.ble.CHARAC");
            if (CdcSourceFilters.matchesLphdStandard(source)) {
                controlUnit = source;
            } else {
                deviceHelper.setEns(source);
            }
        }
    }

    /**
     * Does nothing while the trip screen is shown. Otherwise it pops the top entry, then scans
     * from the top down and pops one more entry from the top for each entry named "help" it
     * passes. Example: [ble, help, ble] becomes [ble, help], then [ble].
     */
    @Override
    public void onCaptureStopped() {
        if (!tripScreenShown) {
            fragmentManager.popBackStackImmediate();
            for (int i = fragmentManager.getBackStackEntryCount(); i > 0; i--) {
                if (fragmentManager.getBackStackEntryAt(i - 1).getName().equalsIgnoreCase("help")) {
                    fragmentManager.popBackStackImmediate();
                }
            }
        }
    }

    /**
     * Shows the inactivity warning with the timestamp in whole minutes, e.g. 300000 ms gives 5.
     * Staying connected resumes the connection, and an IllegalStateException is logged instead of
     * thrown.
     */
    public void showInactivityDialog() {
        try {
            long min = bluetoothConnection.getTimestamp() / 60000L;

            ButtonDialogFragment dialog = ButtonDialogFragment.createWithYesButton(
                    getString(StringRes.stay_connected),
                    getString(StringRes.popup_inactivity_title),
                    getString(StringRes.popup_disconnect_no_activity, Long.valueOf(min)),
                    null);
            dialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                @Override
                public void onYes(ButtonDialogFragment dialog) {
                    dialog.dismiss();

                    bluetoothConnection.resume();
                }

                @Override
                public void onNo(ButtonDialogFragment dialog) {
                    dialog.dismiss();
                }

            });
            dialog.show(getFragmentManager(), "");

        } catch (IllegalStateException e) {
            Log.e(TAG, getString(StringRes.cant_perform), e);
        }
    }

    /**
     * Not shown in USB mode; quitting finishes the activity, and the other button is ignored.
     */
    public void showServiceErrorDialog() {
        if (bleSession.isUsbReady()) {
            return;
        }
        ButtonDialogFragment dialog = ButtonDialogFragment.createWithYesButton(
                getString(StringRes.quit),
                getString(StringRes.bluetooth_service_error_title),
                getString(StringRes.bluetooth_service_error),
                null);
        dialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
            @Override
            public void onYes(ButtonDialogFragment dialog) {
                dialog.dismiss();

                finish();
            }

            @Override
            public void onNo(ButtonDialogFragment dialog) {
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Skipped when the user started the disconnect or in USB mode. On OK it sends the final
     * location asset, stops the asset loop, disconnects and finishes.
     */
    public final void showDisconnectDialog() {
        if (!disconnecting && !sessionBean.isUsbReady()) {
            ButtonDialogFragment dialog = ButtonDialogFragment.createWithYesButton(
                    getString(StringRes.ok_btn),
                    getString(StringRes.popup_disconnected),
                    getString(StringRes.popup_disconnected_message),
                    null);
            dialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                @Override
                public void onYes(ButtonDialogFragment dialog) {
                    dialog.dismiss();
                    BluetoothActivity.sendLocationAction(BluetoothActivity.this);
                    BluetoothActivity.cancelAssetUpdates(BluetoothActivity.this);
                    bluetoothConnection.disconnect();
                    finish();
                }

                @Override
                public void onNo(ButtonDialogFragment dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show(getFragmentManager(), "");
        }
    }

    /**
     * Settings opens the system settings screen; Exit calls finishAffinity, which closes this
     * activity and those below it in the task.
     */
    public final void showAirplaneDialog() {
        ButtonDialogFragment dialog = ButtonDialogFragment.createWithNoAndYes(
                getString(StringRes.exit),
                getString(StringRes.settings),
                getString(StringRes.popup_aeroplane_mode_title),
                getString(StringRes.popup_aeroplane_mode_msg),
                2);
        dialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
            @Override
            public void onYes(ButtonDialogFragment dialog) {
                dialog.dismiss();
                startActivityForResult(new Intent("android.settings.SETTINGS"), 0);
            }

            @Override
            public void onNo(ButtonDialogFragment dialog) {
                dialog.dismiss();
                finishAffinity();
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Opens the directional recommendation screen from IdmtlRecommendationFragment_;
     * showDirectionalRecommendation2 uses the same tag with a different fragment class.
     */
    public void showDirectionalRecommendation(String productsheet, Boolean btnclick) {
        clearActions();
        Fragment fragment = new IdmtlRecommendationFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("ATTACHED TRIP", productsheet);
        bundle.putBoolean("wfc_state", btnclick);
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "directional Recommendation Fragment");
        t.addToBackStack("ble");
        t.commit();
        showAssistantHeader();
    }

    /**
     * Reports the disconnect with the cached nameplate serial number, falling back to the
     * connection's getVersion value and then to an empty string. It then shows the disconnect
     * dialog.
     */
    public void notifyDeviceDisconnect() {
        try {
            tCdcDpl dpl = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
            String serNum = dpl != null && !TextUtils.isEmpty(dpl.getSerNum())
                    ? dpl.getSerNum()
                    : "";

            // Fall back to the serial number known by the connection when no nameplate was received
            if (TextUtils.isEmpty(serNum) && bluetoothConnection != null && !TextUtils.isEmpty(bluetoothConnection.getVersion())) {
                serNum = bluetoothConnection.getVersion();
            }

            AnalyticsTracker.getInstance().logEventWithParam("Device", "deviceDisconnect", serNum);

            showDisconnectDialog();
        } catch (IllegalStateException e) {
            Log.e(TAG, getString(StringRes.cant_perform), e);
        }
    }

    /**
     * Configuration toolbar: send_mail runs the device info callback.
     */
    @Override
    public void registerCallback(DeviceInfoFragment.Callback callback) {
        clearMenu();
        toolbar.inflateMenu(MenuIds.menu_share);
        setToolbarTitle(getString(StringRes.configuration));
        headerLayout.setVisibility(View.VISIBLE);
        toolbar.setOnMenuItemClickListener(item -> {
            int i = item.getItemId();
            if (i == ViewIds.send_mail) {
                callback.run();
            }
            return true;
        });
        showAlarmCountMenu();
    }

    public void showDirectionalRecommendation2(String productsheet, Boolean btnclick) {
        clearActions();
        Fragment fragment = new DirectionalRecommendationFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("ATTACHED TRIP", productsheet);
        bundle.putBoolean("wfc_state", btnclick);
        fragment.setArguments(bundle);
        androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
        t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        t.replace(ViewIds.ble_container, fragment, "directional Recommendation Fragment");
        t.addToBackStack("ble");
        t.commit();
        showAssistantHeader();
    }

    /**
     * The screen is blocked with a toast only when offline and isInternetRequired is true.
     * Otherwise the web screen opens with the url, back key name and flag, and the queue holds
     * breaker, device and measurement filters.
     */
    public void showProductSheet(String productsheet, String backKeyName, Boolean isInternetRequired) {
        if (!AppUtils.isNetworkConnected(this) && isInternetRequired == Boolean.TRUE) {
            Toast.makeText(this, getResources().getString(StringRes.check_connection), Toast.LENGTH_SHORT).show();
        } else {
            clearActions();
            queueBreakerStatusRequest();
            queueDeviceStatusRequests();
            queueMeasurementRequests();
            WebViewFragment_ fragment = new WebViewFragment_();
            Bundle bundle = new Bundle();
            bundle.putString("product_sheet_url", productsheet);
            bundle.putString("toolbar_backkey_name", backKeyName);
            bundle.putBoolean("is_internet_required", isInternetRequired);
            fragment.setArguments(bundle);

            androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
            t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            t.replace(ViewIds.ble_container, fragment, "webviewFragment");
            t.addToBackStack("ble");
            t.commit();
            trackInternetStatus();
            currentFragment = fragment;
        }
    }

    public void openLog() {
        LogActivity_.newLauncher(this).start();
    }

    public void refreshNavigation() {
        NavigationDrawerHelper helper = navigationHelper;
        if (helper != null) {
            helper.refreshMenu();
        }
    }

    public void refreshState() {
    }

    public void setTripPending(boolean pending) {
        tripPending = pending;
    }

    /**
     * Pops one entry asynchronously only when currentFragment is a waveform list, protection curve
     * pager or harmonics capture screen.
     */
    public void popBackIfRecommendation() {
        BackHandlingFragment fragment = currentFragment;
        if (fragment instanceof WaveformsFragment || fragment instanceof ProtectionCurvePagerFragment || fragment instanceof HarmonicsCaptureFragment) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Used by showTripFragment after the trip screen has attached.
     */
    public void showTripBehaviorTitle(String title) {
        headerLayout.setVisibility(View.VISIBLE);
        clearMenu();
        toolbar.inflateMenu(MenuIds.trip_ble);
        setToolbarTitle(title);
    }

    @Override
    public void onReady() {
        clearMenu();
        toolbar.inflateMenu(MenuIds.trip_ble);
        setChartActive(false);
        setToolbarTitle(getString(StringRes.contact_wear_interpretation));
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * Maintenance toolbar: send_mail runs the screen's task.
     */
    @Override
    public void whenReady(BaseMaintenanceFragment.Task action) {
        clearMenu();
        toolbar.inflateMenu(MenuIds.trip_ble);
        setToolbarTitle(getString(StringRes.maintenance_reminder));
        contentLayout.setVisibility(View.GONE);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == ViewIds.send_mail) {
                action.execute();
            }
            return true;
        });
    }

    /**
     * The search item creates the filter popup once per history fragment and reuses it afterwards;
     * send_mail runs the controller's export.
     */
    @Override
    public void registerListener(AlarmHistoryFragment.AlarmListener actions) {
        clearMenu();
        toolbar.inflateMenu(MenuIds.menu_alarm_history);
        setToolbarTitle(getString(StringRes.alarm_log));
        headerLayout.setVisibility(View.VISIBLE);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == ViewIds.send_mail) {
                ((ControllerHolder) actions).controller.execute3();
            } else if (item.getItemId() == ViewIds.action_search) {
                AlarmHistoryFragment fragment = ((ControllerHolder) actions).controller;
                if (fragment.filterDialog == null) {
                    fragment.filterDialog = new AlarmFilterPopup(fragment.getActivity(), fragment.alarmsRecycler, false, new AlarmSortListener(fragment));
                }
                fragment.filterDialog.show();
            }
            return true;
        });
    }

    /**
     * Waveform capture curves toolbar: action_search runs the page action.
     */
    @Override
    public void runAfterPageChange(WaveformCaptureFragment.PageAction action) {
        clearMenu();
        toolbar.inflateMenu(MenuIds.menu_wfc_curves);
        setToolbarTitle(getString(StringRes.waveform_capture));
        headerLayout.setVisibility(View.GONE);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == ViewIds.action_search) {
                action.run();
            }
            return true;
        });
    }

    /**
     * Energy per phase toolbar: send_mail runs the ready action, and the alarm badge is installed.
     */
    @Override
    public void addOnReadyListener(EnergyPerPhaseFragment.ReadyAction action) {
        headerLayout.setVisibility(View.VISIBLE);
        clearMenu();
        toolbar.inflateMenu(MenuIds.menu_share);
        setToolbarTitle(getString(StringRes.energy_per_phase));
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == ViewIds.send_mail) {
                action.execute();
            }
            return true;
        });
        showAlarmCountMenu();
    }

    /**
     * Inflates the curve detail menu without changing the title; in demo mode the bluetooth item
     * shows the USB icon.
     */
    @Override
    public void refresh() {
        clearMenu();
        toolbar.inflateMenu(MenuIds.menu_curve_detail);
        if (bleSession.isDemoMode()) {
            toolbar.getMenu().findItem(ViewIds.bluetooth).setIcon(DrawableRes.se_toolbar_usb);
        }
    }

    @Override
    public void prepare() {
        clearMenu();
        headerLayout.setVisibility(View.GONE);
        toolbar.inflateMenu(MenuIds.menu_curve_detail);
        setToolbarTitle(getString(StringRes.waveform_capture));
    }

    /**
     * Shared by most toolbar callbacks: shows the header with the device name, sets the title and
     * a back icon that calls onBackPressed. In demo mode the current menu must contain the
     * bluetooth item.
     */
    public final void setToolbarTitle(String title) {
        contentLayout.setVisibility(View.VISIBLE);
        titleView.setText(deviceName);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(DrawableRes.ic_back);
        toolbar.setNavigationOnClickListener(view -> onBackNavClick(view));
        if (bleSession.isDemoMode()) {
            toolbar.getMenu().findItem(ViewIds.bluetooth).setIcon(DrawableRes.se_toolbar_usb);
        }
    }

    /**
     * Runs only while resumed and with a live connection; the connection result is also stored in
     * bluetoothEnabled. executePendingTransactions makes the dashboard current at once, which
     * onDeviceVerified relies on before posting the trip screen. The back stack name comes from a
     * string resource.
     */
    public final void showDashboardIfConnected() {
        if (resumed && (bluetoothEnabled = bluetoothConnection.isConnected())) {
            dashboardPending = false;
            Fragment currentFragment = fragmentManager.findFragmentById(ViewIds.ble_container);
            if (!(currentFragment instanceof ConnectedDashboardFragment)) {
                clearActions();
                updateAlarmCount();
                ConnectedDashboardFragment_ fragment = new ConnectedDashboardFragment_();
                androidx.fragment.app.FragmentTransaction t = fragmentManager.beginTransaction();
                t.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                t.replace(ViewIds.ble_container, fragment, "Dashboard fragment");
                t.addToBackStack(getString(StringRes.ble));
                t.commit();
                fragmentManager.executePendingTransactions();
                trackInternetStatus();
                this.currentFragment = fragment;
                trackInternetStatus();
            }
        }
    }

    /**
     * Receives the service binding results started by startBleService.
     */
    public final class BleCallback implements ServiceBinder.ConnectionListener {
        @Override
        public void onConnected(CommunicationLayer layer) {
            bluetoothConnection = layer;
            BluetoothActivity.setConnected(BluetoothActivity.this, true);

            if (deviceAddress != null) {
                // State 0 is used when a Bluetooth address was supplied and state 1 for USB.
                bluetoothConnection.setState(0);
            } else {
                bluetoothConnection.setState(1);
            }
        }

        @Override
        public void onDisconnected() {
            bluetoothConnection = null;
        }

        @Override
        public void onConnectionRejected() {
            Log.e(BluetoothActivity.TAG, getString(StringRes.bluetooth_initialize_err));
            finish();
        }
    }
}
