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
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.SettingGroupNames;
import com.welvibex.ui.utils.TripUnitDetector;

import app.res.ColorRes;
import app.res.StringRes;
import app.ui.helpers.UiHelpers;

import e.a.a.a.c.e_2;
import e.a.a.a.c.f_2;
import e.a.a.a.c.g_2;
import e.a.a.a.c.h_2;
import e.a.a.a.c.m;
import e.a.a.a.c.n;
import e.a.a.a.c.o;
import e.a.a.a.c.p;
import e.a.a.a.c.q;
import e.a.a.a.g.a_2;
import e.a.a.a.g.k;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rebuilds all chart data from the protection settings on every onUpdated call. Which curve
 * sections appear depends on the TripUnitDetector short-time overcurrent and instantaneous
 * options.
 */
public class ProtectionChartView2 extends ProtectionChartView {

    public TextView legendText;
    public com.github.mikephil.charting.charts.CombinedChart chart;

    public long lastRedrawTime;

    public ProtectionChartView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds one bold label for inSetting at xIndexOf(8), or nothing when inSetting is null. The
     * label text comes from formatInfoValue, not from the plotted value.
     */
    private void addPeakLabel(f_2 bubbleData) {
        ArrayList<h_2> labels = new ArrayList<>();

        if (inSetting != null) {
            labels.add(new h_2(xIndexOf(8), 5.5f, 500f, inSetting));
        }

        if (!labels.isEmpty()) {
            g_2 set = new g_2(labels, "");
            // formatInfoValue reads inSetting without a null check. That holds only because this
            // set exists just when inSetting is non-null.
            set.D(v -> formatInfoValue(v));
            set.E(ContextCompat.getColor(getContext(), ColorRes.body_text));
            set.R(a_2.a[1], 256);
            set.F(18f);
            set.G(Typeface.DEFAULT_BOLD);

            bubbleData.a(set);
        }
    }

    /**
     * onUpdated passes count 1 when both options are present and 2 otherwise. Positions and label
     * heights differ between the two layouts.
     */
    private void addCurveDataSets(p lineData, f_2 combinedData, int count) {
        ArrayList<o> curveEntries = new ArrayList<>();

        ArrayList<h_2> redLabels = new ArrayList<>();
        ArrayList<h_2> blueAlarms = new ArrayList<>();
        ArrayList<h_2> inActiveAlarms = new ArrayList<>();

        if (count == 1) {
            // Without option U7 this is entered only when curveEnabled is non-null, which lets the
            // next line call setValToString without a check.
            if (TripUnitDetector.hasOptionU7() || curveEnabled != null) {

                if (!TripUnitDetector.hasOptionU7() && !"On".equals(curveEnabled.setValToString())) {
                    h_2 curveEn = new h_2(xIndexOf(9), 1.5f, 503f, curveEnabled);
                    if (CommonHolder.isSameCommon(curveEnabled)) {
                        // Keeps the listener in step with the held selection. False marks this as
                        // a rebuild, whereas a tap in onValueSelected passes true.
                        listener.onCommonSelected(curveEnabled, false);
                    }
                    inActiveAlarms.add(curveEn);
                } else {

                    curveEntries.add(new o(1.5f, xIndexOf(8)));
                    curveEntries.add(new o(0.25f, xIndexOf(8)));

                    curveEntries.add(new o(0.25f, xIndexOf(11)));

                    q set = new q(curveEntries, "");
                    set.P(5f);
                    set.Z(false);
                    lineData.a(set);
                    lineData.A(value -> "");

                    if (curveSetting != null) {
                        h_2 ircuveEn = new h_2(xIndexOf(8), 0.875f, 498f, curveSetting);
                        if (CommonHolder.isSameCommon(curveSetting)) {
                            listener.onCommonSelected(curveSetting, false);
                            // The setting matching the held common goes to the highlighted list
                            // and every other setting goes to the plain list, so each label gets
                            // exactly one style.
                            blueAlarms.add(ircuveEn);
                        } else {
                            redLabels.add(ircuveEn);
                        }

                        lineData.a(createStepLine(xIndexOf(8), 0.25f));
                    }

                    // curveEnabled is listed as a status label in both branches, so its label
                    // shows whether or not the curve segment is drawn.
                    if (curveEnabled != null) {
                        h_2 curveEn = new h_2(xIndexOf(9), 1.5f, 503f, curveEnabled);
                        if (CommonHolder.isSameCommon(curveEnabled)) {
                            listener.onCommonSelected(curveEnabled, false);
                        }
                        inActiveAlarms.add(curveEn);
                    }

                    if (curveMode != null) {
                        h_2 curvePE = new h_2(xIndexOf(10), 0.875f, 501f, curveMode);
                        if (CommonHolder.isSameCommon(curveMode)) {
                            listener.onCommonSelected(curveMode, false);
                        }
                        inActiveAlarms.add(curvePE);
                    }
                }
            }
        } else {
            // Count 2 draws this segment at xIndexOf(3) to xIndexOf(8) with no enable check.
            curveEntries.add(new o(2f, xIndexOf(3)));
            curveEntries.add(new o(0.1f, xIndexOf(3)));
            curveEntries.add(new o(.1f, xIndexOf(8)));
            q set = new q(curveEntries, "");
            set.P(5f);
            set.Z(false);
            lineData.a(set);
            lineData.A(value -> "");

            if (curveSetting != null) {
                h_2 ircuveEn = new h_2(xIndexOf(3), 1f, 498f, curveSetting);
                if (CommonHolder.isSameCommon(curveSetting)) {
                    listener.onCommonSelected(curveSetting, false);
                    blueAlarms.add(ircuveEn);
                } else {
                    redLabels.add(ircuveEn);
                }

                lineData.a(createStepLine(xIndexOf(3), 0.1f));
            }

            if (curveMode != null) {
                h_2 curvePE = new h_2(xIndexOf(5), 1f, 501f, curveMode);
                if (CommonHolder.isSameCommon(curveMode)) {
                    listener.onCommonSelected(curveMode, false);
                }
                inActiveAlarms.add(curvePE);
            }
        }

        addAlarmData(combinedData, redLabels);

        addBlueAlarmData(combinedData, blueAlarms);

        // The set is created only when it has entries. Its text is smaller than the 18 used for
        // the heading labels.
        if (!inActiveAlarms.isEmpty()) {
            g_2 set = new g_2(inActiveAlarms, "");
            set.D(new StatusLabelFormatter());
            set.F(13f);
            set.E(ContextCompat.getColor(getContext(), ColorRes.body_text));
            set.R(a_2.a[1], 256);

            combinedData.a(set);
        }
    }

