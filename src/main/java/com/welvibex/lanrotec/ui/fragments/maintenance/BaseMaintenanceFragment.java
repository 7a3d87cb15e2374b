/*
 * Shows the last, next, assembly and commissioning maintenance data from alarm lists held in
 * CommonCache, and can mail that data as an HTML report. On resume it asks the host, used as a
 * RecordListener, to subscribe to three maintenance alarm-list sources and fills the screen from
 * the cache at once. Later updates passed to handleBroadcast refresh the same fields, chosen by
 * the list's source. A subclass must bind the view fields and call initUi before onResume or any
 * update runs, because every update method writes to them. The update methods also keep the
 * display strings in fields, which showMaintenanceReminder reads when the host runs the registered
 * task.
 */
package com.welvibex.lanrotec.ui.fragments.maintenance;

import app.ui.fragments.BackHandlingFragment;
import app.ble.listeners.RecordListener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.models.PreviousMaintenanceData;
import com.welvibex.lanrotec.ui.utils.MaintenanceUtils;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.utils.helper.AlarmHelper;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcVsd;
import com.welvibex.ui.utils.AppUtils;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.MailHelper;
import com.welvibex.ui.utils.ProtectionReportBuilder;
import com.welvibex.ui.utils.ValueFormatter;

import analytics.AnalyticsManager;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.List;

public class BaseMaintenanceFragment extends BackHandlingFragment {
    public FragmentActivity activity;
    public SETextView lastMaintenanceDone;
    public SETextView lastMaintenanceText;
    public SETextView overdueText;
    public SETextView nextMaintenanceName;
    public RelativeLayout lastMaintenanceRow;
    public SETextView lastMaintenanceDate;
    public SETextView commissioningDate;
    public SETextView assemblyDate;
    public SETextView lastMaintenanceServicedByOperator;
    public SETextView lastMaintenanceServicedByCompany;
    public RecyclerView nextMaintenanceDetails;
    /**
     * Display strings kept by the update methods so showMaintenanceReminder can rebuild the mail
     * body without reading the views; each stays null until its update has run.
     */
    public String lastMaintenanceDateText, lastMaintenanceTypeName, assemblyDateText, commissioningDateText, nextMaintenanceType, nextMaintenanceText;
    /**
     * Members of the alarm list found by field values in onResume or matched in handleBroadcast;
     * updateNextMaintenance passes them to AlarmHelper for the due-soon check.
     */
    public tCdcAlm[] alarmMembers;
    public List<PreviousMaintenanceData> previousMaintenanceData;
    /**
     * Latest list seen for the detailed last-maintenance source, set in onResume and
     * handleBroadcast and read when the mail is built.
     */
    public tCdcAlmList previousMaintenanceList;
    /**
     * Host activity as a RecordListener; onResume hands it the sources to subscribe to.
     */
    public RecordListener alarmListHost;

    /**
     * Appends one "label: bold value" line and returns the same builder for chaining; a null value
     * adds nothing, so callers can pass optional fields directly.
     */
    public static StringBuilder appendDetailRow(StringBuilder sb, String label, String value) {
        if (value != null) {
            sb.append(label).append(": ").append("<b>").append(value).append("</b>").append("<br //>");
        }
        return sb;
    }

