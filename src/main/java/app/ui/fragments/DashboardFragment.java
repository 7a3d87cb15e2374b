/*
 * Shows a live dashboard of three phase currents, a protection setting, device health and recent
 * alarms, built from records held in CommonCache. onResume pulls every record from the cache and
 * redraws; the onXxxReceived handlers take later records from intent extras and update one part at
 * a time. Phase currents and the setting feed refreshCurrentPercents, which draws the bar chart
 * and phase texts through updateCurrentChart only once all three phases have a value. The alarm
 * list and the two alarm counters feed refreshAlarms and then updateAlarmViews, which sort the
 * alarms by severity and fill two summary rows. View fields must be bound before any refresh runs,
 * and onDestroyView clears the alarm lists and the context.
 */
package app.ui.fragments;

import app.activities.BluetoothActivity;
import app.alarm2.AlarmTextResolver;
import app.alarm2.TimeAndAlarmFormatter;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.StringRes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import analytics.AnalyticsManager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.helper.ExpiringCache;
import com.welvibex.lanrotec.ui.utils.helper.PercentageTextHelper;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SEFlatButton;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.ens.tCdcEnsHealth;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.ValueFormatter;

import app.ui.helpers.UiHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * All fields are public and mutable, so the intent handlers, onResume and the render methods share
 * state directly with no synchronization; every update is expected to happen on the main thread.
 */
public class DashboardFragment extends Fragment {
    public Context context;

    /**
     * Set only by setUserVisibleHint; while false, onResume returns before subscribing views or
     * reading the cache.
     */
    public boolean visibleToUser = false;

    /**
     * The latest record for each phase, replaced only by records that pass the matching
     * CdcSourceFilters check in onCurrentReceived.
     */
    public tCdcCmv phaseACurrent;
    public tCdcCmv phaseBCurrent;
    public tCdcCmv phaseCCurrent;
    /**
     * Whichever phase record has the largest magnitude, derived by recomputeMaxCurrent; it is
     * non-null only when at least one phase has a value.
     */
    public tCdcCmv maxPhaseCurrent;
    public tCdcEnsHealth healthStatus;
    public PerishableTextView phaseAView;
    public PerishableTextView phaseBView;
    public PerishableTextView phaseCView;
    public PerishableTextView settingValueView;
    public SETextView percentAView;
    public SETextView percentBView;
    public SETextView percentCView;

    public ImageView healthIcon;
    public SETextView healthStatusText;
    public SETextView alarmTimeText1;
    public SETextView alarmNameText1;
    public SETextView alarmTimeText2;
    public SETextView alarmNameText2;
    public SETextView alarmCountText;
    public SEFlatButton seeAllLogsButton;
    public ImageView alarmIcon;
    public SETextView emptyStateText;
    public ImageView alarmArrowIcon;

    /**
     * Rebuilt by refreshAlarms from alarmList: all members, then the severity 4 subset and the
     * severity 2 subset; updateAlarmViews reads all three.
     */
    public List<tCdcAlm> allAlarms;
    public List<tCdcAlm> alertAlarms;
    public List<tCdcAlm> warningAlarms;
    public tCdcAlmList alarmList;

    public tCdcAsg settingValue;

    /**
     * Alarm counters used only when the alarm list is empty, to decide between the empty-state
     * text and the grey "no alarms" look.
     */
    public tCdcIns mediumAlarmCounter;
    public tCdcIns highAlarmCounter;
    public BarChart barChart;

    public DashboardFragment() {
        Color.argb(255, 79, 166, 0);
        Color.argb(255, 245, 86, 35);
        Color.argb(255, 208, 2, 27);
        Color.argb(255, 160, 160, 160);
    }

    /**
     * Asks the hosting BluetoothActivity to show its logs screen with a "navigate from" value of
     * 0; under any other host activity nothing happens.
     */
    public void openAlarmsPage() {
        Bundle extraInfo = UiHelpers.createIntBundle("navigate from",0);
        if (getActivity() instanceof BluetoothActivity) {
            ((BluetoothActivity) getActivity()).showWfcOrLogs(false, extraInfo);
        }
    }