    /**
     * Count 1 uses levels 6, 5 and 3 with the clear line at 4. Count 2 uses 6, 4 and 2 with the
     * clear line at 3.
     */
    private void addVoltageDataSets(p lineData, f_2 combinedData, int count) {
        ArrayList<o> voltageEntries = new ArrayList<>();
        if (count == 1) {
            voltageEntries.add(new o(6f, xIndexOf(1)));
            voltageEntries.add(new o(5f, xIndexOf(1)));
            voltageEntries.add(new o(3f, xIndexOf(3)));
            q set = new q(voltageEntries, "");
            set.P(5f);
            set.Z(false);
            lineData.a(set);
            lineData.A(value -> "");

            // The trip step line at level 5 is left out when option U7 is present.
            if (!TripUnitDetector.hasOptionU7())
                lineData.a(createStepLine(xIndexOf(1), 5f));

            // Levels 4 and 3 must stay in step with formatLeftAxisValue, which shows
            // voltageClearSetting only at axis value 4 or 3 under the same option test.
            lineData.a(createRangeLine(xIndexOf(2), 4f));

        } else {
            voltageEntries.add(new o(6f, xIndexOf(1)));
            voltageEntries.add(new o(4f, xIndexOf(1)));
            voltageEntries.add(new o(2f, xIndexOf(3)));
            q se1 = new q(voltageEntries, "");
            se1.P(5f);
            se1.Z(false);
            lineData.a(se1);
            lineData.A(value -> "");

            lineData.a(createStepLine(xIndexOf(1), 4f));

            lineData.a(createRangeLine(xIndexOf(2), 3f));
        }

        ArrayList<h_2> labels = new ArrayList<>();
        ArrayList<h_2> alarms = new ArrayList<>();
        if (voltageTripSetting != null) {
            int VoltageIndex = xIndexOf(1);
            h_2 voltage4En;

            if (count == 1) {
                // Label heights follow the trip level of each layout: 5.5 with count 1, 5 with
                // count 2.
                voltage4En = new h_2(VoltageIndex, 5.5f, 500f, voltageTripSetting);
            } else {
                voltage4En = new h_2(VoltageIndex, 5f, 500f, voltageTripSetting);
            }

            if (CommonHolder.isSameCommon(voltageTripSetting)) {
                listener.onCommonSelected(voltageTripSetting, false);
                alarms.add(voltage4En);
            } else {
                labels.add(voltage4En);
            }
        }

        if (voltageClearSetting != null) {
            h_2 voltage;
            if (count == 1) {
                voltage = new h_2(xIndexOf(2), 4f, 501f, voltageClearSetting);
            } else {
                voltage = new h_2(xIndexOf(2), 3f, 501f, voltageClearSetting);
            }

            if (CommonHolder.isSameCommon(voltageClearSetting)) {
                listener.onCommonSelected(voltageClearSetting, false);
                alarms.add(voltage);
            } else {
                labels.add(voltage);
            }
        }

        addAlarmData(combinedData, labels);
        addBlueAlarmData(combinedData, alarms);
    }

