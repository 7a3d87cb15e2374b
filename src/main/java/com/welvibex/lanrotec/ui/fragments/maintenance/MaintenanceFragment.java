/*
 * Shows a breaker's maintenance screen: the next-maintenance countdown, per-coil actuator wear
 * meters, a contact wear meter and two service-life bar charts. It also builds a shareable
 * maintenance report. Characteristic broadcasts arrive through the on...Received methods, which
 * read the payload from the intent extra, cache it in a field keyed by its source reference and
 * redraw only the widgets that depend on it. Wear counters and their limits can arrive in either
 * order, because both halves are cached and the ratio is recomputed whenever either arrives.
 * execute3 later rebuilds the report from those same cached fields, so it reflects whatever has
 * been received so far.
 */
package com.welvibex.lanrotec.ui.fragments.maintenance;

import app.ble.listeners.ActionCallback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsManager;
import app.breaker.data.refs.BreakerDataRefs;
import com.app.resources.R;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.helper.AlarmHelper;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.utils.helper.MeteringScaleFactory;
import com.welvibex.lanrotec.ui.views.ExpandableLayout_;
import com.welvibex.lanrotec.ui.views.MeteringBarView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.ui.utils.AppUtils;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.MailHelper;
import com.welvibex.ui.utils.ProtectionReportBuilder;

import java.util.ArrayList;
import java.util.Locale;

public class MaintenanceFragment extends Fragment implements ActionCallback {

    public Context context;

    /**
     * Any message marks the alarm answer as received and re-renders from almList. If almList is
     * still null at that point, the spinner and the whole maintenance banner are hidden instead of
     * waiting forever.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            almReceived = true;
            updateMaintenanceView(almList);
            if (almList == null && progressBar != null && maintenanceLayout != null) {
                progressBar.setVisibility(View.GONE);
                maintenanceLayout.setVisibility(View.GONE);
            }

        }
    };
    /**
     * Next-maintenance alarm list; null until it is read from CommonCache in onResume or received
     * in onAlmReceived.
     */
    public tCdcAlmList almList;
    /**
     * The other alarm list accepted by onAlmReceived; its members are kept in almMembers for the
     * due-soon check.
     */
    public tCdcAlmList almListCache;
    /**
     * Stays false until a maintenance answer has come in, so that onResume hides the banner only
     * after a real empty answer and not before the first reply.
     */
    public boolean almReceived;
    public tCdcAlm[] almMembers;
    public String shortName;
    /**
     * Absolute distance in milliseconds between now and the maintenance date, whether it is in the
     * future or overdue.
     */
    public long timeDelta;
    /**
     * Operation counters (wear) and their high limits (Ins) for the XF, MN, MX1 and MX2 coils,
     * paired up through AppUtils.computeRatio.
     */
    public tCdcBcr mx1Wear;
    public tCdcBcr mx2Wear;
    public tCdcBcr mnWear;
    public tCdcBcr xfWear;
    public tCdcIns mx1Ins;
    public tCdcIns mx2Ins;
    public tCdcIns xfIns;
    public tCdcIns mnIns;
    public tCdcMv contactMv;
    public MeteringBarView mx1Meter;
    public MeteringBarView mx2Meter;
    public MeteringBarView mnMeter;
    public MeteringBarView xfMeter;
    public MeteringBarView contactMeter;
    public LinearLayout mx1Layout;
    public LinearLayout mx2Layout;
    public LinearLayout mnLayout;
    public LinearLayout xfLayout;
    public BarChart circuitBreakerChart;
    public BarChart micrologicChart;
    public tCdcMv circuitBreakerMv;
    public tCdcMv micrologicMv;
    public boolean overdue;
    public LinearLayout serviceLifeLayout;
    public LinearLayout contactWearLayout;
    public LinearLayout controlUnitLayout;
    public LinearLayout actuatorWearLayout;
    public SETextView circuitBreakerText;
    public SETextView micrologicText;
    public ProgressBar progressBar;
    public LinearLayout maintenanceLayout;
    public SETextView maintenanceText;
    public ImageView maintenanceIcon;
    public RelativeLayout micrologicChartLayout;
    public RelativeLayout circuitBreakerChartLayout;
    public ExpandableLayout_ expandableLayout;
    /**
     * Set only by updateMaintenanceView once a valid date is seen; execute3 uses it to decide
     * whether the maintenance sentence goes into the report.
     */
    public String monthsText;

