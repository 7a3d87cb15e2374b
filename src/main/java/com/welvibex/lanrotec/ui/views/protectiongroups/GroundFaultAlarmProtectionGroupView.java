/*
 * Shows the ground-fault alarm settings of the gPtoc2Sgcb control block as label/value rows, and
 * opens a GroundAlarmEditDialog when the group body is tapped, or when the header is tapped while
 * edition is blocked. The constructor inflates the layout, binds the views and sets the label
 * texts. It then calls onCommonChanged(null), so the rows are filled once before any update
 * arrives. Later onCommonChanged calls repaint the rows only when the changed object is that
 * control block, and refreshValues resubscribes the four value views. The whole view hides itself
 * when none of its four labels ends up visible.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.editionpopups.GroundAlarmEditDialog;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import app.res.ViewIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.breaker.data.refs.BreakerDataRefs;

public class GroundFaultAlarmProtectionGroupView extends BaseProtectionGroupView {
    public final SETextView modeLabel;
    public final SETextView igLabel;
    public final SETextView coefLabel;
    public final SETextView tgLabel;
    public final PerishableTextView modeText;
    public final PerishableTextView igText;
    public final PerishableTextView coefText;
    public final PerishableTextView tgText;
    public GroundAlarmEditDialog editDialog;
    /**
     * Label/value pairs that hideViewsUnlessActive may hide according to the mode setting. The
     * mode row is not in this array, so that call never touches it.
     */
    public final View[] labelViews;

    public GroundFaultAlarmProtectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final View layout = LinearLayout.inflate(context, LayoutRes.view_protection_group_ground_fault_alarm, this);
        // Inflating with this view as root returns the root, so the listener sits on the whole
        // group. Tapping anywhere in it opens the editor, not only the edit icon.
        layout.setOnClickListener(this::onEditClick);

        chartNavigationView = findViewById(ViewIds.layout_arrow);
        View headerLayout = findViewById(ViewIds.lay_head);
        // The header gets its own handler, because it can also start chart navigation.
        headerLayout.setOnClickListener(this::onHeaderClick);

        editImage = (ImageView) findViewById(ViewIds.image_edit);
        modeLabel = (SETextView) findViewById(ViewIds.textGfAlarmModeLabel);
        igLabel = (SETextView) findViewById(ViewIds.textIgGfAlarmLabel);
        coefLabel = (SETextView) findViewById(ViewIds.textGfAlarmCoefLabel);
        tgLabel = (SETextView) findViewById(ViewIds.textTgGfAlarmLabel);
        modeText = (PerishableTextView) findViewById(ViewIds.txt_gf_alarm_mode);
        igText = (PerishableTextView) findViewById(ViewIds.txt_ig_gf_alarm);
        coefText = (PerishableTextView) findViewById(ViewIds.txt_gf_alarm_coef);
        tgText = (PerishableTextView) findViewById(ViewIds.txt_tg_gf_alarm);

        // Each label joins localized strings with a space and a trailing " =", for example ig + "
        // " + alarm_mode + " =".
        modeLabel.setText(context.getString(StringRes.ig) + " " + context.getString(StringRes.alarm_mode) + " =");
        igLabel.setText(context.getString(StringRes.ig) + " " + context.getString(StringRes.alarm_prot) + " =");
        coefLabel.setText(context.getString(StringRes.ig) + " " + context.getString(StringRes.alarm_prot) + " =");
        tgLabel.setText(context.getString(StringRes.tg) + " " + context.getString(StringRes.alarm_prot) + " =");

        labelViews = new View[] { igLabel, igText, coefLabel, coefText, tgLabel, tgText, };

        // Fills every row once at construction, since a null common takes the full-refresh branch.
        onCommonChanged(null);
    }

    private void onEditClick(View view) {
        showEditionDialog();
    }

    private void onHeaderClick(View view) {
        // While edition is blocked the header behaves like the body and opens the dialog.
        // Otherwise it reports the fixed pair (5, 0), and only if chart navigation is not blocked
        // and a listener is set.
        if (ProtectionTransactions.isEditionBlocked()) {
            showEditionDialog();
        } else if (!isBlockChartNavigation() && this.headerClickListener != null) {
            this.headerClickListener.onHeaderClicked(5, 0);
        }
    }

    @Override
    public EditionPopupDialog createDialog(@Nullable SettingGroup group) {
        // Builds a new dialog on each call and keeps it, so getDialogInstance returns the latest
        // one. The group argument is not used, since every read in this view uses
        // SettingGroup.NO_GROUP.
        editDialog = new GroundAlarmEditDialog(context, this);
        return editDialog;
    }

    @Override
    public EditionPopupDialog getDialogInstance() {
        // Null until createDialog has run at least once.
        return editDialog;
    }

    @NonNull
    @Override
    public tCdcORef[] getEditableSgcbOrefs() {
        // The only control block this view edits, and the same one its rows read from.
        return new tCdcORef[] { BreakerDataRefs.gPtoc2Sgcb };
    }

    @Override
    @UiThread
    public void onCommonChanged(@Nullable tCdcCommon common) {
        super.onCommonChanged(common);

        // A null common means a full refresh. Otherwise only an update whose source matches
        // gPtoc2Sgcb, ignoring the LD name, repaints the rows. Updates for other objects leave the
        // view untouched.
        if (common == null || (common instanceof tCdcSgcb && BreakerDataRefs.gPtoc2Sgcb.equalsIgnoreLdName(common.getSrc()))) {
            setStateText(modeLabel, modeText, BreakerDataRefs.gPtoc2Sgcb, BreakerDataRefs.gPtoc2Mod, SettingGroup.NO_GROUP);
            setMagnitudeText(igLabel, igText, BreakerDataRefs.gPtoc2Sgcb, BreakerDataRefs.gPtoc2StrVal, SettingGroup.NO_GROUP);
            // The coefficient row reads the same StrVal setting as the Ig row but formats it
            // through setSetMagText.
            setSetMagText(coefLabel, coefText, BreakerDataRefs.gPtoc2Sgcb, BreakerDataRefs.gPtoc2StrVal, SettingGroup.NO_GROUP);
            setMagnitudeText(tgLabel, tgText, BreakerDataRefs.gPtoc2Sgcb, BreakerDataRefs.gPtoc2OpDlTm, SettingGroup.NO_GROUP);

            // Runs before updateVisibility, which reads the label visibility that results from
            // this call.
            hideViewsUnlessActive(BreakerDataRefs.gPtoc2Sgcb, BreakerDataRefs.gPtoc2Mod, SettingGroup.NO_GROUP, labelViews);

            updateVisibility();
        }
    }

    @Override
    public void refreshValues() {
        // Resubscribes all four value views, including modeText, which is not in labelViews.
        modeText.subscribe();
        igText.subscribe();
        coefText.subscribe();
        tgText.subscribe();
    }

    private void updateVisibility() {
        // The group stays shown if at least one label is VISIBLE. INVISIBLE and GONE both count as
        // hidden, so four labels that are all GONE make the whole view GONE.
        int visibility = modeLabel.getVisibility() == View.VISIBLE ||
                igLabel.getVisibility() == View.VISIBLE ||
                coefLabel.getVisibility() == View.VISIBLE ||
                tgLabel.getVisibility() == View.VISIBLE ?
                View.VISIBLE : View.GONE;
        setVisibility(visibility);
    }
}
