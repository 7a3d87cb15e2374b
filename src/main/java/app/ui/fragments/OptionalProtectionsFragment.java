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
    public View rootView;
    public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    public final IntentFilter spsFilter = new IntentFilter();
    public final BroadcastReceiver spsReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            handleValueBroadcast(context, intent);
        }
    };
    public final IntentFilter sgcbFilter = new IntentFilter();
    public final BroadcastReceiver sgcbReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            handleAlarmBroadcast(context, intent);
        }
    };
    // True while no view exists; broadcasts are dropped then
    public volatile boolean ignoreUpdates = true;

    /**
     * Runs when lifecycleHelper fires from onViewCreated. Lookups go through internalFindViewById,
     * so they need rootView to be set; if chartLayout comes back null, addView below throws.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        txtValueCurve = (SETextView) finder.internalFindViewById(ViewIds.txt_value_curve);
        txtLastModificationDate = (SETextView) finder.internalFindViewById(ViewIds.last_modification_date);
        txtLastModification = (SETextView) finder.internalFindViewById(ViewIds.last_modification);
        chartLayout = (LinearLayout) finder.internalFindViewById(ViewIds.chart_linear_layout);

        //setting SharedPreferences
        prefs = getActivity().getApplicationContext()
                        .getSharedPreferences("NovaBuddyPrefs", Context.MODE_PRIVATE);

        // The chart is built in code and appended to chartLayout. A height of 0 with weight 0.8
        // leaves its height to the parent's weight split when the layout is vertical.
        curveView = ProtectionsChartView.create(getContext(), null);
        LinearLayout.LayoutParams lay1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0.8f);
        curveView.setLayoutParams(lay1);
        chartLayout.addView(curveView);
        curveView.setCurveType(curveType);

        // curveType also picks the analytics screen name: 3 and 4 are the two voltage screens, and
        // any other value is reported as the frequency screen.
        if (curveType == 3) {
            AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ProtectionCurveOverUnderV");
        } else if (curveType == 4) {
            AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "Protection CurveOverUnder3V");
        } else {
            AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ProtectionCurveOverUnderFrequency");
        }
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        // updateCurves runs again after each settings group. refresh and render come only after
        // the last group is bound.
        curveView.updateCurves();

        // Voltage settings come from t2, keyed by limit (VMin/VMax), function (PTUV/PTOV),
        // instance 1 and attribute. All four limit/function pairs are bound. A returned object of
        // another type fails the cast with ClassCastException.
        vMinPtuv1StrVal = (tCdcAsg) t2(null, "VMin", "PTUV", 1, "StrVal");
        curveView.setvMinPtuv1StrVal(vMinPtuv1StrVal);
        vMinPtuv1OpDlTm = (tCdcAsg) t2(null, "VMin", "PTUV", 1, "OpDlTm");
        curveView.setvMinPtuv1OpDlTm(vMinPtuv1OpDlTm);
        vMinPtuv1Inh = (tCdcSps) t2(null, "VMin", "PTUV", 1, "InhByDiIn");
        curveView.setvMinPtuv1Inh(vMinPtuv1Inh);
        vMinPtuv1Mod = (tCdcEng) t2(null, "VMin", "PTUV", 1, "Mod");
        curveView.setvMinPtuv1Mod(vMinPtuv1Mod);
        vMinPtuv1TripAct = (tCdcSps) t2(null, "VMin", "PTUV", 1, "TripAct");
        curveView.setvMinPtuv1TripAct(vMinPtuv1TripAct);
        vMinPtuv1IsBasedVln = (tCdcSps) t2(null, "VMin", "PTUV", 1, "IsBasedOnVLN");
        curveView.setvMinPtuv1IsBasedVln(vMinPtuv1IsBasedVln);
        tCdcSgcb vMinPtuv1Sgcb = (tCdcSgcb) t2(null, "VMin", "PTUV", 1, "Sgcb");

        vMaxPtov1StrVal = (tCdcAsg) t2(null, "VMax", "PTOV", 1, "StrVal");
        curveView.setvMaxPtov1StrVal(vMaxPtov1StrVal);
        vMaxPtov1OpDlTm = (tCdcAsg) t2(null, "VMax", "PTOV", 1, "OpDlTm");
        curveView.setvMaxPtov1OpDlTm(vMaxPtov1OpDlTm);
        vMaxPtov1Inh = (tCdcSps) t2(null, "VMax", "PTOV", 1, "InhByDiIn");
        curveView.setvMaxPtov1Inh(vMaxPtov1Inh);
        vMaxPtov1Mod = (tCdcEng) t2(null, "VMax", "PTOV", 1, "Mod");
        curveView.setvMaxPtov1Mod(vMaxPtov1Mod);
        vMaxPtov1TripAct = (tCdcSps) t2(null, "VMax", "PTOV", 1, "TripAct");
        curveView.setvMaxPtov1TripAct(vMaxPtov1TripAct);
        vMaxPtov1IsBasedVln = (tCdcSps) t2(null, "VMax", "PTOV", 1, "IsBasedOnVLN");
        curveView.setvMaxPtov1IsBasedVln(vMaxPtov1IsBasedVln);

        curveView.updateCurves();

        tCdcSgcb vMaxPtov1Sgcb = (tCdcSgcb) t2(null, "VMax", "PTOV", 1, "Sgcb");
        vMaxPtuv1StrVal = (tCdcAsg) t2(null, "VMax", "PTUV", 1, "StrVal");
        curveView.setvMaxPtuv1StrVal(vMaxPtuv1StrVal);
        vMaxPtuv1OpDlTm = (tCdcAsg) t2(null, "VMax", "PTUV", 1, "OpDlTm");
        curveView.setvMaxPtuv1OpDlTm(vMaxPtuv1OpDlTm);
        vMaxPtuv1Inh = (tCdcSps) t2(null, "VMax", "PTUV", 1, "InhByDiIn");
        curveView.setvMaxPtuv1Inh(vMaxPtuv1Inh);
        vMaxPtuv1Mod = (tCdcEng) t2(null, "VMax", "PTUV", 1, "Mod");
        curveView.setvMaxPtuv1Mod(vMaxPtuv1Mod);
        vMaxPtuv1TripAct = (tCdcSps) t2(null, "VMax", "PTUV", 1, "TripAct");
        curveView.setvMaxPtuv1TripAct(vMaxPtuv1TripAct);
        vMaxPtuv1IsBasedVln = (tCdcSps) t2(null, "VMax", "PTUV", 1, "IsBasedOnVLN");
        curveView.setvMaxPtuv1IsBasedVln(vMaxPtuv1IsBasedVln);

        tCdcSgcb vMaxPtuv1Sgcb = (tCdcSgcb) t2(null, "VMax", "PTUV", 1, "Sgcb");

        vMinPtov1StrVal = (tCdcAsg) t2(null, "VMin", "PTOV", 1, "StrVal");
        curveView.setvMinPtov1StrVal(vMinPtov1StrVal);
        vMinPtov1OpDlTm = (tCdcAsg) t2(null, "VMin", "PTOV", 1, "OpDlTm");
        curveView.setvMinPtov1OpDlTm(vMinPtov1OpDlTm);
        vMinPtov1Inh = (tCdcSps) t2(null, "VMin", "PTOV", 1, "InhByDiIn");
        curveView.setvMinPtov1Inh(vMinPtov1Inh);
        vMinPtov1Mod = (tCdcEng) t2(null, "VMin", "PTOV", 1, "Mod");
        curveView.setvMinPtov1Mod(vMinPtov1Mod);
        vMinPtov1TripAct = (tCdcSps) t2(null, "VMin", "PTOV", 1, "TripAct");
        curveView.setvMinPtov1TripAct(vMinPtov1TripAct);
        vMinPtov1IsBasedVln = (tCdcSps) t2(null, "VMin", "PTOV", 1, "IsBasedOnVLN");
        curveView.setvMinPtov1IsBasedVln(vMinPtov1IsBasedVln);

        curveView.updateCurves();

        tCdcSgcb vMinPtov1Sgcb = (tCdcSgcb) t2(null, "VMin", "PTOV", 1, "Sgcb");

        // The frequency and directional PTOC settings come from the shared CommonCache by
        // BreakerDataRefs keys instead of t2. Each one is kept in a field and handed to the chart
        // the same way.
        CommonCache commonCache = CommonCache.getInstance();

        ptuf1StrVal = (tCdcAsg) commonCache.get(BreakerDataRefs.ptufStrVal);
        curveView.setPTUF1StrVal(ptuf1StrVal);
        ptuf1OpDlTm = (tCdcAsg) commonCache.get(BreakerDataRefs.ptufOpDlTm);
        curveView.setPTUF1OpDlTm(ptuf1OpDlTm);
        ptuf1InhByDiIn = (tCdcSps) commonCache.get(BreakerDataRefs.ptufInhByDiIn);
        curveView.setPTUF1InhByDiIn(ptuf1InhByDiIn);
        ptuf1Mod = (tCdcEng) commonCache.get(BreakerDataRefs.ptufMod);
        curveView.setPTUF1Mod(ptuf1Mod);
        ptuf1TripAct = (tCdcSps) commonCache.get(BreakerDataRefs.ptufTripAct);
        curveView.setPTUF1TripAct(ptuf1TripAct);
        tCdcSgcb ptuf1Sgcb = (tCdcSgcb) commonCache.get(BreakerDataRefs.ptufSgcb);

        ptof1StrVal = (tCdcAsg) commonCache.get(BreakerDataRefs.ptofStrVal);
        curveView.setPTOF1StrVal(ptof1StrVal);
        ptof1OpDlTm = (tCdcAsg) commonCache.get(BreakerDataRefs.ptofOpDlTm);
        curveView.setPTOF1OpDlTm(ptof1OpDlTm);
        ptof1InhByDiIn = (tCdcSps) commonCache.get(BreakerDataRefs.ptofInhByDiIn);
        curveView.setPTOF1InhByDiIn(ptof1InhByDiIn);
        ptof1Mod = (tCdcEng) commonCache.get(BreakerDataRefs.ptofMod);
        curveView.setPTOF1Mod(ptof1Mod);
        ptof1TripAct = (tCdcSps) commonCache.get(BreakerDataRefs.ptofTripAct);
        curveView.setPTOF1TripAct(ptof1TripAct);

        curveView.updateCurves();

        tCdcSgcb ptof1Sgcb = (tCdcSgcb) commonCache.get(BreakerDataRefs.ptofSgcb);

        // The forward and reverse PTOC groups carry no IsBasedOnVLN entry. Their inhibit flag goes
        // through setFwdPtocInhib and setRvdPtocInhib.
        fwdPtocStrVal = (tCdcAsg) commonCache.get(BreakerDataRefs.fwdPtocStrVal);
        curveView.setFwdPtocStrVal(fwdPtocStrVal);
        fwdPtocOpDlTm = (tCdcAsg) commonCache.get(BreakerDataRefs.fwdPtocOpDlTm);
        curveView.setFwdPtocOpDlTm(fwdPtocOpDlTm);
        fwdPtocMod = (tCdcEng) commonCache.get(BreakerDataRefs.fwdPtocMod);
        curveView.setFwdPtocMod(fwdPtocMod);
        fwdPtocTripAct = (tCdcSps) commonCache.get(BreakerDataRefs.fwdPtocTripAct);
        curveView.setFwdPtocTripAct(fwdPtocTripAct);
        fwdPtocInhib = (tCdcSps) commonCache.get(BreakerDataRefs.fwdPtocInhByDiIn);
        curveView.setFwdPtocInhib(fwdPtocInhib);

        tCdcSgcb fwdPtocSgcb = (tCdcSgcb) commonCache.get(BreakerDataRefs.fwdPtocSgcb);

        rvPtocStrVal = (tCdcAsg) commonCache.get(BreakerDataRefs.rvPtocStrVal);
        curveView.setRvPtocStrVal(rvPtocStrVal);
        rvPtocOpDlTm = (tCdcAsg) commonCache.get(BreakerDataRefs.rvPtocOpDlTm);
        curveView.setRvPtocOpDlTm(rvPtocOpDlTm);
        rvPtocMod = (tCdcEng) commonCache.get(BreakerDataRefs.rvPtocMod);
        curveView.setRvPtocMod(rvPtocMod);
        rvPtocTripAct = (tCdcSps) commonCache.get(BreakerDataRefs.rvPtocTripAct);
        curveView.setRvPtocTripAct(rvPtocTripAct);
        rvdPtocInhib = (tCdcSps) commonCache.get(BreakerDataRefs.rvPtocInhByDiIn);
        curveView.setRvdPtocInhib(rvdPtocInhib);

        tCdcSgcb rvPtocSgcb = (tCdcSgcb) commonCache.get(BreakerDataRefs.rvPtocSgcb);

        // The listener is attached only after every setting group is bound, just before the first
        // refresh and render.
        curveView.setListener(curveListener);
        curveView.refresh(null);
        curveView.render();

        mode = getString(StringRes.mode);
        vMax1 = getString(StringRes.v_max1);
        vMin1 = getString(StringRes.v_min1);
        vMax2 = getString(StringRes.v_max2);
        vMin2 = getString(StringRes.v_min2);
        fMax = getString(StringRes.f_max);
        fMin = getString(StringRes.f_min);
        time = getString(StringRes.t);
        action = getString(StringRes.action);
        inhibitable = getString(StringRes.inhibitable);
        getString(StringRes.cancel);
        getString(StringRes.configure);
        getString(StringRes.apply);
        getString(StringRes.submit);
        ifw = getString(StringRes.ifw);
        tifw = getString(StringRes.tifw);
        ifwMode = getString(StringRes.ifw_mode);
        ifwAction = getString(StringRes.ifw_action);
        ifwInhib = getString(StringRes.ifw_inhib);
        irv = getString(StringRes.irv);
        tirv = getString(StringRes.tirv);
        irvMode = getString(StringRes.irv_mode);
        irvAction = getString(StringRes.irv_action);
        irvInhib = getString(StringRes.irv_inhib);

        AppUtils.enableMarquee(txtLastModificationDate);
        AppUtils.enableMarquee(txtLastModification);
    }

    /**
     * @description Overriding to ignore broadcast
     */
    @Override
    public void handleAlarmBroadcast(Context context, Intent intent) {
        // Alarm broadcasts reach the superclass only while a view exists. ignoreUpdates is true
        // before onCreateView and again after g1, and volatile so a write is seen by any thread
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
        // Same gate as for alarms: value broadcasts are dropped while no view exists.
        if (!ignoreUpdates) {
            super.handleValueBroadcast(context, intent);
        }
    }

    @Override
    public void onCreate(Bundle onSaveState) {
        // Swap in this fragment's notifier while the superclass initialises
        OnViewChangedNotifier curLifecycleHelperBackup = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        // Must run between the two replaceNotifier calls, so that this fragment registers on its
        // own lifecycleHelper and not on whichever notifier was current before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Actions go into the filters before the receivers are registered with them below.
        spsFilter.addAction("schneider.android.nova.ble.SPS_READ");
        sgcbFilter.addAction("schneider.android.nova.ble.SGCB_READ");
        super.onCreate(onSaveState);
        // Both receivers stay registered until e1 removes them. Broadcasts that arrive before
        // onCreateView are dropped by ignoreUpdates.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(spsReceiver, spsFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(sgcbReceiver, sgcbFilter);
        // Restores the previously current notifier, so later registrations elsewhere do not land
        // on this fragment's helper.
        OnViewChangedNotifier.replaceNotifier(curLifecycleHelperBackup);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle onSavedInstanceState) {
        // A layout from the superclass takes precedence; this fragment's own layout is inflated
        // only when that returns null. attachToRoot is false because the framework attaches the
        // returned view.
        rootView = super.onCreateView(layoutInflater, viewGroup, onSavedInstanceState);
        if (rootView == null) {
            rootView = layoutInflater.inflate(LayoutRes.fragment_optional_protections, viewGroup, false);
        }
        // Broadcasts pass through from here on, until g1 sets the flag back.
        ignoreUpdates = false;
        return rootView;
    }

    /**
     * @description Overriding to unregister the local broadcast receivers
     */
    @Override
    public void onDestroy() {
        // Pairs with the registration in Z0. Both receivers are removed before super.e1 runs.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(spsReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(sgcbReceiver);
        super.onDestroy();
    }

    /**
     * @description Overriding to nullify Views
     */
    @Override
    public void onDestroyView() {
        // Dropping the view references lets the old hierarchy be released. Resetting ignoreUpdates
        // stops broadcasts from reaching handlers while these fields are null.
        super.onDestroyView();
        rootView = null;
        txtValueCurve = null;
        txtLastModificationDate = null;
        txtLastModification = null;
        chartLayout = null;
        ignoreUpdates = true;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView sets rootView and after g1 clears it. The cast is
        // unchecked, so a wrong view type fails only at the caller's assignment.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    /**
     * @description Notifies the view-change listeners once the fragment's View is created
     */
    @Override
    public void onViewCreated(View view, Bundle onSavedInstanceState) {
        // Notifying after super.onViewCreated runs onViewChanged with rootView already set.
        super.onViewCreated(view, onSavedInstanceState);
        lifecycleHelper.notifyViewChanged(this);
    }
}
