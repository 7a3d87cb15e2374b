/*
 * Builds and refreshes a combined line-and-bubble chart of protection settings for one of four
 * curve types (3, 4, 7 or 8) held in curveType2. onUpdated is the central path: it installs a
 * left-axis formatter and builds the x-axis label list. It then fills one LineData and one
 * BubbleData through addBaseSeries, addCurveSeries, addLimitSeries and addLabelEntries, and hands
 * both to curveChart. Each setting object inherited from the base view becomes a bubble, and its
 * list (and so its style) depends on whether CommonHolder holds the same item, so the blue
 * selection comes from that shared holder. Taps go through onValueSelected, which stores the
 * tapped item in CommonHolder, rebuilds the chart and stamps lastClickTime so that
 * refreshThrottled skips refreshes for 200 ms. Until setCurveType is called, curveType2 stays at
 * 3, so the type-3 groups are the ones drawn.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.ColorRes;
import app.res.StringRes;
import app.ui.helpers.UiHelpers;

import com.github.mikephil.charting.charts.CombinedChart;
import com.welvibex.lanrotec.ui.utils.helper.CommonHolder;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;

import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.BarLineScatterCandleDataSet;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart view responsible for plotting all protection curves and related traces.
 */
public class CurveChartView extends ProtectionChartView {

    /**
     * Colour resource for the value text of the plain bubble set built in addLimitSeries and
     * addLabelEntries; it is resolved through ContextCompat each time that set is created, so it
     * follows the current theme of the context.
     */
    private static final int LABEL_VALUE_COLOR_ID = ColorRes.body_text;

    /**
     * Not assigned in this class; onUpdated, getCurveBitmap, onValueSelected and configureChart
     * all dereference it, so it must be set before any of them runs.
     */
    public CombinedChart curveChart;
    /**
     * Written only by redraw; for a curve type other than 3, 4, 7 or 8 its text is left as it was.
     */
    public TextView legendText;
    /**
     * Hidden by configureChart before the chart itself is set up.
     */
    public View emptyView;
    /**
     * Made visible by setCurveType for type 8; nothing in this class hides it again when the type
     * changes.
     */
    public LinearLayout legendLayout;

    /**
     * Selects which setting groups every builder, redraw and CdcValueFormatter read. Only 3, 4, 7
     * and 8 produce series; any other value gives five blank axis labels, no line sets and no
     * plain bubble set.
     */
    public int curveType2 = 3;
    /**
     * Wall-clock milliseconds of the last tap that changed the selection; 0 means no such tap yet,
     * which lets refreshThrottled run unconditionally.
     */
    public long lastClickTime;

    /**
     * Only passes through to the base view; the chart, legend and empty views used later are not
     * created here.
     */
    public CurveChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static accessor that CdcValueFormatter uses to read the curve type of its enclosing view.
     */
    public static int getCurveType(CurveChartView curve) {
        return curve.curveType2;
    }

    /**
     * Static bridge to the private formatMagnitudeText; returns an empty string unless both
     * arguments are non-null and the eng object's stVal is 3.
     */
    public static String formatCdcText(CurveChartView curve, tCdcAsg asg, tCdcEng eng) {
        return curve.formatMagnitudeText(asg, eng);
    }


    /**
     * Keeps the base alarm styling, then narrows the highlight ring to 1 and raises the value text
     * to 17; the other three style overrides change only the ring width.
     */
    @Override
    public void applyAlarmStyle(BubbleDataSet dataSet) {
        super.applyAlarmStyle(dataSet);
        dataSet.setHighlightCircleWidth(1.0F);
        dataSet.setValueTextSize(17.0F);
    }

    /**
     * Same 1.0 highlight width as the alarm style, without the text-size change.
     */
    @Override
    public void applyStatusStyle(BubbleDataSet dataSet) {
        super.applyStatusStyle(dataSet);
        dataSet.setHighlightCircleWidth(1.0F);
    }

    /**
     * Blue alarm bubbles mark the item held by CommonHolder; only the highlight ring width changes
     * from the base style.
     */
    @Override
    public void applyBlueAlarmStyle(BubbleDataSet dataSet) {
        super.applyBlueAlarmStyle(dataSet);
        dataSet.setHighlightCircleWidth(1.0F);
    }

    /**
     * Worked example: a tap at t=1000 stamps lastClickTime; a refresh at t=1150 is 150 ms later,
     * not over 200, so it is skipped, while one at t=1201 runs. With no listener set, nothing
     * happens at all, not even a chart rebuild.
     */
    @Override
    public void refreshThrottled() {
        // Skip the refresh right after a bubble was tapped.
        if (this.lastClickTime == 0L || System.currentTimeMillis() - this.lastClickTime > 200L) {
            // The listener is reset first, then the whole chart is rebuilt through onUpdated,
            // which re-reads CommonHolder for the blue selection.
            if (this.listener != null) {
                this.listener.onReset();
                this.onUpdated();
            }
        }
    }

    /**
     * Blue status bubbles are used for a selected Mod item; only the ring width is narrowed.
     */
    @Override
    public void applyBlueStatusStyle(BubbleDataSet dataSet) {
        super.applyBlueStatusStyle(dataSet);
        dataSet.setHighlightCircleWidth(1.0F);
    }

