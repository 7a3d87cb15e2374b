/*
 * Shows a tabbed protection group with a rated current row and three sections, each fed by its own
 * control block at the group returned by getGroupToDisplay(): long time (ltPtocSgcb), short time
 * (stPtocSgcb) and instantaneous (piocSgcb). onCommonChanged sends an update only to the matching
 * section, and only when the block's edit group equals the displayed group. Each section refresh
 * recomputes its layout's visibility, which cascades into updateGroupVisibility and from there
 * into the header text and the short-time label. A header click either opens the edit dialog
 * during an active protection transaction or asks the header listener to navigate to the displayed
 * group's tab. Control block changes are also forwarded to an open edit dialog.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import app.ui.helpers.UiHelpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.welvibex.communication.data.SettingGroup;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.utils.editionpopups.LsiEditDialog;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.TripUnitDetector;
import com.welvibex.ui.utils.TripUnitType;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import app.core.res.R;
import app.breaker.data.refs.BreakerDataRefs;

public class LsiProtectionGroupView extends TabbedProtectionGroupView {
    public final View headLayout;
    public final SETextView header;
    public final View waitingLayout;
    public final LinearLayout longTimeLayout;
    public final LinearLayout shortTimeLayout;
    public final LinearLayout instantaneousLayout;
    public final SETextView longTimeSubtitle;
    public final SETextView shortTimeSubtitle;
    public final SETextView instantaneousSubtitle;

    public final SETextView inLabel;
    public final SETextView irLabel;
    public final SETextView irCoeffLabel;
    public final SETextView trLabel;
    public final SETextView isdLabel;
    public final SETextView isdIrLabel;
    public final SETextView tsdLabel;
    public final SETextView i2tLabel;
    public final SETextView iiModeLabel;
    public final SETextView iiLabel;
    public final SETextView iiCoefLabel;
    public final SETextView iiBehaviourLabel;

    public final PerishableTextView inText;
    public final PerishableTextView irText;
    public final PerishableTextView irCoeffText;
    public final PerishableTextView trText;
    public final PerishableTextView isdText;
    public final PerishableTextView isdCoeffText;
    public final PerishableTextView tsdText;
    public final PerishableTextView i2tText;
    public final PerishableTextView iiModeText;
    public final PerishableTextView iiText;
    public final PerishableTextView iiCoefText;
    public final PerishableTextView iiBehaviourText;

    public final View[] views;

    public LsiEditDialog editDialog;

    public LsiProtectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflate returns this card, so a click anywhere outside the head opens the edit dialog.
        LayoutInflater.from(context).inflate(R.layout.view_protection_group_lsi, this).setOnClickListener(this::onEditClick);
        // chartNavigationView, contentView, hintView, tabLayout and groupTitle are inherited
        // fields that are assigned here from this layout.
        chartNavigationView = findViewById(R.id.layout_arrow);
        headLayout = findViewById(R.id.lay_head);
        // The head layout has its own listener, so clicks on it go to onHeaderClick and not to the
        // card's edit listener.
        headLayout.setOnClickListener(this::onHeaderClick);
        contentView = findViewById(R.id.layout_prot_set_group);
        hintView = findViewById(R.id.layout_tab_set_layer);
        tabLayout = findViewById(R.id.layout_tab_set);
        groupTitle = findViewById(R.id.active_settings_group_tv);
        inLabel = findViewById(R.id.textIn);
        editImage = findViewById(R.id.image_edit);
        header = findViewById(R.id.txt_protect_settings_header);
        waitingLayout = findViewById(R.id.layout_waiting);
        longTimeLayout = findViewById(R.id.lay_long_time);
        shortTimeLayout = findViewById(R.id.lay_short_time);
        instantaneousLayout = findViewById(R.id.lay_inst_current);
        longTimeSubtitle = findViewById(R.id.subtitle_long_time);
        shortTimeSubtitle = findViewById(R.id.subtitle_short_time);
        instantaneousSubtitle = findViewById(R.id.subtitle_instantaneous);

        irLabel = findViewById(R.id.textIrLabel);
        irCoeffLabel = findViewById(R.id.textIrCoeffLabel);
        trLabel = findViewById(R.id.classLabel);
        isdLabel = findViewById(R.id.textIsd);
        isdIrLabel = findViewById(R.id.textIsdIr);
        tsdLabel = findViewById(R.id.textTsd);
        i2tLabel = findViewById(R.id.txt_i2t);
        iiModeLabel = findViewById(R.id.txt_ii_mode_lab);
        iiLabel = findViewById(R.id.txt_ii_lab);
        iiCoefLabel = findViewById(R.id.txt_ii_coef_lab);
        iiBehaviourLabel = findViewById(R.id.txt_ii_behaviour_lab);

        UiHelpers.appendResourceAndSetHtml(context, R.string.in, new StringBuilder(), " =", inLabel);
        UiHelpers.appendResourceAndSetHtml(context, R.string.ir, new StringBuilder(), " =", irLabel);
        UiHelpers.appendResourceAndSetHtml(context, R.string.ir, new StringBuilder(), " =", irCoeffLabel);
        UiHelpers.appendResourceAndSetHtml(context, R.string.tr, new StringBuilder(), " =", trLabel);
        UiHelpers.appendResourceAndSetHtml(context, R.string.isd, new StringBuilder(), " =", isdLabel);
        UiHelpers.appendResourceAndSetHtml(context, R.string.isd, new StringBuilder(), " =", isdIrLabel);
        UiHelpers.appendResourceAndSetHtml(context, R.string.tsd, new StringBuilder(), " =", tsdLabel);
        // This label and the two ii mode and behaviour labels are set as plain text, not through
        // the HTML helper.
        i2tLabel.setText(context.getString(R.string.i2t_lbl) + " =");
        iiModeLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.ii_mode)));
        UiHelpers.appendResourceAndSetHtml(context, R.string.ii, new StringBuilder(), " =", iiLabel);
        UiHelpers.appendResourceAndSetHtml(context, R.string.ii, new StringBuilder(), " =", iiCoefLabel);
        iiBehaviourLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.ii_beh)));

        inText = findViewById(R.id.txt_protect_settings_in);
        irText = findViewById(R.id.txt_protect_settings_ir);
        irCoeffText = findViewById(R.id.txt_protect_settings_Ir_coe);
        trText = findViewById(R.id.txt_protect_settings_tr);
        isdText = findViewById(R.id.txt_protect_settings_isd);
        isdCoeffText = findViewById(R.id.txt_protect_settings_isd_coef);
        tsdText = findViewById(R.id.txt_protect_settings_tsd);
        i2tText = findViewById(R.id.txt_protect_settings_i2t);
        iiModeText = findViewById(R.id.txt_protect_settings_ii_mode);
        iiText = findViewById(R.id.txt_protect_settings_ii);
        iiCoefText = findViewById(R.id.txt_protect_settings_ii_coef);
        iiBehaviourText = findViewById(R.id.txt_protect_settings_ii_behavior);

        // Runs once at construction; nothing else calls updateSubtitles, so later cache changes do
        // not re-select these subtitles.
        updateSubtitles();

        // Only the instantaneous rows other than the mode row are listed; they are the rows hidden
        // with respect to piocMod.
        views = new View[]{
                iiLabel,
                iiText,
                iiCoefLabel,
                iiCoefText,
                iiBehaviourLabel,
                iiBehaviourText
        };

        // A null common passes every guard in onCommonChanged, so all four blocks fill and the
        // visibility cascade runs once.
        onCommonChanged(null);
    }

    private void onEditClick(View view) {
        showEditionDialog();
    }

    private void onHeaderClick(View view) {
        if (ProtectionTransactions.isActive()) {
            showEditionDialog();
        } else if (!isBlockChartNavigation() && headerClickListener != null) {
            // The tab position is derived from the currently displayed group and passed with a
            // fixed first argument of 0.
            int tabPos = getGroupIndex(getGroupToDisplay());
            headerClickListener.onHeaderClicked(0, tabPos);
        }
    }

    /**
     * LS0 hides the tsd and i2t rows on every pass, as the setters may have shown them again.
     * Otherwise it returns early when the subtitle already shows the short-time text, so those rows
     * are only shown when the subtitle actually switches. TYPE_NOT_FOUND leaves both subtitle and
     * rows unchanged.
     */
    private void updateShortTimeLabel() {
        // Called only from updateGroupVisibility, and only when option U7 is absent, so with U7
        // neither the subtitle nor these rows are touched here.
        TripUnitType tripUnitType = TripUnitDetector.detectTripUnitType();
        if (tripUnitType == TripUnitType.TYPE_2_0_LS0) {
            if (!shortTimeSubtitle.getText().equals(getResources().getText(R.string.ic)))
                shortTimeSubtitle.setText(R.string.ic);
            tsdLabel.setVisibility(GONE);
            tsdText.setVisibility(GONE);
            i2tLabel.setVisibility(GONE);
            i2tText.setVisibility(GONE);
        } else if (tripUnitType != TripUnitType.TYPE_NOT_FOUND) {
            if (shortTimeSubtitle.getText().equals(getResources().getText(R.string.sto)))
                return;
            shortTimeSubtitle.setText(R.string.sto);
            tsdLabel.setVisibility(VISIBLE);
            tsdText.setVisibility(VISIBLE);
            i2tLabel.setVisibility(VISIBLE);
            i2tText.setVisibility(VISIBLE);
        }
    }

    /**
     * Outside LS0, the header letters reflect detected capabilities; for example, long time and
     * instantaneous without short time give "LI", and none gives an empty header. Option U7
     * overrides both cases with basic_protection.
     */
    private void updateHeaderText() {
        String txt;
        TripUnitType tripUnitType = TripUnitDetector.detectTripUnitType();
        if (tripUnitType == TripUnitType.TYPE_2_0_LS0)
            txt = context.getString(R.string.lso);
        else {
            StringBuilder stringBuilder = UiHelpers.newBuilder("");
            stringBuilder.append(TripUnitDetector.hasLongTimeOvercurrentOne() ? "L" : "");
            stringBuilder.append(TripUnitDetector.hasShortTimeOvercurrentOne() ? "S" : "");
            stringBuilder.append(TripUnitDetector.hasInstantaneousOne() ? "I" : "");
            txt = stringBuilder.toString();
        }
        if (TripUnitDetector.hasOptionU7())
            header.setText(context.getString(R.string.basic_protection));
        else
            header.setText(txt);
    }

    private void updateSubtitles() {
        // The mere presence of mjPtocStrVal in this cache selects the second set of subtitle
        // strings.
        if ((tCdcAsg) cache.get(BreakerDataRefs.mjPtocStrVal) == null) {
            longTimeSubtitle.setText(context.getString(R.string.lto));
            // updateShortTimeLabel may overwrite this short-time subtitle later, depending on the
            // detected trip unit type.
            shortTimeSubtitle.setText(context.getString(R.string.sto));
            instantaneousSubtitle.setText(context.getString(R.string.ic));
        } else {
            longTimeSubtitle.setText(context.getString(R.string.lto_motor));
            shortTimeSubtitle.setText(context.getString(R.string.short_time));
            instantaneousSubtitle.setText(context.getString(R.string.short_circuit));
        }
    }

    /**
     * Chooses among four outcomes. A visible section shows the card without the waiting layout.
     * Cached control blocks with no visible section show the waiting layout. Otherwise, a visible
     * rated current row hides the whole card. With nothing known, the card is shown without the
     * waiting layout, as on a first pass with an empty cache.
     */
    private void updateGroupVisibility() {
        if (longTimeLayout.getVisibility() == VISIBLE
                || shortTimeLayout.getVisibility() == VISIBLE
                || instantaneousLayout.getVisibility() == VISIBLE) {
            setVisibility(VISIBLE);
            waitingLayout.setVisibility(GONE);
        } else if (CommonCache.getInstance().get(BreakerDataRefs.ltPtocSgcb) != null
                || CommonCache.getInstance().get(BreakerDataRefs.stPtocSgcb) != null
                || CommonCache.getInstance().get(BreakerDataRefs.piocSgcb) != null) {
            // Settings are known but not displayed yet: show the waiting layout.
            setVisibility(VISIBLE);
            waitingLayout.setVisibility(VISIBLE);
        } else if (inLabel.getVisibility() == VISIBLE)
            setVisibility(GONE);
        else {
            setVisibility(VISIBLE);
            waitingLayout.setVisibility(GONE);
        }

        // The header text is recomputed on every section update, not only when visibility changes.
        updateHeaderText();

        if (!TripUnitDetector.hasOptionU7())
            updateShortTimeLabel();
    }

    private void updateInstantaneousVisibility() {
        // The section is shown if any one of its four labels is VISIBLE after the setters have
        // run.
        instantaneousLayout.setVisibility(iiModeLabel.getVisibility() == VISIBLE
                || iiLabel.getVisibility() == VISIBLE
                || iiCoefLabel.getVisibility() == VISIBLE
                || iiBehaviourLabel.getVisibility() == VISIBLE
                ? VISIBLE : GONE);

        updateGroupVisibility();
    }

    private void updateLongTimeVisibility() {
        // With option U7, the long-time section stays GONE even when its rows are visible. For
        // example, a visible irLabel with U7 present still yields GONE.
        longTimeLayout.setVisibility((irLabel.getVisibility() == VISIBLE
                || trLabel.getVisibility() == VISIBLE
                || irCoeffLabel.getVisibility() == VISIBLE)
                && !TripUnitDetector.hasOptionU7()
                ? VISIBLE : GONE);

        updateGroupVisibility();
    }

    private void updateShortTimeVisibility() {
        // tsd and i2t count here too, so on LS0 (where updateShortTimeLabel hides them) only the
        // isd rows can keep the section visible.
        shortTimeLayout.setVisibility(isdLabel.getVisibility() == VISIBLE
                || isdIrLabel.getVisibility() == VISIBLE
                || tsdLabel.getVisibility() == VISIBLE
                || i2tLabel.getVisibility() == VISIBLE
                ? VISIBLE : GONE);

        updateGroupVisibility();
    }

    public void updateInSettings() {
        // A null rating hides both the label and the value, and the value is then left
        // unformatted.
        tCdcAsg lphdARtg = (tCdcAsg) CommonCache.getInstance().get(BreakerDataRefs.lphdARtg);
        inLabel.setVisibility(lphdARtg == null ? GONE : VISIBLE);
        inText.setVisibility(lphdARtg == null ? GONE : VISIBLE);
        if (lphdARtg != null)
            inText.setDisplay(CdcValueFormatter.formatCurrentSetMag(lphdARtg, context, true), lphdARtg);
    }

    @Override
    public EditionPopupDialog createDialog(SettingGroup groupToCreate) {
        // Unlike the other views, the group to edit is passed to the dialog; each call replaces
        // the stored dialog.
        editDialog = new LsiEditDialog(context, this, groupToCreate);
        return editDialog;
    }

    @Override
    public EditionPopupDialog getDialogInstance() {
        return editDialog;
    }

    @Override
    public tCdcORef[] getEditableSgcbOrefs() {
        return new tCdcORef[]{BreakerDataRefs.ltPtocSgcb, BreakerDataRefs.stPtocSgcb, BreakerDataRefs.piocSgcb};
    }

    @Override
    public void onCommonChanged(tCdcCommon common) {
        super.onCommonChanged(common);
        // Read once per call and shared by all three section blocks, so every block compares
        // against and displays the same group.
        SettingGroup groupToDisplay = getGroupToDisplay();

        if (common == null || (common instanceof tCdcAsg && BreakerDataRefs.lphdARtg.equalsIgnoreLdName(common.getSrc()))) {
            updateInSettings();
        }

        // A change to a block's edit group that is not the displayed group is ignored, so the rows
        // keep showing the displayed group.
        if (common == null || (common instanceof tCdcSgcb && BreakerDataRefs.ltPtocSgcb.equalsIgnoreLdName(common.getSrc()) && groupToDisplay == SettingGroup.getEditGroup((tCdcSgcb) common))) {
            setMagnitudeText(irLabel, irText, BreakerDataRefs.ltPtocSgcb, BreakerDataRefs.ltPtocStrVal, groupToDisplay);
            setSetMagText(irCoeffLabel, irCoeffText, BreakerDataRefs.ltPtocSgcb, BreakerDataRefs.ltPtocStrVal, groupToDisplay);
            // The isd coefficient row is also refreshed from stPtocSgcb when the long-time block
            // changes, and the instantaneous section's visibility is recomputed as well.
            setImpedanceText(isdIrLabel, isdCoeffText, BreakerDataRefs.stPtocSgcb, BreakerDataRefs.stPtocStrVal, groupToDisplay);
            setMagnitudeText(trLabel, trText, BreakerDataRefs.ltPtocSgcb, BreakerDataRefs.ltPtocOpDlTm, groupToDisplay);
            updateLongTimeVisibility();
            updateInstantaneousVisibility();
        }

        if (common == null || (common instanceof tCdcSgcb && BreakerDataRefs.stPtocSgcb.equalsIgnoreLdName(common.getSrc()) && groupToDisplay == SettingGroup.getEditGroup((tCdcSgcb) common))) {
            setMagnitudeText(isdLabel, isdText, BreakerDataRefs.stPtocSgcb, BreakerDataRefs.stPtocStrVal, groupToDisplay);
            setImpedanceText(isdIrLabel, isdCoeffText, BreakerDataRefs.stPtocSgcb, BreakerDataRefs.stPtocStrVal, groupToDisplay);
            setMagnitudeText(tsdLabel, tsdText, BreakerDataRefs.stPtocSgcb, BreakerDataRefs.stPtocOpDlTm, groupToDisplay);
            setOnOffText(i2tLabel, i2tText, BreakerDataRefs.stPtocSgcb, BreakerDataRefs.stPtocCrv, groupToDisplay);
            updateShortTimeVisibility();
        }

        if (common == null || (common instanceof tCdcSgcb && BreakerDataRefs.piocSgcb.equalsIgnoreLdName(common.getSrc()) && groupToDisplay == SettingGroup.getEditGroup((tCdcSgcb) common))) {
            setStateText(iiModeLabel, iiModeText, BreakerDataRefs.piocSgcb, BreakerDataRefs.piocMod, groupToDisplay);
            setMagnitudeText(iiLabel, iiText, BreakerDataRefs.piocSgcb, BreakerDataRefs.piocStrVal, groupToDisplay);
            setSetMagText(iiCoefLabel, iiCoefText, BreakerDataRefs.piocSgcb, BreakerDataRefs.piocStrVal, groupToDisplay);
            setModeText(iiBehaviourLabel, iiBehaviourText, BreakerDataRefs.piocSgcb, BreakerDataRefs.piocOpDlBeh, groupToDisplay);
            updateInstantaneousVisibility();
            // Runs after updateInstantaneousVisibility, so rows it hides do not affect the section
            // decision in this call.
            hideViewsUnlessActive(BreakerDataRefs.piocSgcb, BreakerDataRefs.piocMod, groupToDisplay, views);
        }

        // Every tCdcSgcb change is forwarded while the popup shows, including ones the guards
        // above skipped; a null common is never forwarded.
        if (editDialog != null && editDialog.isPopupShowing() && common instanceof tCdcSgcb) {
            editDialog.onSgcbChanged((tCdcSgcb) common);
        }
    }

    @Override
    public void refreshValues() {
        // All twelve value texts are re-subscribed; the labels are static.
        inText.subscribe();
        irText.subscribe();
        irCoeffText.subscribe();
        trText.subscribe();
        isdText.subscribe();
        isdCoeffText.subscribe();
        tsdText.subscribe();
        i2tText.subscribe();
        iiModeText.subscribe();
        iiText.subscribe();
        iiCoefText.subscribe();
        iiBehaviourText.subscribe();
    }

    @Override
    public void setHeaderColor(boolean flag) {
        // When flag is true, blue colours the header, group title, subtitles, selected-tab text
        // and indicator. Otherwise body_text is used for the texts and se_life_green for the
        // selected tab. Unselected tab text is always body_text.
        header.setTextColor(ContextCompat.getColor(getContext(), flag ? R.color.blue : R.color.body_text));
        groupTitle.setTextColor(ContextCompat.getColor(getContext(), flag ? R.color.blue : R.color.body_text));
        shortTimeSubtitle.setTextColor(ContextCompat.getColor(getContext(), flag ? R.color.blue : R.color.body_text));
        longTimeSubtitle.setTextColor(ContextCompat.getColor(getContext(), flag ? R.color.blue : R.color.body_text));
        instantaneousSubtitle.setTextColor(ContextCompat.getColor(getContext(), flag ? R.color.blue : R.color.body_text));
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.body_text), ContextCompat.getColor(getContext(), flag ? R.color.blue : R.color.se_life_green));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), flag ? R.color.blue : R.color.se_life_green));
    }
}
