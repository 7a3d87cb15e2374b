/*
 * Builds and runs the app's side navigation drawer: setupDrawer wires the drawer toggle, fills the
 * header views from preferences and builds the expandable menu through populateMenu, which picks
 * its items from the current device domain. GroupClickHandler and ChildClickHandler route taps by
 * item id to host-activity screens, to purchase popups for modules that are not activated, or to
 * dialogs. As a CdcEventListener, the helper recomputes in onStateChanged whether the force-unlock
 * child should be shown, and rebuilds the menu or re-polls the feature controller. setupDrawer
 * must run before refreshMenu or any state callback, since those use the views, preferences and
 * managers it sets up.
 */
package com.welvibex.lanrotec.ui.utils.helper;

import app.alarms.list.NavigationListAdapter;
import app.ui.fragments.EnergyPerPhaseFragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bean.DeviceDomain;
import com.welvibex.lanrotec.ui.activities.HomeActivity;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.fragments.harmonics.IndividualHarmonicsFragment;
import com.welvibex.lanrotec.ui.utils.PinInputPopup;
import com.welvibex.lanrotec.ui.utils.UnlockInputDialog;
import com.welvibex.lanrotec.ui.views.PurchasePopup;
import com.welvibex.ui.utils.AppUtils;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

import analytics.AnalyticsTracker;
import app.activities.BluetoothActivity;
import app.ble.listeners.ConnectionProvider;
import app.ble.records.UploadRecord;
import app.cdc.service.CdcEventListener;
import app.cdc.service.PdmCdcService;
import app.res.DrawableRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.dialog.DangerAlertDialog;
import app.ui.helpers.UiHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NavigationDrawerHelper implements CdcEventListener {

    /**
     * Group ids 100–105 belong to the electrical-distribution menu and 200–204 to the motor menu
     * and shared items; GroupClickHandler switches on the same values it gets as group ids, so
     * every id must stay unique.
     */
    public static final int GROUP_MTZ_DASHBOARD = 100;
    public static final int GROUP_MY_SCHNEIDER = 101;
    public static final int GROUP_DIGITAL_MODULES = 102;
    public static final int GROUP_DIAGNOSIS = 103;
    public static final int GROUP_ERMS = 104;
    public static final int GROUP_METERING = 105;
    public static final int GROUP_ABOUT = 204;
    public static final int GROUP_HOME = 200;
    public static final int GROUP_HISTORY = 203;
    public static final int GROUP_SETTINGS = 202;
    public static final int GROUP_SCAN = 201;
    /**
     * Child ids carry the id of their parent group as a prefix (103x under diagnosis, 104x under
     * GROUP_ERMS, 105x under metering); ChildClickHandler dispatches on these values.
     */
    public static final int CHILD_POWER_RESTORATION = 1030;
    public static final int CHILD_MASTERPACT_CONFIG = 1031;
    public static final int CHILD_WFC = 1032;
    public static final int CHILD_ERMS_CONFIG = 1040;
    public static final int CHILD_FORCE_UNLOCK = 1041;
    public static final int CHILD_ENERGY_PER_PHASE = 1050;
    public static final int CHILD_HARMONICS = 1051;
    /**
     * Debounce window in milliseconds, compared against SystemClock.elapsedRealtime differences in
     * onDebouncedClick.
     */
    private static final long MIN_CLICK_INTERVAL = 2000L;
    /**
     * Fixed at construction; when true the electrical menu gains the dashboard, GROUP_ERMS and
     * metering groups plus the CHILD_WFC child, and populateMenu resizes the list.
     */
    public final boolean advancedMode;
    public final Activity activity;
    public DeviceDomain deviceDomain;
    public ExpandableListView menuList;
    public NavigationListAdapter menuAdapter;
    public UnlockInputDialog forceUnlockDialog;
    public PinInputPopup pinInputPopup;
    /**
     * Set to true when the PIN popup is shown and back to false only by its cancel callback; a
     * submit leaves it true.
     */
    public boolean passwordDialogOpen = false;
    public PdmCdcService featureController;
    public ReloadCallback reloadCallback = null;
    public DrawerLayout drawerLayout = null;
    /**
     * Tracked by the drawer toggle callbacks; onStateChanged schedules a delayed re-poll only
     * while this is true.
     */
    public boolean drawerOpen = false;
    public boolean initialized = false;
    public NavigationView navigationView = null;
    /**
     * A group position rather than a group id, -1 meaning none; set when an expandable group is
     * tapped and reused by populateMenu to re-expand that position after a rebuild.
     */
    public int selectedGroup = -1;
    /**
     * Decides whether addElectricalItems adds CHILD_FORCE_UNLOCK; only onStateChanged changes it,
     * and it then rebuilds the menu.
     */
    public boolean forceUnlockPending = false;
    public SharedPreferences emailPreferences = null;
    public PurchasePopup modulePanel;
    public DigitalModuleManager moduleManager;
    public SharedPreferences preferences;
    public String websiteUrl = null;
    public ConnectionProvider activityCallback;
    /**
     * Created lazily on the first re-poll; closing the drawer drops every callback posted to it.
     */
    public Handler handler = null;
    public long lastClickTime = 0;

    public NavigationDrawerHelper(Activity sourceActivity, boolean showAdvanced) {
        this.advancedMode = showAdvanced;
        this.activity = sourceActivity;
    }

    /**
     * Looks up the email under a key equal to the communication layer's getVersion value, giving
     * "" when no entry exists; needs activityCallback and preferences, which setupDrawer assigns
     * only for a BluetoothActivity host.
     */
    private String getStoredEmail() {
        String identifier = activityCallback.getCommunicationLayer().getVersion();
        return preferences.getString(identifier, "");
    }

    /**
     * Returns quietly on a null activity or URL, and starts the view intent only when
     * resolveActivity finds a handler, so a device without a browser leaves the tap with no
     * effect.
     */
    private void openUrl(String targetUrl) {
        if (activity == null || targetUrl == null) return;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
        if (browserIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(browserIntent);
        }
    }

    /**
     * Insertion order into mainGroups is the display order. Without advanced mode this yields
     * three groups (store, diagnosis, about) with two diagnosis children; with it, six groups,
     * three diagnosis children, one or two GROUP_ERMS children and two metering children.
     */
    private void addElectricalItems(List<UploadRecord> mainGroups, SparseArray<List<UploadRecord>> subGroups) {
        if (advancedMode) {
            mainGroups.add(new UploadRecord(GROUP_MTZ_DASHBOARD,
                    activity.getString(StringRes.mtz_dashboard), DrawableRes.ic_nav_overview, false));
        }

        mainGroups.add(new UploadRecord(GROUP_MY_SCHNEIDER,
                activity.getString(StringRes.my_schneider), DrawableRes.ic_nav_my_schneider, false));

        mainGroups.add(new UploadRecord(GROUP_DIAGNOSIS,
                activity.getString(StringRes.diagnosis), DrawableRes.ic_nav_diagnosis, true));

        if (advancedMode) {
            mainGroups.add(new UploadRecord(GROUP_ERMS,
                    activity.getString(StringRes.alarm_logbook_protection), DrawableRes.ic_nav_protection, true));
            mainGroups.add(new UploadRecord(GROUP_METERING,
                    activity.getString(StringRes.alarm_logbook_metering), DrawableRes.ic_nav_metering, true));
        }

        mainGroups.add(new UploadRecord(GROUP_ABOUT,
                activity.getString(StringRes.about), DrawableRes.about, false));

        // Child records pass 0 as the icon resource, so only the top-level groups carry an icon.
        List<UploadRecord> diagnosisSubItems = new ArrayList<>();
        diagnosisSubItems.add(new UploadRecord(CHILD_POWER_RESTORATION,
                activity.getString(StringRes.power_restoration_title), 0, false));
        diagnosisSubItems.add(new UploadRecord(CHILD_MASTERPACT_CONFIG,
                activity.getString(StringRes.title_moa), 0, false));
        if (advancedMode) {
            diagnosisSubItems.add(new UploadRecord(CHILD_WFC,
                    activity.getString(StringRes.purchase_popup_wfc_title), 0, false));
        }
        subGroups.put(GROUP_DIAGNOSIS, diagnosisSubItems);

        if (advancedMode) {
            List<UploadRecord> ermsSubItems = new ArrayList<>();
            ermsSubItems.add(new UploadRecord(CHILD_ERMS_CONFIG,
                    activity.getString(StringRes.erms_licence_title), 0, false));
            // The force-unlock child exists only while forceUnlockPending holds, which is why
            // onStateChanged must rebuild the menu when that flag flips.
            if (forceUnlockPending) {
                ermsSubItems.add(new UploadRecord(CHILD_FORCE_UNLOCK,
                        activity.getString(StringRes.nav_erms_force_unlock_item), 0, false));
            }
            subGroups.put(GROUP_ERMS, ermsSubItems);
        }

        if (advancedMode) {
            List<UploadRecord> meteringSubItems = new ArrayList<>();
            meteringSubItems.add(new UploadRecord(CHILD_ENERGY_PER_PHASE,
                    activity.getString(StringRes.energy_per_phase), 0, false));
            meteringSubItems.add(new UploadRecord(CHILD_HARMONICS,
                    activity.getString(StringRes.harmonics_title), 0, false));
            subGroups.put(GROUP_METERING, meteringSubItems);
        }

        // Groups that do not expand get an empty child list rather than no entry; GROUP_ERMS and
        // GROUP_METERING have no entry at all when advanced mode is off.
        subGroups.put(GROUP_MTZ_DASHBOARD, new ArrayList<>());
        subGroups.put(GROUP_MY_SCHNEIDER, new ArrayList<>());
        subGroups.put(GROUP_DIGITAL_MODULES, new ArrayList<>());
        subGroups.put(GROUP_ABOUT, new ArrayList<>());
    }

    /**
     * Adds four top-level groups and no child lists, so the motor menu has nothing to expand and
     * every tap goes through the non-default cases of GroupClickHandler.
     */
    private void addMotorItems(List<UploadRecord> mainGroups) {
        mainGroups.add(new UploadRecord(GROUP_SCAN,
                activity.getString(StringRes.scan_my_device), DrawableRes.se_scanmydevice_black, false));
        mainGroups.add(new UploadRecord(GROUP_SETTINGS,
                activity.getString(StringRes.my_settings), DrawableRes.se_setting, false));
        mainGroups.add(new UploadRecord(GROUP_HISTORY,
                activity.getString(StringRes.history), DrawableRes.se_history, false));
        mainGroups.add(new UploadRecord(GROUP_ABOUT,
                activity.getString(StringRes.about), DrawableRes.about, false));
    }

    // Sizes the list to its groups plus the children visible once expandedGroup is toggled.
    private void adjustListHeight(ExpandableListView listView, int expandedGroup) {
        // The cast requires the list's adapter to be a NavigationListAdapter, which populateMenu
        // guarantees by installing one.
        NavigationListAdapter listAdapter = (NavigationListAdapter) listView.getExpandableListAdapter();
        int totalHeight = 0;
        // Rows are measured at exactly the list's current width, while the height spec 0 equals
        // MeasureSpec.UNSPECIFIED, so each row reports its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);

        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            if (groupItem != null) {
                groupItem.measure(desiredWidth, 0);
                totalHeight += groupItem.getMeasuredHeight();
            }
            // Children are counted for groups that will be expanded after the pending toggle: an
            // expanded group other than expandedGroup, or expandedGroup itself while still
            // collapsed. For example, tapping expanded group 2 excludes its children, because the
            // list is about to collapse it; passing -1 counts only the groups expanded right now.
            if ((listView.isGroupExpanded(i) && i != expandedGroup) ||
                    (!listView.isGroupExpanded(i) && i == expandedGroup)) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View childItem = listAdapter.getChildView(i, j, false, null, listView);
                    if (childItem != null) {
                        childItem.measure(desiredWidth, 0);
                        totalHeight += childItem.getMeasuredHeight();
                    }
                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are added only between groups, so six groups add five divider heights; dividers
        // between child rows are not included.
        int dividerCount = listAdapter.getGroupCount() - 1;
        int dividerSize = listView.getDividerHeight();
        totalHeight += dividerSize * dividerCount;

        // A total under 10 px is replaced by 200 so the list is not left with a near-zero height,
        // for example when no rows measure.
        params.height = totalHeight < 10 ? 200 : totalHeight;
        listView.setLayoutParams(params);
        // Setting new layout params alone does not re-measure the view, so a layout pass is
        // requested explicitly.
        listView.requestLayout();
    }

    private void onWebsiteClick(View clickedView) {
        if (AppUtils.isNetworkConnected(activity)) {
            openUrl(UiHelpers.newBuilder("https://").append(websiteUrl).toString());
        } else {
            Toast.makeText(activity, StringRes.check_connection, Toast.LENGTH_LONG).show();
        }
    }

    // Ignores clicks that come within two seconds of the previous one.
    private void onDebouncedClick(View clickedView) {
        // lastClickTime changes only when a click is accepted, so the window runs from the last
        // accepted click: taps at 0, 1500 and 2500 ms after an accepted one give reject, reject,
        // accept.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) return;
        lastClickTime = SystemClock.elapsedRealtime();
    }

    /**
     * Rebuilds the menu from scratch, with a new adapter and new listeners, on every call. A null
     * device domain, or one that is neither of the two handled domains, gives an adapter with no
     * groups.
     */
    private void populateMenu() {
        ArrayList<UploadRecord> mainItems = new ArrayList<>();
        SparseArray<List<UploadRecord>> subItemsMap = new SparseArray<>();

        if (deviceDomain != null && deviceDomain.equals(DeviceDomain.ELECTRICAL_DISTRIBUTION)) {
            addElectricalItems(mainItems, subItemsMap);
        } else if (deviceDomain != null && deviceDomain.equals(DeviceDomain.MOTOR_PROTECTION)) {
            addMotorItems(mainItems);
        }

        menuAdapter = new NavigationListAdapter(activity, mainItems, subItemsMap);
        menuList.setAdapter(menuAdapter);

        // The stored position is re-expanded in the new list, so it refers to whatever group now
        // sits at that index.
        if (selectedGroup != -1) {
            menuList.expandGroup(selectedGroup);
            menuList.setSelectedGroup(selectedGroup);
        }

        // Height is managed manually only for the advanced electrical menu, the only layout that
        // passes through here with several expandable groups.
        if (advancedMode && deviceDomain != null && deviceDomain.equals(DeviceDomain.ELECTRICAL_DISTRIBUTION)) {
            adjustListHeight(menuList, selectedGroup);
        }

        menuList.setOnGroupClickListener(new GroupClickHandler());
        menuList.setOnChildClickListener(new ChildClickHandler());
    }

    /**
     * Falls back to "0" when the package manager cannot find the app's own package, logging the
     * failure.
     */
    private String getAppVersionName() {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("extrVersionName Error", e.getMessage(), e);
            return "0";
        }
    }

    /**
     * Wraps the lookup once more so any other runtime exception also ends in "0" rather than
     * failing the header setup.
     */
    private String getVersionOrDefault() {
        try {
            return getAppVersionName();
        } catch (Exception e) {
            return "0";
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * A non-null navigationView shows that setupDrawer has reached the view lookup, so the
     * menuList that populateMenu uses is about to be set or already set.
     */
    public void refreshMenu() {
        if (navigationView != null) {
            populateMenu();
        }
    }

    /**
     * Clears the sent flag on every group and sets it on the one at position; an empty list is
     * left untouched, but a position outside a non-empty list throws from List.get.
     */
    public void selectItem(int position) {
        NavigationListAdapter adapter = menuAdapter;
        for (UploadRecord group : adapter.groups) {
            group.setSent(false);
        }
        if (!adapter.groups.isEmpty()) {
            adapter.groups.get(position).setSent(true);
        }
    }

    /**
     * These listener callbacks are required by CdcEventListener and intentionally do nothing here.
     */
    @Override
    public void onDownloadStarted() {
    }

    @Override
    public void onStateChanged(int state, boolean connected, boolean ready, int moduleFlags) {
        // Evaluation short-circuits, so the stored email is read only when moduleFlags is positive
        // and the device is connected; for example flags 1, connected and no stored email give
        // true.
        boolean forcePending = moduleFlags > 0 &&
                connected &&
                getStoredEmail().isEmpty();

        // The flag is stored and the menu rebuilt only when it changes and the ERMS module is
        // available; without ERMS the flag never changes. Otherwise, while still pending with the
        // drawer open, the controller is asked again after 2000 ms, and each call that lands in
        // this branch posts another request.
        if (forceUnlockPending != forcePending &&
                moduleManager.isAvailable(DigitalModuleManager.DigitalModuleId.ERMS)) {
            forceUnlockPending = forcePending;
            refreshMenu();
        } else if (forcePending && featureController != null && drawerOpen) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(featureController::registerStateListener, 2000L);
        }
    }

    @Override
    public void onValueUpdated(int valueId) {
    }

    @Override
    public void onDataReceived(byte[] rawData) {
    }

    @Override
    public void onGetResult(int resultCode) {
    }

    @Override
    public void onCommandResult(int commandCode) {
    }

    /**
     * Call once per host activity before other helper methods. Preferences, activityCallback and
     * the state listener are set up only when the host is a BluetoothActivity, and initialized
     * becomes true only after every step below succeeds.
     */
    public void setupDrawer(DrawerLayout drawerView, Toolbar toolbar, ReloadCallback reloadHandler) {
        if (activity instanceof BluetoothActivity) {
            preferences = activity.getPreferences(0);
            activityCallback = (ConnectionProvider) activity;

            if (((BluetoothActivity) activity).getCommunicationLayer() != null) {
                featureController = ((BluetoothActivity) activity).getCommunicationLayer().getSettings();
                if (featureController != null) {
                    // The listener is added before state is requested so that the immediate
                    // response already reaches onStateChanged.
                    featureController.addListener(this);
                    featureController.registerStateListener();
                }
            }
        }

        // Subclassed toggle: opening the drawer requests fresh state so the force-unlock child is
        // current, while closing it cancels any pending delayed re-poll.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                activity, drawerView, toolbar, StringRes.open, StringRes.close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerOpen = true;
                if (featureController != null) {
                    featureController.registerStateListener();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerOpen = false;
                if (handler != null) {
                    // Passing null to removeCallbacksAndMessages removes every queued callback and
                    // message on this handler, not just the re-poll.
                    handler.removeCallbacksAndMessages(null);
                }
            }
        };

        reloadCallback = reloadHandler;
        drawerLayout = drawerView;
        drawerLayout.addDrawerListener(toggle);
        // Aligns the toolbar's drawer indicator with the drawer's current open or closed state.
        toggle.syncState();

        // The domain is read once here; populateMenu and refreshMenu reuse this snapshot and do
        // not see later changes in AppState.
        deviceDomain = AppState.getInstance().getDeviceDomain();
        // The header's name line joins first and last name with a space, so missing entries leave
        // a single space.
        emailPreferences = activity.getSharedPreferences("NovaBuddyPrefsEmailId", 0);
        moduleManager = DigitalModuleManager.getInstance();

        // The navigation view must exist in the host's layout, since the following lookups
        // dereference it without a null check.
        navigationView = (NavigationView) activity.findViewById(ViewIds.nav_view2);
        TextView versionText = (TextView) navigationView.findViewById(ViewIds.app_version);
        ((TextView) navigationView.findViewById(ViewIds.app_name)).setText(activity.getResources().getString(StringRes.app_name));
        versionText.setText(getVersionOrDefault());

        TextView websiteLink = (TextView) navigationView.findViewById(ViewIds.tv_schneider_web);
        ((TextView) navigationView.findViewById(ViewIds.tv_app_username))
                .setText(emailPreferences.getString("firstName", "") + " " + emailPreferences.getString("lastName", ""));
        ((TextView) navigationView.findViewById(ViewIds.tv_app_useremail))
                .setText(emailPreferences.getString("ShowRegistredEmailId", ""));

        menuList = (ExpandableListView) navigationView.findViewById(ViewIds.left_drawer);
        // populateMenu needs menuList assigned first, which the previous line does.
        populateMenu();

        // The same resource string is shown as link text and used as the address; onWebsiteClick
        // adds the scheme when it is tapped.
        websiteUrl = activity.getString(StringRes.schneider_website_url);
        websiteLink.setText(websiteUrl);
        websiteLink.setOnClickListener(view -> onWebsiteClick(view));

        ((TextView) navigationView.findViewById(ViewIds.tv_legal_condi))
                .setOnClickListener(view -> onDebouncedClick(view));

        initialized = true;
    }

    /**
     * A new dialog is created on every call and kept in forceUnlockDialog so that
     * UnlockDialogListener can set its error or dismiss it.
     */
    public void showForceUnlockDialog() {
        forceUnlockDialog = new UnlockInputDialog(
                activity, navigationView,
                true,
                activity.getString(StringRes.force_unlock_message),
                "",
                activity.getString(StringRes.submit),
                activity.getString(StringRes.dialog_button_cancel),
                new UnlockDialogListener()
        );
        forceUnlockDialog.show();
    }

    /**
     * Dispatches on the child's id; an unknown id performs no action but still closes the drawer.
     * Returning false leaves the event unconsumed.
     */
    public class ChildClickHandler implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View clickedView, int groupPos, int childPos, long childId) {
            switch ((int) childId) {
                case CHILD_POWER_RESTORATION:
                    openPowerRestoration();
                    break;
                case CHILD_MASTERPACT_CONFIG:
                    openMasterpactAssistant();
                    break;
                case CHILD_WFC:
                    openWaveformCapture();
                    break;
                case CHILD_ERMS_CONFIG:
                    openErmsSettings();
                    break;
                case CHILD_FORCE_UNLOCK:
                    onForceUnlockItem();
                    break;
                case CHILD_ENERGY_PER_PHASE:
                    openEnergyPerPhase();
                    break;
                case CHILD_HARMONICS:
                    openHarmonics();
                    break;
            }
            drawerLayout.closeDrawer(Gravity.START);
            return false;
        }

        /**
         * Final confirmation of the danger warning, which leads on to the password popup.
         */
        private void onWarningConfirmed(DialogInterface dialog, int which) {
            showPasswordDialog();
        }

        /**
         * Dismisses only a popup that exists and is currently showing, so repeated cancels are
         * harmless.
         */
        private void dismissPasswordDialog() {
            if (pinInputPopup != null && pinInputPopup.isPopupShowing()) {
                pinInputPopup.dismissPopup();
            }
        }

        /**
         * A host that is not a BluetoothActivity returns before any work or analytics. Otherwise
         * an activated module opens its screen and an inactive one opens the purchase popup, and
         * the tap is logged in both cases; openHarmonics and openWaveformCapture follow the same
         * pattern.
         */
        private void openEnergyPerPhase() {
            if (!(activity instanceof BluetoothActivity)) return;
            if (moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.ENERGY_PER_PHASE)) {
                ((BluetoothActivity) activity).showFragment(new EnergyPerPhaseFragment());
            } else {
                modulePanel = new PurchasePopup(activity, navigationView,
                        DigitalModuleManager.DigitalModuleId.ENERGY_PER_PHASE);
                modulePanel.showPopup();
            }
            AnalyticsTracker.getInstance()
                    .logEventWithParam("Application", "navItemClicked", "EnergyPerPhase");
        }

        private void openHarmonics() {
            if (!(activity instanceof BluetoothActivity)) return;
            if (moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.HARMONICS)) {
                ((BluetoothActivity) activity).showFragment(new IndividualHarmonicsFragment());
            } else {
                modulePanel = new PurchasePopup(activity, navigationView,
                        DigitalModuleManager.DigitalModuleId.HARMONICS);
                modulePanel.showPopup();
            }
            AnalyticsTracker.getInstance()
                    .logEventWithParam("Application", "navItemClicked", "IndividualHarmonicsAnalysis");
        }

        private void openWaveformCapture() {
            if (!(activity instanceof BluetoothActivity)) return;
            if (moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.WAVEFORM_CAPTURES)) {
                // The bundle carries the int 0 under "navigate from" for the waveform or logs
                // screen.
                Bundle args = UiHelpers.createIntBundle("navigate from", 0);
                ((BluetoothActivity) activity).showWfcOrLogs(true, args);
            } else {
                modulePanel = new PurchasePopup(activity, navigationView,
                        DigitalModuleManager.DigitalModuleId.WAVEFORM_CAPTURES);
                modulePanel.showPopup();
            }
            AnalyticsTracker.getInstance()
                    .logEventWithParam("Application", "navItemClicked", "WaveformCaptureOnTripEvent");
        }

        private void openMasterpactAssistant() {
            // Both the Bluetooth and the NFC dashboard hosts are supported; with the module
            // activated, any other host type does nothing, yet the tap is still logged.
            if (moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT)) {
                if (activity instanceof BluetoothActivity) {
                    ((BluetoothActivity) activity).showHelpOperateBreaker();
                } else if (activity instanceof NfcDashboardActivity) {
                    ((NfcDashboardActivity) activity).showStateOfBreaker();
                }
            } else {
                modulePanel = new PurchasePopup(activity, navigationView,
                        DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT);
                modulePanel.showPopup();
            }
            AnalyticsTracker.getInstance()
                    .logEventWithParam("Application", "navItemClicked", "MasterpactOperationAssistant");
        }

        private void openPowerRestoration() {
            // Same dispatch as the operation assistant, but the Bluetooth host receives a null
            // argument for the trip screen.
            if (moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.POWER_RESTORATION_ASSISTANT)) {
                if (activity instanceof BluetoothActivity) {
                    ((BluetoothActivity) activity).showTripDelayed(null);
                } else if (activity instanceof NfcDashboardActivity) {
                    ((NfcDashboardActivity) activity).showPowerRestorationHelp();
                }
            } else {
                modulePanel = new PurchasePopup(activity, navigationView,
                        DigitalModuleManager.DigitalModuleId.POWER_RESTORATION_ASSISTANT);
                modulePanel.showPopup();
            }
            AnalyticsTracker.getInstance()
                    .logEventWithParam("Application", "navItemClicked", "PowerRestorationAssistant");
        }

        /**
         * No module check is made here; the dashboard tab is selected and the tap logged only for
         * a BluetoothActivity host.
         */
        private void openErmsSettings() {
            if (activity instanceof BluetoothActivity) {
                ((BluetoothActivity) activity).selectDashboardTab();
                AnalyticsTracker.getInstance().logEventWithParam("Application", "navItemClicked", "ERMS_EnergyReductionMaintenanceSettings");
            }
        }

        /**
         * First step of the force-unlock chain: yes/no confirmation, then the danger warning, then
         * the password popup whose submit sends the password to the device.
         */
        private void onForceUnlockItem() {
            if (activity instanceof BluetoothActivity) {
                if (moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.ERMS)) {
                    showConfirmDialog(activity.getString(StringRes.force_unlock_confirm_title), activity.getString(StringRes.force_unlock_confirm_message));
                } else {
                    modulePanel = new PurchasePopup(activity, navigationView,
                            DigitalModuleManager.DigitalModuleId.ERMS);
                    modulePanel.showPopup();
                }
            }
        }

        /**
         * Only the yes choice continues to the danger warning; no simply dismisses the dialog.
         */
        private void showConfirmDialog(String title, String message) {
            ButtonDialogFragment dialog = ButtonDialogFragment.createWithNoAndYes(
                    activity.getString(StringRes.no_btn),
                    activity.getString(StringRes.yes_btn),
                    title,
                    message,
                    2
            );

            dialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                @Override
                public void onYes(ButtonDialogFragment fragment) {
                    fragment.dismiss();
                    showDangerWarning();
                }

                @Override
                public void onNo(ButtonDialogFragment fragment) {
                    fragment.dismiss();
                }
            });

            dialog.show(activity.getFragmentManager(), "");
        }

        /**
         * An empty password shows an inline error and keeps the popup open; otherwise the popup
         * switches to loading and the password is sent through the communication layer when one is
         * present. The popup is not dismissed on submit.
         */
        private void showPasswordDialog() {
            pinInputPopup = new PinInputPopup(activity, navigationView,
                    true,
                    activity.getString(StringRes.password_message),
                    "",
                    activity.getString(StringRes.ok_btn),
                    activity.getString(StringRes.dialog_button_cancel),
                    new PinInputPopup.PinInputListener() {
                        @Override
                        public void onSubmit(String password) {
                            if (password.isEmpty()) {
                                pinInputPopup.setErrorMessage(activity.getString(StringRes.popup_password_empty));
                            } else {
                                pinInputPopup.setLoading(true);
                                if (activityCallback != null && activityCallback.getCommunicationLayer() != null) {
                                    activityCallback.getCommunicationLayer().sendFrame(password);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                            passwordDialogOpen = false;
                            dismissPasswordDialog();
                        }
                    });
            pinInputPopup.show();
            passwordDialogOpen = true;
        }

        /**
         * The message is assembled as HTML so that the first and the last caution lines appear in
         * bold, with blank lines between the sections.
         */
        private void showDangerWarning() {
            String title = activity.getString(StringRes.danger);
            String htmlMessage = UiHelpers.newBuilder("<b>")
                    .append(activity.getString(StringRes.breaker_caution_message1))
                    .append("<br/> <br/></b>")
                    .append(activity.getString(StringRes.erms_caution_message4))
                    .append("<br/> <br/>")
                    .append(activity.getString(StringRes.erms_caution_message2_1))
                    .append("<br/>")
                    .append(activity.getString(StringRes.erms_caution_message2_2))
                    .append("<br/> <br/> <b>")
                    .append(activity.getString(StringRes.breaker_caution_message3))
                    .append("</b>")
                    .toString();

            DangerAlertDialog dialog = new DangerAlertDialog(activity,
                    Html.fromHtml(title), null,
                    Html.fromHtml(htmlMessage), null);

            // Button ids -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; only
            // the positive one moves on to the password popup.
            dialog.setButton(-1, activity.getString(StringRes.i_understand_btn).toUpperCase(),
                    (dlg, which) -> onWarningConfirmed(dlg, which));
            dialog.setButton(-2, activity.getString(StringRes.cancel),
                    (dlg, which) -> dialog.dismiss());

            // The warning cannot be dismissed by back or by an outside touch, so one of the two
            // buttons must be chosen.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Action groups run their handler and close the drawer; every other id, meaning the expandable
     * groups, falls to the default case. Returning false in both paths lets ExpandableListView
     * perform its normal expand or collapse.
     */
    public class GroupClickHandler implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View clickedView, int groupPos, long groupId) {
            switch ((int) groupId) {
                case GROUP_MTZ_DASHBOARD:
                    openMtzDashboard();
                    break;
                case GROUP_MY_SCHNEIDER:
                    openMySchneiderStore();
                    break;
                case GROUP_DIGITAL_MODULES:
                    openBuyModules();
                    break;
                case GROUP_HISTORY:
                    openHistory();
                    break;
                case GROUP_HOME:
                    openHome();
                    break;
                case GROUP_SCAN:
                    openScan();
                    break;
                case GROUP_SETTINGS:
                    openMySettings();
                    break;
                case GROUP_ABOUT:
                    showAboutDialog();
                    break;
                default:
                    // Expandable groups: remember the selection and resize before the list toggles it.
                    selectedGroup = groupPos;
                    adjustListHeight(parent, groupPos);
                    return false;
            }
            drawerLayout.closeDrawer(Gravity.START);
            return false;
        }

        /**
         * The callback given to setupDrawer may be null, in which case the tap is only logged.
         */
        private void openMtzDashboard() {
            if (reloadCallback != null) {
                reloadCallback.execute();
            }
            AnalyticsTracker.getInstance().logEventWithParam("Application", "navItemClicked", "MTZDashboard");
        }

        private void openMySchneiderStore() {
            String storeUrl = activity.getString(StringRes.my_schneider_playstore);
            try {
                openUrl(storeUrl);
            } catch (ActivityNotFoundException e) {
                Log.e(UiHelpers.newBuilder("Error").append(e.getMessage()).toString(), e.getMessage(), e);
                openUrl("https://play.google.com/store/apps/details?id=com.example.app");
            }
            AnalyticsTracker.getInstance().logEventWithParam("Application", "navItemClicked", "MyValvaDor");
        }

        /**
         * The purchase URL for all modules comes from DigitalModuleHelper and opens only if some
         * activity can handle it.
         */
        private void openBuyModules() {
            String buyUrl = DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL);
            openUrl(buyUrl);
            AnalyticsTracker.getInstance().logEventWithParam("Application", "navItemClicked", "BuyDigitalModules");
        }

        /**
         * This and the following three handlers act only when the host is a HomeActivity; any
         * other host ignores the tap.
         */
        private void openHistory() {
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).showHistory();
            }
        }

        private void openHome() {
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).showHome();
            }
        }

        private void openScan() {
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).showScan();
            }
        }

        private void openMySettings() {
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).showMySettings();
            }
        }

        /**
         * The body lines are the version label, the app version, a blank line, the stack label and
         * the current time text; closeAfter is false, so the activity stays open.
         */
        private void showAboutDialog() {
            showInfoDialog(activity.getString(StringRes.about),
                    String.format(Locale.getDefault(), "%s\n%s\n\n%s\n%s",
                            activity.getString(StringRes.version),
                            AppUtils.getAppVersion(activity),
                            activity.getString(StringRes.stackversion),
                            AppUtils.getCurrentTimeText()),
                    false);
        }

        /**
         * A single OK button dismisses the dialog and, when closeAfter is true, also finishes the
         * host activity.
         */
        private void showInfoDialog(String title, String message, boolean closeAfter) {
            ButtonDialogFragment dialog = ButtonDialogFragment.createWithYesButton(
                    activity.getString(StringRes.ok_btn),
                    title, message, "");
            dialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
                @Override
                public void onYes(ButtonDialogFragment fragment) {
                    fragment.dismiss();
                    if (closeAfter) {
                        activity.finish();
                    }
                }

                @Override
                public void onNo(ButtonDialogFragment fragment) {
                }
            });
            dialog.show(activity.getFragmentManager(), "");
        }
    }

    /**
     * Whitespace-only input sets an error and keeps the dialog open. Otherwise the registered
     * email and the input are sent to the device and the dialog is dismissed; the cast requires
     * the host to be a BluetoothActivity.
     */
    public class UnlockDialogListener implements UnlockInputDialog.UnlockInputListener {
        @Override
        public void onInputConfirmed(String additionalInfo) {
            if (additionalInfo.trim().isEmpty()) {
                forceUnlockDialog.setError(activity.getString(StringRes.popup_force_unlock_empty));
            } else {
                String email = emailPreferences
                        .getString("ShowRegistredEmailId", "");
                // Registered email and the entered text, split by a record separator.
                String payload = email + "\u001e" + additionalInfo;
                ((BluetoothActivity) NavigationDrawerHelper.this.activity).showOpenClose(4, payload);
                forceUnlockDialog.dismissPopup();
            }
        }

        @Override
        public void onInputCancelled(View anchor) {
            // The anchor view is not used; cancelling only dismisses the popup.
            forceUnlockDialog.dismissPopup();
        }
    }

    /**
     * Supplied through setupDrawer and run when the dashboard group is tapped.
     */
    @FunctionalInterface
    public interface ReloadCallback {
        void execute();
    }
}
