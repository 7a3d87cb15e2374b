/*
 * Shows a contact wear percentage and four tCdcEnsCapEval states as coloured status rows, while a
 * subclass binds the views it writes to. onResume asks subscriber for the five records it needs,
 * then fills the rows from CommonCache. Broadcast intents delivered later reach onMvChanged and
 * onEnsChanged, which update the same state fields and rows. Each state goes through applyState,
 * which maps its stVal to a text colour and icons. updateLayoutVisibility swaps in a no-contact
 * panel when none of the four states is known.
 */
package com.welvibex.lanrotec.ui.fragments.maintenance;

import app.activities.BluetoothActivity;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.StringRes;
import app.ui.fragments.BackHandlingFragment;
import app.ble.listeners.RecordListener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.utils.MaintenanceHelpPopup;
import com.welvibex.materialui.widget.SEImageView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.ens.tCdcEnsCapEval;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.ui.utils.CdcSourceFilters;

import app.breaker.data.refs.BreakerDataRefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are public fields assigned by a subclass, and every update method writes into them, so
 * they must be bound before onResume runs.
 */
public class ContactWearStateFragment extends BackHandlingFragment {
    public SEImageView operateTripOverloadIcon;
    public SEImageView operateTripOverloadNavigation;
    public SETextView operateTripOverloadText;

    public SEImageView carryRatedCurrentIcon;
    public SEImageView carryRatedCurrentNavigation;
    public SETextView carryRatedCurrentText;

    public SEImageView shortCircuitIcon;
    public SEImageView shortCircuitNavigation;
    public SETextView shortCircuitText;

    public SEImageView isolateIcon;
    public SEImageView isolateNavigation;
    public SETextView isolateText;
    public SETextView contactWearText;

    public LinearLayout contactWearLayout;
    public LinearLayout noContactLayout;

    /**
     * Latest known states, null until the cache or a broadcast supplies one. A null state leaves
     * its row unstyled, and the subclass then blocks its detail navigation.
     */
    public tCdcEnsCapEval operateTripOverloadState;
    public tCdcEnsCapEval carryRatedCurrentState;
    public tCdcEnsCapEval shortCircuitState;
    public tCdcEnsCapEval isolateState;
    /**
     * Latest MV record for the contact wear text; it does not take part in choosing which panel is
     * shown.
     */
    public tCdcMv contactWearValue;
    /**
     * Receives the record filters in onResume; it is not assigned in this class, so a subclass
     * must set it before the fragment resumes.
     */
    public RecordListener subscriber;

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds one MV filter and four ENS filters, each addressing a data reference, with the
        // third CdcFilter argument left null.
        List<CdcFilter> filters = new ArrayList<>();
        filters.add(new CdcFilter(ePdmType.tCdcMv, toDataRef(BreakerDataRefs.scbrAccAbr), null));
        filters.add(new CdcFilter(ePdmType.tCdcEns, toDataRef(BreakerDataRefs.scbrInsulationCapEval), null));
        filters.add(new CdcFilter(ePdmType.tCdcEns, toDataRef(BreakerDataRefs.scbrFullLoadCapEval), null));
        filters.add(new CdcFilter(ePdmType.tCdcEns, toDataRef(BreakerDataRefs.scbrOpCapEval), null));
        filters.add(new CdcFilter(ePdmType.tCdcEns, toDataRef(BreakerDataRefs.scbrOverCurrentTripCapEval), null));

        // The records are requested before the cache is read. Values that arrive afterwards come
        // in through onMvChanged and onEnsChanged rather than through this method.
        subscriber.onRecordsUpdated(filters);

