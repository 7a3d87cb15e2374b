/*
 * Edits an enumerated setting in an expandable panel, with one radio button for each allowed
 * state. buildRadioButtons labels each value in the state subset with state names, time-curve
 * names or the enumeration's own text, chosen by the setting's source. It also keeps a
 * button-to-value map, which the click listener reads to submit a new setting. Manager callbacks
 * either rebuild the buttons for an accepted setting or re-check the reverted value without
 * submitting.
 */
package com.welvibex.lanrotec.ui.utils.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.res.strings.StringIds;

import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.HtmlCompat;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;

import java.util.HashMap;
import java.util.Map;

public class EngEditView extends ExpandableView {
    public Map<RadioButton, Integer> radioValues = new HashMap<>();
    public final SETextView valueText;
    public final RadioGroup radioGroup;

    public tCdcEng eng;

    public EngEditView(final Context context, tCdcEng eng, final EditionViewListener listener, final SubmitManager submitManager, final int expandableOrder) {
        super(context, listener, submitManager, expandableOrder);
        this.eng = eng;

        inflate(context, LayoutIds.view_eng_edition, this);
        TextView label = findViewById(ViewIds.setting_name);
        valueText = findViewById(ViewIds.value);
        radioGroup = findViewById(ViewIds.radio_group);

        setupViews();

        label.setText(HtmlCompat.fromHtml(CdcValueFormatter.getLabel(eng, context)));
        buildRadioButtons();
        submitManager.registerListener(eng.getSrc(), this);
    }

    /**
     * Maps state codes 1, 2, 3, 4 and 6 to short or long labels. Any other code returns null, so
     * that state gets no button.
     */
    private String getStateText(final int state, final boolean longLabel) {
        switch(state) {
            case 1:
                return context.getString(longLabel ? StringRes.sit_full : StringRes.sit);
            case 2:
                return context.getString(longLabel ? StringRes.vit_full : StringRes.vit);
            case 3:
                return context.getString(longLabel ? StringRes.eit_full : StringRes.eit);
            case 4:
                return context.getString(longLabel ? StringRes.hvf_full : StringRes.hvf);
            case 6:
                return context.getString(longLabel ? StringRes.dt_full : StringRes.dt);
            default:
                return null;
        }
    }

    /**
     * Code 5 reads as inverse time and 7 as definite time. Any other code falls back to the
     * not-available text, so unlike the state labels it always produces a button.
     */
    private String getTimeText(final int time) {
        switch(time){
            case 5:
                return context.getString(StringIds.inverse_time);
            case 7:
                return context.getString(StringIds.definite_time);
            default:
                return context.getString(StringIds.na);
        }
    }

    private void buildRadioButtons(){
        if (eng == null) return;

        // Clearing both the group and the map first lets onSettingChanged rebuild without
        // duplicate buttons or stale map entries for removed buttons.
        radioGroup.removeAllViews();
        radioValues.clear();

        for (int i : eng.getSubSetOfStVal()) {
            final String buttonLabel;

            if (CdcSourceFilters.matchesIdmtlPtocCrv(eng)) {
                radioGroup.setGravity(Gravity.LEFT);

                buttonLabel = getStateText(i, true);
            }
            else if (CdcSourceFilters.matchesIdmtlPtocRsCrv(eng)) {
                buttonLabel = getTimeText(i);
            }
            else buttonLabel = eng.getTheCdcEns().anyValToString(i);

            if (buttonLabel != null) {
                RadioButton btn = new RadioButton(context);
                btn.setOnClickListener(clickListener);
                btn.setText(buttonLabel);

                radioValues.put(btn, i);

                radioGroup.addView(btn);

                if (i == eng.getStVal()) {
                    radioGroup.check(btn.getId());
                    valueText.setText(buttonLabel);
                }
            }
        }

        // Recomputes the text from the current state, which also sets its colour.
        updateValueText(eng.getStVal());
    }

    private void updateValueText(final int value){
        final String txt;

        if(CdcSourceFilters.matchesIdmtlPtocCrv(eng))
            txt = getStateText(value, false);
        else if(CdcSourceFilters.matchesIdmtlPtocRsCrv(eng))
            txt = getTimeText(value);
        else
            txt = eng.getTheCdcEns().anyValToString(value);

        valueText.setText(txt);
        // Green when the shown value is the setting's own state, orange for a pending choice.
        valueText.setTextColor(ContextCompat.getColor(context,
            eng.getStVal() == value ? ColorIds.se_logo_green : ColorIds.orange));
    }

    /**
     * Checks the button mapped to the value. setChecked does not fire the click listener, so
     * nothing is submitted.
     */
    private void setChecked(final int value){
        for(Map.Entry<RadioButton, Integer> entry : radioValues.entrySet()){
            if(entry.getValue() == value)
                entry.getKey().setChecked(true);
        }
    }

    @Override
    public void onSettingReverted(final tCdcCommon settingReceived) {
        // The reverted value is shown but eng is kept, so the value text turns orange when it
        // differs from the accepted state.
        final tCdcEng cdcEng = (tCdcEng) settingReceived;
        final int value = cdcEng.getStVal();

        setChecked(value);
        updateValueText(value);
    }

    @Override
    public void onSettingChanged(final tCdcCommon settingReceived) {
        eng = (tCdcEng) settingReceived;
        buildRadioButtons();
    }

    @Override
    public void submitSelection() {
        submitManager.unregisterListener(eng.getSrc());
    }

    public OnClickListener clickListener = new OnClickListener() { // submits the value associated with the clicked radio button
        @Override
        public void onClick(final View view) {
            if (!(view instanceof RadioButton)) return;

            final int value = radioValues.get(view);

            updateValueText(value);

            // The chosen state is converted to its set-value form before the new setting is built
            // and handed to the manager.
            tCdcEng toastEng = eng.createNewCdcEng(eng.stValToSetVal(value));
            submitManager.submitSetting(toastEng);
        }
    };
}