    /**
     * Handles a counter update: it matches the source against the four coil counter references,
     * stores the counter and recomputes the ratio with the matching limit. It then shows the
     * meter, or hides it if the ratio is null. Analytics gets actVal divided by 100, so an actVal
     * of 45 is logged as 0.45. Sources that match no coil are ignored.
     */
    public void onWearBcrReceived(final Context context, Intent intent) {
        tCdcBcr bcr = (tCdcBcr) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (bcr.getSrc() != null) {
            if (bcr.getSrc().equals(BreakerDataRefs.cxfOpCnt)) {
                xfWear = bcr;
                bcr = AppUtils.computeRatio(xfWear, xfIns);
                setMeterValue(xfLayout, xfMeter, bcr, 7);
                if (bcr != null)
                    AnalyticsManager.getInstance().putDiagnosticFloat("ActuatorWearCoilXF", bcr.getActVal() / 100f);
            } else if (bcr.getSrc().equals(BreakerDataRefs.cmnOpCnt)) {
                mnWear = bcr;
                bcr = AppUtils.computeRatio(mnWear, mnIns);
                setMeterValue(mnLayout, mnMeter, bcr, 7);
                if (bcr != null)
                    AnalyticsManager.getInstance().putDiagnosticFloat("ActuatorWearCoilMN", bcr.getActVal() / 100f);
            } else if (bcr.getSrc().equals(BreakerDataRefs.cmx1OpCnt)) {
                mx1Wear = bcr;
                bcr = AppUtils.computeRatio(mx1Wear, mx1Ins);
                setMeterValue(mx1Layout, mx1Meter, bcr, 7);
                if (bcr != null)
                    AnalyticsManager.getInstance().putDiagnosticFloat("ActuatorWearCoilMX1", bcr.getActVal() / 100f);
            } else if (bcr.getSrc().equals(BreakerDataRefs.cmx2OpCnt)) {
                mx2Wear = bcr;
                bcr = AppUtils.computeRatio(mx2Wear, mx2Ins);
                setMeterValue(mx2Layout, mx2Meter, bcr, 7);
                if (bcr != null)
                    AnalyticsManager.getInstance().putDiagnosticFloat("ActuatorWearCoilMX2", bcr.getActVal() / 100f);
            }
        }
    }

