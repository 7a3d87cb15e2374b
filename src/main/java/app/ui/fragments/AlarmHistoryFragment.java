/*
 * Shows the connected device's alarm history as a scrollable list, with filtering, paging and
 * sharing by mail. initViews wires the adapter, layout manager and load-more scroll listener.
 * onResume sends an alarm-collection request to the host activity and registers this fragment with
 * the current AlarmSource, which later calls onAlarmsLoaded. onAlarmsLoaded feeds the adapter,
 * reapplies the popup filter, switches labels and layouts by connection config, and asks for older
 * alarms while fewer than 20 rows exist. onPause clears the stats listener, and execute3 builds
 * the share mail on a background task.
 */
package app.ui.fragments;

import app.alarms.list.AlarmListAdapter;
import app.alarms.list.PageAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsTracker;

import app.alarm2.TimeAndAlarmFormatter;
import app.ble.listeners.ActionCallback;
import app.ble.listeners.RecordListener;
import app.res.LayoutRes;
import app.res.StringRes;
import app.activities.BluetoothActivity;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.alarms.AlarmSource;
import com.welvibex.communication.data.alarms.AlarmStats;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.views.AlarmFilterPopup;
import com.welvibex.lanrotec.ui.views.CircleProgressDialog;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SEFlatButton;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.MailHelper;
import com.welvibex.ui.utils.TripUnitDetector;

import java.util.List;
import java.util.Locale;

/**
 * Acts as a page title provider, as the share action through execute3, and as the AlarmSource
 * stats listener through onAlarmsLoaded.
 */
public class AlarmHistoryFragment extends BackHandlingFragment implements PageAdapter.TitleProvider, ActionCallback, AlarmSource.AlarmStatsListener {

    /**
     * This reference and the field below are the lookup keys for the device record whose serial
     * number prefixes the share title in execute3.
     */
    private static final String ALARM_CDC_DISPLAY_REFERENCE = "LPHD";
    private static final String ALARM_CDC_DISPLAY_FIELD = "PhyNam";

    /**
     * Collection name placed in the RefFilter of the alarm request built in onResume.
     */
    private static final String ALARM_COLLECTION = "Alcb";

    public ERMSVisibilityTextView ermsText;

    public RelativeLayout gambitListLayout;

    public TextView lastAlarmDateText;

    public TextView emptyText;

    public LinearLayout nfcLayout;

    public LinearLayout gambitEmptyLayout;

    public SEFlatButton settingsButton;

    public SEFlatButton closeButton;

    public RecyclerView alarmsRecycler;

    public SETextView moreEventsText;

    /**
     * Set only when the activity implements RecordListener; while null, onResume sends no record
     * request.
     */
    public RecordListener activityHost;

    public CdcFilter alarmsRequest;

    /**
     * Once true, later initViews calls reuse the same adapter and its loaded alarms instead of
     * building an empty one.
     */
    public boolean adapterReady = false;

    public AlarmListAdapter adapter;

    public AlarmFilterPopup filterDialog;

    /**
     * Passed on to adapter.setAlarms only outside GAMBIT mode; it is read but not set in this
     * class.
     */
    public boolean filterActive = false;

    public LinearLayoutManager layoutManager;

    public CircleProgressDialog progressDialog;

    /**
     * Taken from AlarmSource.getCurrent() in each onResume and may be null when no source exists.
     */
    public AlarmSource alarmsManager;

    public AlarmHistoryFragment() {
    }

    /**
     * Needs the view fields bound first; it rebuilds the layout manager on each call because
     * onDestroyView drops it.
     */
    public void initViews() {
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "AlarmHistory");

        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        ermsText.attachToActivity(getActivity());
        if (getActivity() instanceof RecordListener) {
            activityHost = (RecordListener) getActivity();
        }
        if (getActivity() instanceof ListenerHost) {
            ((ListenerHost) getActivity()).registerListener(new ControllerHolder(this));
        }

