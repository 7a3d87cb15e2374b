/*
 * Lets the user pick which of five breaker conditions applies, then sends the assistant to the
 * matching next screen. A click on a condition layout tints it green, builds a new BreakerState
 * for that condition and advances its step once. It then passes the state to a display method of
 * the host NfcDashboardActivity. onResume only reports the screen to analytics.
 */
package app.ui.assistant;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.models.BreakerState;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;

import analytics.AnalyticsTracker;
import app.res.DrawableRes;
import app.res.ViewIds;

public class BreakerStateFragment extends Fragment {

    public View openChargedReadyView;
    public View openDischargedView;
    public View closeDischargedView;
    public View closeChargedView;
    public View closeChargedNotReadyView;

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "StateOfBreaker");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

    /**
     * Chooses the next screen from the clicked view's id. Layouts named open pass 0 as the first
     * BreakerState argument, and those named close pass 1. Both close layouts lead to
     * showOpenBreaker.
     */
    class BreakerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The green border is set before the id checks, so a view that matches none of the ids
            // is still tinted but nothing else happens.
            v.setBackgroundResource(DrawableRes.border_green);
            BreakerState breakerState;
            if (v.getId() == ViewIds.open_charged_ready_layout) {
                // The host must be an NfcDashboardActivity, because these casts have no instanceof
                // guard and any other host throws ClassCastException.
                breakerState = new BreakerState(0, true, true);
                breakerState.incrementStep();
                ((NfcDashboardActivity) getActivity()).showCloseBreaker(breakerState);
            } else if (v.getId() == ViewIds.open_discharged_layout) {
                breakerState = new BreakerState(0, true, false);
                breakerState.incrementStep();
                ((NfcDashboardActivity) getActivity()).showChargeIndication(breakerState);
            } else if (v.getId() == ViewIds.close_discharged_layout) {
                breakerState = new BreakerState(1, true, false);
                breakerState.incrementStep();
                ((NfcDashboardActivity) getActivity()).showOpenBreaker(breakerState);
            } else if (v.getId() == ViewIds.open_charged_not_ready_layout) {
                breakerState = new BreakerState(0, false, true);
                breakerState.incrementStep();
                ((NfcDashboardActivity) getActivity()).showStateBreakerTrip(breakerState);
            } else if (v.getId() == ViewIds.close_charged_layout) {
                breakerState = new BreakerState(1, false, true);
                breakerState.incrementStep();
                ((NfcDashboardActivity) getActivity()).showOpenBreaker(breakerState);
            }
        }
    }
}
