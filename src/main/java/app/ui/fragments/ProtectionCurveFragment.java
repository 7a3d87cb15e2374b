/*
 * Shows a device's protection-curve settings and keeps a chart and text fields in step with them.
 * Intent handlers (onAsgReceived, onEnsReceived, onSgcbReceived) filter incoming setting objects
 * by source with CdcSourceFilters, cache them in inherited fields and push them into
 * protectionView. The chart reports the selected setting back through CurveDataListener, which
 * formats it into valueText. Read timestamps go from onCommonRead to onTimeUpdated, which keeps
 * the newest time and sets timeChanged; refreshSettings then writes it to timeText. CurveModeSaver
 * stores the show-curve-values preference and switches coefficientMode, which changes how start
 * values are formatted.
 */
package app.ui.fragments;

import app.alarms.list.PageAdapter;
import app.ui.helpers.UiHelpers;
import app.res.StringRes;
import analytics.AnalyticsTracker;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.data.CommonCache;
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
import com.welvibex.ui.utils.AppUtils;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.ValueFormatter;
import com.welvibex.ui.utils.protectiontransactions.CommandSender;

/**
 * Displays the protection curve values.
 */
public class ProtectionCurveFragment extends BaseProtectionSettingsFragment implements PageAdapter.TitleProvider, CommandSender {

    public static final String TAG = ProtectionCurveFragment.class.getSimpleName();

    /**
     * Queried in onSgcbReceived on the third tab; a value of -1 for the ERMS module shows the
     * fallback text instead of ermsLayout, so it must be assigned before such a setting group
     * arrives.
     */
    public DigitalModuleManager digitalModuleManager;

    /**
     * Created with the fragment and kept for its lifetime, so the chart always reports to the same
     * listener instance.
     */
    public final ProtectionChartView.ChartListener valueListener = new CurveDataListener();
    public ToggleButton curveValuesToggle;
    public SETextView timeText, secondaryText, subtitleText, valueText, fallbackText;

    public LinearLayout ermsLayout, groupALayout;

    /**
     * Label prefixes that CurveDataListener puts before formatted values; each setting filter has
     * its own prefix.
     */
    public String onOffPrefix, currentPrefix, currentPrefixB, curvePrefix, secondsPrefix, secondsPrefixB;
    public String stateLabel, ampPrefixX, ampPrefixY, secondsPrefixD, secondsPrefixC, stateLabelAlt;
    /**
     * Most recent standard setting accepted by onEnsReceived, also handed to the chart.
     */
    public tCdcEns ensData;
    /** Time of the last setting read, shown by refreshSettings. */
    public tCdcTime cdcTime;
    public boolean showCurveValues;

    public boolean initialized = true;

    @Override
    public void onTabSelected(int position) {
        // Tabs map to setting groups by position, except the third tab, which reuses the second
        // group's data: positions 0, 1, 2 and 3 give groups 0, 1, 1 and 3.
        int settingGroup = position;

        if (position == 2) {
            settingGroup -= 1; // Erms as same as gp b, get group b data
        }
        // Returns null when the cache has no matching setting group, in which case nothing is
        // published.
        tCdcSgcb common = (tCdcSgcb) CommonCache.getInstance().getByFieldsAndGroup(null, "G", "PTOC", 1, "Sgcb", settingGroup);
        auxGroup4 = common;
        if (auxGroup4 != null) {
            publishEdited(null, auxGroup4, position, false);
        }
    }

    @Override
    public void refreshSettings() {

        // timeChanged is cleared only after a valid time is shown, so an invalid time leaves it
        // set and the text shows unknown again on the next refresh.
        if (timeChanged) {
            if (cdcTime != null && cdcTime.isValid()) {
                String timeValue = ValueFormatter.formatDateTime(getActivity(), cdcTime.getMse());
                timeText.setText(timeValue);
                timeChanged = false;
            } else {
                String timeValue = getString(StringRes.unknown);
                timeText.setText(timeValue);
            }
        }

    }

