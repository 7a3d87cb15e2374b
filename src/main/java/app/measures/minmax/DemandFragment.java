/*
 * Shows demand readings for a connected device in one of two modes: mode 1 covers the three phase
 * currents, their average and the neutral, and mode 4 covers total active, reactive and apparent
 * power, each as a present value plus a stored maximum with its time. onResume builds the record
 * filters for the selected mode, passes them to powerDataSource, registers the meter views, seeds
 * the fields through CdcSourceFilters.createCommon and redraws. The Intent handlers then replace
 * only the matching field and redraw only that group. The mail menu item turns the same fields
 * into a semicolon-separated report, and a protected-session result sends the maximum-demand reset
 * for the current mode.
 */
package app.measures.minmax;

import app.alarms.list.PageAdapter;
import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.RecordListener;
import app.ble.records.LogEntry;

import analytics.AnalyticsTracker;
import app.res.StringRes;
import app.res.ViewIds;
import app.alarm2.TimeAndAlarmFormatter;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.PinInputPopup;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.utils.helper.ExpiringCache;
import com.welvibex.lanrotec.ui.views.MeteringMaxTextView_;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.ens.tCdcEnsDmdAlgModel;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.cdc.tCdcSpc;
import com.welvibex.ui.utils.AppUtils;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.MailHelper;
import com.welvibex.ui.utils.ProtectionReportBuilder;
import com.welvibex.ui.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class DemandFragment
        extends Fragment
        implements PageAdapter.TitleProvider, Toolbar.OnMenuItemClickListener {

    //  Members --------------------

    public static final String TAG = DemandFragment.class.getSimpleName();
    /**
     * Indexed by activePage in getTitle, so page 0 gives the min/max title and page 1 the demand
     * title; any other page index falls outside the array.
     */
    public static final int[] TITLE_IDS = new int[]{StringRes.min_max, StringRes.demand};

    public String title;
    public ProtectionReportBuilder reportBuilder;
    public Toolbar toolbar;

    /**
     * Selects which group of fields, filters and views is used: 1 for currents, 4 for powers; any
     * other value makes onResume request nothing and initLabels return early.
     */
    public int mode = 0;
    /**
     * Made visible by updateClcInvtText and updateTotalDemandText as soon as they have a value to
     * show, so it must be set before either runs.
     */
    public LinearLayout currentContainer;

    // Mode 1 ---------------
    public MeteringMaxTextView_ phaseAMeter;
    public MeteringMaxTextView_ phaseBMeter;
    public MeteringMaxTextView_ phaseCMeter;
    public MeteringMaxTextView_ avgPhaseMeter;
    public MeteringMaxTextView_ neutralMeter;
    /**
     * Each present value is paired with its Max-prefixed counterpart, which carries the peak
     * magnitude and the time used for the date and time columns.
     */
    public tCdcCmv phaseACurrent, maxPhaseACurrent;
    public tCdcCmv phaseBCurrent, maxPhaseBCurrent;
    public tCdcCmv phaseCCurrent, maxPhaseCCurrent;
    /**
     * Unlike the other currents this is a tCdcMv, so it arrives through onMeasureReceived, while
     * its maximum is a tCdcCmv and arrives through onCurrentReceived.
     */
    public tCdcMv avgPhaseCurrent;
    public tCdcCmv maxAvgPhaseCurrent;
    public tCdcCmv neutralCurrent, maxNeutralCurrent;
    /**
     * Its time (getMse) is what resetTimeText shows in mode 1.
     */
    public tCdcSpc currentResetCharac;
    public LinearLayout phaseContainer;

    // Mode 4 ---------------
    public MeteringMaxTextView_ activePowerMeter;
    public MeteringMaxTextView_ reactivePowerMeter;
    public MeteringMaxTextView_ apparentPowerMeter;
    /**
     * Magnitudes are held in base units; updatePowerViews divides them by 1000 before formatting,
     * so 45300 becomes 45.3 before ValueFormatter.toIntString.
     */
    public tCdcMv activePower, maxActivePower;
    public tCdcMv reactivePower, maxReactivePower;
    public tCdcMv apparentPower, maxApparentPower;
    /**
     * Its time is what resetTimeText shows in mode 4.
     */
    public tCdcSpc powerResetCharac;
    public LinearLayout powerContainer;

    // All  ---------------
    public SETextView intervalText, calcMethodText, totalDemandText, clcInvtText, resetTimeText;

    public Context context;
    /**
     * Shared between modes; onAlgModelReceived only accepts the algorithm that belongs to the
     * current mode.
     */
    public tCdcEnsDmdAlgModel algModel;
    /**
     * Shared between modes; onClcInvtReceived only stores the interval that belongs to the current
     * mode.
     */
    public tCdcAsg clcInvt;
    public RecordListener powerDataSource;
    public ConnectionProvider bleConnection;
    /**
     * PIN popup whose state gates onProtectedSessionResult: results that arrive while it is not
     * showing are ignored.
     */
    public PinInputPopup sessionController;

    /**
     * Handles the outcome of opening a protected session; on success it closes the popup and
     * writes the reset for the active mode, otherwise it keeps the popup open with an error.
     */
    public void onProtectedSessionResult(Context context, Intent intent)
    {
        // A missing extra yields -1, which takes the error branch like any other non-zero status.
        int status = intent.getIntExtra("schneider.android.nova.ble.PROTECTED_SESSION_RESULT", -1);

        if (sessionController != null && sessionController.isPopupShowing()) {
            // Status 0: the protected session is open, so the max demand reset can be sent
            if (status == 0) {
                sessionController.setLoading(false);
                sessionController.dismissPopup();
                LogEntry entry = null;
                // For a mode other than 1 or 4 the popup is still dismissed, but entry stays null
                // and nothing is written.
                switch (mode) {
                    case 1:
                        entry = new LogEntry("Max", "MMXU", 1, "DmdA.Reset");
                        break;
                    case 4:
                        entry = new LogEntry("Max", "MMXU", 1, "PwrDmd.Reset");
                        break;
                }
                if (entry != null) {
                    // Without a connection or communication layer the reset is dropped silently
                    // after the popup has already closed.
                    if ((bleConnection != null) && (bleConnection.getCommunicationLayer() != null)) {
                        bleConnection.getCommunicationLayer().configure(entry.id, entry.title, entry.level, entry.message,true);
                    }
                }
             } else {
                sessionController.setLoading(false);
                sessionController.setErrorMessage(getString(StringRes.popup_connection_error));
            }
        }
    }

    /**
     * Accepts a reset characteristic only when its source matches the current mode; the redraw
     * updates the shared resetTimeText together with the meters of that mode.
     */
    public void onResetCharacteristic(Context context, Intent intent)
    {
        tCdcSpc spc = (tCdcSpc) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (CdcSourceFilters.isCurrentDemandReset(spc) && mode == 1) {
            this.currentResetCharac = spc;
            updateCurrentViews();
        } else if (CdcSourceFilters.isPowerDemandReset(spc) && mode == 4) {
            this.powerResetCharac = spc;
            updatePowerViews();
        }
    }

    @Override
    public String getTitle(Context context, int activePage) {
        // activePage is used directly as an index into TITLE_IDS.
        return context.getResources().getString(DemandFragment.TITLE_IDS[activePage]);
    }

    /**
     * Sets static labels and the analytics screen name; it dereferences the mode's meter views, so
     * it must run after they exist.
     */
    public final void initLabels() {
        calcMethodText.setText(getString(StringRes.demand_cal_method));
        intervalText.setText(getString(StringRes.demand_interval));
        switch (mode)
        {
            case 1:
                phaseAMeter.setTitle(getString(StringRes.phase_1));
                phaseAMeter.setDemand(true);
                phaseBMeter.setTitle(getString(StringRes.phase_2));
                phaseBMeter.setDemand(true);
                phaseCMeter.setTitle(getString(StringRes.phase_3));
                phaseCMeter.setDemand(true);
                avgPhaseMeter.setTitle(getString(StringRes.phase_avg));
                avgPhaseMeter.setDemand(true);
                neutralMeter.setTitle(getString(StringRes.phase_neutral));
                neutralMeter.setDemand(true);
                AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "RMSCurrentsDemand");
                break;
            case 4:
                activePowerMeter.setTitle(getString(StringRes.active));
                activePowerMeter.setDemand(true);
                reactivePowerMeter.setTitle(getString(StringRes.reactive));
                reactivePowerMeter.setDemand(true);
                apparentPowerMeter.setTitle(getString(StringRes.apparent));
                apparentPowerMeter.setDemand(true);
                AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "TotalPowerDemand");
                break;
            // Returning here also skips the Channel user property, so that property is only set
            // for modes 1 and 4.
            default:
                return;
        }
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

    /**
     * Releases the cached values and the fields of the active mode only, since onResume only fills
     * the fields of the mode in use.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The same cache is cleared again in onResume before the meters register.
        ExpiringCache.getInstance().clear();

        if( mode==1) {
            phaseACurrent = null;
            phaseBCurrent = null;
            phaseCCurrent = null;
            neutralCurrent = null;
            maxPhaseACurrent = null;
            maxPhaseBCurrent = null;
            maxPhaseCCurrent = null;
            maxAvgPhaseCurrent = null;
            maxNeutralCurrent = null;
            avgPhaseCurrent = null;
            currentResetCharac = null;
        } else if( mode==4) {
            activePower = null;
            reactivePower = null;
            apparentPower = null;
            maxActivePower = null;
            maxReactivePower = null;
            maxApparentPower = null;
            powerResetCharac = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Reload the page when it becomes visible again
        if (visible && isResumed()) {
            onResume();
        }
    }

    //  Methods --------------------

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Only the send-mail item is handled; any other item returns false so the toolbar can
        // handle it.
        if (item.getItemId() == ViewIds.send_mail)
        {
            String deviceTitle;
            final FragmentActivity activity = getActivity();

            // title becomes both the mail subject prefix and the title passed to
            // MailHelper.shareMail.
            deviceTitle = title;
            String subject = deviceTitle + " " + getString(StringRes.demand);

            StringBuilder ids1 = new StringBuilder();
            // A fresh builder is created on each tap, so nothing from an earlier report carries
            // over.
            reportBuilder = new ProtectionReportBuilder(getActivity(), false);
            // context is reassigned here because the hand-written average row below reads
            // resources through it.
            context = getActivity();

            reportBuilder.appendBoldTitle(ids1, subject);

            // Header row of five semicolon-separated columns: name, present value, peak, date and
            // time; each data row below follows the same order and ends with the same break
            // marker.
            String labels = getString(StringRes.setting_name) + ";"
                    + getString(StringRes.current_value) + ";"
                    + getString(StringRes.peak_value) + ";"
                    + getString(StringRes.date) + ";"
                    + getString(StringRes.time) + "<br //>";

            // Stays empty for a mode other than 1 or 4, so the mail then holds only the title and
            // header row.
            String values = "";
            if( mode==1) {
                StringBuilder sbb = new StringBuilder();
                reportBuilder.appendCmvLine(sbb,  phaseACurrent, null, maxPhaseACurrent,StringRes.phase_1, StringRes.ampere,false);
                reportBuilder.appendCmvLine(sbb,  phaseBCurrent, null, maxPhaseBCurrent,StringRes.phase_2, StringRes.ampere,false);
                reportBuilder.appendCmvLine(sbb,  phaseCCurrent, null, maxPhaseCCurrent,StringRes.phase_3, StringRes.ampere,false);
                // The average row is written inline with the same five-column layout the other
                // rows use, and it is left out entirely while avgPhaseCurrent is null.
                if (avgPhaseCurrent != null) {
                    String phaseAvg = ValueFormatter.toIntString(avgPhaseCurrent.getMag());
                    sbb.append(context.getResources().getString(StringRes.phase_avg)).append(";");
                    sbb.append(phaseAvg).append(" ").append(context.getResources().getString(StringRes.ampere)).append(";");
                    if (maxAvgPhaseCurrent != null) {
                        // The peak column uses the magnitude of the maximum's CVal.
                        String a = ValueFormatter.toIntString(maxAvgPhaseCurrent.getCVal().getMag());
                        sbb.append(a).append(" ").append(context.getResources().getString(StringRes.ampere)).append(";");
                        // true yields the date column and false the time column, matching how the
                        // meters use setMaxDate and setMaxTime.
                        sbb.append(TimeAndAlarmFormatter.formatCdcTime(context, maxAvgPhaseCurrent.getTime(), true)).append(";");
                        sbb.append(TimeAndAlarmFormatter.formatCdcTime(context, maxAvgPhaseCurrent.getTime(), false));
                    } else {
                        // With no maximum known, this pads the peak, date and time columns empty,
                        // giving name;value;;; so the row still has five fields.
                        sbb.append(";;");
                    }
                    sbb.append("<br //>");
                }
                reportBuilder.appendCmvLine(sbb,  neutralCurrent, null, maxNeutralCurrent,StringRes.phase_neutral, StringRes.ampere,false);
                values = sbb.toString();
            }
            else if( mode==4) {
               StringBuilder sbb = new StringBuilder();
               // Power rows pass kW, kVAr and kVA units; the boolean flags passed to appendMvLine
               // are the same for all three rows.
               reportBuilder.appendMvLine(sbb,  activePower, null, maxActivePower,StringRes.active, StringRes.kW,false,true,false,false);
               reportBuilder.appendMvLine(sbb,  reactivePower, null, maxReactivePower,StringRes.reactive, StringRes.kVAr,false,true,false,false);
               reportBuilder.appendMvLine(sbb,  apparentPower, null, maxApparentPower,StringRes.apparent, StringRes.kVA,false,true,false,false);
               values = sbb.toString();
            }

            ids1.append(labels);
            ids1.append(values);
            // The closing break ends the table after the last data row.
            ids1.append("<br //>");

            // activity was captured when the tap started and is also what the report builder was
            // created with.
            MailHelper.shareMail(activity, deviceTitle, ids1.toString(), null,false, false, DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL));
            return true;
        }
        return false;
    }

    /**
     * Stores an incoming calculation interval when it has a source and belongs to the current
     * mode; both accepted branches store it and refresh the same text.
     */
    public void onClcInvtReceived(Context context, Intent intent)
    {
        tCdcAsg asg = (tCdcAsg) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if ( (asg != null) && (asg.getSrc() != null)) {
            if (CdcSourceFilters.isCurrentDemandInterval(asg) && mode == 1) {
                clcInvt = asg;
                updateClcInvtText();
            } else if (CdcSourceFilters.isPowerDemandInterval(asg) && mode == 4) {
                clcInvt = asg;
                updateClcInvtText();
            }
        }
    }

    /**
     * Does nothing until both the view and a value exist; once they do, it also reveals
     * currentContainer.
     */
    public final void updateClcInvtText()
    {
        if ((clcInvtText != null) && clcInvt != null) {
            currentContainer.setVisibility(View.VISIBLE);
            clcInvtText.setText(CdcValueFormatter.formatCurrentSetMag(clcInvt, getContext(), true));
        }
    }

    /**
     * Does nothing until both the view and an algorithm model exist; the algorithm's string value
     * is formatted together with mode.
     */
    public final void updateTotalDemandText()
    {
        if ( (totalDemandText != null) && (algModel != null)) {
            currentContainer.setVisibility(View.VISIBLE);
            totalDemandText.setText(AppUtils.formatWindowType(getActivity(), algModel.stValToString(), mode));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // When getUserVisibleHint() does not hold, nothing is read or registered and the menu listener is not
        // installed.
        if (!getUserVisibleHint()) {
            return;
        }
        // References to read for the selected mode (1 = currents, 4 = powers)
        List<CdcFilter> oidsetMap = new ArrayList<>();

        // Mode 1 requests thirteen references: present and Max values for phases A, B, C, neutral
        // and average, plus the algorithm, interval and reset.
        if( mode==1) {
            oidsetMap.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null, "", "MMXU", 1, "DmdA.PhsA"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null, "Max", "MMXU", 1, "DmdA.PhsA"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null, "", "MMXU", 1, "DmdA.PhsB"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null, "Max", "MMXU", 1, "DmdA.PhsB"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null, "", "MMXU", 1, "DmdA.PhsC"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null, "Max", "MMXU", 1, "DmdA.PhsC"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null, "", "MMXU", 1, "DmdA.Neut"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null, "Max", "MMXU", 1, "DmdA.Neut"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null, "", "MMXU", 1, "DmdA.AvAPhs"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter(null, "Max", "MMXU", 1, "DmdA.AvAPhs"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "Dmd", "MMXU", 1, "AClcAlg"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "Dmd", "MMXU", 1, "AClcInvt"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcSpc, new RefFilter(null, "Max", "MMXU", 1, "DmdA.Reset"), null));
        }
        else if( mode==4) {
            // Mode 4 requests nine references: present and Max values for the three power totals,
            // plus the algorithm, interval and reset.
            oidsetMap.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null, "", "MMXU", 1, "PDmdTotW"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null, "Max", "MMXU", 1, "PDmdTotW"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null, "", "MMXU", 1, "QDmdTotVar"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null, "Max", "MMXU", 1, "QDmdTotVar"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null, "", "MMXU", 1, "SDmdTotVA"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null, "Max", "MMXU", 1, "SDmdTotVA"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcEns, new RefFilter(null, "Dmd", "MMXU", 1, "PwrClcAlg"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcAsg, new RefFilter(null, "Dmd", "MMXU", 1, "PwrClcInvt"), null));
            oidsetMap.add(new CdcFilter(ePdmType.tCdcSpc, new RefFilter(null, "Max", "MMXU", 1, "PwrDmd.Reset"), null));
        }

        // The list is passed even when empty, which is what happens for a mode other than 1 or 4.
        powerDataSource.onRecordsUpdated( oidsetMap);

        // A NullPointerException from a missing meter view stops the remaining registrations but
        // lets the rest of onResume run.
        try {
            ExpiringCache.getInstance().clear();
            if( mode==1) {
                phaseAMeter.register();
                phaseBMeter.register();
                phaseCMeter.register();
                avgPhaseMeter.register();
                neutralMeter.register();
            }
            else if( mode==4) {
                activePowerMeter.register();
                reactivePowerMeter.register();
                apparentPowerMeter.register();
            }
        } catch (NullPointerException ign) {
        }

        if(mode==1) {
            phaseContainer.setVisibility(View.VISIBLE);
            // Seeds each field from createCommon using the same reference parts as the filters
            // above, so the views are drawn before any handler delivers a value; each cast matches
            // the type requested for that reference.
            phaseACurrent = (tCdcCmv) CdcSourceFilters.createCommon(null, "", "MMXU", 1, "DmdA.PhsA");
            maxPhaseACurrent = (tCdcCmv) CdcSourceFilters.createCommon(null, "Max", "MMXU", 1, "DmdA.PhsA");
            phaseBCurrent = (tCdcCmv) CdcSourceFilters.createCommon(null, "", "MMXU", 1, "DmdA.PhsB");
            maxPhaseBCurrent = (tCdcCmv) CdcSourceFilters.createCommon(null, "Max", "MMXU", 1, "DmdA.PhsB");
            phaseCCurrent = (tCdcCmv) CdcSourceFilters.createCommon(null, "", "MMXU", 1, "DmdA.PhsC");
            maxPhaseCCurrent = (tCdcCmv) CdcSourceFilters.createCommon(null, "Max", "MMXU", 1, "DmdA.PhsC");
            avgPhaseCurrent = (tCdcMv) CdcSourceFilters.createCommon(null, "", "MMXU", 1, "DmdA.AvAPhs");
            maxAvgPhaseCurrent = (tCdcCmv) CdcSourceFilters.createCommon(null, "Max", "MMXU", 1, "DmdA.AvAPhs");
            neutralCurrent = (tCdcCmv) CdcSourceFilters.createCommon(null, "", "MMXU", 1, "DmdA.Neut");
            maxNeutralCurrent = (tCdcCmv) CdcSourceFilters.createCommon(null, "Max", "MMXU", 1, "DmdA.Neut");
            currentResetCharac = (tCdcSpc) CdcSourceFilters.createCommon(null, "Max", "MMXU", 1, "DmdA.Reset");
            // Draws the current meters once with the seeded values; later updates come from
            // onCurrentReceived and onMeasureReceived.
            updateCurrentViews();

            // algModel and clcInvt are reseeded for the active mode, replacing whatever the shared
            // fields held before.
            algModel =  (tCdcEnsDmdAlgModel) CdcSourceFilters.createCommon(null, "Dmd", "MMXU", 1, "AClcAlg");
            updateTotalDemandText();
            clcInvt = (tCdcAsg) CdcSourceFilters.createCommon(null, "Dmd", "MMXU", 1, "AClcInvt");
            updateClcInvtText();
        }
        else if (mode==4) {
            powerContainer.setVisibility(View.VISIBLE);
            activePower = (tCdcMv) CdcSourceFilters.createCommon(null, "", "MMXU", 1, "PDmdTotW");
            maxActivePower = (tCdcMv) CdcSourceFilters.createCommon(null, "Max", "MMXU", 1, "PDmdTotW");
            reactivePower = (tCdcMv) CdcSourceFilters.createCommon(null, "", "MMXU", 1, "QDmdTotVar");
            maxReactivePower = (tCdcMv) CdcSourceFilters.createCommon(null, "Max", "MMXU", 1, "QDmdTotVar");
            apparentPower = (tCdcMv) CdcSourceFilters.createCommon(null, "", "MMXU", 1, "SDmdTotVA");
            maxApparentPower = (tCdcMv) CdcSourceFilters.createCommon(null, "Max", "MMXU", 1, "SDmdTotVA");
            powerResetCharac = (tCdcSpc) CdcSourceFilters.createCommon(null, "Max", "MMXU", 1, "PwrDmd.Reset");
            // Draws the power meters once with the seeded values; later updates come from
            // onMeasureReceived.
            updatePowerViews();

            // Reseeds the shared algorithm and interval fields with the power references.
            algModel =  (tCdcEnsDmdAlgModel) CdcSourceFilters.createCommon(null, "Dmd", "MMXU", 1, "PwrClcAlg");
            updateTotalDemandText();
            clcInvt = (tCdcAsg) CdcSourceFilters.createCommon(null, "Dmd", "MMXU", 1, "PwrClcInvt");
            updateClcInvtText();
        }

        // The send-mail item only gets its listener once a refresh has passed getUserVisibleHint().
        toolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Routes an incoming tCdcCmv to the first field whose filter matches, checking the average
     * maximum first; an unmatched value leaves update false and skips the redraw.
     */
    public void onCurrentReceived(Context context, Intent intent)
    {
        boolean update = true;
        tCdcCmv current = (tCdcCmv) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        // Values without a source are ignored entirely.
        if (current.getSrc() != null)
        {
            if (CdcSourceFilters.isMaxAvgPhaseCurrentDemand(current)) {
                this.maxAvgPhaseCurrent = current;
            } else if (CdcSourceFilters.matchesMmxuDmdAPhsA(current)) {
                this.phaseACurrent = current;
            } else if (CdcSourceFilters.isMaxPhaseACurrentDemand(current)) {
                this.maxPhaseACurrent = current;
            } else if (CdcSourceFilters.isPhaseBCurrentDemand(current)) {
                this.phaseBCurrent = current;
            } else if (CdcSourceFilters.isMaxPhaseBCurrentDemand(current)) {
                this.maxPhaseBCurrent = current;
            } else if (CdcSourceFilters.isPhaseCCurrentDemand(current)) {
                this.phaseCCurrent = current;
            } else if (CdcSourceFilters.isMaxPhaseCCurrentDemand(current)) {
                this.maxPhaseCCurrent = current;
            } else if (CdcSourceFilters.isNeutralCurrentDemand(current)) {
                this.neutralCurrent = current;
            } else if (CdcSourceFilters.isMaxNeutralCurrentDemand(current)) {
                this.maxNeutralCurrent = current;
            } else {
                update = false;
            }
            if (update)
            {
                updateCurrentViews();
            }
        }
    }

    /**
     * For each measurand that has a value, binds the present value only when it is not NaN, shows
     * the maximum only when it exists and is not NaN, and always calls update(); the meter views
     * are used without null checks, so they must be set first.
     */
    public final void updateCurrentViews() {
        if (this.phaseACurrent != null)
        {
            float mA = this.phaseACurrent.getMag();
            if (!Float.isNaN(mA))
            {
                // The present value carries an ampere suffix, while the maximum below is set as a
                // bare number.
                phaseAMeter.bind(ValueFormatter.toIntString(mA) + " " + getString(StringRes.ampere), this.phaseACurrent);
            }

            if ((this.maxPhaseACurrent != null) && !Float.isNaN(maxPhaseACurrent.getMag()))
            {
                phaseAMeter.setMaxValue(ValueFormatter.toIntString(maxPhaseACurrent.getMag()));
                // The same maximum time is formatted twice: true for the date shown and false for
                // the time shown.
                phaseAMeter.setMaxDate(TimeAndAlarmFormatter.formatCdcTime(getActivity(),maxPhaseACurrent.getTime(),true));
                phaseAMeter.setMaxTime(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxPhaseACurrent.getTime(),false));
            }
            phaseAMeter.update();
        }
        if (this.phaseBCurrent != null)
        {
            float mA = this.phaseBCurrent.getMag();
            if (!Float.isNaN(mA))
            {
                phaseBMeter.bind(ValueFormatter.toIntString(mA) + " " + getString(StringRes.ampere), this.phaseBCurrent);
            }

            if ((this.maxPhaseBCurrent != null) && !Float.isNaN(maxPhaseBCurrent.getMag()))
            {
                phaseBMeter.setMaxValue(ValueFormatter.toIntString(maxPhaseBCurrent.getMag()));
                phaseBMeter.setMaxDate(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxPhaseBCurrent.getTime(),true));
                phaseBMeter.setMaxTime(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxPhaseBCurrent.getTime(),false));
            }
            phaseBMeter.update();
        }
        if (this.phaseCCurrent != null)
        {
            float mA = this.phaseCCurrent.getMag();
            if (!Float.isNaN(mA))
            {
                phaseCMeter.bind(ValueFormatter.toIntString(mA) + " " + getString(StringRes.ampere), this.phaseCCurrent);
            }

            if ((this.maxPhaseCCurrent != null) && !Float.isNaN(maxPhaseCCurrent.getMag()))
            {
                phaseCMeter.setMaxValue(ValueFormatter.toIntString(maxPhaseCCurrent.getMag()));
                phaseCMeter.setMaxDate(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxPhaseCCurrent.getTime(),true));
                phaseCMeter.setMaxTime(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxPhaseCCurrent.getTime(),false));
            }
            phaseCMeter.update();
        }
        // The average phase value is a tCdcMv, but it is drawn the same way as the tCdcCmv phases.
        if (this.avgPhaseCurrent != null)
        {
            if (!Float.isNaN(this.avgPhaseCurrent.getMag()))
            {
                avgPhaseMeter.bind(ValueFormatter.toIntString(this.avgPhaseCurrent.getMag()) + " " + getString(StringRes.ampere), this.avgPhaseCurrent);
            }
            if ((maxAvgPhaseCurrent != null) && !Float.isNaN(maxAvgPhaseCurrent.getMag()))
            {
                avgPhaseMeter.setMaxValue(ValueFormatter.toIntString(maxAvgPhaseCurrent.getMag()));
                avgPhaseMeter.setMaxDate(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxAvgPhaseCurrent.getTime(),true));
                avgPhaseMeter.setMaxTime(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxAvgPhaseCurrent.getTime(),false));
            }
            avgPhaseMeter.update();
        }
        if (this.neutralCurrent != null)
        {
            if (!Float.isNaN(this.neutralCurrent.getMag()))
            {
                neutralMeter.bind(ValueFormatter.toIntString(this.neutralCurrent.getMag()) + " " + getString(StringRes.ampere), this.neutralCurrent);
            }
            if ((maxNeutralCurrent != null) && !Float.isNaN(maxNeutralCurrent.getMag()))
            {
                neutralMeter.setMaxValue(ValueFormatter.toIntString(maxNeutralCurrent.getMag()));
                neutralMeter.setMaxDate(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxNeutralCurrent.getTime(),true));
                neutralMeter.setMaxTime(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxNeutralCurrent.getTime(),false));
            }
            neutralMeter.update();
        }

        // Shows when the maximum was last reset, taken from the reset characteristic's time in
        // getMse form.
        if (currentResetCharac != null)
        {
            resetTimeText.setText(ValueFormatter.formatDateTime(getActivity(), currentResetCharac.getTime().getMse()));
        }
    }

    /**
     * Routes an incoming tCdcMv either to the average phase current, which redraws the current
     * meters, or to one of the six power fields, which redraws the power meters; unmatched values
     * are ignored.
     */
    public void onMeasureReceived(Context context, Intent intent)
    {
        tCdcMv powerCharac = (tCdcMv) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (powerCharac.getSrc() != null) {
            if (CdcSourceFilters.isAvgPhaseCurrentDemand(powerCharac)) {
                this.avgPhaseCurrent = powerCharac;
                updateCurrentViews();
            } else if (CdcSourceFilters.matchesMmxuPDmdTotW(powerCharac)) {
                this.activePower = powerCharac;
                updatePowerViews();
            } else if (CdcSourceFilters.isMaxActivePowerDemand(powerCharac)) {
                this.maxActivePower = powerCharac;
                updatePowerViews();
            } else if (CdcSourceFilters.isReactivePowerDemand(powerCharac)) {
                this.reactivePower = powerCharac;
                updatePowerViews();
            } else if (CdcSourceFilters.isMaxReactivePowerDemand(powerCharac)) {
                this.maxReactivePower = powerCharac;
                updatePowerViews();
            } else if (CdcSourceFilters.isApparentPowerDemand(powerCharac)) {
                this.apparentPower = powerCharac;
                updatePowerViews();
            } else if (CdcSourceFilters.isMaxApparentPowerDemand(powerCharac)) {
                this.maxApparentPower = powerCharac;
                updatePowerViews();
            }
        }
    }

    /**
     * Same drawing rules as updateCurrentViews, but each power meter is checked for null first, so
     * missing power views are skipped rather than dereferenced.
     */
    public final void updatePowerViews() {
        if (activePowerMeter != null) {
            if (this.activePower != null) {
                if (!Float.isNaN(this.activePower.getMag()))
                {
                    // Magnitudes are divided by 1000 to match the kW, kVAr and kVA units; for
                    // example 2500 is shown as 2.5 before toIntString formats it.
                    activePowerMeter.bind(ValueFormatter.toIntString(this.activePower.getMag() / 1000F) + " " + getString(StringRes.kW), this.activePower);
                }
                if ((maxActivePower != null) && !Float.isNaN(maxActivePower.getMag()))
                {
                    // The maximum is scaled by the same factor of 1000 as the present value so
                    // both columns share one unit.
                    activePowerMeter.setMaxValue(ValueFormatter.toIntString(maxActivePower.getMag() / 1000F));
                    activePowerMeter.setMaxDate(TimeAndAlarmFormatter.formatCdcTime(getActivity(),maxActivePower.getTime(),true));
                    activePowerMeter.setMaxTime(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxActivePower.getTime(),false));
                }
                activePowerMeter.update();
            }
        }
        if (reactivePowerMeter != null) {
            if (this.reactivePower != null) {
                if (!Float.isNaN(this.reactivePower.getMag()))
                {
                    reactivePowerMeter.bind(ValueFormatter.toIntString(this.reactivePower.getMag() / 1000F) + " " + getString(StringRes.kVAr), this.reactivePower);
                }
                if ((maxReactivePower != null) && !Float.isNaN(maxReactivePower.getMag()))
                {
                    reactivePowerMeter.setMaxValue(ValueFormatter.toIntString(maxReactivePower.getMag() / 1000F));
                    reactivePowerMeter.setMaxDate(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxReactivePower.getTime(),true));
                    reactivePowerMeter.setMaxTime(TimeAndAlarmFormatter.formatCdcTime(getActivity(),maxReactivePower.getTime(),false));
                }
                reactivePowerMeter.update();
            }
        }
        if (apparentPowerMeter != null) {
            if (this.apparentPower != null) {
                if (!Float.isNaN(this.apparentPower.getMag()))
                {
                    apparentPowerMeter.bind(ValueFormatter.toIntString(this.apparentPower.getMag() / 1000F) + " " + getString(StringRes.kVA), this.apparentPower);
                }
                if ((maxApparentPower != null) && !Float.isNaN(maxApparentPower.getMag()))
                {
                    apparentPowerMeter.setMaxValue(ValueFormatter.toIntString(maxApparentPower.getMag() / 1000F));
                    apparentPowerMeter.setMaxDate(TimeAndAlarmFormatter.formatCdcTime(getActivity(),maxApparentPower.getTime(),true));
                    apparentPowerMeter.setMaxTime(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxApparentPower.getTime(),false));
                }
                apparentPowerMeter.update();
            }
        }
        // Writes to the same resetTimeText used in mode 1, with the time taken from the power
        // reset characteristic.
        if (powerResetCharac != null)
        {
            resetTimeText.setText(ValueFormatter.formatDateTime(getActivity(), powerResetCharac.getTime().getMse()));
        }
    }

    /**
     * Accepts an algorithm setting only when the intent, the content and its source are present
     * and the content belongs to the current mode; the accepted value replaces algModel and
     * refreshes the total demand text.
     */
    public void onAlgModelReceived(Context context, Intent intent)
    {
        if (intent == null)
        {
            return;
        }

        tCdcEns content = (tCdcEns) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if ( (content != null) && (content.getSrc() != null) &&
                ((CdcSourceFilters.isCurrentDemandAlgorithm(content) && mode == 1) ||
                (CdcSourceFilters.isPowerDemandAlgorithm(content) && mode == 4))) {

            // The cast assumes that any tCdcEns accepted by these filters is a tCdcEnsDmdAlgModel.
            algModel = (tCdcEnsDmdAlgModel) content;
            updateTotalDemandText();
        }
    }
}