    /**
     * Returns a new list holding, in a fixed order, every non-null field among the vMinPtuv1,
     * vMaxPtov1, vMaxPtuv1 and vMinPtov1 groups plus the four IsBasedVln fields; an empty list
     * when all are null. The ptuf1, ptof1, rvPtoc and fwdPtoc fields are not included.
     */
    public List<tCdcCommon> getAllCdc() {
        List<tCdcCommon> cdcList = new ArrayList<>();
        if (vMinPtuv1StrVal != null) {
            cdcList.add(vMinPtuv1StrVal);
        }
        if (vMinPtuv1OpDlTm != null) {
            cdcList.add(vMinPtuv1OpDlTm);
        }
        if (vMinPtuv1Inh != null) {
            cdcList.add(vMinPtuv1Inh);
        }
        if (vMinPtuv1Mod != null) {
            cdcList.add(vMinPtuv1Mod);
        }
        if (vMinPtuv1TripAct != null) {
            cdcList.add(vMinPtuv1TripAct);
        }
        if (vMinPtuv1IsBasedVln != null) {
            cdcList.add(vMinPtuv1IsBasedVln);
        }
        if (vMaxPtov1StrVal != null) {
            cdcList.add(vMaxPtov1StrVal);
        }
        if (vMaxPtov1OpDlTm != null) {
            cdcList.add(vMaxPtov1OpDlTm);
        }
        if (vMaxPtov1Inh != null) {
            cdcList.add(vMaxPtov1Inh);
        }
        if (vMaxPtov1Mod != null) {
            cdcList.add(vMaxPtov1Mod);
        }
        if (vMaxPtov1TripAct != null) {
            cdcList.add(vMaxPtov1TripAct);
        }
        if (vMinPtov1IsBasedVln != null) {
            cdcList.add(vMinPtov1IsBasedVln);
        }
        if (vMaxPtuv1StrVal != null) {
            cdcList.add(vMaxPtuv1StrVal);
        }
        if (vMaxPtuv1OpDlTm != null) {
            cdcList.add(vMaxPtuv1OpDlTm);
        }
        if (vMaxPtuv1Inh != null) {
            cdcList.add(vMaxPtuv1Inh);
        }
        if (vMaxPtuv1Mod != null) {
            cdcList.add(vMaxPtuv1Mod);
        }
        if (vMaxPtuv1TripAct != null) {
            cdcList.add(vMaxPtuv1TripAct);
        }
        if (vMaxPtuv1IsBasedVln != null) {
            cdcList.add(vMaxPtuv1IsBasedVln);
        }
        if (vMinPtov1StrVal != null) {
            cdcList.add(vMinPtov1StrVal);
        }
        if (vMinPtov1OpDlTm != null) {
            cdcList.add(vMinPtov1OpDlTm);
        }
        if (vMinPtov1Inh != null) {
            cdcList.add(vMinPtov1Inh);
        }
        if (vMinPtov1Mod != null) {
            cdcList.add(vMinPtov1Mod);
        }
        if (vMinPtov1TripAct != null) {
            cdcList.add(vMinPtov1TripAct);
        }
        if (vMaxPtov1IsBasedVln != null) {
            cdcList.add(vMaxPtov1IsBasedVln);
        }
        return cdcList;
    }

    /**
     * Snapshot of whatever curveChart currently draws, so it reflects the last onUpdated.
     */
    @Override
    public Bitmap getCurveBitmap() {
        return this.curveChart.getChartBitmap();
    }

    /**
     * A tap reaches the listener as onStateChanged(item, true). When the tapped item is a bubble,
     * onUpdated runs first and reports onStateChanged(item, false) while it rebuilds, then the
     * true report follows, so a listener sees false then true for the same item.
     */
    @Override
    public void onValueSelected(Entry chartEntry, int dataSetIndex, Highlight highlight) {
        // dataSetIndex indexes the combined list of all data sets, line sets included, which is
        // why membership in the bubble data is checked before any bubble-specific work.
        DataSet dataSet = (BarLineScatterCandleDataSet) ((CombinedData) this.curveChart.getData()).getDataSets().get(dataSetIndex);

        // Only a tap on a BubbleDataSet data set held in the chart's bubble data changes the selection.
        if (dataSet.isVisible() && dataSet instanceof BubbleDataSet && this.curveChart.getBubbleData().getIndexOfDataSet((BubbleDataSet) dataSet) != -1) {
            // The entry is looked up by the highlight's x index rather than taken from chartEntry.
            // Its data may be a setting object or one of the label strings such as "27" or "IFW";
            // the instanceof test below lets label taps do nothing here.
            Object data = dataSet.getEntryForXIndex(highlight.getXIndex()).getData();
            if (data instanceof tCdcCommon) {
                // Order matters: the selection is stored before onUpdated so the rebuild moves the
                // item into a blue list, and the time is stamped afterwards so a refreshThrottled
                // call within 200 ms does not reset it.
                CommonHolder.setCommon((tCdcCommon) data, this.getContext());
                this.onUpdated();
                this.lastClickTime = System.currentTimeMillis();
            }
        }

        // Runs independently of the block above, for any tapped entry whose data is a setting
        // object, whatever data set it came from.
        if (this.listener != null && chartEntry.getData() != null) {
            Object data = chartEntry.getData();
            if (data instanceof tCdcCommon) {
                this.listener.onStateChanged((tCdcCommon) data, true);
            }
        }
    }

