/*
 * Draws the LSI trip curve as a combined line and bubble chart and rebuilds it from scratch on
 * each update. onUpdated copies the settings, builds positional x labels, then uses the short-time
 * and instantaneous trip unit flags to choose which segment builders run, passing count 1 when
 * both are present and 2 otherwise. It finishes with three stacked text labels. Settings for which
 * CommonHolder.isSameCommon holds are reported through listener.onStateChanged with false, and
 * most of them are drawn in a blue set instead of the plain one. A tap on a bubble stores its
 * setting in CommonHolder, rebuilds the chart and records the time that refreshThrottled checks.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.CombinedChart;
import com.welvibex.lanrotec.ui.utils.helper.CommonHolder;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.SettingGroupNames;
import com.welvibex.ui.utils.TripUnitDetector;

import app.res.ColorRes;
import app.res.StringRes;
import app.ui.helpers.UiHelpers;

import com.github.mikephil.charting.data.BarLineScatterCandleDataSet;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.Locale;

public class LsiProtectionChartView extends ProtectionChartView {

    /**
     * Assigned from ViewIds.xLegend and ViewIds.chart in ProtectionChartLayout.onViewChanged, so
     * both are null until that binding has run.
     */
    public TextView legendText;
    public com.github.mikephil.charting.charts.CombinedChart chart;

    /**
     * Set only after a tap-driven rebuild in onValueSelected and zero before the first tap;
     * refreshThrottled drops calls made within 200 ms of it.
     */
    public long lastRedrawTime;

    /**
     * The LSI settings under the names this chart reads them by, taken from the base fields that
     * the setters fill each time the chart is rebuilt: In, Ir and tr, Isd, tsd and its I2t curve,
     * Ii, its mode and its delay behaviour, and the magnitudes cached with them.
     */
    public tCdcAsg inSetting, voltageTripSetting, voltageClearSetting, currentSetting, currentDelaySetting, curveSetting;
    public tCdcEng currentCurveMode, curveEnabled, curveMode;
    public String curveEnabledText;
    public float inValue, voltageTripValue, currentValue, curveValue;

    /**
     * onUpdated calls this first so that every builder and formatter in a rebuild reads the
     * current base fields.
     */
    private void readSettings() {
        inSetting = lphd1ARtg;
        inValue = lphd1ARtgMag;
        voltageTripSetting = ltPtoc1StrVal;
        voltageTripValue = ltPtoc1StrValMag;
        voltageClearSetting = ltPtoc1OpDlTm;
        currentSetting = stPtoc1StrVal;
        currentValue = stPtoc1StrValMag;
        currentDelaySetting = stPtoc1OpDlTm;
        currentCurveMode = stPtoc1Crv;
        curveSetting = pioc1StrVal;
        curveValue = pioc1StrValMag;
        curveEnabled = pioc1Mod;
        curveMode = pioc1OpDlBeh;
    }

    public LsiProtectionChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds one bold label for inSetting at identity(8), or nothing when inSetting is null. The
     * label text comes from formatInfoValue, not from the plotted value.
     */
    private void addPeakLabel(BubbleData bubbleData) {
        ArrayList<BubbleEntry> labels = new ArrayList<>();

        if (inSetting != null) {
            labels.add(new BubbleEntry(identity(8), 5.5f, 500f, inSetting));
        }

        if (!labels.isEmpty()) {
            BubbleDataSet set = new BubbleDataSet(labels, "");
            set.setValueFormatter(v -> formatInfoValue(v));
            set.setValueTextColor(ContextCompat.getColor(getContext(), ColorRes.body_text));
            set.setColor(ColorTemplate.PALETTE[1], 256);
            set.setValueTextSize(18f);
            set.setValueTypeface(Typeface.DEFAULT_BOLD);

            bubbleData.addDataSet(set);
        }
    }

    /**
     * Draws the instantaneous segment. With count 1 it needs option U7 or a known curveEnabled.
     * Without U7, when curveEnabled reads anything but On, only the enable status is drawn and
     * there is no line. Otherwise the line drops from 1.5 to 0.25 at identity(8) and runs flat to
     * identity(11), with bubbles for the pickup, the enable state and the mode.
     */
    private void addCurveDataSets(LineData lineData, BubbleData combinedData, int count) {
        ArrayList<Entry> curveEntries = new ArrayList<>();

        ArrayList<BubbleEntry> redLabels = new ArrayList<>();
        ArrayList<BubbleEntry> blueAlarms = new ArrayList<>();
        ArrayList<BubbleEntry> inActiveAlarms = new ArrayList<>();

        if (count == 1) {
            if (TripUnitDetector.hasOptionU7() || curveEnabled != null) {

                // curveEnabled cannot be null here when U7 is absent, because the outer test only
                // lets that case through when curveEnabled is set.
                if (!TripUnitDetector.hasOptionU7() && !"On".equals(curveEnabled.setValToString())) {
                    BubbleEntry curveEn = new BubbleEntry(identity(9), 1.5f, 503f, curveEnabled);
                    if (CommonHolder.isSameCommon(curveEnabled)) {
                        listener.onStateChanged(curveEnabled, false);
                    }
                    inActiveAlarms.add(curveEn);
                } else {

                    curveEntries.add(new Entry(1.5f, identity(8)));
                    curveEntries.add(new Entry(0.25f, identity(8)));

                    curveEntries.add(new Entry(0.25f, identity(11)));

                    LineDataSet set = new LineDataSet(curveEntries, "");
                    set.setLineWidth(5f);
                    set.setDrawCircles(false);
                    lineData.addDataSet(set);
                    lineData.setValueFormatter(value -> "");

                    if (curveSetting != null) {
                        BubbleEntry ircuveEn = new BubbleEntry(identity(8), 0.875f, 498f, curveSetting);
                        if (CommonHolder.isSameCommon(curveSetting)) {
                            listener.onStateChanged(curveSetting, false);
                            blueAlarms.add(ircuveEn);
                        } else {
                            redLabels.add(ircuveEn);
                        }

                        // The step line starts at the pickup bubble's x and at the lowest curve
                        // height: 0.25 here and 0.1 for count 2.
                        lineData.addDataSet(createStepLine(identity(8), 0.25f));
                    }

                    if (curveEnabled != null) {
                        BubbleEntry curveEn = new BubbleEntry(identity(9), 1.5f, 503f, curveEnabled);
                        // Selected enable and mode entries are still reported, but they stay in
                        // the plain status set rather than moving to a blue one.
                        if (CommonHolder.isSameCommon(curveEnabled)) {
                            listener.onStateChanged(curveEnabled, false);
                        }
                        inActiveAlarms.add(curveEn);
                    }

                    if (curveMode != null) {
                        BubbleEntry curvePE = new BubbleEntry(identity(10), 0.875f, 501f, curveMode);
                        if (CommonHolder.isSameCommon(curveMode)) {
                            listener.onStateChanged(curveMode, false);
                        }
                        inActiveAlarms.add(curvePE);
                    }
                }
            }
        } else {
            // Count 2 draws this segment at identity(3) to identity(8) with no enable check.
            curveEntries.add(new Entry(2f, identity(3)));
            curveEntries.add(new Entry(0.1f, identity(3)));
            curveEntries.add(new Entry(.1f, identity(8)));
            LineDataSet set = new LineDataSet(curveEntries, "");
            set.setLineWidth(5f);
            set.setDrawCircles(false);
            lineData.addDataSet(set);
            lineData.setValueFormatter(value -> "");

            if (curveSetting != null) {
                BubbleEntry ircuveEn = new BubbleEntry(identity(3), 1f, 498f, curveSetting);
                if (CommonHolder.isSameCommon(curveSetting)) {
                    listener.onStateChanged(curveSetting, false);
                    blueAlarms.add(ircuveEn);
                } else {
                    redLabels.add(ircuveEn);
                }

                lineData.addDataSet(createStepLine(identity(3), 0.1f));
            }

            if (curveMode != null) {
                BubbleEntry curvePE = new BubbleEntry(identity(5), 1f, 501f, curveMode);
                if (CommonHolder.isSameCommon(curveMode)) {
                    listener.onStateChanged(curveMode, false);
                }
                inActiveAlarms.add(curvePE);
            }
        }

        // Value labels go through addAlarmData and addBlueAlarmData. The status entries are built
        // into their own set below, with StatusLabelFormatter at text size 13.
        addAlarmData(combinedData, redLabels);

        addBlueAlarmData(combinedData, blueAlarms);

        if (!inActiveAlarms.isEmpty()) {
            BubbleDataSet set = new BubbleDataSet(inActiveAlarms, "");
            set.setValueFormatter(new StatusLabelFormatter());
            set.setValueTextSize(13f);
            set.setValueTextColor(ContextCompat.getColor(getContext(), ColorRes.body_text));
            set.setColor(ColorTemplate.PALETTE[1], 256);

            combinedData.addDataSet(set);
        }
    }

    /**
     * Draws the long-time segment. Count 1 drops from 6 to 5 at identity(1) and slopes to 3 at
     * identity(3); count 2 uses 6, 4 and 2. The step line sits at the knee and the range line at
     * identity(2) one unit below it, so 5 and 4 for count 1, or 4 and 3 for count 2. U7 removes
     * the step line for count 1 only.
     */
    private void addVoltageDataSets(LineData lineData, BubbleData combinedData, int count) {
        ArrayList<Entry> voltageEntries = new ArrayList<>();
        if (count == 1) {
            voltageEntries.add(new Entry(6f, identity(1)));
            voltageEntries.add(new Entry(5f, identity(1)));
            voltageEntries.add(new Entry(3f, identity(3)));
            LineDataSet set = new LineDataSet(voltageEntries, "");
            set.setLineWidth(5f);
            set.setDrawCircles(false);
            lineData.addDataSet(set);
            lineData.setValueFormatter(value -> "");

            if (!TripUnitDetector.hasOptionU7())
                lineData.addDataSet(createStepLine(identity(1), 5f));

            lineData.addDataSet(createRangeLine(identity(2), 4f));

        } else {
            voltageEntries.add(new Entry(6f, identity(1)));
            voltageEntries.add(new Entry(4f, identity(1)));
            voltageEntries.add(new Entry(2f, identity(3)));
            LineDataSet se1 = new LineDataSet(voltageEntries, "");
            se1.setLineWidth(5f);
            se1.setDrawCircles(false);
            lineData.addDataSet(se1);
            lineData.setValueFormatter(value -> "");

            lineData.addDataSet(createStepLine(identity(1), 4f));

            lineData.addDataSet(createRangeLine(identity(2), 3f));
        }

        ArrayList<BubbleEntry> labels = new ArrayList<>();
        ArrayList<BubbleEntry> alarms = new ArrayList<>();
        if (voltageTripSetting != null) {
            int VoltageIndex = identity(1);
            BubbleEntry voltage4En;

            if (count == 1) {
                voltage4En = new BubbleEntry(VoltageIndex, 5.5f, 500f, voltageTripSetting);
            } else {
                voltage4En = new BubbleEntry(VoltageIndex, 5f, 500f, voltageTripSetting);
            }

            // Each entry goes into exactly one list: blue, with a listener report, when it is the
            // selected setting, and the plain labels otherwise.
            if (CommonHolder.isSameCommon(voltageTripSetting)) {
                listener.onStateChanged(voltageTripSetting, false);
                alarms.add(voltage4En);
            } else {
                labels.add(voltage4En);
            }
        }

        if (voltageClearSetting != null) {
            BubbleEntry voltage;
            // The clear label sits on the range line height for each count, 4 or 3, which are the
            // heights that formatLeftAxisValue labels with this setting.
            if (count == 1) {
                voltage = new BubbleEntry(identity(2), 4f, 501f, voltageClearSetting);
            } else {
                voltage = new BubbleEntry(identity(2), 3f, 501f, voltageClearSetting);
            }

            if (CommonHolder.isSameCommon(voltageClearSetting)) {
                listener.onStateChanged(voltageClearSetting, false);
                alarms.add(voltage);
            } else {
                labels.add(voltage);
            }
        }

        addAlarmData(combinedData, labels);
        addBlueAlarmData(combinedData, alarms);
    }

    /**
     * A two-point caption line from y 2.6 at x index 6 to y 1.85 at x index 4. It uses raw indices
     * rather than identity(), and addCurrentDataSets adds it only when the curve mode is known.
     */
    private LineDataSet buildPlaceholderSet() {
        ArrayList<Entry> primaryEntries = new ArrayList<>();
        primaryEntries.add(new Entry(2.6f, 6));
        primaryEntries.add(new Entry(1.85f, 4));
        return createCaptionLine(primaryEntries);
    }

    /**
     * Returns without adding anything when getSgcb is null. Otherwise it adds one bold label at
     * identity(8), y 4.3. The text is built at draw time by formatSettingGroupLabel and is blue
     * only when both the active and the edited group are 2.
     */
    private void addSettingGroupLabel(BubbleData combinedData) {
        ArrayList<BubbleEntry> labels = new ArrayList<>();
        final tCdcSgcb sgcb = getSgcb();
        if (sgcb == null) {
            return;
        }

        labels.add(new BubbleEntry(identity(8), 4.3f, 500f, sgcb));

        if (!labels.isEmpty()) {
            BubbleDataSet set = new BubbleDataSet(labels, "");
            set.setValueFormatter(v -> formatSettingGroupLabel(sgcb, v));

            if (sgcb.getActiveSettingGroup() == 2 && sgcb.getEditSettingGroup() == 2) {
                set.setValueTextColor(ContextCompat.getColor(getContext(), ColorRes.blue));
            } else {
                set.setValueTextColor(ContextCompat.getColor(getContext(), ColorRes.body_text));
            }

            set.setColor(ColorTemplate.PALETTE[1], 256);
            set.setValueTextSize(18f);
            set.setValueTypeface(Typeface.DEFAULT_BOLD);

            combinedData.addDataSet(set);
        }
    }

    /**
     * With count 1 nothing is drawn unless currentSetting is set. Mode value 5 adds a point at
     * 1.95 and moves the range start to identity(4).
     */
    private void addCurrentDataSets(LineData lineData, BubbleData combinedData, int count) {
        ArrayList<Entry> currentEndEntries = new ArrayList<>();
        if (count == 1) {
            if (currentSetting != null) {
                if (currentCurveMode != null && currentCurveMode.getStVal() == 5) {
                    currentEndEntries.add(new Entry(3f, identity(3)));
                    currentEndEntries.add(new Entry(1.95f, identity(3)));

                    currentEndEntries.add(new Entry(1.5f, identity(4)));
                    currentEndEntries.add(new Entry(1.5f, identity(6)));

                    currentEndEntries.add(new Entry(1.5f, identity(8)));
                } else {
                    currentEndEntries.add(new Entry(3f, identity(3)));
                    currentEndEntries.add(new Entry(1.5f, identity(3)));
                    currentEndEntries.add(new Entry(1.5f, identity(6)));
                    currentEndEntries.add(new Entry(1.5f, identity(8)));
                }


                LineDataSet set = new LineDataSet(currentEndEntries, "");
                set.setLineWidth(5f);
                set.setDrawCircles(false);
                lineData.addDataSet(set);
                lineData.setValueFormatter(value -> "");


                // Without a known mode, the step line and the caption line are left out and only
                // the range line at identity(3) is drawn.
                if (currentCurveMode != null) {
                    if (currentCurveMode.getStVal() == 5) {
                        lineData.addDataSet(createStepLine(identity(3), 1.95f));
                        lineData.addDataSet(createRangeLine(identity(4), 1.5f));
                    } else {
                        lineData.addDataSet(createStepLine(identity(3), 1.5f));
                        lineData.addDataSet(createRangeLine(identity(3), 1.5f));
                    }

                    lineData.addDataSet(buildPlaceholderSet());
                } else {
                    lineData.addDataSet(createRangeLine(identity(3), 1.5f));
                }
            }
        } else {
            // Count 2 draws this segment whether or not currentSetting is set: from 2 down to 0.1
            // at identity(3), then flat to identity(8).
            currentEndEntries.add(new Entry(2f, identity(3)));
            currentEndEntries.add(new Entry(0.1f, identity(3)));

            currentEndEntries.add(new Entry(0.1f, identity(8)));

            LineDataSet set1 = new LineDataSet(currentEndEntries, "");
            set1.setLineWidth(5f);
            set1.setDrawCircles(false);
            lineData.addDataSet(set1);
            lineData.addDataSet(createStepLine(identity(3), 0.1f));
            lineData.setValueFormatter(value -> "");
        }

        ArrayList<BubbleEntry> currentLabels = new ArrayList<>();
        ArrayList<BubbleEntry> blueAlarms = new ArrayList<>();
        BubbleEntry currentEn;
        if (currentSetting != null) {
            // For count 1 the pickup label sits at 2.4, on the drop from 3 to 1.5; for count 2 it
            // sits at 1, on the drop from 2 to 0.1.
            if (count == 1) {
                currentEn = new BubbleEntry(identity(3), 2.4f, 502f, currentSetting);
            } else {
                currentEn = new BubbleEntry(identity(3), 1f, 502f, currentSetting);
            }


            if (CommonHolder.isSameCommon(currentSetting)) {
                listener.onStateChanged(currentSetting, false);
                blueAlarms.add(currentEn);
            } else {
                currentLabels.add(currentEn);
            }
        }


        // The delay and mode labels exist only for count 1. They sit at identity(6), the delay on
        // the flat part at 1.5 and the mode above it at 2.65.
        if (currentDelaySetting != null && count == 1) {
            BubbleEntry curveh = new BubbleEntry(identity(6), 1.5f, 499f, currentDelaySetting);
            if (CommonHolder.isSameCommon(currentDelaySetting)) {
                listener.onStateChanged(currentDelaySetting, false);
                blueAlarms.add(curveh);
            } else {
                currentLabels.add(curveh);
            }
        }
        addAlarmData(combinedData, currentLabels);

        if (!blueAlarms.isEmpty()) {
            BubbleDataSet set = new BubbleDataSet(blueAlarms, "");
            // Blue alarms in this builder are styled through applyBlueAlarmStyle directly rather
            // than addBlueAlarmData, so the override below sets their highlight width.
            applyBlueAlarmStyle(set);
            combinedData.addDataSet(set);
        }

        ArrayList<BubbleEntry> labels = new ArrayList<>();
        ArrayList<BubbleEntry> redstatus = new ArrayList<>();
        if (currentCurveMode != null && count == 1) {
            BubbleEntry curveH = new BubbleEntry(identity(6), 2.65f, 500f, currentCurveMode);
            if (CommonHolder.isSameCommon(currentCurveMode)) {
                listener.onStateChanged(currentCurveMode, false);
                // A selected mode entry is drawn through addBlueStatusData, and any other through
                // addStatusData.
                redstatus.add(curveH);
            } else labels.add(curveH);
        }

        addStatusData(combinedData, labels);

        addBlueStatusData(combinedData, redstatus);
    }

    /**
     * Returns the set magnitude scaled for display, or an empty string for null, so that a missing
     * setting still fills its place in the label list.
     */
    private String formatAsgValue(tCdcAsg x) {
        if (x != null) {
            return UiHelpers.formatScaledValue(x, x.getFloatSetMag(), true);
        }
        return "";
    }

    /**
     * Produces the same text as formatAsgValue and is used for the left axis labels.
     */
    private String formatAsgText(tCdcAsg x) {
        if (x != null) {
            return UiHelpers.formatScaledValue(x, x.getFloatSetMag(), true);
        }
        return "";
    }

    /**
     * Labels only the axis heights where a setting's line sits; every other height gets an empty
     * string. With both short-time and instantaneous present (count 1), the clear setting is at 4
     * and the delay at 1.5. Otherwise the clear setting is at 3 and no delay is shown. The test is
     * on v times 100, so v = 4 gives 400 and matches, while nearby values such as 3.9 do not.
     */
    private String formatLeftAxisValue(float v) {
        if (TripUnitDetector.hasShortTimeOvercurrentOne() && TripUnitDetector.hasInstantaneousOne()) {
            if (voltageClearSetting != null) {
                if (v * 100 == 400) {
                    return formatAsgText(voltageClearSetting);
                }
            }
        } else {
            if (voltageClearSetting != null) {
                if (v * 100 == 300) {
                    return formatAsgText(voltageClearSetting);
                }
            }
        }

        if (TripUnitDetector.hasShortTimeOvercurrentOne() && TripUnitDetector.hasInstantaneousOne()) {
            if (currentDelaySetting != null) {
                if (v * 100 == 150) {
                    return formatAsgText(currentDelaySetting);
                }
            }
        }
        return "";
    }

    /**
     * Ignores the plotted value and joins the prefix and the edited group name with a space. When
     * the name equals ERMS in any letter case, the prefix is replaced by the StringRes.empty text.
     */
    private String formatSettingGroupLabel(tCdcSgcb sgcb, float value) {
        String settingGroupPrefix = getContext().getString(StringRes.setting_group);
        String settingGroupValue = SettingGroupNames.getSettingGroupName(getContext(), sgcb.getEditSettingGroup());

        if (settingGroupValue.equalsIgnoreCase("ERMS")) {
            settingGroupPrefix = getContext().getString(StringRes.empty);
        }

        return String.format(Locale.getDefault(), "%s %s", settingGroupPrefix, settingGroupValue);
    }

    /**
     * Ignores v and builds the rated current text: the in resource appended by appendResource with
     * " = ", the set magnitude scaled by the setting's scale factor, a space and the amp unit.
     * Html.fromHtml turns any markup or entities from the resources into plain text. inSetting is
     * read without a null check, so this relies on addPeakLabel making its set only when inSetting
     * is set.
     */
    private String formatInfoValue(float v) {

        StringBuilder alarmMessageBuilder = new StringBuilder();

        // Prefix
        UiHelpers.appendResource(getContext(), StringRes.in, alarmMessageBuilder, " = ");

        // Value
        alarmMessageBuilder
                .append(CdcValueFormatter.formatScaled(
                        inSetting.getFloatSetMag(),
                        inSetting.getSVC().getScaleFactor(), true));

        // Unit
        alarmMessageBuilder.append(" ");
        alarmMessageBuilder.append(getContext().getString(StringRes.amp));

        return Html.fromHtml(alarmMessageBuilder.toString()).toString();
    }

    /**
     * Adds nothing without a setting group block. The label at identity(8), y 4.9, reads the
     * groups each time it is drawn: the inactive text when the active and edited groups differ,
     * for example active 1 while editing 2, and the active text when they match.
     */
    private void addAlarmStatusLabel(BubbleData combinedData) {
        ArrayList<BubbleEntry> labels = new ArrayList<>();
        final tCdcSgcb sgcb = getSgcb();
        if (sgcb == null) {
            return;
        }

        labels.add(new BubbleEntry(identity(8), 4.9f, 500f, sgcb));

        if (!labels.isEmpty()) {
            BubbleDataSet set = new BubbleDataSet(labels, "");
            set.setValueFormatter(new ValueFormatter() {

                @Override
                public String getFormattedValue(float value) {
                    if (sgcb.getActiveSettingGroup() != sgcb.getEditSettingGroup()) {
                        return getContext().getString(StringRes.alarm_status_inactive);
                    } else {
                        return getContext().getString(StringRes.active_alarm);
                    }
                }

            });

            if (sgcb.getActiveSettingGroup() == 2 && sgcb.getEditSettingGroup() == 2) {
                set.setValueTextColor(ContextCompat.getColor(getContext(), ColorRes.blue));
            } else {
                set.setValueTextColor(ContextCompat.getColor(getContext(), ColorRes.body_text));
            }

            set.setColor(ColorTemplate.PALETTE[1], 256);
            set.setValueTextSize(18f);
            set.setValueTypeface(Typeface.DEFAULT_BOLD);

            combinedData.addDataSet(set);
        }
    }

    /**
     * Each of the four style overrides keeps the base styling and only sets the highlight circle
     * width to 1.5.
     */
    @Override
    public void applyAlarmStyle(BubbleDataSet alarmSet) {
        super.applyAlarmStyle(alarmSet);

        alarmSet.setHighlightCircleWidth(1.5f);
    }

    @Override
    public void applyStatusStyle(BubbleDataSet statusSet) {
        super.applyStatusStyle(statusSet);

        statusSet.setHighlightCircleWidth(1.5f);
    }

    @Override
    public void applyBlueAlarmStyle(BubbleDataSet alarmSet) {
        super.applyBlueAlarmStyle(alarmSet);

        alarmSet.setHighlightCircleWidth(1.5f);
    }

    @Override
    public void refreshThrottled() {
        // Rebuilds through onReset and onUpdated unless a tap redrew the chart less than 200 ms
        // ago, and does nothing without a listener. Example: after a tap at t = 1000 ms, a call at
        // 1200 is dropped because 200 is not more than 200, while a call at 1201 goes through.
        if (lastRedrawTime == 0 || System.currentTimeMillis() - lastRedrawTime > 200) {
            if (listener != null) {
                listener.onReset();
                onUpdated();
            }
        }
    }

    @Override
    public void applyBlueStatusStyle(BubbleDataSet statusSet) {
        super.applyBlueStatusStyle(statusSet);

        statusSet.setHighlightCircleWidth(1.5f);
    }


    @Override
    public Bitmap getCurveBitmap() {
        return chart.getChartBitmap();
    }

    @Override
    public void onUpdated() {
        readSettings();
        // The axis formatter is set again on each rebuild, and it reads the fields that
        // readSettings has just refreshed.
        chart.getAxisLeft().setValueFormatter(value -> formatLeftAxisValue(value));

        // The x labels are positional: 0 empty, 1 the long-time pickup, 2 empty, 3 the short-time
        // or instantaneous pickup, 4 to 7 empty, 8 the instantaneous pickup when short-time is
        // also present, then three empties, 12 in all. When curveEnabled is set but does not read
        // On, nothing is added at 8 and the last three move up by one.
        ArrayList<String> labels = new ArrayList<>();

        for (int index = 0; index < 1; index++) {
            labels.add("");
        }

        if (voltageTripSetting != null) {
            String text;

            // With SHOW_CURVE_VALUES (default true) the label is a ratio to In. Example: trip 800
            // and In 1000 pass 0.8, and the scale factor divided by 1000, to formatScaled.
            // Otherwise it is the scaled setting itself. Option U7 blanks both forms.
            if (sharedPreferences.getBoolean("SHOW_CURVE_VALUES", true)) {
                if (inSetting != null && !TripUnitDetector.hasOptionU7()) {
                    text = CdcValueFormatter.formatScaled(voltageTripValue / inValue,
                            inSetting.getSVC().getScaleFactor() / inValue, true);
                } else {
                    text = "";
                }
            } else {
                if (TripUnitDetector.hasOptionU7()) {
                    text = "";
                } else {
                    text = formatAsgValue(voltageTripSetting);
                }
            }

            labels.add(text);
        } else {
            labels.add("");
        }

        labels.add("");

        if (currentSetting != null) {
            String text;
            if (sharedPreferences.getBoolean("SHOW_CURVE_VALUES", true)) {
                if (voltageTripSetting != null && !TripUnitDetector.hasOptionU7()) {
                    // The short-time pickup is a ratio to the long-time pickup rather than to In,
                    // so 2400 over 800 gives 3.
                    text = CdcValueFormatter.formatScaled(currentValue / voltageTripValue,
                            voltageTripSetting.getSVC().getScaleFactor() / voltageTripValue, true);
                } else {
                    text = "";
                }
            } else {
                if (TripUnitDetector.hasOptionU7()) {
                    text = "";
                } else {
                    text = formatAsgValue(currentSetting);
                }
            }
            labels.add(text);
        } else if (curveSetting != null && !TripUnitDetector.hasShortTimeOvercurrentOne() && TripUnitDetector.hasInstantaneousOne()) {
            if (getSharedPreferences().getBoolean("SHOW_CURVE_VALUES", true)) {
                if (inSetting != null) {
                    labels.add(CdcValueFormatter.formatScaled(curveValue / inValue,
                            inSetting.getSVC().getScaleFactor() / inValue, true));
                } else {
                    labels.add("");
                }
            } else {
                labels.add(formatAsgValue(curveSetting));
            }
        } else {
            labels.add("");
        }

        for (int index = 1; index <= 3; index++) {
            labels.add("");
        }

        for (int index = 1; index < 2; index++) {
            labels.add("");
        }

        if (curveSetting != null && TripUnitDetector.hasShortTimeOvercurrentOne() && TripUnitDetector.hasInstantaneousOne()) {
            if (curveEnabled != null) {
                // The enable text is kept in curveEnabledText as it is compared, and only On adds
                // a label here.
                if ("On".equals(curveEnabledText = curveEnabled.setValToString())) {
                    if (sharedPreferences.getBoolean("SHOW_CURVE_VALUES", true)) {
                        if (inSetting != null) {
                            labels.add(CdcValueFormatter.formatScaled(curveValue / inValue,
                                    inSetting.getSVC().getScaleFactor() / inValue, true));
                        } else {
                            labels.add("");
                        }
                    } else {
                        labels.add(formatAsgValue(curveSetting));
                    }
                }
            } else {
                String text;

                if (sharedPreferences.getBoolean("SHOW_CURVE_VALUES", true)) {
                    text = inSetting != null ? CdcValueFormatter.formatScaled(curveValue / inValue,
                            inSetting.getSVC().getScaleFactor() / inValue, true) : "";
                } else {
                    text = formatAsgValue(curveSetting);
                }

                labels.add(text);
            }
        } else {
            labels.add("");
        }

        for (int index = 0; index < 1; index++) {
            labels.add("");
        }
        for (int index = 0; index < 1; index++) {
            labels.add("");
        }
        for (int index = 0; index < 1; index++) {
            labels.add("");
        }

        CombinedData combinedData = new CombinedData(labels);

        LineData lineData = new LineData();
        BubbleData bubbleData = new BubbleData();

        // Both trip functions give all three segments at count 1. Only one gives the long-time
        // segment plus that one at count 2. Neither gives no segments, and only the labels below
        // are drawn.
        if (TripUnitDetector.hasShortTimeOvercurrentOne() && TripUnitDetector.hasInstantaneousOne()) {
            addVoltageDataSets(lineData, bubbleData, 1);

            addCurrentDataSets(lineData, bubbleData, 1);

            addCurveDataSets(lineData, bubbleData, 1);
        } else if (TripUnitDetector.hasShortTimeOvercurrentOne() && !TripUnitDetector.hasInstantaneousOne()) {
            addVoltageDataSets(lineData, bubbleData, 2);

            addCurrentDataSets(lineData, bubbleData, 2);
        } else if (!TripUnitDetector.hasShortTimeOvercurrentOne() && TripUnitDetector.hasInstantaneousOne()) {
            addVoltageDataSets(lineData, bubbleData, 2);
            addCurveDataSets(lineData, bubbleData, 2);
        }

        // These three labels stack at identity(8): rated current at 5.5, alarm status at 4.9 and
        // setting group at 4.3.
        addPeakLabel(bubbleData);

        addAlarmStatusLabel(bubbleData);

        addSettingGroupLabel(bubbleData);

        // Hides the value text of the line sets; the bubble sets are left to draw their formatter
        // labels.
        lineData.setDrawValues(false);

        // CombinedData holds line and bubble data in separate slots, so both calls are needed.
        combinedData.setData(lineData);
        combinedData.setData(bubbleData);

        chart.setData(combinedData);

        chart.invalidate();
    }

    @Override
    public void configureChart(CombinedChart chart) {
        // Configures the bound chart field through the base method, whichever chart is passed in.
        super.configureChart(this.chart);
    }

    @Override
    public void setXLegend(boolean Xlegend) {
        setLegendText(Xlegend, legendText);
    }

    @Override
    public void onValueSelected(Entry e, int id, com.github.mikephil.charting.highlight.Highlight h) {
        // id indexes the full combined list of data sets, and only a visible bubble set that is
        // also found in the bubble data acts. The entry at the tapped x index gives the setting,
        // which becomes the CommonHolder selection before the rebuild so that the rebuilt sets
        // mark it. The timestamp then holds refreshThrottled off for 200 ms.
        DataSet dataSet = (BarLineScatterCandleDataSet) chart.getData().getDataSets().get(id);
        if (dataSet.isVisible() && dataSet instanceof BubbleDataSet) {
            BubbleData data = chart.getBubbleData();
            int dataSetIndex = data.getIndexOfDataSet((BubbleDataSet) dataSet);
            if (dataSetIndex != -1) {
                tCdcCommon common = (tCdcCommon) dataSet.getEntryForXIndex(h.getXIndex()).getData();
                CommonHolder.setCommon(common, getContext());
                onUpdated();

                lastRedrawTime = System.currentTimeMillis();
            }

        }

        // The listener is told of the tapped entry with true, after the false reports made during
        // the rebuild.
        if (listener != null && e.getData() != null && e.getData() instanceof tCdcCommon)
            listener.onStateChanged((tCdcCommon) e.getData(), true);
    }
}
