/*
 * Draws an operating-time load profile as a bar chart and a pie chart, using four counters that
 * each hold a count for one band of the load scale. Incoming intents pass through
 * onCharacteristicReceived, which stores the matching instance and its hour value and then calls
 * refreshChart. refreshChart configures the bar axes, redraws the bars, posts a PieChartUpdater
 * for the pie, and picks the warning text and icon. A subclass must assign the view, color and
 * label fields before any of these run, because every method writes to them directly.
 */
package app.loadprofile;

import app.activities.BluetoothActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.lanrotec.ui.views.VerticalTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.ui.utils.AppUtils;
import com.welvibex.ui.utils.CdcSourceFilters;

import app.res.ColorRes;
import app.res.DimenRes;
import app.res.DrawableRes;
import app.res.StringRes;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.Locale;

public class BaseLoadProfileFragment extends Fragment {

  public static final String TAG = BaseLoadProfileFragment.class.getSimpleName();

  /**
   * Legend labels for the four bands, in entry order 0 to 3; the bar chart uses them as x labels
   * and the pie chart uses them as its legend.
   */
  public final ArrayList<String> xVals_pie = new ArrayList<>();

  public int colorBlue;
  public int colorGreen;
  public int colorOrange;
  public int colorRed;

  public BarChart barChart;

  public PieChart pieChart;

  /**
   * The last received instance for each band. updateVisibility treats all four being null as "no
   * load profile data".
   */
  public tCdcIns loDp5;
  public tCdcIns hiDp5loDp8;
  public tCdcIns hiDp8loDp9;
  public tCdcIns hiDp9;

  /**
   * Hour values taken from the matching instance through AppUtils.toHours; they are the raw
   * numbers shown in the chart titles.
   */
  public int dp5;
  public int dp8;
  public int dp9;
  public int dp9_plus;

  public View pieChartLayout;
  public VerticalTextView loadTimer;
  public SETextView text_load;
  public SETextView total_load_txt;
  public SETextView chartTitle1;
  public SETextView chartTitle2;
  public SETextView chartTitle3;
  public SETextView chartTitle4;
  public SETextView no_lp_data;
  public ImageView info_bar;
  public SETextView maintenance_text;

  public LinearLayout loadProfileLayout;

  @Override
  public void onDestroy() {
    super.onDestroy();
    loDp5 = null;
    hiDp5loDp8 = null;
    hiDp8loDp9 = null;
    hiDp9 = null;
    xVals_pie.clear();
  }

  /**
   * Only the first filter that matches the instance's source is applied. The chart is redrawn only
   * when the hour value differs from the stored one, so repeated identical reads cost nothing. The
   * visibility check still runs for every intent, including ones whose source is null.
   */
  public void onCharacteristicReceived(final Context context,
      final Intent intent) {
    tCdcIns tCdcIns =
        (tCdcIns) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
    if (tCdcIns.getSrc() != null) {
      if (CdcSourceFilters.isLoDp5OpTm(tCdcIns)) {
        loDp5 = tCdcIns;
        if (dp5 != AppUtils.toHours(tCdcIns.getStVal())) {
          dp5 = AppUtils.toHours(loDp5.getStVal());
          refreshChart();
        }
      } else if (CdcSourceFilters.isHiDp5LoDp8OpTm(tCdcIns)) {
        hiDp5loDp8 = tCdcIns;
        if (dp8 != AppUtils.toHours(tCdcIns.getStVal())) {
          dp8 = AppUtils.toHours(hiDp5loDp8.getStVal());
          refreshChart();
        }
      } else if (CdcSourceFilters.isHiDp8LoDp9OpTm(tCdcIns)) {
        hiDp8loDp9 = tCdcIns;
        if (dp9 != AppUtils.toHours(tCdcIns.getStVal())) {
          dp9 = AppUtils.toHours(hiDp8loDp9.getStVal());
          refreshChart();
        }
      } else if (CdcSourceFilters.isHiDp9OpTm(tCdcIns)) {
        hiDp9 = tCdcIns;
        if (dp9_plus != AppUtils.toHours(tCdcIns.getStVal())) {
          dp9_plus = AppUtils.toHours(hiDp9.getStVal());
          refreshChart();
        }
      }
    }
    updateVisibility();
  }

