/*
 * Shows a connected device's live electrical measurements: phase currents, voltages, network
 * quality bars, power, energy and the last energy reset. It can also mail them as a formatted
 * report. onResume pulls each value from the CommonCache singleton by class and name, keeps it in
 * a field and pushes it into its view through the update methods. The on*Received handlers take
 * later values from an intent extra, pick the matching field with a CdcSourceFilters test, replace
 * it and refresh only that group. The fields are shared by the views and by the report in
 * execute3. isBarEnabled is set from the frequency's expiry and gates the power factor, phase
 * rotation and several bars, so the frequency must be refreshed before them.
 */
package app.ui.fragments;

import analytics.AnalyticsTracker;
import app.res.StringRes;
import app.res.ViewIds;
import app.activities.BluetoothActivity;
import app.measures.minmax.CharacteristicPagerFragment;
import app.measures.minmax.MinMaxFragment;
import app.ui.helpers.UiHelpers;
import app.ble.listeners.ActionCallback;
import app.ble.listeners.ConnectionProvider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.PinInputPopup;
import com.welvibex.lanrotec.ui.utils.helper.CdcEnumMapper;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.utils.helper.ExpiringCache;
import com.welvibex.lanrotec.ui.utils.helper.MeteringScaleFactory;
import com.welvibex.lanrotec.ui.views.MeteringBarView;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.lanrotec.ui.views.PurchasePopup;
import com.welvibex.lanrotec.ui.views.ValueView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.ens.tCdcEnsPhsRot;
import com.welvibex.pdm.cdc.ens.tCdcEnsPwrSign;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.cdc.tCdcSpc;
import com.welvibex.ui.utils.AppUtils;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.MailHelper;
import com.welvibex.ui.utils.ProtectionReportBuilder;
import com.welvibex.ui.utils.ValueFormatter;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;

import java.io.Serializable;
import java.util.Locale;

/**
 * Implements ActionCallback only through execute3, which turns the fields held at that moment into
 * a mail report; a null field drops its line.
 */
public class MeteringFragment extends Fragment implements ActionCallback {
    /**
     * Set by execute3 before any report line is built; appendValueLine and appendTextLine resolve
     * their labels through it, so they must not be called before execute3 has assigned it.
     */
    public Context context;
    public PurchasePopup metricsView;
    /**
     * PIN popup for the protected session; onProtectedSessionResult acts only while it is showing.
     */
    public PinInputPopup sessionDialog;
    /**
     * Supplies the communication layer that sends the energy reset once a protected session has
     * opened; both it and its layer are null-checked first.
     */
    public ConnectionProvider resetController;
    /**
     * View id of the action waiting on the protected session; only the energy reset button id
     * triggers work when the session opens.
     */
    public int pendingActionId = 0;
    /**
     * Digital Module Manager
     */
    public DigitalModuleManager digitalModuleManager;
    /**
     * View for display Phase1 current
     */
    public ValueView phaseAView;
    /**
     * View for display Phase2 current
     */
    public ValueView phaseBView;
    /**
     * View for display Phase3 current
     */
    public ValueView phaseCView;
    /**
     * View for display average current
     */
    public ValueView currentAvgView;
    /**
     * View for display neutral current
     */
    public ValueView neutralCurrentView;
    /**
     * View for display ground current
     */
    public ValueView groundCurrentView;
    /**
     * View for display earth current
     */
    public ValueView earthCurrentView;

    /**
     * View for display voltage Phase1-Phase2
     */
    public ValueView lineVoltageABView;

    public ValueView lineVoltageBCView;

    public ValueView lineVoltageCAView;

    public ValueView phaseNeutralVoltageAView;

    public ValueView phaseNeutralVoltageBView;

    public ValueView phaseNeutralVoltageCView;

    public ValueView averageLineVoltageView;

    public ValueView phaseNeutralAvgView;

    /**
     * Made visible by updateAverageVoltageViews when the phase-neutral average view is visible; no
     * method here hides it again.
     */
    public View phaseNeutralAvgDivider;

    public ValueView frequencyView;

    /**
     * Made visible by updateFrequencyView whenever the frequency view is visible; never hidden
     * here.
     */
    public View frequencyDivider;

    public ValueView powerFactorView;

    public ValueView displacementPowerFactorView;

    public ValueView activePowerView;

    public ValueView reactivePowerView;

    /**
     * View for displaying apparent power
     */
    public ValueView apparentPowerView;

    /**
     * Unlike the other power views, it is null-checked in updatePowerViews before binding.
     */
    public ValueView powerSignView;

    public ValueView activeEnergyView;

    public ValueView reactiveEnergyView;

    public ValueView apparentEnergyView;

    public ValueView importActiveEnergyView;

    public ValueView exportActiveEnergyView;

    public ValueView importReactiveEnergyView;

    public ValueView exportReactiveEnergyView;

    /**
     * Bar for current unbalance
     */
    public MeteringBarView currentUnbalanceBar;

    /**
     * Scale id 1, and it is always enabled rather than following isBarEnabled; the other bars
     * below take the ids used in onResume and onMvReceived.
     */
    public MeteringBarView voltageDeviationBar;

    public MeteringBarView voltageUnbalanceLLBar;

    public MeteringBarView voltageUnbalanceLNBar;

    public MeteringBarView frequencyDeviationBar;

    public MeteringBarView powerFactorBar;

    /**
     * View for displaying Phase rotation
     */
    public PerishableTextView phaseRotationView;

    /**
     * Switched to visible once a phase rotation value exists; nothing here sets it back to gone.
     */
    public LinearLayout phaseRotationLayout;

    public LinearLayout voltageDeviationLayout;

    public LinearLayout frequencyDeviationLayout;

    public LinearLayout powerFactorLayout;

    public LinearLayout voltageUnbalanceLLLayout;

    public LinearLayout voltageUnbalanceLNLayout;

    public LinearLayout currentUnbalanceLayout;

    /**
     * Visible if any of power factor, frequency or the two average voltages is present.
     */
    public LinearLayout averageVoltageLayout;

    /**
     * Layouts of Power part.
     */
    public LinearLayout powerLayout;

    /**
     * Hidden only when total active, reactive and apparent energy are all null; import and export
     * values alone do not keep it visible.
     */
    public LinearLayout energyLayout;

    /**
     * Filled only from the timestamp of the reset control in onSpcReceived.
     */
    public SETextView lastResetTimeView;