    // type 7 is an actuator wear meter, type 8 the contact wear meter
    public final void setMeterValue(View layout, MeteringBarView meteringBarView, tCdcCommon value, int type) {
        if (actuatorWearLayout.getVisibility() != View.VISIBLE && value != null && type == 7) {
            actuatorWearLayout.setVisibility(View.VISIBLE);
        }
        if (contactWearLayout.getVisibility() != View.VISIBLE && value != null && type == 8) {
            contactWearLayout.setVisibility(View.VISIBLE);
        }
        if (value != null) {
            layout.setVisibility(View.VISIBLE);
            // The cursor position is rebuilt from the type and value on every update, so the scale
            // set once in initMeter stays unchanged.
            meteringBarView.setCursorPointer(MeteringScaleFactory.buildMeteringBar(type, value));
            meteringBarView.setCDC(value);
            meteringBarView.invalidate();
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of onWearBcrReceived for the limit side: it stores the limit and recomputes the ratio
     * against the cached counter, which may still be null. In that case computeRatio's result
     * decides whether the meter is hidden.
     */
    public void onInsReceived(Context context, Intent intent) {
        tCdcIns ins = (tCdcIns) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (ins.getSrc().equals(BreakerDataRefs.cxfOpCntHLim)) {
            xfIns = ins;
            tCdcBcr bcr = AppUtils.computeRatio(xfWear, ins);
            setMeterValue(xfLayout, xfMeter, bcr, 7);
            if (bcr != null)
                AnalyticsManager.getInstance().putDiagnosticFloat("ActuatorWearCoilXF", bcr.getActVal() / 100f);
        } else if (ins.getSrc().equals(BreakerDataRefs.cmnOpCntHLim)) {
            mnIns = ins;
            tCdcBcr bcr = AppUtils.computeRatio(mnWear, ins);
            setMeterValue(mnLayout, mnMeter, bcr, 7);
            if (bcr != null)
                AnalyticsManager.getInstance().putDiagnosticFloat("ActuatorWearCoilMN", bcr.getActVal() / 100f);
        } else if (ins.getSrc().equals(BreakerDataRefs.cmx1OpCntHLim)) {
            mx1Ins = ins;
            tCdcBcr bcr = AppUtils.computeRatio(mx1Wear, ins);
            setMeterValue(mx1Layout, mx1Meter, bcr, 7);
            if (bcr != null)
                AnalyticsManager.getInstance().putDiagnosticFloat("ActuatorWearCoilMX1", bcr.getActVal() / 100f);
        } else if (ins.getSrc().equals(BreakerDataRefs.cmx2OpCntHLim)) {
            mx2Ins = ins;
            tCdcBcr bcr = AppUtils.computeRatio(mx2Wear, ins);
            setMeterValue(mx2Layout, mx2Meter, bcr, 7);
            if (bcr != null)
                AnalyticsManager.getInstance().putDiagnosticFloat("ActuatorWearCoilMX2", bcr.getActVal() / 100f);
        }
    }

    /**
     * Routes measured values by source. Contact wear goes to a single meter, and the breaker and
     * control-unit service-life values both feed updateServiceLifeCharts. Values without a source
     * are dropped.
     */
    public void onMvReceived(Context context, Intent intent) {
        tCdcMv mv = (tCdcMv) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (mv.getSrc() != null) {
            if (CdcSourceFilters.matchesScbrAccAbr(mv)) {
                contactMv = mv;
                // contactMeter is passed as both the layout and the meter, so the meter view
                // itself is shown or hidden.
                setMeterValue(contactMeter, contactMeter, mv, 8);
                AnalyticsManager.getInstance().putDiagnosticFloat("ContactWear", contactMv.getMag());
            } else if (mv.getSrc().equals(BreakerDataRefs.scbrOpCntResRat)) {
                circuitBreakerMv = mv;
                updateServiceLifeCharts();
                AnalyticsManager.getInstance().putDiagnosticFloat("CBServiceLife", circuitBreakerMv.getMag());
            } else if (mv.getSrc().equals(BreakerDataRefs.lphdServiceLifeResRat)) {
                micrologicMv = mv;
                updateServiceLifeCharts();
                AnalyticsManager.getInstance().putDiagnosticFloat("ControlUnitServiceLife", micrologicMv.getMag());
            }
        }
    }

    /**
     * Called after either service-life value changes and redraws every chart that has data. This
     * keeps the bar spacing consistent once the second value arrives, because the spacing depends
     * on whether both values are present.
     */
    public final void updateServiceLifeCharts() {
        if (micrologicMv != null || circuitBreakerMv != null) {
            serviceLifeLayout.setVisibility(View.VISIBLE);

            if (circuitBreakerMv != null)
                updateServiceLifeChart(circuitBreakerMv, circuitBreakerChart, circuitBreakerText, getString(R.string.circuit_breaker), circuitBreakerChartLayout);

            if (micrologicMv != null)
                updateServiceLifeChart(micrologicMv, micrologicChart, micrologicText, getString(R.string.micrologic), micrologicChartLayout);
        }
    }

    /**
     * Builds the HTML-style report body section by section, then hands it to MailHelper. context
     * is refreshed from the activity first because appendLine and the report builder both rely on
     * it.
     */
    @Override
    public void execute3() {
        context = getActivity();

        ProtectionReportBuilder mailBuilder = new ProtectionReportBuilder((FragmentActivity) context, false);

        final StringBuilder data = new StringBuilder();

        mailBuilder.appendHeading(data, R.string.maintenance_data);

        if (!TextUtils.isEmpty(monthsText)) {
            data.append(maintenanceText.getText().toString());
            data.append("<br //>").append("<br //>");
        }

        StringBuilder chartValues = new StringBuilder();

        if (circuitBreakerMv != null || micrologicMv != null) {
            mailBuilder.appendItalicHeading(chartValues, R.string.service_life);
        }

        if (circuitBreakerMv != null) {
            // Service life is a fraction shown with one decimal as a percentage, e.g. a magnitude
            // of 0.873 becomes "87.3".
            appendLine(chartValues, "" + String.format(Locale.getDefault(), "%.1f", circuitBreakerMv.getMag() * 100f),
                    R.string.circuit_breaker, R.string.percent);
        }

        if (micrologicMv != null) {
            appendLine(chartValues, "" + String.format(Locale.getDefault(), "%.1f", micrologicMv.getMag() * 100f),
                    R.string.micrologic, R.string.percent);
        }

        // A separator is appended after every section even when the section is empty, so missing
        // data leaves blank lines rather than shifting the layout.
        data.append(chartValues.append("<br //>"));

        // Ratios are recomputed here from the cached counters and limits rather than read from the
        // meters, so a coil appears in the report only when computeRatio yields a value.
        tCdcBcr ACTUATOR_XfBcr = AppUtils.computeRatio(xfWear, xfIns);
        tCdcBcr ACTUATOR_MnBcr = AppUtils.computeRatio(mnWear, mnIns);
        tCdcBcr ACTUATOR_MX1Bcr = AppUtils.computeRatio(mx1Wear, mx1Ins);
        tCdcBcr ACTUATOR_MX2Bcr = AppUtils.computeRatio(mx2Wear, mx2Ins);

        StringBuilder actuatorWearValues = new StringBuilder();
        boolean hasValues = ACTUATOR_XfBcr != null || ACTUATOR_MnBcr != null || ACTUATOR_MX1Bcr != null || ACTUATOR_MX2Bcr != null;

        if (hasValues) {
            mailBuilder.appendItalicHeading(actuatorWearValues, R.string.actuators_wear);
        }

        if (ACTUATOR_XfBcr != null) {
            // actVal is printed as an integer with %d, unlike the one-decimal service-life
            // figures.
            appendLine(actuatorWearValues, String.format(Locale.getDefault(), "%d", ACTUATOR_XfBcr.getActVal()),
                    R.string.xf, R.string.percent);
        }

        if (ACTUATOR_MnBcr != null) {
            appendLine(actuatorWearValues, String.format(Locale.getDefault(), "%d", ACTUATOR_MnBcr.getActVal()),
                    R.string.mn, R.string.percent);
        }

        if (ACTUATOR_MX1Bcr != null) {
            appendLine(actuatorWearValues, String.format(Locale.getDefault(), "%d", ACTUATOR_MX1Bcr.getActVal()),
                    R.string.mx1, R.string.percent);
        }

        if (ACTUATOR_MX2Bcr != null) {
            appendLine(actuatorWearValues, String.format(Locale.getDefault(), "%d", ACTUATOR_MX2Bcr.getActVal()),
                    R.string.mx2, R.string.percent);
        }

        data.append(actuatorWearValues.append("<br //>"));

        StringBuilder contactWearValues = new StringBuilder();

        if (contactMv != null) {
            // Contact wear is rounded to a whole percentage, e.g. 0.456 becomes 46.
            appendLine(contactWearValues, "" + Math.round(contactMv.getMag() * 100f), R.string.contact_wear, R.string.percent);
        }

        data.append(contactWearValues.append("<br //>"));

        MailHelper.shareMail(getActivity(), getString(R.string.maintenance_data), data.toString(), null,
                false, false, DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL));
    }

    /**
     * Appends one "Header = value suffix" line followed by a break. A null value appends nothing,
     * and the builder is returned so calls can be chained.
     */
    public final StringBuilder appendLine(StringBuilder builder, String value, int header, int suffix) {
        if (value != null) {
            builder.append(context.getResources().getString(header));
            builder.append(" = ");
            builder.append(value);
            builder.append(" ");
            builder.append(context.getResources().getString(suffix));
            builder.append("<br //>");
        }
        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the last cached next-maintenance list so the banner is drawn at once when the
        // screen returns, without waiting for a new broadcast.
        almList = (tCdcAlmList) CommonCache.getInstance().get(BreakerDataRefs.prmScbrNextMaint);
        updateMaintenanceView(almList);
        // Hides the banner only if an answer was already received and it was empty. Otherwise the
        // spinner keeps showing while a reply is still pending.
        if (almReceived && almList == null && progressBar != null && maintenanceLayout != null) {
            progressBar.setVisibility(View.GONE);
            maintenanceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts two kinds of alarm list. The next-maintenance list replaces almList. The other kind
     * only updates the cached members used for the due-soon colouring and then re-renders with the
     * stored almList. Any other payload, or a null one, returns without touching the view.
     */
    public void onAlmReceived(Context context, Intent intent) {
        tCdcAlmList list = (tCdcAlmList) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

        if (list != null && list.getSrc().equals(BreakerDataRefs.prmScbrNextMaint)) {
            almReceived = true;
            almList = list;
        } else if (list != null && CdcSourceFilters.matchesCalhAlmList(list)) {
            almListCache = list;
            almMembers = list.getMembers();
            // Re-rendering with almList rather than the incoming list keeps the banner on the
            // maintenance date. If almList is still null, updateMaintenanceView takes its branch
            // for a missing list.
            list = almList;
        } else return;

        updateMaintenanceView(list);
    }

    /**
     * Installs the fixed scale for the meter type and an initial cursor, then applies the same
     * visibility rules as a live update. A null value leaves the meter hidden.
     */
    public final void initMeter(View layout, MeteringBarView meteringBarView, tCdcCommon value, int type) {
        meteringBarView.setData(MeteringScaleFactory.buildScale(type), MeteringScaleFactory.buildMeteringBar(type, value));
        meteringBarView.invalidate();
        if (value != null) {
            meteringBarView.setCDC(value);
        }
        setMeterValue(layout, meteringBarView, value, type);
    }

    /**
     * Configures a non-interactive single-bar chart on a 0–100 left axis. Dashed limit lines sit
     * at 100 and at 20, and 20 is the same threshold at which updateServiceLifeChart switches the
     * bar colour.
     */
    public final void setupChart(BarChart chart) {
        chart.setDrawBarShadow(true);
        chart.setDrawValueAboveBar(false);
        chart.setDescription("");
        // disable zoom
        chart.setTouchEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(10f);

        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setAxisLineColor(ContextCompat.getColor(context, R.color.body_text));
        yAxisLeft.setAxisMaxValue(100f);
        yAxisLeft.setLabelCount(0);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setEnabled(true);
        yAxisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxisLeft.setTextSize(10f);

        LimitLine top = new LimitLine(100f, "");
        top.setLineColor(ContextCompat.getColor(context, R.color.body_text));
        top.enableDashedLine(5f, 5f, 0f);
        top.setLineWidth(0.4f);
        top.setTextColor(Color.DKGRAY);
        top.setTextSize(9f);
        LimitLine middle = new LimitLine(20f, "");
        middle.setLineColor(ContextCompat.getColor(context, R.color.body_text));
        middle.enableDashedLine(5f, 5f, 0f);
        middle.setLineWidth(0.4f);
        middle.setTextColor(Color.DKGRAY);
        middle.setTextSize(9f);

        yAxisLeft.addLimitLine(top);
        yAxisLeft.addLimitLine(middle);

        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setEnabled(false);

        chart.getLegend().setEnabled(false);
    }

    /**
     * Draws one bar at x index 0 from the magnitude scaled to percent. At or below 20 the bar is
     * orange, above 20 it is green; e.g. 0.15 gives 15.0 and an orange bar.
     */
    public final void updateServiceLifeChart(tCdcMv tCdcMv, BarChart chart, SETextView text, String label, RelativeLayout layout) {
        @ColorInt int normalColor = ContextCompat.getColor(context, R.color.se_logo_green);
        @ColorInt int errorColor = ContextCompat.getColor(context, R.color.orange);

        layout.setVisibility(View.VISIBLE);

        ArrayList<String> yValues = new ArrayList<>();
        ArrayList<BarDataSet> dataSets = new ArrayList<>();

        yValues.add(label);

        Float serviceLife = tCdcMv.getMag() * 100;

        ArrayList<BarEntry> yVals = new ArrayList<>();
        yVals.add(new BarEntry(serviceLife, 0));
        BarDataSet barDataSet = new BarDataSet(yVals, label);
        // Colours are cleared before adding one, so repeated updates do not build up a colour list
        // across redraws.
        barDataSet.resetColors();

        if (serviceLife > 20f) {
            barDataSet.addColor(normalColor);
        } else if (serviceLife <= 20f) {
            barDataSet.addColor(errorColor);
        }

        // Bar value labels are blanked; the figure is shown in the separate text view instead.
        barDataSet.setValueFormatter(value -> "");

        text.setText(String.format(Locale.getDefault(), "%.1f", serviceLife) + " " + getString(R.string.percent));
        // The label text turns black below 10 percent and is white otherwise.
        text.setTextColor(serviceLife < 10f ? Color.BLACK : Color.WHITE);
        // With both charts present the bars use 30 percent spacing, and with one chart 60 percent.
        barDataSet.setBarSpacePercent((((circuitBreakerMv != null) && (micrologicMv != null)) ? 30f : 60f));

        dataSets.add(barDataSet);

        BarData data = new BarData(yValues, dataSets);
        data.setValueTextSize(12f);

        chart.setData(data);
        chart.invalidate();
    }

    /**
     * Renders the banner from the first alarm in the list only, and only once all the banner views
     * exist. The date is taken in epoch milliseconds from the alarm time. An invalid time leaves
     * the text as it was, although the spinner is already hidden.
     */
    public final void updateMaintenanceView(tCdcAlmList list) {
        if (list != null && maintenanceLayout != null && maintenanceText != null && progressBar != null) {
            maintenanceLayout.setVisibility(View.VISIBLE);
            maintenanceText.setVisibility(View.VISIBLE);
            maintenanceIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            tCdcAlm[] alms = list.getMembers();
            if (alms.length > 0) {
                tCdcAlm alm = alms[0];
                shortName = alm.getShortName();
                tCdcTime time = alm.getTime();
                if (time.isValid()) {
                    long date = time.getMse();
                    AnalyticsManager.getInstance().putMaintenanceLong("NextMaintenanceDate", date);
                    long now = System.currentTimeMillis();
                    long diff;
                    if (date > now) {
                        int months;

                        diff = date - now;
                        timeDelta = diff;
                        // Future dates round up in 30-day months: 45 days ahead gives 45 div 30 =
                        // 1, plus 1 = 2 months. Even 1 day ahead shows 1 month. The constants are
                        // long because 30 days in milliseconds (2,592,000,000) overflows an int.
                        months = (int) (diff / (30l * 24l * 3600l * 1000l)) + 1;
                        monthsText = months > 1 ? months + " " + getString(R.string.months) : months + " " + getString(R.string.month);
                        overdue = false;

                        // An upcoming date is coloured orange when AlarmHelper judges it due from
                        // the month count, the short name and the cached members. Otherwise it
                        // uses the normal body colour.
                        if (AlarmHelper.isMaintenanceDue(months, shortName, almMembers)) {
                            maintenanceLayout.setBackgroundColor(getResources().getColor(R.color.orange));
                        } else {
                            maintenanceLayout.setBackgroundColor(getResources().getColor(R.color.body_text));
                        }

                        maintenanceText.setText(String.format(getString(R.string.next_recommended_maintenance), monthsText));
                    } else {
                        overdue = true;
                        maintenanceLayout.setBackgroundColor(getResources().getColor(R.color.orange));
                        int months;
                        diff = now - date;
                        timeDelta = diff;
                        // Overdue dates round down with no +1: 45 days late gives 1 month, and 10
                        // days late gives 0, which takes the singular word because the plural is
                        // used only above 1.
                        months = (int) (diff / (30l * 24l * 3600l * 1000l));
                        monthsText = months > 1 ? months + " " + getString(R.string.months) : months + " " + getString(R.string.month);

                        maintenanceText.setText(String.format(getString(R.string.maintenance_overdue), monthsText));
                    }
                }
            }
        } else if (maintenanceText != null) {
            // With no list, only the text is hidden. The icon stays visible and the banner's own
            // visibility is left alone; hiding the banner is up to the handler and onResume.
            maintenanceText.setVisibility(View.GONE);
            maintenanceIcon.setVisibility(View.VISIBLE);
        }
    }
}
