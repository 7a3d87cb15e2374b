/*
 * Shows fifteen accumulated energy records, five per phase for three phases, each in its own
 * ValueView, and can share them as an HTML mail body. onResume asks the host activity for the
 * records, then fills the record fields from CommonCache and binds each non-null one.
 * onCharacteristicReceived later replaces a single record taken from an Intent and refreshes only
 * its view. When onResume finds the fragment added, it ends with updateVisibility, and
 * onCharacteristicReceived always does; updateVisibility uses hasFreshData to choose between
 * showing the values and scheduling the unavailable message on a shared Handler. initViews must
 * run before onResume because it sets host, and showEnergyDialog runs only through the action
 * initViews registers with a ReadyRegistrar activity.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsTracker;

import app.ble.listeners.RecordListener;
import app.res.ColorRes;
import app.res.StringRes;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.utils.helper.ExpiringCache;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.lanrotec.ui.views.ValueView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.MailHelper;
import com.welvibex.ui.utils.ProtectionReportBuilder;
import com.welvibex.ui.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EnergyPerPhaseFragment extends BaseScreenFragment {

    /**
     * Implemented by an activity that can run an action when it is ready; initViews checks for it
     * with instanceof and, if it is present, registers showEnergyDialog through it.
     */
    @FunctionalInterface
    public interface ReadyRegistrar {
        void addOnReadyListener(ReadyAction action);
    }

    /**
     * Callback shape handed to ReadyRegistrar; showEnergyDialog fits it as a no-argument,
     * no-result method reference.
     */
    @FunctionalInterface
    public interface ReadyAction {
        void execute();
    }

    /**
     * Built fresh on each showEnergyDialog call and used there to write the main heading and the
     * italic heading of each phase into the mail body.
     */
    public ProtectionReportBuilder phaseFormatter;
    /**
     * One view per phase and quantity: AcIn shows the demand Wh record, AcOut the supply Wh
     * record, ReIn the demand VArh record, ReOut the supply VArh record and Apparent the VAh
     * record. This class never assigns these views, so they must be set before initViews and
     * onResume dereference them.
     */
    public ValueView phaseAAcInView;
    public ValueView phaseAAcOutView;
    public ValueView phaseAReInView;
    public ValueView phaseAReOutView;
    public ValueView phaseAApparentView;
    public ValueView phaseBAcInView;
    public ValueView phaseBAcOutView;
    public ValueView phaseBReInView;
    public ValueView phaseBReOutView;
    public ValueView phaseBApparentView;
    public ValueView phaseCAcInView;
    public ValueView phaseCAcOutView;
    public ValueView phaseCReInView;
    public ValueView phaseCReOutView;
    public ValueView phaseCApparentView;
    /**
     * Given the activity in initViews through attachToActivity.
     */
    public ERMSVisibilityTextView statusTextView;
    /**
     * Toggled against contentScroll by updateVisibility, showContent and showEppUnavailable. While
     * data is missing, the message becomes visible at once, but the content is hidden only when
     * the delayed showEppUnavailable fires.
     */
    public TextView messageText;
    public ScrollView contentScroll;
    /**
     * The activity cast to RecordListener in initViews. onResume calls it before anything else, so
     * onResume needs initViews to have run first.
     */
    public RecordListener host;

    /**
     * Set only by showEnergyDialog, just before appendEnergyLine reads string resources through
     * it; appendEnergyLine needs it non-null.
     */
    public Context context;
    /**
     * Taken from DigitalModuleManager in initViews and dropped in onDestroyView; no other member
     * here reads this field.
     */
    public DigitalModuleManager moduleManager;

    /**
     * Latest record for each phase and quantity. onResume fills them from CommonCache,
     * onCharacteristicReceived replaces one at a time, hasFreshData and showEnergyDialog read
     * them, and onDestroyView nulls them all. A null field means no record is known, and each
     * reader skips it.
     */
    public tCdcBcr phaseASupplyWh;
    public tCdcBcr phaseADemandWh;
    public tCdcBcr phaseASupplyVArh;
    public tCdcBcr phaseADemandVArh;
    public tCdcBcr phaseAApparent;
    public tCdcBcr phaseBSupplyWh;
    public tCdcBcr phaseBDemandWh;
    public tCdcBcr phaseBSupplyVArh;
    public tCdcBcr phaseBDemandVArh;
    public tCdcBcr phaseBApparent;
    public tCdcBcr phaseCSupplyWh;
    public tCdcBcr phaseCDemandWh;
    public tCdcBcr phaseCSupplyVArh;
    public tCdcBcr phaseCDemandVArh;
    public tCdcBcr phaseCApparent;

    /**
     * Created on first need by updateVisibility and reused for every delayed showEppUnavailable.
     * Passing null to removeCallbacksAndMessages in onPause and updateVisibility drops all of its
     * pending callbacks at once.
     */
    public Handler handler = null;
    /**
     * Works as a latch: once hasFreshData returns true inside updateVisibility, this field stays
     * true, and nothing in this class sets it back to false. Later calls therefore show the
     * content without checking freshness again.
     */
    public boolean dataReady = false;

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    /**
     * Sets host, labels every ValueView and registers showEnergyDialog with the activity, so it
     * must precede onResume. The cast to RecordListener throws ClassCastException if the activity
     * does not implement that interface.
     */
    public void initViews() {
        moduleManager = DigitalModuleManager.getInstance();
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "EnergyPerPhase");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        host = (RecordListener) getActivity();

        // Phases A, B and C get identical titles and units. Wh views are labelled kWh, VArh views
        // kVArh and apparent views kVAh, the same units appendEnergyLine prints after dividing by
        // 1000.
        phaseAAcInView.setTitle(getString(StringRes.en_ac_in));
        phaseAAcInView.setUnit(getString(StringRes.kWh));
        phaseAAcOutView.setTitle(getString(StringRes.en_ac_out));
        phaseAAcOutView.setUnit(getString(StringRes.kWh));
        phaseAReInView.setTitle(getString(StringRes.en_re_in));
        phaseAReInView.setUnit(getString(StringRes.kVArh));
        phaseAReOutView.setTitle(getString(StringRes.en_re_out));
        phaseAReOutView.setUnit(getString(StringRes.kVArh));
        phaseAApparentView.setTitle(getString(StringRes.apparent));
        phaseAApparentView.setUnit(getString(StringRes.kVAh));

        phaseBAcInView.setTitle(getString(StringRes.en_ac_in));
        phaseBAcInView.setUnit(getString(StringRes.kWh));
        phaseBAcOutView.setTitle(getString(StringRes.en_ac_out));
        phaseBAcOutView.setUnit(getString(StringRes.kWh));
        phaseBReInView.setTitle(getString(StringRes.en_re_in));
        phaseBReInView.setUnit(getString(StringRes.kVArh));
        phaseBReOutView.setTitle(getString(StringRes.en_re_out));
        phaseBReOutView.setUnit(getString(StringRes.kVArh));
        phaseBApparentView.setTitle(getString(StringRes.apparent));
        phaseBApparentView.setUnit(getString(StringRes.kVAh));

        phaseCAcInView.setTitle(getString(StringRes.en_ac_in));
        phaseCAcInView.setUnit(getString(StringRes.kWh));
        phaseCAcOutView.setTitle(getString(StringRes.en_ac_out));
        phaseCAcOutView.setUnit(getString(StringRes.kWh));
        phaseCReInView.setTitle(getString(StringRes.en_re_in));
        phaseCReInView.setUnit(getString(StringRes.kVArh));
        phaseCReOutView.setTitle(getString(StringRes.en_re_out));
        phaseCReOutView.setUnit(getString(StringRes.kVArh));
        phaseCApparentView.setTitle(getString(StringRes.apparent));
        phaseCApparentView.setUnit(getString(StringRes.kVAh));

        statusTextView.attachToActivity(getActivity());

        // Only an activity implementing ReadyRegistrar can trigger the energy mail; with any other
        // activity, showEnergyDialog is never registered.
        if (getActivity() instanceof ReadyRegistrar) {
            ((ReadyRegistrar) getActivity()).addOnReadyListener(this::showEnergyDialog);
        }

        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "EnergyPerPhase");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared ExpiringCache and forgets every record and the manager, so a recreated
        // view starts from what onResume fetches again.
        ExpiringCache.getInstance().clear();
        phaseASupplyWh = phaseADemandWh = phaseASupplyVArh = phaseADemandVArh = phaseAApparent = null;
        phaseBSupplyWh = phaseBDemandWh = phaseBSupplyVArh = phaseBDemandVArh = phaseBApparent = null;
        phaseCSupplyWh = phaseCDemandWh = phaseCSupplyVArh = phaseCDemandVArh = phaseCApparent = null;
        moduleManager = null;
    }

    /**
     * Drops pending callbacks so the delayed unavailable message cannot fire while paused. All
     * delayed callbacks share the one stored Handler.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the fragment becomes visible while already resumed, onResume is called directly so
        // the records are requested and bound again. A hidden or not-yet-resumed fragment waits
        // for the normal lifecycle call instead.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fifteen filters, one per record field, that share their first four lookup arguments and
        // differ only in the last string. These strings are the same ones the cache reads below
        // use.
        List<CdcFilter> toGet = new ArrayList<>();
        toGet.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "MMTR", 1, "SupPhsAWh"), null));
        toGet.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "MMTR", 1, "DmdPhsAWh"), null));
        toGet.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "MMTR", 1, "SupPhsAVArh"), null));
        toGet.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "MMTR", 1, "DmdPhsAVArh"), null));
        toGet.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "MMTR", 1, "PhsAVAh"), null));
        toGet.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "MMTR", 1, "SupPhsBWh"), null));
        toGet.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "MMTR", 1, "DmdPhsBWh"), null));
        toGet.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "MMTR", 1, "SupPhsBVArh"), null));
        toGet.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "MMTR", 1, "DmdPhsBVArh"), null));
        toGet.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "MMTR", 1, "PhsBVAh"), null));
        toGet.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "MMTR", 1, "SupPhsCWh"), null));
        toGet.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "MMTR", 1, "DmdPhsCWh"), null));
        toGet.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "MMTR", 1, "SupPhsCVArh"), null));
        toGet.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "MMTR", 1, "DmdPhsCVArh"), null));
        toGet.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter(null, "", "MMTR", 1, "PhsCVAh"), null));

        // Runs even for a detached fragment, because the isAdded check comes after it; it is the
        // only place this class asks for the records.
        host.onRecordsUpdated(toGet);

        // A detached fragment stops here, before any view is touched, and updateVisibility is not
        // called either.
        if (!isAdded()) return;

        // Clears ExpiringCache before registering the views. A NullPointerException from any view
        // skips the remaining registrations in this block, but onResume continues to the cache
        // reads.
        try {
            ExpiringCache.getInstance().clear();
            phaseAAcInView.register();
            phaseAAcOutView.register();
            phaseAReInView.register();
            phaseAReOutView.register();
            phaseAApparentView.register();
            phaseBAcInView.register();
            phaseBAcOutView.register();
            phaseBReInView.register();
            phaseBReOutView.register();
            phaseBApparentView.register();
            phaseCAcInView.register();
            phaseCAcOutView.register();
            phaseCReInView.register();
            phaseCReOutView.register();
            phaseCApparentView.register();
        } catch (NullPointerException ignored) {}

        // Phase A records are read straight from CommonCache. The cast accepts null, but any other
        // type would throw ClassCastException.
        phaseASupplyWh = (tCdcBcr)CommonCache.getInstance().getByFields(null, "", "MMTR", 1, "SupPhsAWh");
        phaseADemandWh = (tCdcBcr)CommonCache.getInstance().getByFields(null, "", "MMTR", 1, "DmdPhsAWh");
        phaseASupplyVArh = (tCdcBcr)CommonCache.getInstance().getByFields(null, "", "MMTR", 1, "SupPhsAVArh");
        phaseADemandVArh = (tCdcBcr)CommonCache.getInstance().getByFields(null, "", "MMTR", 1, "DmdPhsAVArh");
        phaseAApparent = (tCdcBcr)CommonCache.getInstance().getByFields(null, "", "MMTR", 1, "PhsAVAh");

        // Called before each phase is bound so the values appear while they are filled; it only
        // changes anything when the scroll is not yet visible.
        showContent();
        // Each view is bound only when its record exists, so a missing record leaves the view
        // showing whatever it showed before. The label passed is the ValueFormatter.toSeconds
        // result printed as a whole number in the default locale.
        if (phaseADemandWh != null) {
            phaseAAcInView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseADemandWh)), phaseADemandWh);
            phaseAAcInView.update();
        }
        if (phaseASupplyWh != null) {
            phaseAAcOutView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseASupplyWh)), phaseASupplyWh);
            phaseAAcOutView.update();
        }
        if (phaseADemandVArh != null) {
            phaseAReInView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseADemandVArh)), phaseADemandVArh);
            phaseAReInView.update();
        }
        if (phaseASupplyVArh != null) {
            phaseAReOutView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseASupplyVArh)), phaseASupplyVArh);
            phaseAReOutView.update();
        }
        if (phaseAApparent != null) {
            phaseAApparentView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseAApparent)), phaseAApparent);
            phaseAApparentView.update();
        }

        // Phase B repeats the phase A steps with its own fields and views.
        phaseBSupplyWh = (tCdcBcr)CommonCache.getInstance().getByFields(null, "", "MMTR", 1, "SupPhsBWh");
        phaseBDemandWh = (tCdcBcr)CommonCache.getInstance().getByFields(null, "", "MMTR", 1, "DmdPhsBWh");
        phaseBSupplyVArh = (tCdcBcr)CommonCache.getInstance().getByFields(null, "", "MMTR", 1, "SupPhsBVArh");
        phaseBDemandVArh = (tCdcBcr)CommonCache.getInstance().getByFields(null, "", "MMTR", 1, "DmdPhsBVArh");
        phaseBApparent = (tCdcBcr)CommonCache.getInstance().getByFields(null, "", "MMTR", 1, "PhsBVAh");

        showContent();
        if (phaseBDemandWh != null) {
            phaseBAcInView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseBDemandWh)), phaseBDemandWh);
            phaseBAcInView.update();
        }
        if (phaseBSupplyWh != null) {
            phaseBAcOutView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseBSupplyWh)), phaseBSupplyWh);
            phaseBAcOutView.update();
        }
        if (phaseBDemandVArh != null) {
            phaseBReInView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseBDemandVArh)), phaseBDemandVArh);
            phaseBReInView.update();
        }
        if (phaseBSupplyVArh != null) {
            phaseBReOutView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseBSupplyVArh)), phaseBSupplyVArh);
            phaseBReOutView.update();
        }
        if (phaseBApparent != null) {
            phaseBApparentView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseBApparent)), phaseBApparent);
            phaseBApparentView.update();
        }

        // Phase C repeats the same steps again.
        phaseCSupplyWh = (tCdcBcr)CommonCache.getInstance().getByFields(null, "", "MMTR", 1, "SupPhsCWh");
        phaseCDemandWh = (tCdcBcr)CommonCache.getInstance().getByFields(null, "", "MMTR", 1, "DmdPhsCWh");
        phaseCSupplyVArh = (tCdcBcr)CommonCache.getInstance().getByFields(null, "", "MMTR", 1, "SupPhsCVArh");
        phaseCDemandVArh = (tCdcBcr)CommonCache.getInstance().getByFields(null, "", "MMTR", 1, "DmdPhsCVArh");
        phaseCApparent = (tCdcBcr)CommonCache.getInstance().getByFields(null, "", "MMTR", 1, "PhsCVAh");

        showContent();
        if (phaseCDemandWh != null) {
            phaseCAcInView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseCDemandWh)), phaseCDemandWh);
            phaseCAcInView.update();
        }
        if (phaseCSupplyWh != null) {
            phaseCAcOutView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseCSupplyWh)), phaseCSupplyWh);
            phaseCAcOutView.update();
        }
        if (phaseCDemandVArh != null) {
            phaseCReInView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseCDemandVArh)), phaseCDemandVArh);
            phaseCReInView.update();
        }
        if (phaseCSupplyVArh != null) {
            phaseCReOutView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseCSupplyVArh)), phaseCSupplyVArh);
            phaseCReOutView.update();
        }
        if (phaseCApparent != null) {
            phaseCApparentView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseCApparent)), phaseCApparent);
            phaseCApparentView.update();
        }

        // Decides between the values and the unavailable message using the records just read.
        updateVisibility();
    }

    /**
     * Handles one pushed record: the Intent extra is cast to tCdcBcr, tested against the fifteen
     * CdcSourceFilters checks in turn, stored in the first matching field and bound to that
     * field's view. A record with a null source, or one that matches no check, changes no field
     * and only reruns updateVisibility.
     */
    public void onCharacteristicReceived(Context ctx, Intent data) {
        tCdcBcr characteristic = (tCdcBcr)data.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (characteristic.getSrc() == null) {
            updateVisibility();
            return;
        }

        // Set by whichever branch matches, so update below runs once, on the single view that was
        // rebound.
        ValueView energyView;
        if (CdcSourceFilters.matchesMmtrSupPhsAWh(characteristic)) {
            phaseASupplyWh = characteristic;
            phaseAAcOutView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseASupplyWh)), phaseASupplyWh);
            energyView = phaseAAcOutView;
        } else if (CdcSourceFilters.matchesMmtrDmdPhsAWh(characteristic)) {
            phaseADemandWh = characteristic;
            phaseAAcInView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseADemandWh)), phaseADemandWh);
            energyView = phaseAAcInView;
        } else if (CdcSourceFilters.matchesMmtrSupPhsAVArh(characteristic)) {
            phaseASupplyVArh = characteristic;
            phaseAReOutView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseASupplyVArh)), phaseASupplyVArh);
            energyView = phaseAReOutView;
        } else if (CdcSourceFilters.matchesMmtrDmdPhsAVArh(characteristic)) {
            phaseADemandVArh = characteristic;
            phaseAReInView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseADemandVArh)), phaseADemandVArh);
            energyView = phaseAReInView;
        } else if (CdcSourceFilters.matchesMmtrPhsAVAh(characteristic)) {
            phaseAApparent = characteristic;
            phaseAApparentView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseAApparent)), phaseAApparent);
            energyView = phaseAApparentView;
        } else if (CdcSourceFilters.matchesMmtrSupPhsBWh(characteristic)) {
            phaseBSupplyWh = characteristic;
            phaseBAcOutView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseBSupplyWh)), phaseBSupplyWh);
            energyView = phaseBAcOutView;
        } else if (CdcSourceFilters.matchesMmtrDmdPhsBWh(characteristic)) {
            phaseBDemandWh = characteristic;
            phaseBAcInView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseBDemandWh)), phaseBDemandWh);
            energyView = phaseBAcInView;
        } else if (CdcSourceFilters.matchesMmtrSupPhsBVArh(characteristic)) {
            phaseBSupplyVArh = characteristic;
            phaseBReOutView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseBSupplyVArh)), phaseBSupplyVArh);
            energyView = phaseBReOutView;
        } else if (CdcSourceFilters.matchesMmtrDmdPhsBVArh(characteristic)) {
            phaseBDemandVArh = characteristic;
            phaseBReInView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseBDemandVArh)), phaseBDemandVArh);
            energyView = phaseBReInView;
        } else if (CdcSourceFilters.matchesMmtrPhsBVAh(characteristic)) {
            phaseBApparent = characteristic;
            phaseBApparentView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseBApparent)), phaseBApparent);
            energyView = phaseBApparentView;
        } else if (CdcSourceFilters.matchesMmtrSupPhsCWh(characteristic)) {
            phaseCSupplyWh = characteristic;
            phaseCAcOutView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseCSupplyWh)), phaseCSupplyWh);
            energyView = phaseCAcOutView;
        } else if (CdcSourceFilters.matchesMmtrDmdPhsCWh(characteristic)) {
            phaseCDemandWh = characteristic;
            phaseCAcInView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseCDemandWh)), phaseCDemandWh);
            energyView = phaseCAcInView;
        } else if (CdcSourceFilters.matchesMmtrSupPhsCVArh(characteristic)) {
            phaseCSupplyVArh = characteristic;
            phaseCReOutView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseCSupplyVArh)), phaseCSupplyVArh);
            energyView = phaseCReOutView;
        } else if (CdcSourceFilters.matchesMmtrDmdPhsCVArh(characteristic)) {
            phaseCDemandVArh = characteristic;
            phaseCReInView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseCDemandVArh)), phaseCDemandVArh);
            energyView = phaseCReInView;
        } else if (CdcSourceFilters.matchesMmtrPhsCVAh(characteristic)) {
            phaseCApparent = characteristic;
            phaseCApparentView.bind(String.format(Locale.getDefault(), "%d", ValueFormatter.toSeconds(phaseCApparent)), phaseCApparent);
            energyView = phaseCApparentView;
        } else {
            updateVisibility();
            return;
        }

        // Every path, including the two early returns, ends in updateVisibility, so each arrival
        // can end the waiting state.
        energyView.update();
        updateVisibility();
    }

    /**
     * Shows the content once fresh data is known; otherwise it shows the message and schedules
     * showEppUnavailable 1500 ms later. A later call that finds data cancels every pending
     * callback. For example, failures at 0 ms and 1000 ms queue callbacks for 1500 ms and 2500 ms,
     * and a success at 1200 ms removes both, so the unavailable text never appears.
     */
    public final void updateVisibility() {
        if (!dataReady) {
            dataReady = hasFreshData();
        }
        if (dataReady) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            messageText.setVisibility(View.GONE);
            contentScroll.setVisibility(View.VISIBLE);
        } else {
            // Each call that finds no fresh data posts another delayed callback on the Handler.
            // The field keeps one Handler for all of them.
            messageText.setVisibility(View.VISIBLE);
            // Show the "unavailable" message if no fresh data arrives in time
            if (handler == null) {
                // A Handler built with no argument uses the looper of the calling thread, so the
                // first call that gets here decides which thread runs showEppUnavailable.
                handler = new Handler();
            }
            handler.postDelayed(this::showEppUnavailable, 1500L);
        }
    }

    /**
     * When the scroll is already visible, nothing changes, and the message view keeps whatever
     * visibility it had.
     */
    public final void showContent() {
        if (contentScroll.getVisibility() != View.VISIBLE) {
            contentScroll.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from the Handler. The getActivity check skips the update once the fragment is detached,
     * because getString and getContext need an attached fragment.
     */
    private void showEppUnavailable() {
        if (getActivity() != null) {
            messageText.setText(getString(StringRes.dm_epp_unavailable));
            messageText.setTextColor(ContextCompat.getColor(getContext(), ColorRes.body_text));
            contentScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true while USB reports ready, whatever the records hold. Otherwise it returns true
     * at the first non-null record whose source has no expiration entry, or an expiry time not
     * before now. For example, with now at 10000 and records expiring at 9000 and then having no
     * entry, the first counts as expired and the second as fresh, so the result is true. No
     * records, or all expired ones, give false.
     */
    public final boolean hasFreshData() {
        if (AppState.getInstance().isUsbReady()) {
            return true;
        }

        tCdcBcr[] eppData = new tCdcBcr[]{
            phaseASupplyWh, phaseADemandWh, phaseASupplyVArh, phaseADemandVArh, phaseAApparent,
            phaseBSupplyWh, phaseBDemandWh, phaseBSupplyVArh, phaseBDemandVArh, phaseBApparent,
            phaseCSupplyWh, phaseCDemandWh, phaseCSupplyVArh, phaseCDemandVArh, phaseCApparent
        };

        CommonCache cache = CommonCache.getInstance();
        // Boxed Long; it is unboxed for the comparison with getExpiresAt.
        Long now = System.currentTimeMillis();

        // Records without expiration info count as not expired
        boolean expired = false;
        // The expired flag is set again for each non-null record, so a record with no expiration
        // info does not take the verdict of an earlier record.
        for (tCdcCommon bcr : eppData) {
            if (bcr != null) {
                CommonCache.Expiration exp = cache.getExpiration(bcr.getSrc());
                expired = exp != null && exp.getExpiresAt() < now;
            }
            // For a null record, expired still holds the previous record's value, but the bcr !=
            // null test keeps that value from deciding the result.
            if (bcr != null && !expired) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends one "title = value unit" line ending in the break tag when the record exists,
     * appends nothing for null, and returns the same builder. The value is getActVal divided by
     * 1000 with integer division, so 12345 becomes 12 and 999 becomes 0. Reads resources through
     * the context field, which showEnergyDialog sets first.
     */
    public final StringBuilder appendEnergyLine(StringBuilder sb, tCdcBcr energyRecord, int titleResId, int unitResId) {
        if (energyRecord != null) {
            sb.append(context.getResources().getString(titleResId)).append(" = ");
            sb.append(String.format(Locale.getDefault(), "%d", energyRecord.getActVal() / 1000L))
                    .append(" ").append(context.getResources().getString(unitResId));
            sb.append("<br //>");
        }
        return sb;
    }

    /**
     * Runs through the ReadyAction registered in initViews. With fresh data, it builds an HTML
     * body with a heading and then, for each phase, an italic heading, up to five lines (AC in, AC
     * out, reactive in, reactive out, apparent) and an extra break. It passes this body to
     * MailHelper.shareMail. Without fresh data, it only shows a short toast.
     */
    private void showEnergyDialog() {
        if (hasFreshData()) {
            // context must be set here, before the appendEnergyLine calls below read resources
            // through it.
            context = getActivity();
            phaseFormatter = new ProtectionReportBuilder(getActivity(), false);

            FragmentActivity activity = getActivity();
            String subject = getString(StringRes.energy_per_phase);
            StringBuilder htmlMessage = new StringBuilder();

            phaseFormatter.appendHeading(htmlMessage, StringRes.energy_per_phase);
            phaseFormatter.appendItalicHeading(htmlMessage, StringRes.phase_1);
            StringBuilder phaseAData = new StringBuilder();
            appendEnergyLine(phaseAData, phaseADemandWh, StringRes.en_ac_in, StringRes.kWh);
            appendEnergyLine(phaseAData, phaseASupplyWh, StringRes.en_ac_out, StringRes.kWh);
            appendEnergyLine(phaseAData, phaseADemandVArh, StringRes.en_re_in, StringRes.kVArh);
            appendEnergyLine(phaseAData, phaseASupplyVArh, StringRes.en_re_out, StringRes.kVArh);
            appendEnergyLine(phaseAData, phaseAApparent, StringRes.apparent, StringRes.kVAh);
            // The extra break separates this phase's lines from the next italic heading.
            htmlMessage.append(phaseAData.append("<br //>"));

            phaseFormatter.appendItalicHeading(htmlMessage, StringRes.phase_2);
            StringBuilder phaseBData = new StringBuilder();
            appendEnergyLine(phaseBData, phaseBDemandWh, StringRes.en_ac_in, StringRes.kWh);
            appendEnergyLine(phaseBData, phaseBSupplyWh, StringRes.en_ac_out, StringRes.kWh);
            appendEnergyLine(phaseBData, phaseBDemandVArh, StringRes.en_re_in, StringRes.kVArh);
            appendEnergyLine(phaseBData, phaseBSupplyVArh, StringRes.en_re_out, StringRes.kVArh);
            appendEnergyLine(phaseBData, phaseBApparent, StringRes.apparent, StringRes.kVAh);
            htmlMessage.append(phaseBData.append("<br //>"));

            phaseFormatter.appendItalicHeading(htmlMessage, StringRes.phase_3);
            StringBuilder phaseCData = new StringBuilder();
            appendEnergyLine(phaseCData, phaseCDemandWh, StringRes.en_ac_in, StringRes.kWh);
            appendEnergyLine(phaseCData, phaseCSupplyWh, StringRes.en_ac_out, StringRes.kWh);
            appendEnergyLine(phaseCData, phaseCDemandVArh, StringRes.en_re_in, StringRes.kVArh);
            appendEnergyLine(phaseCData, phaseCSupplyVArh, StringRes.en_re_out, StringRes.kVArh);
            appendEnergyLine(phaseCData, phaseCApparent, StringRes.apparent, StringRes.kVAh);
            htmlMessage.append(phaseCData.append("<br //>"));

            // Passes the subject, the finished HTML and a link from DigitalModuleHelper built for
            // DigitalModuleId.ALL to the mail helper.
            MailHelper.shareMail(activity, subject, htmlMessage.toString(), null, false, false,
                    DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL));
        } else {
            // Shown when hasFreshData is false at the moment the ready action fires; no mail is
            // prepared in that case.
            Toast.makeText(getActivity(), getString(StringRes.epp_error_toast), Toast.LENGTH_SHORT).show();
        }
    }
}