    // MMXU
    public tCdcCmv phaseACurrentMv;
    /**
     * Each measurement field holds the latest value from the cache or a broadcast; null means not
     * yet known, and every view update and report section skips nulls.
     */
    public tCdcCmv phaseBCurrentMv;
    public tCdcCmv phaseCCurrentMv;
    public tCdcMv avgCurrentMv;
    public tCdcCmv neutralCurrentMv;
    public tCdcCmv earthCurrentMv;
    public tCdcCmv groundCurrentMv;

    /**
     * Held as a ratio: the report multiplies it by 100 and labels it with the percentage unit, so
     * 0.012 prints as 1.2.
     */
    public tCdcMv frequencyDeviationMv;
    public tCdcMv voltageDeviationMv;

    public tCdcCmv lineVoltageABMv;
    public tCdcCmv lineVoltageBCMv;
    public tCdcCmv lineVoltageCAMv;
    public tCdcCmv phaseNeutralVoltageAMv;
    public tCdcCmv phaseNeutralVoltageBMv;
    public tCdcCmv phaseNeutralVoltageCMv;

    public tCdcMv averageLineVoltageMv;
    public tCdcMv averagePhaseNeutralVoltageMv;
    public tCdcMv frequencyMv;
    public tCdcMv powerFactorMv;

    /**
     * Enum with the info about Phase rotation.
     */
    public tCdcEnsPhsRot phaseRotationMv;

    /**
     * Unbalance values are ratios as well; 0.035 becomes 3.5 with the percentage unit in the
     * report.
     */
    public tCdcMv currentUnbalanceMv;
    public tCdcMv voltageUnbalanceLLMv;
    public tCdcMv voltageUnbalanceLNMv;

    public tCdcMv activePowerMv;
    public tCdcMv reactivePowerMv;
    public tCdcMv apparentPowerMv;
    /**
     * Enumerated power sign; CdcEnumMapper.powerSignState turns it into a string resource for both
     * the view and the report.
     */
    public tCdcEnsPwrSign powerSign;
    public tCdcMv displacementPowerFactorMv;

    // MMTR
    public tCdcBcr activeEnergy;
    /**
     * Energy counters are shown as whole numbers from ValueFormatter.toSeconds, both on screen and
     * in the report.
     */
    public tCdcBcr reactiveEnergy;
    public tCdcBcr apparentEnergy;
    public tCdcBcr importActiveEnergy;
    public tCdcBcr exportActiveEnergy;
    public tCdcBcr importReactiveEnergy;
    public tCdcBcr exportReactiveEnergy;

    /**
     * Reset control read from the cache in onResume and replaced by onSpcReceived; its time drives
     * lastResetTimeView.
     */
    public tCdcSpc energyResetSpc;


