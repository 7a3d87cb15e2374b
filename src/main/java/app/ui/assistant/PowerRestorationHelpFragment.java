/*
 * Fragment for the power restoration help screen. On each resume it reports the screen name and
 * the current connection channel to analytics. highlightBorder gives a clicked view a green
 * border, and helpContent is a public field that is assigned elsewhere and dropped in onDestroy.
 */
package app.ui.assistant;

import android.view.View;

import androidx.fragment.app.Fragment;

import analytics.AnalyticsTracker;

import app.res.DrawableRes;

import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.PowerRestorationHelpPopup;

/**
 * Help screen for power restoration. Its navigation actions do nothing unless getActivity() is an
 * NfcDashboardActivity.
 */
public class PowerRestorationHelpFragment extends Fragment {

    /**
     * Assigned from outside this class; set to null in onDestroy.
     */
    public PowerRestorationHelpPopup helpContent;


    public final void openFirstHelp(){
        if(getActivity() instanceof NfcDashboardActivity){
            ((NfcDashboardActivity) getActivity()).showCircuitBreakerOnRecommendation();
        }
    }

    public final void openSecondHelp(){
        if(getActivity() instanceof NfcDashboardActivity){
            ((NfcDashboardActivity) getActivity()).showCheckTrip();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        helpContent = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not just the first, so returning to the screen logs it again.
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "HelpPowerRestoration");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

    public final void highlightBorder(View view){
        // Replaces the view's whole background with the border_green drawable; nothing here
        // restores the previous background.
        view.setBackgroundResource(DrawableRes.border_green);
    }
}