    /**
     * Fixed points built from literal 6 and 4 rather than xIndexOf, so they do not follow the
     * index mapping.
     */
    private q buildPlaceholderSet() {
        ArrayList<o> primaryEntries = new ArrayList<>();
        primaryEntries.add(new o(2.6f, 6));
        primaryEntries.add(new o(1.85f, 4));
        return createCaptionLine(primaryEntries);
    }

    /**
     * Returns without a label when there is no sgcb. The text is blue only when both the active
     * and the edit group are 2.
     */
    private void addSettingGroupLabel(f_2 combinedData) {
        ArrayList<h_2> labels = new ArrayList<>();
        final tCdcSgcb sgcb = getSgcb();
        if (sgcb == null) {
            return;
        }

        labels.add(new h_2(xIndexOf(8), 4.3f, 500f, sgcb));

        if (!labels.isEmpty()) {
            g_2 set = new g_2(labels, "");
            // sgcb is final so the formatter can read it each time the label is drawn.
            set.D(v -> formatSettingGroupLabel(sgcb, v));

            if (sgcb.getActiveSettingGroup() == 2 && sgcb.getEditSettingGroup() == 2) {
                set.E(ContextCompat.getColor(getContext(), ColorRes.blue));
            } else {
                set.E(ContextCompat.getColor(getContext(), ColorRes.body_text));
            }

            set.R(a_2.a[1], 256);
            set.F(18f);
            set.G(Typeface.DEFAULT_BOLD);

            combinedData.a(set);
        }
    }