    /**
     * Builds an HTML-style mail body from the current fields, section by section, then hands it to
     * MailHelper. The analytics label starts with the device serial number and a comma when the
     * nameplate entry exists, and has no prefix otherwise.
     */
    @Override
    public void execute3() {
        tCdcDpl info = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");
        String serialMail = info != null && info.getSerNum() != null ? info.getSerNum() + ", " : "";
        AnalyticsTracker.getInstance().logEventWithParam("Device", "share", UiHelpers.concatStrings(serialMail, "Metering"));
        FragmentActivity activity = getActivity();
        String title = getString(StringRes.metering_data);
        // Must be assigned before the first append helper call, because those helpers read
        // resources through this field.
        context = getActivity();
        ProtectionReportBuilder builder = new ProtectionReportBuilder((FragmentActivity) context, false);
        StringBuilder body = new StringBuilder();

        builder.appendHeading(body, StringRes.metering_data);
        builder.appendItalicHeading(body, StringRes.irms);
        // The average current is a plain tCdcMv, so it goes through appendValueLine on its
        // magnitude rather than appendCurrentLine. The other currents use the null-checked helper.
        StringBuilder sequence = new StringBuilder();
        appendCurrentLine(sequence, phaseACurrentMv, StringRes.phase_1, StringRes.ampere);
        appendCurrentLine(sequence, phaseBCurrentMv, StringRes.phase_2, StringRes.ampere);
        appendCurrentLine(sequence, phaseCCurrentMv, StringRes.phase_3, StringRes.ampere);
        if (avgCurrentMv != null) {
            appendValueLine(sequence, avgCurrentMv.getMag(), StringRes.phase_avg, StringRes.ampere);
        }
        appendCurrentLine(sequence, neutralCurrentMv, StringRes.phase_neutral, StringRes.ampere);
        appendCurrentLine(sequence, groundCurrentMv, StringRes.ground, StringRes.ampere);
        // Earth current uses two decimals while the other currents are whole numbers, matching the
        // screen, where only the earth view shows decimals.
        if (earthCurrentMv != null) {
            sequence.append(context.getResources().getString(StringRes.earth))
                    .append(" = ")
                    .append(ValueFormatter.format2Decimals(earthCurrentMv.getMag()))
                    .append(" ")
                    .append(context.getResources().getString(StringRes.ampere))
                    .append("<br //>");
        }
        // Ends a section with an extra break after the last line. The voltage section below adds
        // two breaks.
        sequence.append("<br //>");

        body.append(sequence.toString());

        builder.appendItalicHeading(body, StringRes.rms_voltage);
        StringBuilder voltages = new StringBuilder();
        appendCurrentLine(voltages, lineVoltageABMv, StringRes.rms_phase_to_phase_v12, StringRes.volt);
        appendCurrentLine(voltages, lineVoltageBCMv, StringRes.rms_phase_to_phase_v23, StringRes.volt);
        appendCurrentLine(voltages, lineVoltageCAMv, StringRes.rms_phase_to_phase_v31, StringRes.volt);
        appendCurrentLine(voltages, phaseNeutralVoltageAMv, StringRes.rms_phase_to_neutral_v1n, StringRes.volt);
        appendCurrentLine(voltages, phaseNeutralVoltageBMv, StringRes.rms_phase_to_neutral_v2n, StringRes.volt);
        appendCurrentLine(voltages, phaseNeutralVoltageCMv, StringRes.rms_phase_to_neutral_v3n, StringRes.volt);
        voltages.append("<br //>");
        voltages.append("<br //>");

        body.append(voltages.toString());

        builder.appendItalicHeading(body, StringRes.network);
        StringBuilder network = new StringBuilder();
        // Each network line is written only when its measurement exists. Ratios are scaled by 100
        // for percent, and voltage and frequency deviation share the same label.
        if (averageLineVoltageMv != null) {
            appendTextLine(network, ValueFormatter.toIntString(averageLineVoltageMv.getMag()), StringRes.vll_average, StringRes.volt);
        }
        if (voltageDeviationMv != null) {
            appendTextLine(network, ValueFormatter.format1Decimal(voltageDeviationMv.getMag() * 100.0f), StringRes.deviation_ratio, StringRes.percentage);
        }
        if (frequencyMv != null) {
            appendTextLine(network, ValueFormatter.format1Decimal(frequencyMv.getMag()), StringRes.frequency, StringRes.hertz);
        }
        if (frequencyDeviationMv != null) {
            appendTextLine(network, ValueFormatter.format1Decimal(frequencyDeviationMv.getMag() * 100.0f), StringRes.deviation_ratio, StringRes.percentage);
        }
        if (powerFactorMv != null) {
            appendTextLine(network, ValueFormatter.format2Decimals(powerFactorMv.getMag()), StringRes.average_power_factor, StringRes.empty);
        }
        if (voltageUnbalanceLLMv != null) {
            appendTextLine(network, ValueFormatter.format1Decimal(voltageUnbalanceLLMv.getMag() * 100.0f), StringRes.voltage_unbal_vll, StringRes.percentage);
        }
        if (voltageUnbalanceLNMv != null) {
            appendTextLine(network, ValueFormatter.format1Decimal(voltageUnbalanceLNMv.getMag() * 100.0f), StringRes.voltage_unbal_vln, StringRes.percentage);
        }
        if (currentUnbalanceMv != null) {
            appendTextLine(network, ValueFormatter.format1Decimal(currentUnbalanceMv.getMag() * 100.0f), StringRes.ct_avg_unbal, StringRes.percentage);
        }
        // The rotation state string is wrapped in bold tags and has no unit.
        if (phaseRotationMv != null) {
            appendTextLine(network,
                    UiHelpers.newBuilder("<b>")
                            .append(context.getResources().getString(CdcEnumMapper.phaseRotationState(phaseRotationMv)))
                            .append("</b>")
                            .toString(),
                    StringRes.phase_rotation,
                    StringRes.empty);
        }

        network.append("<br //>");
        body.append(network);

        builder.appendItalicHeading(body, StringRes.power);
        StringBuilder power = new StringBuilder();
        // Power magnitudes are divided by 1000 before integer formatting to match the k units, so
        // 12500 becomes 12.5 before toIntString.
        if (activePowerMv != null) {
            appendTextLine(power, ValueFormatter.toIntString(activePowerMv.getMag() / 1000.0f), StringRes.active, StringRes.kW);
        }
        if (reactivePowerMv != null) {
            appendTextLine(power, ValueFormatter.toIntString(reactivePowerMv.getMag() / 1000.0f), StringRes.reactive, StringRes.kVAr);
        }
        if (apparentPowerMv != null) {
            appendTextLine(power, ValueFormatter.toIntString(apparentPowerMv.getMag() / 1000.0f), StringRes.apparent, StringRes.kVA);
        }
        // The power factor line also appears in the network section, so it prints twice when
        // present.
        if (powerFactorMv != null) {
            appendTextLine(power, ValueFormatter.format2Decimals(powerFactorMv.getMag()), StringRes.average_power_factor, StringRes.empty);
        }
        if (displacementPowerFactorMv != null) {
            appendTextLine(power, ValueFormatter.format2Decimals(displacementPowerFactorMv.getMag()), StringRes.displace_pow_fact, StringRes.empty);
        }
        if (powerSign != null) {
            appendTextLine(power, context.getResources().getString(CdcEnumMapper.powerSignState(powerSign)), StringRes.power_sign, StringRes.empty);
        }
        power.append("<br //>");
        body.append(power);

        builder.appendItalicHeading(body, StringRes.energy);
        StringBuilder energy = new StringBuilder();


        // Each energy line formats the toSeconds result with %d in the default locale and shows it
        // with its k-unit resource.
        if (activeEnergy != null)
            appendTextLine(energy, String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(activeEnergy)), StringRes.active, StringRes.kWh);
        if (reactiveEnergy != null)
            appendTextLine(energy, String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(reactiveEnergy)), StringRes.reactive, StringRes.kVArh);
        if (apparentEnergy != null)
            appendTextLine(energy, String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(apparentEnergy)), StringRes.apparent, StringRes.kVAh);
        if (importActiveEnergy != null)
            appendTextLine(energy, String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(importActiveEnergy)), StringRes.en_ac_in, StringRes.kWh);
        if (exportActiveEnergy != null)
            appendTextLine(energy, String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(exportActiveEnergy)), StringRes.en_ac_out, StringRes.kWh);
        if (importReactiveEnergy != null)
            appendTextLine(energy, String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(importReactiveEnergy)), StringRes.en_re_in, StringRes.kVArh);
        if (exportReactiveEnergy != null)
            appendTextLine(energy, String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(exportReactiveEnergy)), StringRes.en_re_out, StringRes.kVArh);


        energy.append("<br //>");
        body.append(energy);

        // The mail carries the report title and body plus a link built for all digital modules.
        MailHelper.shareMail(activity, title, body.toString(), null, false, false,
                DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL));
    }

    @Override
    public void onDestroyView() {
        // Drops every measurement reference before the superclass call, so the next onResume() reload
        // reads fresh values from the cache.
        metricsView = null;
        digitalModuleManager = null;
        phaseACurrentMv = null;
        phaseBCurrentMv = null;
        phaseCCurrentMv = null;
        avgCurrentMv = null;
        neutralCurrentMv = null;
        groundCurrentMv = null;
        earthCurrentMv = null;
        lineVoltageABMv = null;
        lineVoltageBCMv = null;
        lineVoltageCAMv = null;
        phaseNeutralVoltageAMv = null;
        phaseNeutralVoltageBMv = null;
        phaseNeutralVoltageCMv = null;
        frequencyDeviationMv = null;
        voltageDeviationMv = null;
        currentUnbalanceMv = null;
        voltageUnbalanceLLMv = null;
        voltageUnbalanceLNMv = null;
        averageLineVoltageMv = null;
        averagePhaseNeutralVoltageMv = null;
        frequencyMv = null;
        powerFactorMv = null;
        phaseRotationMv = null;
        activePowerMv = null;
        reactivePowerMv = null;
        apparentPowerMv = null;
        displacementPowerFactorMv = null;
        powerSign = null;
        activeEnergy = null;
        reactiveEnergy = null;
        apparentEnergy = null;
        importActiveEnergy = null;
        exportActiveEnergy = null;
        importReactiveEnergy = null;
        exportReactiveEnergy = null;
        super.onDestroyView();
    }

    // FLAGS
    public boolean isVisibleToUser = false;
    /**
     * Set only by updateFrequencyView: true while the frequency value is not expired, false once
     * it is. It stays at its last value when no frequency is known.
     */
    public boolean isBarEnabled = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // The flag is stored first because onResume() returns early while it is false.
        this.isVisibleToUser = isVisibleToUser;
        // when component shown again
        if (isVisibleToUser && isResumed()) {
            onResume();
        }

    }

    /**
     * A missing result extra defaults to -1, so only an explicit 0 counts as an opened session.
     * Any other value keeps the popup open with a connection error.
     */
    public void onProtectedSessionResult(Context context, Intent intent) {
        int result = intent.getIntExtra("schneider.android.nova.ble.PROTECTED_SESSION_RESULT", -1);
        PopupDialogHelper dialog = sessionDialog;
        if (dialog != null && dialog.isPopupShowing()) {
            if (result == 0) {
                // session opened
                sessionDialog.setLoading(false);
                sessionDialog.dismissPopup();

                // The only pending action handled: it sends the reset configure to the energy
                // counter class and logs an analytics event. It does nothing without a controller
                // or layer.
                if (pendingActionId == ViewIds.btn_energy_reset_min_max) {
                    if (resetController != null && resetController.getCommunicationLayer() != null) {
                        resetController.getCommunicationLayer().configure("", "MMTR", 1, "Reset", true);
                        AnalyticsTracker.getInstance().logEventWithParam("Device", "meteringReset", "EnergyReset");
                    }
                }
            } else {
                sessionDialog.setLoading(false);
                sessionDialog.setErrorMessage(getString(StringRes.popup_connection_error));
            }
        }
    }

    /**
     * Routes enumerated values by their source: the power sign refreshes the whole power block,
     * the phase rotation refreshes its view, and any other source is ignored.
     */
    public void onEnsReceived(Context context, Intent intent) {
        if (intent == null)
            return;

        Serializable ensObj = intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        tCdcEns mvEns = (tCdcEns) ensObj;
        if (mvEns != null && mvEns.getSrc() != null) {
            if (CdcSourceFilters.matchesMmxuPwrSign(mvEns)) {
                powerSign = (tCdcEnsPwrSign) ensObj;
                updatePowerViews();
            } else if (CdcSourceFilters.matchesLphdPhsRot(mvEns)) {
                phaseRotationMv = (tCdcEnsPhsRot) ensObj;
                updatePhaseRotationView();
            }
        }
    }

    /**
     * Matches the source against each current and voltage filter in turn; the first match wins. A
     * current refreshes all seven current views and a voltage all six voltage views, while an
     * unmatched value is dropped.
     */
    public void onCmvReceived(Context context, Intent intent) {

        tCdcCmv cmvMv = (tCdcCmv) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (cmvMv.getSrc() == null)
            return;

        if (CdcSourceFilters.matchesMmxuAPhsACmv(cmvMv)) {
            phaseACurrentMv = cmvMv;
            updateCurrentViews();
        } else if (CdcSourceFilters.matchesMmxuAPhsBCmv(cmvMv)) {
            phaseBCurrentMv = cmvMv;
            updateCurrentViews();
        } else if (CdcSourceFilters.matchesMmxuAPhsCCmv(cmvMv)) {
            phaseCCurrentMv = cmvMv;
            updateCurrentViews();
        } else if (CdcSourceFilters.matchesMmxuANeutCmv(cmvMv)) {
            neutralCurrentMv = cmvMv;
            updateCurrentViews();
        } else if (CdcSourceFilters.matchesMmxuAEarthCmv(cmvMv)) {
            earthCurrentMv = cmvMv;
            updateCurrentViews();
        } else if (CdcSourceFilters.matchesMmxuAGndCmv(cmvMv)) {
            groundCurrentMv = cmvMv;
            updateCurrentViews();
        } else if (CdcSourceFilters.matchesMmxuPPVPhsABCmv(cmvMv)) {
            lineVoltageABMv = cmvMv;
            updateLineVoltageViews();
        } else if (CdcSourceFilters.matchesMmxuPPVPhsBCCmv(cmvMv)) {
            lineVoltageBCMv = cmvMv;
            updateLineVoltageViews();
        } else if (CdcSourceFilters.matchesMmxuPPVPhsCACmv(cmvMv)) {
            lineVoltageCAMv = cmvMv;
            updateLineVoltageViews();
        } else if (CdcSourceFilters.matchesMmxuPNVPhsA(cmvMv)) {
            phaseNeutralVoltageAMv = cmvMv;
            updateLineVoltageViews();
        } else if (CdcSourceFilters.matchesMmxuPNVPhsB(cmvMv)) {
            phaseNeutralVoltageBMv = cmvMv;
            updateLineVoltageViews();
        } else if (CdcSourceFilters.matchesMmxuPNVPhsC(cmvMv)) {
            phaseNeutralVoltageCMv = cmvMv;
            updateLineVoltageViews();
        }

    }

    /**
     * Values without a source are ignored. The filters are tried in order and the first match
     * decides which field and view group is refreshed.
     */
    public void onMvReceived(Context context, Intent intent) {
        tCdcMv mvCdc = (tCdcMv) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (mvCdc.getSrc() == null)
            return;

        if (CdcSourceFilters.isAverageCurrent(mvCdc)) {
            avgCurrentMv = mvCdc;
            updateCurrentViews();
        } else if (CdcSourceFilters.matchesMvFrequencyDeviation(mvCdc)) {
            frequencyDeviationMv = mvCdc;
            // The scale ids used here must equal the ones in onResume(): 1 voltage deviation, 2
            // frequency deviation, 3 power factor, 4 L-L unbalance, 5 L-N unbalance, 6 current
            // unbalance. Voltage deviation and current unbalance are always enabled; the rest
            // follow isBarEnabled.
            updateMeteringBarView(frequencyDeviationLayout, frequencyDeviationBar, mvCdc, 2, isBarEnabled);
        } else if (CdcSourceFilters.matchesMvVoltageDeviation(mvCdc)) {
            voltageDeviationMv = mvCdc;
            updateMeteringBarView(voltageDeviationLayout, voltageDeviationBar, mvCdc, 1, true);
        } else if (CdcSourceFilters.isAverageVoltagePhaseToPhase(mvCdc)) {
            averageLineVoltageMv = mvCdc;
            updateAverageVoltageViews();
        } else if (CdcSourceFilters.isAverageVoltagePhaseToNeutral(mvCdc)) {
            averagePhaseNeutralVoltageMv = mvCdc;
            updateAverageVoltageViews();
        } else if (CdcSourceFilters.matchesMmxuHz(mvCdc)) {
            // A new frequency can flip isBarEnabled, but only views and bars refreshed afterwards
            // read the new flag.
            frequencyMv = mvCdc;
            updateFrequencyView();
        } else if (CdcSourceFilters.isTotalPowerFactor(mvCdc)) {
            // Power factor drives both its text view and bar 3, and both follow isBarEnabled.
            powerFactorMv = mvCdc;
            updatePowerFactorView();
            updateMeteringBarView(powerFactorLayout, powerFactorBar, powerFactorMv, 3, isBarEnabled);
        } else if (CdcSourceFilters.isTotalDisplacementPowerFactor(mvCdc)) {
            displacementPowerFactorMv = mvCdc;
            updateDisplacementPowerFactorView();
        } else if (CdcSourceFilters.isTotalActivePower(mvCdc)) {
            activePowerMv = mvCdc;
            updatePowerViews();
        } else if (CdcSourceFilters.isTotalReactivePower(mvCdc)) {
            reactivePowerMv = mvCdc;
            updatePowerViews();
        } else if (CdcSourceFilters.isTotalApparentPower(mvCdc)) {
            apparentPowerMv = mvCdc;
            updatePowerViews();
        } else if (CdcSourceFilters.isCurrentUnbalance(mvCdc)) {
            currentUnbalanceMv = mvCdc;
            updateMeteringBarView(currentUnbalanceLayout, currentUnbalanceBar, mvCdc, 6, true);
        } else if (CdcSourceFilters.isVoltageUnbalancePhaseToPhase(mvCdc)) {
            voltageUnbalanceLLMv = mvCdc;
            updateMeteringBarView(voltageUnbalanceLLLayout, voltageUnbalanceLLBar, mvCdc, 4, isBarEnabled);
        } else if (CdcSourceFilters.isVoltageUnbalancePhaseToNeutral(mvCdc)) {
            voltageUnbalanceLNMv = mvCdc;
            updateMeteringBarView(voltageUnbalanceLNLayout, voltageUnbalanceLNBar, mvCdc, 5, isBarEnabled);
        }
    }

    /**
     * Updates the current view.
     */
    public final void updateCurrentViews() {

        // Only the earth current passes true and gets two decimals; the others are shown as whole
        // numbers.
        updateMeasurementView(phaseACurrentMv, phaseAView, false);
        updateMeasurementView(phaseBCurrentMv, phaseBView, false);
        updateMeasurementView(phaseCCurrentMv, phaseCView, false);
        updateMeasurementView(avgCurrentMv, currentAvgView, false);
        updateMeasurementView(neutralCurrentMv, neutralCurrentView, false);
        updateMeasurementView(groundCurrentMv, groundCurrentView, false);
        updateMeasurementView(earthCurrentMv, earthCurrentView, true);
    }

    /**
     * Updates the line voltage view.
     */
    public final void updateLineVoltageViews() {
        // Refreshes both the line-to-line and the phase-to-neutral groups together, whichever
        // value arrived.
        updateMeasurementView(lineVoltageABMv, lineVoltageABView, false);
        updateMeasurementView(lineVoltageBCMv, lineVoltageBCView, false);
        updateMeasurementView(lineVoltageCAMv, lineVoltageCAView, false);

        updateMeasurementView(phaseNeutralVoltageAMv, phaseNeutralVoltageAView, false);
        updateMeasurementView(phaseNeutralVoltageBMv, phaseNeutralVoltageBView, false);
        updateMeasurementView(phaseNeutralVoltageCMv, phaseNeutralVoltageCView, false);
    }


    /**
     * Converts a power magnitude to kilo units before integer formatting, so 2400 becomes 2.4
     * before toIntString. A null value leaves the view unchanged.
     */
    public final void setMagnitudeText(tCdcMv mvCdc, ValueView view) {
        if (mvCdc == null)
            return;
        view.bind(ValueFormatter.toIntString(mvCdc.getMag() / 1000.0f), mvCdc);
        view.update();
    }


    /**
     * Adds a line only when the value exists and returns the same builder, so calls can be
     * chained.
     */
    public final StringBuilder appendCurrentLine(StringBuilder body, tCdcCmv current, int title, int phaseTitle) {
        if (current != null)
            appendValueLine(body, current.getMag(), title, phaseTitle);
        return body;
    }

    /**
     * Writes one line shaped as label, " = ", whole-number value, a space, unit, then a break; it
     * has no null check of its own.
     */
    public final StringBuilder appendValueLine(StringBuilder body, float currentValue, int title, int phaseTitle) {
        body.append(context.getResources().getString(title)).append(" = ")
                .append(ValueFormatter.toIntString(currentValue))
                .append(" ")
                .append(context.getResources().getString(phaseTitle))
                .append("<br //>");
        return body;
    }

    /**
     * Same line shape as appendValueLine, but with text that was formatted beforehand. A null
     * value writes nothing, and an empty unit resource still leaves a trailing space.
     */
    public final StringBuilder appendTextLine(StringBuilder body, String value, int title, int phaseTitle) {
        if (value != null) {
            body.append(context.getResources().getString(title)).append(" = ")
                    .append(value)
                    .append(" ")
                    .append(context.getResources().getString(phaseTitle))
                    .append("<br //>");
        }
        return body;
    }

    /**
     * Runs only while the fragment is marked visible. It registers every view, then reloads all
     * values from the cache and renders each group. The frequency is loaded and rendered before
     * the power factor, phase rotation, bars and displacement power factor, because they read the
     * isBarEnabled flag it sets.
     */
    @Override
    public void onResume() {
        super.onResume();

        // check if current component shown
        if (!isVisibleToUser) return;

        // A null view stops registration at that point; the caught exception lets the cache reload
        // below still run.
        try {
            ExpiringCache.getInstance().clear();

            currentAvgView.register();
            phaseAView.register();
            phaseBView.register();
            phaseCView.register();
            neutralCurrentView.register();
            groundCurrentView.register();
            earthCurrentView.register();
            lineVoltageABView.register();
            lineVoltageBCView.register();
            lineVoltageCAView.register();
            phaseNeutralVoltageAView.register();
            phaseNeutralVoltageBView.register();
            phaseNeutralVoltageCView.register();

            averageLineVoltageView.register();
            phaseNeutralAvgView.register();
            frequencyView.register();
            powerFactorView.register();
            displacementPowerFactorView.register();
            activePowerView.register();
            reactivePowerView.register();
            apparentPowerView.register();
            powerSignView.register();
            activeEnergyView.register();
            reactiveEnergyView.register();
            importActiveEnergyView.register();
            exportActiveEnergyView.register();
            importReactiveEnergyView.register();
            exportReactiveEnergyView.register();
            apparentEnergyView.register();

            currentUnbalanceBar.subscribe();
            voltageDeviationBar.subscribe();
            voltageUnbalanceLLBar.subscribe();
            voltageUnbalanceLNBar.subscribe();
            frequencyDeviationBar.subscribe();
            powerFactorBar.subscribe();
            phaseRotationView.subscribe();
        } catch (NullPointerException ex) {
            // do nothing
        }


        // Each value is looked up with a null class name, empty prefix and instance 1. The cast
        // assumes the cache keeps the matching type under each name, and a missing entry yields
        // null.
        phaseACurrentMv = (tCdcCmv) fetchMeasurement(null, "", "MMXU", 1, "A.PhsA");
        phaseBCurrentMv = (tCdcCmv) fetchMeasurement(null, "", "MMXU", 1, "A.PhsB");
        phaseCCurrentMv = (tCdcCmv) fetchMeasurement(null, "", "MMXU", 1, "A.PhsC");


        avgCurrentMv = (tCdcMv) fetchMeasurement(null, "", "MMXU", 1, "AvAPhs");

        neutralCurrentMv = (tCdcCmv) fetchMeasurement(null, "", "MMXU", 1, "A.Neut");
        earthCurrentMv = (tCdcCmv) fetchMeasurement(null, "", "MMXU", 1, "A.Earth");
        groundCurrentMv = (tCdcCmv) fetchMeasurement(null, "", "MMXU", 1, "A.Gnd");
        updateCurrentViews();


        // Load line voltages


        lineVoltageABMv = (tCdcCmv) fetchMeasurement(null, "", "MMXU", 1, "PPV.PhsAB");
        lineVoltageBCMv = (tCdcCmv) fetchMeasurement(null, "", "MMXU", 1, "PPV.PhsBC");
        lineVoltageCAMv = (tCdcCmv) fetchMeasurement(null, "", "MMXU", 1, "PPV.PhsCA");
        phaseNeutralVoltageAMv = (tCdcCmv) fetchMeasurement(null, "", "MMXU", 1, "PNV.PhsA");
        phaseNeutralVoltageBMv = (tCdcCmv) fetchMeasurement(null, "", "MMXU", 1, "PNV.PhsB");
        phaseNeutralVoltageCMv = (tCdcCmv) fetchMeasurement(null, "", "MMXU", 1, "PNV.PhsC");
        updateLineVoltageViews();


        // Deviation and unbalance values are only stored here; their bars are set up later, once
        // updateFrequencyView has set isBarEnabled.
        frequencyDeviationMv = (tCdcMv) fetchMeasurement(null, "", "MMXU", 1, "HzDvRat");
        voltageDeviationMv = (tCdcMv) fetchMeasurement(null, "", "MMXU", 1, "AvDvRatPPVPhs");
        currentUnbalanceMv = (tCdcMv) fetchMeasurement(null, "", "QIUB", 1, "MaxAVa");
        voltageUnbalanceLLMv = (tCdcMv) fetchMeasurement(null, "", "QVUB", 1, "MaxPPVVa");
        voltageUnbalanceLNMv = (tCdcMv) fetchMeasurement(null, "", "QVUB", 1, "MaxPNVVa");

        averageLineVoltageMv = (tCdcMv) fetchMeasurement(null, "", "MMXU", 1, "AvPPVPhs");
        averagePhaseNeutralVoltageMv = (tCdcMv) fetchMeasurement(null, "", "MMXU", 1, "AvPNVPhs");

        // Must come before the power factor, phase rotation, bar and displacement power factor
        // updates below, since it sets the flag they read.
        frequencyMv = (tCdcMv) fetchMeasurement(null, "", "MMXU", 1, "Hz");
        updateFrequencyView();

        powerFactorMv = (tCdcMv) fetchMeasurement(null, "", "MMXU", 1, "TotPF");
        updatePowerFactorView();

        phaseRotationMv = (tCdcEnsPhsRot) fetchMeasurement(null, "", "LPHD", 1, "PhsRot");
        updatePhaseRotationView();


        // Runs after the power factor and frequency are loaded, because the layout's visibility
        // depends on them as well as on the two averages.
        updateAverageVoltageViews();

        // metering bars
        initMeteringBar(voltageDeviationLayout, voltageDeviationBar, voltageDeviationMv, 1, true);
        // Bars 1 and 6 are always enabled; the rest take the flag as updated by the frequency
        // above.
        initMeteringBar(frequencyDeviationLayout, frequencyDeviationBar, frequencyDeviationMv, 2, isBarEnabled);
        initMeteringBar(currentUnbalanceLayout, currentUnbalanceBar, currentUnbalanceMv, 6, true);
        initMeteringBar(voltageUnbalanceLLLayout, voltageUnbalanceLLBar, voltageUnbalanceLLMv, 4, isBarEnabled);
        initMeteringBar(voltageUnbalanceLNLayout, voltageUnbalanceLNBar, voltageUnbalanceLNMv, 5, isBarEnabled);
        initMeteringBar(powerFactorLayout, powerFactorBar, powerFactorMv, 3, isBarEnabled);


        // load power

        activePowerMv = (tCdcMv) fetchMeasurement(null, "", "MMXU", 1, "TotW");
        // Power values are loaded and the block is rendered once, after the power sign is known,
        // so the sign view is filled in the same pass.
        reactivePowerMv = (tCdcMv) fetchMeasurement(null, "", "MMXU", 1, "TotVAr");
        apparentPowerMv = (tCdcMv) fetchMeasurement(null, "", "MMXU", 1, "TotVA");
        powerSign = (tCdcEnsPwrSign) fetchMeasurement(null, "", "MMXU", 1, "PwrSign");
        displacementPowerFactorMv = (tCdcMv) fetchMeasurement(null, "", "MMXU", 1, "TotDPF");
        // Reads isBarEnabled, which the frequency update above has already set for this pass.
        updateDisplacementPowerFactorView();

        updatePowerViews();

        activeEnergy = (tCdcBcr) fetchMeasurement(null, "", "MMTR", 1, "TotWh");
        reactiveEnergy = (tCdcBcr) fetchMeasurement(null, "", "MMTR", 1, "TotVArh");
        apparentEnergy = (tCdcBcr) fetchMeasurement(null, "", "MMTR", 1, "TotVAh");
        importActiveEnergy = (tCdcBcr) fetchMeasurement(null, "", "MMTR", 1, "DmdWh");
        exportActiveEnergy = (tCdcBcr) fetchMeasurement(null, "", "MMTR", 1, "SupWh");
        importReactiveEnergy = (tCdcBcr) fetchMeasurement(null, "", "MMTR", 1, "DmdVArh");
        exportReactiveEnergy = (tCdcBcr) fetchMeasurement(null, "", "MMTR", 1, "SupVArh");
        // Only stored here; the reset time text is written by onSpcReceived alone.
        energyResetSpc = (tCdcSpc) fetchMeasurement(null, "", "MMTR", 1, "Reset");
        updateEnergyViews();
    }

    /**
     * Gives the bar its scale and starting cursor for the given id even when the value is null,
     * then lets updateMeteringBarView decide visibility and enabled state.
     */
    public final void initMeteringBar(View containerView, MeteringBarView meteringBarView, tCdcMv mvCdc, int bar, boolean enabled) {
        meteringBarView.setData(MeteringScaleFactory.buildScale(bar), MeteringScaleFactory.buildMeteringBar(bar, mvCdc));
        meteringBarView.invalidate();
        if (mvCdc != null) {
            meteringBarView.setCDC(mvCdc);
        }
        updateMeteringBarView(containerView, meteringBarView, mvCdc, bar, enabled);
    }

    /**
     * Delegates to the CommonCache singleton and returns its value unchanged, null included.
     */
    public final tCdcCommon fetchMeasurement(String cdcName, String lnPrefix, String lnClass, int lnInst, String name) {
        return CommonCache.getInstance().getByFields(cdcName, lnPrefix, lnClass, lnInst, name);
    }

    /**
     * Leaves the view as it was when the counter is null.
     */
    public final void updateEnergyView(tCdcBcr energy, ValueView view) {
        if (energy != null) {
            view.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(energy)), energy);
            view.update();
        }
    }

    /**
     * Takes the magnitude from a tCdcCmv or tCdcMv. Any other type binds 0, and a null value
     * leaves the view untouched. With showDecimals the value goes through format2Decimals; without
     * it, through toIntString.
     */
    public final void updateMeasurementView(tCdcCommon valueCdc, ValueView view, boolean showDecimals) {
        if (valueCdc != null) {
            float value = 0f;
            if (valueCdc instanceof tCdcCmv) {
                value = ((tCdcCmv) valueCdc).getMag();
            } else if (valueCdc instanceof tCdcMv) {
                value = ((tCdcMv) valueCdc).getMag();
            }


            view.bind(showDecimals ? ValueFormatter.format2Decimals(value) : ValueFormatter.toIntString(value), valueCdc);
            view.update();
        }
    }

    /**
     * Refreshes all seven counters, whichever one changed, then recomputes the layout's visibility
     * from the three totals.
     */
    public final void updateEnergyViews() {
        updateEnergyView(activeEnergy, activeEnergyView);
        updateEnergyView(reactiveEnergy, reactiveEnergyView);
        updateEnergyView(apparentEnergy, apparentEnergyView);
        updateEnergyView(importActiveEnergy, importActiveEnergyView);
        updateEnergyView(exportActiveEnergy, exportActiveEnergyView);
        updateEnergyView(importReactiveEnergy, importReactiveEnergyView);
        updateEnergyView(exportReactiveEnergy, exportReactiveEnergyView);


        energyLayout.setVisibility(apparentEnergy == null && reactiveEnergy == null && activeEnergy == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Updates the frequency value; bars are enabled only while the frequency is not expired.
     */
    public final void updateFrequencyView() {
        // With no frequency value, neither the view nor isBarEnabled changes. An expired value
        // suspends the view and turns the flag off, and a live one binds one decimal and turns it
        // on.
        if (frequencyMv != null) {
            if (!AppUtils.isCommandExpired(frequencyMv)) {
                isBarEnabled = true;
                frequencyView.bind(ValueFormatter.format1Decimal(frequencyMv.getMag()), frequencyMv);
            } else {
                isBarEnabled = false;
                frequencyView.suspend();
            }
            frequencyView.update();
            if (frequencyView.getVisibility() == View.VISIBLE) {
                frequencyDivider.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * While the flag is off the view is suspended, whatever the value. While it is on and no value
     * exists, the view is left as it was.
     */
    public final void updatePowerFactorView() {
        if (isBarEnabled) {
            updateMeasurementView(powerFactorMv, powerFactorView, true);
        } else {
            powerFactorView.suspend();
            powerFactorView.update();
        }

    }

    /**
     * Follows the same gating as updatePowerFactorView, for the displacement power factor.
     */
    public final void updateDisplacementPowerFactorView() {
        if (isBarEnabled) {
            updateMeasurementView(displacementPowerFactorMv, displacementPowerFactorView, true);
        } else {
            displacementPowerFactorView.suspend();
            displacementPowerFactorView.update();
        }

    }


    /**
     * The block is visible when any of the three power values exists; each present value is then
     * shown in kilo units.
     */
    public final void updatePowerViews() {
        powerLayout.setVisibility(apparentPowerMv == null && reactivePowerMv == null && activePowerMv == null ? View.GONE : View.VISIBLE);
        setMagnitudeText(activePowerMv, activePowerView);
        setMagnitudeText(reactivePowerMv, reactivePowerView);
        setMagnitudeText(apparentPowerMv, apparentPowerView);
        if (powerSignView != null && powerSign != null) {
            powerSignView.bind(getString(CdcEnumMapper.powerSignState(powerSign)), powerSign);
            powerSignView.update();
        }
    }

    /**
     * Updates the average voltage views.
     */
    public final void updateAverageVoltageViews() {
        // Both averages are shown as whole numbers.
        updateMeasurementView(averageLineVoltageMv, averageLineVoltageView, false);
        updateMeasurementView(averagePhaseNeutralVoltageMv, phaseNeutralAvgView, false);

        boolean isAvailable = powerFactorMv != null || frequencyMv != null
                || averageLineVoltageMv != null || averagePhaseNeutralVoltageMv != null;
        averageVoltageLayout.setVisibility(isAvailable ? View.VISIBLE : View.GONE);
        if (phaseNeutralAvgView.getVisibility() == View.VISIBLE) {
            phaseNeutralAvgDivider.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Update Phase rotation current state.
     */
    public final void updatePhaseRotationView() {
        // Shows the layout once a value exists. The mapped state is shown only while isBarEnabled
        // is on; otherwise the not-available string is shown.
        if (phaseRotationMv != null) {
            if (phaseRotationLayout.getVisibility() != View.VISIBLE) {
                phaseRotationLayout.setVisibility(View.VISIBLE);
            }
            if (isBarEnabled) {
                phaseRotationView.setDisplay(getString(CdcEnumMapper.phaseRotationState(phaseRotationMv)), phaseRotationMv);
            } else {
                phaseRotationView.setText(getContext().getString(StringRes.na));
            }
        }
    }

    /**
     * Each detail opener logs an analytics event and passes a title, a monitoring name and a
     * distinct flow number to the target fragment: voltages 2, currents 1, network 3, power 4,
     * harmonics 5.
     */
    public void openVoltagesDetails() {
        AnalyticsTracker.getInstance().logEventWithParam("Metering", "go_to_details", "Voltages");

        MinMaxFragment fragment = new MinMaxFragment();
        final Bundle args = new Bundle();
        args.putString("title", getString(StringRes.rms_voltage));
        args.putString("GA Monitoring Name", "RMSVoltages");
        args.putInt("flow", 2);
        fragment.setArguments(args);

        // The fragment is only shown when getActivity() is a BluetoothActivity; otherwise it is discarded.
        if (getActivity() instanceof BluetoothActivity) {
            ((BluetoothActivity) getActivity()).showFragment(fragment);
        }
    }

    /**
     * Currents and power open a CharacteristicPagerFragment; the other details open a
     * MinMaxFragment.
     */
    public void openCurrentsDetails() {
        AnalyticsTracker.getInstance().logEventWithParam("Metering", "go_to_details", "Currents");

        CharacteristicPagerFragment fragment = new CharacteristicPagerFragment();
        final Bundle args = new Bundle();
        args.putString("title", getString(StringRes.current_rms_subtitle));
        args.putString("GA Monitoring Name", "RMSCurrentsMinMax");
        args.putInt("flow", 1);
        fragment.setArguments(args);

        if (getActivity() instanceof BluetoothActivity) {
            ((BluetoothActivity) getActivity()).showFragment(fragment);
        }
    }

    public void openNetworkDetails() {
        AnalyticsTracker.getInstance().logEventWithParam("Metering", "go_to_details", "Network");

        MinMaxFragment fragment = new MinMaxFragment();
        final Bundle args = new Bundle();
        args.putString("title", getString(StringRes.network));
        args.putString("GA Monitoring Name", "Network");
        args.putInt("flow", 3);
        fragment.setArguments(args);

        if (getActivity() instanceof BluetoothActivity) {
            ((BluetoothActivity) getActivity()).showFragment(fragment);
        }
    }

    /**
     * The analytics label is sent exactly as written, while the monitoring name is
     * TotalHarmonicDistortion.
     */
    public void openHarmonicsDetails() {
        AnalyticsTracker.getInstance().logEventWithParam("Metering", "go_to_details", "Harmonicrows");

        MinMaxFragment fragment = new MinMaxFragment();
        final Bundle args = new Bundle();
        args.putString("title", getString(StringRes.tot_harmonic_dist));
        args.putString("GA Monitoring Name", "TotalHarmonicDistortion");
        args.putInt("flow", 5);
        fragment.setArguments(args);

        if (getActivity() instanceof BluetoothActivity) {
            ((BluetoothActivity) getActivity()).showFragment(fragment);
        }
    }

    public void openPowerDetails() {
        AnalyticsTracker.getInstance().logEventWithParam("Metering", "go_to_details", "Power");
        CharacteristicPagerFragment fragment = new CharacteristicPagerFragment();
        final Bundle args = new Bundle();
        args.putString("title", getString(StringRes.power));
        args.putString("GA Monitoring Name", "TotalPowerMinMax");
        args.putInt("flow", 4);
        fragment.setArguments(args);

        if (getActivity() instanceof BluetoothActivity) {
            ((BluetoothActivity) getActivity()).showFragment(fragment);
        }

    }


    /**
     * A value without a source, or from a source none of the seven filters match, returns without
     * refreshing. Any match replaces one counter and refreshes all energy views.
     */
    public void onBcrReceived(Context context, Intent intent) {
        tCdcBcr mvCdc = (tCdcBcr) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (mvCdc.getSrc() != null) {
            if (CdcSourceFilters.matchesMmtrTotWh(mvCdc)) {
                activeEnergy = mvCdc;
            } else if (CdcSourceFilters.matchesMmtrTotVArh(mvCdc)) {
                reactiveEnergy = mvCdc;
            } else if (CdcSourceFilters.matchesMmtrTotVAh(mvCdc)) {
                apparentEnergy = mvCdc;
            } else if (CdcSourceFilters.matchesMmtrDmdWh(mvCdc)) {
                importActiveEnergy = mvCdc;
            } else if (CdcSourceFilters.matchesMmtrSupWh(mvCdc)) {
                exportActiveEnergy = mvCdc;
            } else if (CdcSourceFilters.matchesMmtrDmdVArh(mvCdc)) {
                importReactiveEnergy = mvCdc;
            } else if (CdcSourceFilters.matchesMmtrSupVArh(mvCdc)) {
                exportReactiveEnergy = mvCdc;
            } else {
                return;
            }
            updateEnergyViews();
        }
    }

    /**
     * Only a value from the reset control source is kept. Its time is passed to
     * ValueFormatter.formatDateTime as the text of the last reset.
     */
    public void onSpcReceived(Context context, Intent intent) {
        tCdcSpc mvCdc = (tCdcSpc) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (mvCdc.getSrc() != null && CdcSourceFilters.matchesMmtrReset(mvCdc)) {
            energyResetSpc = mvCdc;
            if (energyResetSpc != null) {
                lastResetTimeView.setText(ValueFormatter.formatDateTime(getActivity(), energyResetSpc.getTime().getMse()));
            }
        }
    }


    /**
     * A null value makes the bar invisible, keeping its space, and leaves the parent layout alone.
     * Otherwise the bar and its parent are shown and the cursor is moved for the scale id. The
     * value is then bound, or the bar is suspended when not enabled, before redrawing.
     */
    public final void updateMeteringBarView(View parentViewLayout, MeteringBarView meteringBarView, tCdcMv measurementCdc, int scaleType, boolean enabled) {
        if (measurementCdc != null) {
            meteringBarView.setVisibility(View.VISIBLE);
            boolean isVisible = parentViewLayout.getVisibility() == View.VISIBLE;
            if (!isVisible) {
                parentViewLayout.setVisibility(View.VISIBLE);
            }
            meteringBarView.setCursorPointer(MeteringScaleFactory.buildMeteringBar(scaleType, measurementCdc));

            if (enabled) {
                meteringBarView.setCDC(measurementCdc);
            } else {
                meteringBarView.suspend();
            }
            meteringBarView.invalidate();
        } else {
            meteringBarView.setVisibility(View.INVISIBLE);
        }
    }
}
