/*
 * Edits an on/off setting with a switch that reads trip when on and alarm when off. Each user
 * toggle submits a new setting with the same source, time and quality. Manager callbacks move the
 * switch through setCheckedSilently, so updating the switch does not submit again.
 */
package com.welvibex.lanrotec.ui.utils.views;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.ColorIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.materialui.widget.SESwitch;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.HtmlCompat;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;

public class SpsEditView extends ExpandableView{
	public final SESwitch switchView;
	public final SETextView valueText;

	public tCdcSps sps;
	
	public SpsEditView(final Context context, tCdcSps sps, final EditionViewListener listener, final SubmitManager submitManager, final int expandableOrder){
		super(context, listener, submitManager, expandableOrder);
		this.sps = sps;

		inflate(context, LayoutIds.view_sps_edition, this);
		TextView label = findViewById(ViewIds.setting_name);
		valueText = findViewById(ViewIds.value);
		switchView = findViewById(ViewIds.se_switch);
		setupViews();

		label.setText(HtmlCompat.fromHtml(CdcValueFormatter.getLabel(sps, context)));
		switchView.setChecked(sps.getStVal());
		updateStateText(sps.getStVal());
		switchView.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(submitManager, buttonView, isChecked));
		submitManager.registerListener(sps.getSrc(), this);
	}

	private void onSwitchChanged(SubmitManager submitManager, CompoundButton button, boolean isChecked){
		// The new setting takes the switch's checked state, which here matches isChecked.
		submitManager.submitSetting(new tCdcSps(
				sps.getSrc(),
				switchView.isChecked(),
				sps.getTime(),
				sps.getQuality()));
		updateStateText(isChecked);
	}
	
	private void updateStateText(final boolean tripped){
		// Green when the shown state equals the accepted state, orange while a different choice is
		// pending.
		valueText.setText(tripped ? StringRes.trip : StringRes.alarm);
		valueText.setTextColor(ContextCompat.getColor(context,
				tripped == sps.getStVal() ? ColorIds.se_logo_green : ColorIds.orange));
	}

	@Override
	public void onSettingReverted(final tCdcCommon settingReceived){
		// The reverted state is shown but the sps field is kept, so the colours still compare
		// against the accepted state.
		tCdcSps sps = (tCdcSps) settingReceived;
		final boolean stVal = sps.getStVal();
		
		setCheckedSilently(stVal);
		updateStateText(stVal);
	}

	@Override
	public void onSettingChanged(final tCdcCommon settingReceived) {
		// A setting whose state matches the current one is ignored, and the switch is left as it
		// is.
		if(CdcSourceFilters.isSameSettingState(sps, settingReceived)) return;

		sps = (tCdcSps) settingReceived;
		setCheckedSilently(sps.getStVal());
		updateStateText(sps.getStVal());
	}

	private void setCheckedSilently(final boolean checked){
		// Removing the listener first keeps the programmatic change from running onSwitchChanged
		// and submitting. The same listener is put back afterwards.
		switchView.setOnCheckedChangeListener(null);
		switchView.setChecked(checked);
		switchView.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(submitManager, buttonView, isChecked));
	}

	@Override
	public void submitSelection() {
		submitManager.unregisterListener(sps.getSrc());
	}
}
