/*
 * Shows live voltage readings and a supply-voltage check on a recommendation screen. Intents carry
 * CDC characteristics under one extra key: onCharacteristicReceived stores the power sign, drawn
 * at once, and the poles-number setting, while onVoltageReceived stores six voltages. Poles-number
 * state 0 picks the phase-to-phase trio and state 1 the phase-to-neutral trio, both shown in the
 * same three views, and updateVoltageStatus compares that trio with 100 to choose a message.
 * bindSgcbMember fills numbered settings rows.
 */
package app.ui.assistant;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.helper.CdcEnumMapper;
import com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.ens.tCdcEnsPolesNum;
import com.welvibex.pdm.cdc.ens.tCdcEnsPwrSign;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.HtmlCompat;
import com.welvibex.ui.utils.ValueFormatter;

import analytics.AnalyticsTracker;
import app.ble.listeners.RecordListener;
import app.res.StringRes;
import app.res.ViewIds;

import java.util.Arrays;

public class VoltageFragment extends BaseRecommendationFragment{

    public RecordListener dataListener;

    public SETextView frequencyText, thdText, flickerText, unbalanceText,frequencyValueText;
    public SETextView phaseVoltageLabel, statusText, powerFactorText, activePowerText, reactivePowerText;
    public ERMSVisibilityTextView ermsText;
    public SETextView voltage12Text, voltage23Text, voltage31Text, powerSignText;
    public LinearLayout containerLayout, expandLayout, detailsLayout, flickerLayout, harmonicsLayout, voltageLayout;
    public LinearLayout voltageSection, thresholdLayout,sectionLayout;
    public String deviceType;
    public Boolean isSupported;
    /**
     * Latest poles-number setting; while it is null no voltage rows are drawn and the status text
     * is left unset.
     */
    public tCdcEnsPolesNum polesNum;
    public tCdcEnsPwrSign powerSign;
    /**
     * Latest value for each voltage source, each null until its first matching message and
     * replaced by later ones; redraws read all six.
     */
    public tCdcCmv voltageV12, voltageV23, voltageV31,voltageV1N, voltageV2N, voltageV3N;

    /**
     * Handles ENS characteristics: a power sign is stored and written straight to powerSignText,
     * and a poles number is stored and the status rechecked. A null intent, null extra, missing
     * source or unmatched source changes nothing.
     */
    public void onCharacteristicReceived(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // The cast assumes the extra holds a tCdcEns; another serialised type throws
        // ClassCastException.
        tCdcEns characteristic = (tCdcEns) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

        if (characteristic != null) {
            if (characteristic.getSrc() != null){
                if(CdcSourceFilters.matchesMmxuPwrSign(characteristic)) {
                    powerSign = (tCdcEnsPwrSign) characteristic;
                    setLabelValue(getString(StringRes.power_sign), getString(CdcEnumMapper.powerSignState(powerSign)), getString(StringRes.empty), powerSignText);

                }else if(CdcSourceFilters.matchesLphdPolesNum(characteristic)) {
                    polesNum = (tCdcEnsPolesNum) characteristic;
                    updateVoltageStatus();
                }
            }
        }
    }

    /**
     * Builds HTML for "label = value unit" with the value black and bold; for example V12, 230 and
     * V show V12 = 230 V.
     */
    private void setLabelValue(String label, String value, String unit, SETextView view) {
        view.setText(HtmlCompat.fromHtml(label+" = <FONT color=\"black\"> <b>"+value+"</b></FONT> "+unit));
    }

    /**
     * Flips the toggle, then acts on its new state: checked shows the details panel, plus the
     * expand panel for reverse-power devices; unchecked hides both.
     */
    public void onToggleClicked(View v) {
        // The toggle is looked up inside the clicked view, so v must contain a toggle_btn child.
        ToggleButton toggleButton = v.findViewById(ViewIds.toggle_btn);
        toggleButton.setChecked(!toggleButton.isChecked());
        if (toggleButton.isChecked()) {
            detailsLayout.setVisibility(View.VISIBLE);
            if(ProtectionMatcher.isReversePower(deviceType)){
                expandLayout.setVisibility(View.VISIBLE);
            }

        } else{
            detailsLayout.setVisibility(View.GONE);
            expandLayout.setVisibility(View.GONE);
        }
    }

