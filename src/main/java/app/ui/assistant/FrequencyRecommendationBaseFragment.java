/*
 * Fills a frequency trip recommendation screen and lets the user fold its three text sections.
 * populateFrequencyDetails picks over- or under-frequency texts from attachedTripId and puts the
 * latest measured frequency, in bold, into the investigation text. handleMvRead replaces
 * mvCharacteristic when a matching measurement arrives and then refills the texts. The view fields
 * must be bound by a subclass before either method runs. bindSgcbMember turns the settings of a
 * settings group into rows of sgcbView.
 */
package app.ui.assistant;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import analytics.AnalyticsTracker;

import app.ble.listeners.RecordListener;

import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.ValueFormatter;

import java.util.Arrays;

public class FrequencyRecommendationBaseFragment extends BaseRecommendationFragment {

    public SETextView tripTitle;
    public SETextView tripCause;
    public SETextView tripPhase;
    public SETextView tripDate;
    public SETextView tripTime;
    public SETextView possibleCauseText;
    public SETextView investigationText;
    public SETextView recommendationText;
    public SETextView secondLayoutText;
    public LinearLayout restorePowerButton;
    public LinearLayout otherAssistantsLayout;
    public String attachedTripId;
    public RecordListener assistantListener;
    public ERMSVisibilityTextView ermsEngagedView;

    /**
     * Latest network frequency measurement. While it is null, the texts show the "na" string
     * instead of a value.
     */
    public tCdcMv mvCharacteristic;

    public final void populateFrequencyDetails() {

        String frequencyValue = getString(app.res.StringRes.na);

        if (mvCharacteristic != null) {
            // Builds bold HTML: "<b>", the magnitude formatted to one decimal, a space, the hertz
            // string, then "</b>".
            StringBuilder valueBuilder = new StringBuilder("<b>").append(ValueFormatter.format1Decimal(mvCharacteristic.getMag())).append(" ")
                    .append(getString(app.res.StringRes.hertz))
                    .append("</b>");
            frequencyValue = valueBuilder.toString();
        }

        // Any id that isOverfrequency does not accept, including unrecognised ones, gets the
        // under-frequency texts.
        if (ProtectionMatcher.isOverfrequency(attachedTripId)) {
            tripTitle.setText(app.res.StringRes.over_frequency_trip);
            possibleCauseText.setText(app.res.StringRes.over_frequency_possible_cause);
            // String.format puts the frequency into the investigation template, and Html.fromHtml
            // turns the <b> tags into bold styling.
            investigationText.setText(Html.fromHtml((String.format(getString(app.res.StringRes.over_frequency_investigation), frequencyValue))));
            recommendationText.setText(app.res.StringRes.over_frequency_recommendations);
        } else {
            tripTitle.setText(app.res.StringRes.under_frequency_trip);
            possibleCauseText.setText(app.res.StringRes.under_frequency_possible_cause);
            investigationText.setText(Html.fromHtml((String.format(getString(app.res.StringRes.under_frequency_investigation), frequencyValue))));
            recommendationText.setText(app.res.StringRes.under_frequency_recommendations);
        }
    }

    public void handleMvRead(Context context, Intent intent) {
        // The extra must hold a tCdcMv; measurements other than frequency are filtered out below.
        tCdcMv mv = (tCdcMv) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

        // Only a measurement whose source CdcSourceFilters.matchesMmxuHz accepts replaces the
        // stored one. Any other measurement leaves the texts unchanged.
        if (mv.getSrc() != null && CdcSourceFilters.matchesMmxuHz(mv)) {
            mvCharacteristic = mv;

            populateFrequencyDetails();
        }
    }

    /**
     * Flips the ToggleButton inside the tapped header, then shows the section text when checked;
     * GONE also frees the text's space. The other two toggles work the same way.
     */
    public void togglePossibleCause(View view) {
        ToggleButton btn = (ToggleButton) view.findViewById(app.res.ViewIds.toggle_btn);
        btn.setChecked(!btn.isChecked());

        if (btn.isChecked())
            possibleCauseText.setVisibility(View.VISIBLE);
        else
            possibleCauseText.setVisibility(View.GONE);
    }

    public void toggleInvestigation(View view) {
        ToggleButton btn = (ToggleButton) view.findViewById(app.res.ViewIds.toggle_btn);
        btn.setChecked(!btn.isChecked());

        if (btn.isChecked())
            investigationText.setVisibility(View.VISIBLE);
        else
            investigationText.setVisibility(View.GONE);
    }

    public void toggleRecommendation(View view) {
        ToggleButton btn = (ToggleButton) view.findViewById(app.res.ViewIds.toggle_btn);
        btn.setChecked(!btn.isChecked());

        if (btn.isChecked())
            recommendationText.setVisibility(View.VISIBLE);
        else
            recommendationText.setVisibility(View.GONE);
    }

    @Override
    public boolean onBackPressed2() {
        // Returns false in every case.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "FrequencyRecommendation");

        AnalyticsTracker.getInstance().setUserProperty("Channel",
                ChannelUtils.getConnectionMode());
    }

    @Override
    public void bindSgcbMember(tCdcSgcb sgcb) {
        for (tCdcCommon record : sgcb.getSettings()) {

            String value = CdcValueFormatter.describeValue(record, false, appContext);
            // A label containing "-" is cut before its first "(", so "Pickup - A (x)" becomes
            // "Pickup - A ". A label with "-" but no "(" stays whole, and labels without "-" are
            // used unchanged.
            String refName = String.valueOf(CdcValueFormatter.getLabel(record, appContext).contains("-") ? Arrays.asList(CdcValueFormatter.getLabel(record, appContext).split("\\(")).get(0) : CdcValueFormatter.getLabel(record, appContext));
            String unitName;
            unitName = CdcValueFormatter.getUnitName(record, appContext);
            // Settings with an empty label get no row. lastRowCount grows only for rows actually
            // written, so the rows stay consecutive.
            if (!TextUtils.isEmpty(refName)) {
                sgcbView.setExtendedRow(refName,value, unitName,lastRowCount++);}

        }
        // Reset so that the next bind starts again at row 0.
        lastRowCount = 0;
    }
}
