/*
 * Plots live harmonic ratios for up to four subscriptions and can record them for export by mail.
 * setupPager reads the subscriptions from the arguments, asks the RecordListener activity for
 * matching data, and sets up the chart. Each onDataReceived call turns an incoming TCdcHCmv into a
 * percentage for every matching subscription slot. The value goes into a rolling window of 10
 * recent samples, and also into a recorded buffer capped at 300 while recording. rebuildCurves and
 * refreshChart turn a set of buffers into chart data. Recording stops on request or once every
 * used buffer is full; after that the live redraw stops and the chart shows the recorded buffers.
 */
package com.welvibex.lanrotec.ui.fragments.harmonics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.alarm2.TimeAndAlarmFormatter;
import app.ble.listeners.RecordListener;
import app.ble.records.DatedValue;
import app.res.ColorRes;
import app.res.StringRes;
import app.ui.fragments.BaseScreenFragment;

import com.github.mikephil.charting.charts.LineChart;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.models.HarmonicsRealTimeCurve;
import com.welvibex.lanrotec.ui.models.HarmonicsRealTimeSubscription;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.materialui.widget.SEButton;
import com.welvibex.pdm.cdc.TCdcHCmv;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.MailHelper;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HarmonicsRealTimeCurveFragment extends BaseScreenFragment {

    public LineChart chart;
    public SEButton stopButton;
    public SEButton startButton;

    /**
     * While recording is set, each new sample is also added to its recorded buffer. While stopped
     * is set, onDataReceived no longer redraws from the recent buffers.
     */
    public boolean recording;
    public boolean stopped;
    /**
     * Width of the x axis, with one label per 1000 ms: 10000 gives 10 labels. After a stop it is
     * taken from the recorded sample count.
     */
    public long timeSpanMillis;

    /**
     * Rolling window per subscription slot, in slot order 0 to 3, kept at no more than 10 samples
     * by appendSample.
     */
    public List<DatedValue> recentSamples1 = new ArrayList<>();
    public List<DatedValue> recentSamples2 = new ArrayList<>();
    public List<DatedValue> recentSamples3 = new ArrayList<>();
    public List<DatedValue> recentSamples4 = new ArrayList<>();
    /**
     * Samples captured while recording, per slot, capped at 300 each; they are cleared only by
     * startRecording.
     */
    public List<DatedValue> recordedSamples1 = new ArrayList<>();
    public List<DatedValue> recordedSamples2 = new ArrayList<>();
    public List<DatedValue> recordedSamples3 = new ArrayList<>();
    public List<DatedValue> recordedSamples4 = new ArrayList<>();

    public RecordListener subscriptionHost;
    /**
     * Rebuilt from scratch by each rebuildCurves call and read by refreshChart; set to null in
     * onDestroy.
     */
    public List<HarmonicsRealTimeCurve> curves = new ArrayList();
    public List<HarmonicsRealTimeSubscription> subscriptions;
    /**
     * Slot i draws with curveColors[i]; only indices 0 to 3 are filled, and they stay 0 if there
     * was no context when this ran.
     */
    public int[] curveColors;

    private void initCurveColors() {
        curveColors = new int[10];

        if (getContext() != null) {
            curveColors[0] = ContextCompat.getColor(getContext(), ColorRes.material_blue_500);
            curveColors[1] = ContextCompat.getColor(getContext(), ColorRes.material_green_a400);
            curveColors[2] = ContextCompat.getColor(getContext(), ColorRes.material_purple);
            curveColors[3] = ContextCompat.getColor(getContext(), ColorRes.material_yellowGreen);
        }
    }

    /**
     * Maps the exact source names in the cases below to localized labels; any other name gives the
     * "unknown" string. A null src would throw NullPointerException from the string switch.
     */
    private String getCurveLabel(final String src) {
        String txt = getString(StringRes.unknown);

        switch (src) {
            case "HA.PhsAHar":
                txt = getString(StringRes.i1);
                break;
            case "HA.PhsBHar":
                txt = getString(StringRes.i2);
                break;
            case "HA.PhsCHar":
                txt = getString(StringRes.i3);
                break;
            case "HA.NeutHar":
                txt = getString(StringRes.in_btn);
                break;
            case "HPPV.PhsABHar":
                txt = getString(StringRes.rms_phase_to_phase_v12);
                break;
            case "HPPV.PhsBCHar":
                txt = getString(StringRes.rms_phase_to_phase_v23);
                break;
            case "HPPV.PhsCAHar":
                txt = getString(StringRes.rms_phase_to_phase_v31);
                break;
            case "HPhV.PhsAHar":
                txt = getString(StringRes.rms_phase_to_neutral_v1n);
                break;
            case "HPhV.PhsBHar":
                txt = getString(StringRes.rms_phase_to_neutral_v2n);
                break;
            case "HPhV.PhsCHar":
                txt = getString(StringRes.rms_phase_to_neutral_v3n);
                break;
            default:
                break;
        }

        return txt;
    }

    /**
     * builds mail content
     */
    private String buildCsvRows(final List<DatedValue> curveValues, final int subscriptionRank) {
        // subscriptionRank is the slot index into subscriptions, not the harmonic rank. Each
        // sample adds one row: label, rank, value, date and time, each followed by ";", then a
        // "<br //>" break. For example, 3 samples give 3 rows.
        String csvData = "";

        HarmonicsRealTimeSubscription realTimeSubscription = subscriptions.get(subscriptionRank);

        for (int i = 0; i < curveValues.size(); i++) {
            DatedValue datedValue = curveValues.get(i);

            csvData = csvData
                    .concat(getCurveLabel(realTimeSubscription.getDoName()))
                    .concat(";")
                    .concat(Integer.toString(realTimeSubscription.getRank()))
                    .concat(";")
                    .concat(Float.toString(datedValue.reading))
                    .concat(";")
                    .concat(TimeAndAlarmFormatter.formatDate(datedValue.timestamp))
                    .concat(";")
                    .concat(TimeAndAlarmFormatter.formatTimeWithSeconds(getActivity(),
                            datedValue.timestamp))
                    .concat(";")
                    .concat("<br //>");
        }

        return csvData;
    }

    /**
     * Full means exactly 300, which matches the cap in appendSample, so the size never passes this
     * value.
     */
    private boolean isRecordedBuffer1Full() {
        return recordedSamples1.size() == 300;
    }

    private boolean isRecordedBuffer2Full() {
        return recordedSamples2.size() == 300;
    }

    private boolean isRecordedBuffer3Full() {
        return recordedSamples3.size() == 300;
    }

    private boolean isRecordedBuffer4Full() {
        return recordedSamples4.size() == 300;
    }

    /**
     * A packet feeds a slot only if its DO name matches that slot's subscription and both the
     * value at rank - 1 and the value at index 0 are present, since appendSample divides one by
     * the other. Rank 1 refers to index 0.
     */
    private boolean matchesSubscription1(TCdcHCmv cdc) {
        return cdc.getSrc()
                  .getDOName()
                  .equals(subscriptions.get(0).getDoName()) &&
                cdc.getCmvValues()[subscriptions.get(0).getRank() - 1] != null &&
                cdc.getCmvValues()[0] != null;
    }

    private boolean matchesSubscription2(TCdcHCmv cdc) {
        // The size check comes first so subscriptions.get(1) is only reached when slot 2 exists;
        // slots 3 and 4 follow the same pattern.
        return subscriptions.size() >= 2 &&
                cdc.getSrc()
                        .getDOName()
                        .equals(subscriptions.get(1).getDoName()) &&
                cdc.getCmvValues()[subscriptions.get(1).getRank() - 1] != null &&
                cdc.getCmvValues()[0] != null;
    }

    private boolean matchesSubscription3(TCdcHCmv cdc) {
        return subscriptions.size() >= 3 &&
                cdc.getSrc()
                        .getDOName()
                        .equals(subscriptions.get(2).getDoName()) &&
                cdc.getCmvValues()[subscriptions.get(2).getRank() - 1] != null &&
                cdc.getCmvValues()[0] != null;
    }

    private boolean matchesSubscription4(TCdcHCmv cdc) {
        return subscriptions.size() == 4 &&
                cdc.getSrc()
                        .getDOName()
                        .equals(subscriptions.get(3).getDoName()) &&
                cdc.getCmvValues()[subscriptions.get(3).getRank() - 1] != null &&
                cdc.getCmvValues()[0] != null;
    }

    /**
     * Null-safe checks on whether a slot exists, used by rebuildCurves to decide which curves to
     * build.
     */
    private boolean hasSubscription1() {
        return subscriptions != null &&
                !subscriptions.isEmpty() &&
                subscriptions.get(0) != null;
    }

    private boolean hasSubscription2() {
        return subscriptions != null &&
                subscriptions.size() > 1 &&
                subscriptions.get(1) != null;
    }

    private boolean hasSubscription3() {
        return subscriptions != null &&
                subscriptions.size() > 2 &&
                subscriptions.get(2) != null;
    }

    private boolean hasSubscription4() {
        return subscriptions != null &&
                subscriptions.size() > 3 &&
                subscriptions.get(3) != null;
    }

    /**
     * The parameters shadow the fields of the same name, so the caller picks whether the live or
     * the recorded buffers are drawn. Each curve is labelled with the source label, a space and
     * the rank; rank 5, for example, adds " 5" to the label.
     */
    private void rebuildCurves(final List<DatedValue> recentSamples1, final List<DatedValue> recentSamples2,
                               final List<DatedValue> recentSamples3, final List<DatedValue> recentSamples4) {
        curves.clear();

        // Display the selected list
        if (hasSubscription1()) {
            HarmonicsRealTimeSubscription realTimeSubscription = subscriptions.get(0);
            final HarmonicsRealTimeCurve curve =
                    new HarmonicsRealTimeCurve(
                            recentSamples1,
                            curveColors[0],
                            getCurveLabel(realTimeSubscription.getDoName())
                                    .concat(" ")
                                    .concat(Integer.toString(realTimeSubscription.getRank())));
            curves.add(curve);
        }

        if (hasSubscription2()) {
            HarmonicsRealTimeSubscription realTimeSubscription = subscriptions.get(1);
            final HarmonicsRealTimeCurve curve =
                    new HarmonicsRealTimeCurve(
                            recentSamples2,
                            curveColors[1],
                            getCurveLabel(realTimeSubscription.getDoName())
                                    .concat(" ")
                                    .concat(Integer.toString(realTimeSubscription.getRank())));
            curves.add(curve);
        }

        if (hasSubscription3()) {
            HarmonicsRealTimeSubscription realTimeSubscription = subscriptions.get(2);
            final HarmonicsRealTimeCurve curve =
                    new HarmonicsRealTimeCurve(
                            recentSamples3,
                            curveColors[2],
                            getCurveLabel(realTimeSubscription.getDoName())
                                    .concat(" ")
                                    .concat(Integer.toString(realTimeSubscription.getRank())));
            curves.add(curve);
        }

        if (hasSubscription4()) {
            HarmonicsRealTimeSubscription realTimeSubscription = subscriptions.get(3);
            final HarmonicsRealTimeCurve curve =
                    new HarmonicsRealTimeCurve(
                            recentSamples4,
                            curveColors[3],
                            getCurveLabel(realTimeSubscription.getDoName())
                                    .concat(" ")
                                    .concat(Integer.toString(realTimeSubscription.getRank())));
            curves.add(curve);
        }

        // Once stopped, the span set by stopRecording from the recorded count is kept instead of
        // being reset to 10 seconds.
        if (!stopped) {
            timeSpanMillis = 10000L;
        }

        refreshChart();

        chart.invalidate();
    }

    /**
     * Builds an HTML body with a bold subject, a blank line and a header row. It then adds the
     * rows of each non-empty recorded buffer in slot order and ends with a break. The recent
     * buffers are never exported.
     */
    public String buildMailBody() {
        String csvData = "<b>".concat(getString(StringRes.harmonics_mail_subject)).concat("</b>")
                .concat("<br //><br //>")
                .concat(getString(StringRes.type)
                        + ";" + getString(StringRes.harmonics_order)
                        + ";" + getString(StringRes.value)
                        + ";" + getString(StringRes.date)
                        + ";" + getString(StringRes.time) + ";")
                .concat("<br //>");

        if (!recordedSamples1.isEmpty()) {
            csvData = csvData.concat(buildCsvRows(recordedSamples1, 0));
        }

        if (!recordedSamples2.isEmpty()) {
            csvData = csvData.concat(buildCsvRows(recordedSamples2, 1));
        }

        if (!recordedSamples3.isEmpty()) {
            csvData = csvData.concat(buildCsvRows(recordedSamples3, 2));
        }

        if (!recordedSamples4.isEmpty()) {
            csvData = csvData.concat(buildCsvRows(recordedSamples4, 3));
        }
        csvData = csvData.concat("<br //>");
        return csvData;
    }

    /**
     * Registered as the host's export action in setupPager. The body comes only from the recorded
     * buffers, so it holds just the header if nothing was recorded.
     */
    private void shareByMail() {
        final String content = buildMailBody();

        final String mailObject = getString(StringRes.harmonics_mail_subject);

        MailHelper.shareMail(getActivity(), mailObject, content, null,
                false, false, DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL));
    }

    /**
     * Clears both the recent and the recorded buffers, so the live plot also restarts empty. It
     * resets the 10-second span and clears stopped, so onDataReceived redraws live again.
     */
    public void startRecording() {
        clearBuffers();
        if (getActivity() instanceof HarmonicsCurveHost) {
            ((HarmonicsCurveHost) getActivity()).setChartActive(false);
        }
        stopButton.setVisibility(View.GONE);
        recording = true;
        stopped = false;
        startButton.setVisibility(View.VISIBLE);
        timeSpanMillis = 10000L;
        refreshChart();
    }

    /**
     * The span comes from slot 1 alone. For example, 300 recorded samples give 300000 ms, which is
     * 300 axis labels. The chart is then rebuilt from the recorded buffers and stays on them
     * because stopped is now set.
     */
    public void stopRecording() {
        stopButton.setVisibility(View.VISIBLE);
        if (getActivity() instanceof HarmonicsCurveHost) {
            ((HarmonicsCurveHost) getActivity()).setChartActive(true);
        }
        recording = false;
        stopped = true;
        startButton.setVisibility(View.GONE);
        timeSpanMillis = recordedSamples1.size() * 1000L;
        refreshChart();
        rebuildCurves(recordedSamples1, recordedSamples2, recordedSamples3,
                recordedSamples4);
    }

    private boolean areBuffers12Full() {
        return isRecordedBuffer1Full() && isRecordedBuffer2Full();
    }

    private boolean areBuffers123Full() {
        return isRecordedBuffer1Full() && isRecordedBuffer2Full()
                && isRecordedBuffer3Full();
    }

    private boolean areAllBuffersFull() {
        return isRecordedBuffer1Full() && isRecordedBuffer2Full()
                && isRecordedBuffer3Full() && isRecordedBuffer4Full();
    }


    /**
     * Auto-stop needs every buffer in use to be full. For example, with 2 subscriptions, buffer 1
     * at 300 and buffer 2 at 299, recording goes on. A subscription count outside 1 to 4 never
     * stops recording here.
     */
    private void checkAutoStop() {
        boolean isBufferFull;

        switch (subscriptions.size()) {
            case 4:
                isBufferFull = areAllBuffersFull();
                break;
            case 3:
                isBufferFull = areBuffers123Full();
                break;
            case 2:
                isBufferFull = areBuffers12Full();
                break;
            case 1:
                isBufferFull = isRecordedBuffer1Full();
                break;
            default:
                isBufferFull = false;
                break;
        }
        if (isBufferFull) {
            stopRecording();
        }
    }

    /**
     * Two filters go out per subscription: "<name>_1" and "<name>_<rank>". Both are requested
     * because the plotted value is the rank value divided by the first one. For rank 1 the two
     * filters are identical. All filters are sent in a single onRecordsUpdated call.
     */
    private void subscribeCurves() {
        final List<CdcFilter> filters = new ArrayList();
        for (final HarmonicsRealTimeSubscription subscription : subscriptions) {
            // Both subscriptions have the same DO type
            filters.add(new CdcFilter(ePdmType.TCdcHCmv,
                    new RefFilter(null, "", "MHAI", 1, subscription.getDoName() + "_1"),
                    null));
            filters.add(new CdcFilter(ePdmType.TCdcHCmv,
                    new RefFilter(null, "", "MHAI", 1, subscription.getDoName() + "_" + subscription.getRank()),
                    null));
        }

        subscriptionHost.onRecordsUpdated(filters);
    }

    private void appendSample(final List<DatedValue> recordedSamples, final List<DatedValue> recentSamples,
                              final TCdcHCmv cdc, int channel) {
        // Dropping the oldest sample first keeps the window at 10 after the add below.
        if (recentSamples.size() == 10) recentSamples.remove(0);
        Float auxMag = cdc.getCmvValues()[0].getMag();
        // A zero value at index 0 is replaced by 1 so the division stays finite; the result is
        // then just the rank magnitude times 100.
        if (auxMag.equals(0.0F)) auxMag = 1.0F;
        // For example, a rank magnitude of 2.5 over a magnitude of 50 at index 0 gives 5.0. The
        // timestamp is the time of arrival on the phone.
        float value =
                (cdc.getCmvValues()[subscriptions.get(channel).getRank() - 1]
                        .getMag() / auxMag) * 100;
        DatedValue e = new DatedValue(value, new Date());
        recentSamples.add(e);
        // The same DatedValue object goes into both lists. Once 300 samples are recorded, later
        // samples only reach the rolling window.
        if (recording) {
            if (recordedSamples.size() < 300)
                recordedSamples.add(e);
        }
    }

    private void clearBuffers() {
        recentSamples1.clear();
        recentSamples2.clear();
        recentSamples3.clear();
        recentSamples4.clear();

        recordedSamples1.clear();
        recordedSamples2.clear();
        recordedSamples3.clear();
        recordedSamples4.clear();
    }

    private void clearCurves() {
        // Drops the curve list once the fragment is destroyed.
        curves = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCurves();
    }

    /**
     * The x value is the sample's position, starting at 0, not its timestamp. Sample n therefore
     * lines up with the n-th one-second label from refreshChart.
     */
    private void addCurveDataSet(final HarmonicsRealTimeCurve curve,
                                 final ArrayList<LineDataSet> dataSets) {
        final ArrayList<Entry> vals = new ArrayList<>();
        int x = 0;
        for (final DatedValue value : curve.getValues()) {
            vals.add(new Entry(value.reading, x++));
        }
        LineDataSet dataSet = new LineDataSet(vals, curve.getName());
        dataSet.setColor(curve.getColor());
        dataSet.setLineWidth(1.3f);
        dataSet.setHighlightEnabled(false);
        dataSet.setDrawCircles(false);
        dataSet.setDrawCircleHole(false);
        dataSet.setDrawHighlightIndicators(false);
        dataSets.add(dataSet);
    }

    /**
     * initCurveColors runs first so that rebuildCurves has colors. The activity must implement
     * RecordListener, or the cast throws ClassCastException. Without subscriptions, the method
     * returns before any data is requested, the chart is styled or the export action is
     * registered.
     */
    public void setupPager() {
        initCurveColors();

        subscriptionHost = (RecordListener) getActivity();

        final Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("harmonics real time")) {
            // Unchecked cast: the argument is expected to be a serialized List of
            // HarmonicsRealTimeSubscription.
            subscriptions = (List<HarmonicsRealTimeSubscription>) bundle.getSerializable("harmonics real time");
        }

        if (subscriptions == null) {
            return;
        }

        chart.setDrawGridBackground(false);
        subscribeCurves();
        chart.setDescription("");

        chart.setNoDataTextDescription(getString(StringRes.no_data));
        chart.getLegend().setEnabled(true);
        chart.setHighlightEnabled(false);

        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);
        chart.setScaleYEnabled(false);

        chart.setHighlightEnabled(false);

        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisLeft().setValueFormatter(value -> Float.toString(value));
        chart.getAxisRight().setEnabled(false);

        chart.getXAxis().setDrawGridLines(true);
        chart.getXAxis().setDrawAxisLine(false);

        if (getActivity() instanceof HarmonicsCurveHost) {
            ((HarmonicsCurveHost) getActivity()).setExportCallback(this::shareByMail);
        }
    }

    /**
     * One packet can feed several slots when they share a DO name. The auto-stop check runs before
     * the redraw. The sample that fills the last buffer therefore calls stopRecording, which sets
     * stopped, and the live rebuild below is skipped so the recorded view stays on screen.
     */
    public void onDataReceived(final Context context, final Intent intent) {
        final TCdcHCmv cdc = (TCdcHCmv) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

        // Packets without a source are ignored, since matching needs the source's DO name.
        if (cdc.getSrc() == null) return;

        if (matchesSubscription1(cdc)) {
            appendSample(recordedSamples1, recentSamples1, cdc, 0);
        }

        if (matchesSubscription2(cdc)) {
            appendSample(recordedSamples2, recentSamples2, cdc, 1);
        }

        if (matchesSubscription3(cdc)) {
            appendSample(recordedSamples3, recentSamples3, cdc, 2);
        }

        if (matchesSubscription4(cdc)) {
            appendSample(recordedSamples4, recentSamples4, cdc, 3);
        }

        if (recording) {
            checkAutoStop();
        }
        if (!stopped) {
            rebuildCurves(recentSamples1, recentSamples2, recentSamples3, recentSamples4);
        }
    }

    public void refreshChart() {
        chart.getAxisLeft().setStartAtZero(true);

        final ArrayList<String> xVals = new ArrayList<>();
        // Builds one label per second across the span: an empty first label, then seconds with one
        // decimal. For example, 10000 ms gives "", "1.0" and so on up to "9.0".
        for (int i = 0; i < timeSpanMillis; i += 1000) {
            xVals.add(i != 0 ? String.format(Locale.getDefault(), "%.1f", (i / 1000f)) : "");
        }
        final ArrayList<LineDataSet> dataSets = new ArrayList<>();
        // Each curve becomes one line data set; curves must be non-null here.
        for (final HarmonicsRealTimeCurve curve : curves) {
            addCurveDataSet(curve, dataSets);
        }
        LineData data = new LineData(xVals, dataSets);
        chart.setData(data);
        chart.invalidate();
    }

    /**
     * Returns false for every back press; the base class decides what that means.
     */
    @Override
    public boolean onBackPressed2() {
        return false;
    }

    /**
     * Implemented by the activity that shows this chart. It receives the mail export action and is
     * told whether the chart is active: false while recording, true after a stop.
     */
    public interface HarmonicsCurveHost {

        void setExportCallback(ExportAction exportAction);

        void setChartActive(boolean chartActive);
    }

    @FunctionalInterface
    public interface ExportAction {
        void execute();
    }
}
