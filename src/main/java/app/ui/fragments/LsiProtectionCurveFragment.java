/*
 * Shows an LSI protection curve chart and a single value line for the selected setting group, fed
 * by broadcast characteristics. onAsgReceived, onEnsReceived and onSgcbReceived filter incoming
 * data by source and pass the matches to protectionView. CurveCallback answers chart state changes
 * by formatting valueText for the selected setting. onTabSelected reads three setting-group blocks
 * and publishes them, and records the tab in the static currentSettingGroup. ShowCurveValuesTask
 * stores the curve-values preference and switches coefficientMode, which decides whether
 * CurveCallback shows ratio text instead of amps. Time display is split in two: onTimeUpdated
 * flags a newer time, and refreshSettings writes it.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.alarms.list.PageAdapter;
import app.ble.listeners.ConnectionProvider;
import app.res.StringRes;
import app.ui.helpers.UiHelpers;

import analytics.AnalyticsTracker;

import com.welvibex.communication.bean.AppState;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.helper.CommonHolder;
import com.welvibex.lanrotec.ui.views.ProtectionChartView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.LabelTranslator;
import com.welvibex.ui.utils.TripUnitDetector;
import com.welvibex.ui.utils.TripUnitType;
import com.welvibex.ui.utils.ValueFormatter;

import java.util.concurrent.atomic.AtomicInteger;

public class LsiProtectionCurveFragment extends BaseProtectionSettingsFragment implements PageAdapter.TitleProvider {
    /**
     * Static, so it is shared by every instance. It holds -1 until the first onTabSelected and the
     * tab position after that.
     */
    public static final AtomicInteger currentSettingGroup = new AtomicInteger(-1);
    public ToggleButton curveValuesToggle;
    public String ampLabelC;
    public String scaleLabelC;
    public String pioLabel;
    public String ampLabelB;
    public String scaleLabelB;
    public String stateLabel;
    /**
     * Created once in the constructor; it fills valueText from the chart's state changes.
     */
    public final CurveCallback curveCallback;
    public String setStateLabel;
    public String ampLabelA;
    public String scaleLabelA;
    public String timeLabelA;
    public String timeLabelB;
    public DigitalModuleManager digitalModuleManager;
    /**
     * Set by onEnsReceived only when the source matches the LPHD standard filter, and passed to
     * protectionView at the same time.
     */
    public tCdcEns lphd1Standard;
    public LinearLayout ermsContainer;
    public SETextView ermsTextView;
    public SETextView ermsMessageText;
    public SETextView timeText;
    public SETextView valueText;
    public SETextView lastModificationText;
    /**
     * Screen name reported to analytics on each onResume.
     */
    public String curveTitleKey;
    public boolean showCurveValues;

    @Override
    public void onTabSelected(int position) {
        // Tab 2 reads the setting group of tab 1
        int group = position == 2 ? position - 1 : position;

        // Reads the long-time PTOC, short-time PTOC and PIOC setting-group blocks for the group;
        // any of them may be null.
        this.auxGroup1 = (tCdcSgcb) this.readCommonTimed(null, "Lt", "PTOC", 1, "Sgcb", group);
        this.auxGroup2 = (tCdcSgcb) this.readCommonTimed(null, "St", "PTOC", 1, "Sgcb", group);
        this.auxGroup3 = (tCdcSgcb) this.readCommonTimed(null, "", "PIOC", 1, "Sgcb", group);
        // Stores the tab position rather than the group that was read, so tab 2 is recorded as 2.
        currentSettingGroup.set(position);
        // Nothing is published unless the long-time block was found, even when the other two
        // blocks were read.
        if (this.auxGroup1 != null) {
            if (null != this.auxGroup1) {
                // Each block is published with the tab position, not with the group it was read
                // from.
                this.publishEdited(null, this.auxGroup1, position, false);
            }

            if (null != this.auxGroup2) {
                this.publishEdited(null, this.auxGroup2, position, false);
            }

            if (null != this.auxGroup3) {
                this.publishEdited(null, this.auxGroup3, position, false);
            }
        }

    }

    /**
     * Starts with curve values shown and the LSI analytics screen name.
     */
    public LsiProtectionCurveFragment() {
        this.curveCallback = new CurveCallback();
        this.showCurveValues = true;
        this.curveTitleKey = "ProtectionCurveLSI";
    }

    @Override
    public void refreshSettings() {
        // Writes the time only after onTimeUpdated has flagged a newer one, then clears the flag
        // so that later refreshes skip the text update.
        if (timeChanged) {
            TextView l;
            String timeString;
            // A missing or invalid time shows the unknown string instead of a formatted date.
            if (currentTime != null && currentTime.isValid()) {
                l = timeText;
                timeString = ValueFormatter.formatDateTime(getActivity(), currentTime.getMse());
            } else {
                l = timeText;
                timeString = getString(StringRes.unknown);
            }

            l.setText(timeString);
            timeChanged = false;
        }
    }

    @Override
    public void onNoSettings() {
        // Clears the shared selection first, so no stale setting remains highlighted while there
        // are no settings.
        CommonHolder.setCommon(null, null);
        // Redraws the chart and hides valueText (8 is View.GONE), but only when both views exist.
        if (this.protectionView != null && this.valueText != null) {
            this.protectionView.onUpdated();
            this.valueText.setVisibility(8);
        }

        // Syncs the toggle with SHOW_CURVE_VALUES, which defaults to true. When prefs is null, the
        // toggle is unchecked.
        if (this.prefs != null && this.prefs.getBoolean("SHOW_CURVE_VALUES", true)) {
            if (this.curveValuesToggle != null) {
                this.curveValuesToggle.setChecked(true);
            }
        } else if (this.curveValuesToggle != null) {
            this.curveValuesToggle.setChecked(false);
        }

    }

    /**
     * A settings update is accepted only from the source matched by matchesLphdARtg, and only
     * when its magnitude differs from the held auxSetting1. A repeated broadcast with the same
     * value therefore does not redraw the chart. auxSetting1 is also the divisor for coefficient
     * text in CurveCallback.
     */
    public void onAsgReceived(Context ctx, Intent intent) {
        tCdcAsg newSettings = (tCdcAsg) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        // Uses exact float inequality. For example, with 630.0 held, another 630.0 is ignored,
        // while 800.0 is taken and redrawn.
        if (newSettings.getSrc() != null && CdcSourceFilters.matchesLphdARtg(newSettings) && (this.auxSetting1 == null || this.auxSetting1.getFloatSetMag() != newSettings.getFloatSetMag())) {
            this.auxSetting1 = newSettings;
            this.protectionView.setLPHD1ARtg(newSettings);
            this.protectionView.onUpdated();
            // Passes the accepted setting on to the base class's common-read handling after the
            // chart has been updated.
            this.onCommonRead(newSettings);
        }

    }

    public void onEnsReceived(Context ctx, Intent intent) {
        tCdcEns ens = (tCdcEns) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        // Both a null characteristic and a null source are skipped. This handler does not redraw
        // the chart itself.
        if (ens != null && ens.getSrc() != null && CdcSourceFilters.matchesLphdStandard(ens)) {
            this.lphd1Standard = ens;
            this.protectionView.setLPHD1Std(ens);
        }

    }

    /**
     * The three filters are checked independently. Only the Ref9 block replaces auxGroup1 and
     * toggles the ERMS views. A block is dispatched only when its edit group equals selectedGroup,
     * and it is dispatched with the curveType field.
     */
    public void onSgcbReceived(Context ctx, Intent intent) {
        tCdcSgcb sgcb = (tCdcSgcb) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (sgcb != null) {
            if (CdcSourceFilters.matchesLtPtocSgcb(sgcb)) {
                // The block is taken only when the current tab index equals the block's edit
                // setting group.
                if (tabIndex == sgcb.getEditSettingGroup()) {
                    this.auxGroup1 = sgcb;
                    this.dispatchSettings(sgcb, curveType);
                    this.protectionView.setSgcb(sgcb);
                }

                // On tab 2 the ERMS views are updated for every long-time block, whether or not
                // the edit group matched above.
                if (tabIndex == 2) {
                    // 0 is View.VISIBLE and 8 is View.GONE, so a visible ERMS message is hidden.
                    if (this.ermsMessageText.getVisibility() == 0) {
                        this.ermsMessageText.setVisibility(8);
                    }

                    // When the module manager returns -1 for ERMS, only ermsTextView is shown. Any
                    // other value shows the container instead.
                    if (-1 == this.digitalModuleManager.getValue(DigitalModuleManager.DigitalModuleId.ERMS)) {
                        this.ermsTextView.setVisibility(0);
                        this.ermsContainer.setVisibility(8);
                    } else {
                        this.ermsTextView.setVisibility(8);
                        this.ermsContainer.setVisibility(0);
                    }
                }
            }

            // The short-time and PIOC blocks are dispatched under the same group check, but they
            // neither replace auxGroup1 nor touch the ERMS views.
            if (CdcSourceFilters.matchesStPtocSgcb(sgcb) && tabIndex == sgcb.getEditSettingGroup()) {
                this.dispatchSettings(sgcb, curveType);
                this.protectionView.setSgcb(sgcb);
            }

            if (CdcSourceFilters.matchesPiocSgcb(sgcb) && tabIndex == sgcb.getEditSettingGroup()) {
                this.dispatchSettings(sgcb, curveType);
                this.protectionView.setSgcb(sgcb);
            }

        }
    }

    @Override
    public String getTitle(Context ctx, int position) {
        String title;
        // Once AppState is ready, the title depends only on the trip unit and ignores position.
        // Before that, it is chosen by tab position.
        if (AppState.getInstance().isReady()) {
            // With option U7, the basic protection title is used whatever the trip unit type.
            if (!TripUnitDetector.hasOptionU7()) {
                TripUnitType type = TripUnitDetector.detectTripUnitType();
                if (type == TripUnitType.TYPE_2_0_LS0) {
                    title = ctx.getResources().getString(StringRes.lso);
                } else if (type == TripUnitType.TYPE_3_0_LI) {
                    title = ctx.getResources().getString(StringRes.li);
                } else if (type != TripUnitType.TYPE_5_0_LSI && type != TripUnitType.TYPE_6_0_LSIG && type != TripUnitType.TYPE_7_0_LSIV) {
                    title = ctx.getResources().getString(StringRes.blank);
                } else {
                    title = ctx.getResources().getString(StringRes.lsi);
                }
            } else {
                title = ctx.getResources().getString(StringRes.basic_protection);
            }
        } else {
            switch (position) {
                case 0:
                    title = ctx.getResources().getString(StringRes.setting_group_a);
                    break;
                case 1:
                    // The ERMS check shifts the labels. For example, with ERMS present, position 1
                    // is setting group B and position 2 is ERMS. Without it, position 1 is ERMS
                    // and position 2 is the fallback title.
                    if (isErmsPresent()) {
                        title = ctx.getResources().getString(StringRes.setting_group_b);
                    } else {
                        title = ctx.getResources().getString(StringRes.erms);
                    }
                    break;
                case 2:
                    if (isErmsPresent()) {
                        title = ctx.getResources().getString(StringRes.erms);
                    } else {
                        title = ctx.getResources().getString(StringRes.fallback);
                    }
                    break;
                case 3:
                    title = ctx.getResources().getString(StringRes.fallback);
                    break;
                default:
                    title = ctx.getResources().getString(StringRes.blank);
            }
        }

        return title;
    }

    /**
     * Reads the Sgcb Mod status. A missing value counts as present; otherwise its state value
     * decides.
     */
    public final boolean isErmsPresent() {
        tCdcSps sb = (tCdcSps) this.readCommon(null, "", "Sgcb", 1, "Mod");
        return sb == null || sb.getStVal();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // bleLink is set only when the host implements ConnectionProvider; otherwise it keeps its
        // previous value.
        if (context instanceof ConnectionProvider) {
            this.bleLink = ((ConnectionProvider) context).getCommunicationLayer();
        }

    }

    @Override
    public void onDestroy() {
        // After the superclass teardown, the shared selection is cleared and the references held
        // by this screen are dropped.
        super.onDestroy();
        CommonHolder.setCommon(null, null);
        this.protectionView = null;
        this.prefsEditor = null;
        this.ltPtoc1StrVal = null;
        this.stPtoc1StrVal = null;
        this.pioc1StrVal = null;
        this.auxSetting1 = null;
        this.pioc1Mod = null;
        this.auxGroup1 = null;
        this.currentTime = null;
        this.ampLabelA = null;
        this.scaleLabelA = null;
        this.timeLabelB = null;
        this.ampLabelB = null;
        this.scaleLabelB = null;
        this.timeLabelA = null;
        this.stateLabel = null;
        this.pioLabel = null;
        this.ampLabelC = null;
        this.scaleLabelC = null;
        this.setStateLabel = null;
        this.prefs = null;
    }

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name and the current connection mode each time the fragment resumes.
        AnalyticsTracker.getInstance2().setCurrentScreen(this.getActivity(), this.curveTitleKey);
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

    @Override
    public void onTimeUpdated(tCdcTime time) {
        // The first non-null time is stored and shown at once. On that call the check below
        // compares the time with itself, so no flag is set.
        if (time != null && this.currentTime == null) {
            this.currentTime = time;
            this.timeText.setText(time.isValid() ? ValueFormatter.formatDateTime(this.getActivity(), this.currentTime.getMse()) : this.getString(StringRes.unknown));
        }

        // Later times are taken only when strictly newer. For example, with 1000 held, 900 is
        // ignored and 1200 is stored and flagged for refreshSettings.
        if (time != null && time.getMse() > this.currentTime.getMse()) {
            this.currentTime = time;
            timeChanged = true;
        }

    }

    /**
     * Listener for chart state changes. It writes one line into valueText that describes the
     * reported setting.
     */
    public class CurveCallback implements ProtectionChartView.ChartListener {
        public CurveCallback() {
        }

        @Override
        public void onStateChanged(tCdcCommon common, boolean showChart) {
            // The chart is redrawn before the text is built.
            if (showChart) {
                LsiProtectionCurveFragment.this.protectionView.onUpdated();
            }

            if (common instanceof tCdcAsg) {
                tCdcAsg asg = (tCdcAsg) common;
                String text;
                // The source filters are tried in order and the first match sets the text. If none
                // matches, valueText keeps its old text but is still made visible.
                if (CdcSourceFilters.matchesLtPtocOpDlTm(asg)) {
                    // Long-time delay text is the label, the scaled value and the seconds unit.
                    // With option U7, the text is blank.
                    text = ValueFormatter.joinThree(LsiProtectionCurveFragment.this.timeLabelB, UiHelpers.formatScaledValue(asg, asg.getFloatSetMag(), true), LsiProtectionCurveFragment.this.getString(StringRes.second));
                    if (!TripUnitDetector.hasOptionU7()) {
                        LsiProtectionCurveFragment.this.valueText.setText(text);
                    } else {
                        LsiProtectionCurveFragment.this.valueText.setText("");
                    }
                } else if (CdcSourceFilters.isStPtoc1OpDlTm(asg)) {
                    text = ValueFormatter.joinThree(LsiProtectionCurveFragment.this.timeLabelA, UiHelpers.formatScaledValue(asg, asg.getFloatSetMag(), true), LsiProtectionCurveFragment.this.getString(StringRes.second));
                    LsiProtectionCurveFragment.this.valueText.setText(text);
                } else if (CdcSourceFilters.matchesLtPtocStrVal(asg)) {
                    if (TripUnitDetector.hasOptionU7()) {
                        LsiProtectionCurveFragment.this.valueText.setText("");
                    } else {
                        // Amps are rounded to the nearest whole number, so 630.4 shows as 630.
                        text = ValueFormatter.joinWithInt(LsiProtectionCurveFragment.this.ampLabelA, Math.round(asg.getFloatSetMag()), LsiProtectionCurveFragment.this.getString(StringRes.amp));
                        LsiProtectionCurveFragment.this.valueText.setText(text);
                        // In coefficient mode, the amp text is replaced by the setting's ratio to
                        // auxSetting1. For example, 1260 over 630 gives 2, and the scale factor is
                        // divided by the same magnitude.
                        if (null != LsiProtectionCurveFragment.this.auxSetting1 && LsiProtectionCurveFragment.this.coefficientMode) {
                            text = ValueFormatter.joinWithSpace(LsiProtectionCurveFragment.this.scaleLabelA, CdcValueFormatter.formatScaled(asg.getFloatSetMag() / LsiProtectionCurveFragment.this.auxSetting1.getFloatSetMag(), asg.getSVC().getScaleFactor() / LsiProtectionCurveFragment.this.auxSetting1.getFloatSetMag(), true));
                            LsiProtectionCurveFragment.this.valueText.setText(text);
                        }
                    }
                } else if (CdcSourceFilters.matchesStPtocStrVal(asg)) {
                    text = ValueFormatter.joinWithInt(LsiProtectionCurveFragment.this.ampLabelB, Math.round(asg.getFloatSetMag()), LsiProtectionCurveFragment.this.getString(StringRes.amp));
                    LsiProtectionCurveFragment.this.valueText.setText(text);
                    // The short-time ratio uses the long-time pickup ltPtoc1StrVal as its divisor,
                    // not auxSetting1.
                    if (null != LsiProtectionCurveFragment.this.ltPtoc1StrVal && LsiProtectionCurveFragment.this.coefficientMode) {
                        text = ValueFormatter.joinWithSpace(LsiProtectionCurveFragment.this.scaleLabelB, CdcValueFormatter.formatScaled(asg.getFloatSetMag() / LsiProtectionCurveFragment.this.ltPtoc1StrVal.getFloatSetMag(), asg.getSVC().getScaleFactor() / LsiProtectionCurveFragment.this.ltPtoc1StrVal.getFloatSetMag(), true));
                        LsiProtectionCurveFragment.this.valueText.setText(text);
                    }
                } else if (CdcSourceFilters.matchesPiocStrVal(asg)) {
                    text = ValueFormatter.joinWithInt(LsiProtectionCurveFragment.this.ampLabelC, Math.round(asg.getFloatSetMag()), LsiProtectionCurveFragment.this.getString(StringRes.amp));
                    LsiProtectionCurveFragment.this.valueText.setText(text);
                    // The PIOC ratio uses auxSetting1 as its divisor, as the long-time branch
                    // does.
                    if (null != LsiProtectionCurveFragment.this.auxSetting1 && LsiProtectionCurveFragment.this.coefficientMode) {
                        text = ValueFormatter.joinWithSpace(LsiProtectionCurveFragment.this.scaleLabelC, CdcValueFormatter.formatScaled(asg.getFloatSetMag() / LsiProtectionCurveFragment.this.auxSetting1.getFloatSetMag(), asg.getSVC().getScaleFactor() / LsiProtectionCurveFragment.this.auxSetting1.getFloatSetMag(), true));
                        LsiProtectionCurveFragment.this.valueText.setText(text);
                    }
                }

                this.showValueText();
            }

            if (common instanceof tCdcEng) {
                String text;
                tCdcEng eng = (tCdcEng) common;
                String stateText;
                if (CdcSourceFilters.matchesStPtocCrv(eng)) {
                    // A state value of 5 shows on and 7 shows off; 6 and every other value show
                    // n/a.
                    switch (eng.getStVal()) {
                        case 5:
                            stateText = LsiProtectionCurveFragment.this.getString(StringRes.on);
                            break;
                        case 6:
                        default:
                            stateText = LsiProtectionCurveFragment.this.getString(StringRes.na);
                            break;
                        case 7:
                            stateText = LsiProtectionCurveFragment.this.getString(StringRes.off);
                    }

                    text = LsiProtectionCurveFragment.this.stateLabel.concat(stateText);
                    LsiProtectionCurveFragment.this.valueText.setText(text);
                } else if (CdcSourceFilters.matchesPiocOpDlBeh(eng)) {
                    // A set value of 0 shows fast and 1 shows standard; any other value shows n/a.
                    switch (eng.getSetVal()) {
                        case 0:
                            stateText = LsiProtectionCurveFragment.this.getString(StringRes.fast);
                            break;
                        case 1:
                            stateText = LsiProtectionCurveFragment.this.getString(StringRes.standard);
                            break;
                        default:
                            stateText = LsiProtectionCurveFragment.this.getString(StringRes.na);
                    }

                    text = LsiProtectionCurveFragment.this.setStateLabel.concat(stateText);
                    LsiProtectionCurveFragment.this.valueText.setText(text);
                } else if (CdcSourceFilters.matchesPiocMod(eng)) {
                    // The PIOC mode text is the label followed by the translated set value.
                    text = LsiProtectionCurveFragment.this.pioLabel + LabelTranslator.translate(LsiProtectionCurveFragment.this.getContext(), eng.setValToString());
                    LsiProtectionCurveFragment.this.valueText.setText(text);
                }

                this.showValueText();
            }

        }

        /**
         * Only a GONE view is made visible, so an INVISIBLE view stays as it is.
         */
        public final void showValueText() {
            if (LsiProtectionCurveFragment.this.valueText.getVisibility() == 8) {
                LsiProtectionCurveFragment.this.valueText.setVisibility(0);
            }

        }

        @Override
        public void onReset() {
            // Clears the shared selection and hides the value line whenever the chart resets.
            CommonHolder.setCommon(null, null);
            LsiProtectionCurveFragment.this.valueText.setVisibility(8);
        }
    }

    /**
     * Stores the curve-values choice and applies it to the chart's legend and to coefficientMode.
     */
    public class ShowCurveValuesTask implements Runnable {
        public boolean showValues;
        public Context context;

        public ShowCurveValuesTask(boolean showValues, Context context) {
            this.showValues = showValues;
            this.context = context;
        }

        @Override
        public void run() {
            // Opens the preference file in private mode (0) only when prefs has not been set yet.
            if (LsiProtectionCurveFragment.this.prefs == null) {
                LsiProtectionCurveFragment.this.prefs = this.context.getSharedPreferences("NovaBuddyPrefs", 0);
            }

            LsiProtectionCurveFragment.this.prefsEditor = LsiProtectionCurveFragment.this.prefs.edit();
            LsiProtectionCurveFragment.this.prefsEditor.putBoolean("SHOW_CURVE_VALUES", this.showValues);
            // apply stores the value asynchronously, so the chart update below does not wait for
            // the write.
            LsiProtectionCurveFragment.this.prefsEditor.apply();
            // Without a chart view the preference is still saved, but coefficientMode keeps its
            // old value.
            if (null != LsiProtectionCurveFragment.this.protectionView) {
                LsiProtectionCurveFragment.this.protectionView.setXLegend(this.showValues);
                if (this.showValues) {
                    AnalyticsTracker.getInstance2().logEventWithParam("ProtectionCurve", "coefficient_mode_on", "");
                    LsiProtectionCurveFragment.this.coefficientMode = true;
                } else {
                    AnalyticsTracker.getInstance2().logEventWithParam("ProtectionCurve", "coefficient_mode_off", "");
                    LsiProtectionCurveFragment.this.coefficientMode = false;
                }

                LsiProtectionCurveFragment.this.protectionView.onUpdated();
            }

        }
    }
}
