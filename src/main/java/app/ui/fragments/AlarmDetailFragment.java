/*
 * Shows one alarm's details (name, time, severity, status, logbook, attachment and other
 * occurrences) and lets the user share them by mail or open the linked data set, trip or waveform.
 * bindAlarm reads the alarm from the "ALARM" argument, fills the views, creates historyAdapter and
 * checks a waveform link file for the alarm's sequence number. onResume asks the current
 * AlarmSource for other occurrences, which come back through onAlarms into historyAdapter, and
 * onPause clears them again. bindAlarm must run before onResume, onAlarms and shareAlarm, because
 * they use alarm, dataLoader and historyAdapter, which only bindAlarm sets. onWfcStatusReceived
 * turns the waveform views on or off when an intent carries this alarm's sequence number.
 */
package app.ui.fragments;

import app.activities.BluetoothActivity;
import app.alarms.list.AlarmCaseAdapter;
import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.PowerStateListener;
import app.ble.listeners.RecordListener;
import app.ble.records.SequencedWaveform;
import app.res.DrawableRes;
import app.res.StringRes;
import app.alarm2.AlarmTextResolver;
import app.alarm2.TimeAndAlarmFormatter;
import analytics.AnalyticsTracker;
import app.ui.helpers.UiHelpers;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvibex.communication.bluetoothle.communication.CommunicationLayer;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.alarms.AlarmComparator;
import com.welvibex.communication.data.alarms.AlarmSource;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.utils.helper.PermissionManager;
import com.welvibex.lanrotec.ui.views.AlarmSnapshotDialog;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.MailHelper;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Displays alarm details
 */
public class AlarmDetailFragment extends BaseScreenFragment implements AlarmSource.AlarmListListener {

    /**
     * Tag for the error logged when the waveform link file cannot be parsed.
     */
    public static final String logTag = AlarmDetailFragment.class.getSimpleName();
    /**
     * bindAlarm dereferences these views, so they must be assigned before it runs.
     */
    public SETextView nameText;
    public SETextView severityText;
    public ImageView severityIcon;
    public SETextView statusText;
    public SETextView timeText;
    public LinearLayout attachmentLayout;
    public View attachmentDivider;
    public SETextView logbookText;
    public SETextView occurrenceText;
    public RecyclerView historyList;
    public LinearLayout wfcLayout;
    public SETextView snapshotLabel;
    public View wfcIndicator;


    /**
     * Set from the "ALARM" fragment argument in bindAlarm; its sequence number keys waveform
     * matching and navigation to trips and logs.
     */
    public tCdcAlm alarm;
    /**
     * Kept from onResume so that onPause clears occurrences on the same AlarmSource instance that
     * was asked for them.
     */
    public AlarmSource alarmDataManager;


    /**
     * Created in bindAlarm; onAlarms replaces its alarms list, and shareAlarm reads that list to
     * build the occurrence table.
     */
    public AlarmCaseAdapter historyAdapter;
    /**
     * The activity cast to RecordListener, assigned in bindAlarm only when the activity is a
     * ConnectionProvider; onResume sends it a record filter.
     */
    public RecordListener dataLoader;

    /**
     * Created lazily on the first openDataSet call that needs it and reused on later calls, so it
     * keeps the alarm it was built with.
     */
    public AlarmSnapshotDialog dataSetDialog;
    public ERMSVisibilityTextView ermsBadge;