    /**
     * With count 1 nothing is drawn unless currentSetting is set. Mode value 5 adds a point at
     * 1.95 and moves the range start to xIndexOf(4).
     */
    private void addCurrentDataSets(p lineData, f_2 combinedData, int count) {
        ArrayList<o> currentEndEntries = new ArrayList<>();
        if (count == 1) {
            if (currentSetting != null) {
                if (currentCurveMode != null && currentCurveMode.getStVal() == 5) {
                    currentEndEntries.add(new o(3f, xIndexOf(3)));
                    currentEndEntries.add(new o(1.95f, xIndexOf(3)));

                    currentEndEntries.add(new o(1.5f, xIndexOf(4)));
                    currentEndEntries.add(new o(1.5f, xIndexOf(6)));

                    currentEndEntries.add(new o(1.5f, xIndexOf(8)));
                } else {
                    currentEndEntries.add(new o(3f, xIndexOf(3)));
                    currentEndEntries.add(new o(1.5f, xIndexOf(3)));
                    currentEndEntries.add(new o(1.5f, xIndexOf(6)));
                    currentEndEntries.add(new o(1.5f, xIndexOf(8)));
                }


                q set = new q(currentEndEntries, "");
                set.P(5f);
                set.Z(false);
                lineData.a(set);
                lineData.A(value -> "");


                if (currentCurveMode != null) {
                    if (currentCurveMode.getStVal() == 5) {
                        lineData.a(createStepLine(xIndexOf(3), 1.95f));
                        lineData.a(createRangeLine(xIndexOf(4), 1.5f));
                    } else {
                        lineData.a(createStepLine(xIndexOf(3), 1.5f));
                        lineData.a(createRangeLine(xIndexOf(3), 1.5f));
                    }

                    // The fixed placeholder points are added only when currentCurveMode is known.
                    lineData.a(buildPlaceholderSet());
                } else {
                    lineData.a(createRangeLine(xIndexOf(3), 1.5f));
                }
            }
        } else {
            currentEndEntries.add(new o(2f, xIndexOf(3)));
            currentEndEntries.add(new o(0.1f, xIndexOf(3)));

            currentEndEntries.add(new o(0.1f, xIndexOf(8)));

            q set1 = new q(currentEndEntries, "");
            set1.P(5f);
            set1.Z(false);
            lineData.a(set1);
            lineData.a(createStepLine(xIndexOf(3), 0.1f));
            lineData.A(value -> "");
        }

        ArrayList<h_2> currentLabels = new ArrayList<>();
        ArrayList<h_2> blueAlarms = new ArrayList<>();
        h_2 currentEn;
        if (currentSetting != null) {
            if (count == 1) {
                currentEn = new h_2(xIndexOf(3), 2.4f, 502f, currentSetting);
            } else {
                currentEn = new h_2(xIndexOf(3), 1f, 502f, currentSetting);
            }


            if (CommonHolder.isSameCommon(currentSetting)) {
                listener.onCommonSelected(currentSetting, false);
                blueAlarms.add(currentEn);
            } else {
                currentLabels.add(currentEn);
            }
        }


        // The delay label exists only in the count 1 layout.
        if (currentDelaySetting != null && count == 1) {
            h_2 curveh = new h_2(xIndexOf(6), 1.5f, 499f, currentDelaySetting);
            if (CommonHolder.isSameCommon(currentDelaySetting)) {
                listener.onCommonSelected(currentDelaySetting, false);
                blueAlarms.add(curveh);
            } else {
                currentLabels.add(curveh);
            }
        }
        addAlarmData(combinedData, currentLabels);

        if (!blueAlarms.isEmpty()) {
            g_2 set = new g_2(blueAlarms, "");
            applyBlueAlarmStyle(set);
            combinedData.a(set);
        }

        ArrayList<h_2> labels = new ArrayList<>();
        ArrayList<h_2> redstatus = new ArrayList<>();
        // The mode label is drawn as status text, and is highlighted when it matches the held
        // common.
        if (currentCurveMode != null && count == 1) {
            h_2 curveH = new h_2(xIndexOf(6), 2.65f, 500f, currentCurveMode);
            if (CommonHolder.isSameCommon(currentCurveMode)) {
                listener.onCommonSelected(currentCurveMode, false);
                redstatus.add(curveH);
            } else labels.add(curveH);
        }

        addStatusData(combinedData, labels);

        addBlueStatusData(combinedData, redstatus);
    }

    /**
     * A null setting gives an empty string, leaving its label blank.
     */
    private String formatAsgValue(tCdcAsg x) {
        if (x != null) {
            return UiHelpers.formatSetMag(x, x.getFloatSetMag(), true);
        }
        return "";
    }

    private String formatAsgText(tCdcAsg x) {
        if (x != null) {
            return UiHelpers.formatSetMag(x, x.getFloatSetMag(), true);
        }
        return "";
    }

