/*
 * Runs a single-activity dashboard for a breaker device read over NFC. One container swaps between
 * dashboard tabs, saved protection settings, curve pagers, a breaker-state and power-restoration
 * assistant, and a product-sheet web view. Each screen change commits a replace transaction onto
 * the back stack and records the new screen in currentFragment. onBackPressed branches on that
 * field and returns to a saved back-stack id or a tagged fragment, so tags and ids must match
 * between the show methods and the back branches. initScreen runs from both onCreate and
 * onNewIntent to choose the starting screen, wire the toolbar, start location polling and register
 * the locale receiver.
 */
package com.welvibex.lanrotec.ui.activities;

import app.storage.HistoryRecord;
import app.storage.SettingsDatabase;
import app.ble.listeners.ActionCallback;
import app.activities.BaseActivity;
import app.ui.fragments.AlarmHistoryFragment;
import app.ui.fragments.BackHandlingFragment;
import app.ui.fragments.CurvePagerFragment;
import app.ui.fragments.DashboardTabsFragment;
import app.ui.fragments.ProtectionCurveFragment;
import app.ui.fragments.ProtectionCurvePagerFragment;
import app.ui.fragments.ProtectionTabsFragment;
import app.ui.fragments.WebViewFragment_;
import app.ui.assistant.BleConnectionFragment;
import app.ui.assistant.BreakerStateFragment_;
import app.ui.assistant.ChargedIndicationFragment;
import app.ui.assistant.ChargedIndicationFragment_;
import app.ui.assistant.CheckTripCauseFragment;
import app.ui.assistant.TripMechanicalIndicatorFragment;
import app.ui.assistant.TripMechanicalIndicatorFragment_;
import app.ui.assistant.CircuitBreakerRecommendationFragment;
import app.ui.assistant.CloseBreakerFragment;
import app.ui.assistant.CloseBreakerModelFragment;
import app.ui.assistant.HelpPowerRestorationFragment;
import app.ui.assistant.IrRecommendationFragment_;
import app.ui.assistant.IsdIiRecommendationFragment_;
import app.ui.assistant.NoTripRecommendationFragment;
import app.ui.assistant.NotReadyToCloseFragment;
import app.ui.assistant.NotReadyToCloseFragment_;
import app.ui.assistant.OpenBreakerFragment_;
import app.ui.assistant.OpenBreakerFragment;
import app.ui.assistant.BreakerCloseFragment;
import app.ui.assistant.ResetTripFragment;
import app.ui.assistant.RestorePowerFragment;
import app.ui.assistant.SelfDiagnosticRecommendationFragment;
import app.ui.assistant.BreakerTripFragment;
import app.ui.assistant.CloseBreakerHelpFragment;
import app.ui.assistant.TestLedFragment;
import app.ui.assistant.TripAssistantFragment;
import app.ui.helpers.UiHelpers;
import analytics.AnalyticsTracker;
import asset.crypto.AssetBuilder;
import app.breaker.data.refs.BreakerDataRefs;
import app.bootstrap.BasicProtocolInitializer;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welvibex.assettracking.model.Asset;
import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bean.DeviceType;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.fragments.ProtectionSettingsFragment;
import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.models.BreakerState;
import com.welvibex.lanrotec.ui.utils.helper.NavigationDrawerHelper;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.lanrotec.ui.views.HelpPopup;
import com.welvibex.partner.pdm2json.alarms.Alarm2Json;
import com.welvibex.partner.pdm2json.helper.CdcJsonHelper;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.ui.utils.TripUnitType;
import com.welvibex.ui.utils.AppUtils;
import com.welvibex.ui.utils.TripUnitDetector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the callback interfaces its fragments call back into. These cover curve header
 * selection, edit and transient submits, tab titles, back handling and save-button visibility, so
 * the activity owns all fragment transactions and toolbar state.
 */
