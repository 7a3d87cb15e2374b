/*
 * Shows the device's alarm list in a RecyclerView with three filter states, and shares the alarms
 * by mail or opens alarm details and logs through the host activity. setupView wires the views,
 * creates the adapter once per fragment instance and fills it from alarms already in CommonCache.
 * onResume then asks the host's RecordListener for alarm count, alarm list and Alcb records, and
 * onAlarmsReceived replaces the adapter's contents when a matching alarm list arrives. The filter
 * methods store a state of 0, 1 or 2, apply a boolean mask to the adapter and switch the filter
 * buttons, and onResume restores the buttons from the stored state.
 */
package app.ui.fragments;

import app.activities.BluetoothActivity;
import app.alarms.list.AlarmListAdapter;
import app.ble.listeners.PowerStateListener;
import app.ble.listeners.RecordListener;
import app.res.DimenRes;
import app.res.StringRes;
import app.ui.helpers.UiHelpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.DataSetBuilders;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.utils.helper.PermissionManager;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.lanrotec.ui.views.FallbackVisiblityTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.MailHelper;

import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmsFragment extends BaseScreenFragment {

    public RecyclerView alarmListRecyclerView;
    public SETextView emptyListText;
    public ERMSVisibilityTextView ermsStatusText;
    public FallbackVisiblityTextView fallbackStatusText;
    public RecordListener recordListener;
    public tCdcAlmList alarmList;
    public AlarmListAdapter alarmListAdapter;

    public View filterAllBtn;
    public View filterMediumBtn;
    public View filterHighBtn;
    public View loadingView;


    /**
     * Filter state read by updateFilterButtons: showAllAlarms sets 0, showMediumAlarms sets 1 and
     * showHighAlarms sets 2. It lives on the fragment, so onResume can restore the buttons after
     * the view is rebuilt.
     */
    public int currentFilterState = 0;
    /**
     * Guards adapter creation in setupView. onDestroyView does not reset it, so a rebuilt view
     * reattaches the same adapter and keeps its alarms.
     */
    public boolean isListInitialized = false;

    /**
     * Shares alarm data via email
     */
    private void shareAlarms() {
        AnalyticsTracker.getInstance().logEventWithParam(
                "Alarms",
                "Share",
                "");

        // Looks up the cached LPHD/PhyNam record to get a serial number for the analytics label
        // only; the mail itself does not use it.
        tCdcDpl displayable = (tCdcDpl) CommonCache.getInstance()
                .getByFields(null, "", "LPHD", 1, "PhyNam");

        String prefix = "";
        // With serial "A12" the prefix becomes "A12, ". With no record or no serial it stays empty
        // before being combined with "Alarms".
        if (displayable != null && displayable.getSerNum() != null) {
            prefix = displayable.getSerNum() + ", ";
        }
        prefix = UiHelpers.concatStrings(prefix, "Alarms");

        AnalyticsTracker.getInstance().logEventWithParam("Device",
                "share",
                prefix);

        String body = alarmListAdapter.buildMailBody(true);

        String subject = getString(StringRes.alarm_mail_subject);
        MailHelper.shareMail(getActivity(),
                subject,
                body,
                null,
                false, false, DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL)
        );
    }

    /**
     * Handles alarm item click
     */
    private void onAlarmClicked(View view, int position) {
        AnalyticsTracker.getInstance().logEventWithParam(
                "Alarms",
                "alarms_event_details",
                "");

        // A null item from the adapter means nothing is opened. Only a BluetoothActivity host can
        // show the detail screen, so other hosts ignore the click.
        tCdcAlm item = alarmListAdapter.getItem(position);

        if (item != null) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("ALARM", item);

            if (getActivity() instanceof BluetoothActivity) {
                ((BluetoothActivity) getActivity()).showAlarmDetailFragment(arguments);
            }
        }
    }

    public void navigateFromHome() {
        // Passes 0 under "navigate from" with the true flag; openLogs calls the same host method
        // with false and no bundle.
        Bundle bundle = UiHelpers.createIntBundle("navigate from", 0);

        if (getActivity() instanceof BluetoothActivity) {
            ((BluetoothActivity) getActivity()).showWfcOrLogs(true, bundle);
        }
    }

    public void setupView() {
        PermissionManager.getInstance().requestStoragePermissions(getActivity());

        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "Alarms");
        AnalyticsTracker.getInstance()
                .setUserProperty("Channel",
                        ChannelUtils.getConnectionMode());


        ermsStatusText.attachToActivity(getActivity());

        // Make fallback status non-clickable
        fallbackStatusText.setClickable(false);

        loadingView.setVisibility(View.VISIBLE);
        // Direct cast, so the host must implement RecordListener. setupView must run before
        // onResume, which calls recordListener without a null check.
        recordListener = (RecordListener) getActivity();

        if (getActivity() instanceof ReadyListener) {
            ((ReadyListener) getActivity()).onReady(() -> shareAlarms());
        }

        if (!isListInitialized) {
            alarmListAdapter = new AlarmListAdapter(getActivity());
            isListInitialized = true;
            // Shown only when the adapter is first created. Later setups leave it as it was, and
            // the cached-alarm branch below hides it.
            emptyListText.setVisibility(View.VISIBLE);
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        alarmListRecyclerView.setLayoutManager(layoutManager);
        alarmListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        alarmListRecyclerView.setAdapter(alarmListAdapter);
        alarmListRecyclerView.setMotionEventSplittingEnabled(false);
        alarmListAdapter.clickListener = this::onAlarmClicked;

        // Load cached alarms
        this.alarmList = (tCdcAlmList) CommonCache.getInstance().getByFields(null, "", "CALH", 1, "AlmList");

        // Cached alarms fill the adapter only when at least one member exists. A missing or empty
        // cache entry leaves the adapter unchanged.
        if (alarmList != null && alarmList.getMembers() != null && alarmList.getMembers().length > 0) {
            tCdcAlm[] members = alarmList.getMembers();
            ArrayList<tCdcAlm> alarmsList = new ArrayList<>(Arrays.asList(members));

            emptyListText.setVisibility(View.GONE);
            alarmListAdapter.setAlarms(alarmsList, true);
        }

        if (getActivity() instanceof PowerStateListener) {
            ((PowerStateListener) getActivity()).onPolesChanged((int) getActivity().getResources().getDimension(DimenRes.fifty));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        alarmList = null;
    }

    @Override
    public void onDetach() {
        // Undoes the value sent at the end of setupView before the fragment leaves its activity.
        if (getActivity() instanceof PowerStateListener) {
            ((PowerStateListener) getActivity()).onPolesChanged(0);
        }
        loadingView = null;
        super.onDetach();
    }

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    /**
     * Called when alarms are received via broadcast
     */
    public void onAlarmsReceived(Context context, Intent intent) {
        // Ignores broadcasts without a list, and lists that fail the CALH alarm-list check, so
        // other records on the same extra key don't touch the adapter.
        tCdcAlmList alarmList = (tCdcAlmList) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

        if (alarmList == null || !CdcSourceFilters.matchesCalhAlmList(alarmList)) {
            return;
        }

        tCdcAlm[] alarms = alarmList.getMembers();

        // A null member array keeps the current list. An empty array clears the adapter but leaves
        // the empty-list text as it is.
        if (alarms != null) {
            if (alarms.length > 0) {
                ArrayList<tCdcAlm> alarmsList = new ArrayList<>(Arrays.asList(alarms));
                emptyListText.setVisibility(View.GONE);
                alarmListAdapter.setAlarms(alarmsList, true);
            } else {
                ArrayList<tCdcAlm> emptyAlarms = new ArrayList<>();
                alarmListAdapter.setAlarms(emptyAlarms, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "Alarms");
        AnalyticsTracker.getInstance()
                .setUserProperty("Channel",
                        ChannelUtils.getConnectionMode());

        // Subscription list given to the host on every resume: alarm count and alarm list entries
        // from DataSetBuilders, plus the CALH Alcb record.
        List<CdcFilter> filterList = new ArrayList<>();
        DataSetBuilders.addAlarmCountEntries(filterList);
        DataSetBuilders.addAlarmListEntries(filterList);

        // Subscribe to ALCB updates
        filterList.add(new CdcFilter(ePdmType.tCdcAlcb,
                new RefFilter(null, "", "CALH", 1, "Alcb"),
                null));

        recordListener.onRecordsUpdated(filterList);

        updateFilterButtons(currentFilterState);
    }

    public void showAllAlarms() {
        AnalyticsTracker.getInstance().logEventWithParam(
                "Alarms",
                "show_all_alarms",
                "");

        currentFilterState = 0;
        // Reapplies a mask with every entry enabled, which clears any earlier medium or high
        // filter.
        alarmListAdapter.applyFilter(alarmListAdapter.createAllEnabledFilter());
        updateFilterButtons(currentFilterState);
    }

    public final void updateFilterButtons(final int selectedFilter) {
        // Exactly one button stays visible for states 0 to 2. Case 2 hides the other two itself,
        // and the check below hides the high button for 0 and 1. Any other value leaves all three
        // buttons unchanged.
        switch (selectedFilter) {
            case 0:
                filterAllBtn.setVisibility(View.VISIBLE);
                filterMediumBtn.setVisibility(View.GONE);
                break;
            case 1:
                filterAllBtn.setVisibility(View.GONE);
                filterMediumBtn.setVisibility(View.VISIBLE);
                break;
            case 2:
                filterAllBtn.setVisibility(View.GONE);
                filterMediumBtn.setVisibility(View.GONE);
                filterHighBtn.setVisibility(View.VISIBLE);
                break;
        }

        if (selectedFilter == 0 || selectedFilter == 1) {
            filterHighBtn.setVisibility(View.GONE);
        }
    }

    public void showHighAlarms() {
        AnalyticsTracker.getInstance().logEventWithParam(
                "Alarms",
                "show_high_alarms",
                "");

        currentFilterState = 2;

        // Starts from the adapter's all-enabled mask and clears index 1 only, so the mask must
        // have at least two entries.
        boolean[] filterStates = alarmListAdapter.createAllEnabledFilter();
        filterStates[1] = false;
        alarmListAdapter.applyFilter(filterStates);
        updateFilterButtons(currentFilterState);
    }

    public void showMediumAlarms() {
        AnalyticsTracker.getInstance().logEventWithParam(
                "Alarms",
                "Show_medium_alarms",
                "");

        currentFilterState = 1;

        // Same as showHighAlarms, but clears index 0 instead of index 1.
        boolean[] filterStates = alarmListAdapter.createAllEnabledFilter();
        filterStates[0] = false;
        alarmListAdapter.applyFilter(filterStates);
        updateFilterButtons(currentFilterState);
    }

    @FunctionalInterface
    public interface Callback {
        void onComplete();
    }

    @FunctionalInterface
    public interface ReadyListener {
        void onReady(Callback callback);
    }

    public void openLogs() {
        AnalyticsTracker.getInstance().logEventWithParam(
                "Alarms",
                "go_to_logs",
                "");

        // Only a BluetoothActivity host can open logs; with any other host the tap is only logged.
        if (getActivity() instanceof BluetoothActivity) {
            ((BluetoothActivity) getActivity()).showWfcOrLogs(false, null);
        }
    }
}
