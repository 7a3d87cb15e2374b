/*
 * Hosts five tab pages in a ViewPager and, each time a page is shown or the fragment resumes,
 * builds a list of CdcFilter data references for that page and hands it to dataManager, calling
 * onCaptureStarted and then onRecordsUpdated. The order of the pages list fixes the tab indices
 * used by onResume, TabPageListener and applyTabIcons. ERMS state callbacks open an
 * ErmsStateDialog, then a DangerAlertDialog, then a PinInputPopup. The outcome then arrives
 * through onProtectedSessionResult and onDataReceived, whose payload is Base64-encoded and stored
 * in prefs under the communication layer's version string. Bluetooth status broadcasts are saved
 * to prefs, and a StatusCheckTask runs three seconds later to show one-time notices. setupTabs
 * needs viewPager, tabLayout and an activity implementing ParentCallbacks.
 */
package app.ui.fragments;

import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.PowerStateListener;
import app.ble.listeners.RecordListener;
import app.ble.listeners.RefreshableTab;
import app.breaker.data.refs.BreakerDataRefs;
import app.cdc.service.CdcEventListener;
import app.cdc.service.PdmCdcService;
import app.activities.BluetoothActivity;
import app.ui.dialog.DangerAlertDialog;
import app.res.R;
import analytics.AnalyticsTracker;
import org.androidannotations.api.UiThreadExecutor;
import com.welvibex.lanrotec.ui.fragments.maintenance.MaintenanceFragment_;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.communication.bluetoothle.communication.protocol.PhoneProtocolConstants;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.fragments.ProtectionSettingsFragment;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.DataSetBuilders;
import com.welvibex.lanrotec.ui.utils.ErmsStateDialog;
import com.welvibex.lanrotec.ui.utils.PinInputPopup;
import com.welvibex.lanrotec.ui.utils.helper.ExpiringCache;
import com.welvibex.lanrotec.ui.views.CustomViewPager;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.lanrotec.ui.views.FallbackVisiblityTextView;
import com.welvibex.materialui.widget.SETabLayout;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.dialog.IconDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as tab listener, CdcEventListener for ERMS and protected-session events, and edit-mode
 * listener for the protection page, so all of these callbacks share the flags declared below.
 */
public class ConnectedDashboardFragment extends BaseScreenFragment implements TabLayout.OnTabSelectedListener, CdcEventListener, ProtectionSettingsFragment.EditModeListener {
    public CustomViewPager viewPager;
    public SETabLayout tabLayout;
    /**
     * Created in setupTabs and set to null in onDestroyView; onPause checks it for null before
     * clearing the pages.
     */
    public TabPagerAdapter pagerAdapter;

    /**
     * Filled once in the constructor: index 0 overview, 1 measures, 2 protection settings, 3
     * maintenance, 4 trip unit. The adapter serves these instances directly.
     */
    public List<Fragment> pages;
    public ProtectionSettingsFragment protectionFragment;
    /**
     * Polled by pollingTask and asked to subscribe to protection-setting data once a protected
     * session succeeds in connect mode.
     */
    public PdmCdcService keepAliveSender;
    /**
     * Lets the ERMS dialog open only on the first onStateChanged call; it is cleared after that
     * call whatever the state.
     */
    public boolean firstResume = true;

    public RecordListener dataManager;
    public SharedPreferences prefs;
    public static final String TAG = ConnectedDashboardFragment.class.getSimpleName();
    /**
     * Created by ErmsAlertCallback.onPasswordRequested. onProtectedSessionResult and
     * onDataReceived act only while this popup is showing.
     */
    public PinInputPopup controlUnit;
    /**
     * Set by ERMS dialog mode 2. It makes a successful session subscribe to data, and
     * onPayloadReady clears it.
     */
    public boolean connectPending = false;
    /**
     * Set by ERMS dialog mode 1. It makes a successful session close the PIN popup and call
     * showOpenClose(3, "").
     */
    public boolean sessionPending = false;
    /**
     * Its communication layer's version string is the prefs key under which the encoded payload is
     * written and later read.
     */
    public ConnectionProvider deviceSession;
    /**
     * Latch for showConfirmDialog, so at most one confirm dialog opens per fragment. Nothing in
     * this class clears it.
     */
    public boolean dialogShown;
    public String lastPayload = "";
    /**
     * Last broadcast record that matched the Bluetooth status filter; StatusCheckTask reads its
     * value.
     */
    public tCdcEns bluetoothStatus;
    public SharedPreferences.Editor prefsEditor;
    public SETextView placeholderText;
    /**
     * Page index restored by setupTabs and showPager, and updated by TabPageListener.
     */
    public int currentTab = 0;
    /**
     * Handler tied to the looper of the thread that builds the fragment.
     * removeCallbacksAndMessages(null) on it drops pollingTask and every other post made here.
     */
    public final Handler handler = new Handler();

    public boolean pollingActive = false;
    public ErmsStateDialog ermsDialog;
    public boolean ermsEngaged = false;
    public DigitalModuleManager moduleManager;
    public ERMSVisibilityTextView ermsText;
    public FallbackVisiblityTextView fallbackText;

    /**
     * Ensures the serial-number analytics events in setupTabs are sent once per fragment instance.
     */
    public boolean serialReported = false;

