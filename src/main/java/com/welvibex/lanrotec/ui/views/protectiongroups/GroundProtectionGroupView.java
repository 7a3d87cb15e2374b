/*
 * Shows the ground protection settings of the gPtocSgcb control block for the setting group
 * currently displayed, inside a tabbed group view, and opens a GroundEditDialog for editing. The
 * constructor binds the tab, title and row views and sets the label texts. It then does a first
 * fill through onCommonChanged(null) and picks the title text from TripUnitDetector.hasOptionU7().
 * onCommonChanged repaints the rows only for a full refresh or for an update of that block
 * belonging to the displayed group. After that, updateVisibility shows the settings, shows a
 * waiting panel, or hides the view when the block is absent from CommonCache. A header tap either
 * opens the editor or reports navigation with the displayed group's index.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.editionpopups.GroundEditDialog;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.TripUnitDetector;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import androidx.core.content.ContextCompat;

import app.res.ColorRes;
import app.res.ViewIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.breaker.data.refs.BreakerDataRefs;

public class GroundProtectionGroupView extends TabbedProtectionGroupView {
    public final SETextView titleLabel;
    public final SETextView modeLabel;
    public final SETextView igLabel;
    public final SETextView coefLabel;
    public final SETextView tgLabel;
    public final SETextView i2tLabel;
    public final PerishableTextView modeText;
    public final PerishableTextView igText;
    public final PerishableTextView coefText;
    public final PerishableTextView tgText;
    public final PerishableTextView i2tText;
    public final SETextView groundFaultLabel;
    public final View[] labelViews;
    /**
     * Stays null while CommonCache holds no value for gPtocSgcb, because createDialog then builds
     * nothing.
     */
    public GroundEditDialog editDialog = null;
    public final View headerLayout;
    /**
     * updateVisibility switches this panel and settingsLayout against each other, so whenever the
     * view is shown exactly one of the two is VISIBLE.
     */
    public final View waitingLayout;
    public final View settingsLayout;

    public GroundProtectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final View layout = LinearLayout.inflate(context, LayoutRes.view_protection_group_ground, this);
        layout.setOnClickListener(this::onEditClick);

        chartNavigationView = findViewById(ViewIds.layout_arrow);
        headerLayout = findViewById(ViewIds.lay_head);

        headerLayout.setOnClickListener(this::onHeaderClick);

        // These four fields come from the tabbed base class and are bound to this layout's tab
        // views; setHeaderColor relies on tabLayout and groupTitle being set.
        contentView = findViewById(ViewIds.layout_prot_set_group);
        hintView = findViewById(ViewIds.layout_tab_set_layer);
        tabLayout = (TabLayout) findViewById(ViewIds.layout_tab_set);
        groupTitle = (SETextView) findViewById(ViewIds.active_settings_group_tv);
        waitingLayout = findViewById(ViewIds.layout_waiting);
        settingsLayout = findViewById(ViewIds.layout_settings);

        editImage = (ImageView) findViewById(ViewIds.image_edit);
        titleLabel = (SETextView) findViewById(ViewIds.protection_title);
        groundFaultLabel = (SETextView) findViewById(ViewIds.text_ground_fault);
        modeLabel = (SETextView) findViewById(ViewIds.textIgModeLabel);
        igLabel = (SETextView) findViewById(ViewIds.textIgLabel);
        coefLabel = (SETextView) findViewById(ViewIds.textIgCoefLabel);
        tgLabel = (SETextView) findViewById(ViewIds.textTgLabel);
        i2tLabel = (SETextView) findViewById(ViewIds.textI2tLabel);
        modeText = (PerishableTextView) findViewById(ViewIds.txt_ig_mode);
        igText = (PerishableTextView) findViewById(ViewIds.txt_Ig);
        coefText = (PerishableTextView) findViewById(ViewIds.txt_Ig_coef);
        tgText = (PerishableTextView) findViewById(ViewIds.txt_Tg);
        i2tText = (PerishableTextView) findViewById(ViewIds.txt_I2tg);

        modeLabel.setText(context.getString(StringRes.ig) + " " + context.getString(StringRes.mode) + " =");
        igLabel.setText(context.getString(StringRes.ig) + " =");
        coefLabel.setText(context.getString(StringRes.ig) + " =");
        tgLabel.setText(context.getString(StringRes.tg) + " =");
        i2tLabel.setText(context.getString(StringRes.i2tg_lbl) + " =");

        // The mode row is left out, so hideViewsUnlessActive never hides it. The i2t row is
        // included.
        labelViews = new View[]{igLabel, igText, coefLabel, coefText, tgLabel, tgText,
                i2tLabel, i2tText};

        // The first fill uses whatever group getGroupToDisplay returns at construction.
        onCommonChanged(null);

        // With option U7 both the title and groundFaultLabel get their own texts. Otherwise only
        // the title is set, and groundFaultLabel keeps the text the layout gives it.
        if (TripUnitDetector.hasOptionU7()) {
            titleLabel.setText(context.getString(StringRes.earth_fault_title));
            groundFaultLabel.setText(context.getString(StringRes.ground_fault_51n));
        } else {
            titleLabel.setText(context.getString(StringRes.ground));
        }
    }

    private void onEditClick(View view) {
        showEditionDialog();
    }

    private void onHeaderClick(View view) {
        if (ProtectionTransactions.isEditionBlocked()) {
            showEditionDialog();
        } else if (!isBlockChartNavigation() && this.headerClickListener != null) {
            // The listener receives the fixed value 1 together with the index of the group whose
            // tab is currently displayed.
            int groupIndex = getGroupIndex(getGroupToDisplay());

            this.headerClickListener.onHeaderClicked(1, groupIndex);
        }
    }

    @CallSuper
    @Override
    public EditionPopupDialog createDialog(@Nullable SettingGroup group) {
        // No dialog is built when the block is missing from CommonCache. createDialog and later
        // getDialogInstance then both return null.
        if (CommonCache.getInstance().get(BreakerDataRefs.gPtocSgcb) == null) {
            editDialog = null;
        } else {
            // The dialog receives the requested group, unlike the single-block views that ignore
            // it.
            editDialog = new GroundEditDialog(context, this, group);
        }

        return editDialog;
    }

    @Override
    public EditionPopupDialog getDialogInstance() {
        return editDialog;
    }

    @NonNull
    @Override
    public tCdcORef[] getEditableSgcbOrefs() {
        return new tCdcORef[] { BreakerDataRefs.gPtocSgcb };
    }

    @Override
    @UiThread
    public void onCommonChanged(@Nullable tCdcCommon common) {
        super.onCommonChanged(common);

        // Resolved once, so every row and the filter below use the same group. The filter compares
        // that group by reference with SettingGroup.getEditGroup of the incoming block, so an
        // update for another group's tab is skipped.
        SettingGroup group = getGroupToDisplay();

        // dont refresh the settings data if the update is for a setting group that isn't shown
        if (common == null || (common instanceof tCdcSgcb &&
                BreakerDataRefs.gPtocSgcb.equalsIgnoreLdName(common.getSrc()) &&
                group == SettingGroup.getEditGroup((tCdcSgcb) common))) {
            setStateText(modeLabel, modeText, BreakerDataRefs.gPtocSgcb, BreakerDataRefs.gPtocMod, group);
            setMagnitudeText(igLabel, igText, BreakerDataRefs.gPtocSgcb, BreakerDataRefs.gPtocStrVal, group);
            setSetMagText(coefLabel, coefText, BreakerDataRefs.gPtocSgcb, BreakerDataRefs.gPtocStrVal, group);
            setMagnitudeText(tgLabel, tgText, BreakerDataRefs.gPtocSgcb, BreakerDataRefs.gPtocOpDlTm, group);
            // The i2t row reads the Crv setting through setOnOffText, with the same block and
            // group as the other rows.
            setOnOffText(i2tLabel, i2tText, BreakerDataRefs.gPtocSgcb, BreakerDataRefs.gPtocCrv, group);

            // Runs before updateVisibility, so the panel choice below sees the labels as this call
            // left them.
            hideViewsUnlessActive(BreakerDataRefs.gPtocSgcb, BreakerDataRefs.gPtocMod, group, labelViews);

            updateVisibility();
        }
    }

    @Override
    public void refreshValues() {
        // Resubscribes all five value views, one per row.
        modeText.subscribe();
        igText.subscribe();
        coefText.subscribe();
        tgText.subscribe();
        i2tText.subscribe();
    }

    private void updateVisibility() {
        // The view counts as having content if the mode, Ig, tg or i2t label is VISIBLE.
        int visibility = modeLabel.getVisibility() == View.VISIBLE ||
                    igLabel.getVisibility() == View.VISIBLE ||
                    tgLabel.getVisibility() == View.VISIBLE ||
                    i2tLabel.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;

        if (visibility == View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
            settingsLayout.setVisibility(View.VISIBLE);
            waitingLayout.setVisibility(View.GONE);
        } else {
            // With nothing visible, the outcome depends on the cache. If gPtocSgcb is absent, the
            // whole group is GONE. If the block is cached but no row is visible, the group stays
            // shown and the waiting panel replaces the settings panel.
            if (CommonCache.getInstance().get(BreakerDataRefs.gPtocSgcb) == null) {
                this.setVisibility(View.GONE);
            } else {
                this.setVisibility(View.VISIBLE);
                settingsLayout.setVisibility(View.GONE);
                waitingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setHeaderColor(boolean isHightlighted) {
        // When highlighted, the title, group title, ground-fault label, selected tab text and
        // indicator turn blue. Otherwise the labels use body_text and the selected tab and
        // indicator use se_life_green. Unselected tab text is body_text in both cases.
        titleLabel.setTextColor(ContextCompat.getColor(getContext(),
                isHightlighted ? ColorRes.blue : ColorRes.body_text));
        groupTitle.setTextColor(ContextCompat.getColor(getContext(),
                isHightlighted ? ColorRes.blue : ColorRes.body_text));
        groundFaultLabel.setTextColor(ContextCompat.getColor(getContext(),
                isHightlighted ? ColorRes.blue : ColorRes.body_text));
        tabLayout.setTabTextColors(ContextCompat.getColor(getContext(), ColorRes.body_text),
                ContextCompat.getColor(getContext(), isHightlighted ? ColorRes.blue : ColorRes.se_life_green));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(),
                isHightlighted ? ColorRes.blue : ColorRes.se_life_green));
    }
}