    @Override
    public View getView() {
        return super.getView();

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        context = null;
        alarmList = null;
        allAlarms = null;
        alertAlarms = null;
        warningAlarms = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Stores the flag before calling onResume, because onResume checks it and would return early
     * otherwise.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;

        // If the fragment is already resumed, the lifecycle will not call onResume again, so it is
        // called by hand to load data when the page becomes visible.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * Looks up a cached record by connection, source, logical node class, instance and data object
     * name; callers cast the result to the subtype they expect.
     */
    public final tCdcCommon requestCommonData(String connectionIndex, String source, String lnClass, int lnInst, String doName) {
        return CommonCache.getInstance().getByFields(connectionIndex, source, lnClass, lnInst, doName);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A resumed but hidden page does no work; setUserVisibleHint(true) runs this method again
        // later.
        if (!visibleToUser) {
            return;
        }

        // A NullPointerException here, for example from a view field that is still null, is
        // swallowed so that the cache reads below still run.
        try {
            ExpiringCache.getInstance().clear();
            phaseAView.subscribe();
            settingValueView.subscribe();
            phaseBView.subscribe();
            phaseCView.subscribe();
        } catch (NullPointerException ignored) {

        }

        //force to refresh alm list when coming back to this fragment
        alarmList = (tCdcAlmList) requestCommonData(null, "", "CALH", 1, "AlmList");
        // The counters are read before refreshAlarms because its fallback branch decides on them
        // when the alarm list is empty.
        mediumAlarmCounter = (tCdcIns) requestCommonData(null, "", "CALH", 1, "AlmMedCnt");
        highAlarmCounter = (tCdcIns) requestCommonData(null, "", "CALH", 1, "AlmHighCnt");
        refreshAlarms();
        phaseACurrent = (tCdcCmv) requestCommonData(null, "", "MMXU", 1, "A.PhsA");
        phaseBCurrent = (tCdcCmv) requestCommonData(null, "", "MMXU", 1, "A.PhsB");
        phaseCCurrent = (tCdcCmv) requestCommonData(null, "", "MMXU", 1, "A.PhsC");
        // Max current is computed before the setting is read; refreshCurrentPercents runs again
        // two lines down once the setting is loaded.
        recomputeMaxCurrent();
        settingValue = (tCdcAsg) requestCommonData(null, "Lt", "PTOC", 1, "StrVal");
        refreshCurrentPercents();
        // Setting text and chart both need unit code 5; with any other unit they stay as they are.
        updateSettingText();
        healthStatus = (tCdcEnsHealth) requestCommonData(null, "", "LPHD", 1, "Health");
        updateHealthStatus();
    }

    /**
     * Takes the alarm list from the shared characteristic extra and stores it even if the filter
     * fails; the view is redrawn only for a matching list.
     */
    public void onAlarmListReceived(Context c, Intent i) {
        alarmList = (tCdcAlmList) i.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (CdcSourceFilters.matchesCalhAlmListOrHist(alarmList)) {
            refreshAlarms();
        }
    }

    /**
     * Replaces the medium or high counter when the record's source matches; it does not redraw, so
     * the new counts take effect on the next refreshAlarms.
     */
    public void onCounterReceived(Context c, Intent i) {
        tCdcIns counter = (tCdcIns) i.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        // Records without a source are dropped; the extra itself is assumed non-null.
        if (counter.getSrc() != null) {
            if (CdcSourceFilters.matchesCalhAlmMedCnt(counter)) {
                mediumAlarmCounter = counter;
            }
            if (CdcSourceFilters.matchesCalhAlmHighCnt(counter)) {
                highAlarmCounter = counter;
            }
        }
    }

    /**
     * Stores the record in the phase slot whose filter it matches, checked in A, B, C order, then
     * recomputes the maximum and the chart.
     */
    public void onCurrentReceived(Context c, Intent i) {
        tCdcCmv cmv = (tCdcCmv) i.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (cmv.getSrc() != null) {
            if (CdcSourceFilters.matchesMmxuAPhsACmv(cmv)) {
                this.phaseACurrent = cmv;
                recomputeMaxCurrent();
            } else if (CdcSourceFilters.matchesMmxuAPhsBCmv(cmv)) {
                this.phaseBCurrent = cmv;
                this.phaseBCurrent = cmv;
                recomputeMaxCurrent();
            } else if (CdcSourceFilters.matchesMmxuAPhsCCmv(cmv)) {
                this.phaseCCurrent = cmv;
                recomputeMaxCurrent();
            }
        }
    }

    /**
     * Folds A, B and C pairwise through maxCmv; for example, A=10 A, B missing, C=12 A gives
     * maxCmv(A, B)=A, then maxCmv(A, C)=C.
     */
    public final void recomputeMaxCurrent() {
        maxPhaseCurrent = maxCmv(maxCmv(phaseACurrent, phaseBCurrent), phaseCCurrent);

        refreshCurrentPercents();
    }

    /**
     * Returns whichever argument has the larger magnitude, skipping an argument that is null or
     * has no value; if both are missing it returns the second, possibly null.
     */
    public final tCdcCmv maxCmv(tCdcCmv first, tCdcCmv second) {
        if (first == null || first.getCVal() == null) {
            return second;
        }

        if (second == null || second.getCVal() == null) {
            return first;
        }

        // On equal magnitudes the second argument wins.
        return first.getCVal().getMag() > second.getCVal().getMag() ? first : second;
    }

    /**
     * A matching setting changes both the percentages and the setting label, so both are
     * recomputed.
     */
    public void onSettingReceived(Context c, Intent i) {
        tCdcAsg setting = (tCdcAsg) i.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (setting.getSrc() != null) {
            if (CdcSourceFilters.matchesLtPtocStrVal(setting)) {
                this.settingValue = setting;
                refreshCurrentPercents();
                updateSettingText();
            }
        }
    }

    /**
     * Each phase percent is the magnitude divided by the setting magnitude, times 100, rounded;
     * for example, 45 A against a 50 A setting gives Math.round(4500/50f)=90.
     */
    public final void refreshCurrentPercents() {
        // Needs at least one phase value, a setting and unit code 5; otherwise neither the chart
        // nor the texts are touched.
        if (maxPhaseCurrent != null && settingValue != null && settingValue.getUnit() == 5) {
            // A missing phase counts as 0 percent here, but the chart update below is skipped in
            // that case anyway.
            int iA = phaseACurrent == null || phaseACurrent.getCVal() == null ? 0 : Math.round(phaseACurrent.getCVal().getMag() * 100f / settingValue.getFloatSetMag());

            int iB = phaseBCurrent == null || phaseBCurrent.getCVal() == null ? 0 : Math.round(phaseBCurrent.getCVal().getMag() * 100f / settingValue.getFloatSetMag());
            int iC = phaseCCurrent == null || phaseCCurrent.getCVal() == null ? 0 : Math.round(phaseCCurrent.getCVal().getMag() * 100f / settingValue.getFloatSetMag());

            // The chart and texts change only once all three phases are known and carry a value.
            if (phaseACurrent != null && phaseACurrent.getCVal() != null && phaseBCurrent != null && phaseBCurrent.getCVal() != null
                    && phaseCCurrent != null && phaseCCurrent.getCVal() != null) {
                updateCurrentChart(ValueFormatter.toRoundedInt(phaseACurrent), ValueFormatter.toRoundedInt(phaseBCurrent), ValueFormatter.toRoundedInt(phaseCCurrent), iA, iB, iC);
            }
        }
    }

    /**
     * Builds a label from two string resources around the setting magnitude cast to int, which
     * truncates, so 49.9 shows as 49.
     */
    public final void updateSettingText() {
        if (settingValue != null && settingValue.getUnit() == 5) {
            String settingDescription = getActivity().getResources().getString(StringRes.ir) + " =" + (int) settingValue.getFloatSetMag() + " " + getActivity().getResources().getString(StringRes.amp);
            settingValueView.setDisplay(settingDescription, settingValue);
        }
    }

    /**
     * Only the tCdcEnsHealth subtype is kept; other matching tCdcEns records pass the filter but
     * are ignored.
     */
    public void onHealthReceived(Context c, Intent i) {
        tCdcEns health = (tCdcEns) i.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (health.getSrc() != null && CdcSourceFilters.matchesLphdHealth(health)) {
            if (health instanceof tCdcEnsHealth) {
                healthStatus = (tCdcEnsHealth) health;
                updateHealthStatus();
            }
        }
    }

    public final void updateHealthStatus() {
        if (healthStatus != null) {
            // State 1, 2 and 3 select the good, warning and alert icon, text and colour; any other
            // value shows the not-evaluated look.
            switch (healthStatus.getStVal()) {
                case 1: //health circle must turn green
                    healthIcon.setImageResource(DrawableRes.health_circle_good);
                    healthStatusText.setText(getResources().getString(StringRes.health_status_good));
                    healthStatusText.setTextColor(ContextCompat.getColor(context, ColorRes.se_logo_green)); //health circle must turn green
                    break;

                case 2: //health circle must turn orange
                    healthStatusText.setText(getResources().getString(StringRes.health_status_warning));
                    healthIcon.setImageResource(DrawableRes.health_circle_warning);
                    healthStatusText.setTextColor(ContextCompat.getColor(context, ColorRes.orange)); //health circle must turn orange
                    break;

                case 3: //health circle must turn red
                    // Only the alert text is upper-cased.
                    healthStatusText.setText(getResources().getString(StringRes.health_status_alert).toUpperCase());
                    healthIcon.setImageResource(DrawableRes.health_circle_alert);
                    healthStatusText.setTextColor(ContextCompat.getColor(this.context, ColorRes.red)); //health circle must turn red
                    break;

                default: //health circle must turn grey
                    healthStatusText.setText(getResources().getString(StringRes.health_status_not_evaluated));
                    healthIcon.setImageResource(DrawableRes.health_circle_unknown);
                    healthStatusText.setTextColor(ContextCompat.getColor(context, ColorRes.caption_grey)); //health circle must turn grey
                    break;
            }
        }
    }

    /**
     * Takes rounded amperes for the phase labels and percentages for the bars; each phase label's
     * background gets the same colour as its bar.
     */
    public final void updateCurrentChart(int iA_Amps, int iB_Amps, int iC_Amps, int iA_pc, int iB_pc, int iC_pc) {
        barChart.setVisibility(View.VISIBLE);

        ArrayList<String> xVals = new ArrayList<>();

        PercentageTextHelper.setPercentageText(getActivity(), percentAView, iA_pc);
        PercentageTextHelper.setPercentageText(getActivity(), percentBView, iB_pc);
        PercentageTextHelper.setPercentageText(getActivity(), percentCView, iC_pc);
        phaseAView.setDisplay(String.format(Locale.getDefault(), "%d", iA_Amps) + " " + getActivity().getResources().getString(StringRes.amp), phaseACurrent);
        phaseBView.setDisplay(String.format(Locale.getDefault(), "%d", iB_Amps) + " " + getActivity().getResources().getString(StringRes.amp), phaseBCurrent);
        phaseCView.setDisplay(String.format(Locale.getDefault(), "%d", iC_Amps) + " " + getActivity().getResources().getString(StringRes.amp), phaseCCurrent);
        // The three x labels line up with bar indexes 0, 1 and 2 added below.
        xVals.add(getString(StringRes.i1));
        xVals.add(getString(StringRes.i2));
        xVals.add(getString(StringRes.i3));

        ArrayList<BarEntry> yVals = new ArrayList<>();

        yVals.add(new BarEntry(iA_pc, 0));
        yVals.add(new BarEntry(iB_pc, 1));
        yVals.add(new BarEntry(iC_pc, 2));

        BarDataSet set = new BarDataSet(yVals, "DataSet");
        ArrayList<BarDataSet> dataSets = new ArrayList<>();

        // Colours are cleared first, then added one per bar in A, B, C order, so each colour index
        // matches its entry.
        set.resetColors();

        int green = ContextCompat.getColor(context, ColorRes.se_logo_green);
        int orange = ContextCompat.getColor(context, ColorRes.orange);
        int red = ContextCompat.getColor(context, ColorRes.red);

        // Below 90 percent is green, 90 to 112 is orange, and 113 and above is red; for example,
        // 90 is orange and 113 is red.
        if (iA_pc < 90) {
            set.addColor(green);
            phaseAView.setBackgroundColor(green);
        } else if (iA_pc >= 90 && iA_pc < 113) {
            set.addColor(orange);
            phaseAView.setBackgroundColor(orange);
        } else {
            set.addColor(red);
            phaseAView.setBackgroundColor(red);
        }
        if (iB_pc < 90) {
            set.addColor(green);
            phaseBView.setBackgroundColor(green);
        } else if (iB_pc >= 90 && iB_pc < 113) {
            set.addColor(orange);
            phaseBView.setBackgroundColor(orange);
        } else {
            set.addColor(red);
            phaseBView.setBackgroundColor(red);
        }
        if (iC_pc < 90) {
            set.addColor(green);
            phaseCView.setBackgroundColor(green);
        } else if (iC_pc >= 90 && iC_pc < 113) {
            set.addColor(orange);
            phaseCView.setBackgroundColor(orange);
        } else {
            set.addColor(red);
            phaseCView.setBackgroundColor(red);
        }

        // bar values are not labelled
        set.setValueFormatter(value -> "");

        // A bar space of 1 percent keeps the bars almost touching.
        set.setBarSpacePercent(1);

        dataSets.add(set);
        // Calling invalidate after setData makes the chart redraw with the new bars.
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        barChart.setData(data);
        barChart.invalidate();
    }

    /**
     * Refresh entire alarm view from the cached alarm list
     */
    public final void refreshAlarms() {
        //get all alarms
        if (alarmList != null && alarmList.getMembers() != null && alarmList.getMembers().length > 0) { //already in cache
            // A non-empty list takes this branch and hides the empty-state text whatever the
            // counters say.
            emptyStateText.setVisibility(View.GONE);
            alarmArrowIcon.setVisibility(View.VISIBLE);

            tCdcAlm[] allAlarmArray = alarmList.getMembers();

            // The copy is a new modifiable list, so sorting the subsets later does not change the
            // cached array.
            allAlarms = new ArrayList<>(Arrays.asList(allAlarmArray));

            alertAlarms = new ArrayList<>();
            warningAlarms = new ArrayList<>();

            for (tCdcAlm alm : allAlarms) {
                // Only severities 4 and 2 are split out; alarms with other severities count toward
                // the total but never fill a row.
                if (alm.getSeverity() == 4) {
                    alertAlarms.add(alm);
                } else if (alm.getSeverity() == 2) {
                    warningAlarms.add(alm);
                }

                // Each alarm with status 2 is reported to AnalyticsManager with its name, text,
                // time, severity, status and logbook text; this runs again on every refresh.
                if (alm.getStatus() == 2) {
                    Bundle b = new Bundle();
                    b.putString("AlarmShortName", alm.getShortName());
                    b.putString("AlarmText", AlarmTextResolver.getAlarmText(getActivity(), alm.getShortName()));
                    b.putLong("AlarmDateTime", alm.getTime().getMse());
                    b.putString("AlarmSeverity", TimeAndAlarmFormatter.getAlarmSeverityText(getActivity(), alm.getSeverity()));
                    b.putString("AlarmStatus", TimeAndAlarmFormatter.getAlarmStatusText(getActivity(), alm.getStatus()));
                    b.putString("AlarmLogbook", TimeAndAlarmFormatter.getAlarmLogbookText(getActivity(), alm.getLogBook()));

                    AnalyticsManager.getInstance().addActiveAlarm(alm.getShortName(), b);
                }
            }

            // Runs only after all three lists have been rebuilt above, because it reads every one
            // of them.
            updateAlarmViews();
        } else if (mediumAlarmCounter != null && highAlarmCounter != null && ((mediumAlarmCounter.getStVal() != 0) || (highAlarmCounter.getStVal() != 0))) { //not in cache
            // With no list but a non-zero counter, alarms exist that have not arrived yet, so the
            // rows are hidden and the empty-state text is shown.
            emptyStateText.setVisibility(View.VISIBLE);
            alarmTimeText1.setVisibility(View.GONE);
            alarmNameText1.setVisibility(View.GONE);
            alarmCountText.setVisibility(View.GONE);
            alarmTimeText2.setVisibility(View.GONE);
            alarmNameText2.setVisibility(View.GONE);
        } else {
            // With no list and both counters zero or missing, the widget shows the grey icon and
            // the logs button.
            emptyStateText.setVisibility(View.GONE);
            alarmTimeText1.setVisibility(View.GONE);
            alarmNameText1.setVisibility(View.GONE);
            alarmCountText.setVisibility(View.GONE);
            alarmTimeText2.setVisibility(View.GONE);
            alarmNameText2.setVisibility(View.GONE);
            seeAllLogsButton.setVisibility(View.VISIBLE);
            alarmArrowIcon.setVisibility(View.GONE);
            alarmIcon.setImageResource(DrawableRes.ic_alert); //grey alarm circle
        }
    }

    /**
     * Requires refreshAlarms to have filled allAlarms, alertAlarms and warningAlarms, and reads
     * them without null checks.
     */
    public final void updateAlarmViews() {
        //update alarm views
        if (alertAlarms.size() > 1) { //sort alarms by date
            // Sorts ascending by time; the warning list is sorted only when there are not two or
            // more alerts.
            Collections.sort(alertAlarms, (o1, o2) ->
                    Long.compare(o1.getTime().getMse(), o2.getTime().getMse()));
        } else if (warningAlarms.size() > 1) { //sort alarms by date
            Collections.sort(warningAlarms, (o1, o2) ->
                    Long.compare(o1.getTime().getMse(), o2.getTime().getMse()));
        }

        // The count covers every member of the list, not only alerts and warnings.
        alarmCountText.setText(String.format(Locale.getDefault(), "%d", allAlarms.size())); //show alarm counter
        alarmTimeText1.setVisibility(View.VISIBLE);
        alarmNameText1.setVisibility(View.VISIBLE);
        alarmCountText.setVisibility(View.VISIBLE);
        seeAllLogsButton.setVisibility(View.GONE);

        // With two or more alerts, both rows show alerts, taken with itemFromEnd positions 1 and
        // 2; warnings are not shown.
        if (alertAlarms.size() > 1) { //multiple alarms of alert type
            alarmTimeText2.setVisibility(View.VISIBLE);
            alarmNameText2.setVisibility(View.VISIBLE);

            alarmIcon.setImageResource(DrawableRes.ic_alarm_alert_sym); //red alarm circle
            String displayedTimeAlert1 = TimeAndAlarmFormatter.formatDateTime(context, ((tCdcAlm) UiHelpers.itemFromEnd(alertAlarms, 1)).getTime().getMse());
            String displayedTimeAlert2 = TimeAndAlarmFormatter.formatDateTime(context, ((tCdcAlm) UiHelpers.itemFromEnd(alertAlarms, 2)).getTime().getMse());
            alarmTimeText1.setText(displayedTimeAlert1); //show first alert  on alarms widget
            alarmTimeText1.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, DrawableRes.ic_alarm_alert), null, null, null); //red alert icon
            alarmNameText1.setText(AlarmTextResolver.getAlarmText(getActivity(), ((tCdcAlm) UiHelpers.itemFromEnd(alertAlarms, 1)).getShortName())); //show first alert text on alarm widget
            alarmTimeText2.setText(displayedTimeAlert2); //show second alert on alarms widget
            alarmTimeText2.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, DrawableRes.ic_alarm_alert), null, null, null); //red alert icon
            alarmNameText2.setText(AlarmTextResolver.getAlarmText(getActivity(), ((tCdcAlm) UiHelpers.itemFromEnd(alertAlarms, 2)).getShortName())); //show second alert text on alarms widget
        } else if (alertAlarms.size() == 1) { //one alarm of alert type
            alarmIcon.setImageResource(DrawableRes.ic_alarm_alert_sym); //red alarm circle
            String displayedTimeAlert = TimeAndAlarmFormatter.formatDateTime(context, ((tCdcAlm) UiHelpers.itemFromEnd(alertAlarms, 1)).getTime().getMse());
            alarmTimeText1.setText(displayedTimeAlert); //show alert on alarms widget
            alarmTimeText1.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, DrawableRes.ic_alarm_alert), null, null, null); //red alert icon
            alarmNameText1.setText(AlarmTextResolver.getAlarmText(getActivity(), ((tCdcAlm) UiHelpers.itemFromEnd(alertAlarms, 1)).getShortName())); //show alert text on alarm widget

            // One alert fills the first row and the second row shows a warning, if there is one.
            if (warningAlarms.isEmpty()) { //hide second row
                alarmTimeText2.setVisibility(View.GONE);
                alarmNameText2.setVisibility(View.GONE);
            } else {
                alarmTimeText2.setVisibility(View.VISIBLE);
                alarmNameText2.setVisibility(View.VISIBLE);
                String displayedTimeWarn = TimeAndAlarmFormatter.formatDateTime(context, ((tCdcAlm) UiHelpers.itemFromEnd(warningAlarms, 1)).getTime().getMse());
                alarmTimeText2.setText(displayedTimeWarn); //show warning on alarms widget
                alarmTimeText2.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, DrawableRes.ic_alarm_warn), null, null, null); //orange warning icon
                alarmNameText2.setText(AlarmTextResolver.getAlarmText(getActivity(), ((tCdcAlm) UiHelpers.itemFromEnd(warningAlarms, 1)).getShortName())); //show warning text on alarm widget
            }
        } else if (alertAlarms.isEmpty()) { //no alert alarms
            // With no alerts, warnings fill one or two rows with the orange style, and with
            // neither the rows are hidden and the icon turns grey.
            if (warningAlarms.size() > 1) { //multiple alarms of warning type
                alarmTimeText2.setVisibility(View.VISIBLE);
                alarmNameText2.setVisibility(View.VISIBLE);

                alarmIcon.setImageResource(DrawableRes.ic_alarm_warn_sym); //orange alarm circle
                String displayedTimeWarn1 = TimeAndAlarmFormatter.formatDateTime(context, ((tCdcAlm) UiHelpers.itemFromEnd(warningAlarms, 1)).getTime().getMse());
                String displayedTimeWarn2 = TimeAndAlarmFormatter.formatDateTime(context, ((tCdcAlm) UiHelpers.itemFromEnd(warningAlarms, 2)).getTime().getMse());
                alarmTimeText1.setText(displayedTimeWarn1); //show first warning on alarms widget
                alarmTimeText1.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, DrawableRes.ic_alarm_warn), null, null, null); //orange warning icon
                alarmNameText1.setText(AlarmTextResolver.getAlarmText(getActivity(), ((tCdcAlm) UiHelpers.itemFromEnd(warningAlarms, 1)).getShortName())); //show first warning text on alarms widget
                alarmTimeText2.setText(displayedTimeWarn2); //show second warning on alarms widget
                alarmTimeText2.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, DrawableRes.ic_alarm_warn), null, null, null); //orange warning icon
                alarmNameText2.setText(AlarmTextResolver.getAlarmText(getActivity(), ((tCdcAlm) UiHelpers.itemFromEnd(warningAlarms, 2)).getShortName())); //show second warning text on alarms widget
            } else if (warningAlarms.size() == 1) { //only one warning alarm
                alarmIcon.setImageResource(DrawableRes.ic_alarm_warn_sym); //orange alarm circle
                String displayedTimeWarn = TimeAndAlarmFormatter.formatDateTime(context, ((tCdcAlm) UiHelpers.itemFromEnd(warningAlarms, 1)).getTime().getMse());
                alarmTimeText1.setText(displayedTimeWarn); //show warning on alarms widget
                alarmTimeText1.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, DrawableRes.ic_alarm_warn), null, null, null); //orange warning icon
                alarmNameText1.setText(AlarmTextResolver.getAlarmText(getActivity(), ((tCdcAlm) UiHelpers.itemFromEnd(warningAlarms, 1)).getShortName())); //show warning text on alarms widget
                alarmTimeText2.setVisibility(View.GONE);
                alarmNameText2.setVisibility(View.GONE);
            } else { //no alert or warning alarms
                alarmIcon.setImageResource(DrawableRes.ic_alert); //grey alarm circle
                alarmTimeText1.setVisibility(View.GONE);
                alarmNameText1.setVisibility(View.GONE);
                alarmTimeText2.setVisibility(View.GONE);
                alarmNameText2.setVisibility(View.GONE);
            }
        }
    }
}
