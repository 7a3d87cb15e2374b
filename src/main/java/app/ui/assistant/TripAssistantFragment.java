/*
 * Builds the trip recommendation screen on top of InternalFailureRecommendationFragment. Once the
 * view exists, onViewChanged binds the section, detail and layout views into inherited fields and
 * wires the expand toggles and the close-breaker and restore-power actions. It then reads cached
 * device data and the last trip log to fill the cause, phase, date and time lines, and opens the
 * section that matches the detected trip unit. A local broadcast receiver lives from onCreate to
 * onDestroy and listens for the digital license action. It closes the operation assistant popup
 * only while a view exists, which viewActive tracks between onCreateView and onDestroyView.
 */
package app.ui.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.lanrotec.ui.views.ListDataView_;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.TripUnitDetector;
import com.welvibex.ui.utils.TripUnitType;

import analytics.AnalyticsTracker;

import app.activities.BluetoothActivity;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.helpers.UiHelpers;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.Locale;

/**
 * A screen with recommendations after detecting Trip
 */

public final class TripAssistantFragment extends InternalFailureRecommendationFragment implements HasViews, OnViewChangedListener {
    /**
     * Holds the single action added in onCreate; it is used only to register the local receiver.
     */
    public final IntentFilter digitalLicenseFilter = new IntentFilter();
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; internalFindViewById searches only this
     * view.
     */
    public View rootView;
    // True while the fragment has no view
    public volatile boolean viewActive = true;