    @Override
    public void onNoSettings() {
        CommonHolder.setCommon(null, null);

        // Both views are checked because this may run before the views are bound or after
        // onDestroy has cleared protectionView.
        if (protectionView != null && valueText != null) {
            protectionView.onUpdated();
            valueText.setVisibility(View.GONE);
        }

        // A missing preference counts as true, so the toggle starts checked; with no prefs object
        // at all it is unchecked.
        if (prefs != null && prefs.getBoolean("SHOW_CURVE_VALUES", true)) {
            if (curveValuesToggle != null)
                curveValuesToggle.setChecked(true);
        } else {
            if (curveValuesToggle != null)
                curveValuesToggle.setChecked(false);
        }
    }


    public void onAsgReceived(Context context, Intent intent) {


        tCdcAsg common = (tCdcAsg) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

        // Each branch ignores a value whose magnitude equals the cached one (exact float
        // comparison), returning before the redraw and the time update.
        if (common.getSrc() != null && CdcSourceFilters.matchesLphdARtg(common)) {

            if (auxSetting1 != null && auxSetting1.getFloatSetMag() == common.getFloatSetMag()) {
                return;
            }

            auxSetting1 = common;
            protectionView.setLPHD1ARtg(common);

        } else if (CdcSourceFilters.matchesEfPtocOpDlTm(common)) {

            if (auxSetting3 != null && auxSetting3.getFloatSetMag() == common.getFloatSetMag()) {
                return;
            }

            auxSetting3 = common;
            protectionView.setEFPTOC1OpDlTm(common);
        } else if (CdcSourceFilters.matchesEfPtocStrVal(common)) {

            if (auxSetting2 != null && auxSetting2.getFloatSetMag() == common.getFloatSetMag()) {
                return;
            }

            auxSetting2 = common;

            protectionView.setEFPTOC1StrVal(common);
        } else {
            // Sources matched by none of the filters are dropped without redrawing the chart.
            return;
        }
        // The chart is redrawn first, then onCommonRead takes the setting's timestamp and
        // refreshes the time text.
        protectionView.onUpdated();
        onCommonRead(common);
    }

    public void onEnsReceived(Context context, Intent intent) {
        tCdcEns common = (tCdcEns) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        // Only the standard setting from the matching source is kept; there is no redraw here, so
        // the chart shows it on its next update.
        if (common != null && common.getSrc() != null && CdcSourceFilters.matchesLphdStandard(common)) {
            ensData = common;
            protectionView.setLPHD1Std(ensData);
        }
    }

    @Override
    public String getTitle(Context context, int position) {

        String title = "";
        // The curve type decides the title; types other than 1, 2, 5 and 6 give an empty string.
        // For type 1 every tab is titled ground when AppState is ready; otherwise, with the module
        // enabled, tabs read A, B, Erms, Fallback, and with it disabled, A, Erms, Fallback.
        switch (curveType) {
            case 1:
                title = context.getResources().getString(StringRes.blank);
                if (AppState.getInstance().isReady()) {
                    title = context.getResources().getString(StringRes.ground);
                } else {
                    switch (position) {
                        case 0:
                            title = context.getResources().getString(StringRes.setting_group_a);
                            break;
                        case 1:
                            // isModuleEnabled reads the cache on every call, so titles follow the
                            // current module state.
                            if (isModuleEnabled())
                                title = context.getResources().getString(StringRes.setting_group_b);
                            else
                                title = context.getResources().getString(StringRes.erms);
                            break;
                        case 2:
                            if (isModuleEnabled())
                                title = context.getResources().getString(StringRes.erms);
                            else
                                title = context.getResources().getString(StringRes.fallback);
                            break;
                        case 3:
                            title = context.getResources().getString(StringRes.fallback);
                            break;
                        default:
                    }
                }
                break;
            case 2:
                title = context.getResources().getString(StringRes.earth);
                break;
            case 5:
                title = context.getResources().getString(StringRes.ground_fault_alarm);
                break;
            case 6:
                title = context.getResources().getString(StringRes.ef_alarm_title);
                break;
        }
        return title;
    }

