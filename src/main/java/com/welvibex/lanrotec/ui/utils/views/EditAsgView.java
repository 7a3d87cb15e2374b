/*
 * Edits a stepped analogue setting in an expandable panel, using a seek bar and a number picker
 * over the setting's step indexes. Each user move goes through commitIndex, which stores the
 * index, refreshes the labels and submits a formatted clone to the SubmitManager. The manager then
 * calls back onSettingChanged or onSettingReverted for the setting's source. When an original
 * setting is given, values are also shown as multiples of a reference magnitude. The picker and
 * listeners are built only on first expand, so updateIndex touches them only once initialized is
 * set.
 */
package com.welvibex.lanrotec.ui.utils.views;

import android.content.Context;
import android.text.Spanned;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.materialui.widget.SENumberPicker;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.HtmlCompat;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;

public class EditAsgView extends ExpandableView {
    public final Divider divider;
    public final SETextView valueView;
    public final SETextView currentValView;
    public final SeekBar seekBar;
    public final SENumberPicker picker;

    /**
     * Step index currently shown; it stays -1 until bindLabels sets it from the setting's own
     * value.
     */
    public int index = -1;
    public boolean initialized = false;
    public Float originalMag;
    public Float currentMag;

    /**
     * asg is the last setting accepted by the manager and is the reference for the green or orange
     * colour. displayedAsg is what the controls show, and a revert can replace it without touching
     * asg.
     */
    public tCdcAsg asg;
    public tCdcAsg displayedAsg;

    public EditAsgView(final Context context, final tCdcAsg asg, final tCdcAsg originalAsg,
                final EditionViewListener listener, final SubmitManager submitManager, final int expandableOrder) {
        super(context, listener, submitManager, expandableOrder);
        if (originalAsg == null) {
            divider = Divider.NONE;
        }
        else {
            originalMag = originalAsg.getFloatSetMag();
            // The divider is IN when the original setting's source matches the lphdARtg logical
            // node name, and IR otherwise. Without an original there is no divider and no
            // reference magnitude.
            this.divider = BreakerDataRefs.lphdARtg.equalsIgnoreLdName(originalAsg.getSrc()) ? Divider.IN : Divider.IR;
        }

        this.asg = asg;
        displayedAsg = asg;
        currentMag = originalMag;

        inflate(context, LayoutIds.view_asg_edition, this);

        valueView = findViewById(ViewIds.value);
        picker = findViewById(ViewIds.numberPicker);
        currentValView = findViewById(ViewIds.current_val);
        seekBar = findViewById(ViewIds.seekBar);
        setupViews();

        bindLabels();
        submitManager.registerListener(asg.getSrc(), this);
    }

    private Spanned formatValue(final int index, final boolean showUnit){
        StringBuilder result = new StringBuilder();

        // Divider example: a step worth 400 with currentMag 100 is shown as 4 followed by the IN
        // or IR unit text. The scale factor is divided by the same magnitude.
        if(divider != Divider.NONE && showUnit){  // format TEXT : val in / val ir
            result.append(CdcValueFormatter.formatScaled(displayedAsg.getFloatSetMag(index)/currentMag,
                    displayedAsg.getSVC().getScaleFactor()/currentMag, true));
            result.append(" ");
            switch(divider){ // add units after the values
                case IN:
                    result.append(context.getString(StringRes.x_in));
                    break;
                case IR:
                    result.append(context.getString(StringRes.x_ir));
                    break;
            }
        }
        else result.append(CdcValueFormatter.formatSetMagWithUnit(displayedAsg, context, index, true));

        return HtmlCompat.fromHtml(result.toString());
    }

    private void bindLabels(){
        ((TextView) findViewById(ViewIds.setting_name)).setText(HtmlCompat.fromHtml(CdcValueFormatter.getLabel(displayedAsg, context)));
        ((TextView) findViewById(ViewIds.unit)).setText(CdcValueFormatter.getUnitName(displayedAsg, context));

        updateIndex(asg.getIndexSetMag(asg.getFloatSetMag()));
    }

    private void ensureInitialized(){
        if(!initialized){
            setupPicker();
            setupListeners();
            initialized = true;
            // Until now updateIndex skipped the seek bar and the picker, so the stored index is
            // pushed to them here.
            updateIndex(index);
        }
    }

