/*
 * Builds a protection curve chart once the fragment's view exists, feeds it the voltage, frequency
 * and directional protection settings, and then loads the labels the base class uses. onCreate
 * registers this fragment with its own view-change notifier and registers two local broadcast
 * receivers. onCreateView supplies rootView and opens the broadcast gate. onViewCreated fires the
 * notifier, which calls onViewChanged, and its view lookups go through internalFindViewById on
 * rootView. onDestroyView clears the views and closes the gate, and onDestroy unregisters the
 * receivers.
 */
package app.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ProtectionsChartView;
import com.welvibex.lanrotec.ui.views.CurveChartView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.AppUtils;
import com.welvibex.communication.data.CommonCache;

import analytics.AnalyticsTracker;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Shows the over/under voltage and frequency protection curves and binds
 * their settings to the curve view.
 */
public final class OptionalProtectionsFragment extends ProtectionStatusFragment implements HasViews, OnViewChangedListener {
    /**
     * Set in onCreateView and cleared in onDestroyView. internalFindViewById returns null while it
     * is null, so the lookups in onViewChanged depend on it being set first.
     */
    public View rootView;
    /** The chart built in onViewChanged, under its own type; the base class holds it as protectionView. */
    public CurveChartView curveView;
    /**
     * This fragment registers with this notifier in onCreate and fires it in onViewCreated, and
     * that call is what runs onViewChanged.
     */
    public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    /**
     * Gets its single action in onCreate, before spsReceiver is registered with it.
     */
    public final IntentFilter spsFilter = new IntentFilter();
    /**
     * Hands each matching broadcast to handleValueBroadcast, whose override drops it while
     * ignoreUpdates is true.
     */
    public final BroadcastReceiver spsReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            handleValueBroadcast(context, intent);
        }
    };
    public final IntentFilter sgcbFilter = new IntentFilter();
    /**
     * Same pattern for SGCB_READ broadcasts, which are routed to handleAlarmBroadcast instead.
     */
    public final BroadcastReceiver sgcbReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            handleAlarmBroadcast(context, intent);
        }
    };
    // True while no view exists; broadcasts are dropped then
    public volatile boolean ignoreUpdates = true;

    /**
     * Runs from lifecycleHelper.notifyViewChanged in onViewCreated, with this fragment as finder,
     * so each lookup resolves against rootView. It calls getActivity and getContext, so the
     * fragment must be attached.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        // A missing id yields null here and the cast still passes, so the failure shows up only
        // where the view is later used.
        statusView = (SETextView) finder.internalFindViewById(ViewIds.txt_value_curve);
        timeView = (SETextView) finder.internalFindViewById(ViewIds.last_modification_date);
        detailView = (SETextView) finder.internalFindViewById(ViewIds.last_modification);
        container = (LinearLayout) finder.internalFindViewById(ViewIds.chart_linear_layout);

        //setting SharedPreferences
        prefs = getActivity().getApplicationContext()
                        .getSharedPreferences("NovaBuddyPrefs", Context.MODE_PRIVATE);

        // The same chart is stored as protectionView for the base class and as curveView for the
        // typed setters below.
        protectionView = curveView = ProtectionsChartView.create(getContext(), null);
        // With height 0 and weight 0.8, the chart's height comes from its weight share when the
        // container is vertical, and the width wraps its content.
        LinearLayout.LayoutParams lay1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0.8f);
        curveView.setLayoutParams(lay1);
        container.addView(curveView);
        curveView.setCurveType(curveType);

        // A curveType of 3 or 4 selects one of the two voltage screen names, and any other value
        // reports the frequency screen.
        if (curveType == 3) {
            AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ProtectionCurveOverUnderV");
        } else if (curveType == 4) {
            AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "Protection CurveOverUnder3V");
        } else {
            AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ProtectionCurveOverUnderFrequency");
        }
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        // onUpdated runs here before any setting is passed, and again after each pair of setting
        // blocks below.
        curveView.onUpdated();

        // First of four readCommon blocks, one for each VMin/VMax and PTUV/PTOV pair. Each block
        // reads StrVal, OpDlTm, InhByDiIn, Mod, TripAct and IsBasedOnVLN and hands each value to
        // the matching chart setter. A result of another type makes the cast throw
        // ClassCastException, while null passes through.
        vMinPtuv1StrVal = (tCdcAsg) readCommon(null, "VMin", "PTUV", 1, "StrVal");
        curveView.setvMinPtuv1StrVal(vMinPtuv1StrVal);
        vMinPtuv1OpDlTm = (tCdcAsg) readCommon(null, "VMin", "PTUV", 1, "OpDlTm");
        curveView.setvMinPtuv1OpDlTm(vMinPtuv1OpDlTm);
        auxTripSetting6 = (tCdcSps) readCommon(null, "VMin", "PTUV", 1, "InhByDiIn");
        curveView.setvMinPtuv1Inh(auxTripSetting6);
        vMinPtuv1Mod = (tCdcEng) readCommon(null, "VMin", "PTUV", 1, "Mod");
        curveView.setvMinPtuv1Mod(vMinPtuv1Mod);
        vMinPtuv1TripAct = (tCdcSps) readCommon(null, "VMin", "PTUV", 1, "TripAct");
        curveView.setvMinPtuv1TripAct(vMinPtuv1TripAct);
        auxTripSetting7 = (tCdcSps) readCommon(null, "VMin", "PTUV", 1, "IsBasedOnVLN");
        curveView.setvMinPtuv1IsBasedVln(auxTripSetting7);
        tCdcSgcb vMinPtuv1Sgcb = (tCdcSgcb) readCommon(null, "VMin", "PTUV", 1, "Sgcb");

        vMaxPtov1StrVal = (tCdcAsg) readCommon(null, "VMax", "PTOV", 1, "StrVal");
        curveView.setvMaxPtov1StrVal(vMaxPtov1StrVal);
        vMaxPtov1OpDlTm = (tCdcAsg) readCommon(null, "VMax", "PTOV", 1, "OpDlTm");
        curveView.setvMaxPtov1OpDlTm(vMaxPtov1OpDlTm);
        auxTripSetting8 = (tCdcSps) readCommon(null, "VMax", "PTOV", 1, "InhByDiIn");
        curveView.setvMaxPtov1Inh(auxTripSetting8);
        vMaxPtov1Mod = (tCdcEng) readCommon(null, "VMax", "PTOV", 1, "Mod");
        curveView.setvMaxPtov1Mod(vMaxPtov1Mod);
        vMaxPtov1TripAct = (tCdcSps) readCommon(null, "VMax", "PTOV", 1, "TripAct");
        curveView.setvMaxPtov1TripAct(vMaxPtov1TripAct);
        auxTripSetting9 = (tCdcSps) readCommon(null, "VMax", "PTOV", 1, "IsBasedOnVLN");
        curveView.setvMaxPtov1IsBasedVln(auxTripSetting9);

        curveView.onUpdated();

        tCdcSgcb vMaxPtov1Sgcb = (tCdcSgcb) readCommon(null, "VMax", "PTOV", 1, "Sgcb");
        vMaxPtuv1StrVal = (tCdcAsg) readCommon(null, "VMax", "PTUV", 1, "StrVal");
        curveView.setvMaxPtuv1StrVal(vMaxPtuv1StrVal);
        vMaxPtuv1OpDlTm = (tCdcAsg) readCommon(null, "VMax", "PTUV", 1, "OpDlTm");
        curveView.setvMaxPtuv1OpDlTm(vMaxPtuv1OpDlTm);
        auxTripSetting10 = (tCdcSps) readCommon(null, "VMax", "PTUV", 1, "InhByDiIn");
        curveView.setvMaxPtuv1Inh(auxTripSetting10);
        vMaxPtuv1Mod = (tCdcEng) readCommon(null, "VMax", "PTUV", 1, "Mod");
        curveView.setvMaxPtuv1Mod(vMaxPtuv1Mod);
        vMaxPtuv1TripAct = (tCdcSps) readCommon(null, "VMax", "PTUV", 1, "TripAct");
        curveView.setvMaxPtuv1TripAct(vMaxPtuv1TripAct);
        auxTripSetting11 = (tCdcSps) readCommon(null, "VMax", "PTUV", 1, "IsBasedOnVLN");
        curveView.setvMaxPtuv1IsBasedVln(auxTripSetting11);

        tCdcSgcb vMaxPtuv1Sgcb = (tCdcSgcb) readCommon(null, "VMax", "PTUV", 1, "Sgcb");

        vMinPtov1StrVal = (tCdcAsg) readCommon(null, "VMin", "PTOV", 1, "StrVal");
        curveView.setvMinPtov1StrVal(vMinPtov1StrVal);
        vMinPtov1OpDlTm = (tCdcAsg) readCommon(null, "VMin", "PTOV", 1, "OpDlTm");
        curveView.setvMinPtov1OpDlTm(vMinPtov1OpDlTm);
        auxTripSetting12 = (tCdcSps) readCommon(null, "VMin", "PTOV", 1, "InhByDiIn");
        curveView.setvMinPtov1Inh(auxTripSetting12);
        vMinPtov1Mod = (tCdcEng) readCommon(null, "VMin", "PTOV", 1, "Mod");
        curveView.setvMinPtov1Mod(vMinPtov1Mod);
        vMinPtov1TripAct = (tCdcSps) readCommon(null, "VMin", "PTOV", 1, "TripAct");
        curveView.setvMinPtov1TripAct(vMinPtov1TripAct);
        auxTripSetting1 = (tCdcSps) readCommon(null, "VMin", "PTOV", 1, "IsBasedOnVLN");
        curveView.setvMinPtov1IsBasedVln(auxTripSetting1);

        curveView.onUpdated();

        tCdcSgcb vMinPtov1Sgcb = (tCdcSgcb) readCommon(null, "VMin", "PTOV", 1, "Sgcb");

        // Frequency and directional settings come from the CommonCache singleton, keyed by
        // BreakerDataRefs constants, rather than from readCommon. The same casts apply.
        CommonCache commonCache = CommonCache.getInstance();

        ptuf1StrVal = (tCdcAsg) commonCache.get(BreakerDataRefs.ptufStrVal);
        curveView.setPTUF1StrVal(ptuf1StrVal);
        ptuf1OpDlTm = (tCdcAsg) commonCache.get(BreakerDataRefs.ptufOpDlTm);
        curveView.setPTUF1OpDlTm(ptuf1OpDlTm);
        auxTripSetting2 = (tCdcSps) commonCache.get(BreakerDataRefs.ptufInhByDiIn);
        curveView.setPTUF1InhByDiIn(auxTripSetting2);
        ptuf1Mod = (tCdcEng) commonCache.get(BreakerDataRefs.ptufMod);
        curveView.setPTUF1Mod(ptuf1Mod);
        ptuf1TripAct = (tCdcSps) commonCache.get(BreakerDataRefs.ptufTripAct);
        curveView.setPTUF1TripAct(ptuf1TripAct);
        tCdcSgcb ptuf1Sgcb = (tCdcSgcb) commonCache.get(BreakerDataRefs.ptufSgcb);

        // The overfrequency block mirrors the underfrequency one: five values and no IsBasedOnVLN.
        ptof1StrVal = (tCdcAsg) commonCache.get(BreakerDataRefs.ptofStrVal);
        curveView.setPTOF1StrVal(ptof1StrVal);
        ptof1OpDlTm = (tCdcAsg) commonCache.get(BreakerDataRefs.ptofOpDlTm);
        curveView.setPTOF1OpDlTm(ptof1OpDlTm);
        auxTripSetting3 = (tCdcSps) commonCache.get(BreakerDataRefs.ptofInhByDiIn);
        curveView.setPTOF1InhByDiIn(auxTripSetting3);
        ptof1Mod = (tCdcEng) commonCache.get(BreakerDataRefs.ptofMod);
        curveView.setPTOF1Mod(ptof1Mod);
        ptof1TripAct = (tCdcSps) commonCache.get(BreakerDataRefs.ptofTripAct);
        curveView.setPTOF1TripAct(ptof1TripAct);

        curveView.onUpdated();

        tCdcSgcb ptof1Sgcb = (tCdcSgcb) commonCache.get(BreakerDataRefs.ptofSgcb);

        // The forward and reverse directional blocks read the same five attributes but pass the
        // inhibit value last.
        fwdPtocStrVal = (tCdcAsg) commonCache.get(BreakerDataRefs.fwdPtocStrVal);
        curveView.setFwdPtocStrVal(fwdPtocStrVal);
        fwdPtocOpDlTm = (tCdcAsg) commonCache.get(BreakerDataRefs.fwdPtocOpDlTm);
        curveView.setFwdPtocOpDlTm(fwdPtocOpDlTm);
        fwdPtocMod = (tCdcEng) commonCache.get(BreakerDataRefs.fwdPtocMod);
        curveView.setFwdPtocMod(fwdPtocMod);
        fwdPtocTripAct = (tCdcSps) commonCache.get(BreakerDataRefs.fwdPtocTripAct);
        curveView.setFwdPtocTripAct(fwdPtocTripAct);
        auxTripSetting4 = (tCdcSps) commonCache.get(BreakerDataRefs.fwdPtocInhByDiIn);
        curveView.setFwdPtocInhib(auxTripSetting4);

        tCdcSgcb fwdPtocSgcb = (tCdcSgcb) commonCache.get(BreakerDataRefs.fwdPtocSgcb);

        rvPtocStrVal = (tCdcAsg) commonCache.get(BreakerDataRefs.rvPtocStrVal);
        curveView.setRvPtocStrVal(rvPtocStrVal);
        rvPtocOpDlTm = (tCdcAsg) commonCache.get(BreakerDataRefs.rvPtocOpDlTm);
        curveView.setRvPtocOpDlTm(rvPtocOpDlTm);
        rvPtocMod = (tCdcEng) commonCache.get(BreakerDataRefs.rvPtocMod);
        curveView.setRvPtocMod(rvPtocMod);
        rvPtocTripAct = (tCdcSps) commonCache.get(BreakerDataRefs.rvPtocTripAct);
        curveView.setRvPtocTripAct(rvPtocTripAct);
        auxTripSetting5 = (tCdcSps) commonCache.get(BreakerDataRefs.rvPtocInhByDiIn);
        curveView.setRvdPtocInhib(auxTripSetting5);

        tCdcSgcb rvPtocSgcb = (tCdcSgcb) commonCache.get(BreakerDataRefs.rvPtocSgcb);

        // The listener is attached only after every setting is in place, and is followed by a
        // throttled refresh and a redraw.
        curveView.setListener(listener);
        curveView.refreshThrottled();
        curveView.redraw();

        // These labels fill fields held by the base class. Each getString resolves against the
        // fragment's current resources, so this step also needs an attached fragment.
        engSuffix = getString(StringRes.mode);
        phaseBLabel = getString(StringRes.v_max1);
        phaseALabel = getString(StringRes.v_min1);
        neutralLabel = getString(StringRes.v_max2);
        phaseCLabel = getString(StringRes.v_min2);
        powerLabel = getString(StringRes.f_max);
        sourceALabel = getString(StringRes.f_min);
        groupLabel = getString(StringRes.t);
        tripSuffix = getString(StringRes.action);
        onOffSuffix = getString(StringRes.inhibitable);
        getString(StringRes.cancel);
        getString(StringRes.configure);
        getString(StringRes.apply);
        getString(StringRes.submit);
        setPointLabel1 = getString(StringRes.ifw);
        setPointLabel2 = getString(StringRes.tifw);
        directionalLabel = getString(StringRes.ifw_mode);
        sourceBLabel = getString(StringRes.ifw_action);
        protectionLabel1 = getString(StringRes.ifw_inhib);
        protectionLabel2 = getString(StringRes.irv);
        reverseDelayLabel = getString(StringRes.tirv);
        frequencyLabel2 = getString(StringRes.irv_mode);
        tripLabel = getString(StringRes.irv_action);
        frequencyLabel1 = getString(StringRes.irv_inhib);

        AppUtils.enableMarquee(timeView);
        AppUtils.enableMarquee(detailView);
    }

    /**
     * @description Overriding to ignore broadcast
     */
    @Override
    public void handleAlarmBroadcast(Context context, Intent intent) {
        // Alarm broadcasts reach the superclass only while a view exists. ignoreUpdates is true
        // before onCreateView and again after onDestroyView, and volatile so a write is seen by any thread
        // that delivers a broadcast.
        if (!ignoreUpdates) {
            super.handleAlarmBroadcast(context, intent);
        }
    }

    /**
     * @description Overriding to ignore broadcast
     */
    @Override
    public void handleValueBroadcast(Context context, Intent intent) {
        // Applies the same gate to SPS_READ value broadcasts that handleAlarmBroadcast applies to
        // alarm broadcasts.
        if (!ignoreUpdates) {
            super.handleValueBroadcast(context, intent);
        }
    }

    @Override
    public void onCreate(Bundle onSaveState) {
        // Swap in this fragment's notifier while the superclass initialises
        OnViewChangedNotifier curLifecycleHelperBackup = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each filter matches only its one action, so each receiver sees only its own broadcast
        // type.
        spsFilter.addAction("schneider.android.nova.ble.SPS_READ");
        sgcbFilter.addAction("schneider.android.nova.ble.SGCB_READ");
        super.onCreate(onSaveState);
        // Both receivers stay registered until onDestroy removes them. Broadcasts that arrive before
        // onCreateView are dropped by ignoreUpdates.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(spsReceiver, spsFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(sgcbReceiver, sgcbFilter);
        // registerOnViewChangedListener above acts on the current notifier, which is
        // lifecycleHelper at that point. Restoring the previous notifier afterwards leaves other
        // users of the notifier unaffected.
        OnViewChangedNotifier.replaceNotifier(curLifecycleHelperBackup);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle onSavedInstanceState) {
        // The base class's view is used when it returns one. Otherwise the layout is inflated with
        // attachToRoot false, because the fragment manager attaches the returned view itself.
        rootView = super.onCreateView(layoutInflater, viewGroup, onSavedInstanceState);
        if (rootView == null) {
            rootView = layoutInflater.inflate(LayoutRes.fragment_optional_protections, viewGroup, false);
        }
        // Broadcasts pass through from here on, until onDestroyView sets the flag back.
        ignoreUpdates = false;
        return rootView;
    }

    /**
     * @description Overriding to unregister the local broadcast receivers
     */
    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. Both receivers are removed before super.onDestroy runs.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(spsReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(sgcbReceiver);
        super.onDestroy();
    }

    /**
     * @description Overriding to nullify Views
     */
    @Override
    public void onDestroyView() {
        // The superclass runs first. The view fields are then cleared so the released layout is
        // not held, and the broadcast gate closes last.
        super.onDestroyView();
        rootView = null;
        statusView = null;
        timeView = null;
        detailView = null;
        container = null;
        ignoreUpdates = true;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView sets rootView and after onDestroyView clears it. The cast is
        // unchecked, so a wrong view type fails only at the caller's assignment.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    /**
     * @description Notifies the view-change listeners once the fragment's View is created
     */
    @Override
    public void onViewCreated(View view, Bundle onSavedInstanceState) {
        // notifyViewChanged runs onViewChanged only at this point, after onCreateView has set
        // rootView, so the lookups there find the inflated views.
        super.onViewCreated(view, onSavedInstanceState);
        lifecycleHelper.notifyViewChanged(this);
    }
}