    @Override
    public void onViewChanged(HasViews viewFinder) {

        //Find views
        sectionOne = (LinearLayout) viewFinder.internalFindViewById(ViewIds.layout_if_case1);
        sectionTwo = (LinearLayout) viewFinder.internalFindViewById(ViewIds.layout_if_case2);
        sectionThree = (LinearLayout) viewFinder.internalFindViewById(ViewIds.layout_if_case3);
        detailOne = (SETextView) viewFinder.internalFindViewById(ViewIds.if_case1_sub1_detail);
        detailTwo = (SETextView) viewFinder.internalFindViewById(ViewIds.if_case1_sub2_detail);
        detailThree = (SETextView) viewFinder.internalFindViewById(ViewIds.ble_sub_case1);
        layoutOne = (LinearLayout) viewFinder.internalFindViewById(ViewIds.if_case1_sub3_detail);
        detailFour = (SETextView) viewFinder.internalFindViewById(ViewIds.if_case2_sub1_detail);
        detailFive = (SETextView) viewFinder.internalFindViewById(ViewIds.if_case2_sub2_detail);
        detailSix = (SETextView) viewFinder.internalFindViewById(ViewIds.ble_sub_case2);
        layoutTwo = (LinearLayout) viewFinder.internalFindViewById(ViewIds.if_case2_sub3_detail);
        detailSeven = (SETextView) viewFinder.internalFindViewById(ViewIds.if_case3_sub1_detail);
        detailEight = (SETextView) viewFinder.internalFindViewById(ViewIds.if_case3_sub2_detail);
        detailNine = (SETextView) viewFinder.internalFindViewById(ViewIds.ble_sub_case3);
        layoutThree = (LinearLayout) viewFinder.internalFindViewById(ViewIds.if_case3_sub3_detail);
        detailTen = (SETextView) viewFinder.internalFindViewById(ViewIds.cause_trip);
        detailEleven = (SETextView) viewFinder.internalFindViewById(ViewIds.phase_trip);
        detailTwelve = (SETextView) viewFinder.internalFindViewById(ViewIds.date_trip);
        detailThirteen = (SETextView) viewFinder.internalFindViewById(ViewIds.time_trip);
        detailFourteen = (SETextView) viewFinder.internalFindViewById(ViewIds.second_lay_txt);
        layoutFour = (LinearLayout) viewFinder.internalFindViewById(ViewIds.restore_power_btn);
        ermsView = (ERMSVisibilityTextView) viewFinder.internalFindViewById(ViewIds.view_erms_engaged);
        layoutFive = (LinearLayout) viewFinder.internalFindViewById(ViewIds.other_assistants);
        View causeCase1Main = viewFinder.internalFindViewById(ViewIds.possible_cause_case1);
        View causeCase1Second = viewFinder.internalFindViewById(ViewIds.additional_inv_case1);
        View causeCase1Third = viewFinder.internalFindViewById(ViewIds.recommendation_case1);
        View causeCase2Main = viewFinder.internalFindViewById(ViewIds.possible_cause_case2);
        View causeCase2Second = viewFinder.internalFindViewById(ViewIds.additional_inv_case2);
        View causeCase2Third = viewFinder.internalFindViewById(ViewIds.recommendation_case2);
        View causeCase3Main = viewFinder.internalFindViewById(ViewIds.possible_cause_case3);
        View causeCase3Second = viewFinder.internalFindViewById(ViewIds.additional_inv_case3);
        View causeCase3Third = viewFinder.internalFindViewById(ViewIds.recommendation_case3);
        View closeBreakerBtn = viewFinder.internalFindViewById(ViewIds.close_breaker_btn);


        //Set button behaviour
        if (causeCase1Main != null) {
            // Each case has three rows (main cause, additional check, recommendation), each
            // toggling its own detail text or layout; cases 2 and 3 repeat this with their own
            // fields.
            causeCase1Main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDetailOne(v);
                }
            });
        }
        if (causeCase1Second != null) {
            causeCase1Second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDetailTwo(v);
                }
            });
        }
        if (causeCase1Third != null) {
            causeCase1Third.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLayoutOne(v);
                }
            });
        }
        if (causeCase2Main != null) {
            causeCase2Main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDetailFour(v);
                }
            });
        }
        if (causeCase2Second != null) {
            causeCase2Second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDetailFive(v);
                }
            });
        }
        if (causeCase2Third != null) {
            causeCase2Third.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLayoutTwo(v);
                }
            });
        }
        if (causeCase3Main != null) {
            causeCase3Main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDetailSeven(v);
                }
            });
        }
        if (causeCase3Second != null) {
            causeCase3Second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDetailEight(v);
                }
            });
        }
        if (causeCase3Third != null) {
            causeCase3Third.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLayoutThree(v);
                }
            });
        }
        if (closeBreakerBtn != null) {
            closeBreakerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // openMoaModule and openPraModule come from the parent fragment.
                    openMoaModule();
                }
            });
        }

        // The restore-power layout is hidden below when the host is BluetoothActivity, so its
        // action is reachable only from other hosts.
        if (layoutFour != null) {
            layoutFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPraModule();
                }
            });
        }

        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "InternalFailureRecommendation");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        if (getActivity() instanceof ToolbarTitleInterface) {
            ((ToolbarTitleInterface) getActivity()).setTitle2(ToolbarTitleInterface.Mode.ASSISTANT, getActivity().getString(StringRes.power_restoration_title));
        }
        // Used without a null check, so the layout must contain view_erms_engaged.
        ermsView.attachToActivity(getActivity());

        // Hide the "connect via Bluetooth" option when already in the Bluetooth activity
        if (getActivity() instanceof BluetoothActivity) {
            // Hide option
            layoutFour.setVisibility(View.GONE);
        } else {
            // The Bluetooth dialog title is upper-cased with the default locale and used as the
            // option label.
            detailFourteen.setText(getString(StringRes.dialog_bluetooth_title).toUpperCase());
        }


        // appContext and moduleManager are inherited fields; the receiver also reads
        // moduleManager.
        appContext = getActivity();
        moduleManager = DigitalModuleManager.getInstance();

        // getView already returns the root here, because onViewChanged runs from onViewCreated
        // after onCreateView has returned it.
        currentGroupView = (ListDataView_) getView().findViewById(ViewIds.interrupted_current_layout);
        earthLeakageView = (ListDataView_) getView().findViewById(ViewIds.current_rms_layout);
        currentGroupView.setSubtitle(2);
        earthLeakageView.setSubtitle(1);

        // Looks up the cached LPHD entry by PhyNam; if it is missing, no trip unit section is
        // opened below.
        dplData = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");

        Bundle b = getArguments();
        if (b != null) {
            // getBoolean returns false for a missing key, so a bundle without wfc_state hides the
            // waveform button. With no bundle at all, the button keeps its layout visibility and
            // gets no listener.
            Boolean isVisible = b.getBoolean("wfc_state");
            layoutFive.findViewById(ViewIds.waveform_btn).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            layoutFive.findViewById(ViewIds.waveform_btn).setOnClickListener(new BreakerNavigationListener(this));
        }

        // A null tripLog skips the whole detail block below, and the cause, phase, date and time
        // lines keep their layout content.
        tripLog = (tCdcLogEntry) requestCommonData(null, "Trip", "GLOG", 1, "LastEvt");

        // fillHeader runs before the inherited causeHeader, causeDetail, startDateText and
        // endDateText are read.
        fillHeader();
        if (tripLog != null) {
            //Hide the trip phase line if there is no phase information
            if (causeDetail.isEmpty())
                detailEleven.setVisibility(View.GONE);
            detailTen.setText(causeHeader);
            detailEleven.setText(causeDetail);

            //Hide the trip phase line if there is no phase information
            if (causeDetail.isEmpty())
                detailEleven.setVisibility(View.GONE);

            detailTwelve.setText(startDateText);
            detailThirteen.setText(endDateText);

            // The detected type decides which of the three sections receives the Bluetooth hint.
            TripUnitType tu = TripUnitDetector.detectTripUnitType();

            if (dplData != null) {
                // The help string is formatted into the sub-detail string with the default locale,
                // and the same text goes into whichever section is shown.
                String bleInfo = String.format(Locale.getDefault(), getString(StringRes.connect_bluetooth_sub_detail), getString(StringRes.connect_bluetooth_help));

                // Example: TYPE_5_0_LSI opens sectionOne and fills detailThree, as TYPE_2_0_LS0
                // does; TYPE_6_0_LSIG uses sectionTwo and TYPE_7_0_LSIV uses sectionThree; any
                // other type opens no section. Text is set only when the helper reports the
                // section as ready.
                if (tu == TripUnitType.TYPE_2_0_LS0 || tu == TripUnitType.TYPE_5_0_LSI) {
                    if (UiHelpers.applyVisibilityAndGetReady(sectionOne, View.VISIBLE))
                        detailThree.setText(bleInfo);
                } else if (tu == TripUnitType.TYPE_6_0_LSIG) {
                    if (UiHelpers.applyVisibilityAndGetReady(sectionTwo, View.VISIBLE))
                        detailSix.setText(bleInfo);
                } else if (tu == TripUnitType.TYPE_7_0_LSIV) {
                    if (UiHelpers.applyVisibilityAndGetReady(sectionThree, View.VISIBLE))
                        detailNine.setText(bleInfo);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same registration as the other bound fragments: this instance is bound to injector, and
        // the previous notifier is restored afterwards.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // The action is added before the receiver is registered. Because the receiver lives from
        // onCreate to onDestroy, it can fire while no view exists.
        digitalLicenseFilter.addAction("schneider.android.digital.license");
        super.onCreate(savedInstanceState);
        // The activity is the registration context; onDestroy unregisters the receiver from the
        // same manager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(digitalModuleReceiver, digitalLicenseFilter);

        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_internal_failure_recommendation, container, false);
        }

        // Marks the view as present; the receiver checks this before touching the popup.
        viewActive = false;
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(digitalModuleReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields below are cleared after super so the parent teardown can still use them.
        rootView = null;

        //View Reference
        sectionOne = null;
        sectionTwo = null;
        sectionThree = null;
        detailOne = null;
        detailTwo = null;
        detailThree = null;
        layoutOne = null;
        detailFour = null;
        detailFive = null;
        detailSix = null;
        layoutTwo = null;
        detailSeven = null;
        detailEight = null;
        detailNine = null;
        layoutThree = null;
        detailTen = null;
        detailEleven = null;
        detailTwelve = null;
        detailThirteen = null;
        detailFourteen = null;
        layoutFour = null;
        ermsView = null;
        layoutFive = null;

        // Reset last, so the receiver ignores broadcasts from here until a new view is created.
        viewActive = true;

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created or after it is destroyed, which the null checks
        // in onViewChanged rely on.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that rootView can be searched.
        injector.notifyViewChanged(this);
    }

    public final BroadcastReceiver digitalModuleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All conditions must hold: a view exists, the popup exists and is showing, the
            // assistant flow is marked active, and the module is activated. Clearing moaActive
            // keeps a repeated broadcast from showing the toast and navigating twice.
            if (!viewActive && operationAssistant != null && operationAssistant.isPopupShowing() && moaActive && moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT)) {
                Toast.makeText(getActivity(), getString(StringRes.digital_module_validated), Toast.LENGTH_SHORT).show();
                operationAssistant.dismissPopup();
                moaActive = false;
                returnToDashboard();
            }
        }
    };
}