    /**
     * Must run after the view fields are bound, because it sets the layout manager on
     * nextMaintenanceDetails. The host must implement RecordListener or the cast throws
     * ClassCastException; if it also implements OnReadyListener, it receives
     * showMaintenanceReminder as a Task to run when it chooses.
     */
    public void initUi() {
        activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            alarmListHost = (RecordListener) activity;
        }
        if (activity instanceof BaseMaintenanceFragment.OnReadyListener) {
            ((BaseMaintenanceFragment.OnReadyListener) activity).whenReady(this::showMaintenanceReminder);
        }
        nextMaintenanceDetails.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Builds an HTML mail with up to three sections (next, last and previous maintenance), each
     * added only when its data is present, then passes it to MailHelper with a digital-module link
     * covering all modules. Each section is built in its own StringBuilder and appended in a fixed
     * order, so a missing section leaves the others in place.
     */
    private void showMaintenanceReminder() {
        FragmentActivity hostActivity = getActivity();
        String subject = getString(StringRes.maintenance_data);
        final StringBuilder messageBody = new StringBuilder();

        // The task runs whenever the host chooses, so activity is read again before the na
        // comparisons below use it.
        activity = getActivity();
        ProtectionReportBuilder reportBuilder = new ProtectionReportBuilder(activity, false);

        // heading
        reportBuilder.appendHeading(messageBody, StringRes.maintenance_reminder);

        StringBuilder nextMessageBody = new StringBuilder();
        // adding next maintenance data
        if (!TextUtils.isEmpty(nextMaintenanceText)) {
            reportBuilder.appendItalicHeading(nextMessageBody, StringRes.next_maintenance);
            appendDetailRow(nextMessageBody, nextMaintenanceType, nextMaintenanceText);
            nextMessageBody.append("<br //>");
        }
        messageBody.append(nextMessageBody);

        StringBuilder lastMessageBody = new StringBuilder();
        // adding last maintenance data
        if (!TextUtils.isEmpty(lastMaintenanceDateText)) {
            reportBuilder.appendItalicHeading(lastMessageBody, StringRes.last_maintenance);
            appendDetailRow(lastMessageBody, lastMaintenanceTypeName, lastMaintenanceDateText);
            lastMessageBody.append("<br //>");
        }
        messageBody.append(lastMessageBody);

        StringBuilder prevMessageBody = new StringBuilder();
        // adding previous maintenance data
        if ((assemblyDateText != null && !assemblyDateText.equals(activity.getString(StringRes.na)))
                || (commissioningDateText != null && !commissioningDateText.equals(activity.getString(StringRes.na)))) {
            // The heading is written when the assembly or commissioning date holds a real date
            // instead of the na text that updateMaintenanceDates uses for invalid times.
            reportBuilder.appendItalicHeading(prevMessageBody, StringRes.previous_maintenance_details);
            if (assemblyDateText != null && !assemblyDateText.equals(activity.getString(StringRes.na))) {
                appendDetailRow(prevMessageBody, getString(StringRes.assembly_date), assemblyDateText);
            }
            if (commissioningDateText != null && !commissioningDateText.equals(activity.getString(StringRes.na))) {
                appendDetailRow(prevMessageBody, getString(StringRes.commissioning_date), commissioningDateText);
            }
            prevMessageBody.append("<br //>");
        }
        // Rebuilt on each call from previousMaintenanceList, which onResume and handleBroadcast keep
        // current.
        previousMaintenanceData = previousMaintenanceList == null ? new ArrayList<>() : MaintenanceUtils.getPreviousMaintenanceData(activity, previousMaintenanceList);

        // Each entry adds its date line only when it is not na, adds serviced-by and performed-by
        // lines only when they are non-empty, and ends with a line break.
        for (PreviousMaintenanceData previousMaintenanceData : previousMaintenanceData) {
            if (!previousMaintenanceData.getDoneOn().equals(activity.getString(StringRes.na))) {
                appendDetailRow(prevMessageBody, previousMaintenanceData.getMaintenanceType(), previousMaintenanceData.getDoneOn());
            }
            if (!TextUtils.isEmpty(previousMaintenanceData.getServicedBy())) {
                appendDetailRow(prevMessageBody, getString(StringRes.serviced_by), previousMaintenanceData.getServicedBy());
            }
            if (!TextUtils.isEmpty(previousMaintenanceData.getPerformedBy())) {
                appendDetailRow(prevMessageBody, getString(StringRes.performed_by), previousMaintenanceData.getPerformedBy());
            }
            prevMessageBody.append("<br //>");
        }

        messageBody.append(prevMessageBody);

        MailHelper.shareMail(hostActivity, subject, messageBody.toString(), null, false, false, DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL));
    }

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    /**
     * Copies the five name parts of the reference, in order, into a RefFilter that identifies a
     * subscription source.
     */
    public final RefFilter toDataRef(tCdcORef cdcORef) {
        return new RefFilter(cdcORef.getLDName(), cdcORef.getLNPrefix(), cdcORef.getLNClass(),
                cdcORef.getLNInstance(), cdcORef.getDOName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes to the next, last and detailed-last maintenance lists; handleBroadcast
        // dispatches on these same sources.
        ArrayList<CdcFilter> sources = new ArrayList<>();
        sources.add(new CdcFilter(ePdmType.tCdcAlmList, toDataRef(BreakerDataRefs.prmScbrNextMaintDetails), null));
        sources.add(new CdcFilter(ePdmType.tCdcAlmList, toDataRef(BreakerDataRefs.prmScbrLastMaint), null));
        sources.add(new CdcFilter(ePdmType.tCdcAlmList, toDataRef(BreakerDataRefs.prmScbrLastMaintDetails), null));
        alarmListHost.onRecordsUpdated(sources);

        // Fills the screen from values already cached, so data appears without waiting for a new
        // read.
        CommonCache commonCache = CommonCache.getInstance();
        tCdcAlmList lastMaintenance = (tCdcAlmList) commonCache.get(BreakerDataRefs.prmScbrLastMaint);
        if (lastMaintenance != null) {
            updateLastMaintenance(lastMaintenance);
        }
        tCdcAlmList nextMaintenance = (tCdcAlmList) commonCache.get(BreakerDataRefs.prmScbrNextMaintDetails);

        if (nextMaintenance != null) {
            nextMaintenance.getMembers();
        }
        // The detailed list is stored even when it is empty, so the mail sees the latest copy, but
        // the dates update only when it has members.
        previousMaintenanceList = (tCdcAlmList) commonCache.get(BreakerDataRefs.prmScbrLastMaintDetails);
        if (previousMaintenanceList != null) {
            if (previousMaintenanceList.getMembers().length > 0) {
                updateMaintenanceDates(previousMaintenanceList);
            }
        }
        CommonCache cache = CommonCache.getInstance();
        // Looked up by field values rather than by a reference; its members feed the due-soon
        // check in updateNextMaintenance.
        tCdcAlmList alarmList = (tCdcAlmList) cache.getByFields(null, "", "CALH", 1, "AlmList");
        if (alarmList != null) {
            alarmMembers = alarmList.getMembers();
        }
        // Runs last so it sees alarmMembers just loaded; if the lookup found nothing, alarmMembers
        // keeps its earlier value.
        updateNextMaintenance();
    }


    /**
     * Dispatches a received alarm list by its source. The last-maintenance list refreshes the
     * last-maintenance row. The detailed list replaces previousMaintenanceList and refreshes the
     * dates. A list matching CdcSourceFilters replaces alarmMembers and recomputes the
     * next-maintenance text. An intent without a list extra is ignored.
     */
    public void handleBroadcast(Context context, Intent intent) {
        tCdcAlmList aList = (tCdcAlmList) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (aList != null) {
            if (aList.getSrc().equals(BreakerDataRefs.prmScbrLastMaint)) {
                updateLastMaintenance(aList);
            } else if (aList.getSrc().equals(BreakerDataRefs.prmScbrLastMaintDetails)) {
                previousMaintenanceList = aList;
                updateMaintenanceDates(aList);
            } else if (aList.getSrc().equals(BreakerDataRefs.prmScbrNextMaintDetails)) {
                aList.getMembers();
            } else if (CdcSourceFilters.matchesCalhAlmList(aList)) {
                alarmMembers = aList.getMembers();
                updateNextMaintenance();
            }
        }
    }

    /**
     * Scans every member and recognises two short names: one sets the assembly date and the other
     * sets the commissioning date. Null members and other names are skipped. The text shown is the
     * na string unless the member's time is valid, in which case it is formatted from getMse.
     * Requires activity and both date views to be set.
     */
    public final void updateMaintenanceDates(tCdcAlmList alarms) {
        tCdcAlm[] members = alarms.getMembers();
        if (members != null) {
            for (tCdcAlm alm : members) {
                if (alm != null) {
                    String dateText = activity.getString(StringRes.na);
                    tCdcTime time = alm.getTime();
                    if (time.isValid()) {
                        dateText = ValueFormatter.formatDate(time.getMse());
                    }
                    if (alm.getShortName().equals("PrM_SCBR1_LastMaintLev0")) {
                        assemblyDateText = dateText;
                        assemblyDate.setText(assemblyDateText);
                        AnalyticsManager.getInstance().putMaintenanceLong("AssemblyDate", time.getMse());
                    } else if (alm.getShortName().equals("PrM_SCBR1_LastMaintLev1")) {
                        commissioningDateText = dateText;
                        commissioningDate.setText(dateText);
                        AnalyticsManager.getInstance().putMaintenanceLong("CommissioningDate", time.getMse());
                    }
                }
            }
        }
    }

    /**
     * Reads the next-maintenance details passed as fragment arguments; without arguments nothing
     * changes. The label comes from AppUtils. The text is either "overdue since" or "to be
     * performed in" with the given time, and it is saved in nextMaintenanceText for the mail.
     */
    public final void updateNextMaintenance() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            boolean overDueMain = arguments.getBoolean("over due maintenance", false);
            String maintenanceName = arguments.getString("maintenance name", "");
            String maintenanceTime = arguments.getString("maintenance time", "");
            long mseDiff = arguments.getLong("maintenance time diff", 0);
            String maintenanceType = nextMaintenanceType = AppUtils.getMaintenanceLabel(activity, maintenanceName);
            nextMaintenanceName.setText(maintenanceType);
            AnalyticsManager.getInstance().putMaintenanceString("NextMaintenanceType", nextMaintenanceType);
            // Overdue adds the non-critical overdue icon and leaves the text colour as it was.
            if (overDueMain) {
                overdueText.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.overdue_non_critical, 0, 0, 0);
                overdueText.setCompoundDrawablePadding(5);
                nextMaintenanceText = String.format(getString(StringRes.overdue_since), maintenanceTime);
            } else {
                // 2592000000 ms is a 30-day month
                final int months = (int) (mseDiff / 2592000000L) + 1;
                // For example, a diff of 45 days (3888000000 ms) gives 1 + 1 = 2 months, and any
                // diff under 30 days gives 1. AlarmHelper then decides from the months, the name
                // and the current alarms whether to show the orange warning.
                if (AlarmHelper.isMaintenanceDue(months, maintenanceName, alarmMembers)) {
                    overdueText.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.overdue_non_critical, 0, 0, 0);
                    overdueText.setCompoundDrawablePadding(5);
                    overdueText.setTextColor(getResources().getColor(ColorRes.orange));
                } else {
                    overdueText.setTextColor(getResources().getColor(ColorRes.body_text));
                }
                nextMaintenanceText = String.format(getString(StringRes.to_be_performed_in), maintenanceTime);
            }
            overdueText.setText(nextMaintenanceText);
        }
    }

    /**
     * Shows or hides the last-maintenance row and its label together.
     */
    public final void setLastMaintenanceVisibility(int visibility) {
        lastMaintenanceRow.setVisibility(visibility);
        lastMaintenanceText.setVisibility(visibility);
    }

    /**
     * Uses only the first member of the list. When its time is valid, it shows the formatted date
     * and type label, records both for analytics and returns. A null list, no members or an
     * invalid time all fall through and hide the row instead.
     */
    public final void updateLastMaintenance(tCdcAlmList aList) {
        if (aList != null) {
            tCdcAlm[] members = aList.getMembers();
            if (members != null && members.length > 0) {
                tCdcAlm alm = members[0];
                tCdcTime time = alm.getTime();
                String maintenanceName = alm.getShortName();
                if (time.isValid()) {
                    setLastMaintenanceVisibility(View.VISIBLE);
                    lastMaintenanceDateText = ValueFormatter.formatDate(time.getMse());
                    lastMaintenanceTypeName = MaintenanceUtils.getMaintenanceLabel(activity, maintenanceName);
                    lastMaintenanceDone.setText(lastMaintenanceTypeName);
                    lastMaintenanceDate.setText(lastMaintenanceDateText);
                    AnalyticsManager.getInstance().putMaintenanceString("LastMaintenanceType", lastMaintenanceTypeName);
                    AnalyticsManager.getInstance().putMaintenanceLong("LastMaintenanceDate", time.getMse());
                    tCdcCommon[] cdcs = alm.getDataSetAfterAlm();
                    {
                        // When present, the data set after the alarm holds the servicing company
                        // first and the operator second, each read as a tCdcVsd; if either is
                        // missing, its view keeps its earlier text.
                        if (cdcs != null && cdcs.length > 0) {
                            String servicePerformedBy = ((tCdcVsd) cdcs[0]).getValue();
                            lastMaintenanceServicedByCompany.setText(servicePerformedBy);
                            if (cdcs.length > 1) {
                                String serviceByOperator = ((tCdcVsd) cdcs[1]).getValue();
                                lastMaintenanceServicedByOperator.setText(serviceByOperator);
                            }
                        }
                    }
                    return;
                }
            }
        }
        setLastMaintenanceVisibility(View.GONE);
    }


    /**
     * Implemented by a host that triggers the reminder mail; initUi hands it
     * showMaintenanceReminder as a Task.
     */
    @FunctionalInterface
    public interface OnReadyListener {
        void whenReady(Task task);
    }

    /**
     * Work the host runs later, with no arguments and no result.
     */
    @FunctionalInterface
    public interface Task {
        void execute();
    }
}
