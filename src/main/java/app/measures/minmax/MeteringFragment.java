/*
 * Shows the live, minimum and maximum metering values of a connected device on five pages (phase
 * currents, phase voltages, averages with frequency and unbalance, total power and power factor,
 * harmonics), sends a PIN-protected min/max reset, and mails a semicolon-separated report of the
 * open page. On resume the page's record filters go to dataReader, its fields are seeded from
 * CommonCache and the page is drawn. After that, the change callbacks (onCmvChanged, onMvChanged,
 * onCharacteristicChanged) replace single fields and rerun that page's updater. Updaters pair
 * fields by position as live, min and max, and format them through updatePowerRow,
 * updatePhaseCmvView, updatePercentView or updateCurrentRow. measureType picks the page, and
 * displayMode with thdModeEnabled picks the harmonic sub-mode. measureType, dataReader, toolbar
 * and the views must be set before onResume, and pendingMenuId before a PIN result arrives.
 */
package app.measures.minmax;

import app.alarm2.TimeAndAlarmFormatter;
import app.alarms.list.PageAdapter;
import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.RecordListener;
import app.ble.records.LogEntry;
import app.res.ColorRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.fragments.BaseScreenFragment;
import app.ui.helpers.UiHelpers;

import analytics.AnalyticsTracker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.utils.DataSetBuilders;
import com.welvibex.lanrotec.ui.utils.PinInputPopup;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.utils.helper.ExpiringCache;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.lanrotec.ui.views.ValueView;
import com.welvibex.lanrotec.ui.views.TitleValueView;
import com.welvibex.lanrotec.ui.views.MinMaxValueView;
import com.welvibex.materialui.widget.SECardView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.pdmbus.PdmCommandType;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.cdc.tCdcSpc;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.MailHelper;
import com.welvibex.ui.utils.ProtectionReportBuilder;
import com.welvibex.ui.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class MeteringFragment extends BaseScreenFragment implements PageAdapter.TitleProvider, Toolbar.OnMenuItemClickListener {
    /**
     * String resources for the two pager titles returned by getTitle, where index 0 is min_max and
     * 1 is demand. Any other position is outside the array.
     */
    public static final int[] MEASURE_TITLES = {
            StringRes.min_max,
            StringRes.demand
    };
    /**
     * Menu id of the reset the PIN popup is guarding. onProtectedSessionResult compares it with
     * btn_reset_min_max and btn_freq_reset_min_max, and any other value, including the initial 0,
     * sends nothing after a successful PIN. Nothing in this class assigns it, so it has to be set
     * before the result broadcast is handled.
     */
    public int pendingMenuId = 0;
    /**
     * Passed as the mail subject in onMenuItemClick, and on pages other than 5 it also starts the
     * report title, followed by a space and the min_max string.
     */
    public String titleText;
    /**
     * Assigned from getActivity() in onMenuItemClick just before the report is built. appendCmvRow
     * and appendMvRow read resources through it, so they must only run after that assignment.
     */
    public Context appContext;
    /**
     * Selects the page: 1 phase currents, 2 phase voltages, 3 averages, frequency and unbalance, 4
     * total power and power factor, 5 harmonics. onResume, onDestroy, refreshViewGroup, the reset handlers and
     * the mail report all branch on it.
     */
    public int measureType = 0;
    /**
     * Receives each new list of record filters through onRecordsUpdated, from onResume for pages 1
     * to 4 and from setThdMode for page 5. It must be non-null before either runs.
     */
    public RecordListener dataReader;
    /**
     * Harmonic sub-mode guard: 1 lets updateThdPhaseCurrent and updateThdVoltage draw, and 2 lets
     * updateThdValues and updateThdCurrentValues draw. setThdMode writes 2 for true and 1 for
     * false, and the starting value of 1 matches the mode onResume selects for page 5.
     */
    public int displayMode = 1;
    public LinearLayout currentTable;
    public TitleValueView unbalanceVllRecordView;
    public LinearLayout currentTableLayout;
    public TitleValueView unbalanceVlnRecordView;
    public LinearLayout thdTable;
    public TitleValueView ctUnbalanceRecordView;
    public LinearLayout voltageTable;
    public LinearLayout voltageTableLayout;
    public MinMaxValueView currentViewA;
    public MinMaxValueView unbalanceVllView;
    public MinMaxValueView unbalanceVlnView;
    public LinearLayout powerTable;
    public ValueView currentAvgTextView;
    public ValueView currentPhaseBView;
    public ValueView currentPhaseCView;
    public ValueView phaseAThdView;
    public ValueView phaseBThdView;
    public ValueView phaseCThdView;
    public ValueView resetMinSpcB;
    public ValueView resetMinSpcC;
    public ValueView resetMinSpcD;
    public ValueView resetMinSpcE;
    public ValueView resetMinSpcF;
    public ValueView thdPnvAView;
    public ValueView thdPnvBView;
    public ValueView thdPnvCView;
    public ValueView thdVoltageAView;
    public ValueView thdVoltageBView;
    public ValueView thdVoltageCView;
    public ValueView thdPhaseBView;
    /**
     * Shared reset-time label for pages 1, 2, 4 and the RMS mode of page 5. Page 3 writes its
     * reset time into frequencyResetTimeText instead.
     */
    public SETextView resetTimeText;
    public SETextView frequencyResetTimeText;
    // Power measurements
    public MinMaxValueView activePowerView;
    public MinMaxValueView reactivePowerView;
    public MinMaxValueView apparentPowerView;
    public MinMaxValueView averagePfView;
    public MinMaxValueView displacementPfView;
    // Current measurements
    public MinMaxValueView thdFreqView;
    public MinMaxValueView thdPhaseAView;
    public MinMaxValueView thdPhaseCView;
    public MinMaxValueView freqView;
    public MinMaxValueView freqAltView;
    public MinMaxValueView neutralPhaseView;
    public MinMaxValueView neutralPhaseAltView;
    // Voltage measurements
    public MinMaxValueView voltageViewA;
    public MinMaxValueView voltageViewB;
    public MinMaxValueView voltageViewC;
    public MinMaxValueView voltageViewD;
    public MinMaxValueView voltageViewE;
    public MinMaxValueView voltageViewF;
    // THD measurements
    public MinMaxValueView voltageAvgView;
    public MinMaxValueView thdPercentView;
    public MinMaxValueView neutralThdView;
    public MinMaxValueView thdAvgView;
    public MinMaxValueView thdPpvAvgView;
    public MinMaxValueView thdPnvAvgView;
    public MinMaxValueView thdCurrentAltView;
    public MinMaxValueView thdPnvAltView;
    public View dividerView;
    public ImageView statusImageView;
    public SETextView thdTextView;
    public SETextView thdValueTextView;
    public SETextView thdTitleTextView;
    public ERMSVisibilityTextView visibilityTextView;
    public LinearLayout thdLayout;
    public LinearLayout currentTableLayoutMain;
    public LinearLayout voltageLayout;
    public LinearLayout powerLayout;
    public SECardView thdCardView;
    public SECardView thdCardView2;
    public SECardView reactiveCardView;
    public SECardView thdCurrentCardView;
    public RelativeLayout frequencyLayout;
    public Toolbar toolbar;
    // Current measurement CDC objects
    public tCdcCmv phaseACurrentCmv;
    public tCdcCmv phaseBCurrentCmv;
    public tCdcCmv phaseCCurrentCmv;
    public tCdcCmv neutralCurrentCmv;
    public tCdcCmv earthCurrentCmv;
    public tCdcCmv groundCurrentCmv;
    public tCdcCmv neutralPhaseCmv;
    public tCdcCmv phase3Cmv;
    public tCdcCmv phase3CurrentCmv;
    public tCdcMv averageCurrentMv;
    public tCdcMv averageCurrentMvMin;
    public tCdcMv averageCurrentMvMax;
    public tCdcCmv neutralCurrentCmvAlt;
    public tCdcCmv earthCurrentCmvAlt;
    public tCdcCmv phaseVoltageCmv;
    public tCdcCmv earthCurrentVoltCmv;
    public tCdcCmv phaseVoltageCmvB;
    public tCdcCmv thdVoltageCmvA;
    public tCdcCmv thdVoltageCmvB;
    public tCdcCmv thdVoltageCmvC;
    public tCdcCmv thdVoltageCmvN;
    // Voltage measurement CDC objects
    public tCdcCmv thdVoltageCmvPpv;
    public tCdcCmv thdVoltageCmvPpvAlt;
    public tCdcCmv thdVoltageCmvPpvBc;
    public tCdcCmv thdVoltageCmvCa;
    public tCdcCmv thdPpvAbCmv;
    public tCdcCmv thdPpvBcCmv;
    public tCdcCmv thdPpvCaCmv;
    public tCdcCmv thdPnvCmvA;
    public tCdcCmv thdPnvCmvB;
    public tCdcCmv thdPnvCmvC;
    public tCdcCmv thdPnvCmvN;
    public tCdcCmv thdPnvMaxCmv;
    public tCdcCmv phaseVoltageSpcA;
    public tCdcCmv voltagePhaseCmvB;
    public tCdcCmv voltagePhaseCmvC;
    public tCdcCmv voltagePnvCmvA;
    public tCdcCmv voltagePnvCmvB;
    public tCdcCmv voltagePnvCmvC;
    /**
     * One reset SPC per page, named out of step with their pages. frequencyResetSpc holds A.Reset
     * (page 1), minMaxResetSpc holds PPV.Reset (page 2), reactiveResetSpc holds Hz.Reset (page 3),
     * activePowerResetSpc holds W.Reset (page 4) and apparentResetSpc holds ThdA.Reset (page 5).
     */
    public tCdcSpc frequencyResetSpc;
    public tCdcSpc minMaxResetSpc;
    public tCdcSpc activePowerResetSpc;
    public tCdcSpc reactiveResetSpc;
    public tCdcSpc apparentResetSpc;
    // Power measurement CDC objects
    public tCdcMv activePowerMvMax;
    public tCdcMv reactivePowerMv;
    public tCdcMv apparentPowerMv;
    public tCdcMv displacementPfMv;
    public tCdcMv averagePfMv;
    public tCdcMv pfTotalMv;
    public tCdcMv pfTotalMvMax;
    public tCdcMv activePowerMvMin;
    public tCdcMv reactivePowerMvMin;
    public tCdcMv apparentPowerMvMin;
    public tCdcMv pfDisplacementMvMin;
    public tCdcMv activePowerMvMaxAlt;
    public tCdcMv reactivePowerMvMax;
    public tCdcMv apparentPowerMvMax;
    public tCdcMv pfDisplacementMvMax;
    // THD measurement CDC objects
    public tCdcCmv thdPhaseACmv;
    public tCdcCmv thdPhaseBCmv;
    public tCdcCmv thdPhaseCCmv;
    public tCdcCmv thdNeutralCmv;
    public tCdcMv thdAvgCurrentMv;
    public tCdcMv thdMinCurrentMv;
    public tCdcMv thdMaxCurrentMv;
    public tCdcMv thdAvgCurrentMvMin;
    public tCdcMv thdAvgCurrentMvMax;
    public tCdcCmv phaseACurrentThdCmv;
    public tCdcCmv phaseBCurrentThdCmv;
    public tCdcCmv phaseCCurrentThdCmv;
    public tCdcCmv neutralCurrentThdCmv;
    public tCdcMv thdCurrentAvgMv;
    public tCdcMv thdCurrentMinMv;
    public tCdcMv thdCurrentMaxMv;
    public tCdcMv thdCurrentMinAltMv;
    public tCdcMv thdCurrentMaxAltMv;
    public tCdcCmv thdPpvAbMinCmv;
    public tCdcCmv thdPpvBcMinCmv;
    public tCdcCmv thdPpvCaMinCmv;
    public tCdcMv thdPpvAvgMv;
    public tCdcCmv thdPnvAMinCmv;
    public tCdcCmv thdPnvBMinCmv;
    public tCdcCmv thdPnvCMinCmv;
    public tCdcMv thdPpvAvgMvMin;
    public tCdcMv thdPnvAvgMvMin;
    public tCdcMv thdPnvAvgMvMax2;
    public tCdcMv thdPpvAvgMvMax;
    public tCdcMv thdPpvAvgMvMaxAlt;
    /**
     * True selects the fundamental THD mode and false the harmonic RMS mode. refreshViewGroup
     * reads it to choose which page 5 views to register, and the mail report reads it to choose
     * rows and title. setThdMode is the only writer.
     */
    public boolean thdModeEnabled = false;
    public tCdcCmv thdVoltagePpvAbCmv;
    public tCdcCmv thdVoltagePpvBcCmv;
    public tCdcCmv thdVoltagePpvCaCmv;
    public tCdcMv thdPpvAvgMvAlt;
    public tCdcCmv voltageUnbalanceCmv;
    public tCdcCmv phaseBVoltageCmv;
    public tCdcCmv phaseCVoltageCmv;
    public tCdcMv neutralVoltageMv;
    public tCdcMv earthVoltageMv;
    public tCdcMv groundVoltageMv;
    public tCdcMv groundVoltageMvMax;
    public tCdcMv earthVoltageMvMax;
    // Average, frequency and unbalance CDC objects
    public tCdcMv thdPnvAvgMvMax;
    public tCdcMv thdPnvMv;
    public tCdcMv frequencyMv;
    public tCdcMv frequencyMvMin;
    public tCdcMv frequencyMvMax;
    public tCdcMv unbalanceVllMv;
    public tCdcMv unbalanceVlnMv;
    public tCdcMv thdPpvMaxMv;
    public tCdcMv unbalanceVlnMvAlt;
    public tCdcMv maxAvaMv;
    public tCdcMv maxUnbalancePpvMv;
    public tCdcMv maxPpvVoltageMv;
    public tCdcMv maxUnbalancePnvMv;
    public tCdcMv maxUnbalancePnvMvAlt;
    public tCdcMv ctAvgUnbalanceMv;
    /**
     * May be null, or may return a null communication layer. Every send in this class checks both,
     * and when either is null the command or reset is dropped without any message.
     */
    public ConnectionProvider measureController;
    /**
     * Rebuilt for every mail in onMenuItemClick with the current activity. The report row helpers
     * it provides are called only inside that method.
     */
    public ProtectionReportBuilder measureHelper;
    /**
     * Replaced on each showPasswordDialog call. onProtectedSessionResult and onDestroyView act
     * only while isPopupShowing() holds, so a popup that is already closed is left alone.
     */
    public PinInputPopup settingsDialog;

    @FunctionalInterface
    public interface PasswordCallback {
        void setToolbarTitle(String title);
    }

    /**
     * With no attached activity, no popup is built and settingsDialog keeps its previous value.
     * The flow is split across two calls: this method only sends the password with RESET_METERING,
     * and the actual reset is written later in onProtectedSessionResult, once the session result
     * arrives.
     */
    public final void showPasswordDialog() {
        if (getActivity() == null) return;
        settingsDialog = new PinInputPopup(getActivity(), getView(), true, getString(StringRes.password_message), "", getString(StringRes.ok_btn), getString(StringRes.cancel), new PinInputPopup.PinInputListener() {
            @Override
            public void onSubmit(String password) {
                // An empty password keeps the popup open with an error, and nothing is sent.
                if (password.isEmpty()) {
                    settingsDialog.setErrorMessage(getString(StringRes.popup_password_empty));
                    return;
                }
                // Loading stays on until onProtectedSessionResult clears it. It is switched on
                // even when no communication layer exists, and in that case no result will follow.
                settingsDialog.setLoading(true);
                if (measureController != null && measureController.getCommunicationLayer() != null) {
                    measureController.getCommunicationLayer().sendCommand(password, PdmCommandType.RESET_METERING);
                }
            }

            // Cancelling sends nothing and leaves pendingMenuId as it is.
            @Override
            public void onCancel() {
            }
        });
        settingsDialog.show();
    }

    public void onProtectedSessionResult(Context context, Intent intent) {
        // A missing extra yields -1. Any value other than 0, including -1, takes the error branch.
        int result = intent.getIntExtra("schneider.android.nova.ble.PROTECTED_SESSION_RESULT", -1);
        // A result is handled only while the PIN popup is showing. A result that arrives after the
        // popup was dismissed, by onDestroyView or by an earlier success, is dropped with no reset sent.
        if (settingsDialog != null && settingsDialog.isPopupShowing()) {
            // Result 0 counts as success. The popup is closed before the reset is written, so a
            // second result broadcast finds it not showing and is ignored.
            if (result == 0) {
                settingsDialog.setLoading(false);
                settingsDialog.dismissPopup();
                if (pendingMenuId == ViewIds.btn_reset_min_max) {
                    LogEntry primaryEntry = null;
                    LogEntry secondaryEntry = null;
                    // The switch has no case for page 3 (or for 0), so on those pages primaryEntry
                    // and secondaryEntry stay null and this branch returns without writing
                    // anything. Page 5 writes ThdA.Reset but logs no analytics event.
                    switch (measureType) {
                        case 1: primaryEntry = new LogEntry("Min", "MMXU", 1, "A.Reset"); AnalyticsTracker.getInstance2().logEventWithParam("Device", "meteringReset", "CurrentReset"); break;
                        case 2: primaryEntry = new LogEntry("Min", "MMXU", 1, "PPV.Reset"); AnalyticsTracker.getInstance2().logEventWithParam("Device", "meteringReset", "VoltageReset"); break;
                        // The power page writes two resets in order: W.Reset first, then
                        // PFTtl.Reset as the secondary entry. That covers both the power rows and
                        // the power factor rows.
                        case 4:
                            primaryEntry = new LogEntry("Min", "MMXU", 1, "W.Reset");
                            secondaryEntry = new LogEntry("Min", "MMXU", 1, "PFTtl.Reset");
                            AnalyticsTracker.getInstance2().logEventWithParam("Device", "meteringReset", "PowerReset");
                            break;
                        case 5: primaryEntry = new LogEntry("Min", "MHAI", 1, "ThdA.Reset"); break;
                    }
                    // The LogEntry fields go to configure() in the same order as the RefFilter
                    // fields that onResume subscribes with: name "Min", class "MMXU" or "MHAI", instance
                    // 1, attribute "<x>.Reset". So the reset writes the same SPC whose change
                    // onCharacteristicChanged later receives.
                    if (primaryEntry != null && measureController != null && measureController.getCommunicationLayer() != null) {
                        LogEntry entry = primaryEntry;
                        measureController.getCommunicationLayer().configure(entry.id, entry.title, entry.level, entry.message, true);
                    }
                    // Only page 4 sets a secondary entry, so on pages 1, 2 and 5 this returns
                    // after the single primary write.
                    if (secondaryEntry == null || measureController == null || measureController.getCommunicationLayer() == null) {
                        return;
                    }
                    LogEntry pfEntry = secondaryEntry;
                    measureController.getCommunicationLayer().configure(pfEntry.id, pfEntry.title, pfEntry.level, pfEntry.message, true);
                    return;
                }
                // The frequency reset has its own menu id and always targets Hz.Reset, the SPC
                // that onResume subscribes to for measureType 3.
                if (pendingMenuId == ViewIds.btn_freq_reset_min_max) {
                    if (measureController != null && measureController.getCommunicationLayer() != null) {
                        measureController.getCommunicationLayer().configure("Min", "MMXU", 1, "Hz.Reset", true);
                        return;
                    }
                    return;
                }
                return;
            } else {
                // On failure the popup stays open with a connection error and loading cleared, so
                // the user can enter the PIN again. pendingMenuId is kept for the retry.
                settingsDialog.setLoading(false);
                settingsDialog.setErrorMessage(getString(StringRes.popup_connection_error));
                return;
            }
        }

    }

    /**
     * The cast assumes the extra is a tCdcSpc. A reset is kept only when its source matches and
     * measureType is the page it belongs to, so resets for other pages leave these fields alone.
     * Each page stores its reset into the field that onResume seeds from that page's reset attribute,
     * and the matching updater shows its time. Type 3 calls updateVoltageValues, which writes
     * frequencyResetTimeText. Type 5 calls updateThdPhaseCurrent, which draws only in RMS mode.
     */
    public void onCharacteristicChanged(Context context, Intent intent) {
        // A null extra gives a null spc, which is passed straight to the CdcSourceFilters checks.
        // The measureType test in each branch runs only after the source filter has matched.
        tCdcSpc spc = (tCdcSpc) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (CdcSourceFilters.isCurrentReset(spc) && this.measureType == 1) {
            this.frequencyResetSpc = spc;
            updateCurrentValues();
        } else if (CdcSourceFilters.isVoltageReset(spc) && this.measureType == 2) {
            this.minMaxResetSpc = spc;
            updatePhaseVoltageValues();
        } else if (CdcSourceFilters.isPowerReset(spc) && this.measureType == 4) {
            this.activePowerResetSpc = spc;
            updatePowerValues();
        } else if (CdcSourceFilters.isFrequencyReset(spc) && this.measureType == 3) {
            this.reactiveResetSpc = spc;
            updateVoltageValues();
        } else if (CdcSourceFilters.isThdReset(spc) && this.measureType == 5) {
            this.apparentResetSpc = spc;
            updateThdPhaseCurrent();
        }
    }

     /**
      * cmv must be non-null. A null source drops the update. The chain stops at the first filter
      * that matches. Unlike onCharacteristicChanged, this method does not look at measureType.
      * Each match goes into the field that onResume seeds from the same reference, and updaters pair
      * fields by position (live, min, max). For example, isMinCurrentPhaseA stores into
      * phaseBCurrentCmv, which onResume reads as "Min" A.PhsA and which updateCurrentValues passes as
      * the min of the first row.
      */
     public void onCmvChanged(Context context, Intent intent) {
         tCdcCmv cmv = (tCdcCmv) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
         // A null cmv fails here. A record whose source is null changes no field and redraws
         // nothing.
         if (cmv.getSrc() != null) {
             if (CdcSourceFilters.matchesMmxuAPhsA(cmv)) {
                 this.phaseACurrentCmv = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.isMinCurrentPhaseA(cmv)) {
                 this.phaseBCurrentCmv = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.isMaxCurrentPhaseA(cmv)) {
                 this.phaseCCurrentCmv = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.matchesMmxuAPhsB(cmv)) {
                 this.neutralCurrentCmv = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.isMinCurrentPhaseB(cmv)) {
                 this.earthCurrentCmv = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.isMaxCurrentPhaseB(cmv)) {
                 this.groundCurrentCmv = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.matchesMmxuAPhsC(cmv)) {
                 this.neutralPhaseCmv = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.isMinCurrentPhaseC(cmv)) {
                 this.phase3Cmv = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.isMaxCurrentPhaseC(cmv)) {
                 this.phase3CurrentCmv = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.matchesMmxuANeut(cmv)) {
                 this.neutralCurrentCmvAlt = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.isMinCurrentNeutral(cmv)) {
                 this.earthCurrentCmvAlt = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.isMaxCurrentNeutral(cmv)) {
                 this.phaseVoltageCmv = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.matchesMmxuAEarth(cmv)) {
                 this.earthCurrentVoltCmv = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.isMinCurrentEarth(cmv)) {
                 this.phaseVoltageCmvB = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.isMaxCurrentEarth(cmv)) {
                 this.thdVoltageCmvA = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.matchesMmxuAGnd(cmv)) {
                 this.thdVoltageCmvB = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.isMinCurrentGround(cmv)) {
                 this.thdVoltageCmvC = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.isMaxCurrentGround(cmv)) {
                 this.thdVoltageCmvN = cmv;
                 updateCurrentValues();
             } else if (CdcSourceFilters.matchesMmxuPPVPhsAB(cmv)) {
                 this.thdVoltageCmvPpv = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.isMinVoltagePhaseAB(cmv)) {
                 this.thdVoltageCmvPpvAlt = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.isMaxVoltagePhaseAB(cmv)) {
                 this.thdVoltageCmvPpvBc = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.matchesMmxuPPVPhsBC(cmv)) {
                 this.thdVoltageCmvCa = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.isMinVoltagePhaseBC(cmv)) {
                 this.thdPpvAbCmv = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.isMaxVoltagePhaseBC(cmv)) {
                 this.thdPpvBcCmv = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.matchesMmxuPPVPhsCA(cmv)) {
                 this.thdPpvCaCmv = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.isMinVoltagePhaseCA(cmv)) {
                 this.thdPnvCmvA = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.isMaxVoltagePhaseCA(cmv)) {
                 this.thdPnvCmvB = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.matchesMmxuPNVPhsA(cmv)) {
                 this.thdPnvCmvC = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.isMinVoltagePhaseA(cmv)) {
                 this.thdPnvCmvN = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.isMaxVoltagePhaseA(cmv)) {
                 this.thdPnvMaxCmv = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.matchesMmxuPNVPhsB(cmv)) {
                 this.phaseVoltageSpcA = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.isMinVoltagePhaseB(cmv)) {
                 this.voltagePhaseCmvB = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.isMaxVoltagePhaseB(cmv)) {
                 this.voltagePhaseCmvC = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.matchesMmxuPNVPhsC(cmv)) {
                 this.voltagePnvCmvA = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.isMinVoltagePhaseC(cmv)) {
                 this.voltagePnvCmvB = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.isMaxVoltagePhaseC(cmv)) {
                 this.voltagePnvCmvC = cmv;
                 updatePhaseVoltageValues();
             } else if (CdcSourceFilters.isThdCurrentPhaseA(cmv)) {
                 this.thdPhaseACmv = cmv;
                 updateThdValues();
             } else if (CdcSourceFilters.isThdCurrentPhaseB(cmv)) {
                 this.thdPhaseBCmv = cmv;
                 updateThdValues();
             } else if (CdcSourceFilters.isThdCurrentPhaseC(cmv)) {
                 this.thdPhaseCCmv = cmv;
                 updateThdValues();
             } else if (CdcSourceFilters.isThdCurrentNeutral(cmv)) {
                 this.thdNeutralCmv = cmv;
                 updateThdValues();
             } else if (CdcSourceFilters.isHarmonicCurrentPhaseA(cmv)) {
                 this.phaseACurrentThdCmv = cmv;
                 updateThdPhaseCurrent();
             } else if (CdcSourceFilters.isHarmonicCurrentPhaseB(cmv)) {
                 this.phaseBCurrentThdCmv = cmv;
                 updateThdPhaseCurrent();
             } else if (CdcSourceFilters.isHarmonicCurrentPhaseC(cmv)) {
                 this.phaseCCurrentThdCmv = cmv;
                 updateThdPhaseCurrent();
             } else if (CdcSourceFilters.isHarmonicCurrentNeutral(cmv)) {
                 this.neutralCurrentThdCmv = cmv;
                 updateThdPhaseCurrent();
             } else if (CdcSourceFilters.isThdVoltagePhaseAB(cmv)) {
                 this.thdPpvAbMinCmv = cmv;
                 updateThdCurrentValues();
             } else if (CdcSourceFilters.isThdVoltagePhaseBC(cmv)) {
                 this.thdPpvBcMinCmv = cmv;
                 updateThdCurrentValues();
             } else if (CdcSourceFilters.isThdVoltagePhaseCA(cmv)) {
                 this.thdPpvCaMinCmv = cmv;
                 updateThdCurrentValues();
             } else if (CdcSourceFilters.isThdVoltagePhaseA(cmv)) {
                 this.thdPnvAMinCmv = cmv;
                 updateThdCurrentValues();
             } else if (CdcSourceFilters.isThdVoltagePhaseB(cmv)) {
                 this.thdPnvBMinCmv = cmv;
                 updateThdCurrentValues();
             } else if (CdcSourceFilters.isThdVoltagePhaseC(cmv)) {
                 this.thdPnvCMinCmv = cmv;
                 updateThdCurrentValues();
             } else if (CdcSourceFilters.isHarmonicVoltagePhaseAB(cmv)) {
                 this.thdVoltagePpvAbCmv = cmv;
                 updateThdVoltage();
             } else if (CdcSourceFilters.isHarmonicVoltagePhaseBC(cmv)) {
                 this.thdVoltagePpvBcCmv = cmv;
                 updateThdVoltage();
             } else if (CdcSourceFilters.isHarmonicVoltagePhaseCA(cmv)) {
                 this.thdVoltagePpvCaCmv = cmv;
                 updateThdVoltage();
             } else if (CdcSourceFilters.isHarmonicVoltagePhaseA(cmv)) {
                 this.voltageUnbalanceCmv = cmv;
                 updateThdVoltage();
             } else if (CdcSourceFilters.isHarmonicVoltagePhaseB(cmv)) {
                 this.phaseBVoltageCmv = cmv;
                 updateThdVoltage();
             } else if (CdcSourceFilters.isHarmonicVoltagePhaseC(cmv)) {
                 this.phaseCVoltageCmv = cmv;
                 updateThdVoltage();
             }
         }
     }

    @Override
    public String getTitle(Context context, int position) {
        // Reads the resource string at position in MEASURE_TITLES, so position must be 0 or 1.
        return context.getResources().getString(MEASURE_TITLES[position]);
    }

    // Helper method to update CMV views with current values
    public final void updateCmvView(tCdcCmv cmv, ValueView view) {
        // Draws a ratio as a percentage value with no unit and no min/max. The magnitude is scaled
        // by 100, so 0.042 is passed to format1Decimal as about 4.2. A null view or cmv skips the
        // row. A NaN magnitude is not filtered here.
        if (view != null && cmv != null) {
            view.bind(ValueFormatter.format1Decimal(cmv.getMag() * 100.0f), cmv);
            view.update();
        }
    }

    // Helper method to update min/max views from CMV values
    public final void updatePhaseCmvView(tCdcCmv currentCmv, tCdcCmv minCmv, tCdcCmv maxCmv, MinMaxValueView view, String unit) {
        // When the live value is null the whole row is skipped, even if min and max are present.
        // The unit is appended only to the live value, and each value goes through toIntString, so
        // a reading of 231.6 V is shown in integer form.
        if (currentCmv != null) {
            float currentValue = currentCmv.getMag();
            // A NaN live value skips only the bind. Min and max are still set and update() still
            // runs, so the row keeps its previous live text.
            if (!Float.isNaN(currentValue)) {
                view.bind(ValueFormatter.toIntString(currentValue) + " " + unit, currentCmv);
            }
            
            // A min or max that is null or NaN gets no setter call. Its date and time come from
            // the same CDC time, once with the date flag true and once with it false.
            if (minCmv != null && !Float.isNaN(minCmv.getMag())) {
                view.setMinValue(ValueFormatter.toIntString(minCmv.getMag()));
                view.setMinDate(TimeAndAlarmFormatter.formatCdcTime(getActivity(), minCmv.getTime(), true));
                view.setMinTime(TimeAndAlarmFormatter.formatCdcTime(getActivity(), minCmv.getTime(), false));
            }
            if (maxCmv != null && !Float.isNaN(maxCmv.getMag())) {
                view.setMaxValue(ValueFormatter.toIntString(maxCmv.getMag()));
                view.setMaxDate(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxCmv.getTime(), true));
                view.setMaxTime(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxCmv.getTime(), false));
            }
            view.update();
        }
    }

    public final void updateThdValues() {
        // Fundamental THD currents are drawn only in displayMode 2, which setThdMode(true) sets.
        if (this.displayMode != 2) return;
        
        // Update current phase values
        updateCmvView(this.thdPhaseACmv, this.currentAvgTextView);
        updateCmvView(this.thdPhaseBCmv, this.currentPhaseBView);
        updateCmvView(this.thdPhaseCCmv, this.currentPhaseCView);
        
        // Update neutral phase with min/max
        updatePercentView(this.thdNeutralCmv, this.thdMinCurrentMv, this.thdMaxCurrentMv, this.voltageAvgView);
        
        // Average THD current is passed with isPercentage true, so updatePowerRow scales live, min
        // and max by 100 and uses one decimal. For example, 0.087 is passed as about 8.7 followed
        // by the percent unit.
        updatePowerRow(this.thdAvgCurrentMv, this.thdAvgCurrentMvMin, this.thdAvgCurrentMvMax, 
                      this.thdPercentView, this.getString(StringRes.percentage), true, false, false, false);
    }

    public final void updateThdCurrentValues() {
        // Fundamental THD voltages draw only in displayMode 2. Both average rows use percent
        // formatting, the same as the per-phase updateCmvView rows.
        if (this.displayMode != 2) return;
        
        String percentUnit = this.getString(StringRes.percentage);
        
        // Update phase to phase values
        updateCmvView(this.thdPpvAbMinCmv, this.thdVoltageAView);
        updateCmvView(this.thdPpvBcMinCmv, this.thdVoltageBView);
        updateCmvView(this.thdPpvCaMinCmv, this.thdVoltageCView);
        // thdPpvAvgMvMax is read with "Min" in onResume and thdPpvAvgMvMaxAlt with "Max", so they fill
        // the min and max slots in that order.
        updatePowerRow(this.thdPpvAvgMv, this.thdPpvAvgMvMax, this.thdPpvAvgMvMaxAlt, 
                      this.thdPpvAvgView, percentUnit, true, false, false, false);
        
        // Update phase to neutral values
        updateCmvView(this.thdPnvAMinCmv, this.thdPnvAView);
        updateCmvView(this.thdPnvBMinCmv, this.thdPnvBView);
        updateCmvView(this.thdPnvCMinCmv, this.thdPnvCView);
        updatePowerRow(this.thdPpvAvgMvMin, this.thdPnvAvgMvMin, this.thdPnvAvgMvMax2, 
                      this.thdPnvAvgView, percentUnit, true, false, false, false);
    }

    public final void updateFrequency() {
        // Returns until both the frequency view and the live Hz record exist. In that case the min
        // and max records are stored but not drawn, and they are drawn on the first call that
        // finds a live value.
        if (this.unbalanceVlnView == null || this.frequencyMv == null) return;
        
        this.unbalanceVlnView.hideIcon();
        // These layouts become visible only here, so they stay in their layout-defined state until
        // a live frequency has arrived.
        this.thdLayout.setVisibility(View.VISIBLE);
        this.dividerView.setVisibility(View.VISIBLE);
        this.statusImageView.setVisibility(View.VISIBLE);
        
        String frequencyUnit = this.getString(StringRes.hertz);
        // Frequency uses one decimal on live, min and max, for example 50.0 followed by the hertz
        // unit. Unlike updatePowerRow, there is no NaN check here.
        this.unbalanceVlnView.bind(
            ValueFormatter.format1Decimal(this.frequencyMv.getMag()) + " " + frequencyUnit, 
            this.frequencyMv
        );
        
        if (this.frequencyMvMin != null) {
            this.unbalanceVlnView.setMinValue(ValueFormatter.format1Decimal(this.frequencyMvMin.getMag()));
            this.unbalanceVlnView.setMinDate(TimeAndAlarmFormatter.formatCdcTime(this.getActivity(), this.frequencyMvMin.getTime(), true));
            this.unbalanceVlnView.setMinTime(TimeAndAlarmFormatter.formatCdcTime(this.getActivity(), this.frequencyMvMin.getTime(), false));
        }
        
        if (this.frequencyMvMax != null) {
            this.unbalanceVlnView.setMaxValue(ValueFormatter.format1Decimal(this.frequencyMvMax.getMag()));
            this.unbalanceVlnView.setMaxDate(TimeAndAlarmFormatter.formatCdcTime(this.getActivity(), this.frequencyMvMax.getTime(), true));
            this.unbalanceVlnView.setMaxTime(TimeAndAlarmFormatter.formatCdcTime(this.getActivity(), this.frequencyMvMax.getTime(), false));
        }
        
        this.unbalanceVlnView.update();
    }

    /**
     * Fills seven rows for the current page. Six of them are live/min/max CMV triples in the order
     * onResume seeds them. Average current is an MV, so it goes through updatePowerRow with every flag
     * false, which gives the same integer formatting as the CMV rows.
     */
    public final void updateCurrentValues() {
        // Runs on every current record, whether or not page 1 is showing. Any row whose live value
        // is still null is skipped by updatePhaseCmvView or updatePowerRow.
        String unit = this.getString(StringRes.ampere);
        
        // Update current phase values
        updatePhaseCmvView(this.phaseACurrentCmv, this.phaseBCurrentCmv, this.phaseCCurrentCmv, 
                          this.thdFreqView, unit);
        
        updatePhaseCmvView(this.neutralCurrentCmv, this.earthCurrentCmv, this.groundCurrentCmv, 
                          this.thdPhaseAView, unit);
        
        updatePhaseCmvView(this.neutralPhaseCmv, this.phase3Cmv, this.phase3CurrentCmv, 
                          this.thdPhaseCView, unit);
        
        updatePowerRow(this.averageCurrentMv, this.averageCurrentMvMin, this.averageCurrentMvMax, 
                      this.freqView, unit, false, false, false, false);
        
        updatePhaseCmvView(this.neutralCurrentCmvAlt, this.earthCurrentCmvAlt, this.phaseVoltageCmv, 
                          this.freqAltView, unit);
        
        updatePhaseCmvView(this.thdVoltageCmvB, this.thdVoltageCmvC, this.thdVoltageCmvN, 
                          this.neutralPhaseView, unit);
        
        updatePhaseCmvView(this.earthCurrentVoltCmv, this.phaseVoltageCmvB, this.thdVoltageCmvA, 
                          this.neutralPhaseAltView, unit);
        
        // The page 1 reset time comes from the A.Reset SPC. It is formatted from its time's
        // getMse() value and written to the shared resetTimeText. Until a reset SPC exists, the
        // label keeps its earlier text.
        if (this.frequencyResetSpc != null) {
            String timestamp = ValueFormatter.formatDateTime(
                this.getActivity(), 
                this.frequencyResetSpc.getTime().getMse()
            );
            this.resetTimeText.setText(timestamp);
        }
    }

    public final void updateVoltageValues() {
        // The two average rows pass every flag as false, so their voltages are shown in integer
        // form, like the per-phase rows on page 2. thdPnvAvgMvMax holds the live AvPPVPhs and
        // thdPnvMv the live AvPNVPhs, which is the reverse of what their names suggest.
        String volt = this.getString(StringRes.volt);
        String percent = this.getString(StringRes.percentage);
        
        // Update VLL and VLN average values
        this.updatePowerRow(
            this.thdPnvAvgMvMax, this.unbalanceVllMv, this.thdPpvMaxMv, 
            this.currentViewA, volt, false, false, false, false
        );
        
        this.updatePowerRow(
            this.thdPnvMv, this.unbalanceVlnMv, this.unbalanceVlnMvAlt, 
            this.unbalanceVllView, volt, false, false, false, false
        );
        
        // Update unbalance percentages
        this.updateCurrentRow(
            this.maxPpvVoltageMv, this.maxUnbalancePpvMv, 
            this.unbalanceVllRecordView, this.currentTable, percent
        );
        
        // Each unbalance row pairs a live QVUB or QIUB value with the "Max" MMXU MaxUnb record
        // shown in the max slot. A row's layout is made visible only once its live value exists.
        this.updateCurrentRow(
            this.maxUnbalancePnvMvAlt, this.maxUnbalancePnvMv, 
            this.unbalanceVlnRecordView, this.currentTableLayout, percent
        );
        
        this.updateCurrentRow(
            this.maxAvaMv, this.ctAvgUnbalanceMv, 
            this.ctUnbalanceRecordView, this.thdTable, percent
        );
        
        // Page 3 shows its Hz.Reset time in frequencyResetTimeText, so it never overwrites the
        // shared resetTimeText used by the other pages.
        if (this.reactiveResetSpc != null) {
            String timestamp = ValueFormatter.formatDateTime(
                this.getActivity(), 
                this.reactiveResetSpc.getTime().getMse()
            );
            this.frequencyResetTimeText.setText(timestamp);
        }
    }

    public final void updatePowerValues() {
        // The three power rows divide by 1000 before integer formatting. For example, a TotW of
        // 12500 becomes 12.5 before toIntString, shown with the kW unit. The same flags go to the
        // mail report, so the screen and the report use the same scaling.
        updatePowerRow(this.activePowerMvMax, this.activePowerMvMin, this.activePowerMvMaxAlt,
                      this.activePowerView, this.getString(StringRes.kW), false, true, false, false);
        updatePowerRow(this.reactivePowerMv, this.reactivePowerMvMin, this.reactivePowerMvMax,
                      this.reactivePowerView, this.getString(StringRes.kVAr), false, true, false, false);
        updatePowerRow(this.apparentPowerMv, this.apparentPowerMvMin, this.apparentPowerMvMax,
                      this.apparentPowerView, this.getString(StringRes.kVA), false, true, false, false);
        // The power factor rows use two decimals and the empty string resource as their unit. For
        // example, 0.93 goes to format2Decimals.
        updatePowerRow(this.averagePfMv, this.pfTotalMv, this.pfTotalMvMax,
                      this.averagePfView, this.getString(StringRes.empty), false, false, true, false);
        updatePowerRow(this.displacementPfMv, this.pfDisplacementMvMin, this.pfDisplacementMvMax,
                      this.displacementPfView, this.getString(StringRes.empty), false, false, true, false);
        
        // The W.Reset time goes to the shared resetTimeText. A W.Reset that arrives while another
        // page is showing is dropped by onCharacteristicChanged, so it can't overwrite that page's
        // label.
        if (this.activePowerResetSpc != null) {
            String timestamp = ValueFormatter.formatDateTime(
                this.getActivity(),
                this.activePowerResetSpc.getTime().getMse()
            );
            this.resetTimeText.setText(timestamp);
        }
    }

    /**
     * Rows run V12, V23, V31, then V1N, V2N, V3N. Each is live/min/max from PPV.PhsAB to PhsCA and
     * PNV.PhsA to PhsC, in the order onResume seeds them.
     */
    public final void updatePhaseVoltageValues() {
        // All six voltage rows use the volt unit and integer formatting through
        // updatePhaseCmvView.
        String volt = this.getString(StringRes.volt);
        
        // Update phase to phase values
        updatePhaseCmvView(this.thdVoltageCmvPpv, this.thdVoltageCmvPpvAlt, this.thdVoltageCmvPpvBc,
                          this.voltageViewA, volt);
        updatePhaseCmvView(this.thdVoltageCmvCa, this.thdPpvAbCmv, this.thdPpvBcCmv,
                          this.voltageViewB, volt);
        updatePhaseCmvView(this.thdPpvCaCmv, this.thdPnvCmvA, this.thdPnvCmvB,
                          this.voltageViewC, volt);
        
        // Update phase to neutral values
        updatePhaseCmvView(this.thdPnvCmvC, this.thdPnvCmvN, this.thdPnvMaxCmv,
                          this.voltageViewD, volt);
        updatePhaseCmvView(this.phaseVoltageSpcA, this.voltagePhaseCmvB, this.voltagePhaseCmvC,
                          this.voltageViewE, volt);
        updatePhaseCmvView(this.voltagePnvCmvA, this.voltagePnvCmvB, this.voltagePnvCmvC,
                          this.voltageViewF, volt);
        
        // The PPV.Reset time goes into the shared resetTimeText.
        if (this.minMaxResetSpc != null) {
            String timestamp = ValueFormatter.formatDateTime(
                this.getActivity(),
                this.minMaxResetSpc.getTime().getMse()
            );
            this.resetTimeText.setText(timestamp);
        }
    }

    public final void updateCurrentRow(tCdcMv maxMv, tCdcMv avgMv, TitleValueView view, 
                                LinearLayout layout, String unit) {
        // maxMv is the live value and avgMv is the value shown in the max slot. Both use
        // formatPercent on the whole MV, with no scaling done here. There is no min slot and no
        // NaN check. When the live value is null, the row's layout keeps its visibility and
        // nothing is drawn.
        if (maxMv != null) {
            layout.setVisibility(View.VISIBLE);
            view.bind(ValueFormatter.formatPercent(maxMv) + " " + unit, maxMv);
            if (avgMv != null) {
                view.setMaxValue(ValueFormatter.formatPercent(avgMv));
                view.setMaxDate(TimeAndAlarmFormatter.formatCdcTime(getActivity(), avgMv.getTime(), true));
                view.setMaxTime(TimeAndAlarmFormatter.formatCdcTime(getActivity(), avgMv.getTime(), false));
            }
            view.update();
        }
    }

    public final void updatePowerRow(tCdcMv currentMv, tCdcMv minMv, tCdcMv maxMv, 
                              MinMaxValueView view, String unit, boolean isPercentage, 
                              boolean divideBy1000, boolean is2Decimals, boolean is1Decimal) {
        // With a null live value the row is left untouched, even if min or max have arrived. A NaN
        // live value skips only the bind, and min and max are still applied.
        if (currentMv != null) {
            // Format current value
            if (!Float.isNaN(currentMv.getMag())) {
                String formattedValue;
                // isPercentage wins over the other flags and scales by 100 with one decimal.
                // Otherwise the first true flag among divideBy1000, is2Decimals and is1Decimal
                // decides, and with none set the value goes to toIntString. The same flags apply
                // to live, min and max, so all three use one format.
                if (!isPercentage) {
                    if (divideBy1000) {
                        float value = currentMv.getMag() / 1000.0f;
                        formattedValue = ValueFormatter.toIntString(value);
                    } else if (is2Decimals) {
                        formattedValue = ValueFormatter.format2Decimals(currentMv.getMag());
                    } else if (is1Decimal) {
                        formattedValue = ValueFormatter.format1Decimal(currentMv.getMag());
                    } else {
                        formattedValue = ValueFormatter.toIntString(currentMv.getMag());
                    }
                } else {
                    formattedValue = ValueFormatter.format1Decimal(currentMv.getMag() * 100.0f);
                }
                view.bind(formattedValue + " " + unit, currentMv);
            }
            
            // Format min value
            if (minMv != null && !Float.isNaN(minMv.getMag())) {
                // Mirrors the live branch flag by flag. A change to the formatting rules has to be
                // made in all three copies.
                String minValue;
                if (!isPercentage) {
                    if (divideBy1000) {
                        float value = minMv.getMag() / 1000.0f;
                        minValue = ValueFormatter.toIntString(value);
                    } else if (is2Decimals) {
                        minValue = ValueFormatter.format2Decimals(minMv.getMag());
                    } else if (is1Decimal) {
                        minValue = ValueFormatter.format1Decimal(minMv.getMag());
                    } else {
                        minValue = ValueFormatter.toIntString(minMv.getMag());
                    }
                } else {
                    minValue = ValueFormatter.format1Decimal(minMv.getMag() * 100.0f);
                }
                view.setMinValue(minValue);
                view.setMinDate(TimeAndAlarmFormatter.formatCdcTime(getActivity(), minMv.getTime(), true));
                view.setMinTime(TimeAndAlarmFormatter.formatCdcTime(getActivity(), minMv.getTime(), false));
            }
            
            // Format max value
            if (maxMv != null && !Float.isNaN(maxMv.getMag())) {
                String maxValue;
                if (!isPercentage) {
                    if (divideBy1000) {
                        float value = maxMv.getMag() / 1000.0f;
                        maxValue = ValueFormatter.toIntString(value);
                    } else if (is2Decimals) {
                        maxValue = ValueFormatter.format2Decimals(maxMv.getMag());
                    } else if (is1Decimal) {
                        maxValue = ValueFormatter.format1Decimal(maxMv.getMag());
                    } else {
                        maxValue = ValueFormatter.toIntString(maxMv.getMag());
                    }
                } else {
                    maxValue = ValueFormatter.format1Decimal(maxMv.getMag() * 100.0f);
                }
                view.setMaxValue(maxValue);
                view.setMaxDate(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxMv.getTime(), true));
                view.setMaxTime(TimeAndAlarmFormatter.formatCdcTime(getActivity(), maxMv.getTime(), false));
            }
            
            view.update();
        }
    }

    public final void setThdMode(boolean enableThd) {
        // The order matters. displayMode is set before the updaters run, because they return
        // unless it matches. The new filter list goes to dataReader before the redraw, and
        // refreshViewGroup runs last so that it reads the new thdModeEnabled. getContext() must be
        // non-null for the colour lookups.
        thdModeEnabled = enableThd;
        int measureTypeToUse = enableThd ? 2 : 1;
        displayMode = measureTypeToUse;
        List<CdcFilter> records;
        
        if (enableThd) {
            // Switch to THD mode
            records = new ArrayList<>();
            // THD mode replaces dataReader's records with the harmonic THD set. RMS mode below
            // replaces them with the harmonic RMS set. Each call builds a fresh list, so only one
            // set is handed over at a time.
            DataSetBuilders.addHarmonicThdEntries(records);
            dataReader.onRecordsUpdated(records);
            reactiveCardView.setVisibility(View.VISIBLE);
            thdCurrentCardView.setVisibility(View.VISIBLE);
            thdCardView.setVisibility(View.GONE);
            thdCardView2.setVisibility(View.GONE);
            thdTextView.setText(getString(StringRes.cap_thd_fundamental));
            updateThdValues();
            updateThdCurrentValues();
            thdValueTextView.setTypeface(null, Typeface.BOLD);
            thdValueTextView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.body_text));
            thdTitleTextView.setTypeface(null, Typeface.NORMAL);
            thdTitleTextView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.caption_grey));
        } else {
            // Switch to THD RMS mode
            records = new ArrayList<>();
            DataSetBuilders.addHarmonicRmsEntries(records);
            dataReader.onRecordsUpdated(records);
            reactiveCardView.setVisibility(View.GONE);
            thdCurrentCardView.setVisibility(View.GONE);
            thdCardView.setVisibility(View.VISIBLE);
            thdCardView2.setVisibility(View.VISIBLE);
            thdTextView.setText(getString(StringRes.thd_rms));
            updateThdPhaseCurrent();
            updateThdVoltage();
            thdTitleTextView.setTypeface(null, Typeface.BOLD);
            thdTitleTextView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.body_text));
            thdValueTextView.setTypeface(null, Typeface.NORMAL);
            thdValueTextView.setTextColor(ContextCompat.getColor(getContext(), ColorRes.caption_grey));
        }
        // Registers the views of the mode just chosen, using thdModeEnabled as set at the top of
        // this method.
        refreshViewGroup();
    }

    public final void refreshViewGroup() {
        // A NullPointerException from any register() call is caught with no action. Views after
        // the null one in the same case are then left unregistered.
        try {
            // ExpiringCache is emptied before every registration pass, and again in onDestroy.
            ExpiringCache.getInstance().clear();
            switch (measureType) {
                case 1:
                    thdFreqView.register();
                    thdPhaseAView.register();
                    thdPhaseCView.register();
                    freqView.register();
                    freqAltView.register();
                    neutralPhaseView.register();
                    neutralPhaseAltView.register();
                    break;
                case 2:
                    voltageViewA.register();
                    voltageViewB.register();
                    voltageViewC.register();
                    voltageViewD.register();
                    voltageViewE.register();
                    voltageViewF.register();
                    break;
                case 3:
                    currentViewA.register();
                    unbalanceVllView.register();
                    unbalanceVlnView.register();
                    unbalanceVllRecordView.register();
                    unbalanceVlnRecordView.register();
                    ctUnbalanceRecordView.register();
                    break;
                case 4:
                    averagePfView.register();
                    displacementPfView.register();
                    activePowerView.register();
                    reactivePowerView.register();
                    apparentPowerView.register();
                    break;
                case 5:
                    // THD mode registers the fundamental voltage views. RMS mode registers the
                    // eight views updateThdVoltage writes. The per-phase current THD views are not
                    // registered in either mode.
                    if (thdModeEnabled) {
                        thdVoltageAView.register();
                        thdVoltageBView.register();
                        thdVoltageCView.register();
                        thdPpvAvgView.register();
                        thdPnvAView.register();
                        thdPnvBView.register();
                        thdPnvCView.register();
                        thdPnvAvgView.register();
                    } else {
                        thdPhaseBView.register();
                        resetMinSpcB.register();
                        resetMinSpcC.register();
                        thdCurrentAltView.register();
                        resetMinSpcD.register();
                        resetMinSpcE.register();
                        resetMinSpcF.register();
                        thdPnvAltView.register();
                    }
                    break;
            }
        } catch (NullPointerException error) {
        }
    }

    public final void updateThdPhaseCurrent() {
        // Harmonic RMS currents draw only in displayMode 1. That is the starting mode, and
        // onResume forces it through setThdMode(false).
        if (this.displayMode != 1) return;
        
        // Update phase current values
        updateCmvView(this.phaseACurrentThdCmv, this.phaseAThdView);
        updateCmvView(this.phaseBCurrentThdCmv, this.phaseBThdView);
        updateCmvView(this.phaseCCurrentThdCmv, this.phaseCThdView);
        
        // Update neutral phase with min/max
        updatePercentView(this.neutralCurrentThdCmv, this.thdCurrentMinMv, this.thdCurrentMaxMv, 
                        this.neutralThdView);
        
        // Update average values
        updatePowerRow(this.thdCurrentAvgMv, this.thdCurrentMinAltMv, this.thdCurrentMaxAltMv, 
                      this.thdAvgView, this.getString(StringRes.percentage), true, false, false, false);
        
        // The ThdA.Reset time is shown only in RMS mode. updateThdValues, the fundamental
        // counterpart, writes no reset time.
        if (this.apparentResetSpc != null) {
            String timestamp = ValueFormatter.formatDateTime(
                this.getActivity(), 
                this.apparentResetSpc.getTime().getMse()
            );
            this.resetTimeText.setText(timestamp);
        }
    }

    public final void updateThdVoltage() {
        // Harmonic RMS voltages draw only in displayMode 1. The fields these rows read are HRmsPPV
        // and HRmsPNV records, whatever their names say.
        if (this.displayMode != 1) return;
        
        String percentUnit = this.getString(StringRes.percentage);
        
        // Update phase to phase voltage values
        updateCmvView(this.thdVoltagePpvAbCmv, this.thdPhaseBView);
        updateCmvView(this.thdVoltagePpvBcCmv, this.resetMinSpcB);
        updateCmvView(this.thdVoltagePpvCaCmv, this.resetMinSpcC);
        // groundVoltageMvMax and earthVoltageMvMax are the "Min" and "Max" of AvHRmsPPV in onResume, so
        // they fill the min and max slots of the phase-to-phase average row.
        updatePowerRow(this.thdPpvAvgMvAlt, this.groundVoltageMvMax, this.earthVoltageMvMax, 
                      this.thdCurrentAltView, percentUnit, true, false, false, false);
        
        // Update phase to neutral voltage values
        updateCmvView(this.voltageUnbalanceCmv, this.resetMinSpcD);
        updateCmvView(this.phaseBVoltageCmv, this.resetMinSpcE);
        updateCmvView(this.phaseCVoltageCmv, this.resetMinSpcF);
        updatePowerRow(this.neutralVoltageMv, this.earthVoltageMv, this.groundVoltageMv, 
                      this.thdPnvAltView, percentUnit, true, false, false, false);
    }

    public final void updatePercentView(tCdcCmv percentCmv, tCdcMv minMv, tCdcMv maxMv, MinMaxValueView view) {
        // Pairs a CMV live value with MV min and max, all scaled by 100 with one decimal. For
        // example, 0.051 goes to format1Decimal as about 5.1. A null live value skips the row. Min
        // and max have no NaN check here.
        if (percentCmv != null) {
            String percentUnit = this.getString(StringRes.percentage);
            view.bind(ValueFormatter.format1Decimal(percentCmv.getMag() * 100.0f) + " " + percentUnit, 
                percentCmv);
                
            if (minMv != null) {
                view.setMinValue(ValueFormatter.format1Decimal(minMv.getMag() * 100.0f));
                view.setMinDate(TimeAndAlarmFormatter.formatCdcTime(this.getActivity(), minMv.getTime(), true));
                view.setMinTime(TimeAndAlarmFormatter.formatCdcTime(this.getActivity(), minMv.getTime(), false));
            }
            
            if (maxMv != null) {
                view.setMaxValue(ValueFormatter.format1Decimal(maxMv.getMag() * 100.0f));
                view.setMaxDate(TimeAndAlarmFormatter.formatCdcTime(this.getActivity(), maxMv.getTime(), true));
                view.setMaxTime(TimeAndAlarmFormatter.formatCdcTime(this.getActivity(), maxMv.getTime(), false));
            }
            
            view.update();
        }
    }

    /**
     * Clears ExpiringCache and drops the cached CDC fields of the active measureType only. Fields
     * of the other pages keep their values. onResume reads the active page's fields from CommonCache
     * again when it runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ExpiringCache.getInstance().clear();
        if (this.measureType == 1) {
            this.phaseACurrentCmv = null;
            this.phaseBCurrentCmv = null;
            this.phaseCCurrentCmv = null;
            this.neutralCurrentCmv = null;
            this.earthCurrentCmv = null;
            this.groundCurrentCmv = null;
            this.neutralPhaseCmv = null;
            this.phase3Cmv = null;
            this.phase3CurrentCmv = null;
            this.averageCurrentMv = null;
            this.averageCurrentMvMin = null;
            this.averageCurrentMvMax = null;
            this.neutralCurrentCmvAlt = null;
            this.earthCurrentCmvAlt = null;
            this.phaseVoltageCmv = null;
            this.earthCurrentVoltCmv = null;
            this.phaseVoltageCmvB = null;
            this.thdVoltageCmvA = null;
            this.thdVoltageCmvB = null;
            this.thdVoltageCmvC = null;
            this.thdVoltageCmvN = null;
            this.frequencyResetSpc = null;
        } else if (this.measureType == 2) {
            this.thdVoltageCmvPpv = null;
            this.thdVoltageCmvPpvAlt = null;
            this.thdVoltageCmvPpvBc = null;
            this.thdVoltageCmvCa = null;
            this.thdPpvAbCmv = null;
            this.thdPpvBcCmv = null;
            this.thdPpvCaCmv = null;
            this.thdPnvCmvA = null;
            this.thdPnvCmvB = null;
            this.thdPnvCmvC = null;
            this.thdPnvCmvN = null;
            this.thdPnvMaxCmv = null;
            this.phaseVoltageSpcA = null;
            this.voltagePhaseCmvB = null;
            this.voltagePhaseCmvC = null;
            this.voltagePnvCmvA = null;
            this.voltagePnvCmvB = null;
            this.voltagePnvCmvC = null;
            this.minMaxResetSpc = null;
        } else if (this.measureType == 4) {
            this.activePowerMvMax = null;
            this.reactivePowerMv = null;
            this.apparentPowerMv = null;
            this.displacementPfMv = null;
            this.averagePfMv = null;
            this.pfTotalMv = null;
            this.pfTotalMvMax = null;
            this.activePowerMvMin = null;
            this.reactivePowerMvMin = null;
            this.apparentPowerMvMin = null;
            this.pfDisplacementMvMin = null;
            this.activePowerMvMaxAlt = null;
            this.reactivePowerMvMax = null;
            this.apparentPowerMvMax = null;
            this.pfDisplacementMvMax = null;
            this.activePowerResetSpc = null;
        } else if (this.measureType == 3) {
            this.thdPnvAvgMvMax = null;
            this.thdPnvMv = null;
            this.unbalanceVllMv = null;
            this.thdPpvMaxMv = null;
            this.frequencyMv = null;
            this.frequencyMvMin = null;
            this.frequencyMvMax = null;
            this.maxAvaMv = null;
            this.maxPpvVoltageMv = null;
            this.maxUnbalancePnvMvAlt = null;
            this.maxUnbalancePpvMv = null;
            this.maxUnbalancePnvMv = null;
            this.ctAvgUnbalanceMv = null;
            this.reactiveResetSpc = null;
        } else if (this.measureType == 5) {
            this.thdPhaseACmv = null;
            this.thdPhaseBCmv = null;
            this.thdPhaseCCmv = null;
            this.thdNeutralCmv = null;
            this.thdAvgCurrentMv = null;
            this.thdMinCurrentMv = null;
            this.thdMaxCurrentMv = null;
            this.thdAvgCurrentMvMin = null;
            this.thdAvgCurrentMvMax = null;
            this.phaseACurrentThdCmv = null;
            this.phaseBCurrentThdCmv = null;
            this.phaseCCurrentThdCmv = null;
            this.neutralCurrentThdCmv = null;
            this.thdCurrentAvgMv = null;
            this.thdCurrentMinMv = null;
            this.thdCurrentMaxMv = null;
            this.thdCurrentMinAltMv = null;
            this.thdCurrentMaxAltMv = null;
            this.thdPpvAbMinCmv = null;
            this.thdPpvBcMinCmv = null;
            this.thdPpvCaMinCmv = null;
            this.thdPpvAvgMv = null;
            this.thdPnvAMinCmv = null;
            this.thdPnvBMinCmv = null;
            this.thdPnvCMinCmv = null;
            this.thdPpvAvgMvMin = null;
            this.thdPnvAvgMvMin = null;
            this.thdPnvAvgMvMax2 = null;
            this.thdPpvAvgMvMax = null;
            this.thdPpvAvgMvMaxAlt = null;
            this.thdVoltagePpvAbCmv = null;
            this.thdVoltagePpvBcCmv = null;
            this.thdVoltagePpvCaCmv = null;
            this.thdPpvAvgMvAlt = null;
            this.voltageUnbalanceCmv = null;
            this.phaseBVoltageCmv = null;
            this.phaseCVoltageCmv = null;
            this.neutralVoltageMv = null;
            this.earthVoltageMv = null;
            this.groundVoltageMv = null;
            this.groundVoltageMvMax = null;
            this.earthVoltageMvMax = null;
            this.apparentResetSpc = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The popup is dismissed before the view is torn down. A protected session result that
        // arrives later finds it not showing and is dropped.
        if (this.settingsDialog != null && this.settingsDialog.isPopupShowing()) {
            this.settingsDialog.dismissPopup();
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Each time the page becomes visible while isResumed() holds, onResume subscribes, registers and seeds
        // the page again from scratch.
        if (isVisible && this.isResumed()) {
            this.onResume();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the send_mail item is handled. For any other item this returns false so the toolbar
        // treats the click as not consumed.
        if (item.getItemId() != ViewIds.send_mail) {
            return false;
        } else {
            // The serial number comes from the cached LPHD PhyNam record. When it exists it is
            // followed by a comma and a space, and it is left empty when the record or its serial
            // is null.
            tCdcDpl logicalNode = (tCdcDpl) CommonCache.getInstance().getByFields((String) null, "", "LPHD", 1, "PhyNam");
            String serialNumber = "";
            if (logicalNode != null && logicalNode.getSerNum() != null) {
                serialNumber = logicalNode.getSerNum() + ", ";
            }

            // The analytics event name is the optional serial prefix plus a fixed label. The same
            // label is sent on every page, not only page 5.
            String eventName = UiHelpers.concatStrings(serialNumber, "TotalHarmonicDistortion");
            AnalyticsTracker.getInstance2().logEventWithParam("Device"
                    , "share", eventName);

            FragmentActivity activity = getActivity();
            String customSubject = titleText;
            boolean isThdMode = thdModeEnabled;
            StringBuilder htmlBody = new StringBuilder();
            // On page 5 the title is the label of the active harmonic mode. Elsewhere it is
            // titleText, a space and the min_max string. For example, with titleText "Current" the
            // title is "Current" followed by a space and the min_max text.
            String reportTitle = this.measureType == 5 ? getString(isThdMode
                    ? StringRes.cap_thd_fundamental
                    : StringRes.thd_rms) : customSubject
                    + " " + getString(StringRes.min_max);
            // appContext must be set here, before any row is built, because appendCmvRow and
            // appendMvRow read resources through it.
            appContext = getActivity();
            this.measureHelper = new ProtectionReportBuilder((FragmentActivity) appContext, false);
            this.measureHelper.appendBoldTitle(htmlBody, reportTitle);

            // The header has eight semicolon-separated columns: name, current, min, date, time,
            // max, date, time. The last column is appended directly, followed by the line break.
            // The row helpers fill the same eight positions.
            StringBuilder tableHeader = new StringBuilder();
            UiHelpers.appendMeteringValue(this, StringRes.setting_name, tableHeader, ";");
            UiHelpers.appendMeteringValue(this, StringRes.current_value, tableHeader, ";");
            UiHelpers.appendMeteringValue(this, StringRes.min_value, tableHeader, ";");
            UiHelpers.appendMeteringValue(this, StringRes.date, tableHeader, ";");
            UiHelpers.appendMeteringValue(this, StringRes.time, tableHeader, ";");
            UiHelpers.appendMeteringValue(this, StringRes.max_value, tableHeader, ";");
            UiHelpers.appendMeteringValue(this, StringRes.date, tableHeader, ";");
            tableHeader.append(this.getString(StringRes.time)).append("<br //>");

            // With measureType 0 or any value outside 1 to 5, no branch matches and the mail
            // carries the title and header only.
            String mainValue = "";
            // The page 1 rows use the same live/min/max triples, in the same order, as
            // updateCurrentValues. The ground row takes the A.Gnd fields and the earth row the
            // A.Earth fields.
            if (this.measureType == 1) {
                StringBuilder sb = new StringBuilder();
                this.measureHelper.appendCmvLine(
                        sb,
                        this.phaseACurrentCmv, this.phaseBCurrentCmv, this.phaseCCurrentCmv,
                        StringRes.phase_1,
                        StringRes.ampere,
                        false
                );
                this.measureHelper.appendCmvLine(
                        sb,
                        this.neutralCurrentCmv, this.earthCurrentCmv, this.groundCurrentCmv,
                        StringRes.phase_2,
                        StringRes.ampere,
                        false
                );
                this.measureHelper.appendCmvLine(
                        sb,
                        this.neutralPhaseCmv, this.phase3Cmv, this.phase3CurrentCmv,
                        StringRes.phase_3,
                        StringRes.ampere,
                        false
                );

                this.measureHelper.appendMvLine(
                        sb,
                        this.averageCurrentMv, this.averageCurrentMvMin, this.averageCurrentMvMax,
                        StringRes.phase_avg,
                        StringRes.ampere,
                        false, false, false, false
                );
                this.measureHelper.appendCmvLine(
                        sb,
                        this.neutralCurrentCmvAlt, this.earthCurrentCmvAlt, this.phaseVoltageCmv,
                        StringRes.phase_neutral,
                        StringRes.ampere,
                        false
                );
                this.measureHelper.appendCmvLine(
                        sb,
                        this.thdVoltageCmvB, this.thdVoltageCmvC, this.thdVoltageCmvN,
                        StringRes.ground,
                        StringRes.ampere,
                        false
                );
                this.measureHelper.appendCmvLine(
                        sb,
                        this.earthCurrentVoltCmv, this.phaseVoltageCmvB, this.thdVoltageCmvA,
                        StringRes.earth,
                        StringRes.ampere,
                        false
                );

                mainValue = sb.toString();
            } else if (this.measureType == 2) {
                StringBuilder sb = new StringBuilder();
                this.measureHelper.appendCmvLine(sb, this.thdVoltageCmvPpv, this.thdVoltageCmvPpvAlt, this.thdVoltageCmvPpvBc, StringRes.rms_phase_to_phase_v12, StringRes.volt, false);
                this.measureHelper.appendCmvLine(sb, this.thdVoltageCmvCa, this.thdPpvAbCmv, this.thdPpvBcCmv, StringRes.rms_phase_to_phase_v23, StringRes.volt, false);
                this.measureHelper.appendCmvLine(sb, this.thdPpvCaCmv, this.thdPnvCmvA, this.thdPnvCmvB, StringRes.rms_phase_to_phase_v31, StringRes.volt, false);
                this.measureHelper.appendCmvLine(sb, this.thdPnvCmvC, this.thdPnvCmvN, this.thdPnvMaxCmv, StringRes.rms_phase_to_neutral_v1n, StringRes.volt, false);
                this.measureHelper.appendCmvLine(sb, this.phaseVoltageSpcA, this.voltagePhaseCmvB, this.voltagePhaseCmvC, StringRes.rms_phase_to_neutral_v2n, StringRes.volt, false);
                this.measureHelper.appendCmvLine(sb, this.voltagePnvCmvA, this.voltagePnvCmvB, this.voltagePnvCmvC, StringRes.rms_phase_to_neutral_v3n, StringRes.volt, false);
                mainValue = sb.toString();
            } else if (this.measureType == 3) {
                StringBuilder sb = new StringBuilder();
                this.measureHelper.appendMvLine(sb, this.thdPnvAvgMvMax, this.unbalanceVllMv, this.thdPpvMaxMv, StringRes.vll_average, StringRes.volt, false, false, false, false);
                this.measureHelper.appendMvLine(sb, this.thdPnvMv, this.unbalanceVlnMv, this.unbalanceVlnMvAlt, StringRes.vln_average, StringRes.volt, false, false, false, false);
                this.appendMvRow(sb, this.maxPpvVoltageMv, this.maxUnbalancePpvMv, StringRes.voltage_unbal_vll, StringRes.percentage);
                this.appendMvRow(sb, this.maxUnbalancePnvMvAlt, this.maxUnbalancePnvMv, StringRes.voltage_unbal_vln, StringRes.percentage);
                this.measureHelper.appendMvLine(sb, this.frequencyMv, this.frequencyMvMin, this.frequencyMvMax, StringRes.frequency, StringRes.hertz, false, false, false, true);
                this.appendMvRow(sb, this.maxAvaMv, this.ctAvgUnbalanceMv, StringRes.ct_avg_unbal, StringRes.percentage);
                mainValue = sb.toString();
            } else if (this.measureType == 4) {
                StringBuilder sb = new StringBuilder();
                this.measureHelper.appendMvLine(sb, this.activePowerMvMax, this.activePowerMvMin, this.activePowerMvMaxAlt, StringRes.active, StringRes.kW, false, true, false, false);
                this.measureHelper.appendMvLine(sb, this.reactivePowerMv, this.reactivePowerMvMin, this.reactivePowerMvMax, StringRes.reactive, StringRes.kVAr, false, true, false, false);
                this.measureHelper.appendMvLine(sb, this.apparentPowerMv, this.apparentPowerMvMin, this.apparentPowerMvMax, StringRes.apparent, StringRes.kVA, false, true, false, false);
                this.measureHelper.appendMvLine(sb, this.averagePfMv, this.pfTotalMv, this.pfTotalMvMax, StringRes.average_power_factor, StringRes.empty, false, false, true, false);
                this.measureHelper.appendMvLine(sb, this.displacementPfMv, this.pfDisplacementMvMin, this.pfDisplacementMvMax, StringRes.displace_pow_fact, StringRes.empty, false, false, true, false);
                mainValue = sb.toString();
            } else {
                // Page 5 builds its current rows and voltage rows separately, then joins them so
                // the current rows come first. The mode decides which field set is written. The
                // neutral row goes through appendCmvRow because its min and max are MVs, not CMVs.
                if (this.measureType == 5) {
                    StringBuilder currentSb = new StringBuilder();
                    StringBuilder voltageSb = new StringBuilder();

                    if (isThdMode) {
                        // THD mode -- CMV lines with percent values
                        this.measureHelper.appendCmvLine(currentSb, this.thdPhaseACmv, null, null, StringRes.phase_1, StringRes.percentage, true);
                        this.measureHelper.appendCmvLine(currentSb, this.thdPhaseBCmv, null, null, StringRes.phase_2, StringRes.percentage, true);
                        this.measureHelper.appendCmvLine(currentSb, this.thdPhaseCCmv, null, null, StringRes.phase_3, StringRes.percentage, true);
                        this.appendCmvRow(currentSb, this.thdNeutralCmv, this.thdMinCurrentMv, this.thdMaxCurrentMv, StringRes.phase_neutral, StringRes.percentage);
                        this.measureHelper.appendMvLine(currentSb, this.thdAvgCurrentMv, this.thdAvgCurrentMvMin, this.thdAvgCurrentMvMax, StringRes.avg_thd_current, StringRes.percentage, true, false, false, false);
                        mainValue = currentSb.toString();

                        this.measureHelper.appendCmvLine(voltageSb, this.thdPpvAbMinCmv, null, null, StringRes.thd_voltage_12, StringRes.percentage, true);
                        this.measureHelper.appendCmvLine(voltageSb, this.thdPpvBcMinCmv, null, null, StringRes.thd_voltage_23, StringRes.percentage, true);
                        this.measureHelper.appendCmvLine(voltageSb, this.thdPpvCaMinCmv, null, null, StringRes.thd_voltage_31, StringRes.percentage, true);
                        this.measureHelper.appendMvLine(voltageSb, this.thdPpvAvgMv, this.thdPpvAvgMvMax, this.thdPpvAvgMvMaxAlt, StringRes.avg_thd_voltage, StringRes.percentage, true, false, false, false);
                        this.measureHelper.appendCmvLine(voltageSb, this.thdPnvAMinCmv, null, null, StringRes.thd_voltage_1n, StringRes.percentage, true);
                        this.measureHelper.appendCmvLine(voltageSb, this.thdPnvBMinCmv, null, null, StringRes.thd_voltage_2n, StringRes.percentage, true);
                        this.measureHelper.appendCmvLine(voltageSb, this.thdPnvCMinCmv, null, null, StringRes.thd_voltage_3n, StringRes.percentage, true);
                        this.measureHelper.appendMvLine(voltageSb, this.thdPpvAvgMvMin, this.thdPnvAvgMvMin, this.thdPnvAvgMvMax2, StringRes.avg_thd_voltage_neutral, StringRes.percentage, true, false, false, false);
                    } else {
                        // THD RMS mode -- CMV lines with percent values
                        this.measureHelper.appendCmvLine(currentSb, this.phaseACurrentThdCmv, null, null, StringRes.phase_1, StringRes.percentage, true);
                        this.measureHelper.appendCmvLine(currentSb, this.phaseBCurrentThdCmv, null, null, StringRes.phase_2, StringRes.percentage, true);
                        this.measureHelper.appendCmvLine(currentSb, this.phaseCCurrentThdCmv, null, null, StringRes.phase_3, StringRes.percentage, true);
                        this.appendCmvRow(currentSb, this.neutralCurrentThdCmv, this.thdCurrentMinMv, this.thdCurrentMaxMv, StringRes.phase_neutral, StringRes.percentage);
                        this.measureHelper.appendMvLine(currentSb, this.thdCurrentAvgMv, this.thdCurrentMinAltMv, this.thdCurrentMaxAltMv, StringRes.avg_thd_current, StringRes.percentage, true, false, false, false);
                        mainValue = currentSb.toString();

                        this.measureHelper.appendCmvLine(voltageSb, this.thdVoltagePpvAbCmv, null, null, StringRes.thd_voltage_12, StringRes.percentage, true);
                        this.measureHelper.appendCmvLine(voltageSb, this.thdVoltagePpvBcCmv, null, null, StringRes.thd_voltage_23, StringRes.percentage, true);
                        this.measureHelper.appendCmvLine(voltageSb, this.thdVoltagePpvCaCmv, null, null, StringRes.thd_voltage_31, StringRes.percentage, true);
                        this.measureHelper.appendMvLine(voltageSb, this.thdPpvAvgMvAlt, this.groundVoltageMvMax, this.earthVoltageMvMax, StringRes.avg_thd_voltage, StringRes.percentage, true, false, false, false);
                        this.measureHelper.appendCmvLine(voltageSb, this.voltageUnbalanceCmv, null, null, StringRes.thd_voltage_1n, StringRes.percentage, true);
                        this.measureHelper.appendCmvLine(voltageSb, this.phaseBVoltageCmv, null, null, StringRes.thd_voltage_2n, StringRes.percentage, true);
                        this.measureHelper.appendCmvLine(voltageSb, this.phaseCVoltageCmv, null, null, StringRes.thd_voltage_3n, StringRes.percentage, true);
                        this.measureHelper.appendMvLine(voltageSb, this.neutralVoltageMv, this.earthVoltageMv, this.groundVoltageMv, StringRes.avg_thd_voltage_neutral, StringRes.percentage, true, false, false, false);
                    }

                    // The voltage rows are appended after the current rows, so page 5 reports the
                    // current block first and then the voltage block.
                    mainValue = mainValue.concat(voltageSb.toString());
                }
            }

            // The body is the bold title, the header, the rows and a closing line break, in that
            // order. titleText is passed unchanged as customSubject.
            MailHelper.shareMail(
                    activity,
                    customSubject,
                    htmlBody.append(tableHeader).append(mainValue).append("<br //>").toString(),
                    null,
                    false,
                    false,
                    DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL)
            );
            return true;
        }
    }

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    /**
     * Looks a record up in CommonCache by logical device, name ("" for live, "Min" or "Max"),
     * class, instance and attribute. Callers cast the result to the type they expect, and a null
     * result passes the cast unchanged.
     */
    public final tCdcCommon readCharacteristic(String logicalDeviceName, String name, String classId, int instanceId, String attributeId) {
        return CommonCache.getInstance().getByFields(logicalDeviceName, name, classId, instanceId, attributeId);
    }

    /**
     * Returns right after super.onResume() unless getUserVisibleHint() holds. Past that check it subscribes the page's
     * records, registers its views, and seeds every field from CommonCache, so values appear
     * before any change broadcast. It then draws the page and installs the toolbar listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!this.getUserVisibleHint()) {
            return;
        }
        List<CdcFilter> cdcObjects;
        // Page 5 does not build its own list. setThdMode(false) hands over the harmonic RMS
        // records, so every resume returns page 5 to RMS mode, whatever mode was chosen before.
        if (this.measureType == 5) {
            this.setThdMode(false);
        } else {
            cdcObjects = new ArrayList<>();
            if (this.measureType == 1) {
                // Page 1 adds two explicit filters, including its A.Reset SPC, before the helper
                // lists add the phase records and their min/max records.
                cdcObjects.add(new CdcFilter(ePdmType.tCdcCmv, new RefFilter((String)null, "", "MMXU", 1, "DmdA.PhsA"), null));
                cdcObjects.add(new CdcFilter(ePdmType.tCdcSpc, new RefFilter((String)null, "Min", "MMXU", 1, "A.Reset"), null));
                DataSetBuilders.addCurrentPhaseEntries(cdcObjects);
                DataSetBuilders.addCurrentMinMaxEntries(cdcObjects);
            } else if (this.measureType == 2) {
                DataSetBuilders.addPhaseVoltageMmxuEntries(cdcObjects);
                DataSetBuilders.addPhaseVoltageMinMaxEntries(cdcObjects);
                cdcObjects.add(new CdcFilter(ePdmType.tCdcSpc, new RefFilter((String)null, "Min", "MMXU", 1, "PPV.Reset"), null));
            } else if (this.measureType == 3) {
                DataSetBuilders.addMaxValueEntries(cdcObjects);
                DataSetBuilders.addVoltageMinMaxEntries(cdcObjects);
                cdcObjects.add(new CdcFilter(ePdmType.tCdcSpc, new RefFilter((String)null, "Min", "MMXU", 1, "Hz.Reset"), null));
            } else if (this.measureType == 4) {
                cdcObjects.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter((String)null, "", "MMXU", 1, "PDmdTotW"), null));
                cdcObjects.add(new CdcFilter(ePdmType.tCdcSpc, new RefFilter((String)null, "Min", "MMXU", 1, "W.Reset"), null));
                DataSetBuilders.addTotalPowerEntries(cdcObjects);
                DataSetBuilders.addTotalPowerMinMaxEntries(cdcObjects);
            }

            // With measureType 0 the list is empty, and no case in refreshViewGroup or in the
            // seeding below matches.
            this.dataReader.onRecordsUpdated(cdcObjects);
        }

        // Registration runs before the fields are seeded, so each view is registered by the time
        // the updaters bind values to it.
        this.refreshViewGroup();
        if (this.measureType == 1) {
            this.currentTableLayoutMain.setVisibility(View.VISIBLE);
            // The cast matches what onCmvChanged later stores into each field, so a cached value
            // and a broadcast value land in the same field. Missing cache entries stay null, and
            // their rows are skipped until a change arrives.
            this.phaseACurrentCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MMXU", 1, "A.PhsA");
            this.phaseBCurrentCmv = (tCdcCmv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "A.PhsA");
            this.phaseCCurrentCmv = (tCdcCmv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "A.PhsA");
            this.neutralCurrentCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MMXU", 1, "A.PhsB");
            this.earthCurrentCmv = (tCdcCmv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "A.PhsB");
            this.groundCurrentCmv = (tCdcCmv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "A.PhsB");
            this.neutralPhaseCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MMXU", 1, "A.PhsC");
            this.phase3Cmv = (tCdcCmv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "A.PhsC");
            this.phase3CurrentCmv = (tCdcCmv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "A.PhsC");
            this.averageCurrentMv = (tCdcMv)this.readCharacteristic((String)null, "", "MMXU", 1, "AvAPhs");
            this.averageCurrentMvMin = (tCdcMv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "AvAPhs");
            this.averageCurrentMvMax = (tCdcMv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "AvAPhs");
            this.neutralCurrentCmvAlt = (tCdcCmv)this.readCharacteristic((String)null, "", "MMXU", 1, "A.Neut");
            this.earthCurrentCmvAlt = (tCdcCmv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "A.Neut");
            this.phaseVoltageCmv = (tCdcCmv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "A.Neut");
            this.earthCurrentVoltCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MMXU", 1, "A.Earth");
            this.phaseVoltageCmvB = (tCdcCmv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "A.Earth");
            this.thdVoltageCmvA = (tCdcCmv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "A.Earth");
            this.thdVoltageCmvB = (tCdcCmv)this.readCharacteristic((String)null, "", "MMXU", 1, "A.Gnd");
            this.thdVoltageCmvC = (tCdcCmv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "A.Gnd");
            this.thdVoltageCmvN = (tCdcCmv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "A.Gnd");
            this.frequencyResetSpc = (tCdcSpc)this.readCharacteristic((String)null, "Min", "MMXU", 1, "A.Reset");
            this.updateCurrentValues();
        } else if (this.measureType == 2) {
            this.voltageLayout.setVisibility(View.VISIBLE);
            this.thdVoltageCmvPpv = (tCdcCmv)this.readCharacteristic((String)null, "", "MMXU", 1, "PPV.PhsAB");
            this.thdVoltageCmvPpvAlt = (tCdcCmv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "PPV.PhsAB");
            this.thdVoltageCmvPpvBc = (tCdcCmv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "PPV.PhsAB");
            this.thdVoltageCmvCa = (tCdcCmv)this.readCharacteristic((String)null, "", "MMXU", 1, "PPV.PhsBC");
            this.thdPpvAbCmv = (tCdcCmv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "PPV.PhsBC");
            this.thdPpvBcCmv = (tCdcCmv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "PPV.PhsBC");
            this.thdPpvCaCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MMXU", 1, "PPV.PhsCA");
            this.thdPnvCmvA = (tCdcCmv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "PPV.PhsCA");
            this.thdPnvCmvB = (tCdcCmv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "PPV.PhsCA");
            this.thdPnvCmvC = (tCdcCmv)this.readCharacteristic((String)null, "", "MMXU", 1, "PNV.PhsA");
            this.thdPnvCmvN = (tCdcCmv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "PNV.PhsA");
            this.thdPnvMaxCmv = (tCdcCmv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "PNV.PhsA");
            this.phaseVoltageSpcA = (tCdcCmv)this.readCharacteristic((String)null, "", "MMXU", 1, "PNV.PhsB");
            this.voltagePhaseCmvB = (tCdcCmv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "PNV.PhsB");
            this.voltagePhaseCmvC = (tCdcCmv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "PNV.PhsB");
            this.voltagePnvCmvA = (tCdcCmv)this.readCharacteristic((String)null, "", "MMXU", 1, "PNV.PhsC");
            this.voltagePnvCmvB = (tCdcCmv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "PNV.PhsC");
            this.voltagePnvCmvC = (tCdcCmv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "PNV.PhsC");
            this.minMaxResetSpc = (tCdcSpc)this.readCharacteristic((String)null, "Min", "MMXU", 1, "PPV.Reset");
            this.updatePhaseVoltageValues();
        } else if (this.measureType == 4) {
            this.powerLayout.setVisibility(View.VISIBLE);
            this.activePowerMvMax = (tCdcMv)this.readCharacteristic((String)null, "", "MMXU", 1, "TotW");
            this.reactivePowerMv = (tCdcMv)this.readCharacteristic((String)null, "", "MMXU", 1, "TotVAr");
            this.apparentPowerMv = (tCdcMv)this.readCharacteristic((String)null, "", "MMXU", 1, "TotVA");
            this.averagePfMv = (tCdcMv)this.readCharacteristic((String)null, "", "MMXU", 1, "TotPF");
            this.displacementPfMv = (tCdcMv)this.readCharacteristic((String)null, "", "MMXU", 1, "TotDPF");
            this.activePowerMvMin = (tCdcMv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "TotW");
            this.activePowerMvMaxAlt = (tCdcMv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "TotW");
            this.reactivePowerMvMin = (tCdcMv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "TotVAr");
            this.reactivePowerMvMax = (tCdcMv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "TotVAr");
            this.apparentPowerMvMin = (tCdcMv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "TotVA");
            this.apparentPowerMvMax = (tCdcMv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "TotVA");
            this.pfTotalMv = (tCdcMv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "PFTtl");
            this.pfTotalMvMax = (tCdcMv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "PFTtl");
            this.pfDisplacementMvMin = (tCdcMv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "DPFTtl");
            this.pfDisplacementMvMax = (tCdcMv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "DPFTtl");
            this.activePowerResetSpc = (tCdcSpc)this.readCharacteristic((String)null, "Min", "MMXU", 1, "W.Reset");
            this.updatePowerValues();
        } else if (this.measureType == 3) {
            // Page 3 shows voltageTable and explicitly hides voltageTableLayout.
            this.voltageTable.setVisibility(View.VISIBLE);
            this.voltageTableLayout.setVisibility(View.GONE);
            this.thdPnvAvgMvMax = (tCdcMv)this.readCharacteristic((String)null, "", "MMXU", 1, "AvPPVPhs");
            this.thdPnvMv = (tCdcMv)this.readCharacteristic((String)null, "", "MMXU", 1, "AvPNVPhs");
            this.unbalanceVllMv = (tCdcMv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "AvPPVPhs");
            this.unbalanceVlnMv = (tCdcMv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "AvPNVPhs");
            this.thdPpvMaxMv = (tCdcMv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "AvPPVPhs");
            this.unbalanceVlnMvAlt = (tCdcMv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "AvPNVPhs");
            this.frequencyMv = (tCdcMv)this.readCharacteristic((String)null, "", "MMXU", 1, "Hz");
            this.frequencyMvMin = (tCdcMv)this.readCharacteristic((String)null, "Min", "MMXU", 1, "Hz");
            this.frequencyMvMax = (tCdcMv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "Hz");
            this.maxAvaMv = (tCdcMv)this.readCharacteristic((String)null, "", "QIUB", 1, "MaxAVa");
            this.maxPpvVoltageMv = (tCdcMv)this.readCharacteristic((String)null, "", "QVUB", 1, "MaxPPVVa");
            this.maxUnbalancePnvMvAlt = (tCdcMv)this.readCharacteristic((String)null, "", "QVUB", 1, "MaxPNVVa");
            this.maxUnbalancePpvMv = (tCdcMv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "MaxUnbPPVPhs");
            this.maxUnbalancePnvMv = (tCdcMv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "MaxUnbPNVPhs");
            this.ctAvgUnbalanceMv = (tCdcMv)this.readCharacteristic((String)null, "Max", "MMXU", 1, "MaxUnbAPhs");
            this.reactiveResetSpc = (tCdcSpc)this.readCharacteristic((String)null, "Min", "MMXU", 1, "Hz.Reset");
            this.updateVoltageValues();
            // Frequency is drawn on its own view after the average and unbalance rows. If the live
            // Hz record is not in the cache yet, it stays blank until onMvChanged delivers one.
            this.updateFrequency();
        } else if (this.measureType == 5) {
        // These views were already set by setThdMode(false) above. The explicit calls here keep
        // page 5 showing its RMS cards.
        this.thdCardView.setVisibility(View.VISIBLE);
        this.thdCardView2.setVisibility(View.VISIBLE);
        this.frequencyLayout.setVisibility(View.VISIBLE);
        this.phaseACurrentThdCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "HRmsA.PhsA");
        this.phaseBCurrentThdCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "HRmsA.PhsB");
        this.phaseCCurrentThdCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "HRmsA.PhsC");
        this.neutralCurrentThdCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "HRmsA.Neut");
        this.thdCurrentAvgMv = (tCdcMv)this.readCharacteristic((String)null, "", "MHAI", 1, "AvHRmsA");
        this.thdCurrentMinMv = (tCdcMv)this.readCharacteristic((String)null, "Min", "MHAI", 1, "MinHRmsA");
        this.thdCurrentMaxMv = (tCdcMv)this.readCharacteristic((String)null, "Max", "MHAI", 1, "MaxHRmsA");
        this.thdCurrentMinAltMv = (tCdcMv)this.readCharacteristic((String)null, "Min", "MHAI", 1, "AvHRmsA");
        this.thdCurrentMaxAltMv = (tCdcMv)this.readCharacteristic((String)null, "Max", "MHAI", 1, "AvHRmsA");
        this.thdVoltagePpvAbCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "HRmsPPV.PhsAB");
        this.thdVoltagePpvBcCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "HRmsPPV.PhsBC");
        this.thdVoltagePpvCaCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "HRmsPPV.PhsCA");
        this.thdPpvAvgMvAlt = (tCdcMv)this.readCharacteristic((String)null, "", "MHAI", 1, "AvHRmsPPV");
        this.voltageUnbalanceCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "HRmsPNV.PhsA");
        this.phaseBVoltageCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "HRmsPNV.PhsB");
        this.phaseCVoltageCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "HRmsPNV.PhsC");
        this.neutralVoltageMv = (tCdcMv)this.readCharacteristic((String)null, "", "MHAI", 1, "AvHRmsPNV");
        this.earthVoltageMv = (tCdcMv)this.readCharacteristic((String)null, "Min", "MHAI", 1, "AvHRmsPNV");
        this.groundVoltageMv = (tCdcMv)this.readCharacteristic((String)null, "Max", "MHAI", 1, "AvHRmsPNV");
        this.groundVoltageMvMax = (tCdcMv)this.readCharacteristic((String)null, "Min", "MHAI", 1, "AvHRmsPPV");
        this.earthVoltageMvMax = (tCdcMv)this.readCharacteristic((String)null, "Max", "MHAI", 1, "AvHRmsPPV");
        // The fundamental THD fields are seeded as well, even though displayMode is now 1. They
        // are drawn only once setThdMode(true) switches the mode and calls updateThdValues and
        // updateThdCurrentValues.
        this.thdPhaseACmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "ThdA.PhsA");
        this.thdPhaseBCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "ThdA.PhsB");
        this.thdPhaseCCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "ThdA.PhsC");
        this.thdNeutralCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "ThdA.Neut");
        this.thdAvgCurrentMv = (tCdcMv)this.readCharacteristic((String)null, "", "MHAI", 1, "AvThdA");
        this.thdMinCurrentMv = (tCdcMv)this.readCharacteristic((String)null, "Min", "MHAI", 1, "MinThdA");
        this.thdMaxCurrentMv = (tCdcMv)this.readCharacteristic((String)null, "Max", "MHAI", 1, "MaxThdA");
        this.thdAvgCurrentMvMin = (tCdcMv)this.readCharacteristic((String)null, "Min", "MHAI", 1, "AvThdA");
        this.thdAvgCurrentMvMax = (tCdcMv)this.readCharacteristic((String)null, "Max", "MHAI", 1, "AvThdA");
        this.thdPpvAbMinCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "ThdPPV.PhsAB");
        this.thdPpvBcMinCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "ThdPPV.PhsBC");
        this.thdPpvCaMinCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "ThdPPV.PhsCA");
        this.thdPpvAvgMv = (tCdcMv)this.readCharacteristic((String)null, "", "MHAI", 1, "AvThdPPV");
        this.thdPnvAMinCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "ThdPNV.PhsA");
        this.thdPnvBMinCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "ThdPNV.PhsB");
        this.thdPnvCMinCmv = (tCdcCmv)this.readCharacteristic((String)null, "", "MHAI", 1, "ThdPNV.PhsC");
        this.thdPpvAvgMvMin = (tCdcMv)this.readCharacteristic((String)null, "", "MHAI", 1, "AvThdPNV");
        this.thdPnvAvgMvMin = (tCdcMv)this.readCharacteristic((String)null, "Min", "MHAI", 1, "AvThdPNV");
        this.thdPnvAvgMvMax2 = (tCdcMv)this.readCharacteristic((String)null, "Max", "MHAI", 1, "AvThdPNV");
        this.thdPpvAvgMvMax = (tCdcMv)this.readCharacteristic((String)null, "Min", "MHAI", 1, "AvThdPPV");
        this.thdPpvAvgMvMaxAlt = (tCdcMv)this.readCharacteristic((String)null, "Max", "MHAI", 1, "AvThdPPV");
        // Repeats the bold styling that setThdMode(false) gave the RMS label.
        this.thdTitleTextView.setTypeface((Typeface)null, Typeface.BOLD);
        this.apparentResetSpc = (tCdcSpc)this.readCharacteristic((String)null, "Min", "MHAI", 1, "ThdA.Reset");
        // Only the RMS updaters are called, because the fundamental ones would return while
        // displayMode is 1.
        this.updateThdPhaseCurrent();
        this.updateThdVoltage();
    }

        // Installed on every pass past the getUserVisibleHint() check, so the mail action is available on all five
        // pages.
        this.toolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Writes one report row in the eight-column layout: label, live value, then min value, date
     * and time, then max value, date and time. A missing min or max writes two semicolons, so the
     * later columns stay aligned. For example, with no min the row reads
     * label;value;;;;max;date;time. The live value comes from getCVal().getMag() and the min/max
     * from getMag(), all scaled by 100 with one decimal.
     */
    public final StringBuilder appendCmvRow(StringBuilder builder, tCdcCmv cmv, tCdcMv minMv, tCdcMv maxMv, int labelRes, int unitRes) {
        if (cmv != null) {
            builder.append(this.appContext.getResources().getString(labelRes));
            builder.append(";");
            builder.append(ValueFormatter.format1Decimal(cmv.getCVal().getMag() * 100.0F));
            builder.append(" ").append(this.appContext.getResources().getString(unitRes));
            builder.append(";");
            if (minMv != null) {
                builder.append(ValueFormatter.format1Decimal(minMv.getMag() * 100.0F)).append(" ")
                        .append(this.appContext.getResources().getString(unitRes)).append(";")
                        .append(TimeAndAlarmFormatter.formatCdcTime(this.appContext, minMv.getTime(), true)).append(";")
                        .append(TimeAndAlarmFormatter.formatCdcTime(this.appContext, minMv.getTime(), false));
            } else {
                // Two semicolons here, plus the one after this block, leave the min value, date
                // and time columns empty.
                builder.append(";").append(";");
            }
            builder.append(";");
            if (maxMv != null) {
                builder.append(ValueFormatter.format1Decimal(maxMv.getMag() * 100.0F)).append(" ")
                        .append(this.appContext.getResources().getString(unitRes)).append(";")
                        .append(TimeAndAlarmFormatter.formatCdcTime(this.appContext, maxMv.getTime(), true)).append(";")
                        .append(TimeAndAlarmFormatter.formatCdcTime(this.appContext, maxMv.getTime(), false));
            } else {
                builder.append(";").append(";");
            }
            builder.append("<br //>");
        }
        return builder;
    }

    /**
     * Writes a row whose min columns are always empty. The live value is followed by the value,
     * date and time shown in the max slot, which is the same pairing updateCurrentRow draws.
     * Values go through formatPercent with no scaling. With a null current value nothing is
     * written.
     */
    public final StringBuilder appendMvRow(StringBuilder builder, tCdcMv currentMv, tCdcMv avgMv, int labelRes, int unitRes) {
        if (currentMv != null) {
            builder.append(this.appContext.getResources().getString(labelRes));
            builder.append(";");
            builder.append(ValueFormatter.formatPercent(currentMv));
            builder.append(" ").append(this.appContext.getResources().getString(unitRes));
            builder.append(";");
            // These three semicolons, after the one that ends the value column, leave the min
            // value, date and time empty, so the max columns line up with the header.
            builder.append(";");
            builder.append(";");
            builder.append(";");
            if (avgMv != null) {
                builder.append(ValueFormatter.formatPercent(avgMv)).append(" ").append(this.appContext.getResources().getString(unitRes)).append(";")
                        .append(TimeAndAlarmFormatter.formatCdcTime(this.appContext, avgMv.getTime(), true)).append(";")
                        .append(TimeAndAlarmFormatter.formatCdcTime(this.appContext, avgMv.getTime(), false));
            } else {
                builder.append(";").append(";");
            }
            builder.append("<br //>");
        }
        return builder;
    }

    /**
     * Routes MV records the way onCmvChanged routes CMVs. mv must be non-null, and a null source
     * drops it. Each match goes into the field that onResume seeds from the same reference, and then
     * that page's updater runs. measureType is not checked here either.
     */
    public void onMvChanged(Context context, Intent intent) {
        tCdcMv mv = (tCdcMv) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (mv.getSrc() != null) {
            // The average current records feed the fourth row of page 1 through
            // updateCurrentValues.
            if (CdcSourceFilters.isAverageCurrent(mv)) {
                this.averageCurrentMv = mv;
                this.updateCurrentValues();
            } else if (CdcSourceFilters.isMinAverageCurrent(mv)) {
                this.averageCurrentMvMin = mv;
                this.updateCurrentValues();
            } else if (CdcSourceFilters.isMaxAverageCurrent(mv)) {
                this.averageCurrentMvMax = mv;
                this.updateCurrentValues();
            } else if (CdcSourceFilters.isAverageVoltagePhaseToPhase(mv)) {
                this.thdPnvAvgMvMax = mv;
                this.updateVoltageValues();
            } else if (CdcSourceFilters.isMinAverageVoltagePhaseToPhase(mv)) {
                this.unbalanceVllMv = mv;
                this.updateVoltageValues();
            } else if (CdcSourceFilters.isMaxAverageVoltagePhaseToPhase(mv)) {
                this.thdPpvMaxMv = mv;
                this.updateVoltageValues();
            } else if (CdcSourceFilters.isAverageVoltagePhaseToNeutral(mv)) {
                this.thdPnvMv = mv;
                this.updateVoltageValues();
            } else if (CdcSourceFilters.isMinAverageVoltagePhaseToNeutral(mv)) {
                this.unbalanceVlnMv = mv;
                this.updateVoltageValues();
            } else if (CdcSourceFilters.isMaxAverageVoltagePhaseToNeutral(mv)) {
                this.unbalanceVlnMvAlt = mv;
                this.updateVoltageValues();
            } else if (CdcSourceFilters.isFrequency(mv)) {
                this.frequencyMv = mv;
                this.updateFrequency();
            } else if (CdcSourceFilters.isMinFrequency(mv)) {
                this.frequencyMvMin = mv;
                this.updateFrequency();
            } else if (CdcSourceFilters.isMaxFrequency(mv)) {
                this.frequencyMvMax = mv;
                this.updateFrequency();
            } else if (CdcSourceFilters.isCurrentUnbalance(mv)) {
                this.maxAvaMv = mv;
                this.updateVoltageValues();
            } else if (CdcSourceFilters.isMaxVoltageUnbalancePhaseToPhase(mv)) {
                this.maxUnbalancePpvMv = mv;
                this.updateVoltageValues();
            } else if (CdcSourceFilters.isMaxVoltageUnbalancePhaseToNeutral(mv)) {
                this.maxUnbalancePnvMv = mv;
                this.updateVoltageValues();
            } else if (CdcSourceFilters.isMaxCurrentUnbalance(mv)) {
                this.ctAvgUnbalanceMv = mv;
                this.updateVoltageValues();
            } else if (CdcSourceFilters.isTotalPowerFactor(mv)) {
                this.averagePfMv = mv;
                this.updatePowerValues();
            } else if (CdcSourceFilters.isVoltageUnbalancePhaseToPhase(mv)) {
                this.maxPpvVoltageMv = mv;
                this.updateVoltageValues();
            } else {
                // This check is not chained with else. A record that matches it is stored and
                // drawn, and then it still runs through every check below.
                if (CdcSourceFilters.isVoltageUnbalancePhaseToNeutral(mv)) {
                    this.maxUnbalancePnvMvAlt = mv;
                    this.updateVoltageValues();
                }
                // The remaining power, THD and harmonic records are chained from here. The first
                // filter that matches stores the record and runs that group's updater.
                if (CdcSourceFilters.isTotalDisplacementPowerFactor(mv)) {
                    this.displacementPfMv = mv;
                    this.updatePowerValues();
                } else if (CdcSourceFilters.isTotalActivePower(mv)) {
                    this.activePowerMvMax = mv;
                    this.updatePowerValues();
                } else if (CdcSourceFilters.isTotalReactivePower(mv)) {
                    this.reactivePowerMv = mv;
                    this.updatePowerValues();
                } else if (CdcSourceFilters.isTotalApparentPower(mv)) {
                    this.apparentPowerMv = mv;
                    this.updatePowerValues();
                } else if (CdcSourceFilters.isMinPowerFactor(mv)) {
                    this.pfTotalMv = mv;
                    this.updatePowerValues();
                } else if (CdcSourceFilters.isMinDisplacementPowerFactor(mv)) {
                    this.pfDisplacementMvMin = mv;
                    this.updatePowerValues();
                } else if (CdcSourceFilters.isMinTotalActivePower(mv)) {
                    this.activePowerMvMin = mv;
                    this.updatePowerValues();
                } else if (CdcSourceFilters.isMinTotalReactivePower(mv)) {
                    this.reactivePowerMvMin = mv;
                    this.updatePowerValues();
                } else if (CdcSourceFilters.isMinTotalApparentPower(mv)) {
                    this.apparentPowerMvMin = mv;
                    this.updatePowerValues();
                } else if (CdcSourceFilters.isMaxPowerFactor(mv)) {
                    this.pfTotalMvMax = mv;
                    this.updatePowerValues();
                } else if (CdcSourceFilters.isMaxDisplacementPowerFactor(mv)) {
                    this.pfDisplacementMvMax = mv;
                    this.updatePowerValues();
                } else if (CdcSourceFilters.isMaxTotalActivePower(mv)) {
                    this.activePowerMvMaxAlt = mv;
                    this.updatePowerValues();
                } else if (CdcSourceFilters.isMaxTotalReactivePower(mv)) {
                    this.reactivePowerMvMax = mv;
                    this.updatePowerValues();
                } else if (CdcSourceFilters.isMaxTotalApparentPower(mv)) {
                    this.apparentPowerMvMax = mv;
                    this.updatePowerValues();
                } else if (CdcSourceFilters.isAverageThdCurrent(mv)) {
                    this.thdAvgCurrentMv = mv;
                    this.updateThdValues();
                } else if (CdcSourceFilters.isMinThdCurrent(mv)) {
                    this.thdMinCurrentMv = mv;
                    this.updateThdValues();
                } else if (CdcSourceFilters.isMaxThdCurrent(mv)) {
                    this.thdMaxCurrentMv = mv;
                    this.updateThdValues();
                } else if (CdcSourceFilters.isMinAverageThdCurrent(mv)) {
                    this.thdAvgCurrentMvMin = mv;
                    this.updateThdValues();
                } else if (CdcSourceFilters.isMaxAverageThdCurrent(mv)) {
                    this.thdAvgCurrentMvMax = mv;
                    this.updateThdValues();
                } else if (CdcSourceFilters.isAverageHarmonicCurrent(mv)) {
                    this.thdCurrentAvgMv = mv;
                    this.updateThdPhaseCurrent();
                } else if (CdcSourceFilters.isMinHarmonicCurrent(mv)) {
                    this.thdCurrentMinMv = mv;
                    this.updateThdPhaseCurrent();
                } else if (CdcSourceFilters.isMaxHarmonicCurrent(mv)) {
                    this.thdCurrentMaxMv = mv;
                    this.updateThdPhaseCurrent();
                } else if (CdcSourceFilters.isMinAverageHarmonicCurrent(mv)) {
                    this.thdCurrentMinAltMv = mv;
                    this.updateThdPhaseCurrent();
                } else if (CdcSourceFilters.isMaxAverageHarmonicCurrent(mv)) {
                    this.thdCurrentMaxAltMv = mv;
                    this.updateThdPhaseCurrent();
                } else if (CdcSourceFilters.isAverageThdVoltagePhaseToPhase(mv)) {
                    this.thdPpvAvgMv = mv;
                    this.updateThdCurrentValues();
                } else if (CdcSourceFilters.isAverageThdVoltagePhaseToNeutral(mv)) {
                    this.thdPpvAvgMvMin = mv;
                    this.updateThdCurrentValues();
                } else if (CdcSourceFilters.isMinAverageThdVoltagePhaseToNeutral(mv)) {
                    this.thdPnvAvgMvMin = mv;
                    this.updateThdCurrentValues();
                } else if (CdcSourceFilters.isMaxAverageThdVoltagePhaseToNeutral(mv)) {
                    this.thdPnvAvgMvMax2 = mv;
                    this.updateThdCurrentValues();
                } else if (CdcSourceFilters.isMinAverageThdVoltagePhaseToPhase(mv)) {
                    this.thdPpvAvgMvMax = mv;
                    this.updateThdCurrentValues();
                } else if (CdcSourceFilters.isMaxAverageThdVoltagePhaseToPhase(mv)) {
                    this.thdPpvAvgMvMaxAlt = mv;
                    this.updateThdCurrentValues();
                } else if (CdcSourceFilters.isAverageHarmonicVoltagePhaseToPhase(mv)) {
                    this.thdPpvAvgMvAlt = mv;
                    this.updateThdVoltage();
                } else if (CdcSourceFilters.isAverageHarmonicVoltagePhaseToNeutral(mv)) {
                    this.neutralVoltageMv = mv;
                    this.updateThdVoltage();
                } else if (CdcSourceFilters.isMinAverageHarmonicVoltagePhaseToNeutral(mv)) {
                    this.earthVoltageMv = mv;
                    this.updateThdVoltage();
                } else if (CdcSourceFilters.isMaxAverageHarmonicVoltagePhaseToNeutral(mv)) {
                    this.groundVoltageMv = mv;
                    this.updateThdVoltage();
                } else if (CdcSourceFilters.isMinAverageHarmonicVoltagePhaseToPhase(mv)) {
                    this.groundVoltageMvMax = mv;
                    this.updateThdVoltage();
                } else if (CdcSourceFilters.isMaxAverageHarmonicVoltagePhaseToPhase(mv)) {
                    this.earthVoltageMvMax = mv;
                    this.updateThdVoltage();
                }
            }
        }
    }
}