    /**
     * Builds an HTML mail body with "<br //>" line breaks: the alarm's text, date, severity,
     * status and logbook, then a semicolon-separated table of other occurrences. The subject comes
     * from the alarm text and time, and the mail is handed to MailHelper with a digital-module URL
     * covering all modules.
     */
    private void shareAlarm() {
        AnalyticsTracker.getInstance().logEventWithParam("Alarms", "Share", "");
        // Reads the PhyNam field of the first LPHD record from the shared cache; a serial number
        // "A1" gives the prefix "A1, ", and a missing record or serial gives an empty prefix.
        final tCdcDpl sharedLphd = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
        final String originName;
        if (sharedLphd != null && sharedLphd.getSerNum() != null) {
            originName = sharedLphd.getSerNum() + ", ";
        } else {
            originName = "";
        }
        final String deviceOrigin = UiHelpers.concatStrings(originName, "Alarms");
        AnalyticsTracker.getInstance().logEventWithParam("Device", "share", deviceOrigin);

        String alarmMessage = AlarmTextResolver.getAlarmText(getActivity(), alarm.getShortName());
        final String alarmTimeHour;

        // An invalid time is replaced by the "unknown" string, which is then used both in the body
        // and in the mail subject.
        if (alarm.getTime().isValid()) {
            alarmTimeHour = TimeAndAlarmFormatter.formatDateTime(getActivity(), alarm.getTime().getMse());
        } else {
            alarmTimeHour = getString(StringRes.unknown);
        }

        final StringBuilder builder = new StringBuilder();
        builder.append("<br //>");
        builder.append("<b>");
        // alarm name
        builder.append(alarmMessage);
        builder.append("<br //>");
        // alarm date
        builder.append(String.format(Locale.getDefault(), "%s%s%s", getString(StringRes.date), ":", " "));
        builder.append(alarmTimeHour);
        builder.append("<br //>");
        // Severity:
        builder.append(getString(StringRes.alarm_severity));
        builder.append(TimeAndAlarmFormatter.getAlarmSeverityText(getActivity(), alarm.getSeverity()));
        builder.append("<br //>");
        // Status:
        builder.append(getString(StringRes.alarm_status));
        builder.append(TimeAndAlarmFormatter.getAlarmStatusText(getActivity(), alarm.getStatus()));
        builder.append("<br //>");
        // logbook
        builder.append(getString(StringRes.logbook));
        builder.append(TimeAndAlarmFormatter.getAlarmLogbookText(getActivity(), alarm.getLogBook()));
        builder.append("<br //><br //>");
        // other occurrences, one line per case
        final StringBuilder columns = new StringBuilder();
        final List<tCdcAlm> cases = historyAdapter.alarms;
        final String occurrences;
        // A null or empty occurrence list gives one bold "no last case found" line instead of the
        // table.
        if (cases != null && !cases.isEmpty()) {
            String table = "<b>".concat(historyAdapter.context.getString(StringRes.last_case_mail)).concat("</b>").concat("<br //><br //>");
            UiHelpers.appendResource(historyAdapter.context, StringRes.title_alarm_short_name, columns, " ; ");
            UiHelpers.appendResource(historyAdapter.context, StringRes.title_alarm_text, columns, " ; ");
            UiHelpers.appendResource(historyAdapter.context, StringRes.title_alarm_date, columns, " ; ");
            UiHelpers.appendResource(historyAdapter.context, StringRes.title_alarm_time, columns, " ; ");
            UiHelpers.appendResource(historyAdapter.context, StringRes.title_alarm_severity, columns, " ; ");
            UiHelpers.appendResource(historyAdapter.context, StringRes.title_alarm_status, columns, " ; ");
            table = table.concat(columns.append(historyAdapter.context.getString(StringRes.title_alarm_logbook)).append(" ; ").toString())
                    .concat("<br //>");
            // One row per occurrence, in the adapter's current order, which onAlarms sorts newest
            // first; fields are separated by ";" without spaces.
            for (tCdcAlm occurrence : historyAdapter.alarms) {
                table = table.concat(occurrence.getShortName()).concat(";")
                        .concat(AlarmTextResolver.getAlarmText(historyAdapter.context, occurrence.getShortName())).concat(";")
                        .concat(TimeAndAlarmFormatter.formatCdcTime(historyAdapter.context, occurrence.getTime(), true)).concat(";")
                        .concat(TimeAndAlarmFormatter.getAlarmSeverityText(historyAdapter.context, occurrence.getSeverity())).concat(";")
                        .concat(TimeAndAlarmFormatter.getAlarmStatusText(historyAdapter.context, occurrence.getStatus())).concat(";")
                        .concat(TimeAndAlarmFormatter.getAlarmLogbookText(historyAdapter.context, occurrence.getLogBook())).concat("<br //>");
            }
            occurrences = table.concat("<br //>");
        } else {
            occurrences = UiHelpers.newBuilder("<br //><b>").append(historyAdapter.context.getString(StringRes.no_last_case_found)).append("</b>").toString()
                    .concat("<br //><br //>");
        }
        builder.append(occurrences);
        // The subject format string receives the alarm text and the formatted time, in that order.
        MailHelper.shareMail(getActivity(),
                String.format(Locale.getDefault(), getString(StringRes.one_alarm_history_mail_subject), alarmMessage, alarmTimeHour),
                builder.toString(),
                null, false, false,
                DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (alarmDataManager != null) {
            // Clears the occurrences requested in onResume from the shared AlarmSource.
            alarmDataManager.clearOtherOccurrences();
        }
    }

    @Override
    public void onAlarms(final List<tCdcAlm> alarmSet) {
        // Each callback replaces the whole list, so a null or empty set clears the history shown.
        historyAdapter.alarms.clear();
        if (alarmSet != null && !alarmSet.isEmpty()) {
            historyAdapter.alarms.addAll(alarmSet);
        }
        // Sorted by decreasing time so the newest occurrence appears at the top of the list and of
        // the shared table.
        Collections.sort(historyAdapter.alarms, new AlarmComparator(AlarmComparator.Mode.DECREASING_TIME));
        historyAdapter.notifyDataSetChanged();
        // The plural label is used only above one, so 0 and 1 both use the singular, for example
        // "0 other occurrence" or "3 other occurrences".
        final int occurrencesCount = alarmSet != null ? alarmSet.size() : 0;
        occurrenceText.setText(String.format(Locale.getDefault(), "%d %s", occurrencesCount, occurrencesCount > 1 ? getString(StringRes.other_occurrences) : getString(StringRes.other_occurrence)));
    }

    @Override
    public boolean onBackPressed2() {
        // Returns false unconditionally; the fragment takes no back-press action of its own.
        return false;
    }

    /**
     * Lets the hosting activity take a deferred Task; bindAlarm posts shareAlarm through it, so
     * the activity decides when sharing runs.
     */
    @FunctionalInterface
    public interface TaskHost {
        void postTask(Task task);
    }

    @FunctionalInterface
    public interface Task {
        void run();
    }

    /**
     * The sequence number defaults to -1 and availability to false when the extras are missing.
     * Intents for other alarms are ignored, and a matching intent without the flag hides both
     * waveform views. alarm must already be set.
     */
    public void onWfcStatusReceived(final Intent intent) {
        final int seqNb = intent.getIntExtra("schneider.android.nova.ble.SEQ_NB",-1);
        final boolean isWfcAVailable = intent.getBooleanExtra("schneider.android.nova.ble.WFC_AVAILABLE",false);
        if(seqNb==alarm.getSeqNb()) {
            wfcLayout.setVisibility(isWfcAVailable?View.VISIBLE:View.GONE);
            wfcIndicator.setVisibility(isWfcAVailable?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "AlarmDetail");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        // The current AlarmSource is fetched again on each resume; passing this fragment as
        // listener routes the occurrences to onAlarms.
        alarmDataManager = AlarmSource.getCurrent();
        if (alarmDataManager != null) {
            alarmDataManager.requestOtherOccurrences(alarm, this);
        }
        // Requests tCdcAlcb records through a reference filter on the CALH object, instance 1,
        // field Alcb, sent as a one-element list.
        final CdcFilter logLink = new CdcFilter(ePdmType.tCdcAlcb, new RefFilter(null, "", "CALH", 1, "Alcb"), null);
        dataLoader.onRecordsUpdated(Collections.singletonList(logLink));
    }

    /**
     * The first attached data set decides the target: a tCdcLogEntry opens the trip view with that
     * entry and the alarm's sequence number, and any other type, or no attachment at all, opens
     * the snapshot dialog.
     */
    public void openDataSet() {
        AnalyticsTracker.getInstance().logEventWithParam("Alarms", "see_change", "");
        if (getActivity() != null) {
            if (alarm != null && alarm.getDataSetAfterAlm() != null && alarm.getDataSetAfterAlm().length > 0) {
                final tCdcCommon att = alarm.getDataSetAfterAlm()[0];
                if (att instanceof tCdcLogEntry) {
                    Bundle args = new Bundle();
                    args.putSerializable("ATTACHED TRIP", att);
                    args.putInt("sequence number",alarm.getSeqNb());
                    if (getActivity() != null) {
                        ((BluetoothActivity) getActivity()).showTripDelayed(args);
                    }
                } else {
                    // The dialog is built only once, so it keeps showing the alarm it was created
                    // with even if alarm changes later.
                    if (dataSetDialog == null) {
                        dataSetDialog = new AlarmSnapshotDialog(getActivity(),getView(), alarm);
                    }
                    dataSetDialog.showAtAnchor();
                }
            } else {
                if (dataSetDialog == null) {
                    dataSetDialog = new AlarmSnapshotDialog(getActivity(),getView(), alarm);
                }
                dataSetDialog.showAtAnchor();
            }
        }
    }

    /**
     * Opens the waveform or log view for this alarm, passing navigate-from 1 and the sequence
     * number; the activity must be a BluetoothActivity and alarm must be set.
     */
    public void openAlarmSource(){
        Bundle args = new Bundle();
        args.putInt("navigate from",1);
        args.putInt("sequence number",alarm.getSeqNb());
        ((BluetoothActivity)getActivity()).showWfcOrLogs(true,args);
    }

    public void bindAlarm() {

        // Sets up the screen for the alarm in the arguments. Missing values fall back to defaults,
        // and the waveform link check runs last, so its early returns skip nothing else.
        PermissionManager.getInstance().requestStoragePermissions(getActivity());
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "AlarmDetail");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        ermsBadge.attachToActivity(getActivity());

        // dataLoader stays unset unless the activity is a ConnectionProvider, and it is cast to
        // RecordListener, so such an activity must implement both.
        if (getActivity() instanceof ConnectionProvider) {
            dataLoader = (RecordListener) getActivity();
        }
        if (getActivity() instanceof TaskHost) {
            ((TaskHost) getActivity()).postTask(this::shareAlarm);
        }

        final Bundle args = getArguments();
        if (args != null) {
            alarm = (tCdcAlm) args.getSerializable("ALARM");
        }

        // The attachment label switches to "trip snapshot" only when the first attached data set
        // is a log entry.
        if(alarm!=null && alarm.getDataSetAfterAlm()!=null && alarm.getDataSetAfterAlm().length>0 && alarm.getDataSetAfterAlm()[0] instanceof tCdcLogEntry){
            snapshotLabel.setText(getString(StringRes.trip_snapshot));
        }
        if (alarm != null) {
            nameText.setText(AlarmTextResolver.getAlarmText(getActivity(), alarm.getShortName()));
            final tCdcTime time = alarm.getTime();
            if(time!=null && time.isValid()) {
                timeText.setText(TimeAndAlarmFormatter.formatDateTimeWithSeconds(getActivity(),time.getMse()));
            } else {
                timeText.setText(getString(StringRes.unknown));
            }
        }

        // Without an alarm, the formatters receive severity 0, status 0 and logbook 255.
        final int severity = alarm != null ? alarm.getSeverity() : 0;
        severityText.setText(TimeAndAlarmFormatter.getAlarmSeverityText(getActivity(), severity));
        // Only severities 1, 2 and 4 have icons; any other value, such as 0 or 3, hides the icon.
        switch (severity) {
            case 1:
                severityIcon.setImageResource(DrawableRes.alarm_w);
                break;
            case 2:
                severityIcon.setImageResource(DrawableRes.alarm_m);
                break;
            case 4:
                severityIcon.setImageResource(DrawableRes.alarm_e);
                break;
            default:
                severityIcon.setVisibility(View.GONE);
        }


        final int status = alarm != null ? alarm.getStatus() : 0;
        statusText.setText(TimeAndAlarmFormatter.getAlarmStatusText(getActivity(), status));

        final int logbook = alarm != null ? alarm.getLogBook() : 255;
        logbookText.setText(TimeAndAlarmFormatter.getAlarmLogbookText(getActivity(), logbook));

        // Shown until onAlarms delivers the real count.
        occurrenceText.setText(String.format(Locale.getDefault(), "0 %s", getString(StringRes.other_occurrence)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        historyList.setLayoutManager(layoutManager);
        historyAdapter = new AlarmCaseAdapter(getActivity());
        historyList.setAdapter(historyAdapter);
        // Keeps multi-touch from being split across rows, so one touch sequence goes to a single
        // row.
        historyList.setMotionEventSplittingEnabled(false);
        historyList.addOnItemTouchListener(new RecyclerTouchListener(this));

        // The attachment row is only ever made visible here; without attachments it keeps its
        // layout visibility.
        if (alarm != null && alarm.getDataSetAfterAlm() != null && alarm.getDataSetAfterAlm().length > 0) {
            attachmentLayout.setVisibility(View.VISIBLE);
            attachmentDivider.setVisibility(View.VISIBLE);
        }

        if (getActivity() instanceof PowerStateListener) {
            ((PowerStateListener) getActivity()).onPolesChanged(0);
        }
        if(getActivity() instanceof ConnectionProvider) {
            final CommunicationLayer bleManager = ((ConnectionProvider) getActivity()).getCommunicationLayer();
            // A sequence number of 0 skips the waveform link check, as does a missing
            // communication layer.
            if (bleManager != null && alarm != null && alarm.getSeqNb() != 0) {
                bleManager.setTimeout(alarm.getSeqNb());
                SequencedWaveform[] list = null;
                final File log = bleManager.getLogFile();
                if (log != null) {
                    // The log file path is used as a directory that holds wfc_link.json.
                    final File master = new File(log.getAbsolutePath(), "wfc_link.json");
                    String txt = log.getAbsolutePath() + ":check linkfile exists : " + master.exists();
                    // A missing, empty or unreadable link file ends bindAlarm and leaves the
                    // waveform views as laid out.
                    if (!master.exists()) {
                        // still no file
                        return;
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        if (master.length() == 0) {
                            // still no data
                            return;
                        }
                        // Jackson reads the file as a JSON array of SequencedWaveform objects.
                        list = mapper.readValue(master, SequencedWaveform[].class);
                    } catch (IOException e) {
                        Log.e(logTag,"isWfcToBeLinked error",e);
                        //failed to load the list
                        return;
                    }
                }
                // Any non-null entry whose sequence number equals the alarm's shows both waveform
                // views; no log file leaves list null, so nothing changes.
                if (list != null) {
                    // even a single value should be enough to enable the links
                    for (SequencedWaveform ws : list) {
                        if (ws != null && ws.sequenceNumber == alarm.getSeqNb()) {
                            wfcLayout.setVisibility(View.VISIBLE);
                            wfcIndicator.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }


}