    public void onSgcbReceived(Context context, Intent intent) {
        tCdcSgcb common = (tCdcSgcb) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        // Only this source updates the fragment, and its values are dispatched and shown only when
        // the tab matches the group being edited.
        if (CdcSourceFilters.matchesGPtocSgcb(common)) {
            if (tabIndex == common.getEditSettingGroup()) {
                dispatchSettings(common, curveType);
                auxGroup4 = common;
                protectionView.setAnySgcb(auxGroup4);
            }
            // The third tab is the Erms page: the subtitle is hidden and either the fallback text
            // or the Erms layout is shown, never both.
            if (tabIndex == 2) {
                if (subtitleText.getVisibility() == View.VISIBLE)
                    subtitleText.setVisibility(View.GONE);
                if (digitalModuleManager.getValue(DigitalModuleManager.DigitalModuleId.ERMS) == -1) {
                    fallbackText.setVisibility(View.VISIBLE);
                    ermsLayout.setVisibility(View.GONE);
                } else {
                    fallbackText.setVisibility(View.GONE);
                    ermsLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        if (!CdcSourceFilters.isStatusSgcb(common) && !CdcSourceFilters.isCurveSgcb(common)) {
            CdcSourceFilters.isGroupSgcb(common);
        }
        // Curve and group setting objects are dispatched whatever tab is selected.
        if (CdcSourceFilters.isCurveSgcb(common) || CdcSourceFilters.isGroupSgcb(common)) {
            dispatchSettings(common, curveType);
        }
    }

    public final boolean isModuleEnabled() {
        // Counts as enabled when the cache holds no module status.
        boolean isEnabled = true;
        tCdcSps ptr = (tCdcSps) readCommon(null, "", "Sgcb", 1, "Mod");
        if (ptr != null) {
            isEnabled = ptr.getStVal();
        }
        return isEnabled;
    }

    @Override
    public void onDestroy() {
        // Drops the chart, cached settings, time, label prefixes and preference objects that the
        // fragment holds.
        super.onDestroy();
        CommonHolder.setCommon(null, null);
        protectionView = null;
        auxSetting1 = null;
        auxSetting3 = null;
        auxGroup4 = null;
        prefsEditor = null;
        gptoc1Crv = null;
        gptoc1Mod = null;
        gptoc1StrVal = null;
        auxSetting2 = null;
        cdcTime = null;
        onOffPrefix = null;
        currentPrefix = null;
        curvePrefix = null;
        secondsPrefix = null;
        stateLabel = null;
        ampPrefixX = null;
        secondsPrefixD = null;
        prefs = null;
    }

    @Override
    public boolean onBackPressed2() {
        // Returns false, so the back press is left to the caller.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marquee lets a long date or secondary text scroll instead of being cut off.
        AppUtils.enableMarquee(timeText);
        AppUtils.enableMarquee(secondaryText);
    }

    @Override
    public void onCommonRead(tCdcCommon common) {
        // A null setting is ignored, leaving the stored time and text as they are.
        if (common != null) {
            onTimeUpdated(common.getTime());
            refreshSettings();
        }
    }

    @Override
    public void onTimeUpdated(tCdcTime tCdcTime) {
        // On the first timestamp the time is stored and shown at once, without setting
        // timeChanged.
        if (tCdcTime != null && cdcTime == null) {
            cdcTime = tCdcTime;

            if (cdcTime != null && cdcTime.isValid()) {
                String timeValue = ValueFormatter.formatDateTime(getActivity(), cdcTime.getMse());
                timeText.setText(timeValue);
            } else {
                String timeValue = getString(StringRes.unknown);
                timeText.setText(timeValue);
            }
        }
        // A later timestamp replaces the stored one only when strictly newer: with 1000 stored,
        // 1500 is taken and flags timeChanged, while 900 or 1000 is ignored. The first call
        // compares the time with itself, so it sets no flag.
        if (tCdcTime != null) {
            if (tCdcTime.getMse() > cdcTime.getMse()) {
                cdcTime = tCdcTime;
                timeChanged = true;
            }
        }
    }

    /**
     * Saves whether curve values are shown and applies the mode to the chart; it reads and writes
     * the fragment's prefs and coefficientMode.
     */
    public class CurveModeSaver implements Runnable {

        public boolean curveValuesEnabled;

        public Context context;

        public CurveModeSaver(boolean enabled, Context context) {
            curveValuesEnabled = enabled;
            this.context = context;
        }

        @Override
        public void run() {

            // The preferences are opened lazily; mode 0 is Context.MODE_PRIVATE.
            if (prefs == null) {
                prefs = context.getSharedPreferences("NovaBuddyPrefs", 0);
            }
            prefsEditor = prefs.edit();
            prefsEditor.putBoolean("SHOW_CURVE_VALUES", curveValuesEnabled);
            // apply writes the preference in the background without waiting for the result.
            prefsEditor.apply();

            if (protectionView != null)
                protectionView.setXLegend(curveValuesEnabled);

            // coefficientMode is read by CurveDataListener when formatting start values.
            if (curveValuesEnabled) {
                coefficientMode = true;
                AnalyticsTracker.getInstance2().logEventWithParam("ProtectionCurve", "coefficient_mode_on", "");
            } else {
                coefficientMode = false;
                AnalyticsTracker.getInstance2().logEventWithParam("ProtectionCurve", "coefficient_mode_off", "");
            }

            if (protectionView != null) protectionView.onUpdated();
        }

    }

    public class CurveDataListener implements ProtectionChartView.ChartListener {

        @Override
        public void onStateChanged(tCdcCommon cdcCommon, boolean changed) {

            // The chart is redrawn only when the listener is told the value changed.
            if (changed) {
                protectionView.onUpdated();
            }
            if (cdcCommon instanceof tCdcAsg) {

                tCdcAsg asg = (tCdcAsg) cdcCommon;

                // Stays null when no formatted value applies, so the text is left untouched
                String finalSetValue = null;
                // The filters are tried in order and the first match decides the format, so
                // reordering them can change which prefix a setting gets.
                if (CdcSourceFilters.isSecondsSetting(asg)) {
                    finalSetValue = ValueFormatter.joinThree(secondsPrefix, UiHelpers.formatScaledValue(asg, asg.getFloatSetMag(), true), getResources().getString(StringRes.second));
                } else if (CdcSourceFilters.matchesEfPtocOpDlTm(asg)) {
                    finalSetValue = ValueFormatter.joinThree(secondsPrefixD, UiHelpers.formatScaledValue(asg, asg.getFloatSetMag(), true), getResources().getString(StringRes.second));
                } else if (CdcSourceFilters.matchesGPtocStrVal(asg)) {
                    // The current is rounded to whole amps (12.6 becomes 13) and shown at once; in
                    // coefficient mode it is then replaced by its ratio to auxSetting1, for
                    // example 150 / 100 gives 1.5, with the scale factor divided by the same
                    // magnitude.
                    String currentValue = ValueFormatter.joinWithInt(currentPrefix, Math.round(asg.getFloatSetMag()), getString(StringRes.amp));
                    valueText.setText(currentValue);
                    if (auxSetting1 != null && coefficientMode) {
                        finalSetValue = ValueFormatter.joinWithSpace(curvePrefix, CdcValueFormatter.formatScaled(asg.getFloatSetMag() / auxSetting1.getFloatSetMag(), asg.getSVC().getScaleFactor() / auxSetting1.getFloatSetMag(), true));
                    }
                } else if (CdcSourceFilters.matchesEfPtocStrVal(asg)) {
                    finalSetValue = ValueFormatter.formatValueWithUnit(ampPrefixX, asg.getFloatSetMag(), getString(StringRes.amp));
                } else if (CdcSourceFilters.isCurrentSettingB(asg)) {
                    String currentValue = ValueFormatter.joinWithInt(currentPrefixB, Math.round(asg.getFloatSetMag()), getString(StringRes.amp));
                    valueText.setText(currentValue);
                    if (auxSetting1 != null && coefficientMode) {
                        finalSetValue = ValueFormatter.joinWithSpace(curvePrefix, CdcValueFormatter.formatScaled(asg.getFloatSetMag() / auxSetting1.getFloatSetMag(), asg.getSVC().getScaleFactor() / auxSetting1.getFloatSetMag(), true));
                    }
                } else if (CdcSourceFilters.isGfPtoc2OpDlTm(asg)) {
                    finalSetValue = ValueFormatter.joinThree(secondsPrefixB, UiHelpers.formatScaledValue(asg, asg.getFloatSetMag(), true), getResources().getString(StringRes.second));
                } else if (CdcSourceFilters.isAmpSettingY(asg)) {
                    finalSetValue = ValueFormatter.formatValueWithUnit(ampPrefixY, asg.getFloatSetMag(), getString(StringRes.amp));
                } else if (CdcSourceFilters.matchesEfPtoc2OpDlTm(asg)) {
                    finalSetValue = ValueFormatter.joinThree(secondsPrefixC, UiHelpers.formatScaledValue(asg, asg.getFloatSetMag(), true), getResources().getString(StringRes.second));
                }
                if (finalSetValue != null) {
                    valueText.setText(finalSetValue);
                }
                // The text is made visible even when no format matched and it kept its previous
                // content.
                showValueText();
            }
            if (cdcCommon instanceof tCdcEng) {

                final tCdcEng eng = (tCdcEng) cdcCommon;
                Log.e(TAG, "instance of eng");
                if (CdcSourceFilters.matchesGPtocCrv(eng)) {
                    // State 5 shows on, 7 shows off, and any other state shows n/a.
                    switch (eng.getStVal()) {
                        case 5:
                            valueText.setText(stateLabel.concat(getString(StringRes.on)));
                            break;
                        case 7:
                            valueText.setText(stateLabel.concat(getString(StringRes.off)));
                            break;
                        default:
                            valueText.setText(stateLabel.concat(getString(StringRes.na)));
                            break;
                    }

                } else if (CdcSourceFilters.matchesGPtocMod(eng) || CdcSourceFilters.matchesGPtoc2Mod(eng)) {
                    // Both mode settings share the same prefix; the third mode setting uses
                    // stateLabelAlt.
                    appendOnOffState(eng, onOffPrefix);
                } else if (CdcSourceFilters.matchesEfPtocMod(eng)) {
                    appendOnOffState(eng, stateLabelAlt);
                }

                showValueText();
            }
        }

        /**
         * Only a view that is GONE is made visible; one that is INVISIBLE stays hidden.
         */
        public final void showValueText() {
            if (valueText.getVisibility() == View.GONE) {
                valueText.setVisibility(View.VISIBLE);
            }
        }

        public final void appendOnOffState(tCdcEng eng, String prefix) {

            String value;

            // Only the exact string "Off" shows off; any other value, including other spellings,
            // shows on.
            if (eng.setValToString().equals("Off")) {
                value = UiHelpers.newBuilder(prefix)
                        .append(getString(StringRes.off)).toString();
            } else {
                value = UiHelpers.newBuilder(prefix)
                        .append(getString(StringRes.on)).toString();
            }

            valueText.setText(value);
        }

        @Override
        public void onReset() {
            // Clears the held selection and hides the value text until the next state change shows
            // it again.
            CommonHolder.setCommon(null, null);
            valueText.setVisibility(View.GONE);
        }
    }

    /**
     * Single-method callback that receives a selected index; being a functional interface, it can
     * be given as a lambda.
     */
    @FunctionalInterface
    public interface IndexCallback {
        void onIndexSelected(int index);
    }
}