    public void onVoltageReceived(Context context, Intent intent) {
        // A null intent or null extra throws NullPointerException here or at getSrc, and an extra
        // that is not a tCdcCmv throws ClassCastException.
        tCdcCmv characteristic = (tCdcCmv) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

        // Each message fills at most one of the six slots, chosen by its source; an unmatched
        // source stores nothing but still reaches the redraw below.
        if (characteristic.getSrc()!= null){
            if(CdcSourceFilters.matchesMmxuPPVPhsABCmv(characteristic)) {
                voltageV12 = characteristic;
            }else if(CdcSourceFilters.matchesMmxuPPVPhsBCCmv(characteristic)) {
                voltageV23 = characteristic;
            }else if(CdcSourceFilters.matchesMmxuPPVPhsCACmv(characteristic)) {
                voltageV31 = characteristic;
            }else if(CdcSourceFilters.matchesMmxuPNVPhsA(characteristic)) {
                voltageV1N = characteristic;
            }else if(CdcSourceFilters.matchesMmxuPNVPhsB(characteristic)) {
                voltageV2N = characteristic;
            }else if(CdcSourceFilters.matchesMmxuPNVPhsC(characteristic)) {
                voltageV3N = characteristic;
            }
        }

        // Every stored value of the selected trio is redrawn, not only the new one, so any voltage
        // message refreshes all visible rows.
        if (polesNum != null) {
            // The section is made visible only once V12 is known, so V23 and V31 arriving alone
            // stay hidden.
            if (polesNum.getStVal() == 0) {
                if (voltageV12 != null) {
                    voltageSection.setVisibility(View.VISIBLE);
                    setLabelValue(getString(StringRes.rms_phase_to_phase_v12), ValueFormatter.toIntString(voltageV12.getMag()), getString(StringRes.volt), voltage12Text);
                }
                if (voltageV23 != null) {
                    setLabelValue(getString(StringRes.rms_phase_to_phase_v23), ValueFormatter.toIntString(voltageV23.getMag()), getString(StringRes.volt), voltage23Text);
                }
                if (voltageV31 != null) {
                    setLabelValue(getString(StringRes.rms_phase_to_phase_v31), ValueFormatter.toIntString(voltageV31.getMag()), getString(StringRes.volt), voltage31Text);
                }

            }
            // Phase-to-neutral values reuse the same three views, and showing the section waits on
            // V1N; states other than 0 and 1 draw nothing.
            if (polesNum.getStVal() == 1) {
                if (voltageV1N != null) {
                    voltageSection.setVisibility(View.VISIBLE);
                    setLabelValue(getString(StringRes.rms_phase_to_neutral_v1n), ValueFormatter.toIntString(voltageV1N.getMag()), getString(StringRes.volt), voltage12Text);
                }
                if (voltageV2N != null) {
                    setLabelValue(getString(StringRes.rms_phase_to_neutral_v2n), ValueFormatter.toIntString(voltageV2N.getMag()), getString(StringRes.volt), voltage23Text);
                }
                if (voltageV3N != null) {
                    setLabelValue(getString(StringRes.rms_phase_to_neutral_v3n), ValueFormatter.toIntString(voltageV3N.getMag()), getString(StringRes.volt), voltage31Text);
                }
            }
        }
        updateVoltageStatus();
    }


    /**
     * Once all three values of the selected trio are present: all at or below 100 asks to check
     * the supply voltage, and all above 100 gives the under- or overvoltage OK message for
     * deviceType. A mixed trio such as 230, 230, 90, a missing value or an unmatched type keeps
     * the earlier text.
     */
    private void updateVoltageStatus() {
        statusText.setVisibility(View.VISIBLE);
        if (polesNum == null) {
            return;
        }

        if (polesNum.getStVal() == 0) {
            if (voltageV12 != null && voltageV23 != null && voltageV31 != null) {
                if (voltageV12.getMag() <= 100 && voltageV23.getMag() <= 100 && voltageV31.getMag() <= 100) {
                    statusText.setText(StringRes.optional_protection_check_supply_v);

                } else if (voltageV12.getMag() > 100 && voltageV23.getMag() > 100 && voltageV31.getMag() > 100) {
                    if (ProtectionMatcher.isUndervoltage1Phase(deviceType) || ProtectionMatcher.isUndervoltage3Phases(deviceType)) {
                        statusText.setText(StringRes.under_voltage_voltage_ok);
                    } else if (ProtectionMatcher.isOvervoltage1Phase(deviceType) || ProtectionMatcher.isOvervoltage3Phases(deviceType)) {
                        statusText.setText(StringRes.over_voltage_voltage_ok);
                    }
                }
            }
        }else if(polesNum.getStVal() == 1) {
            if (voltageV1N != null && voltageV2N != null && voltageV3N != null) {
                if (voltageV1N.getMag() <= 100 && voltageV2N.getMag() <= 100 && voltageV3N.getMag() <= 100) {
                    statusText.setText(StringRes.optional_protection_check_supply_v);
                } else if (voltageV1N.getMag() > 100 && voltageV2N.getMag() > 100 && voltageV3N.getMag() > 100) {
                    if (ProtectionMatcher.isUndervoltage1Phase(deviceType) || ProtectionMatcher.isUndervoltage3Phases(deviceType)) {
                        statusText.setText(StringRes.under_voltage_voltage_ok);
                    } else if (ProtectionMatcher.isOvervoltage1Phase(deviceType) || ProtectionMatcher.isOvervoltage3Phases(deviceType)) {
                        statusText.setText(StringRes.over_voltage_voltage_ok);
                    }
                }
            }
        }
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(),"CircuitBreakerOnRecommendation");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

    /**
     * Adds a primary row for each setting with a non-empty name, numbering rows from lastRowCount,
     * then resets the counter so the next bind starts again at 0.
     */
    @Override
    public void bindSgcbMember(tCdcSgcb sgcb) {
        for (tCdcCommon member : sgcb.getSettings()) {
            String value = CdcValueFormatter.describeValue(member, false, appContext);
            // Labels containing a dash are cut at their first opening parenthesis
            String name = String.valueOf(CdcValueFormatter.getLabel(member, appContext).contains("-")?Arrays.asList(CdcValueFormatter.getLabel(member, appContext).split("\\(")).get(0):CdcValueFormatter.getLabel(member, appContext));
            String valueUnit = CdcValueFormatter.getUnitName(member, appContext);
            // Empty names, including a dashed label that starts with "(", are skipped and take no
            // row number.
            if (!TextUtils.isEmpty(name)) {
                this.sgcbView.setPrimaryRow(name, value, valueUnit, this.lastRowCount++);
            }
        }
        this.lastRowCount = 0;
    }
}