        // Cached values are applied at once, so previously read data shows immediately; each
        // update method skips a null entry.
        CommonCache cache = CommonCache.getInstance();
        contactWearValue = (tCdcMv) cache.get(BreakerDataRefs.scbrAccAbr);
        updateContactWearText();
        isolateState = (tCdcEnsCapEval) cache.get(BreakerDataRefs.scbrInsulationCapEval);
        updateIsolateState();
        carryRatedCurrentState = (tCdcEnsCapEval) cache.get(BreakerDataRefs.scbrFullLoadCapEval);
        updateCarryRatedState();
        operateTripOverloadState = (tCdcEnsCapEval) cache.get(BreakerDataRefs.scbrOpCapEval);
        updateOperateTripState();
        shortCircuitState = (tCdcEnsCapEval) cache.get(BreakerDataRefs.scbrOverCurrentTripCapEval);
        updateShortCircuitState();
        // Runs after all four states have been read, so the panel choice reflects the whole cache.
        updateLayoutVisibility();
    }

    public final void updateContactWearText() {
        if (contactWearValue != null) {
            // The magnitude is multiplied by 100 and rounded. For example, 0.237 gives 23.7, which
            // rounds to 24, and the text becomes the contact_wear string, a space, 24, a space and
            // the percent string.
            String text = getString(StringRes.contact_wear) + " " + Math.round(contactWearValue.getMag() * 100) + " " + getString(StringRes.percent);
            contactWearText.setText(text);
        }
    }

    public final void updateIsolateState() {
        // The field is read once into a local, so the null check and applyState see the same
        // object.
        tCdcEnsCapEval isolateState = this.isolateState;
        if (isolateState != null) {
            applyState(isolateState, isolateText, isolateIcon, isolateNavigation);
        }
    }

    public final void updateShortCircuitState() {
        tCdcEnsCapEval shortCircuitState = this.shortCircuitState;
        if (shortCircuitState != null) {
            applyState(shortCircuitState, shortCircuitText, shortCircuitIcon, shortCircuitNavigation);
        }
    }

    public final void updateOperateTripState() {
        tCdcEnsCapEval operateTripOverloadState = this.operateTripOverloadState;
        if (operateTripOverloadState != null) {
            applyState(operateTripOverloadState, operateTripOverloadText, operateTripOverloadIcon, operateTripOverloadNavigation);
        }
    }

    public final void updateCarryRatedState() {
        tCdcEnsCapEval carryRatedCurrentState = this.carryRatedCurrentState;
        if (carryRatedCurrentState != null) {
            applyState(carryRatedCurrentState, carryRatedCurrentText, carryRatedCurrentIcon, carryRatedCurrentNavigation);
        }
    }

    public void onMvChanged(Context context, Intent intent) {
        // The record arrives as a Serializable extra under the CHARAC key. It is kept only if
        // CdcSourceFilters matches it to scbrAccAbr; other MV records leave the text unchanged.
        // Visibility is not recomputed because it depends only on the four states.
        tCdcMv mv = (tCdcMv) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (CdcSourceFilters.matchesScbrAccAbr(mv)) {
            contactWearValue = mv;
            updateContactWearText();
        }
    }

     public void onEnsChanged(Context context, Intent intent) {
        // The record is tested against the four sources in turn. Only the first match stores it in
        // its slot and redraws that row, and an unmatched record changes no state.
        tCdcEns ens = (tCdcEns) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (CdcSourceFilters.matchesScbrInsulationCapEval(ens)) {
            this.isolateState = (tCdcEnsCapEval) ens;
            if (this.isolateState != null) {
                applyState(this.isolateState, this.isolateText, this.isolateIcon, this.isolateNavigation);
            }
        } else if (CdcSourceFilters.matchesScbrFullLoadCapEval(ens)) {
            this.carryRatedCurrentState = (tCdcEnsCapEval) ens;
            if (this.carryRatedCurrentState != null) {
                applyState(this.carryRatedCurrentState, this.carryRatedCurrentText, this.carryRatedCurrentIcon, this.carryRatedCurrentNavigation);
            }
        } else if (CdcSourceFilters.matchesScbrOpCapEval(ens)) {
            this.operateTripOverloadState = (tCdcEnsCapEval) ens;
            if (this.operateTripOverloadState != null) {
                applyState(this.operateTripOverloadState, this.operateTripOverloadText, this.operateTripOverloadIcon, this.operateTripOverloadNavigation);
            }
        } else if (CdcSourceFilters.matchesScbrOverCurrentTripCapEval(ens)) {
            this.shortCircuitState = (tCdcEnsCapEval) ens;
            if (this.shortCircuitState != null) {
                applyState(this.shortCircuitState, this.shortCircuitText, this.shortCircuitIcon, this.shortCircuitNavigation);
            }
        }
        // Recomputed after every ENS broadcast, whether it matched a source or not.
        updateLayoutVisibility();
    }

    public final void updateLayoutVisibility() {
        // One known state is enough to show the rows; the no-contact panel replaces them only when
        // all four are null.
        if (this.shortCircuitState == null && this.isolateState == null && this.carryRatedCurrentState == null && this.operateTripOverloadState == null) {
            this.noContactLayout.setVisibility(View.VISIBLE);
            this.contactWearLayout.setVisibility(View.GONE);
        } else {
            this.noContactLayout.setVisibility(View.GONE);
            this.contactWearLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void applyState(tCdcEnsCapEval state, SETextView text, SEImageView icon, SEImageView nav) {
        // stVal 0, 1 and 2 give body, orange and red text with the ok, notice and critical icons
        // and an enabled chevron. For example, stVal 1 gives orange text with notice_error. Any
        // other value, such as 3, falls to the default branch.
        switch (state.getStVal()) {
            case 0:
                text.setTextColor(getResources().getColor(ColorRes.body_text));
                icon.setImageResource(DrawableRes.state_ok);
                nav.setImageResource(DrawableRes.chevron_right);
                return;
            case 1:
                text.setTextColor(getResources().getColor(ColorRes.orange));
                icon.setImageResource(DrawableRes.notice_error);
                nav.setImageResource(DrawableRes.chevron_right);
                return;
            case 2:
                text.setTextColor(getResources().getColor(ColorRes.red));
                icon.setImageResource(DrawableRes.critical_error);
                nav.setImageResource(DrawableRes.chevron_right);
                return;
            default:
                // any other state: no status icon and navigation disabled
                text.setTextColor(getResources().getColor(ColorRes.caption_grey));
                icon.setImageResource(android.R.color.transparent);
                nav.setImageResource(DrawableRes.arrow_disabled);
                return;
        }
    }

    public void showInfoDialog() {
        // The popup receives the host activity and this fragment's root view.
        MaintenanceHelpPopup helpPopup = new MaintenanceHelpPopup(getActivity(), getView());
        helpPopup.show();
    }

    public final void openDetail(int type) {
        // Only a BluetoothActivity host can show the details; under any other host the call does
        // nothing.
        if (getActivity() instanceof BluetoothActivity) {
            ((BluetoothActivity) getActivity()).showInterpretationDetails(type);
        }
    }

    public final RefFilter toDataRef(tCdcORef record) {
        // Copies the five address parts of the reference in this order: LD name, LN prefix, LN
        // class, LN instance, DO name.
        return new RefFilter(record.getLDName(), record.getLNPrefix(), record.getLNClass(), record.getLNInstance(), record.getDOName());
    }

    /**
     * A host activity implements this to learn when the interpretation fragment has bound its
     * views; onReady is called at the end of that fragment's onViewChanged.
     */
    @FunctionalInterface
    public interface ReadyListener {
        void onReady();
    }
}