    private void commitIndex(final int newIndex){
        updateIndex(newIndex);
        // The clone is built from the value at the new index, so the submitted setting carries the
        // chosen step rather than the last accepted one.
        tCdcAsg formated = displayedAsg.cloneFormatedAsg(displayedAsg.getFloatSetMag(index));
        submitManager.submitSetting(formated);
    }

    private void setupListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(final SeekBar bar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar bar) {

            }

            @Override
            public void onProgressChanged(final SeekBar bar, final int progress, final boolean fromUser) {
                // Ignores progress set by updateIndex, which would otherwise submit again on every
                // programmatic move.
                if(!fromUser) return;

                commitIndex(progress);
            }
        });
        picker.setOnValueChangedListener(this::onPickerValueChanged);
    }

    private void onPickerValueChanged(final NumberPicker picker, final int oldValue, final int newValue){
        commitIndex(newValue);
    }

    private void setupPicker(){
        TextView minimum = findViewById(ViewIds.minimum);
        TextView maximum = findViewById(ViewIds.maximum);

        minimum.setText(formatValue(0, true));
        maximum.setText(formatValue(displayedAsg.getNbSteps() - 1, true));

        final int nbSteps = displayedAsg.getNbSteps();
        seekBar.setMax(nbSteps - 1);

        String[] values = new String[nbSteps];
        for(int i = 0; i < nbSteps; i++){
            values[i] = CdcValueFormatter.formatSetMagWithUnit(displayedAsg, context, i,false);
        }

        // Old labels are cleared before the range changes, so an earlier, shorter label array is
        // never paired with a larger range. The new labels are set once min and max are in place.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(nbSteps - 1);
        picker.setWrapSelectorWheel(false);
        picker.setDisplayedValues(values);
    }

    private void updateIndex(final int newIndex){
        index = newIndex;

        if(initialized) {
            seekBar.setProgress(index);
            currentValView.setText(formatValue(index, true));
            picker.setValue(index);
        }

        valueView.setText(formatValue(index, false));
        final int color;
        // Green only when the index is the accepted setting's own index and the reference
        // magnitude still equals the original. Any other step, or a changed magnitude, shows
        // orange.
        if (index == asg.getIndexSetMag(asg.getFloatSetMag())
                && (originalMag == null || originalMag.equals(currentMag)))
            color = ColorIds.se_logo_green;
        else
            color = ColorIds.orange;
        valueView.setTextColor(ContextCompat.getColor(context, color));
    }

    @Override
    public void onSettingReverted(final tCdcCommon settingReceived) {
        tCdcAsg asgRx = (tCdcAsg) settingReceived;
        // The picker is rebuilt only when the minimum value differs, because its step labels
        // depend on the setting's range.
        boolean needUpdate = asgRx.getMinVal() != displayedAsg.getMinVal();
        displayedAsg = asgRx;

        if(needUpdate)
            setupPicker();

        updateIndex(displayedAsg.getIndexSetMag(displayedAsg.getFloatSetMag()));
    }

    @Override
    public void onSettingChanged(final tCdcCommon settingReceived) {
        asg = (tCdcAsg) settingReceived;
        this.displayedAsg = asg;
        // An accepted setting resets the reference magnitude to the original, dropping any value
        // given through setCurrentMag.
        currentMag = originalMag;
        updateIndex(asg.getIndexSetMag(asg.getFloatSetMag()));
    }

    @Override
    public void submitSelection() {
        submitManager.unregisterListener(asg.getSrc());
    }

    @Override
    public void expand() {
        ensureInitialized();
        super.expand();
    }

    public void setOriginalMag(float originalMag) {
        // Float.equals against a null field is false, so the first call always applies. An
        // unchanged value returns without refreshing.
        if(Float.valueOf(originalMag).equals(this.originalMag)) return;

        this.currentMag = this.originalMag = originalMag;
        this.displayedAsg = asg;
        updateIndex(asg.getIndexSetMag(asg.getFloatSetMag()));
    }

    public void setCurrentMag(float currentMag) {
        if(Float.valueOf(currentMag).equals(this.currentMag)) return;

        this.currentMag = currentMag;
        // Only the magnitude used for the ratio display changes; the index is recomputed from the
        // displayed setting.
        updateIndex(displayedAsg.getIndexSetMag(displayedAsg.getFloatSetMag()));
    }

    public enum Divider {
        NONE, IN, IR
    }
}