public class NfcDashboardActivity extends BaseActivity
        implements ProtectionSettingsFragment.HeaderSelectionListener,
        AlarmHistoryFragment.GambitScreenHost,
        ProtectionSettingsFragment.ProtectionHost,
        ProtectionCurvePagerFragment.TabSelector,
        ProtectionCurveFragment.IndexCallback,
        ToolbarTitleInterface, BackHandlingFragment.BackHandlerInterface, ProtectionTabsFragment.TabVisibilityListener {

    public Toolbar toolbar;
    /**
     * Last screen shown, tracked by hand rather than read from the FragmentManager. Every show
     * method and most back branches set it, and back, share, save and help all dispatch on its
     * type, so any new screen transaction must update it too.
     */
    public Fragment currentFragment;
    public DrawerLayout drawerLayout;
    public NavigationDrawerHelper drawerHelper;
    public TextView toolbarTitle;
    /**
     * Wall-clock millis of the previous back press on the dashboard in the double-press exit path.
     * It starts at 0, so the first press always falls outside the 3000 ms window.
     */
    public long lastBackPressTime;
    /**
     * Set only by onHeaderSelected, and later index selections are forwarded to it. It keeps
     * pointing at the last pager created even after that pager is popped.
     */
    public ProtectionCurvePagerFragment curvesFragment;

    public View helpButton;
    public View shareButton;
    public View saveButton;

    /**
     * Ids returned by commit() for the dashboard, breaker-state and saved-settings entries.
     * popBackStack(id, 0) pops everything above that entry and leaves the entry itself on top.
     */
    public int dashboardBackStackId;
    public int breakerBackStackId;
    public int settingsBackStackId;
    /**
     * Registered by fragments through setSelectedFragment. It gets the first chance at a back
     * press on the dashboard and receives the results of the NFC read/write activity.
     */
    public BackHandlingFragment activeCallback;
    public LocaleChangedReceiver localeReceiver;
    public String deviceUuid;
    /**
     * Copy of the "openSettingScreen" preference taken in initScreen. Value 2 opens a saved
     * setting, 3 loads a history record from the database, and anything else shows the dashboard.
     */
    public int settingScreenMode;
    /**
     * Toolbar title in modes 2 and 3. It is restored when backing out of a curve pager in mode 2.
     */
    public String historyOrSettingName = "";
    public boolean deviceChanged;//Flag to check if the device used in nfc activity is changed or not.
    /**
     * Taken from the "key_ul489" extra. When true, the save button is kept hidden on U7 trip
     * units.
     */
    public boolean isUl489;
    /**
     * Checked by LocationHandler on every tick. Clearing it ends the five-second rebroadcast loop.
     */
    public boolean locationPolling;

    /**
     * Kept as final fields so the same listener instances are reattached each time the navigation
     * icon changes.
     */
    public final View.OnClickListener menuClickListener = v ->
            toggleDrawer(v);
    public final View.OnClickListener backClickListener = v ->
            onBackClick(v);

    /**
     * Stay null until a last known location is found, and are passed as they are to
     * AssetBuilder.buildAsset on every polling tick.
     */
    public Double latitude = null;
    public Double longitude = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup lives in initScreen so onNewIntent can rebuild the screen from a new intent
        // the same way.
        initScreen(getIntent());
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes priority over every screen-specific branch, so the first back press
        // only closes it.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (currentFragment instanceof DashboardTabsFragment) {
            // Reads the preference afresh instead of using settingScreenMode, so a change made
            // since initScreen takes effect here.
            int openSettingMode = OneAppUtils.getIntPref(this, "openSettingScreen", 1);
            // The active fragment may consume the press, for example to leave an inner state. If
            // it returns true, nothing else happens.
            final boolean handled = activeCallback != null && activeCallback.onBackPressed2();
            if (handled)
                return;
            // Double-press exit for these devices. A press at 10000 ms when the previous one was
            // at 0 fails 0+3000 > 10000, so only the toast shows and the time becomes 10000. A
            // press at 12000 passes 13000 > 12000 and closes. A press at 14000 would fail again
            // and toast.
            if (openSettingMode == 1 && (isTesysGv4() || TripUnitDetector.hasOptionU7())) {
                if (lastBackPressTime + 3000 > System.currentTimeMillis()) {
                    OneAppUtils.sendLocationAndAsset(this);
                    stopLocationPolling();
                    closeScreen();
                } else
                    Toast.makeText(getBaseContext(), getResources().getString(StringRes.back_message), Toast.LENGTH_SHORT).show();
                // Also runs after closeScreen, which does no harm because the activity is
                // finishing.
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Single-press exit for other devices or modes. It sends location and asset, stops
                // polling and returns result 1 to the caller.
                OneAppUtils.sendLocationAndAsset(this);
                stopLocationPolling();
                setResult(1);
                finish();
            }
        } else if (currentFragment instanceof BreakerStateFragment_ ||
                currentFragment instanceof HelpPowerRestorationFragment) {
            // Pops this assistant screen first, then refreshDashboard pops down to the dashboard
            // entry and restores its toolbar.
            super.onBackPressed();
            refreshDashboard();
        } else if (currentFragment instanceof CurvePagerFragment) {
            // Pops the curve pager. Then it either goes back to the saved-settings entry with its
            // stored title, or to the dashboard with the device title.
            super.onBackPressed();
            if (isTesysGv4()) {
                if (settingScreenMode == 2) {
                    // Flag 0 keeps the settings entry itself, so the ProtectionSettingsFragment
                    // added in initScreen mode 2 is shown again.
                    getSupportFragmentManager().popBackStack(settingsBackStackId, 0);
                    currentFragment = getSupportFragmentManager().findFragmentByTag("stateOfSettingsFragment");
                    toolbarTitle.setText(historyOrSettingName);
                } else {
                    refreshDashboard();
                    toolbarTitle.setText(StringRes.tesys_gv4);
                }
            } else {
                refreshDashboard();
                toolbarTitle.setText(StringRes.masterpact_mtz);
            }
        } else if (currentFragment instanceof CloseBreakerFragment ||
                currentFragment instanceof ChargedIndicationFragment ||
                currentFragment instanceof ResetTripFragment) {
            // Returns to the breaker-state entry saved by showStateOfBreaker, keeping that entry
            // so its fragment becomes visible again.
            getSupportFragmentManager().popBackStack(breakerBackStackId, 0);
            currentFragment = getSupportFragmentManager().findFragmentByTag("stateOfBreakerFragment");
        } else if (currentFragment instanceof BreakerTripFragment
                || currentFragment instanceof NotReadyToCloseFragment) {
            getSupportFragmentManager().popBackStack(breakerBackStackId, 0);
            currentFragment = getSupportFragmentManager().findFragmentByTag("stateOfBreakerFragment");
        } else if (currentFragment instanceof OpenBreakerFragment) {
            // Points currentFragment at the screen the pop is expected to reveal, found by the tag
            // it was added with. Each branch below follows the same pattern with the tag of its
            // parent screen.
            currentFragment = getSupportFragmentManager().findFragmentByTag("stateOfBreakerFragment");
            super.onBackPressed();
            toolbarTitle.setText(StringRes.title_moa);
        } else if (currentFragment instanceof CircuitBreakerRecommendationFragment ||
                currentFragment instanceof TripMechanicalIndicatorFragment) {
            // Tag matches showPowerRestorationHelp, the screen these two recommendations are
            // opened from.
            currentFragment = getSupportFragmentManager().findFragmentByTag("HelpPowerRestorationFragment");
            super.onBackPressed();
        } else if (currentFragment instanceof CheckTripCauseFragment) {
            // Tag matches showCheckTrip.
            currentFragment = getSupportFragmentManager().findFragmentByTag("Check Trip Fragment");
            super.onBackPressed();
        } else if (currentFragment instanceof TestLedFragment ||
                currentFragment instanceof IrRecommendationFragment_ ||
                currentFragment instanceof IsdIiRecommendationFragment_ ||
                currentFragment instanceof RestorePowerFragment ||
                currentFragment instanceof TripAssistantFragment) {

            // Tag matches showCheckTripCause. TripAssistantFragment and RestorePowerFragment are
            // opened by showIfRecommendation and showIgRecommendation.
            currentFragment = getSupportFragmentManager().findFragmentByTag("Check Trip Cause Fragment");
            super.onBackPressed();
        } else if (currentFragment instanceof NoTripRecommendationFragment) {

            // Tag matches showTestLed.
            currentFragment = getSupportFragmentManager().findFragmentByTag("Test LED Fragment");
            super.onBackPressed();
        } else if (currentFragment instanceof BleConnectionFragment) {
            super.onBackPressed();
            // After the pop, the fragment list decides the outcome. If it is empty, the activity
            // finishes; otherwise currentFragment is taken from the end of the list through
            // UiHelpers.
            final List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments.isEmpty())
                finish();
            else {
                currentFragment = (Fragment) UiHelpers.itemFromEnd(fragments, 1);
            }
        } else if (currentFragment instanceof WebViewFragment_) {
            // The web view was added under the "ble" back-stack name. Popping it shows the
            // dashboard again, and the save button is hidden.
            super.onBackPressed();
            currentFragment = getSupportFragmentManager().findFragmentByTag("Dashboard fragment");
            saveButton.setVisibility(View.GONE);
        } else if (currentFragment instanceof ProtectionSettingsFragment) {
            // Finishes directly without popping, so backing out of saved settings leaves the whole
            // activity.
            finish();
        } else {
            // Fallback for screens with no branch of their own, such as the self-diagnostic
            // recommendation. When only one entry is left, finish is called before the default
            // pop.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            }
            super.onBackPressed();
        }
    }


    @Override
    public void onHeaderSelected(int curveType, int index) {
        helpButton.setVisibility(View.GONE);
        // These devices hide share and save on curve screens, while other devices show share
        // there.
        if (isTesysGv4() || TripUnitDetector.hasOptionU7()) {
            shareButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
        curvesFragment = new CurvePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("curve type", curveType);
        bundle.putInt("tab index", index);
        curvesFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
        // The tag "ProtectionCurvesFragment" is never looked up in this class. Back navigation
        // from here relies on back-stack ids instead.
        transaction.replace(ViewIds.ble_container, curvesFragment, "ProtectionCurvesFragment");
        transaction.addToBackStack("nfc");
        transaction.commit();
        currentFragment = curvesFragment;
        reportInternetStatus();
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    /**
     * Shows the help popup over the window's root view, using the current fragment and toolbar
     * title to pick its content.
     */
    private void showHelpTour(final View v) {
        final Window window = getWindow();
        final View rootContainer = window.getDecorView().getRootView();
        new HelpPopup(this, currentFragment, toolbar.getTitle(), rootContainer).show();
    }

    private void onShareClick(final View v) {
        // Share does nothing unless the current screen implements ActionCallback.
        if (currentFragment instanceof ActionCallback) {
            ((ActionCallback) currentFragment).execute3();
        }
    }

    private void onSaveClick(final View v) {
        // Both save targets end in openExportSettings. The tabs fragment reaches it through its
        // protectionSettings field, while a bare settings fragment is called directly, and any
        // other screen is ignored.
        if (currentFragment instanceof ProtectionTabsFragment) {
            ProtectionTabsFragment tf = (ProtectionTabsFragment) currentFragment;
            tf.protectionSettings.openExportSettings();
            return;
        }
        if (!(currentFragment instanceof ProtectionSettingsFragment))
            return;
        ProtectionSettingsFragment protectionFragment = (ProtectionSettingsFragment) currentFragment;
        protectionFragment.openExportSettings();
    }

    private void toggleDrawer(final View view) {
        // Only opens the drawer. Closing it is handled by onBackPressed.
        if (!drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.openDrawer(GravityCompat.START);
    }

    public final void stopLocationPolling() {
        locationPolling = false;
        // Removing pending what=1 messages stops the scheduled tick, so the handler's else branch
        // is not reached on this path.
        locationHandler.removeMessages(1);
    }

    private void onBackClick(final View view) {
        onBackPressed();
    }

    @Override
    public void onEditToggled(boolean isUl489) {
        String savedPassword = OneAppUtils.getStringPref(this, "SavedGambitCode", "");
        Intent intent = new Intent(this, NfcReadWriteActivity.class);
        intent.putExtra("key_uuid", getDeviceUuid());
        intent.putExtra("key_mode", 4);
        intent.putExtra("key_gambit_code", savedPassword);
        intent.putExtra("key_ul489", isUl489);
        startActivityForResult(intent, 123);
    }

    @Override
    public void onEditLeave(boolean isUl489) {
        String savedPassword = OneAppUtils.getStringPref(this, "SavedGambitCode", "");
        Intent intent = new Intent(this, NfcReadWriteActivity.class);
        intent.putExtra("key_uuid", getDeviceUuid());
        intent.putExtra("key_mode", 6);
        intent.putExtra("key_gambit_code", savedPassword);
        intent.putExtra("key_ul489", isUl489);
        startActivityForResult(intent, 789);
    }

    @Override
    public void onTransientSubmit(boolean isUl489) {
        String savedPassword = OneAppUtils.getStringPref(this, "SavedGambitCode", "");
        Intent intent = new Intent(this, NfcReadWriteActivity.class);
        intent.putExtra("key_uuid", getDeviceUuid());
        intent.putExtra("key_mode", 2);
        intent.putExtra("key_gambit_code", savedPassword);
        intent.putExtra("key_ul489", isUl489);
        startActivityForResult(intent, 456);
    }

    @Override
    public void onGambitAction() {
        Intent intent = new Intent(this, NfcReadWriteActivity.class);
        intent.putExtra("key_mode", 7);
        startActivity(intent);
    }

    public void closeScreen() {
        finish();
    }

    /**
     * Rebuilds the drawer menu text after a locale change. drawerHelper is only created for
     * devices that use the drawer, so for others the receiver does nothing.
     */
    public class LocaleChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (drawerHelper != null)
                drawerHelper.refreshMenu();
        }
    }

    /**
     * The returned id is stored for refreshDashboard. The tag "Dashboard fragment" must stay equal
     * to the one looked up in refreshDashboard and in the WebViewFragment_ back branch.
     */
    public final void showDashboardFragment(boolean ul489) {
        // Arguments carry the UL489 flag and, in mode 3, a "historyName" marker key with the
        // literal value "historyName".
        Fragment protectionTabsFragment = new DashboardTabsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_ul489", ul489);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
        transaction.replace(ViewIds.ble_container, protectionTabsFragment, "Dashboard fragment");
        transaction.addToBackStack("nfc");
        dashboardBackStackId = transaction.commit();
        if (settingScreenMode == 3) {
            bundle.putString("historyName", "historyName");
        }
        protectionTabsFragment.setArguments(bundle);
        currentFragment = protectionTabsFragment;
    }

    /**
     * Resets the content view and finds all views again on every call. This matters because
     * onNewIntent calls it again and any earlier view references become stale.
     */
    public final void initScreen(final Intent intent) {
        setContentView(LayoutRes.protection_main);
        toolbar = findViewById(ViewIds.toolbar_dashboard);
        drawerLayout = findViewById(ViewIds.navigationDrawer_layout);
        helpButton = findViewById(ViewIds.btn_help);
        shareButton = findViewById(ViewIds.share_button);
        saveButton = findViewById(ViewIds.btn_save);
        setSupportActionBar(toolbar);
        toolbarTitle = findViewById(ViewIds.toolbar_title);
        // For these devices the drawer is locked closed and the navigation icon becomes a back
        // arrow. Save is VISIBLE only for U7 without UL489, and otherwise INVISIBLE so its space
        // is kept.
        if (isTesysGv4() || TripUnitDetector.hasOptionU7()) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            saveButton.setVisibility(TripUnitDetector.hasOptionU7() && !intent.getBooleanExtra("key_ul489", false) ? View.VISIBLE : View.INVISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toolbar.setNavigationIcon(DrawableRes.ic_back);
            toolbar.setNavigationOnClickListener(backClickListener);
            helpButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            toolbarTitle.setText(StringRes.tesys_gv4);
        } else {
            // The drawer helper is set up only once, even if initScreen runs again.
            drawerHelper = new NavigationDrawerHelper(this, false);
            if (!drawerHelper.isInitialized()) {
                drawerHelper.setupDrawer(drawerLayout, toolbar, null);
            }
            // Its device check matches the one above, so this call takes the menu-icon branch and
            // shows share.
            updateToolbarNavigation();
            toolbarTitle.setText(StringRes.masterpact_mtz);
            saveButton.setVisibility(View.GONE);
        }
        final Bundle extras = intent.getExtras();
        // Read after the toolbar setup above, so that setup still sees the uuid and UL489 values
        // from the previous call, or the field defaults on the first call.
        deviceUuid = intent.getStringExtra("key_uuid");
        isUl489 = intent.getBooleanExtra("key_ul489", false);

        settingScreenMode = OneAppUtils.getIntPref(this, "openSettingScreen", 1);

        // Mode 2 opens one saved protection setting named by the "existingSettingname" extra
        // instead of the dashboard. The name falls back to an empty string when extras are
        // missing.
        if (settingScreenMode == 2) {
            if (extras != null)
                historyOrSettingName = extras.getString("existingSettingname", "");
            toolbarTitle.setText(historyOrSettingName);
            toolbar.setNavigationIcon(DrawableRes.ic_back);
            toolbar.setNavigationOnClickListener(backClickListener);
            helpButton.setVisibility(View.GONE);
            final String name = historyOrSettingName;
            boolean finalIsUl = isUl489;
            AnalyticsTracker.getInstance2().setCurrentScreen(this, "SavedProtectionSetting");
            Fragment fragment = new ProtectionSettingsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("SettingName", name);
            bundle.putBoolean("key_ul489", finalIsUl);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            transaction.replace(ViewIds.ble_container, fragment, "stateOfSettingsFragment");
            transaction.addToBackStack("nfc");
            // Saved so the CurvePagerFragment back branch can return to this entry.
            settingsBackStackId = transaction.commit();
            currentFragment = fragment;
        } else {
            // Mode 3 replays a stored history record into CommonCache before the dashboard is
            // built, so the dashboard fragments read that snapshot. The record is looked up by the
            // "settingNameFromDB" preference, and an empty name skips loading.
            if (settingScreenMode == 3) {
                if (extras != null)
                    historyOrSettingName = extras.getString("historyName", "");
                toolbarTitle.setText(historyOrSettingName);
                saveButton.setVisibility(View.GONE);
                final String settingName = OneAppUtils.getStringPref(this, "settingNameFromDB", "");
                if (!TextUtils.isEmpty(settingName)) {
                    SettingsDatabase mDbHelper = new SettingsDatabase(this);
                    mDbHelper.open();
                    HistoryRecord record = mDbHelper.findHistory(settingName);
                    // The database is closed right after the lookup because the record's JSON
                    // strings are all that is needed.
                    mDbHelper.close();
                    if (record != null) {
                        final String cdcJson = record.settingJson;
                        final String alarmJson = record.alarmJson;
                        if (!TextUtils.isEmpty(cdcJson)) {
                            // Clears the cache before loading settings so values from a previously
                            // read device do not mix with the record.
                            CommonCache.getInstance().clear();
                            BasicProtocolInitializer.nfcLauncher.acceptSettings(CdcJsonHelper.json2CdcList(cdcJson));
                            if (!TextUtils.isEmpty(alarmJson)) {
                                // Alarms are loaded only when the record also has setting JSON,
                                // because this block sits inside the cdcJson check.
                                final tCdcAlm[] parsedAlarms = Alarm2Json.parseAlarms(alarmJson);
                                final tCdcAlmList alarms = new tCdcAlmList(BreakerDataRefs.calhAlmList, parsedAlarms);
                                CommonCache.getInstance().put(
                                    alarms, 0L
                                );
                            }
                        }
                    }
                }
            } else {
                final SharedPreferences.Editor preferences = getSharedPreferences("NovaBuddyPrefs", MODE_PRIVATE).edit();
                // When no USB link is ready, the "send_device_detail" flag is stored in the
                // preferences file.
                if (!AppState.getInstance().isUsbReady()) {
                    preferences.putBoolean("send_device_detail", true).apply();
                }
            }
            // Modes other than 2 always end on the dashboard, including mode 3 after the history
            // load.
            showDashboardFragment(isUl489);
        }
        helpButton.setOnClickListener(this::showHelpTour);
        shareButton.setOnClickListener(this::onShareClick);
        saveButton.setOnClickListener(this::onSaveClick);

        FloatingActionButton floatingButtonLog = findViewById(ViewIds.floating_button_log);
        floatingButtonLog.hide();
        // Broadcasts a null asset with the start action before any location is known.
        AssetBuilder.broadcastAsset(this, null, "ACTION_START_WITHOUT_ACTION");
        if (!AppState.getInstance().isUsbReady()) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            String provider = locationManager.getBestProvider(new Criteria(), false);
            Location location = null;
            // The last known location is read only with fine or coarse permission granted. Without
            // either, latitude and longitude keep their earlier values, which are null on the
            // first call.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                location = locationManager.getLastKnownLocation(provider);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
            locationPolling = true;
            // Removing pending ticks before sending a new one keeps a rerun of initScreen from
            // onNewIntent from starting a second five-second loop.
            locationHandler.removeMessages(1);
            locationHandler.sendEmptyMessage(1);
        }
        // create a listener on language change
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.LOCALE_CHANGED");
        // Unregisters the receiver left by an earlier call so a rerun does not register two.
        if (localeReceiver != null)
            unregisterReceiver(localeReceiver);
        localeReceiver = new LocaleChangedReceiver();
        registerReceiver(localeReceiver, filter);
        reportInternetStatus();

        // Looks up the device descriptor in the cache. Attributes are set only when a serial
        // number is present, and the fixed status and product values are sent as they are.
        tCdcDpl d = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
        if (d != null && d.getSerNum() != null) {
            final Map<String, String> m = new HashMap<>();
            m.put("DEVICE_NAME", d.getName());
            m.put("serial_number", d.getSerNum());
            m.put("commercial_reference_number", d.getProductCode());
            m.put("BLUETOOTH_STATUS", "3");
            m.put("PRODUCT_ID", "2");
            AppState.getInstance().setAttributes(m);
        }

    }

    public final boolean isTesysGv4() {
        // Returns false when no device type has been set yet.
        final DeviceType type = AppState.getInstance().getDeviceType();
        return type != null && type.equals(DeviceType.TESYS_GV4);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs the full setup, which replaces the current screen with a freshly chosen starting
        // fragment.
        initScreen(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location loop so no delayed tick fires after destruction, then removes the
        // locale receiver.
        stopLocationPolling();
        if (localeReceiver != null)
            unregisterReceiver(localeReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 103 are dropped entirely, without calling super.
        if (requestCode == 103) {
            return;
        }
        // Results for the three NFC launches. The device counts as changed only when a uuid was
        // known and the returned one differs: "A" to "B" gives true, while a null current uuid
        // gives false. The deviceUuid field itself is not updated here.
        if (requestCode == 123 || requestCode == 456 || requestCode == 789) {
            if (data != null) {
                String deviceUuid = getDeviceUuid();
                String newDeviceUuid = data.getStringExtra("key_uuid");
                setDeviceChanged(deviceUuid != null && !deviceUuid.equals(newDeviceUuid));
            }
            activeCallback.onActivityResult(requestCode, resultCode, data);
        }
        // Every other request code falls through to the default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }

    @Override
    public void onIndexSelected(int index) {
        // Forwards the index only once onHeaderSelected has created a pager.
        if (curvesFragment != null) {
            curvesFragment.onIndexSelected(index);
        }
    }

    @Override
    public void setSelectedFragment(BackHandlingFragment backHandlingFragment) {
        activeCallback = backHandlingFragment;
    }

    /**
     * Message 1 drives the polling loop. While polling is on, each tick builds an asset from the
     * current longitude and latitude, broadcasts it and schedules the next tick 5000 ms later.
     * With polling off, one null asset is broadcast and nothing is rescheduled.
     */
    private final class LocationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (locationPolling) {
                    Asset asset = AssetBuilder.buildAsset(longitude, latitude, getApplicationContext());
                    AssetBuilder.broadcastAsset(NfcDashboardActivity.this, asset, "ACTION_SET_ASSET");
                    locationHandler.sendEmptyMessageDelayed(1, 5000);
                } else {
                    AssetBuilder.broadcastAsset(NfcDashboardActivity.this, null, "ACTION_SET_ASSET");
                }
            }
        }
    }

    /**
     * Created during activity construction, so it is bound to the main looper and its ticks run on
     * the UI thread.
     */
    public final Handler locationHandler = new LocationHandler();

    /**
     * Records the current connectivity as an analytics user property. The show methods call it on
     * each screen change.
     */
    public final void reportInternetStatus() {
        if (AppUtils.isNetworkConnected(this))
            AnalyticsTracker.getInstance2().setUserProperty("Internet", "Connected");
        else
            AnalyticsTracker.getInstance2().setUserProperty("Internet", "NoInternet");
    }

    /**
     * Restores toolbar controls after leaving a detail screen. These devices get the back arrow
     * and conditional save; others get the drawer menu icon.
     */
    public final void updateToolbarNavigation() {
        helpButton.setVisibility(View.GONE);
        if (isTesysGv4() || TripUnitDetector.hasOptionU7()) {
            shareButton.setVisibility(View.VISIBLE);
            // In mode 3 the save button keeps the GONE state set in initScreen.
            if (settingScreenMode != 3) {
                saveButton.setVisibility(TripUnitDetector.hasOptionU7() && !isUl489 ? View.VISIBLE : View.INVISIBLE);
            }
            toolbar.setNavigationIcon(DrawableRes.ic_back);
            toolbar.setNavigationOnClickListener(backClickListener);
        } else {
            toolbar.setNavigationIcon(DrawableRes.menu);
            toolbar.setNavigationOnClickListener(menuClickListener);
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle2(final ToolbarTitleInterface.Mode m, final String title) {
        // first mode: curve screen, second mode: back to the protection screen
        int ordinal = m.ordinal();
        // Relies on the declaration order of Mode. Ordinals other than 0 and 1 are ignored.
        if (ordinal == 0) {
            toolbar.setNavigationIcon(DrawableRes.ic_back);
            toolbar.setNavigationOnClickListener(backClickListener);
            helpButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        } else if (ordinal == 1) {
            updateToolbarNavigation();
        }
    }

    public void setDeviceChanged(boolean deviceChanged) {
        this.deviceChanged = deviceChanged;
    }

    public boolean isDeviceChanged() {
        return deviceChanged;
    }

    /**
     * Saves the commit id as breakerBackStackId. Its tag "stateOfBreakerFragment" is what the
     * breaker assistant back branches look up.
     */
    public void showStateOfBreaker() {
        final BreakerStateFragment_ stateOfBreakerFragment = new BreakerStateFragment_();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        transaction.replace(ViewIds.ble_container, stateOfBreakerFragment, "stateOfBreakerFragment");
        transaction.addToBackStack("nfc");
        breakerBackStackId = transaction.commit();
        currentFragment = stateOfBreakerFragment;
        toolbarTitle.setText(StringRes.title_moa);
        reportInternetStatus();
    }

    public void showPowerRestorationHelp() {
        // This tag is the one the recommendation back branch returns to.
        replaceFragment(new HelpPowerRestorationFragment(), "HelpPowerRestorationFragment");
        toolbarTitle.setText(StringRes.power_restoration_title);
    }

    public void showChargeIndication(final BreakerState state) {
        Bundle bundle = new Bundle();
        // The state travels as a Serializable under "breaker_state_key", the same key used by the
        // other breaker-state show methods. The toolbar title is left unchanged.
        bundle.putSerializable("breaker_state_key", state);
        Fragment chargeIndicationFragment = new ChargedIndicationFragment_();
        chargeIndicationFragment.setArguments(bundle);
        replaceFragment(chargeIndicationFragment, "chargeIndicationFragment");
    }

    public void showCheckTripCause(final Bundle state) {
        // The caller's bundle becomes the fragment's arguments as it is.
        Fragment checkTripCauseSetFragment = new CheckTripCauseFragment();
        checkTripCauseSetFragment.setArguments(state);
        replaceFragment(checkTripCauseSetFragment, "Check Trip Cause Fragment");
        toolbarTitle.setText(StringRes.power_restoration_title);

    }

    public void showBleConnection() {
        replaceFragment(new BleConnectionFragment(), "Ble Connection Fragment");
        toolbarTitle.setText(StringRes.power_restoration_title);

    }

    public void showIfRecommendation() {
        // Opens TripAssistantFragment, which onBackPressed returns from to the check-trip-cause
        // screen.
        replaceFragment(new TripAssistantFragment(), "IF Recommendation Fragment");
        toolbarTitle.setText(StringRes.power_restoration_title);

    }

    /**
     * Shared path for the assistant screens. Every entry goes on the back stack under the name
     * "nfc", and currentFragment is set right away even though commit() runs asynchronously.
     */
    public final void replaceFragment(Fragment fragment, String fragmentName) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        transaction.replace(ViewIds.ble_container, fragment, fragmentName);
        transaction.addToBackStack("nfc");
        transaction.commit();
        currentFragment = fragment;
        reportInternetStatus();
    }

    public void showCheckTrip() {
        replaceFragment(new TripMechanicalIndicatorFragment_(), "Check Trip Fragment");
        toolbarTitle.setText(StringRes.power_restoration_title);
    }

    public void showIgRecommendation() {
        // Opens RestorePowerFragment, which is handled in the same back branch as the test-LED
        // screen.
        replaceFragment(new RestorePowerFragment(), "Ig Recommendation Fragment");
        toolbarTitle.setText(StringRes.power_restoration_title);
    }

    public void showIsdRecommendation() {
        replaceFragment(new IsdIiRecommendationFragment_(), "Isd Recommendation Fragment");
        toolbarTitle.setText(StringRes.power_restoration_title);
    }

    public void showIrRecommendation() {
        replaceFragment(new IrRecommendationFragment_(), "Ir Recommendation Fragment");
        toolbarTitle.setText(StringRes.power_restoration_title);
    }

    public void showNoTripRecommendation() {
        replaceFragment(new NoTripRecommendationFragment(), "No Trip Recommendation Fragment");
        toolbarTitle.setText(StringRes.power_restoration_title);
    }

    public void showSelfDiagnosticRecommendation() {
        // This fragment has no branch in onBackPressed, so backing out uses the default pop.
        replaceFragment(new SelfDiagnosticRecommendationFragment(), "self diagnostic Recommendation Fragment");
        toolbarTitle.setText(StringRes.power_restoration_title);
    }

    public void showCircuitBreakerOnRecommendation() {
        replaceFragment(new CircuitBreakerRecommendationFragment(), "Circuit Breaker On Recommendation Fragment");
        toolbarTitle.setText(StringRes.power_restoration_title);
    }

    public void showTestLed(Bundle state) {
        Fragment fragment = new TestLedFragment();
        fragment.setArguments(state);
        replaceFragment(fragment, "Test LED Fragment");
        toolbarTitle.setText(StringRes.power_restoration_title);
    }

    public void showOpenBreaker(final BreakerState state) {
        final Bundle breakerOpenFragmentBundle = new Bundle();
        breakerOpenFragmentBundle.putSerializable("breaker_state_key", state);
        final Fragment openBreakerSetFragment = new OpenBreakerFragment_();
        openBreakerSetFragment.setArguments(breakerOpenFragmentBundle);
        replaceFragment(openBreakerSetFragment, "openBreakerFragment");
        toolbarTitle.setText(StringRes.title_moa);
    }

    public void showCloseBreaker(final BreakerState state) {
        final Bundle breakerCloseFragmentBundle = new Bundle();
        breakerCloseFragmentBundle.putSerializable("breaker_state_key", state);
        // Opens CloseBreakerModelFragment under the tag "closeBreakerFragment", which no lookup in
        // this class uses.
        final Fragment closeBreakerSetFragment = new CloseBreakerModelFragment();
        closeBreakerSetFragment.setArguments(breakerCloseFragmentBundle);
        replaceFragment(closeBreakerSetFragment, "closeBreakerFragment");
    }

    public void showResetTrip(final BreakerState state) {
        final Bundle openBreakerFragmentBundle = new Bundle();
        openBreakerFragmentBundle.putSerializable("breaker_state_key", state);

        // Opens BreakerCloseFragment under the "resetTripFragment" tag.
        final Fragment resetTripSetFragment = new BreakerCloseFragment();
        resetTripSetFragment.setArguments(openBreakerFragmentBundle);
        replaceFragment(resetTripSetFragment, "resetTripFragment");
    }

    public void showStateBreakerTrip(final BreakerState state) {
        final Bundle stateBreakerFragmentBundle = new Bundle();
        stateBreakerFragmentBundle.putSerializable("breaker_state_key", state);
        // Opens CloseBreakerHelpFragment.
        final Fragment stateBreakerTripSetFragment = new CloseBreakerHelpFragment();
        stateBreakerTripSetFragment.setArguments(stateBreakerFragmentBundle);
        replaceFragment(stateBreakerTripSetFragment, "stateBreakerTripFragment");
    }

    public void showNotReadyToClose(final BreakerState state) {
        final Bundle stateBreakerFragmentBundle = new Bundle();
        stateBreakerFragmentBundle.putSerializable("breaker_state_key", state);
        final Fragment notReadyToCloseSetFragment = new NotReadyToCloseFragment_();
        notReadyToCloseSetFragment.setArguments(stateBreakerFragmentBundle);
        replaceFragment(notReadyToCloseSetFragment, "notReadyToCloseFragment");
    }

    @Override
    public void onTabsVisibilityChanged(boolean en) {
        // Save shows only while the tabs are visible, on a U7 trip unit, and not in UL489 mode.
        // Every other case hides it with GONE.
        if (en && TripUnitDetector.hasOptionU7() && !isUl489)
            saveButton.setVisibility(View.VISIBLE);
        else
            saveButton.setVisibility(View.GONE);
    }

    /**
     * Offline, only a toast is shown and the current screen stays. Setting currentFragment sends
     * the next back press to the WebViewFragment_ branch.
     */
    public void showProductSheet(String productSheetUrl) {
        // Uses the "ble" back-stack name rather than "nfc", and does not change the save button.
        if (AppUtils.isNetworkConnected(this)) {
            FragmentManager manager = getSupportFragmentManager();
            Fragment fragment = new WebViewFragment_();
            Bundle bundle = new Bundle();
            bundle.putString("product_sheet_url", productSheetUrl);
            bundle.putString("toolbar_backkey_name", "");
            bundle.putBoolean("is_internet_required", true);
            fragment.setArguments(bundle);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            transaction.replace(ViewIds.ble_container, fragment, "webviewFragment");
            transaction.addToBackStack("ble");
            transaction.commit();
            reportInternetStatus();
            toolbar.setNavigationIcon(DrawableRes.ic_back);
            toolbar.setNavigationOnClickListener(backClickListener);
            shareButton.setVisibility(View.GONE);
            currentFragment = fragment;
        } else
            Toast.makeText(this, getResources().getString(StringRes.check_connection), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void selectTab(final ProtectionCurvePagerFragment.TabCallback callback, final int index) {
        String title = getString(StringRes.protection_curve);
        // Picks the toolbar title from the tab index. For example, index 0 on an LI trip unit
        // shows the li title and index 1 shows ground. Indices 5, 6, 8 and up keep the default
        // protection-curve title.
        if (index == 1) {
            title = getString(StringRes.ground);
        } else if (index == 2) {
            title = getString(StringRes.earth);
        } else if (index == 0) {
            final TripUnitType type = TripUnitDetector.detectTripUnitType();
            if (type == TripUnitType.TYPE_2_0_LS0)
                title = getString(StringRes.lso);
            else if (type == TripUnitType.TYPE_3_0_LI)
                title = getString(StringRes.li);
            else
                title = getString(StringRes.lsi_type);
        } else if (index == 3 || index == 4 || index == 7) {
            title = getString(StringRes.adv_protection_settings);
        }
        toolbar.setNavigationIcon(DrawableRes.ic_back);
        toolbar.setNavigationOnClickListener(backClickListener);
        toolbarTitle.setText(title);
    }

    public void popCurvesFragmentIfShown() {
        // Pops only the top entry, and only when the tracked screen is a curve pager.
        // currentFragment is not updated here.
        if (currentFragment instanceof ProtectionCurvePagerFragment)
            getSupportFragmentManager().popBackStack();
    }

    public final void refreshDashboard() {
        // Flag 0 keeps the dashboard entry saved by showDashboardFragment on top, and the fragment
        // is then found again by its tag.
        getSupportFragmentManager().popBackStack(dashboardBackStackId, 0);
        currentFragment = getSupportFragmentManager().findFragmentByTag("Dashboard fragment");
        updateToolbarNavigation();
        reportInternetStatus();
    }

    public void showDashboard() {
        // Public entry point that does exactly what refreshDashboard does.
        refreshDashboard();
    }

}