    /**
     * Builds all five pages up front, so the adapter's count and the index casts elsewhere have
     * entries before any view exists.
     */
    public ConnectedDashboardFragment() {
        if (this.pages == null) {
            this.pages = new ArrayList<>();
        }

        this.pages.add(new OverviewFragment());
        this.pages.add(new MeasuresFragment());

        this.protectionFragment = new ProtectionSettingsFragment();
        this.pages.add(this.protectionFragment);
        this.pages.add(new MaintenanceFragment_());
        this.pages.add(new TripUnitFragment());
    }

    /**
     * Reposts itself every 1500 ms and calls registerStateListener each time. The chain ends once
     * pollingActive is false, keepAliveSender is null, or the handler's callbacks are removed.
     */
    public final Runnable pollingTask = new Runnable() {
        @Override
        public void run() {

            if (pollingActive && keepAliveSender != null) {

                keepAliveSender.registerStateListener();

                handler.postDelayed(this, 1500);
            }
        }
    };

    /**
     * Swaps the placeholder for the pager. setupTabs posts it through tabLayout.post, so it runs
     * after the pending layout pass; it does nothing if either view is missing.
     */
    private void showPager() {
        if (viewPager != null && placeholderText != null) {
            viewPager.setCurrentItem(currentTab);
            placeholderText.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Resends the filters for the page currently displayed and reports its screen name. The index
     * mapping matches TabPageListener. The protection page also rebinds the edit-mode listener, so
     * onModeChanged reaches this fragment again.
     */
    @Override
    public void onResume() {
        super.onResume();
        switch (viewPager.getCurrentItem()) {
            case 0:
                AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "Overview");
                loadOverviewData();
                break;

            case 1:
                AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "Metering");
                loadMeteringData();

                break;

            case 2:
                AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ProtectionSetting");
                bindProtectionFragment();
                loadProtectionData();
                break;
            case 3:
                AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "MaintenanceScreen");
                loadMaintenanceData();
                break;
            case 4:
                AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "BreakerState");
                loadBreakerData();
                break;

        }
    }

    /**
     * Clears the shared ExpiringCache singleton and every pending post on handler. pagerAdapter is
     * rebuilt by the next setupTabs call.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ExpiringCache.getInstance().clear();
        handler.removeCallbacksAndMessages(null);
        pagerAdapter = null;
    }

    /**
     * Runs only when the activity implements ParentCallbacks. It registers refreshCurrentTab as
     * the activity's refresh action and attaches a new adapter on the activity's fragment manager.
     */
    public final void setupTabs() {
        if (getActivity() instanceof ParentCallbacks) {
            ((ParentCallbacks) getActivity()).setRefreshAction(this::refreshCurrentTab);

            pagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentTab);

            // An offscreen limit of 1 keeps only the neighbouring pages alive. With saving
            // disabled the pager does not restore its own position, so currentTab decides the
            // page.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setSaveEnabled(false);

            viewPager.refreshDrawableState();
            viewPager.invalidate();

            // TabPageListener keeps the tab icons and data loading in step with swipes;
            // setupWithViewPager links tabs to pages the other way.
            viewPager.addOnPageChangeListener(new TabPageListener());
            tabLayout.setupWithViewPager(viewPager);
            applyTabIcons();
            // The overview references are requested whatever currentTab is, in addition to any
            // page-specific load triggered by the page listener.
            loadOverviewData();
            // applyTabIcons grey-tints every icon; clearing the filter on the current tab makes it
            // the one shown untinted.
            tabLayout.getTabAt(currentTab).getIcon().clearColorFilter();
            tabLayout.getTabAt(currentTab).select();
            tabLayout.post(this::showPager);

            //Serial number and product_ref
            tCdcDpl serailNumber = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
            if (serailNumber != null && !serialReported) {
                AnalyticsTracker.getInstance().logEventWithParam("Dashboard", "serial_number",
                        serailNumber.getSerNum());
                AnalyticsTracker.getInstance().logEventWithParam("Dashboard", "product_ref",
                        serailNumber.getProductCode());

                // Falls back to an empty string so the deviceConnect event always gets a non-null
                // parameter when getSerNum returns null.
                String serial = "";
                if (serailNumber.getSerNum() != null) {
                    serial = serailNumber.getSerNum();
                }

                AnalyticsTracker.getInstance().logEventWithParam("Device",
                        "deviceConnect", serial);
                serialReported = true;
            }

        }
    }

    /**
     * Loads one drawable per page index, 0 to 4, and multiplies it with grey. Callers then clear
     * the tint on the selected tab only, as in setupTabs and onPageSelected.
     */
    public final void applyTabIcons() {
        Drawable icon;
        for (int i = 0; i < pages.size(); i++) {
            switch (i) {
                case 0:
                    icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_overview);
                    break;
                case 1:
                    icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_measure);
                    break;
                case 2:
                    icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_protection);
                    break;
                case 3:
                    icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_maintenance);
                    break;
                case 4:
                    icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_tab_breaker_state);
                    break;
                default:
                    icon = null;
            }
            icon.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            tabLayout.getTabAt(i).setIcon(icon);
        }
    }

    /**
     * Registered as the activity's refresh action. It requires the visible page to implement
     * RefreshableTab; otherwise the cast throws ClassCastException.
     */
    private void refreshCurrentTab() {

        int tab = viewPager.getCurrentItem();

        ((RefreshableTab) pages.get(tab)).refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Tab taps move the pager; pager moves reach the tabs through TabPageListener.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * armedFlag sets ermsEngaged, and lockedFlag needs both armed and a positive timer. On the
     * first armed call the dialog mode is chosen like this. Mode 1 (disengage) when a payload is
     * stored for this device and the state is locked. Mode 2 (add lock) when not locked. Mode 3
     * (OK only) when locked with no stored payload. Example: armed=true, timer=0 gives
     * lockedFlag=false, so mode 2.
     */
    @Override
    public void onStateChanged(int state, boolean armedFlag, boolean timeoutFlag, int timer) {
        ermsEngaged = armedFlag;

        boolean lockedFlag = timer > 0 && armedFlag;

        if (ermsEngaged && firstResume) {
            String uniqueKey = "";
            if (deviceSession != null && deviceSession.getCommunicationLayer() != null) {
                uniqueKey = deviceSession.getCommunicationLayer().getVersion();
            }

            // Reads the value onPayloadReady stored under the same version key; a non-empty result
            // means a payload was saved for this device.
            String associatedPwd = prefs.getString(uniqueKey, "");
            String title;
            String description;
            String yesBtnText;
            String noBtnText;
            int dialogMode;

            if (!associatedPwd.isEmpty() && lockedFlag) {
                yesBtnText = getString(R.string.disengage); // disconnect
                noBtnText = getString(R.string.dialog_button_cancel);
                title = getString(R.string.erms_engage);
                description = getString(R.string.erms_alert_desc);
                dialogMode = 1;// Mode for disconnect
            } else {
                title = getString(R.string.erms_engage);
                description = getString(R.string.erms_alert_desc);
                if (!lockedFlag) {
                    yesBtnText = getString(R.string.add_lock);
                    noBtnText = getString(R.string.dialog_button_cancel);
                    dialogMode = 2; // Mode for Connection
                } else { //default case:
                    yesBtnText = getString(R.string.ok_btn);
                    // Mode 3 gets no cancel text, so ErmsAlertCallback.onNoClicked will not
                    // dismiss the dialog.
                    noBtnText = "";
                    dialogMode = 3; //Dialog dismiss
                }
            }

            showErmsDialog(title, description, yesBtnText, noBtnText, dialogMode);
        }
        firstResume = false;
        // showErmsDialog hides the yes button for modes 1 and 2. It is revealed here on a state
        // update once the ERMS digital module is available.
        if (moduleManager.isAvailable(DigitalModuleManager.DigitalModuleId.ERMS)) {
            if (ermsDialog != null && ermsDialog.isPopupShowing()) {
                ermsDialog.setYesVisible(true);
            }
        }
    }

    @Override
    public void onValueUpdated(int testMode) {
    }

    @Override
    public void onDownloadStarted() {
    }

    /**
     * Handles a protected-session result broadcast; a missing extra reads as -1. It is ignored
     * unless the PIN popup is showing. Status 0 subscribes to protection-setting data in connect
     * mode and leaves the popup open for onDataReceived. In session mode it closes the popup and
     * clears the flag. Any other status keeps the popup open with a connection error.
     */
    public void onProtectedSessionResult(Context context, Intent intent) {
        int status = intent.getIntExtra("schneider.android.nova.ble.PROTECTED_SESSION_RESULT", -1);

        if (controlUnit != null && controlUnit.isPopupShowing()) {
            if (status == 0) {
                if (connectPending) {
                    keepAliveSender.subscribeData(PhoneProtocolConstants.PROT_SET);
                } else if (sessionPending) {
                    controlUnit.setLoading(false);
                    controlUnit.dismissPopup();
                    sessionPending = false;
                    if (getActivity() instanceof BluetoothActivity) {
                        ((BluetoothActivity) getActivity()).showOpenClose(3, "");
                    }
                }

            } else {
                controlUnit.setLoading(false);
                controlUnit.setErrorMessage(getString(R.string.popup_connection_error));
            }
        }
    }

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @Override
    public void onGetResult(int statusCode) {
    }

    @Override
    public void onCommandResult(int statusCode) {
    }

    /**
     * Routes a broadcast record by its source. The Bluetooth status record is kept in
     * bluetoothStatus, persisted, and checked three seconds later by StatusCheckTask. The product
     * ID record is only persisted.
     */
    public void onBleStatusChanged(Context context, Intent intent) {
        tCdcEns status = (tCdcEns) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

        if (status.getSrc() != null) {
            if (CdcSourceFilters.matchesBtLcchInhSt(status)) {
                bluetoothStatus = status;
                if (status != null) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("pref_key_bluetooth_status", bluetoothStatus.getStVal());
                    editor.apply();
                }
                scheduleStatusCheck();
            } else if (CdcSourceFilters.matchesLphdProductID(status)) {
                int productId = status.getStVal();

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("pref_key_product_id", productId);
                editor.apply();

            }

        }
    }

    /**
     * Frequency measurement plus behaviour and firmware entries. Every page loader appends this
     * list, so each request carries them.
     */
    public final List<CdcFilter> buildFrequencyRefs() {
        List<CdcFilter> list = new ArrayList<>();
        list.add(new CdcFilter(
                ePdmType.tCdcMv,
                new RefFilter(null, "", "MMXU", 1,
                        "Hz"),
                null
        ));
        DataSetBuilders.addBehaviourAndFirmwareEntries(list);
        return list;
    }

    /**
     * Posts through a new Handler rather than the handler field, so onDestroyView's
     * removeCallbacksAndMessages does not cancel it. StatusCheckTask checks for a detached
     * fragment instead.
     */
    public final void scheduleStatusCheck() {
        new Handler().postDelayed(new StatusCheckTask(ConnectedDashboardFragment.this), 3000);
    }


    /**
     * Serves the prebuilt instances from pages rather than creating fragments, so getItem returns
     * the same object for a position every time.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public final FragmentManager fragmentManager;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            super.destroyItem(view, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        /**
         * Null titles leave the tabs showing only the icons set by applyTabIcons.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Removes every page fragment in one transaction. commit after the host has saved its
         * state throws IllegalStateException, which is logged here rather than rethrown.
         */
        public void clearAdapter() {
            try {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (final Fragment f : pages) {
                    ft.remove(f);
                }
                ft.commit();
            } catch (Exception e) {
                Log.e(TAG, "CleanUp() failed", e);
            }
        }
    }

    /**
     * On each page change it records currentTab, re-tints the icons, highlights the new tab and
     * requests that page's data. The Channel user property is set only for indices 0 to 4, because
     * the default case returns early.
     */
    public class TabPageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            applyTabIcons();
            tabLayout.getTabAt(position).getIcon().clearColorFilter();
            tabLayout.getTabAt(position).select();
            switch (position) {


                case 0:
                    loadOverviewData();

                    AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "Overview");
                    break;


                case 1:
                    loadMeteringData();
                    AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "Metering");
                    break;

                case 2:
                    loadProtectionData();
                    // Opening the protection page closes any password dialog held by the page at
                    // index 4, if that page has an operator.
                    BreakerStatusFragment breakerStatusFragment = (BreakerStatusFragment) pages.get(4);
                    if (breakerStatusFragment.breakerOperator != null)
                        breakerStatusFragment.breakerOperator.closePasswordDialog();
                    bindProtectionFragment();
                    AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ProtectionSetting");
                    break;
                case 3:
                    loadMaintenanceData();
                    AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "MaintenanceScreen");
                    break;

                case 4:
                    loadBreakerData();
                    AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "BreakerState");
                    break;

                default:
                    return;
            }
            AnalyticsTracker.getInstance().setUserProperty("Channel",
                    ChannelUtils.getConnectionMode());
        }
    }

    /**
     * Removes the page fragments from the fragment manager while the pause is still in progress.
     * It then tells a PowerStateListener activity that power is off and the pole count is 0,
     * before the superclass pause.
     */
    @Override
    public void onPause() {

        try {
            if (pagerAdapter != null)
                pagerAdapter.clearAdapter();
        } catch (IllegalStateException e) {
            Log.e(TAG, "Clean up failed", e);
        }
        if (getActivity() instanceof PowerStateListener) {
            ((PowerStateListener) getActivity()).onPowerChanged(false);
            ((PowerStateListener) getActivity()).onPolesChanged(0);
        }

        super.onPause();
    }

    /**
     * Sets the activity's loading state through an unchecked cast, so the activity must implement
     * ParentCallbacks. Each CdcFilter pairs an expected PDM type with a RefFilter. The RefFilter
     * arguments follow toDataRef's order: device name, prefix, class, instance, object name. The
     * list covers demand, phase currents, voltages, power, energy counters, alarms, breaker
     * position and frequency.
     */
    public final void    loadMeteringData() {
        ((ParentCallbacks) getActivity()).setLoading(true);
        List<CdcFilter> filters = new ArrayList<>();
        filters.add(new CdcFilter(ePdmType.tCdcCmv,
                new RefFilter(null, "", "MMXU", 1,
                        "DmdA.PhsA"), null));

        filters.add(new CdcFilter(ePdmType.tCdcMv,
                new RefFilter(null, "", "MMXU", 1,
                        "PDmdTotW"), null));

        DataSetBuilders.addCurrentPhaseEntries(filters);

        filters.add(new CdcFilter(ePdmType.tCdcAsg,
                new RefFilter(null, "Lt", "PTOC", 1,
                        "StrVal"), null));

        filters.add(new CdcFilter(ePdmType.tCdcAsg,
                new RefFilter(null, "", "LPHD", 1,
                        "ARtg"), null));

        DataSetBuilders.addPhaseVoltageMmxuEntries(filters);

        filters.add(new CdcFilter(ePdmType.tCdcMv,
                new RefFilter(null, "", "MMXU", 1,
                        "AvDvRatPPVPhs"), null));

        filters.add(new CdcFilter(ePdmType.tCdcMv,
                new RefFilter(null, "", "MMXU", 1,
                        "HzDvRat"), null));

        DataSetBuilders.addMaxValueEntries(filters);
        
        DataSetBuilders.addTotalPowerEntries(filters);

        filters.add(new CdcFilter(ePdmType.tCdcEns,
                new RefFilter(null, "", "MMXU", 1,
                        "PwrSign"), null));

        filters.add(new CdcFilter(ePdmType.tCdcBcr,
                new RefFilter(null, "", "MMTR", 1,
                        "TotWh"), null));

        filters.add(new CdcFilter(ePdmType.tCdcBcr,
                new RefFilter(null, "", "MMTR", 1,
                        "TotVArh"), null));

        filters.add(new CdcFilter(ePdmType.tCdcBcr,
                new RefFilter(null, "", "MMTR", 1,
                        "TotVAh"), null));

        filters.add(new CdcFilter(ePdmType.tCdcBcr,
                new RefFilter(null, "", "MMTR", 1,
                        "SupWh"), null));

        filters.add(new CdcFilter(ePdmType.tCdcBcr,
                new RefFilter(null, "", "MMTR", 1,
                        "DmdWh"), null));

        filters.add(new CdcFilter(ePdmType.tCdcBcr,
                new RefFilter(null, "", "MMTR", 1,
                        "SupVArh"), null));

        filters.add(new CdcFilter(ePdmType.tCdcBcr,
                new RefFilter(null, "", "MMTR", 1,
                        "DmdVArh"), null));

        filters.add(new CdcFilter(ePdmType.tCdcSpc,
                new RefFilter(null, "", "MMTR", 1,
                        "Reset"), null));
        DataSetBuilders.addAlarmCountEntries(filters);

        filters.add(new CdcFilter(ePdmType.tCdcDpl,
                new RefFilter(null, "", "LPHD", 1,
                        "PhyNam"), null));

        filters.add(new CdcFilter(ePdmType.tCdcDpc,
                new RefFilter(null, "", "XCBR", 1,
                        "Pos"), null));
        
        filters.addAll(buildFrequencyRefs());

        // Every loader calls onCaptureStarted before handing over its filter list.
        dataManager.onCaptureStarted();
        dataManager.onRecordsUpdated(filters);
    }

    /**
     * Requests the rating, the setting-group mode, each protection function's entries from
     * DataSetBuilders, and the three referenced setting sets. It also adds nameplate, alarm
     * counts, breaker position, frequency, and whether remote protection setting is enabled.
     */
    public final void loadProtectionData() {
        ((ParentCallbacks)getActivity()).setLoading(true);

        List<CdcFilter> filters = new ArrayList<>();

        filters.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "", "LPHD", 1, "ARtg"), null));
        filters.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "", "Sgcb", 1, "Mod"), null));

        DataSetBuilders.addStartTripEntries(filters);
        DataSetBuilders.addGroundFaultGroup1Entries(filters);
        DataSetBuilders.addEarthFaultGroup1Entries(filters);
        DataSetBuilders.addGroundFaultGroup2Entries(filters);
        DataSetBuilders.addEarthFaultGroup2Entries(filters);
        DataSetBuilders.addUndervoltageMinEntries(filters);
        DataSetBuilders.addUndervoltageMaxEntries(filters);
        DataSetBuilders.addOvervoltageMaxEntries(filters);
        DataSetBuilders.addOvervoltageMinEntries(filters);        
        DataSetBuilders.addDirectionalPowerEntries(filters);
        DataSetBuilders.addFrequencyEntries(filters);

        // Set B is added before sets A and C, and that order is kept in the list passed to
        // dataManager.
        DataSetBuilders.addReferencedSettingsSetB(filters);
        DataSetBuilders.addReferencedSettingsSetA(filters);
        DataSetBuilders.addReferencedSettingsSetC(filters);

        filters.add(new CdcFilter(ePdmType.tCdcDpl, new RefFilter(null, "", "LPHD", 1, "PhyNam"), null));

        DataSetBuilders.addAlarmCountEntries(filters);
        filters.add(new CdcFilter(ePdmType.tCdcDpc, new RefFilter(null, "", "XCBR", 1, "Pos"), null));
        filters.addAll(buildFrequencyRefs());
        filters.add(new CdcFilter(
                ePdmType.tCdcSps,
                new RefFilter(null, "", "LPHD", 1,
                        "ProtSetRemEna"),
                null
        ));

        dataManager.onCaptureStarted();
        dataManager.onRecordsUpdated(filters);
    }

    /**
     * Converts the BreakerDataRefs constants through toDataRef into filters for operation counters
     * and their high limits, wear and life rates, the alarm list and the next-maintenance entry.
     * The loading indicator is set only when the activity implements ParentCallbacks.
     */
    public final void loadMaintenanceData() {

        if (getActivity() instanceof ParentCallbacks) {
            ((ParentCallbacks) getActivity()).setLoading(true);
        }

        List<CdcFilter> list = new ArrayList<>();

        list.add(
                new CdcFilter(ePdmType.tCdcBcr, toDataRef(BreakerDataRefs.cxfOpCnt), null));
        list.add(
                new CdcFilter(ePdmType.tCdcBcr, toDataRef(BreakerDataRefs.cmnOpCnt), null));

        list.add(
                new CdcFilter(ePdmType.tCdcBcr, toDataRef(BreakerDataRefs.cmx1OpCnt), null));

        list.add(
                new CdcFilter(ePdmType.tCdcBcr, toDataRef(BreakerDataRefs.cmx2OpCnt), null));

        list.add(
                new CdcFilter(ePdmType.tCdcMv, toDataRef(BreakerDataRefs.scbrAccAbr), null));

        list.add(
                new CdcFilter(ePdmType.tCdcIns, toDataRef(BreakerDataRefs.cxfOpCntHLim), null));
        list.add(
                new CdcFilter(ePdmType.tCdcIns, toDataRef(BreakerDataRefs.cmnOpCntHLim), null));

        list.add(
                new CdcFilter(ePdmType.tCdcIns, toDataRef(BreakerDataRefs.cmx1OpCntHLim), null));

        list.add(
                new CdcFilter(ePdmType.tCdcIns, toDataRef(BreakerDataRefs.cmx2OpCntHLim), null));

        list.add(
                new CdcFilter(ePdmType.tCdcMv, toDataRef(BreakerDataRefs.scbrOpCntResRat), null));

        list.add(
                new CdcFilter(ePdmType.tCdcMv, toDataRef(BreakerDataRefs.lphdServiceLifeResRat), null));

        DataSetBuilders.addAlarmListEntries(list);
        list.add(
                new CdcFilter(ePdmType.tCdcAlmList, toDataRef(BreakerDataRefs.prmScbrNextMaint), null));

        list.addAll(buildFrequencyRefs());
        dataManager.onCaptureStarted();
        dataManager.onRecordsUpdated(list);
    }

    /**
     * Requests breaker and switch-controller positions, racking, charge and close-capability
     * indications, rating, alarm entries, control modes, time source, auxiliary supply and
     * remote-lock source. It clears the loading indicator rather than setting it.
     */
    public final void loadBreakerData() {
        if (getActivity() instanceof ParentCallbacks) {
            ((ParentCallbacks) getActivity()).setLoading(false);
        }

        List<CdcFilter> filters = new ArrayList<>();
        filters.add(new CdcFilter(ePdmType.tCdcDpc, new RefFilter(null, "", "XCBR", 1, "Pos"), null));
        filters.add(new CdcFilter(ePdmType.tCdcDpc, new RefFilter(null, "", "CSWI", 1, "Pos"), null));
        filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "XCBR", 1, "RkdPos"), null));
        filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "XCBR", 1, "CbChaInd"), null));
        filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "XCBR", 1, "CbClsCap"), null));
        filters.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "", "LPHD", 1, "ARtg"), null));
        DataSetBuilders.addAlarmCountEntries(filters);

        filters.add(new CdcFilter(ePdmType.tCdcDpl, new RefFilter(null, "", "LPHD", 1, "PhyNam"), null));

        DataSetBuilders.addAlarmCountEntries(filters);

        DataSetBuilders.addAlarmListEntries(filters);

        filters.add(new CdcFilter(ePdmType.tCdcEns,
                new RefFilter(null, "", "CSWI", 1,
                        "CtlAuto"), null));

        filters.add(new CdcFilter(ePdmType.tCdcEns,
                new RefFilter(null, "", "CSWI", 1,
                        "CtlRem"), null));

        filters.add(new CdcFilter(ePdmType.tCdcBcr,
                new RefFilter(null, "", "LPHD", 1,
                        "DTSource"), null));

        filters.add(new CdcFilter(ePdmType.tCdcSps,
                new RefFilter(null, "", "LPHD", 1,
                        "PowSupAux"), null));

        filters.add(new CdcFilter(ePdmType.tCdcEns,
                new RefFilter(null, "", "LPHD", 1,
                        "CtrlRemLockedBy"), null));

        filters.add(new CdcFilter(ePdmType.tCdcEns,
                new RefFilter(null, "", "LPHD", 1,
                        "Standard"), null));

        filters.addAll(buildFrequencyRefs());

        dataManager.onCaptureStarted();
        dataManager.onRecordsUpdated(filters);

    }

    /**
     * Copies the five parts of an object reference into RefFilter in constructor order: device
     * name, prefix, class, instance, object name.
     */
    public final RefFilter toDataRef(tCdcORef cdcOref) {
        return new RefFilter(cdcOref.getLDName(),
                cdcOref.getLNPrefix(),
                cdcOref.getLNClass(),
                cdcOref.getLNInstance(),
                cdcOref.getDOName());
    }

    /**
     * Requests per-phase currents, rating, long-time pickup, alarms, nameplate, position, health,
     * setting mode, demand values, energy, frequency, wireless type and product ID. The loading
     * indicator is cleared, as in loadBreakerData.
     */
    public final void loadOverviewData() {
        if (getActivity() instanceof ParentCallbacks) {
            ((ParentCallbacks) getActivity()).setLoading(false);
        }

        List<CdcFilter> filters = new ArrayList<>();
        filters.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null, "", "MMXU", 1, "A.PhsA"), null));
        filters.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null, "", "MMXU", 1, "A.PhsB"), null));
        filters.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null, "", "MMXU", 1, "A.PhsC"), null));
        filters.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "", "LPHD", 1, "ARtg"), null));
        filters.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "Lt", "PTOC", 1, "StrVal"), null));
        DataSetBuilders.addAlarmCountEntries(filters);

        DataSetBuilders.addAlarmListEntries(filters);

        filters.add(new CdcFilter(ePdmType.tCdcDpl, new RefFilter(null, "", "LPHD", 1, "PhyNam"), null));
        filters.add(new CdcFilter(ePdmType.tCdcDpc, new RefFilter(null, "", "XCBR", 1, "Pos"), null));
        filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "LPHD", 1, "Health"), null));
        filters.add(new CdcFilter(ePdmType.tCdcSps, new RefFilter(null, "", "Sgcb", 1, "Mod"), null));

        filters.add(new CdcFilter(ePdmType.tCdcCmv,
                new RefFilter(null, "", "MMXU", 1,
                        "DmdA.PhsA"), null));

        filters.add(new CdcFilter(ePdmType.tCdcMv,
                new RefFilter(null, "", "MMXU", 1,
                        "PDmdTotW"), null));

        filters.add(new CdcFilter(ePdmType.tCdcBcr,
                new RefFilter(null, "", "MMTR", 1,
                        "SupPhsAWh"), null));

        filters.addAll(buildFrequencyRefs());

        filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "LPHD", 1, "CommTypeWireless"), null));

        filters.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "", "LPHD", 1, "ProductID"), null));

        dataManager.onCaptureStarted();
        dataManager.onRecordsUpdated(filters);

     }

    /**
     * Flags are stored per device by prefixing the cached serial number. For example, serial "ABC"
     * with key "wireless_NA" reads the boolean "ABCwireless_NA". It returns false when no serial
     * is cached, so notices can still appear.
     */
    public final boolean isPreferenceSet(String key) {
        tCdcDpl serialNumberRecord = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
        if (serialNumberRecord != null && serialNumberRecord.getSerNum() != null) {
            return prefs.getBoolean(serialNumberRecord.getSerNum() + key, false);
        }
        return false;
    }

    /**
     * The latch is set before the activity check, so a call made while detached still blocks later
     * dialogs. The pref key goes to SerialPrefsDialogListener, and the platform fragment manager
     * shows the dialog.
     */
    public static void showConfirmDialog(ConnectedDashboardFragment fragment, String title, String message, int icon, String sharedPrefKey) {
        if (!fragment.dialogShown) {
            fragment.dialogShown = true;
            IconDialogFragment iconDialog = IconDialogFragment.createWithIcon(fragment.getString(R.string.ok_btn),
                    title, message, icon);
            iconDialog.setListener(new SerialPrefsDialogListener(fragment, sharedPrefKey));
            if (fragment.getActivity() != null) {
                iconDialog.show(fragment.getActivity().getFragmentManager(), "");
            }
        }
    }

    /**
     * Handles the ERMS dialog buttons according to the mode chosen in onStateChanged. cancelText
     * is the no-button label, which is empty only in mode 3.
     */
    public class ErmsAlertCallback implements ErmsStateDialog.ErmsStateListener {
        public final ConnectedDashboardFragment fragment = ConnectedDashboardFragment.this;
        public String cancelText;
        public int dialogMode;

        public ErmsAlertCallback(int mode, String cancelText) {
            this.dialogMode = mode;
            this.cancelText = cancelText;
        }

        /**
         * Each mode first drops pending handler posts. Modes 1 and 2 set the flag that later
         * steers onProtectedSessionResult, close the ERMS dialog and open the danger dialog.
         */
        @Override
        public void onYesClicked() {
            if (1 == dialogMode) {
                handler.removeCallbacksAndMessages(null);
                sessionPending = true;
                ermsDialog.dismissPopup();
                showDangerDialog();
            }

            if (2 == dialogMode) {
                handler.removeCallbacksAndMessages(null);
                connectPending = true;
                ermsDialog.dismissPopup();
                showDangerDialog();
            }

            if (3 == dialogMode) {
                handler.removeCallbacksAndMessages(null);
            }

        }

        /**
         * Mode 3 has no cancel label, so its dialog is left open here; pending posts are dropped
         * in every mode.
         */
        @Override
        public void onNoClicked() {
            if (!cancelText.isEmpty())
                ermsDialog.dismissPopup();
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * Positive-button handler of the danger dialog. It opens the PIN popup whose lock listener
         * leads into the protected-session flow.
         */
        private void onPasswordRequested(DialogInterface dialog, int id) {
            controlUnit = new PinInputPopup(getActivity(), getView(), true,
                    getString(R.string.password_message), "",
                    getString(R.string.ok_btn), getString(R.string.cancel), new ErmsLockListener(this));
            controlUnit.show();
        }

        /**
         * sessionPending selects the danger title and caution text with the dialog's default style
         * (null content). Otherwise an italic notice title, the engaged-notice text and the blue
         * NoticeDialogContent style are used. The texts are assembled as HTML and rendered with
         * Html.fromHtml.
         */
        public final void showDangerDialog() {
            String bodyText;
            String noticeTitle;
            NoticeDialogContent noticeDialogContent;
            noticeDialogContent = null;
            if (sessionPending) {
                noticeTitle = getString(R.string.danger);
                bodyText = new StringBuilder("<b>")
                        .append(getString(R.string.breaker_caution_message1))
                        .append("<br/> <br/>")
                        .append("</b>")
                        .append(getString(R.string.erms_caution_message1))
                        .append("<br/> <br/>")
                        .append(getString(R.string.erms_caution_message2_1)).append("<br/>")
                        .append(getString(R.string.erms_caution_message2_2)).append("<br/> <br/> <b>")
                        .append(getString(R.string.breaker_caution_message3)).append("</b>")
                        .toString();
            } else {
                noticeTitle = new StringBuilder("<i>")
                        .append(getString(R.string.notice))
                        .append(getString(R.string.space))
                        .append("</i>").toString();
                bodyText = new StringBuilder("<b>")
                        .append(getString(R.string.erms_engaged_notice_message1))
                        .append("<br/> <br/>").append("</b>")
                        .append(getString(R.string.erms_engaged_notice_message2))
                        .append("<br/> <br/>").append("<b>")
                        .append(getString(R.string.erms_engaged_notice_message3))
                        .append("</b>").toString();
                noticeDialogContent = new NoticeDialogContent();
            }

            DangerAlertDialog builder = new DangerAlertDialog(getActivity(),
                    Html.fromHtml(noticeTitle), null,
                    Html.fromHtml(bodyText), noticeDialogContent);

            builder.setButton(DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.i_understand_btn).toUpperCase(),
                    this::onPasswordRequested);

            builder.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, id) -> {
                builder.dismiss();
            });

            // The dialog cannot be cancelled by touch or back, so the user must pick a button.
            builder.setCanceledOnTouchOutside(false);
            builder.setCancelable(false);

            builder.show();
        }

        /**
         * Style for the notice variant: blue title background, no icon, title colour value 0, no
         * content background.
         */
        public class NoticeDialogContent implements DangerAlertDialog.DangerAlertStyle {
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
    }

    /**
     * Replaces ermsDialog with a new instance each call. The no-button text doubles as
     * ErmsAlertCallback's cancelText. The yes button starts hidden except in mode 3 until
     * onStateChanged reveals it.
     */
    public final void showErmsDialog(String title, String description, String yesButton, String noButton, int dialogMode) {
        ermsDialog = new ErmsStateDialog(getContext(), getView(),
                title, getResources().getColor(R.color.blue),
                description, getResources().getColor(R.color.se_life_green),
                1, yesButton, noButton,
                new ErmsAlertCallback(dialogMode, noButton));
        ermsDialog.show();

        if (3 != dialogMode) {
            ermsDialog.setYesVisible(false);
        }
    }

    /**
     * Edit mode disables swiping and slides the tab bar up by its height over 300 ms, then hides
     * it. Leaving edit mode places the bar above, shows it and slides it back to 0. The null
     * checks cover a view destroyed before the animation ends.
     */
    @Override
    public void onModeChanged(boolean dataMode) {
        viewPager.setPagingEnabled(!dataMode);

        if (dataMode) {
            tabLayout.animate()
                    .translationY(-tabLayout.getHeight())
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (tabLayout != null) {
                                tabLayout.setVisibility(View.GONE);
                            }
                        }
                    });
        } else {
            tabLayout.setTranslationY(-tabLayout.getHeight());
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.animate()
                    .translationY(0)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (tabLayout != null) {
                                tabLayout.setTranslationY(0);
                            }
                        }
                    });
        }
    }

    /**
     * Makes this fragment the protection page's edit-mode listener so onModeChanged is called;
     * onResume and onPageSelected both call it.
     */
    public final void bindProtectionFragment() {
        protectionFragment.editModeListener = this;
    }

    /**
     * Runs on the UI thread via onDataReceived. It ends connect mode and closes the PIN popup. It
     * encodes the payload with Base64.DEFAULT, which wraps lines and ends with a newline.
     */
    private void onPayloadReady(byte[] payload) {
        connectPending = false;
        controlUnit.setLoading(false);
        controlUnit.dismissPopup();
        lastPayload = new String(payload);
        String keyName;
        lastPayload = Base64.encodeToString(payload, Base64.DEFAULT);
        // The encoded payload is stored under the connected device's key
        SharedPreferences.Editor editor = prefs.edit();
        // Without a communication layer nothing is written, so onStateChanged later finds no
        // stored payload and cannot choose mode 1.
        if (deviceSession != null && deviceSession.getCommunicationLayer() != null) {
            keyName = deviceSession.getCommunicationLayer().getVersion();
            editor.putString(keyName, lastPayload);
            editor.apply();
        }
        // showOpenClose(5, "") is shown only while ERMS is reported engaged.
        if (getActivity() instanceof BluetoothActivity && ermsEngaged)
            ((BluetoothActivity) getActivity()).showOpenClose(5, "");
    }

    /**
     * Ignores data unless the PIN popup is showing, then moves the handling to the UI thread with
     * no delay.
     */
    @Override
    public void onDataReceived(byte[] data) {
        if (controlUnit != null && controlUnit.isPopupShowing()) {
            UiThreadExecutor.runTask("", () -> onPayloadReady(data), 0L);
        }
    }

    /**
     * Must be implemented by the host activity: setupTabs registers the refresh action and every
     * loader drives the loading indicator through it.
     */
    public interface ParentCallbacks {
        void setRefreshAction(Action action);

        void setLoading(boolean flag);
    }

    @FunctionalInterface
    public interface Action {
        void invoke();
    }

}
