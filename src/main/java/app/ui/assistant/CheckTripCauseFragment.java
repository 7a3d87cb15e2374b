/*
 * Turns six tappable cause rows into a check of the user's guess against the breaker's recorded
 * trip. onCreate makes lifecycleHelper the active AndroidAnnotations notifier while it registers
 * this fragment. Later, notifyViewChanged in onViewCreated calls onViewChanged, which finds the
 * rows through internalFindViewById, wires their click handlers, reads the last trip log entry
 * from CommonCache into tripDetail, and reads the "trip status" argument into tripStatus. When a
 * tapped cause matches, the hosting NfcDashboardActivity is asked to show the related
 * recommendation; a mismatch, or any other status, opens the trip cause dialog instead.
 */
package app.ui.assistant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import analytics.AnalyticsTracker;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcLogEntry;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts as its own view finder (HasViews) and view-change listener, so the notifier it owns can
 * hand it back to onViewChanged.
 */
public final class CheckTripCauseFragment extends TripCauseFragment implements HasViews, OnViewChangedListener {

    /**
     * Runs once per created view. tripStatus and tripDetail are filled at the end, before any
     * click can fire, so the handlers read them at tap time rather than capturing them here.
     */
    @Override
    public void onViewChanged(HasViews paramViewFinder) {
        View _layoutIr = paramViewFinder.internalFindViewById(app.res.ViewIds.layout_ir);

        View _layoutIsd = paramViewFinder.internalFindViewById(app.res.ViewIds.layout_isd);

        View _layoutIg = paramViewFinder.internalFindViewById(app.res.ViewIds.layout_ig);

        View _layoutIf = paramViewFinder.internalFindViewById(app.res.ViewIds.layout_if);

        View _layoutOptional = paramViewFinder.internalFindViewById(app.res.ViewIds.layout_optional);

        // Found under the layout_none id; its click only calls sendTripStatus, whatever tripStatus
        // holds.
        View _startOverBtn = paramViewFinder.internalFindViewById(app.res.ViewIds.layout_none);
        if (_layoutIr != null) {
            _layoutIr.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Every cause row follows this decision. With status "indicator out", a detail
                    // that ProtectionMatcher accepts for this row leads to the activity's
                    // recommendation, and any other detail gives showTripCauseDialog(true, false).
                    // Any other status gives showTripCauseDialog(false, false).
                    if (tripStatus.equals("indicator out")) {
                        if (ProtectionMatcher.isOverload(tripDetail)) {
                            // The recommendation is shown only when the host is
                            // NfcDashboardActivity; under any other activity a matching tap does
                            // nothing.
                            if (getActivity() instanceof NfcDashboardActivity) {
                                ((NfcDashboardActivity) getActivity()).showIrRecommendation();
                            }
                        } else {
                            showTripCauseDialog(true, false);
                        }
                    } else {
                        showTripCauseDialog(false, false);
                    }
                }
            });
        }
        if (_layoutIsd != null) {
            _layoutIsd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (tripStatus.equals("indicator out")) {
                        if (ProtectionMatcher.isShortCircuitOrInstantaneous(tripDetail)) {
                            if (getActivity() instanceof NfcDashboardActivity) {
                                ((NfcDashboardActivity) getActivity()).showIsdRecommendation();
                            }
                        } else {
                            showTripCauseDialog(true, false);
                        }
                    } else {
                        showTripCauseDialog(false, false);
                    }
                }
            });
        }
        if (_layoutIg != null) {
            _layoutIg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (tripStatus.equals("indicator out")) {
                        if (ProtectionMatcher.isEarthOrGroundFault(tripDetail)) {
                            if (getActivity() instanceof NfcDashboardActivity) {
                                ((NfcDashboardActivity) getActivity())
                                        .showIgRecommendation();
                            }
                        } else {
                            showTripCauseDialog(true, false);
                        }
                    } else {
                        showTripCauseDialog(false, false);
                    }
                }
            });
        }
        if (_layoutIf != null) {
            _layoutIf.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (tripStatus.equals("indicator out")) {
                        // This row accepts two kinds of detail, checked in order:
                        // isInternalOrUltimate first, then isBreakerSelfDiagnostics, each with its
                        // own recommendation.
                        if (ProtectionMatcher.isInternalOrUltimate(tripDetail)) {
                            if (getActivity() instanceof NfcDashboardActivity) {
                                ((NfcDashboardActivity) getActivity())
                                        .showIfRecommendation();
                            }
                        } else if (ProtectionMatcher.isBreakerSelfDiagnostics(tripDetail)) {
                            if (getActivity() instanceof NfcDashboardActivity) {
                                ((NfcDashboardActivity) getActivity())
                                        .showSelfDiagnosticRecommendation();
                            }
                        } else {
                            showTripCauseDialog(
                                    true,
                                    false);
                        }
                    } else {
                        showTripCauseDialog(false, false);
                    }
                }
            });
        }
        if (_layoutOptional != null) {
            _layoutOptional.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (tripStatus.equals("indicator out")) {
                        // Unlike the other rows, a match here never goes to the activity; it opens
                        // the dialog with only the second flag set.
                        if (ProtectionMatcher.isVoltageOrReversePowerOrAdvanced(tripDetail)) {
                            showTripCauseDialog(false, true);
                        } else {
                            showTripCauseDialog(true, false);
                        }
                    } else {
                        showTripCauseDialog(false, false);
                    }
                }
            });
        }
        if (_startOverBtn != null) {
            _startOverBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    sendTripStatus();
                }
            });
        }
        // Screen name and connection channel are logged each time the view is bound.
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "CheckTripCause");

        AnalyticsTracker.getInstance().setUserProperty("Channel",
                ChannelUtils.getConnectionMode());
        if (getActivity() instanceof ToolbarTitleInterface) {
            ((ToolbarTitleInterface) getActivity()).setTitle2(ToolbarTitleInterface.Mode.ASSISTANT, getActivity().getString(app.res.StringRes.power_restoration_title));
        }

        // Looks up the cached last-event entry of the "Trip" GLOG record, instance 1. The result
        // is cast, so the cache must hold a tCdcLogEntry under that reference.
        tripLogEntry = (tCdcLogEntry) CommonCache.getInstance().getByFields(
                null, "Trip", "GLOG", 1, "LastEvt");

        if (tripLogEntry != null) {
            // tripDetail is the origin identifier of the entry's trigger reference, which
            // ProtectionMatcher tests in the click handlers. When no entry is cached, tripDetail
            // keeps its previous value.
            tripDetail = ((tCdcDpc) tripLogEntry.getTrgRef()).getOrigin().getOrIdent();
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Handlers compare this string with "indicator out" exactly, case included.
            tripStatus = (String) bundle.getSerializable("trip status");
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        // replaceNotifier returns the notifier that was current. Registering while lifecycleHelper
        // is current ties this listener to it, and restoring the previous notifier after
        // super.onCreate keeps other fragments' registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(paramBundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // The superclass view takes precedence. fragment_check_trip_cause is inflated only when
        // the superclass returns null, with attachToRoot false because the fragment manager adds
        // the view itself.
        this.contentView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
        if (this.contentView == null) {
            this.contentView = paramLayoutInflater.inflate(
                    app.res.LayoutRes.fragment_check_trip_cause, paramViewGroup,
                    false);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes internalFindViewById return null between onDestroyView and the
        // next onCreateView.
        this.contentView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int paramInt) {
        if (this.contentView == null) {
            return null;
        }
        // Unchecked cast; the type the caller assigns to must match the view found under the id.
        return (T) this.contentView.findViewById(paramInt);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated with contentView already set, because onViewChanged
        // looks up every row through internalFindViewById.
        this.lifecycleHelper.notifyViewChanged(this);
    }

    /**
     * Root of the inflated layout; null before onCreateView and after onDestroyView.
     */
    public View contentView;
    public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

}
