/*
 * Binds the LED test screen on top of LedTestFragment. Once the view is created, onViewChanged
 * attaches handlers to four answer views, logs the screen to analytics, sets the toolbar title and
 * reads the trip status from the arguments into pendingMessage. The first answer opens either the
 * no-trip recommendation or the LED dialog, depending on that status. The middle two answers go
 * back, and the fourth opens help. Lifecycle wiring uses the same notifier registration as the
 * other bound fragments.
 */
package app.ui.assistant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;

import analytics.AnalyticsTracker;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TestLedFragment extends LedTestFragment implements HasViews, OnViewChangedListener {

    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    public View rootView;

    @Override
    public void onViewChanged(HasViews viewFinder)
    {
        //Find views
        View case1 = viewFinder.internalFindViewById(ViewIds.select_possible_case1);
        View case2 = viewFinder.internalFindViewById(ViewIds.select_possible_case2);
        View case3 = viewFinder.internalFindViewById(ViewIds.select_possible_case3);
        View case4 = viewFinder.internalFindViewById(ViewIds.select_possible_case4);

        //Set button behaviour
        if (case1 != null) {
            case1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pendingMessage is read at tap time, so the value stored from the arguments
                    // below is the one compared, and it must be non-null by then. Example:
                    // "indicator in" inside an NfcDashboardActivity opens the recommendation,
                    // inside any other activity does nothing, and any other text shows the LED
                    // dialog.
                    if (pendingMessage.equals("indicator in")) {
                        if (getActivity() instanceof NfcDashboardActivity)
                            ((NfcDashboardActivity) getActivity()).showNoTripRecommendation();
                    } else {
                        showLedDialog(true);
                    }
                }
            });
        }

        if (case2 != null) {
            case2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second and third answers behave the same way: both use back navigation
                    // through the activity.
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                }
            });
        }

        if (case3 != null) {
            case3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                }
            });
        }

        if (case4 != null) {
            case4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHelpDialog();
                }
            });
        }

        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "TestLED");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        // Only host activities that implement the title interface get the assistant title.
        if (getActivity() instanceof ToolbarTitleInterface) {
            ((ToolbarTitleInterface) getActivity()).setTitle2(ToolbarTitleInterface.Mode.ASSISTANT, getActivity().getString(StringRes.power_restoration_title));
        }

        Bundle b = getArguments();
        // getSerializable returns null for a missing key; with no arguments at all, pendingMessage
        // keeps its inherited value.
        if (b != null) {
            pendingMessage = (String) b.getSerializable("trip status");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // This instance is bound to injector, and the earlier notifier is put back after
        // super.onCreate.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        super.onCreate(savedInstanceState);

        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if( rootView == null) {
            // Fallback inflation, used when LedTestFragment supplies no view.
            rootView = inflater.inflate(LayoutRes.fragment_test_led_fragment, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only rootView needs clearing here, because the answer views were local variables and no
        // field holds them.
        rootView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Returns null before the view is created or after it is destroyed, hence the null check
        // on each answer view.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that rootView can be searched.
        injector.notifyViewChanged(this);
    }
}