    /**
     * Adds one width-5 line without circles when the second group of the current type is active:
     * vMaxPtov1 for type 3, vMinPtov1 for type 4, ptof1 for type 7, fwdPtoc for type 8. Since each
     * predicate also tests curveType2, at most one of them can be true.
     */
    private void addCurveSeries(LineData lineData) {
        boolean visible;

        if(this.isChannelYActive()){
            visible = true;
        }else if(this.isChannelEActive()) {
            visible = true;
        } else if(this.isFmaxActive()) {
            visible = true;
        } else if(this.isIfwActive()) {
            visible = true;
        } else {
            visible = false;
        }

        // With no active second group, neither a data set nor a value formatter is added, leaving
        // LineData as addBaseSeries left it.
        if (!visible) {
            return;
        }

        // The y values are 5, 2 and 2: the line drops from 5 to 2 at x position identity(3), then
        // runs at height 2 to identity(5).
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry(5.0F, identity(3)));
        entries.add(new Entry(2.0F, identity(3)));
        entries.add(new Entry(2.0F, identity(5)));
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setLineWidth(5.0F);
        lineData.addDataSet(dataSet);
        // The formatter is set on the whole LineData, so it also replaces the one addBaseSeries
        // installed; both return blank text.
        lineData.setValueFormatter(value -> "");
        dataSet.setDrawCircles(false);
    }

    /**
     * Adds one width-5 line for the first group of the current type when that group is active. The
     * four predicates test different curve types, so at most one branch runs. The first three draw
     * the same shape: from y=4 down to y=1 at identity(2), then at height 1 to identity(0).
     */
    private void addBaseSeries(LineData lineData) {
        ValueFormatter formatter = null;
        LineDataSet dataSet = null;
        if (this.isChannelKActive()) {
            ArrayList<Entry> entries = new ArrayList<>();
            entries.add(new Entry(4.0F, identity(2)));
            entries.add(new Entry(1.0F, identity(2)));
            entries.add(new Entry(1.0F, identity(0)));
            dataSet = new LineDataSet(entries, "");
            dataSet.setLineWidth(5.0F);
            lineData.addDataSet(dataSet);
            formatter = value -> "";
        } else if (this.is27Active()) {
            ArrayList<Entry> entries = new ArrayList<>();
            entries.add(new Entry(4.0F, identity(2)));
            entries.add(new Entry(1.0F, identity(2)));
            entries.add(new Entry(1.0F, identity(0)));
            dataSet = new LineDataSet(entries, "");
            dataSet.setLineWidth(5.0F);
            lineData.addDataSet(dataSet);
            formatter = value -> "";
        } else if (this.isFminActive()) {
            ArrayList<Entry> entries = new ArrayList<>();
            entries.add(new Entry(4.0F, identity(2)));
            entries.add(new Entry(1.0F, identity(2)));
            entries.add(new Entry(1.0F, identity(0)));
            dataSet = new LineDataSet(entries, "");
            dataSet.setLineWidth(5.0F);
            lineData.addDataSet(dataSet);
            formatter = value -> "";
        } else if (this.isIrvActive()) {
            // Type-8 shape is mirrored: it drops from 4 to 1 at identity(0) and then runs at
            // height 1 to identity(2).
            ArrayList<Entry> entries = new ArrayList<>();
            entries.add(new Entry(4.0F, identity(0)));
            entries.add(new Entry(1.0F, identity(0)));
            entries.add(new Entry(1.0F, identity(2)));
            dataSet = new LineDataSet(entries, "");
            dataSet.setLineWidth(5.0F);
            lineData.addDataSet(dataSet);
            formatter = value -> "";
        } else {
            // Returning here keeps formatter and dataSet from being used while still null; every
            // other branch assigns both.
            return;
        }

        lineData.setValueFormatter(formatter);
        dataSet.setDrawCircles(false);
    }

    /**
     * Builds the bubbles for the first setting group of the current type: vMinPtuv1 (3), vMaxPtuv1
     * (4), ptuf1 (7) or rvPtoc (8). Entries are sorted into five lists that later become
     * separately styled bubble sets. Because this runs on every onUpdated, the listener is told
     * false for the held item on each rebuild.
     */
    private void addLimitSeries(LineData lineData, BubbleData combinedData) {
        ArrayList<BubbleEntry> chartEntries = new ArrayList<>();
        ArrayList<BubbleEntry> alarmEntries = new ArrayList<>();
        ArrayList<BubbleEntry> blueStatusEntries = new ArrayList<>();
        ArrayList<BubbleEntry> blueAlarmEntries = new ArrayList<>();
        ArrayList<BubbleEntry> statusEntries = new ArrayList<>();

        // In each branch, only a Mod stVal of 3 adds the StrVal, OpDlTm, TripAct and Inh bubbles
        // and the two line sets. The Mod bubble is added whenever Mod is non-null, whatever its
        // stVal, and the type's text label bubble is always added.
        if (this.curveType2 == 3) {
            if (this.vMinPtuv1Mod != null && this.vMinPtuv1Mod.getStVal() == 3) {
                if (this.vMinPtuv1OpDlTm != null) {
                    BubbleEntry pair = new BubbleEntry(identity(1), 1.0F, 401.0F, this.vMinPtuv1OpDlTm);
                    // An item equal to the one held by CommonHolder goes to the blue list and is
                    // reported to the listener with false. Nothing is reported while no listener
                    // is set. TripAct and Inh entries are never sorted
                    // this way.
                    if (CommonHolder.isSameCommon(this.vMinPtuv1OpDlTm)) {
                        if (this.listener != null) this.listener.onStateChanged(this.vMinPtuv1OpDlTm, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }

                if (this.vMinPtuv1StrVal != null) {
                    BubbleEntry pair = new BubbleEntry(identity(2), 3.0F, 400.0F, this.vMinPtuv1StrVal);
                    if (CommonHolder.isSameCommon(this.vMinPtuv1StrVal)) {
                        if (this.listener != null) this.listener.onStateChanged(this.vMinPtuv1StrVal, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }
                // TripAct and Inh bubbles go only to the plain list, so they can never be drawn
                // blue.
                if (this.vMinPtuv1TripAct != null) {
                    BubbleEntry pair = new BubbleEntry(identity(1), 0.4F, 403.0F, this.vMinPtuv1TripAct);
                    chartEntries.add(pair);
                }

                if (this.vMinPtuv1Inh != null) {
                    BubbleEntry pair = new BubbleEntry(identity(1), 5.5F, 411.0F, this.vMinPtuv1Inh);
                    chartEntries.add(pair);
                }
                // Both line sets are built at the first group's positions with a height of 1.0,
                // which matches the y=1.0 row that CdcValueFormatter labels with the OpDlTm value.
                lineData.addDataSet(this.createStepLine(identity(2), 1.0F));

                lineData.addDataSet(this.createRangeLine(identity(0), 1.0F));
            }
            // The Mod bubble uses the status lists rather than the alarm lists, so it is styled by
            // applyStatusStyle or applyBlueStatusStyle.
            if (this.vMinPtuv1Mod != null) {
                BubbleEntry pair = new BubbleEntry(identity(0), 2.5F, 402.0F, this.vMinPtuv1Mod);
                if (CommonHolder.isSameCommon(this.vMinPtuv1Mod)) {
                    if (this.listener != null) this.listener.onStateChanged(this.vMinPtuv1Mod, false);
                    blueStatusEntries.add(pair);
                } else {
                    statusEntries.add(pair);
                }
            }

            // This label bubble carries a String as its data, so onValueSelected's instanceof test
            // ignores taps on it, and it keeps the plain list non-empty for this type.
            BubbleEntry label = new BubbleEntry(identity(1), 6.0F, 408.0F, "27");
            chartEntries.add(label);
        } else if (this.curveType2 == 4) {
            if (this.vMaxPtuv1Mod != null && this.vMaxPtuv1Mod.getStVal() == 3) {
                if (this.vMaxPtuv1OpDlTm != null) {
                    BubbleEntry pair = new BubbleEntry(identity(1), 1.0F, 401.0F, this.vMaxPtuv1OpDlTm);
                    if (CommonHolder.isSameCommon(this.vMaxPtuv1OpDlTm)) {
                        if (this.listener != null) this.listener.onStateChanged(this.vMaxPtuv1OpDlTm, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }

                if (this.vMaxPtuv1StrVal != null) {
                    BubbleEntry pair = new BubbleEntry(identity(2), 3.0F, 400.0F, this.vMaxPtuv1StrVal);
                    if (CommonHolder.isSameCommon(this.vMaxPtuv1StrVal)) {
                        if (this.listener != null) this.listener.onStateChanged(this.vMaxPtuv1StrVal, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }

                if (this.vMaxPtuv1TripAct != null) {
                    BubbleEntry pair = new BubbleEntry(identity(1), 0.4F, 403.0F, this.vMaxPtuv1TripAct);
                    chartEntries.add(pair);
                }
                if (this.vMaxPtuv1Inh != null) {
                    BubbleEntry pair = new BubbleEntry(identity(1), 5.5F, 411.0F, this.vMaxPtuv1Inh);
                    chartEntries.add(pair);
                }
                lineData.addDataSet(this.createStepLine(identity(2), 1.0F));
                lineData.addDataSet(this.createRangeLine(identity(0), 1.0F));
            }

            if (this.vMaxPtuv1Mod != null) {
                BubbleEntry pair = new BubbleEntry(identity(0), 2.5F, 402.0F, this.vMaxPtuv1Mod);
                if (CommonHolder.isSameCommon(this.vMaxPtuv1Mod)) {
                    if (this.listener != null) this.listener.onStateChanged(this.vMaxPtuv1Mod, false);
                    blueStatusEntries.add(pair);
                } else {
                    statusEntries.add(pair);
                }
            }

            BubbleEntry pair = new BubbleEntry(identity(1), 6.0F, 408.0F, "27");
            chartEntries.add(pair);
        } else if (this.curveType2 == 7) {
            if (this.ptuf1Mod != null && this.ptuf1Mod.getStVal() == 3) {
                if (this.ptuf1OpDlTm != null) {
                    BubbleEntry pair = new BubbleEntry(identity(1), 1.0F, 401.0F, this.ptuf1OpDlTm);
                    if (CommonHolder.isSameCommon(this.ptuf1OpDlTm)) {
                        if (this.listener != null) this.listener.onStateChanged(this.ptuf1OpDlTm, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }

                if (this.ptuf1StrVal != null) {
                    BubbleEntry pair = new BubbleEntry(identity(2), 3.0F, 400.0F, this.ptuf1StrVal);
                    if (CommonHolder.isSameCommon(this.ptuf1StrVal)) {
                        if (this.listener != null) this.listener.onStateChanged(this.ptuf1StrVal, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }

                if (this.ptuf1TripAct != null) {
                    BubbleEntry pair = new BubbleEntry(identity(1), 0.4F, 403.0F, this.ptuf1TripAct);
                    chartEntries.add(pair);
                }
                if (this.ptuf1InhByDiIn != null) {
                    BubbleEntry pair = new BubbleEntry(identity(1), 5.5F, 411.0F, this.ptuf1InhByDiIn);
                    chartEntries.add(pair);
                }
                lineData.addDataSet(this.createStepLine(identity(2), 1.0F));

                lineData.addDataSet(this.createRangeLine(identity(0), 1.0F));
            }

            if (this.ptuf1Mod != null) {
                BubbleEntry pair = new BubbleEntry(identity(0), 2.5F, 402.0F, this.ptuf1Mod);
                if (CommonHolder.isSameCommon(this.ptuf1Mod)) {
                    if (this.listener != null) this.listener.onStateChanged(this.ptuf1Mod, false);
                    blueStatusEntries.add(pair);
                } else {
                    statusEntries.add(pair);
                }
            }

            BubbleEntry pair = new BubbleEntry(identity(1), 6.0F, 408.0F, "Fmin");
            chartEntries.add(pair);
        } else if (this.curveType2 == 8) {
            // Type 8 places StrVal at identity(0) and the Mod bubble at identity(2), the reverse
            // of the other types, and its line sets both start at identity(0).
            if (this.rvPtocMod != null && this.rvPtocMod.getStVal() == 3) {
                if (this.rvPtocStrVal != null) {
                    BubbleEntry pair = new BubbleEntry(identity(0), 3.0F, 418.0F, this.rvPtocStrVal);
                    if (CommonHolder.isSameCommon(this.rvPtocStrVal)) {
                        if (this.listener != null) this.listener.onStateChanged(this.rvPtocStrVal, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }

                if (this.rvPtocOpDlTm != null) {
                    BubbleEntry pair = new BubbleEntry(identity(1), 1.0F, 419.0F, this.rvPtocOpDlTm);
                    if (CommonHolder.isSameCommon(this.rvPtocOpDlTm)) {
                        if (this.listener != null) this.listener.onStateChanged(this.rvPtocOpDlTm, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }

                if (this.rvPtocTripAct != null) {
                    BubbleEntry pair = new BubbleEntry(identity(1), 0.4F, 422.0F, this.rvPtocTripAct);
                    chartEntries.add(pair);
                }
                if (this.rvdPtocInhib != null) {
                    BubbleEntry pair = new BubbleEntry(identity(1), 5.5F, 421.0F, this.rvdPtocInhib);
                    chartEntries.add(pair);
                }
                lineData.addDataSet(this.createStepLine(identity(0), 1.0F));
                lineData.addDataSet(this.createRangeLine(identity(0), 1.0F));
            }

            if (this.rvPtocMod != null) {
                BubbleEntry pair = new BubbleEntry(identity(2), 2.5F, 420.0F, this.rvPtocMod);
                if (CommonHolder.isSameCommon(this.rvPtocMod)) {
                    if (this.listener != null) this.listener.onStateChanged(this.rvPtocMod, false);
                    blueStatusEntries.add(pair);
                } else {
                    statusEntries.add(pair);
                }
            }

            BubbleEntry pair = new BubbleEntry(identity(1), 6.0F, 408.0F, "IRV");
            chartEntries.add(pair);
        }

        // The order of these calls fixes the order of the bubble sets inside BubbleData: alarm,
        // blue alarm, blue status, status. addLabelEntries adds status before blue status. Lists
        // may be empty here; how an empty list is handled is up to these helpers.
        this.addAlarmData(combinedData, alarmEntries);
        this.addBlueAlarmData(combinedData, blueAlarmEntries);
        this.addBlueStatusData(combinedData, blueStatusEntries);
        this.addStatusData(combinedData, statusEntries);

        // The plain set is added only when it has entries, which for types 3, 4, 7 and 8 always
        // holds because of the label bubble.
        if (!chartEntries.isEmpty()) {
            BubbleDataSet dataSet = new BubbleDataSet(chartEntries, "");
            // Value text for these bubbles comes from the base view's TripLabelFormatter, coloured
            // from LABEL_VALUE_COLOR_ID.
            dataSet.setValueFormatter(new ProtectionChartView.TripLabelFormatter());
            dataSet.setValueTextColor(ContextCompat.getColor(this.getContext(), LABEL_VALUE_COLOR_ID));
            dataSet.setColor(ColorTemplate.PALETTE[1], 256);
            dataSet.setValueTextSize(13.0F);
            combinedData.addDataSet(dataSet);
        }
    }

    /**
     * Mirror of addLimitSeries for the second group of each type: vMaxPtov1 (3), vMinPtov1 (4),
     * ptof1 (7) or fwdPtoc (8). Bubbles sit at identity(3) to identity(5) and the line sets at
     * height 2.0, and the labels are "v59", "Fmax" and "IFW". The same activity rule applies: a
     * Mod stVal of 3 gates everything except the Mod and label bubbles.
     */
    private void addLabelEntries(LineData lineData, BubbleData combinedData) {
        ArrayList<BubbleEntry> chartEntries = new ArrayList<>();
        ArrayList<BubbleEntry> alarmEntries = new ArrayList<>();
        ArrayList<BubbleEntry> blueStatusEntries = new ArrayList<>();
        ArrayList<BubbleEntry> blueAlarmEntries = new ArrayList<>();
        ArrayList<BubbleEntry> statusEntries = new ArrayList<>();

        if (this.curveType2 == 3) {
            if (this.vMaxPtov1Mod != null && this.vMaxPtov1Mod.getStVal() == 3) {
                if (this.vMaxPtov1StrVal != null) {
                    BubbleEntry pair = new BubbleEntry(identity(3), 4.0F, 404.0F, this.vMaxPtov1StrVal);
                    if (CommonHolder.isSameCommon(this.vMaxPtov1StrVal)) {
                        if (this.listener != null) this.listener.onStateChanged(this.vMaxPtov1StrVal, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }

                if (this.vMaxPtov1OpDlTm != null) {
                    BubbleEntry pair = new BubbleEntry(identity(4), 2.0F, 405.0F, this.vMaxPtov1OpDlTm);
                    if (CommonHolder.isSameCommon(this.vMaxPtov1OpDlTm)) {
                        if (this.listener != null) this.listener.onStateChanged(this.vMaxPtov1OpDlTm, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }

                if (this.vMaxPtov1TripAct != null) {
                    BubbleEntry pair = new BubbleEntry(identity(4), 1.0F, 407.0F, this.vMaxPtov1TripAct);
                    chartEntries.add(pair);
                }
                if (this.vMaxPtov1Inh != null) {
                    BubbleEntry pair = new BubbleEntry(identity(4), 5.5F, 412.0F, this.vMaxPtov1Inh);
                    chartEntries.add(pair);
                }
                lineData.addDataSet(this.createStepLine(identity(3), 2.0F));
                lineData.addDataSet(this.createRangeLine(identity(3), 2.0F));
            }

            if (this.vMaxPtov1Mod != null) {
                // The Mod bubble sits at identity(5), the far end of the line drawn by
                // addCurveSeries for the same group.
                BubbleEntry pair = new BubbleEntry(identity(5), 3.4F, 406.0F, this.vMaxPtov1Mod);
                if (CommonHolder.isSameCommon(this.vMaxPtov1Mod)) {
                    if (this.listener != null) this.listener.onStateChanged(this.vMaxPtov1Mod, false);
                    blueStatusEntries.add(pair);
                } else {
                    statusEntries.add(pair);
                }
            }

            BubbleEntry pair = new BubbleEntry(identity(4), 6.0F, 409.0F, "v59");
            chartEntries.add(pair);
        } else if (this.curveType2 == 4) {
            if (this.vMinPtov1Mod != null && this.vMinPtov1Mod.getStVal() == 3) {
                if (this.vMinPtov1StrVal != null) {
                    BubbleEntry pair = new BubbleEntry(identity(3), 4.0F, 404.0F, this.vMinPtov1StrVal);
                    if (CommonHolder.isSameCommon(this.vMinPtov1StrVal)) {
                        if (this.listener != null) this.listener.onStateChanged(this.vMinPtov1StrVal, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }

                if (this.vMinPtov1OpDlTm != null) {
                    BubbleEntry pair = new BubbleEntry(identity(4), 2.0F, 405.0F, this.vMinPtov1OpDlTm);
                    if (CommonHolder.isSameCommon(this.vMinPtov1OpDlTm)) {
                        if (this.listener != null) this.listener.onStateChanged(this.vMinPtov1OpDlTm, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }

                if (this.vMinPtov1TripAct != null) {
                    BubbleEntry pair = new BubbleEntry(identity(4), 1.0F, 407.0F, this.vMinPtov1TripAct);
                    chartEntries.add(pair);
                }
                if (this.vMinPtov1Inh != null) {
                    BubbleEntry pair = new BubbleEntry(identity(4), 5.5F, 412.0F, this.vMinPtov1Inh);
                    chartEntries.add(pair);
                }
                lineData.addDataSet(this.createStepLine(identity(3), 2.0F));
                lineData.addDataSet(this.createRangeLine(identity(3), 2.0F));
            }

            if (this.vMinPtov1Mod != null) {
                BubbleEntry pair = new BubbleEntry(identity(5), 3.4F, 406.0F, this.vMinPtov1Mod);
                if (CommonHolder.isSameCommon(this.vMinPtov1Mod)) {
                    if (this.listener != null) this.listener.onStateChanged(this.vMinPtov1Mod, false);
                    blueStatusEntries.add(pair);
                } else {
                    statusEntries.add(pair);
                }
            }

            BubbleEntry pair = new BubbleEntry(identity(4), 6.0F, 409.0F, "v59");
            chartEntries.add(pair);
        } else if (this.curveType2 == 7) {
            if (this.ptof1Mod != null && this.ptof1Mod.getStVal() == 3) {
                if (this.ptof1StrVal != null) {
                    BubbleEntry pair = new BubbleEntry(identity(3), 4.0F, 404.0F, this.ptof1StrVal);
                    if (CommonHolder.isSameCommon(this.ptof1StrVal)) {
                        if (this.listener != null) this.listener.onStateChanged(this.ptof1StrVal, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }
                if (this.ptof1OpDlTm != null) {
                    BubbleEntry pair = new BubbleEntry(identity(4), 2.0F, 405.0F, this.ptof1OpDlTm);
                    if (CommonHolder.isSameCommon(this.ptof1OpDlTm)) {
                        if (this.listener != null) this.listener.onStateChanged(this.ptof1OpDlTm, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }

                if (this.ptof1TripAct != null) {
                    BubbleEntry pair = new BubbleEntry(identity(4), 1.0F, 407.0F, this.ptof1TripAct);
                    chartEntries.add(pair);
                }

                if (this.ptof1InhByDiIn != null) {
                    BubbleEntry pair = new BubbleEntry(identity(4), 5.5F, 412.0F, this.ptof1InhByDiIn);
                    chartEntries.add(pair);
                }
                lineData.addDataSet(this.createStepLine(identity(3), 2.0F));
                lineData.addDataSet(this.createRangeLine(identity(3), 2.0F));
            }

            if (this.ptof1Mod != null) {
                BubbleEntry pair = new BubbleEntry(identity(5), 3.4F, 406.0F, this.ptof1Mod);
                if (CommonHolder.isSameCommon(this.ptof1Mod)) {
                    if (this.listener != null) this.listener.onStateChanged(this.ptof1Mod, false);
                    blueStatusEntries.add(pair);
                } else {
                    statusEntries.add(pair);
                }
            }

            BubbleEntry pair = new BubbleEntry(identity(4), 6.0F, 409.0F, "Fmax");
            chartEntries.add(pair);
        } else if (this.curveType2 == 8) {
            // Type 8 has its own third bubble arguments (413 to 417), unlike the shared values
            // used by types 3, 4 and 7.
            if (this.fwdPtocMod != null && this.fwdPtocMod.getStVal() == 3) {
                if (this.fwdPtocStrVal != null) {
                    BubbleEntry pair = new BubbleEntry(identity(3), 4.0F, 413.0F, this.fwdPtocStrVal);
                    if (CommonHolder.isSameCommon(this.fwdPtocStrVal)) {
                        if (this.listener != null) this.listener.onStateChanged(this.fwdPtocStrVal, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }

                if (this.fwdPtocOpDlTm != null) {
                    BubbleEntry pair = new BubbleEntry(identity(4), 2.0F, 414.0F, this.fwdPtocOpDlTm);
                    if (CommonHolder.isSameCommon(this.fwdPtocOpDlTm)) {
                        if (this.listener != null) this.listener.onStateChanged(this.fwdPtocOpDlTm, false);
                        blueAlarmEntries.add(pair);
                    } else {
                        alarmEntries.add(pair);
                    }
                }

                if (this.fwdPtocTripAct != null) {
                    BubbleEntry pair = new BubbleEntry(identity(4), 1.0F, 417.0F, this.fwdPtocTripAct);
                    chartEntries.add(pair);
                }
                if (this.fwdPtocInhib != null) {
                    BubbleEntry pair = new BubbleEntry(identity(4), 5.5F, 416.0F, this.fwdPtocInhib);
                    chartEntries.add(pair);
                }
                lineData.addDataSet(this.createStepLine(identity(3), 2.0F));
                lineData.addDataSet(this.createRangeLine(identity(3), 2.0F));
            }

            if (this.fwdPtocMod != null) {
                BubbleEntry pair = new BubbleEntry(identity(5), 3.4F, 415.0F, this.fwdPtocMod);
                if (CommonHolder.isSameCommon(this.fwdPtocMod)) {
                    if (this.listener != null) this.listener.onStateChanged(this.fwdPtocMod, false);
                    blueStatusEntries.add(pair);
                } else {
                    statusEntries.add(pair);
                }
            }

            BubbleEntry pair = new BubbleEntry(identity(4), 6.0F, 409.0F, "IFW");
            chartEntries.add(pair);
        }

        // Status is added before blue status here, the opposite of addLimitSeries, so bubble set
        // order differs between the two groups.
        this.addAlarmData(combinedData, alarmEntries);
        this.addBlueAlarmData(combinedData, blueAlarmEntries);
        this.addStatusData(combinedData, statusEntries);
        this.addBlueStatusData(combinedData, blueStatusEntries);

        if (!chartEntries.isEmpty()) {
            BubbleDataSet dataSet = new BubbleDataSet(chartEntries, "");
            dataSet.setValueFormatter(new ProtectionChartView.TripLabelFormatter());
            dataSet.setValueTextColor(ContextCompat.getColor(this.getContext(), LABEL_VALUE_COLOR_ID));
            dataSet.setColor(ColorTemplate.PALETTE[1], 256);
            dataSet.setValueTextSize(13.0F);
            combinedData.addDataSet(dataSet);
        }
    }

    /**
     * Same condition as addLimitSeries' type-8 alarm branch; selects the mirrored base line in
     * addBaseSeries.
     */
    private boolean isIrvActive() {
        return this.curveType2 == 8 && this.rvPtocMod != null && this.rvPtocMod.getStVal() == 3;
    }

    /**
     * Type-7 condition on ptof1Mod, matching addLabelEntries' alarm branch; enables the
     * addCurveSeries line.
     */
    private boolean isFmaxActive() {
        return this.curveType2 == 7 && this.ptof1Mod != null && this.ptof1Mod.getStVal() == 3;
    }

    /**
     * Type-7 condition on ptuf1Mod, matching addLimitSeries; enables the addBaseSeries line.
     */
    private boolean isFminActive() {
        return this.curveType2 == 7 && this.ptuf1Mod != null && this.ptuf1Mod.getStVal() == 3;
    }

    /**
     * Type-8 condition on fwdPtocMod; enables the addCurveSeries line.
     */
    private boolean isIfwActive() {
        return this.curveType2 == 8 && this.fwdPtocMod != null && this.fwdPtocMod.getStVal() == 3;
    }

    /**
     * True only for type 4 with vMaxPtuv1Mod stVal 3, the first group of that type; used by
     * addBaseSeries.
     */
    private boolean is27Active() {
        return this.curveType2 == 4 && this.vMaxPtuv1Mod != null && this.vMaxPtuv1Mod.getStVal() == 3;
    }

    /**
     * Type-3 first-group condition on vMinPtuv1Mod; used by addBaseSeries.
     */
    private boolean isChannelKActive() {
        return this.curveType2 == 3 && this.vMinPtuv1Mod != null && this.vMinPtuv1Mod.getStVal() == 3;
    }

    /**
     * Type-3 second-group condition on vMaxPtov1Mod; used by addCurveSeries.
     */
    private boolean isChannelYActive() {
        return this.curveType2 == 3 && this.vMaxPtov1Mod != null && this.vMaxPtov1Mod.getStVal() == 3;
    }

    /**
     * Type-4 second-group condition on vMinPtov1Mod; used by addCurveSeries.
     */
    private boolean isChannelEActive() {
        return this.curveType2 == 4 && this.vMinPtov1Mod != null && this.vMinPtov1Mod.getStVal() == 3;
    }

    /**
     * Formats the set magnitude through UiHelpers.formatScaledValue only when both objects exist
     * and mod's stVal is 3; otherwise it returns an empty string, so an inactive group leaves its
     * x-axis label blank.
     */
    private String formatMagnitude(tCdcAsg valueCdc, tCdcEng modCdc) {
        return valueCdc != null && modCdc != null && modCdc.getStVal() == 3 ? UiHelpers.formatScaledValue(valueCdc, valueCdc.getFloatSetMag(), true) : "";
    }


    /**
     * Same rule and body as formatMagnitude; this copy is reached from CdcValueFormatter through
     * formatCdcText.
     */
    private String formatMagnitudeText(tCdcAsg valueCdc, tCdcEng modCdc) {
        return valueCdc != null && modCdc != null && modCdc.getStVal() == 3 ? UiHelpers.formatScaledValue(valueCdc, valueCdc.getFloatSetMag(), true) : "";
    }

    /**
     * Rebuilds the whole chart from scratch on each call; nothing from the previous data is
     * reused.
     */
    @Override
    public void onUpdated() {
        // A fresh formatter is installed on every rebuild; it reads the fields live when the axis
        // is drawn.
        this.curveChart.getAxisLeft().setValueFormatter(new CdcValueFormatter());

        // Trace for type 3: two blanks, then X1 and X2, then three blanks, giving seven labels
        // with the values at indexes 2 and 3. Type 8 instead starts with rvPtoc's value, giving
        // [rv, "", "", fwd, "", "", ""], also seven labels. Any other type gives five blanks.
        List<String> values = new ArrayList<>();
        if (this.curveType2 == 8) {
            values.add(this.formatMagnitude(this.rvPtocStrVal, this.rvPtocMod));
        }
        for (int i = 0; i < 2; ++i) {
            values.add("");
        }
        if (this.curveType2 == 3) {
            values.add(this.formatMagnitude(this.vMinPtuv1StrVal, this.vMinPtuv1Mod));//X1
            values.add(this.formatMagnitude(this.vMaxPtov1StrVal, this.vMaxPtov1Mod));//X2
        } else if (this.curveType2 == 4) {
            values.add(this.formatMagnitude(this.vMaxPtuv1StrVal, this.vMaxPtuv1Mod));//X1
            values.add(this.formatMagnitude(this.vMinPtov1StrVal, this.vMinPtov1Mod));//X2
        } else if (this.curveType2 == 7) {
            values.add(this.formatMagnitude(this.ptuf1StrVal, this.ptuf1Mod));//X1
            values.add(this.formatMagnitude(this.ptof1StrVal, this.ptof1Mod));//X2
        } else if (this.curveType2 == 8) {
            values.add(this.formatMagnitude(this.fwdPtocStrVal, this.fwdPtocMod));//X1
        }
        for (int i = 2; i < 5; ++i) {
            values.add("");
        }

        CombinedData chartData = new CombinedData(values);
        LineData lineData = new LineData();
        BubbleData combinedData = new BubbleData();
        // Line sets are added before bubble sets, base line first, so the line sets precede the
        // bubble sets in the data set list that onValueSelected indexes.
        this.addBaseSeries(lineData);
        this.addCurveSeries(lineData);
        this.addLimitSeries(lineData, combinedData);
        this.addLabelEntries(lineData, combinedData);
        // Set after all line sets are added, so no value text is drawn on any line.
        lineData.setDrawValues(false);
        // CombinedData holds one LineData and one BubbleData; the two setData calls fill each
        // slot.
        chartData.setData(lineData);
        chartData.setData(combinedData);
        this.curveChart.setData(chartData);
        // Forces a redraw, since the new data alone does not repaint the view.
        this.curveChart.invalidate();
    }

    /**
     * The chart argument is ignored; the base setup is always applied to curveChart after
     * emptyView is hidden.
     */
    @Override
    public void configureChart(CombinedChart chart) {
        this.emptyView.setVisibility(View.GONE);
        super.configureChart(this.curveChart);
    }

    /**
     * Sets the legend text for the current type. For types 3 and 4 it follows a boolean setting:
     * true gives vln_legend, false gives vll_legend, and a null object clears the text. Type 3
     * reads vMinPtov1IsBasedVln and type 4 reads vMaxPtov1IsBasedVln.
     */
    @Override
    public void redraw() {
        if (this.curveType2 == 3) {
            if (this.vMinPtov1IsBasedVln == null) {
                this.legendText.setText("");
            } else {
                String text = this.vMinPtov1IsBasedVln.getStVal()
                        ? this.getContext().getString(StringRes.vln_legend)
                        : this.getContext().getString(StringRes.vll_legend);
                this.legendText.setText(text);
            }
        } else if (this.curveType2 == 4) {
            if (this.vMaxPtov1IsBasedVln == null) {
                this.legendText.setText("");
            } else {
                String text = this.vMaxPtov1IsBasedVln.getStVal()
                        ? this.getContext().getString(StringRes.vln_legend)
                        : this.getContext().getString(StringRes.vll_legend);
                this.legendText.setText(text);
            }
        } else if (this.curveType2 == 7) {
            // Types 7 and 8 use fixed strings that do not depend on any setting object.
            String text = this.getContext().getString(StringRes.frequency_legend);
            this.legendText.setText(text);
        } else if (this.curveType2 == 8) {
            String text = this.getContext().getString(StringRes.amp);
            this.legendText.setText(text);
        }
    }

    /**
     * curveType2 is assigned before the base call, so any override the base reaches during
     * setCurveType already sees the new type. The view is not rebuilt here; onUpdated or redraw
     * must run to show the change.
     */
    @Override
    public void setCurveType(int curveType) {
        this.curveType2 = curveType;
        super.setCurveType(curveType);
        if (this.curveType2 == 8) {
            this.legendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left-axis labels: the value is scaled by 100 and truncated, and only exactly 100 (y=1.0) or
     * 200 (y=2.0) get text, the heights of the OpDlTm bubbles of the first and second group.
     * Example: 1.0 becomes 100 and, for type 3, shows vMinPtuv1OpDlTm; 1.5 becomes 150 and shows
     * nothing; 0.999 truncates to 99 and shows nothing. Each label is blank unless its group's Mod
     * stVal is 3.
     */
    public class CdcValueFormatter implements ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            int intVal = (int) (value * 100.0f);
            if (intVal == 100) {
                if (CurveChartView.getCurveType(CurveChartView.this) == 3) {
                    return CurveChartView.formatCdcText(CurveChartView.this, CurveChartView.this.vMinPtuv1OpDlTm, CurveChartView.this.vMinPtuv1Mod);
                } else if (CurveChartView.getCurveType(CurveChartView.this) == 4) {
                    return CurveChartView.formatCdcText(CurveChartView.this, CurveChartView.this.vMaxPtuv1OpDlTm, CurveChartView.this.vMaxPtuv1Mod);
                } else if (CurveChartView.getCurveType(CurveChartView.this) == 7) {
                    return CurveChartView.formatCdcText(CurveChartView.this, CurveChartView.this.ptuf1OpDlTm, CurveChartView.this.ptuf1Mod);
                } else if (CurveChartView.getCurveType(CurveChartView.this) == 8) {
                    return CurveChartView.formatCdcText(CurveChartView.this, CurveChartView.this.rvPtocOpDlTm, CurveChartView.this.rvPtocMod);
                } else {
                    return "";
                }
            } else if (intVal == 200) {
                if (CurveChartView.getCurveType(CurveChartView.this) == 3) {
                    return CurveChartView.formatCdcText(CurveChartView.this, CurveChartView.this.vMaxPtov1OpDlTm, CurveChartView.this.vMaxPtov1Mod);
                } else if (CurveChartView.getCurveType(CurveChartView.this) == 4) {
                    return CurveChartView.formatCdcText(CurveChartView.this, CurveChartView.this.vMinPtov1OpDlTm, CurveChartView.this.vMinPtov1Mod);
                } else if (CurveChartView.getCurveType(CurveChartView.this) == 7) {
                    return CurveChartView.formatCdcText(CurveChartView.this, CurveChartView.this.ptof1OpDlTm, CurveChartView.this.ptof1Mod);
                } else if (CurveChartView.getCurveType(CurveChartView.this) == 8) {
                    return CurveChartView.formatCdcText(CurveChartView.this, CurveChartView.this.fwdPtocOpDlTm, CurveChartView.this.fwdPtocMod);
                } else {
                    return "";
                }
            } else {
                return "";
            }
        }
    }
}