        // The date and more-events labels start hidden and are shown only by onAlarmsLoaded in
        // NOVA_CONNECTED mode.
        if (!adapterReady) {
            adapter = new AlarmListAdapter(getActivity());
            adapterReady = true;
            lastAlarmDateText.setVisibility(View.GONE);
            moreEventsText.setVisibility(View.GONE);
        }
        layoutManager = new LinearLayoutManager(getActivity());
        alarmsRecycler.setLayoutManager(layoutManager);
        alarmsRecycler.setItemAnimator(new DefaultItemAnimator());
        alarmsRecycler.setAdapter(adapter);
        alarmsRecycler.setMotionEventSplittingEnabled(false);
        bindAdapterClicks();
        // Without this, each initViews call would add another load-more listener, so one scroll
        // would fire several loads.
        alarmsRecycler.clearOnScrollListeners();
        alarmsRecycler.addOnScrollListener(new AlarmLoadMoreListener(this, layoutManager));
        closeButton.setOnClickListener((View v) -> closeScreen(v));
    }

    @Override
    public String getTitle(Context context, int position) {
        return context.getResources().getString(StringRes.log);
    }

    @Override
    public void onAlarmsLoaded(final List<tCdcAlm> alarms, AlarmStats stats) {
        // The second argument is true only when the config is not GAMBIT and filterActive is set.
        adapter.setAlarms(alarms, stats.getConfig() != AlarmStats.Config.GAMBIT && filterActive);
        // Newly loaded alarms are unfiltered, so the popup's current selection has to be applied
        // again.
        applyCurrentFilter();
        if (stats.getConfig() == AlarmStats.Config.NOVA_CONNECTED) {
            // The label always shows in NOVA_CONNECTED mode: more_events_available while the
            // source has more, no_alarms once all are loaded.
            if (!stats.isAllLoaded()) {
                moreEventsText.setVisibility(View.VISIBLE);
                moreEventsText.setText(StringRes.more_events_available);
            } else {
                moreEventsText.setVisibility(View.VISIBLE);
                moreEventsText.setText(StringRes.no_alarms);
            }
            AnalyticsTracker.getInstance().logEventWithParam("Device", "logDownload", "Log");
        } else {
            moreEventsText.setVisibility(View.GONE);
        }
        if (stats.getConfig() == AlarmStats.Config.NOVA_CONNECTED) {
            lastAlarmDateText.setVisibility(View.VISIBLE);
            // The line above is overridden here: with a count of 0 the date label stays hidden.
            lastAlarmDateText.setVisibility(stats.getCount() == 0 ? View.GONE : View.VISIBLE);
            if(stats.getEarliestTime()==null) {
                lastAlarmDateText.setText(StringRes.unknown);
            } else {
                // The earliest alarm time is formatted and inserted into the last_alarm_date
                // pattern using the default locale.
                String date = TimeAndAlarmFormatter.formatCdcTime(getContext(), new tCdcTime(stats.getEarliestTime()), true);
                lastAlarmDateText.setText(String.format(Locale.getDefault(), getString(StringRes.last_alarm_date), date));
            }
        } else {
            lastAlarmDateText.setVisibility(View.GONE);
        }


        if (stats.getConfig() == AlarmStats.Config.GAMBIT && getActivity() instanceof GambitScreenHost) {
            settingsButton.setVisibility(View.VISIBLE);
        } else {
            settingsButton.setVisibility(View.GONE);
        }

        // A stored value of 3 hides the settings button even in GAMBIT mode; an unset preference
        // reads as 1.
        if (OneAppUtils.getIntPref(getActivity(), "openSettingScreen", 1) == 3) {
            settingsButton.setVisibility(View.GONE);
        }
        // In GAMBIT mode the layouts switch only when the device has not changed. Otherwise they
        // keep the state set in onResume.
        if (stats.getConfig() == AlarmStats.Config.GAMBIT) {
            // When the device has changed, neither layout is touched, leaving the NFC state chosen
            // in onResume.
            if (!((NfcDashboardActivity) getActivity()).isDeviceChanged()) {
                if (stats.getCount() == 0) {
                    gambitListLayout.setVisibility(View.GONE);
                    gambitEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    gambitListLayout.setVisibility(View.VISIBLE);
                    gambitEmptyLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (stats.getCount() == 0) {
                alarmsRecycler.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                alarmsRecycler.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            }
        }

        // getItemCount is the adapter's row count, not the rows on screen; for example, 12 loaded
        // alarms asks for more, and each batch returns through onAlarmsLoaded and repeats this
        // check until 20 rows exist.
        int visible = layoutManager.getItemCount();
        if (visible < 20) {
            alarmsManager.requestOlderAlarms();
        }

    }


    /**
     * Always returns false; this fragment does nothing special on back press.
     */
    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "AlarmHistory");

        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        if (activityHost != null) {
            // The request names the alarm collection type and ALARM_COLLECTION; the host first
            // gets onRecordsUpdated with null, then the request.
            alarmsRequest = new CdcFilter(ePdmType.tCdcAlcb,
                    new RefFilter(null,
                            "", "CALH", 1, ALARM_COLLECTION), null);
            activityHost.onRecordsUpdated(null);
            if (activityHost != null) {
                activityHost.onRecordReceived(alarmsRequest);
            }
        }
        // This registers the fragment as the stats listener; onPause clears it again.
        alarmsManager = AlarmSource.getCurrent();
        if (alarmsManager != null) {
            // Results of requestLatest arrive asynchronously in onAlarmsLoaded; with no current
            // source, nothing loads.
            alarmsManager.requestLatest(this);
        }

        if (TripUnitDetector.hasOptionU7()) {
            // The NFC layout replaces the list only when the preference is 1 and the device has
            // changed, the same case onAlarmsLoaded leaves untouched.
            if (OneAppUtils.getIntPref(getActivity(), "openSettingScreen", 1) == 1 && ((NfcDashboardActivity) getActivity()).isDeviceChanged()) {
                nfcLayout.setVisibility(View.VISIBLE);
                gambitListLayout.setVisibility(View.GONE);
            } else {
                nfcLayout.setVisibility(View.GONE);
                gambitListLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * With every category selected, the adapter's filtered list is cleared so all alarms show;
     * otherwise the adapter filters by the given states.
     */
    public void applyFilter(boolean[] states) {
        if (matchesAllFilters(states)) {
            adapter.filteredAlarms.clear();
            adapter.filtered = false;
            adapter.notifyDataSetChanged();
        } else {
            adapter.applyFilter(states);
        }


        // Filtering can shrink the list below 20 rows, so older alarms are requested to refill it.
        int visible = layoutManager.getItemCount();
        if (visible < 20) {
            alarmsManager.requestOlderAlarms();
        }


    }

    /**
     * Row clicks reach openAlarmDetails with the adapter position; initViews calls this after
     * attaching the adapter.
     */
    public final void bindAdapterClicks() {
        adapter.clickListener = (v, pos) -> openAlarmDetails(v, pos);
    }

    /**
     * Details open only for a non-null item and only when the activity is a BluetoothActivity; the
     * alarm travels serialized under "ALARM".
     */
    private void openAlarmDetails(View v, int pos) {
        AnalyticsTracker.getInstance().logEventWithParam("Alarms", "alarms_event_details", "");

        tCdcAlm alarm = adapter.getItem(pos);
        if (alarm != null) {
            Bundle args = new Bundle();
            args.putSerializable("ALARM", alarm);
            if (getActivity() != null && getActivity() instanceof BluetoothActivity) {
                ((BluetoothActivity) getActivity()).showAlarmDetailFragment(args);
            }
        }
    }


    /**
     * The progress dialog is shown on the UI thread, the mail body is built off it, and sharing
     * plus dismissal happen back on the UI thread; the dialog is kept in the progressDialog field
     * between these steps.
     */
    private class AlarmShareTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            return adapter.buildMailBody(false);
        }


        @Override
        protected void onPreExecute() {
            progressDialog = new CircleProgressDialog(getActivity());
            progressDialog.show();
            progressDialog.setContentView(LayoutRes.dialog_progress);
        }

        @Override
        protected void onProgressUpdate(Void... progress) {

        }

        @Override
        protected void onPostExecute(String val) {
            String alarmHistorySubject = getString(StringRes.alarm_history_mail_subject);
            // The built text becomes the mail body, with the alarm-history subject and a link for
            // all digital modules.
            MailHelper.shareMail(getActivity(), alarmHistorySubject, val, null, true, true, DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL));
            progressDialog.dismiss();
        }
    }

    /**
     * An empty adapter shows a toast and stops; a null adapter skips that check and continues.
     */
    @Override
    public void execute3() {
        if (adapter != null && adapter.getItemCount() <= 0) {
            Toast.makeText(getActivity(), getResources().getString(StringRes.no_alarms), Toast.LENGTH_SHORT).show();
            return;
        }
        AnalyticsTracker.getInstance().logEventWithParam("Alarms", "Share", "");
        tCdcDpl lphd = (tCdcDpl) CommonCache.getInstance().getByFields(null,
                "", ALARM_CDC_DISPLAY_REFERENCE, 1, ALARM_CDC_DISPLAY_FIELD);
        // With serial "AB12" the title is "AB12, Alarms"; with no record or serial it is just
        // "Alarms". The title is used only in the analytics event.
        String serialNo = "";
        if (lphd != null && lphd.getSerNum() != null) {
            serialNo = lphd.getSerNum() + ", ";
        }

        String title = serialNo + "Alarms";
        AnalyticsTracker.getInstance().logEventWithParam("Device", "share", title);
        new AlarmShareTask().execute();
    }

    private void closeScreen(View v) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Does nothing when there is no popup, no selection, or every category is selected; only a
     * real narrowing is applied and logged.
     */
    public final void applyCurrentFilter() {
        if (filterDialog == null || filterDialog.getSelectedStates() == null || matchesAllFilters(filterDialog.getSelectedStates())) {
            return;
        }

        adapter.applyFilter(filterDialog.getSelectedStates());

        AnalyticsTracker.getInstance().logEventWithParam("Application", "filter", "Log");
    }


    // True when every filter category is selected, i.e. nothing is filtered out.
    public final boolean matchesAllFilters(boolean[] states) {
        // Indices 3 and 4 are never read, so their values do not affect the result; checks stop at
        // the first false, so a short array throws only once a missing index is reached.
        return states[0] && states[1] && states[2] &&
                states[5] && states[7] && states[6] &&
                states[8] && states[15] &&
                states[9] && states[10] &&
                states[11] &&
                states[12] && states[14] && states[13];
    }

    /**
     * Marker type with no methods, used only as the parameter type of
     * ListenerHost.registerListener.
     */
    public interface AlarmListener {}

    @FunctionalInterface
    public interface ListenerHost {
        void registerListener(AlarmListener listener);
    }

    /**
     * Only tested with instanceof in onAlarmsLoaded to decide whether the settings button shows in
     * GAMBIT mode.
     */
    @FunctionalInterface
    public interface GambitScreenHost {
        void onGambitAction();
    }

    /**
     * Pairs with requestLatest in onResume, so stats delivered while paused no longer reach this
     * fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (alarmsManager != null) {
            alarmsManager.clearStatsListener();
        }
    }
    @Override
    public void onDestroyView() {
        // An open filter popup is dismissed before super.onDestroyView() runs.
        if (filterDialog != null && filterDialog.isPopupShowing()) {
            filterDialog.dismissPopup();
        }
        // initViews creates a new layout manager, so none is held past the view's lifetime.
        layoutManager = null;
        super.onDestroyView();
    }



}
