/*
 * Circuit-breaker recommendation screen built on the shared trip handling. It leaves SGCB binding
 * empty, records its screen name and channel on resume, and lets two toggle handlers show or hide
 * a detail text each.
 */
package app.ui.assistant;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import analytics.AnalyticsTracker;

import app.res.ViewIds;

import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcSgcb;

public class CircuitBreakerFragment extends BaseRecommendationFragment{


    public RelativeLayout relativeContainer;
    public SETextView labelOne;
    public SETextView detailsOne;

    public SETextView detailsTwo;
    public SETextView labelFour;

    public LinearLayout firstContainer;
    public LinearLayout secondContainer;

    public LinearLayout thirdContainer;
    public ERMSVisibilityTextView ermsText;



    /**
     * Empty, so SGCB members in fillHeader only make sgcbView visible.
     */
    @Override
    public void bindSgcbMember(tCdcSgcb sgcb) {

    }


    @Override
    public void onResume() {
        // The parent's onResume runs before this screen's analytics.
        super.onResume();

        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "CircuitBreakerOnRecommendation");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

    @Override
    public boolean onBackPressed() {
        // Always false, whatever the screen state.
        return false;
    }




    /**
     * Flips the toggle found inside the clicked view, then sets visibility from the new state. An
     * unchecked toggle becomes checked, which shows detailsOne.
     */
    public void toggleDetailsOne(View view){
        ToggleButton toggle = (ToggleButton) view.findViewById(ViewIds.toggle_btn);
        toggle.setChecked(!toggle.isChecked());
        if(toggle.isChecked()) {
            detailsOne.setVisibility(View.VISIBLE);
        }
        else{
            detailsOne.setVisibility(View.GONE);
        }
    }

    /**
     * Same flip-then-apply order as toggleDetailsOne, acting on detailsTwo.
     */
    public void toggleDetailsTwo(View view){
        ToggleButton toggle = (ToggleButton) view.findViewById(ViewIds.toggle_btn);
        toggle.setChecked(!toggle.isChecked());
        if(toggle.isChecked()) {
            detailsTwo.setVisibility(View.VISIBLE);
        }
        else{
            detailsTwo.setVisibility(View.GONE);
        }
    }



}
