/*
 * Shows an alarm delay setting from the ltPtoc setting group block as one label and value row
 * inside a clickable card. The constructor inflates the layout, fixes the label text and calls
 * onCommonChanged(null) to fill the row. Later data changes come back through onCommonChanged,
 * which redraws the row only when the change comes from ltPtocSgcb. A click anywhere on the card
 * opens the edit dialog, which createDialog builds and getDialogInstance hands back.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.editionpopups.AdvTripWarnEditDialog;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.TripUnitDetector;

import app.breaker.data.refs.BreakerDataRefs;
import app.core.res.R;

public class AdvTripWarnProtectionGroupView extends BaseProtectionGroupView {

    /**
     * Null until createDialog runs. Each call to createDialog replaces it, and getDialogInstance
     * returns whatever it holds at that moment.
     */
    public AdvTripWarnEditDialog editDialog;

    public final SETextView tripDelayLabel;
    public final PerishableTextView tripDelayValue;

    public AdvTripWarnProtectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The click listener sits on the inflated root, so any tap on the card that its child
        // views do not consume opens the edit dialog.
        LayoutInflater.from(context).inflate(R.layout.view_protection_group_adv_trip_warn, this)
                .setOnClickListener(this::onRootClick);

        editImage = findViewById(R.id.image_edit);
        SETextView title = findViewById(R.id.protTitle);
        tripDelayLabel = findViewById(R.id.textSDTxxSLabel);
        tripDelayValue = findViewById(R.id.txt_SDTxxS);

        tripDelayLabel.setText(context.getString(R.string.seconds_before_trip));

        // The title from the layout stays unless the trip unit reports option U7. In that case the
        // overload alarm text replaces it.
        if (TripUnitDetector.hasOptionU7()) {
            title.setText(context.getString(R.string.overload_alarm));
        }

        // Passing null takes the unconditional branch of onCommonChanged, so the row is filled
        // before any data event arrives.
        onCommonChanged(null);
    }

    private void onRootClick(View l) {
        showEditionDialog();
    }

    @Override
    public void refreshValues() {
        tripDelayValue.subscribe();
    }

    /**
     * The card follows the label, which is read after setMagnitudeText has run. The card is hidden
     * whenever the label is not VISIBLE at that point, and INVISIBLE counts as not VISIBLE.
     */
    private void updateVisibility() {
        if (tripDelayLabel.getVisibility() != VISIBLE) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public EditionPopupDialog createDialog(SettingGroup settingGroup) {
        editDialog = new AdvTripWarnEditDialog(context, this);
        return editDialog;
    }

    @Override
    public EditionPopupDialog getDialogInstance() {
        return editDialog;
    }

    @Override
    public tCdcORef[] getEditableSgcbOrefs() {
        return new tCdcORef[] {BreakerDataRefs.ltPtocSgcb};
    }

    @Override
    public void onCommonChanged(tCdcCommon common) {
        super.onCommonChanged(common);

        // Redraws on null, which is the first fill, or on a setting group block change whose
        // source matches ltPtocSgcb when the logical device name is ignored. Any other change is
        // handled only by the base class.
        if (common == null
                || (common instanceof tCdcSgcb
                && (BreakerDataRefs.ltPtocSgcb.equalsIgnoreLdName(common.getSrc())))) {
            setMagnitudeText(tripDelayLabel, tripDelayValue,
                    BreakerDataRefs.ltPtocSgcb, BreakerDataRefs.ltPtocAlmDlTm, SettingGroup.NO_GROUP);
            updateVisibility();
        }
    }
}
