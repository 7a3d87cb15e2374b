/*
 * Logs the trip mechanical indicator screen and the current connection channel to analytics each
 * time the fragment resumes.
 */
package app.ui.assistant;

import androidx.fragment.app.Fragment;

import com.welvibex.lanrotec.ui.utils.ChannelUtils;

import analytics.AnalyticsTracker;

public class TripMechanicalIndicatorFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "TripMechanicalIndicator");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }
}
