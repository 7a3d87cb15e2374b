/*
 * Builds harmonics bar charts from the IndividualHarmonics object stored in the fragment
 * arguments, with the chart layout chosen by mCurveType. loadArguments reads the curve type and
 * data and calls updateCharts. On the first call, loadData turns the entries into per-chart value
 * lists, and onLoadFinished adds HarmonicView rows to mLayoutChartContainer and draws them. Type 2
 * charts phases A, B, C and neutral of the current harmonics. Type 3 charts up to six voltage
 * harmonics, and every other value charts averages of the three current phases and of the
 * voltages. The odd/even toggle redraws the existing charts, onDestroyView forces a reload, and a
 * configuration change after loading rebuilds the views through refreshView.
 */
package com.welvibex.lanrotec.ui.fragments.harmonics;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import app.alarms.list.PageAdapter;
import app.res.StringRes;

import com.welvibex.lanrotec.ui.models.HarmonicsData;
import com.welvibex.lanrotec.ui.models.HarmonicsEntry;
import com.welvibex.lanrotec.ui.models.IndividualHarmonics;
import com.welvibex.lanrotec.ui.views.HarmonicBarChartView;
import com.welvibex.lanrotec.ui.views.HarmonicView;
import com.welvibex.lanrotec.ui.views.HarmonicViewBase;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.ui.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class HarmonicsFragment extends Fragment implements PageAdapter.TitleProvider {
    public IndividualHarmonics mIndividualHarmonics;
    /**
     * Defaults to 1, which takes the averages branch; only 2 and 3 have their own branches in
     * loadData, createChartViews and onOddEvenToggled.
     */
    public int mCurveType = 1;
    public LinearLayout mLayoutChartContainer;
    public ToggleButton mOddEvenToggle;
    public SETextView mTxtLoading;
    /**
     * Set by loadData even when no harmonics were supplied, and reset in onDestroyView so the next
     * view reloads its data.
     */
    public boolean mHarmonicsLoaded = false;
    /**
     * Set by onLoadFinished and hideLoading; onConfigurationChanged rebuilds the charts only after
     * this is true.
     */
    public boolean mResyncVIewpager = false;
    public HarmonicViewBase mHarmonicView1;
    public HarmonicViewBase mHarmonicView2;
    public HarmonicViewBase mHarmonicView3;
    public HarmonicViewBase mHarmonicView4;
    public HarmonicViewBase mHarmonicView5;
    public HarmonicViewBase mHarmonicView6;

    /**
     * Lists 1 to 3 are final and reused across loads, so onDestroyView clears them. Lists 4 to 6
     * are replaced with new lists by loadData and stay null until a branch assigns them.
     */
    public final List<Float> chart1Values = new ArrayList<Float>();
    public final List<Float> chart2Values = new ArrayList<Float>();
    public final List<Float> chart3Values = new ArrayList<Float>();
    public List<Float> chart4Values;
    public List<Float> chart5Values;
    public List<Float> chart6Values;

    /**
     * Each element must be a created view; a null entry would throw here.
     */
    private void resetCharts(List<HarmonicViewBase> harmonicsViews) {
        for (HarmonicViewBase hv : harmonicsViews) {
            hv.getHarmonicChart().clearChart();
        }
    }

    /**
     * Pairs chart view i with list i for i from 1 to count. Views 1 to count must already exist,
     * and any index above 6 hits default and is skipped.
     */
    private void drawCharts(int count) {
        for (int i = 1; i <= count; i++) {
            HarmonicBarChartView chart = null;
            List<Float> values = null;
            switch (i) {
                case 1:
                    chart = mHarmonicView1.getHarmonicChart();
                    values = chart1Values;
                    break;
                case 2:
                    chart = mHarmonicView2.getHarmonicChart();
                    values = chart2Values;
                    break;
                case 3:
                    chart = mHarmonicView3.getHarmonicChart();
                    values = chart3Values;
                    break;
                case 4:
                    chart = mHarmonicView4.getHarmonicChart();
                    values = chart4Values;
                    break;
                case 5:
                    chart = mHarmonicView5.getHarmonicChart();
                    values = chart5Values;
                    break;
                case 6:
                    chart = mHarmonicView6.getHarmonicChart();
                    values = chart6Values;
                    break;
                default:
                    continue;
            }
            drawChart(chart, values, i);
        }
    }

    private void drawChart(HarmonicBarChartView chart, List<Float> valuesRms, int index) {
        // A checked toggle passes false as the last updateChart argument, and an unchecked one
        // passes true.
        boolean oddHarmonic = mOddEvenToggle.isChecked();

        chart.configureChart();

        // Curve type 2 uses mode 2 on every chart, other types except 3 only on the first chart
        if (mCurveType == 2 || mCurveType != 3 && index == 1) {
            chart.updateChart(2, valuesRms, !oddHarmonic);
        } else {
            chart.updateChart(3, valuesRms, !oddHarmonic);
        }
    }

    private void refreshView() {
        // Old rows are removed first so the rebuild does not duplicate charts; the loading text
        // stays visible until the data is ready.
        mLayoutChartContainer.removeAllViews();

        mTxtLoading.setVisibility(View.VISIBLE);

        // Not loaded: load first, then let onLoadFinished build the charts. Already loaded: build
        // straight from the existing lists.
        if (!mHarmonicsLoaded) {
            loadData();
            onLoadFinished();
        } else {
            mTxtLoading.setVisibility(View.GONE);

            createChartViews();
        }
    }

    /**
     * Adds the harmonic values into a list, every value after the first
     * as a percentage of the first one.
     */
    private void fillValues(List<Float> valuesList, HarmonicsData harmonics) {
        // The first entry is kept as is, and each later one becomes a percentage of it. For
        // example, 230, 11.5 and 4.6 give 230, 5.0 and 2.0. Because add(i, value) inserts at i,
        // the list should start empty, or else new values land ahead of old ones. A first value of
        // zero yields Infinity or NaN under float division.
        for (int i = 0; i < harmonics.getHarmonicsEntries().size(); i++) {
            float value = ((HarmonicsEntry) harmonics.getHarmonicsEntries().get(i)).getValue();
            if (i != 0) {
                value = (value / ((HarmonicsEntry) harmonics.getHarmonicsEntries().get(0)).getValue()) * 100;
            }
            //fill chart value
            valuesList.add(i, value);
        }
    }

    private void createChartViews() {
        // Always create the first two charts
        mHarmonicView1 = HarmonicView.create(getContext(), null);
        mLayoutChartContainer.addView(mHarmonicView1);

        mHarmonicView2 = HarmonicView.create(getContext(), null);
        mLayoutChartContainer.addView(mHarmonicView2);

        // Type 3 gets three or six rows, type 2 gets four, and any other type gets two or three
        // rows of averages.
        switch (mCurveType) {
            default: {
                mHarmonicView1.setTitle(getString(StringRes.average_current));
                mHarmonicView2.setTitle(getString(StringRes.average_voltage));

                // chart3Values stays empty when no PhsAN values were loaded, so only two charts
                // are drawn.
                if (chart3Values.isEmpty()) {
                    drawCharts(2);
                    break;
                }

                mHarmonicView3 = HarmonicView.create(getContext(), null);
                mLayoutChartContainer.addView(mHarmonicView3);
                mHarmonicView3.setTitle(getString(StringRes.average_voltage_neutral));

                drawCharts(3);
                break;
            }
            case 3: {
                mHarmonicView3 = HarmonicView.create(getContext(), null);
                mLayoutChartContainer.addView(mHarmonicView3);

                mHarmonicView1.setTitle(getString(StringRes.rms_phase_to_phase_v12));
                mHarmonicView2.setTitle(getString(StringRes.rms_phase_to_phase_v23));
                mHarmonicView3.setTitle(getString(StringRes.rms_phase_to_phase_v31));

                // chart4Values is null or empty unless the type 3 branch of loadData found PhsAN
                // entries.
                if (chart4Values == null || chart4Values.isEmpty()) {
                    drawCharts(3);
                    break;
                }

                mHarmonicView4 = HarmonicView.create(getContext(), null);
                mLayoutChartContainer.addView(mHarmonicView4);

                mHarmonicView5 = HarmonicView.create(getContext(), null);
                mLayoutChartContainer.addView(mHarmonicView5);

                mHarmonicView6 = HarmonicView.create(getContext(), null);
                mLayoutChartContainer.addView(mHarmonicView6);

                mHarmonicView4.setTitle(getString(StringRes.rms_phase_to_neutral_v1n));
                mHarmonicView5.setTitle(getString(StringRes.rms_phase_to_neutral_v2n));
                mHarmonicView6.setTitle(getString(StringRes.rms_phase_to_neutral_v3n));

                drawCharts(6);
                break;
            }
            case 2: {
                mHarmonicView3 = HarmonicView.create(getContext(), null);
                mLayoutChartContainer.addView(mHarmonicView3);

                mHarmonicView4 = HarmonicView.create(getContext(), null);
                mLayoutChartContainer.addView(mHarmonicView4);

                mHarmonicView1.setTitle(getString(StringRes.phase_1));
                mHarmonicView2.setTitle(getString(StringRes.phase_2));
                mHarmonicView3.setTitle(getString(StringRes.phase_3));
                mHarmonicView4.setTitle(getString(StringRes.phase_neutral));

                drawCharts(4);
                break;
            }
        }
    }

    /**
     * Collects the phase A, B and C values of the current harmonics.
     */
    private void collectPhaseValues() {
        // Only entries named PhsA, PhsB and PhsC are kept. The phase lists must already be
        // created, which loadData does just before this call.
        for (HarmonicsData harmonics : mIndividualHarmonics.getCurrentHarmonics()) {
            List<Float> valuesList = null;
            switch (harmonics.getName()) {
                case "PhsA":
                    valuesList = phaseAValues;
                    break;
                case "PhsB":
                    valuesList = phaseBValues;
                    break;
                case "PhsC":
                    valuesList = phaseCValues;
                    break;
            }

            if (valuesList == null)
                continue;

            fillValues(valuesList, harmonics);
        }
    }

    /**
     * Charts 1 to 4: phase A, B, C and neutral values of the current harmonics
     */
    private void collectNeutralAndPhaseValues() {
        // Each Neut entry creates a new list and assigns it to chart4Values; with no Neut entry,
        // chart4Values keeps its earlier value.
        for (HarmonicsData harmonics : mIndividualHarmonics.getCurrentHarmonics()) {
            List<Float> valuesList = null;
            switch (harmonics.getName()) {
                case "PhsA":
                    valuesList = chart1Values;
                    break;
                case "PhsB":
                    valuesList = chart2Values;
                    break;
                case "PhsC":
                    valuesList = chart3Values;
                    break;
                case "Neut":
                    //Initialize & Fill list
                    valuesList = new ArrayList<Float>();
                    chart4Values = valuesList;
                    break;
            }

            if (valuesList == null)
                continue;

            fillValues(valuesList, harmonics);
        }
    }

    /**
     * AB
     * BC
     * CA
     * AN
     * BN
     * CN
     */
    private void collectLineVoltages(List<Float> valuesList1, List<Float> valuesList2,
                                     List<Float> valuesList3, List<Float> valuesList4, List<Float> valuesList5, List<Float> valuesList6) {
        // Lists are filled by parameter position, and entries with other names are ignored. In the
        // averages branch, loadData passes the phaseA/B/C buffers for the line-to-line entries and
        // the AB/BC/CA buffers for the phase-to-neutral ones.
        for (HarmonicsData harmonics : mIndividualHarmonics.getVoltageHarmonics()) {
            switch (harmonics.getName()) {
                case "PhsAB":
                    fillValues(valuesList1, harmonics);
                    break;
                case "PhsBC":
                    fillValues(valuesList2, harmonics);
                    break;
                case "PhsCA":
                    fillValues(valuesList3, harmonics);
                    break;
                case "PhsAN":
                    fillValues(valuesList4, harmonics);
                    break;
                case "PhsBN":
                    fillValues(valuesList5, harmonics);
                    break;
                case "PhsCN":
                    fillValues(valuesList6, harmonics);
                    break;
            }
        }
    }

    /**
     * (listA[0] + listB[0] + listC[0] ) / 3
     * (listA[1] + listB[1] + listC[1] ) / 3
     * (listA[2] + listB[2] + listC[2] ) / 3
     * ...
     * ...
     */
    private void computeAverages(List<Float> averageValuesList, List<Float> phaseAValues, List<Float> phaseBValues, List<Float> phaseCValues) {
        // Loops over the length of the first list, so the other two must be at least as long or
        // get() throws. For example, 100, 98 and 102 average to 100, which is then passed to
        // roundFloat with 1.
        for (int i = 0; i < phaseAValues.size(); i++) {
            float rms = ((phaseAValues.get(i) + phaseBValues.get(i) + phaseCValues.get(i)) / 3);
            //fill chart
            averageValuesList.add(i, ValueFormatter.roundFloat(rms, 1));
        }
    }

    //Harmonic phase values
    public List<Float> phaseAValues;
    public List<Float> phaseBValues;
    public List<Float> phaseCValues;

    //Line values
    public List<Float> ABValues;
    public List<Float> BCValues;
    public List<Float> CAValues;

    /**
     * All six buffers must be non-null, which holds only after the averages branch of loadData has
     * created them.
     */
    private void clearBuffers() {
        phaseAValues.clear();
        phaseBValues.clear();
        phaseCValues.clear();
        ABValues.clear();
        BCValues.clear();
        CAValues.clear();
    }

    private void loadData() {
        // With no harmonics object, no list is filled, yet the loaded flag is still set, so the
        // charts are built from empty lists.
        if (mIndividualHarmonics != null) {
            if (mCurveType != 2 && mCurveType != 3) {
                phaseAValues = new ArrayList<>();
                phaseBValues = new ArrayList<>();
                phaseCValues = new ArrayList<>();
                ABValues = new ArrayList<>();
                BCValues = new ArrayList<>();
                CAValues = new ArrayList<>();

                //Chart 1 - average of the current phases
                collectPhaseValues();
                computeAverages(chart1Values, phaseAValues, phaseBValues, phaseCValues);

                // The phase buffers are reused for the voltage entries, so they are cleared first.
                // chart1Values already holds its own copies of the averaged values.
                clearBuffers();

                //Load all voltage values
                collectLineVoltages(phaseAValues, phaseBValues, phaseCValues, ABValues, BCValues, CAValues);

                //Chart 2 - average of the phase-to-phase voltages
                computeAverages(chart2Values, phaseAValues, phaseBValues, phaseCValues);

                //Chart 3 - average of the phase-to-neutral voltages, only if they exist
                if (!ABValues.isEmpty()) {
                    computeAverages(chart3Values, ABValues, BCValues, CAValues);
                }

                clearBuffers();

            } else if (mCurveType == 3) {
                // Charts 4 to 6 get fresh lists each load, while charts 1 to 3 reuse the final
                // lists that onDestroyView clears.
                chart4Values = new ArrayList<>();
                chart5Values = new ArrayList<>();
                chart6Values = new ArrayList<>();

                collectLineVoltages(chart1Values, chart2Values, chart3Values, chart4Values, chart5Values, chart6Values);
            } else { //Neutral & Phase mode
                // Type 2 reads only the current harmonics, mapping PhsA, PhsB, PhsC and Neut to
                // charts 1 to 4.
                collectNeutralAndPhaseValues();
            }
        }

        mHarmonicsLoaded = true;
    }

    public void updateCharts() {
        // Data loads once per view lifetime; later calls only hide the loading text. The subclass
        // runs this method on a background thread.
        if (!mHarmonicsLoaded) {
            loadData();
            onLoadFinished();
        } else {
            hideLoading();
        }
    }

    public void loadArguments() {
        // A missing "curve type" or "harmonics" key leaves the field as it was, so the curve type
        // stays 1 on first use.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("curve type")) {
                mCurveType = bundle.getInt("curve type");
            }
            if (bundle.containsKey("harmonics")) {
                mIndividualHarmonics = (IndividualHarmonics) bundle.getSerializable("harmonics");
            }
        }

        // mTxtLoading must already be bound when this runs; the subclass calls this from
        // onViewChanged.
        mTxtLoading.setVisibility(View.VISIBLE);

        updateCharts();
    }

    public void onOddEvenToggled(CompoundButton buttonView, boolean isChecked) {
        // Redraws the stored lists into the existing views with the new flag, using the same modes
        // as drawChart: mode 2 everywhere for type 2, mode 3 everywhere for type 3, and otherwise
        // mode 2 for chart 1 and mode 3 for the rest.
        List<HarmonicViewBase> harmonicsViews = new ArrayList<HarmonicViewBase>();
        if (mCurveType == 2) {
            harmonicsViews.add(mHarmonicView1);
            harmonicsViews.add(mHarmonicView2);
            harmonicsViews.add(mHarmonicView3);
            harmonicsViews.add(mHarmonicView4);

            resetCharts(harmonicsViews);

            mHarmonicView1.getHarmonicChart().updateChart(2, chart1Values, !isChecked);
            mHarmonicView2.getHarmonicChart().updateChart(2, chart2Values, !isChecked);
            mHarmonicView3.getHarmonicChart().updateChart(2, chart3Values, !isChecked);
            mHarmonicView4.getHarmonicChart().updateChart(2, chart4Values, !isChecked);

        } else if (mCurveType == 3) {

            harmonicsViews.add(mHarmonicView1);
            harmonicsViews.add(mHarmonicView2);
            harmonicsViews.add(mHarmonicView3);

            if (chart4Values != null && !chart4Values.isEmpty()) {
                harmonicsViews.add(mHarmonicView4);
                harmonicsViews.add(mHarmonicView5);
                harmonicsViews.add(mHarmonicView6);
            }

            resetCharts(harmonicsViews);

            mHarmonicView1.getHarmonicChart().updateChart(3, chart1Values, !isChecked);
            mHarmonicView2.getHarmonicChart().updateChart(3, chart2Values, !isChecked);
            mHarmonicView3.getHarmonicChart().updateChart(3, chart3Values, !isChecked);

            // Phase-to-neutral charts exist only when their values were loaded
            if (chart4Values == null || chart4Values.isEmpty()) {
                return;
            }

            mHarmonicView4.getHarmonicChart().updateChart(3, chart4Values, !isChecked);
            mHarmonicView5.getHarmonicChart().updateChart(3, chart5Values, !isChecked);
            mHarmonicView6.getHarmonicChart().updateChart(3, chart6Values, !isChecked);
        } else {
            harmonicsViews.add(mHarmonicView1);
            harmonicsViews.add(mHarmonicView2);
            if (!chart3Values.isEmpty()) {
                harmonicsViews.add(mHarmonicView3);
            }

            resetCharts(harmonicsViews);

            mHarmonicView1.getHarmonicChart().updateChart(2, chart1Values, !isChecked);
            mHarmonicView2.getHarmonicChart().updateChart(3, chart2Values, !isChecked);

            if (chart3Values.isEmpty()) {
                return;
            }

            mHarmonicView3.getHarmonicChart().updateChart(3, chart3Values, !isChecked);
        }
    }

    public void onLoadFinished() {
        // Charts are built only when getActivity() is non-null, the loading view is bound, and the data is
        // loaded.
        if (getActivity() != null && mTxtLoading != null && mHarmonicsLoaded) {
            // Hides the loading text only when the charts are actually built here.
            mTxtLoading.setVisibility(View.GONE);

            createChartViews();
        }

        //Lets a configuration change rebuild the charts.
        mResyncVIewpager = true;
    }

    @Override
    public String getTitle(Context context, int position) {

        switch (position) {
            case 0:
                return context.getResources().getString(StringRes.overview);
            case 1:
                return context.getResources().getString(StringRes.current);
            case 2:
                return context.getResources().getString(StringRes.voltage);
            default:
                return context.getResources().getString(StringRes.blank);
        }

    }

    public void hideLoading() {
        if (mTxtLoading != null) {
            mTxtLoading.setVisibility(View.GONE);
        }

        //Lets a configuration change rebuild the charts.
        mResyncVIewpager = true;
    }

    @Override
    public void onDestroyView() {
        // Clearing the flag makes the next view load the data again; charts 4 to 6 are replaced
        // rather than cleared when loadData runs.
        mHarmonicsLoaded = false;
        chart1Values.clear();
        chart2Values.clear();
        chart3Values.clear();
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mLayoutChartContainer != null && mResyncVIewpager) {
            // post queues refreshView on the container's message queue, so the rebuild runs after
            // this callback returns.
            mLayoutChartContainer.post(() -> refreshView());
        }
    }
}