    /**
     * Multiplying by 100 turns axis values into exact whole numbers, e.g. 4f * 100 == 400. Only 4
     * or 3 (clear) and 1.5 (delay) get text; every other value is blank.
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
     * The plotted value is ignored. For group "ERMS" the prefix is replaced by the StringRes.empty
     * resource. The edit group is shown, not the active one.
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
     * Builds "In = <scaled value> <amp>". Html.fromHtml turns any markup in the built text into
     * plain text. Needs a non-null inSetting.
     */
    private String formatInfoValue(float v) {

        StringBuilder alarmMessageBuilder = new StringBuilder();

        // Prefix
        UiHelpers.appendLabel(getContext(), StringRes.in, alarmMessageBuilder, " = ");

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
     * The text compares active and edit groups each time it is drawn, but the colour is fixed when
     * the set is built.
     */
    private void addAlarmStatusLabel(f_2 combinedData) {
        ArrayList<h_2> labels = new ArrayList<>();
        final tCdcSgcb sgcb = getSgcb();
        if (sgcb == null) {
            return;
        }

        labels.add(new h_2(xIndexOf(8), 4.9f, 500f, sgcb));

        if (!labels.isEmpty()) {
            g_2 set = new g_2(labels, "");
            set.D(new k() {

                @Override
                public String a(float value) {
                    if (sgcb.getActiveSettingGroup() != sgcb.getEditSettingGroup()) {
                        return getContext().getString(StringRes.alarm_status_inactive);
                    } else {
                        return getContext().getString(StringRes.active_alarm);
                    }
                }

            });

            if (sgcb.getActiveSettingGroup() == 2 && sgcb.getEditSettingGroup() == 2) {
                set.E(ContextCompat.getColor(getContext(), ColorRes.blue));
            } else {
                set.E(ContextCompat.getColor(getContext(), ColorRes.body_text));
            }

            set.R(a_2.a[1], 256);
            set.F(18f);
            set.G(Typeface.DEFAULT_BOLD);

            combinedData.a(set);
        }
    }

    /**
     * Runs after super so that 1.5 replaces whatever value the base style sets. The other style
     * overrides below follow the same rule.
     */
    @Override
    public void applyAlarmStyle(g_2 alarmSet) {
        super.applyAlarmStyle(alarmSet);

        alarmSet.Q(1.5f);
    }

    @Override
    public void applyStatusStyle(g_2 statusSet) {
        super.applyStatusStyle(statusSet);

        statusSet.Q(1.5f);
    }

    @Override
    public void applyBlueAlarmStyle(g_2 alarmSet) {
        super.applyBlueAlarmStyle(alarmSet);

        alarmSet.Q(1.5f);
    }

    /**
     * Redraws on the first call or once more than 200 ms have passed. lastRedrawTime is set only
     * after a tap, so this skips the redraw that follows a tap. With no listener nothing happens.
     */
    @Override
    public void refreshThrottled() {
        if (lastRedrawTime == 0 || System.currentTimeMillis() - lastRedrawTime > 200) {
            if (listener != null) {
                listener.onReset();
                onUpdated();
            }
        }
    }

    @Override
    public void applyBlueStatusStyle(g_2 statusSet) {
        super.applyBlueStatusStyle(statusSet);

        statusSet.Q(1.5f);
    }


    @Override
    public Bitmap getCurveBitmap() {
        return chart.getChartBitmap();
    }

    /**
     * Each add below fills one x-label slot in order. Slot 1 is the voltage trip, slot 3 is
     * current or curve, slot 8 is the curve. There are 12 slots when every branch adds one.
     */
    @Override
    public void onUpdated() {
        chart.getAxisLeft().W(value -> formatLeftAxisValue(value));

        ArrayList<String> labels = new ArrayList<>();

        for (int index = 0; index < 1; index++) {
            labels.add("");
        }

        if (voltageTripSetting != null) {
            String text;

            if (sharedPreferences.getBoolean("SHOW_CURVE_VALUES", true)) {
                if (inSetting != null && !TripUnitDetector.hasOptionU7()) {
                    // The value is shown relative to inValue, with the scale factor divided the
                    // same way. For example, 800 over 400 gives 2.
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
                    // Current is shown relative to voltageTripValue rather than inValue.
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
                // Also stores the text in curveEnabledText. No slot is added here unless the text
                // is "On".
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
                    text = CdcValueFormatter.formatScaled(curveValue / inValue,
                            inSetting.getSVC().getScaleFactor() / inValue, true);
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

        m combinedData = new m(labels);

        p lineData = new p();
        f_2 bubbleData = new f_2();

        // With neither option present, no curve sections are added, only the three heading labels.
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

        addPeakLabel(bubbleData);

        addAlarmStatusLabel(bubbleData);

        addSettingGroupLabel(bubbleData);

        lineData.z(false);

        combinedData.I(lineData);
        combinedData.H(bubbleData);

        chart.setData(combinedData);

        chart.invalidate();
    }

    @Override
    public void configureChart(CombinedChart chart) {
        super.configureChart(this.chart);
    }

    @Override
    public void setXLegend(boolean Xlegend) {
        setLegendText(Xlegend, legendText);
    }

    /**
     * A tap on one of the label sets makes that entry's common the held selection and rebuilds the
     * chart. lastRedrawTime is then set so refreshThrottled skips a redraw for 200 ms.
     */
    @Override
    public void onValueSelected(o e, int id, e.a.a.a.g.e_2 h) {
        n dataSet = (e_2) chart.getData().h().get(id);
        if (dataSet.w() && dataSet instanceof g_2) {
            f_2 data = chart.getBubbleData();
            int dataSetIndex = data.l((g_2) dataSet);
            if (dataSetIndex != -1) {
                tCdcCommon common = (tCdcCommon) dataSet.i(h.d()).b();
                CommonHolder.setCommon(common, getContext());
                onUpdated();

                lastRedrawTime = System.currentTimeMillis();
            }

        }

        // Any tapped entry carrying a common is reported with true, whether or not it is in a
        // label set.
        if (listener != null && e.b() != null && e.b() instanceof tCdcCommon)
            listener.onCommonSelected((tCdcCommon) e.b(), true);
    }
}