  /**
   * Swaps the "no data" text and the chart layout, depending on whether any band instance is
   * present.
   */
  public final void updateVisibility() {
    if ((loDp5 == null)
        && (hiDp5loDp8 == null)
        && (hiDp8loDp9 == null)
        && (hiDp9 == null)) {
      no_lp_data.setVisibility(View.VISIBLE);
      loadProfileLayout.setVisibility(View.GONE);
    } else {
      no_lp_data.setVisibility(View.GONE);
      loadProfileLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Nothing is drawn when all four values add up to 0. Otherwise a divisor is chosen from digit
   * counts so that the bars stay in a small range: any 6-digit value gives x1000, else any 5-digit
   * value gives x100, else any 4-digit value gives x10, else x1. The divisor also goes into the
   * axis caption. For example, 12345, 800, 50 and 3 contain a 5-digit value, so the bars become
   * 123, 8, 1 (0.5 rounds up) and 0, while the titles keep the raw numbers.
   */
  public final void updateBarChart(int dp5, int dp8, int dp9, int dp9_plus) {
    if (sumAllValues(dp5, dp8, dp9, dp9_plus) > 0) {
      int diff1 = String.valueOf(dp5).length();
      int diff2 = String.valueOf(dp8).length();
      int diff3 = String.valueOf(dp9).length();
      int diff4 = String.valueOf(dp9_plus).length();
      int barDp5;
      int barDp8;
      int barDp9;
      int barDp9Plus;
      /*
         *
         * Calculations done to display all data of the bar chart within a limit.
         *
         * */
      if ((diff1 != 6)
          && (diff2 != 6)
          && (diff3 != 6)
          && (diff4 != 6) && (diff1 != 5)
          && (diff2 != 5)
          && (diff3 != 5)
          && (diff4 != 5)) {
        if ((diff1 != 4)
            && (diff2 != 4)
            && (diff3 != 4)
            && (diff4 != 4)) {
          barDp5 = dp5;
          barDp8 = dp8;
          barDp9 = dp9;
          barDp9Plus = dp9_plus;
          String val2 = getString(StringRes.load_timer) + " x 1)";
          loadTimer.setText(val2);
        } else {

          String val2 = getString(StringRes.load_timer) + " x 10)";
          loadTimer.setText(val2);
          barDp5 = Math.round((float) dp5 / 10);
          barDp8 = Math.round((float) dp8 / 10);
          barDp9 = Math.round((float) dp9 / 10);
          barDp9Plus = Math.round((float) dp9_plus / 10);
        }
      } else if ((diff1 == 6)
          || (diff2 == 6)
          || (diff3 == 6)
          || (diff4 == 6)) {
        String val2 = getString(StringRes.load_timer) + " x 1000)";
        loadTimer.setText(val2);
        barDp5 = Math.round((float) dp5 / 1000);
        barDp8 = Math.round((float) dp8 / 1000);
        barDp9 = Math.round((float) dp9 / 1000);
        barDp9Plus = Math.round((float) dp9_plus / 1000);
      } else {

        String val2 = getString(StringRes.load_timer) + " x 100)";
        loadTimer.setText(val2);
        barDp5 = Math.round((float) dp5 / 100);
        barDp8 = Math.round((float) dp8 / 100);
        barDp9 = Math.round((float) dp9 / 100);
        barDp9Plus = Math.round((float) dp9_plus / 100);
      }
      barChart.setVisibility(View.VISIBLE);
      // Entry indexes 0 to 3 must match the order of the colors added below and the order of the
      // xVals_pie labels.
      final ArrayList<BarEntry> values = new ArrayList<>();
      final ArrayList<BarDataSet> dataSets;

      chartTitle1.setText(String.valueOf(dp5));
      chartTitle2.setText(String.valueOf(dp8));
      chartTitle3.setText(String.valueOf(dp9));
      chartTitle4.setText(String.valueOf(dp9_plus));

      final BarEntry v1;
      v1 = new BarEntry(barDp5, 0);
      values.add(v1);
      final BarEntry v2;
      v2 = new BarEntry(barDp8, 1);
      values.add(v2);
      final BarEntry v3;
      v3 = new BarEntry(barDp9, 2);
      values.add(v3);
      final BarEntry v4;
      v4 = new BarEntry(barDp9Plus, 3);
      values.add(v4);

      final BarDataSet bardataset;
      bardataset = new BarDataSet(values, "bardata");
      dataSets = new ArrayList<>();
      bardataset.resetColors();
      bardataset.addColor(colorBlue);
      bardataset.addColor(colorGreen);
      bardataset.addColor(colorOrange);
      bardataset.addColor(colorRed);
      // Values are hidden on the bars because the exact numbers are already shown in the chart
      // titles.
      bardataset.setValueFormatter(dataSetIndex -> "");
      bardataset.setBarSpacePercent(20);
      dataSets.add(bardataset);
      BarData data = new BarData(xVals_pie, dataSets);
      data.setValueTextSize(10f);
      barChart.setData(data);
      barChart.invalidate();
    }
  }

  /**
   * configureBarChart must run before updateBarChart, because it sets the axis maximum from the
   * current values.
   */
  public final void refreshChart() {
    configureBarChart();
    updateBarChart(dp5, dp8, dp9, dp9_plus);
    final int dp5 = this.dp5;
    final int dp8 = this.dp8;
    final int dp9 = this.dp9;
    final int dp9plus = this.dp9_plus;
    int totalDuration = sumAllValues(dp5, dp8, dp9, dp9plus);
    if (totalDuration > 0) {
      // The pie is filled in a Runnable posted to its layout. It therefore runs after layout, when
      // the layout's measured width and height are known, and it works on a snapshot of the four
      // values.
      pieChartLayout.post(new PieChartUpdater(dp5, dp8, dp9, dp9plus));
    }
    total_load_txt.setText(
        String.format(Locale.getDefault(), getString(StringRes.tot_load_timer), String.valueOf(totalDuration)));

    final int totalDurationUpdated =
        sumAllValues(this.dp5, this.dp8, this.dp9, this.dp9_plus);

    // Percentages use integer division, so 1 of 3 gives 33 and is not above 33. With a total of
    // 100, a combined top two bands of 34 picks warning_text_one. Otherwise the second band at 22
    // or less with the first band above 45 picks warning_text_three. Every other case, including a
    // total of 0, uses warning_text_two.
    text_load.setText(getString((totalDurationUpdated != 0) ?
        (calculatePercentage(dp9 + dp9plus, totalDurationUpdated) > 33 ?
            StringRes.warning_text_one
            : (calculatePercentage(dp8, totalDurationUpdated) <= 22 && calculatePercentage(dp5, totalDurationUpdated) > 45 ?
            StringRes.warning_text_three : StringRes.warning_text_two)
        ) : StringRes.warning_text_two));
    // The icon uses the same thresholds as the text above, so severe, medium and normal stay
    // paired with text one, three and two.
    if (totalDurationUpdated != 0) {
      if (calculatePercentage(dp9 + dp9plus, totalDurationUpdated) > 33) {
        info_bar.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.se_info_severe));
      } else if (calculatePercentage(dp8, totalDurationUpdated) <= 22 && calculatePercentage(dp5, totalDurationUpdated) > 45) {
        info_bar.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.se_info_medium));
      } else {
        info_bar.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.se_info_normal));
      }
    } else {
      info_bar.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.se_info_normal));
    }
  }

  public final int sumAllValues(int val1, int val2, int val3, int val4) {
    return val1 + val2 + val3 + val4;
  }

  /**
   * Truncates toward zero. Callers must pass a non-zero total; refreshChart checks for that first.
   */
  public final int calculatePercentage(int part, int total) {
    return (part * 100) / total;
  }

  public final void configureBarChart() {
    barChart.setDrawBarShadow(false);
    barChart.setDrawValueAboveBar(false);
    barChart.setDescription("");
    barChart.setTouchEnabled(false);
    barChart.setDoubleTapToZoomEnabled(false);
    barChart.setScaleEnabled(false);
    barChart.setDrawGridBackground(false);

    final XAxis xAxis = barChart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setDrawGridLines(false);
    xAxis.setTextSize(10f);
    xAxis.setEnabled(true);

    final YAxis leftAxis = barChart.getAxisLeft();
    leftAxis.setAxisLineColor(ContextCompat.getColor(getContext(), ColorRes.caption_grey));
    leftAxis.setLabelCount(5);
    // The axis maximum is divided by the same rule as the bars, based on the digit count of the
    // largest value. With a largest value of 12345 (5 digits) the axis tops out at 123, which
    // lines up with the scaled bars.
    int max = Math.max(Math.max(dp5, dp8), Math.max(dp9, dp9_plus));
    int diff = String.valueOf(max).length();
    if (diff == 6) {
      max = Math.round((float) max / 1000);
    } else if (diff == 5) {
      max = Math.round((float) max / 100);
    } else if (diff == 4) {
      max = Math.round((float) max / 10);
    }
    leftAxis.setAxisMaxValue(max);
    leftAxis.setDrawGridLines(true);
    leftAxis.setTextSize(10f);
    leftAxis.setEnabled(true);

    // hide the right axis
    final YAxis rightAxis = barChart.getAxisRight();
    rightAxis.setEnabled(false);

    final Legend legend = barChart.getLegend();
    legend.setEnabled(false);
  }

  /**
   * A link that opens the product sheet for the device record found in the common cache. The sheet
   * is shown by whichever of the two activity types hosts this fragment; under any other host a
   * click does nothing.
   */
  public class MaintainLinkSpan extends ClickableSpan {

    @Override
    public void onClick(View view) {
      tCdcDpl tCdcDpl = (tCdcDpl) CommonCache.getInstance().getByFields(null, "",
          "LPHD", 1, "PhyNam");
      // A null URL means the record lacks the data needed for a maintenance request, so the user
      // gets a toast instead.
      String url = OneAppUtils.buildProductUrl(tCdcDpl.getProductCode(), tCdcDpl.getSerNum(), getActivity());
      if (url != null) {
        if (getActivity() instanceof BluetoothActivity) {
          ((BluetoothActivity) getActivity()).showProductSheet(url, "", true);
        } else if (getActivity() instanceof NfcDashboardActivity) {
          ((NfcDashboardActivity) getActivity()).showProductSheet(url);
        }
      } else {
        Log.e(TAG, "Module URL is null, aborting maintenance request");
        Toast.makeText(getContext(), StringRes.insufficient_maintenance_data, Toast.LENGTH_LONG).show();
      }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      ds.setUnderlineText(false);
    }
  }

  public class PieChartUpdater implements Runnable {

    /**
     * Copies of the outer counters taken at post time, so the pie shows the values that were
     * current when it was scheduled.
     */
    public int dp5, dp8, dp9, dp9plus;

    public PieChartUpdater(int dp5, int dp8, int dp9, int dp9plus) {
      this.dp5 = dp5;
      this.dp8 = dp8;
      this.dp9 = dp9;
      this.dp9plus = dp9plus;
    }

    @Override
    public void run() {
      pieChart.setHoleRadius(50f);
      pieChart.setTransparentCircleRadius(75f);
      pieChart.setTouchEnabled(false);
      pieChart.setDrawSliceText(false);
      pieChart.setUsePercentValues(false);

      // Shifts the chart left by a dimension resource to leave room for the legend placed to its
      // right.
      pieChart.setX(-(int) getResources().getDimension(DimenRes.forty_five));
      pieChart.invalidate();

      ArrayList<Entry> yVals1 = new ArrayList<>();
      Entry ce;

      ce = new Entry(dp5, 0);
      yVals1.add(ce);

      ce = new Entry(dp8, 1);
      yVals1.add(ce);

      ce = new Entry(dp9, 2);
      yVals1.add(ce);

      ce = new Entry(dp9plus, 3);
      yVals1.add(ce);

      PieDataSet dataSet = new PieDataSet(yVals1, "piedata");
      dataSet.resetColors();

      dataSet.addColor(colorBlue);
      dataSet.addColor(colorGreen);
      dataSet.addColor(colorOrange);
      dataSet.addColor(colorRed);

      dataSet.setHighlightEnabled(false);

      final Legend legend;
      legend = pieChart.getLegend();
      legend.setEnabled(true);
      legend.setFormSize(8f);
      legend.setForm(Legend.LegendForm.SQUARE);
      legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
      legend.setTextSize(10f);
      legend.setTextColor(Color.BLACK);

      int align = (int) getResources().getDimension(DimenRes.six_dp);
      legend.setXOffset(align);
      // The legend is set with a custom list of colors and labels, so its order follows xVals_pie
      // and the four colors added above.
      legend.setCustom(dataSet.getColors(), xVals_pie);

      PieData chartData = new PieData(xVals_pie, dataSet);
      chartData.setDrawValues(false);
      pieChart.highlightValues(null);
      pieChart.setData(chartData);
      // Sized from the enclosing layout's measured dimensions. These are valid only because this
      // runs after the post in refreshChart.
      pieChart.setMinimumHeight(pieChartLayout.getHeight()
          - (int) getResources().getDimension(DimenRes.thirty_dp));
      pieChart.setMinimumWidth(pieChartLayout.getWidth()
          + (int) getResources().getDimension(DimenRes.thirty_dp));
      pieChart.invalidate();

    }
  }
}
