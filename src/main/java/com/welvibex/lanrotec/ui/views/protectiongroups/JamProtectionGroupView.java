/*
 * Shows the jam protection settings of the mjPtocSgcb control block: a mode value, Ijam, an Ijam
 * coefficient and tjam. Tapping the group opens a JamEditDialog. The constructor binds the views,
 * sets the labels and fills the rows with onCommonChanged(null), and later updates repaint only
 * for that block. The mode label is held only in a local and gets its text once, while the mode
 * value is painted without a label. The view hides itself when the mode value and all three labels
 * are not visible.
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

import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.editionpopups.JamEditDialog;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;

import app.res.ViewIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.breaker.data.refs.BreakerDataRefs;

public class JamProtectionGroupView extends BaseProtectionGroupView {
    public final SETextView ijamLabel;
    public final SETextView ijamCoefLabel;
    public final SETextView tjamLabel;
    public final PerishableTextView modeText;
    public final PerishableTextView ijamText;
    public final PerishableTextView ijamCoefText;
    public final PerishableTextView tjamText;
    public JamEditDialog editDialog;
    public final View[] labelViews;

    public JamProtectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final View layout = LinearLayout.inflate(context, LayoutRes.view_protection_group_jam, this);
        layout.setOnClickListener(this::onEditClick);

        editImage = (ImageView) findViewById(ViewIds.image_edit);
        // Kept only as a local, so after this constructor the mode label's text is never changed
        // and no later code reaches it.
        SETextView modeLabel = (SETextView) findViewById(ViewIds.textJamModeLabel);
        ijamLabel = (SETextView) findViewById(ViewIds.textIjamLabel);
        ijamCoefLabel = (SETextView) findViewById(ViewIds.textIjamCoefLabel);
        tjamLabel = (SETextView) findViewById(ViewIds.textTjamLabel);
        modeText = (PerishableTextView) findViewById(ViewIds.txt_mode);
        ijamText = (PerishableTextView) findViewById(ViewIds.txt_I_jam);
        ijamCoefText = (PerishableTextView) findViewById(ViewIds.txt_I_jam_coef);
        tjamText = (PerishableTextView) findViewById(ViewIds.txt_T_jam);

        // Each label is a localized name plus " =". The Ijam and coefficient rows share the same
        // label text.
        modeLabel.setText(context.getString(StringRes.ijam) + " " + context.getString(StringRes.mode) + " =");
        ijamLabel.setText(context.getString(StringRes.ijam) + " =");
        ijamCoefLabel.setText(context.getString(StringRes.ijam) + " =");
        tjamLabel.setText(context.getString(StringRes.tjam) + " =");

        // The mode value is left out, so hideViewsUnlessActive never hides it.
        labelViews = new View[] { ijamLabel, ijamText, ijamCoefLabel, ijamCoefText, tjamLabel, tjamText };

        onCommonChanged(null);
    }

    private void onEditClick(View view) {
        showEditionDialog();
    }

    @CallSuper
    @Override
    public EditionPopupDialog createDialog(@Nullable SettingGroup group) {
        // Builds a new dialog on each call and keeps it for getDialogInstance. The group argument
        // is not used.
        editDialog = new JamEditDialog(context, this);
        return editDialog;
    }

    @Override
    public EditionPopupDialog getDialogInstance() {
        return editDialog;
    }

    @NonNull
    @Override
    public tCdcORef[] getEditableSgcbOrefs() {
        return new tCdcORef[] { BreakerDataRefs.mjPtocSgcb };
    }

    @Override
    @UiThread
    public void onCommonChanged(@Nullable tCdcCommon common) {
        super.onCommonChanged(common);

        // A null common forces a full refresh. Otherwise only an update whose source matches
        // mjPtocSgcb, ignoring the LD name, repaints the rows.
        if (common == null || (common instanceof tCdcSgcb && BreakerDataRefs.mjPtocSgcb.equalsIgnoreLdName(common.getSrc()))) {
            // No label is passed, so this call only works on modeText.
            setStateText(null, modeText, BreakerDataRefs.mjPtocSgcb, BreakerDataRefs.mjPtocMod, SettingGroup.NO_GROUP);
            setMagnitudeText(ijamLabel, ijamText, BreakerDataRefs.mjPtocSgcb, BreakerDataRefs.mjPtocStrVal, SettingGroup.NO_GROUP);
            // The coefficient row reads the same StrVal setting as the Ijam row but formats it
            // through setImpedanceText.
            setImpedanceText(ijamCoefLabel, ijamCoefText, BreakerDataRefs.mjPtocSgcb, BreakerDataRefs.mjPtocStrVal, SettingGroup.NO_GROUP);
            setMagnitudeText(tjamLabel, tjamText, BreakerDataRefs.mjPtocSgcb, BreakerDataRefs.mjPtocOpDlTm, SettingGroup.NO_GROUP);

            // Runs before hideViewsUnlessActive, so it sees the visibility left by the setters,
            // not by the hiding that follows.
            updateVisibility();

            hideViewsUnlessActive(BreakerDataRefs.mjPtocSgcb, BreakerDataRefs.mjPtocMod, SettingGroup.NO_GROUP, labelViews);
        }
    }

    @Override
    public void refreshValues() {
        // Resubscribes all four value views.
        modeText.subscribe();
        ijamText.subscribe();
        ijamCoefText.subscribe();
        tjamText.subscribe();
    }

    private void updateVisibility() {
        // modeText stands in for the mode row because there is no mode label field. For example,
        // tjamLabel alone being VISIBLE still keeps the whole view shown.
        int visibility = modeText.getVisibility() == View.VISIBLE ||
                    ijamLabel.getVisibility() == View.VISIBLE ||
                    ijamCoefLabel.getVisibility() == View.VISIBLE ||
                    tjamLabel.getVisibility() == View.VISIBLE ?
                    View.VISIBLE : View.GONE;
        setVisibility(visibility);
    }
}
