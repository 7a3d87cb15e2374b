/*
 * Builds and redraws a combined line-and-bubble protection chart from the protection values held
 * by the parent view. onUpdated branches on curveType to fill the x-axis labels and to pick a
 * LineData curve and a BubbleData builder, then sets both on chart. Each builder puts a value into
 * a blue list or a normal list depending on CommonHolder.isSameCommon, and it notifies listener
 * for the blue ones. Tapping a bubble stores its value in CommonHolder and redraws.
 * refreshThrottled then ignores refreshes for 200 ms after that tap.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.welvibex.lanrotec.ui.utils.helper.CommonHolder;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.PercentFormatter;
import com.welvibex.ui.utils.SettingGroupNames;

import app.res.ColorRes;
import app.res.StringRes;
import app.ui.helpers.UiHelpers;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProtectionsChart extends ProtectionChartView {

    /**
     * Bound by id in ProtectionsChartLayout.onViewChanged, so this is null until the layout has
     * been inflated.
     */
    public CombinedChart chart;
    public TextView legendView;
    /**
     * Wall-clock time of the last bubble tap handled in onValueSelected; zero means no tap yet,
     * which refreshThrottled treats as no throttling.
     */
    public long lastTapTime;

    public ProtectionsChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void configureChart(CombinedChart chart) {
        super.configureChart(this.chart);
    }

    @Override
    public void setXLegend(boolean drawable) {
        // Hands the bound legend TextView to the inherited setLegendText.
        setLegendText(drawable, legendView);
    }

    /**
     * Default chart dataset.
     *
     * @return line data.
     */
    private LineData createBaseData() {
        // Two points share identity(1), so the line drops from 5 to 1 at that x index and then
        // runs flat at 1 out to identity(6).
        LineData bandData = new LineData();
        ArrayList<Entry> values1 = new ArrayList<>();
        values1.add(new Entry(5.0f, identity(1)));
        values1.add(new Entry(1f, identity(1)));
        values1.add(new Entry(1f, identity(6)));

        LineDataSet dataSet1 = new LineDataSet(values1, "");
        dataSet1.setLineWidth(5.0f);
        bandData.addDataSet(dataSet1);
        // The formatter returns "" for every point and circles are off, so only the 5-wide line is
        // drawn.
        bandData.setValueFormatter(value -> "");
        dataSet1.setDrawCircles(false);
        return bandData;
    }

    private LineData createBaseDataWithLabel() {
        // Builds the same three-point line as createBaseData; cases 5 and 6 of onUpdated use it
        // only when their Mod value has stVal 3.
        LineData bandData = new LineData();
        ArrayList<Entry> values1 = new ArrayList<>();
        values1.add(new Entry(5.0f, identity(1)));
        values1.add(new Entry(1f, identity(1)));
        values1.add(new Entry(1f, identity(6)));

        LineDataSet dataSet1 = new LineDataSet(values1, "");
        dataSet1.setLineWidth(5.0f);
        bandData.addDataSet(dataSet1);
        bandData.setValueFormatter(value -> "");
        dataSet1.setDrawCircles(false);
        return bandData;
    }

    private LineData createSwitchedData() {
        LineData bandData = new LineData();
        // Returns an empty LineData unless gptoc1Mod has stVal 3, so onUpdated always gets a
        // non-null LineData for case 1.
        if (gptoc1Mod != null && gptoc1Mod.getStVal() == 3) {
            ArrayList<Entry> values1 = new ArrayList<>();
            // With curve stVal 5 the drop stops at 1.7 and the line falls to 1 by identity(2);
            // otherwise it is the plain 5-to-1 drop used by createBaseData.
            if (mGptoc1Crv != null && mGptoc1Crv.getStVal() == 5) {
                values1.add(new Entry(5.0f, identity(1)));
                values1.add(new Entry(1.7f, identity(1)));
                values1.add(new Entry(1f, identity(2)));
                values1.add(new Entry(1f, identity(6)));
            } else {
                values1.add(new Entry(5.0f, identity(1)));
                values1.add(new Entry(1f, identity(1)));
                values1.add(new Entry(1f, identity(6)));
            }

            LineDataSet dataSet1 = new LineDataSet(values1, "");
            dataSet1.setLineWidth(5.0f);
            bandData.addDataSet(dataSet1);
            bandData.setValueFormatter(value -> "");
            dataSet1.setDrawCircles(false);
        }
        return bandData;
    }

    /**
     * Draws currents on the graph.
     *
     * @param data data to set.
     */
    private BubbleData buildSingleGroupChart(LineData data) {
        // Sorted into four lists: alarm-styled or status-styled, each in a blue variant when
        // CommonHolder already holds that value. lastEntries receives the rating marker from
        // addMarkerSeries.
        BubbleData scatterData = new BubbleData();

        ArrayList<BubbleEntry> statusEntries = new ArrayList<>();
        ArrayList<BubbleEntry> blueStatusEntries = new ArrayList<>();
        ArrayList<BubbleEntry> alarmEntries = new ArrayList<>();
        ArrayList<BubbleEntry> blueAlarmEntries = new ArrayList<>();
        ArrayList<BubbleEntry> lastEntries = new ArrayList<>();

        if (gfPtoc2Mod != null) {
            if (gfPtoc2Mod.getStVal() == 3) {//Str
                if (gfPtoc2StrVal != null) {
                    BubbleEntry alarms = new BubbleEntry(identity(1), 3f, 504f, gfPtoc2StrVal);
                    // A value already held in CommonHolder is reported to listener with false and
                    // drawn in the blue style.
                    if (CommonHolder.isSameCommon(gfPtoc2StrVal)) {
                        listener.onStateChanged(gfPtoc2StrVal, false);
                        blueAlarmEntries.add(alarms);
                    } else {
                        alarmEntries.add(alarms);
                    }
                }
                if (gfPtoc2OpDlTm != null) {//OpDlTm
                    BubbleEntry alarms = new BubbleEntry(identity(4), 1f, 505f, gfPtoc2OpDlTm);
                    if (CommonHolder.isSameCommon(gfPtoc2OpDlTm)) {
                        listener.onStateChanged(gfPtoc2OpDlTm, false);
                        blueAlarmEntries.add(alarms);
                    } else {
                        alarmEntries.add(alarms);
                    }
                }
                // data is non-null here: onUpdated passes a LineData for case 5 exactly when
                // gfPtoc2Mod has stVal 3, the only state that reaches these calls.
                data.addDataSet(createStepLine(identity(1), 1f));
                data.addDataSet(createRangeLine(identity(1), 1f));
            }

            if (gfPtoc2Mod != null) {//Mod
                BubbleEntry alarms = new BubbleEntry(identity(5), 2.5f, 507f, gfPtoc2Mod);
                if (CommonHolder.isSameCommon(gfPtoc2Mod)) {
                    listener.onStateChanged(gfPtoc2Mod, false);
                    blueStatusEntries.add(alarms);
                } else {
                    statusEntries.add(alarms);
                }

            }
            // The order of these adds fixes the data set indexes that onValueSelected later
            // resolves.
            addAlarmData(scatterData, alarmEntries);
            addBlueAlarmData(scatterData, blueAlarmEntries);

            if (!blueStatusEntries.isEmpty()) {
                BubbleDataSet blueStatus = new BubbleDataSet(blueStatusEntries, "");
                applyBlueStatusStyle(blueStatus);
                scatterData.addDataSet(blueStatus);
            }

            addStatusData(scatterData, statusEntries);
        }
        addMarkerSeries(lastEntries, scatterData);

        // Returns null when every list is empty, so onUpdated adds no bubble data. Whenever
        // gfPtoc2Mod is non-null, its Mod entry lands in one of the lists, so the result is
        // non-null.
        return hasAnyEntries(alarmEntries, statusEntries, lastEntries)
                || hasAnyEntriesPair(blueAlarmEntries, blueStatusEntries) ? scatterData : null;
    }

    /**
     * Fills the caller's list, so the caller's emptiness check counts the marker. The label text
     * comes from formatTripLabel, drawn bold at size 18.
     */
    private void addMarkerSeries(ArrayList<BubbleEntry> lastEntries, BubbleData scatterData) {
        if (lphd1ARtg != null) {
            // Added only when lphd1ARtg is set; formatTripLabel reads it without its own null
            // check and relies on this guard.
            lastEntries.add(new BubbleEntry(identity(3), 4.5f, 500f, lphd1ARtg));
        }
        if (!lastEntries.isEmpty()) {
            BubbleDataSet text = new BubbleDataSet(lastEntries, "");
            text.setValueFormatter(this::formatTripLabel);
            text.setValueTextColor(ContextCompat.getColor(getContext(), ColorRes.body_text));
            text.setColor(ColorTemplate.PALETTE[1], 256);
            text.setValueTextSize(18.0f);
            text.setValueTypeface(Typeface.DEFAULT_BOLD);
            scatterData.addDataSet(text);
        }
    }

    private LineDataSet createBreakerSeries() {
        // Value 2.4 at x index 3 and 1.6 at x index 2, handed to the inherited createCaptionLine.
        ArrayList<Entry> breakerEntries = new ArrayList<>();
        breakerEntries.add(new Entry(2.4f, 3));
        breakerEntries.add(new Entry(1.6f, 2));
        return createCaptionLine(breakerEntries);
    }

    /**
     * The float argument is ignored; the label is the equals-form of the "in" string, then the
     * rounded rating magnitude (399.6 gives "400"), a space, the "amp" string and lphd1Std.
     */
    private String formatTripLabel(float val) {
        String slash = PercentFormatter.formatWithEqual(getContext().getString(StringRes.in), getContext(), false);
        String lphd1ARtgText = String.format(Locale.getDefault(), "%d",
                Math.round(lphd1ARtg.getFloatSetMag()));

        return slash + lphd1ARtgText + " " + getContext().getString(StringRes.amp) + lphd1Std;
    }

    private String formatCurveValue(tCdcAsg asg, tCdcEng eng) {
        // Returns "" when isValueShown rejects the pair, so the x label stays blank.
        return isValueShown(asg, eng) ? UiHelpers.formatScaledValue(asg, asg.getFloatSetMag(), true) : "";
    }

    /**
     * True when at least one of the three lists has an entry.
     */
    private boolean hasAnyEntries(ArrayList<BubbleEntry> both, ArrayList<BubbleEntry> both1, ArrayList<BubbleEntry> both2) {
        return !both.isEmpty() || !both1.isEmpty() || !both2.isEmpty();
    }

    private boolean hasAnyEntriesPair(ArrayList<BubbleEntry> both, ArrayList<BubbleEntry> both1) {
        return !both1.isEmpty() || !both.isEmpty();
    }


    private boolean isValueShown(tCdcAsg asg, tCdcEng eng) {
        // Both values must be non-null, and eng must either have stVal 3 or come from logical-node
        // instance 2. The null checks come first so the getters never run on null.
        return asg != null && eng != null && (eng.getStVal() == 3
                || eng.getSrc().getLNInstance() == 2);
    }

    /**
     * The float argument is ignored; the inactive text shows whenever the active setting group
     * differs from the one being edited.
     */
    private String getAlarmStatusText(float val) {
        return anySgcb.getActiveSettingGroup() != anySgcb.getEditSettingGroup()
                ? getContext().getString(StringRes.alarm_status_inactive)
                : getContext().getString(StringRes.active_alarm);
    }

    private String getSettingGroupText(float val) {
        String settingGroup = getContext().getString(StringRes.setting_group);
        String name = SettingGroupNames.getSettingGroupName(getContext(), anySgcb.getEditSettingGroup());
        // A group whose name equals "ERMS", ignoring case, gets the empty-string resource as
        // prefix instead of the setting-group word. "%s %s" then joins the prefix and the name
        // with one space.
        String settingGroupName = name.equalsIgnoreCase("ERMS")
                ? getContext().getString(StringRes.empty) : settingGroup;
        return String.format(Locale.getDefault(), "%s %s", settingGroupName, name);
    }

    /**
     * Draws currents on the graph.
     *
     * @param data data to set.
     */
    private BubbleData buildDualGroupChart(LineData data) {
        // Used for curve type 1. Unlike the single-group builder it also draws the curve-type
        // lines, a caption line and a Crv bubble, and it adds two setting-group labels after the
        // marker.
        BubbleData scatterData = new BubbleData();

        ArrayList<BubbleEntry> statusEntries = new ArrayList<>();
        ArrayList<BubbleEntry> blueStatusEntries = new ArrayList<>();
        ArrayList<BubbleEntry> alarmEntries = new ArrayList<>();
        ArrayList<BubbleEntry> blueAlarmEntries = new ArrayList<>();
        ArrayList<BubbleEntry> lastEntries = new ArrayList<>();

        if (gptoc1Mod != null) {
            // stVal 3 shows the full set of pickup, delay, curve and Mod bubbles; any other state
            // shows only the Mod bubble.
            if (gptoc1Mod.getStVal() == 3) {//Str
                if (gptoc1StrVal != null) {
                    BubbleEntry alarms = new BubbleEntry(identity(1), 3f, 504f, gptoc1StrVal);
                    if (CommonHolder.isSameCommon(gptoc1StrVal)) {
                        listener.onStateChanged(gptoc1StrVal, false);
                        blueAlarmEntries.add(alarms);
                    } else {
                        alarmEntries.add(alarms);
                    }
                }
                if (gptoc1OpDlTm != null) {//OpDlTm
                    BubbleEntry alarms = new BubbleEntry(identity(4), 1f, 505f, gptoc1OpDlTm);
                    if (CommonHolder.isSameCommon(gptoc1OpDlTm)) {
                        listener.onStateChanged(gptoc1OpDlTm, false);
                        blueAlarmEntries.add(alarms);
                    } else {
                        alarmEntries.add(alarms);
                    }
                }

                // Stays in step with createSwitchedData: stVal 5 steps at 1.7 and ends the range
                // at identity(2), and other curves use 1 at identity(1).
                if (mGptoc1Crv != null) {//Crv
                    if (mGptoc1Crv.getStVal() == 5) {//Crv
                        data.addDataSet(createStepLine(identity(1), 1.7f));
                        data.addDataSet(createRangeLine(identity(2), 1f));
                    } else {
                        data.addDataSet(createStepLine(identity(1), 1f));
                        data.addDataSet(createRangeLine(identity(1), 1f));
                    }
                    // The caption line is added only when a curve value exists, even though the
                    // earlier lines do not depend on it.
                    data.addDataSet(createBreakerSeries());
                }
                if (mGptoc1Crv != null) {//Crv chart
                    BubbleEntry alarms = new BubbleEntry(identity(3), 2.4f, 506f, mGptoc1Crv);
                    if (CommonHolder.isSameCommon(mGptoc1Crv)) {
                        listener.onStateChanged(mGptoc1Crv, false);
                        blueStatusEntries.add(alarms);
                    } else {
                        statusEntries.add(alarms);
                    }
                }
                if (gptoc1Mod != null) {//Mod
                    BubbleEntry alarms = new BubbleEntry(identity(5), 2.5f, 507f, gptoc1Mod);
                    if (CommonHolder.isSameCommon(gptoc1Mod)) {
                        listener.onStateChanged(gptoc1Mod, false);
                        blueStatusEntries.add(alarms);
                    } else {
                        statusEntries.add(alarms);
                    }
                }
                addAlarmData(scatterData, alarmEntries);
                addBlueAlarmData(scatterData, blueAlarmEntries);

                addBlueStatusData(scatterData, blueStatusEntries);

                addStatusData(scatterData, statusEntries);

            } else {
                //Mod
                BubbleEntry alarms = new BubbleEntry(identity(4), 3f, 507f, gptoc1Mod);
                if (CommonHolder.isSameCommon(gptoc1Mod)) {
                    listener.onStateChanged(gptoc1Mod, false);
                    blueStatusEntries.add(alarms);
                } else {
                    statusEntries.add(alarms);
                }
                // Normal status is added before blue status here, the reverse of the stVal-3
                // branch, so data set indexes differ between the two states.
                addStatusData(scatterData, statusEntries);

                addBlueStatusData(scatterData, blueStatusEntries);
            }
        }
        addMarkerSeries(lastEntries, scatterData);
        ArrayList<BubbleEntry> split = new ArrayList<>();
        // Both label sets sit at identity(3): the alarm-status text at value 4.0 and the group
        // name at 3.5, so they stack vertically.
        if (anySgcb != null) {
            split.add(new BubbleEntry(identity(3), 4.0f, 500f, anySgcb));
        }
        if (!split.isEmpty()) {
            BubbleDataSet text = new BubbleDataSet(split, "");
            text.setValueFormatter(this::getAlarmStatusText);
            // Blue only when both the active and the edited setting group are 2; anySgcb is
            // non-null here because split has an entry only when it was set.
            int colorId = anySgcb.getActiveSettingGroup() == 2
                    && anySgcb.getEditSettingGroup() == 2
                    ? ColorRes.blue
                    : ColorRes.body_text;
            text.setValueTextColor(ContextCompat.getColor(getContext(), colorId));
            text.setColor(ColorTemplate.PALETTE[1], 256);
            text.setValueTextSize(18.0f);
            text.setValueTypeface(Typeface.DEFAULT_BOLD);
            scatterData.addDataSet(text);
        }
        ArrayList<BubbleEntry> settingIm = new ArrayList<>();
        if (anySgcb != null) {
            settingIm.add(new BubbleEntry(identity(3),
                    3.5f, 500f, anySgcb));
        }
        if (!settingIm.isEmpty()) {
            BubbleDataSet set = new BubbleDataSet(settingIm, "");
            set.setValueFormatter(this::getSettingGroupText);
            int colorId = anySgcb.getEditSettingGroup() == 2
                    && anySgcb.getActiveSettingGroup() == 2
                    ? ColorRes.blue
                    : ColorRes.body_text;
            set.setValueTextColor(ContextCompat.getColor(getContext(), colorId));
            set.setColor(ColorTemplate.PALETTE[1], 256);
            set.setValueTextSize(18.0f);
            set.setValueTypeface(Typeface.DEFAULT_BOLD);
            scatterData.addDataSet(set);
        }

        // The two setting-group sets are not counted, so with gptoc1Mod and lphd1ARtg both null
        // the method returns null and those labels are not shown.
        return hasAnyEntries(alarmEntries, statusEntries, lastEntries)
                || hasAnyEntriesPair(blueAlarmEntries, blueStatusEntries) ? scatterData : null;
    }

    private BubbleData buildGroupChart(LineData data) {
        // Used for curve type 6; it follows the same steps as buildSingleGroupChart but reads the
        // efPtoc2 values and uses sizes 508 and 509 for the alarm bubbles.
        BubbleData scatterData = new BubbleData();

        ArrayList<BubbleEntry> statusEntries = new ArrayList<>();
        ArrayList<BubbleEntry> blueStatusEntries = new ArrayList<>();
        ArrayList<BubbleEntry> alarmEntries = new ArrayList<>();
        ArrayList<BubbleEntry> blueAlarmEntries = new ArrayList<>();
        ArrayList<BubbleEntry> lastEntries = new ArrayList<>();

        if (efPtoc2Mod != null) {
            if (efPtoc2Mod.getStVal() == 3) {//Str
                if (efPtoc2StrVal != null) {
                    BubbleEntry alarms = new BubbleEntry(identity(1), 3f, 508f, efPtoc2StrVal);
                    if (CommonHolder.isSameCommon(efPtoc2StrVal)) {
                        listener.onStateChanged(efPtoc2StrVal, false);
                        blueAlarmEntries.add(alarms);
                    } else {
                        alarmEntries.add(alarms);
                    }
                }
                if (efPtoc2OpDlTm != null) {//OpDlTm
                    BubbleEntry alarms = new BubbleEntry(identity(4), 1f, 509f, efPtoc2OpDlTm);
                    if (CommonHolder.isSameCommon(efPtoc2OpDlTm)) {
                        listener.onStateChanged(efPtoc2OpDlTm, false);
                        blueAlarmEntries.add(alarms);
                    } else {
                        alarmEntries.add(alarms);
                    }
                }
                // Reached only with efPtoc2Mod at stVal 3, which is when onUpdated supplies a
                // non-null LineData.
                data.addDataSet(createStepLine(identity(1), 1f));
                data.addDataSet(createRangeLine(identity(1), 1f));
            }

            if (efPtoc2Mod != null) {//Mod
                BubbleEntry alarms = new BubbleEntry(identity(5), 2.5f, 507f, efPtoc2Mod);
                if (CommonHolder.isSameCommon(efPtoc2Mod)) {
                    listener.onStateChanged(efPtoc2Mod, false);
                    blueStatusEntries.add(alarms);
                } else {
                    statusEntries.add(alarms);
                }

            }
            addAlarmData(scatterData, alarmEntries);
            addBlueAlarmData(scatterData, blueAlarmEntries);

            if (!blueStatusEntries.isEmpty()) {
                BubbleDataSet blueStatus = new BubbleDataSet(blueStatusEntries, "");
                applyBlueStatusStyle(blueStatus);
                scatterData.addDataSet(blueStatus);
            }

            addStatusData(scatterData, statusEntries);
        }

        addMarkerSeries(lastEntries, scatterData);

        return hasAnyEntries(alarmEntries, statusEntries, lastEntries) ||
                hasAnyEntriesPair(blueAlarmEntries, blueStatusEntries) ? scatterData : null;
    }

    /**
     * Draws currents on the graph.
     *
     * @param data data to set.
     */
    private BubbleData buildTwoCurveChart(LineData data) {
        // Used for curve type 2. There is no Mod gate, so the pickup and delay bubbles and the
        // lines are added whenever their values exist.
        BubbleData scatterData = new BubbleData();

        ArrayList<BubbleEntry> statusEntries = new ArrayList<>();
        ArrayList<BubbleEntry> blueStatusEntries = new ArrayList<>();
        ArrayList<BubbleEntry> alarmEntries = new ArrayList<>();

        if (efPtoc1StrVal != null) {
            BubbleEntry alarms = new BubbleEntry(identity(1), 3f, 508f, efPtoc1StrVal);
            if (CommonHolder.isSameCommon(efPtoc1StrVal)) {
                listener.onStateChanged(efPtoc1StrVal, false);
                blueStatusEntries.add(alarms);
            } else {
                statusEntries.add(alarms);
            }
        }
        if (efPtoc1OpDlTm != null) {//OpDlTm
            BubbleEntry alarms = new BubbleEntry(identity(4), 1f, 509f, efPtoc1OpDlTm);
            if (CommonHolder.isSameCommon(efPtoc1OpDlTm)) {
                listener.onStateChanged(efPtoc1OpDlTm, false);
                blueStatusEntries.add(alarms);
            } else {
                statusEntries.add(alarms);
            }
        }
        data.addDataSet(createStepLine(identity(1), 1f));
        data.addDataSet(createRangeLine(identity(1), 1f));

        // Entries collected in the status lists are styled as alarms here, and alarmEntries only
        // ever holds the rating marker added by addMarkerSeries.
        addAlarmData(scatterData, statusEntries);
        addBlueAlarmData(scatterData, blueStatusEntries);
        addMarkerSeries(alarmEntries, scatterData);

        // data comes from createBaseData and is never null, so the unconditional line adds above
        // are safe from a null receiver.
        return hasAnyEntries(statusEntries, alarmEntries, blueStatusEntries) ? scatterData : null;
    }


    /**
     * Each of the four style overrides keeps the parent styling and only sets a 1.0 highlight
     * circle width.
     */
    @Override
    public void applyStatusStyle(BubbleDataSet alarms) {
        super.applyStatusStyle(alarms);
        alarms.setHighlightCircleWidth(1.0f);
    }

    @Override
    public void applyAlarmStyle(BubbleDataSet alarms) {
        super.applyAlarmStyle(alarms);
        alarms.setHighlightCircleWidth(1.0f);
    }

    @Override
    public void applyBlueAlarmStyle(BubbleDataSet alarms) {
        super.applyBlueAlarmStyle(alarms);
        alarms.setHighlightCircleWidth(1.0f);
    }

    @Override
    public void applyBlueStatusStyle(BubbleDataSet bluStatus) {
        super.applyBlueStatusStyle(bluStatus);
        bluStatus.setHighlightCircleWidth(1.0f);
    }

    @Override
    public void refreshThrottled() {
        // Skip refreshes right after a selection on the chart.
        if (lastTapTime != 0 && System.currentTimeMillis() - lastTapTime <= 200L) {
            return;
        }

        // With no listener nothing is reset or redrawn.
        if (listener != null) {
            listener.onReset();
            onUpdated();
        }
    }

    /**
     * Creates all cdc list.
     *
     * @return all cdc.
     */
    public List<tCdcCommon> getAllCdc() {
        // Collects the non-null gptoc1 and efPtoc1 values plus the rating, in this fixed order;
        // the gf and efPtoc2 values and anySgcb are not included.
        List<tCdcCommon> cdcCommons = new ArrayList<>();
        if (gptoc1StrVal != null) {
            //Strval
            cdcCommons.add(gptoc1StrVal);
        }
        if (gptoc1OpDlTm != null) {
            //OpDlTm
            cdcCommons.add(gptoc1OpDlTm);
        }
        if (lphd1ARtg != null) {
            //ARtg
            cdcCommons.add(lphd1ARtg);
        }
        if (gptoc1Mod != null) {
            //Mod
            cdcCommons.add(gptoc1Mod);
        }
        if (mGptoc1Crv != null) {
            //Crv
            cdcCommons.add(mGptoc1Crv);
        }

        if (efPtoc1StrVal != null) {
            //Strval
            cdcCommons.add(efPtoc1StrVal);
        }

        if (efPtoc1OpDlTm != null) {
            //OpDlTm
            cdcCommons.add(efPtoc1OpDlTm);
        }
        return cdcCommons;
    }

    @Override
    public Bitmap getCurveBitmap() {
        // Renders whatever data onUpdated last set on the chart.
        return chart.getChartBitmap();
    }

    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {
        // The index is resolved against chart.getData(). The set must also be found in
        // chart.getBubbleData() (getIndexOfDataSet not returning -1) before its entry becomes the held common.
        DataSet highlightedDataSet =
                ((CombinedData) chart.getData()).getDataSets().get(dataSetIndex);
        if (highlightedDataSet.isVisible() && highlightedDataSet instanceof BubbleDataSet) {
            if (chart.getBubbleData().getIndexOfDataSet((BubbleDataSet) highlightedDataSet) != -1) {
                // The entry at the highlight's x index in the tapped set supplies the value; its
                // data is cast to tCdcCommon, which holds for the entries the builders create.
                tCdcCommon cdcCommon = (tCdcCommon) highlightedDataSet.getEntryForXIndex(
                        h.getXIndex()).getData();
                CommonHolder.setCommon(cdcCommon, getContext());
                // Redraws first so the newly held value appears blue, then records the tap time so
                // refreshThrottled skips the next 200 ms.
                onUpdated();
                lastTapTime = System.currentTimeMillis();
            }
        }
        // Runs for any tapped entry carrying a tCdcCommon, whether or not the bubble branch above
        // ran, and reports it with true.
        if (listener != null && entry.getData() != null &&
                entry.getData() instanceof tCdcCommon) {
            listener.onStateChanged((tCdcCommon) entry.getData(), true);
        }
    }

    /**
     * Draws currents on the graph.
     */
    @Override
    public void onUpdated() {
        // The axis formatter is replaced on every redraw and reads curveType and the values live
        // when labels are drawn.
        chart.getAxisLeft().setValueFormatter(new ChartValueFormatter());
        List<String> xlabels = new ArrayList<>();
        // One leading blank label; the switch below adds at most one value label, and five
        // trailing blanks follow, so there are 6 or 7 x labels.
        for (int i = 0; i < 1; i++) {
            xlabels.add("");
        }

        String endXLegend = "";
        switch (curveType) {
            case 1:
                if (gptoc1StrVal != null) {
                    // Without Mod at stVal 3 the pickup column stays blank.
                    if (gptoc1Mod == null || gptoc1Mod.getStVal() != 3) {
                        xlabels.add("");
                        break;
                    }
                    // With the SHOW_CURVE_VALUES preference (default true) the pickup is shown
                    // relative to the rating. For example, a magnitude of 600 and a rating of 400
                    // format as 1.5, and the scale factor is divided by the rating too.
                    if (sharedPreferences.getBoolean("SHOW_CURVE_VALUES", true)) {
                        if (lphd1ARtg == null) {
                            xlabels.add("");
                            break;
                        }
                        endXLegend = CdcValueFormatter.formatScaled(gptoc1StrValMag / lphd1ARtgMag,
                                gptoc1StrVal.getSVC().getScaleFactor() / lphd1ARtgMag, true);
                        xlabels.add(endXLegend);
                        break;
                    }

                    // With the preference off, formatCurveValue shows the absolute scaled value or
                    // "" when isValueShown fails.
                    endXLegend = formatCurveValue(gptoc1StrVal, gptoc1Mod);
                    xlabels.add(endXLegend);
                }
                break;
            case 2:
                // Curve type 2 labels the pickup whenever it exists, with no Mod or rating check.
                if (efPtoc1StrVal != null) {
                    endXLegend = CdcValueFormatter.formatScaled(efPtoc1StrVal.getFloatSetMag(),
                            efPtoc1StrVal.getSVC().getScaleFactor(), true);
                    xlabels.add(endXLegend);
                    break;
                }
                break;
            case 6:
                // Curve type 6 shows the absolute pickup, and only while efPtoc2Mod has stVal 3.
                if (efPtoc2StrVal != null && efPtoc2Mod != null && efPtoc2Mod.getStVal() == 3) {
                    endXLegend = CdcValueFormatter.formatScaled(efPtoc2StrVal.getFloatSetMag(),
                            efPtoc2StrVal.getSVC().getScaleFactor(), true);
                    xlabels.add(endXLegend);
                    break;
                }
                xlabels.add("");
                break;
            case 5:
                if (gfPtoc2StrVal != null) {
                    if (gfPtoc2Mod == null || gfPtoc2Mod.getStVal() != 3) {
                        xlabels.add("");
                        break;
                    }
                    if (sharedPreferences.getBoolean("SHOW_CURVE_VALUES", true)) {
                        if (lphd1ARtg == null) {
                            xlabels.add("");
                            break;
                        }
                        // Same as case 1, except the magnitude is read from gfPtoc2StrVal directly
                        // instead of from a cached field.
                        endXLegend = CdcValueFormatter.formatScaled(gfPtoc2StrVal.getFloatSetMag() / lphd1ARtgMag,
                                gfPtoc2StrVal.getSVC().getScaleFactor() / lphd1ARtgMag, true);
                        xlabels.add(endXLegend);
                        break;
                    }

                    endXLegend = formatCurveValue(gfPtoc2StrVal, gfPtoc2Mod);
                    xlabels.add(endXLegend);
                }
                break;
            default:
                xlabels.add("");
                break;
        }

        for (int i = 0; i < 5; i++) {
            xlabels.add("");
        }
        CombinedData combinedData = new CombinedData(xlabels);

        BubbleData barStepData;
        LineData data = null;

        switch (curveType) {
            case 1:
                // Each case pairs a line builder with the bubble builder that draws on it. Cases 5
                // and 6 leave data null unless their Mod has stVal 3, and their builders only use
                // data in that state.
                data = createSwitchedData();
                barStepData = buildDualGroupChart(data);
                break;
            case 2:
                data = createBaseData();
                barStepData = buildTwoCurveChart(data);
                break;
            case 5:
                if (gfPtoc2Mod != null && gfPtoc2Mod.getStVal() == 3) {
                    data = createBaseDataWithLabel();
                }
                barStepData = buildSingleGroupChart(data);
                break;
            case 6:
                if (efPtoc2Mod != null && efPtoc2Mod.getStVal() == 3) {
                    data = createBaseDataWithLabel();
                }
                barStepData = buildGroupChart(data);
                break;
            default:
                // Unknown curve types get only blank labels, with no line or bubble data.
                barStepData = null;
                break;
        }
        if (data != null) {
            // Hides point values on every line set; each part is set only when non-null, so a null
            // from a builder just drops the bubbles.
            data.setDrawValues(false);
            combinedData.setData(data);
        }
        if (barStepData != null) {
            combinedData.setData(barStepData);
        }

        chart.setData(combinedData);
        chart.invalidate();
    }

    /**
     * Labels at most one left-axis value per curve type: the tick whose value times 100 truncates
     * to 100, that is values from 1.00 up to just under 1.01, the level of the flat line. Every
     * other tick gets "".
     */
    public class ChartValueFormatter implements ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            switch (curveType) {
                case 1:
                    if (gptoc1OpDlTm != null && (int) (value * 100) == 100) {
                        // Curve type 1 shows the delay only while gptoc1Mod has stVal 3.
                        return isEngaged() ? formatAsgValue(gptoc1OpDlTm) : "";
                    }
                    break;
                case 2:
                    if (efPtoc1OpDlTm != null && (int) (value * 100) == 100) {
                        // Curve type 2 prints the raw magnitude with two decimals in the default
                        // locale, so 0.5 becomes "0.50" or "0,50".
                        return String.format(Locale.getDefault(), "%.2f",
                                efPtoc1OpDlTm.getFloatSetMag());
                    }
                    break;
                case 5:
                    if (gfPtoc2OpDlTm != null && (int) (value * 100) == 100) {
                        return formatAsgValue(gfPtoc2OpDlTm);
                    }
                    break;
                case 6:
                    if (efPtoc2OpDlTm != null && (int) (value * 100) == 100) {
                        return formatAsgValue(efPtoc2OpDlTm);
                    }
                    break;
                default:
                    break;
            }

            return "";
        }

        private String formatAsgValue(tCdcAsg asg) {
            return UiHelpers.formatScaledValue(asg,
                    asg.getFloatSetMag(), true);
        }

        private boolean isEngaged() {
            return gptoc1Mod != null && gptoc1Mod.getStVal() == 3;
        }
    }
}
