/*
 * Fragment for the reset step of a tripped breaker. Its view fields are public and assigned from
 * outside, and they must be set before bindResetTripContent runs. That method reads the
 * BreakerState from the arguments, fills in the texts and icon, attaches one ChoiceClickListener
 * to both choices and adds a scroll listener that hides the more button. A click updates
 * breakerState and navigates, so the state must be present by then.
 */
package app.ui.assistant;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.models.BreakerState;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.materialui.widget.SEButton;

import analytics.AnalyticsTracker;

import app.res.DrawableRes;
import app.res.StringRes;
import app.res.ViewIds;

public class ResetTripFragment extends Fragment {

    /**
     * Taken from the arguments under "breaker_state_key"; it keeps its earlier value when the key
     * is absent and becomes null in onDestroy.
     */
    public BreakerState breakerState;

    public TextView titleText;
    public TextView subtitleText;
    public TextView descriptionText;
    public ImageView iconImage;
    public View choice1View;
    public View choice2View;
    public FloatingActionButton moreButton;
    public ScrollView scrollView;
    /**
     * A single instance is kept so that the remove and add calls below refer to the same listener
     * object.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = () -> hideMoreButton();
    public SEButton resetButton;


    /**
     * Any scroll hides the button for good; nothing here shows it again.
     */
    private void hideMoreButton() {
        if (moreButton != null) {
            moreButton.setVisibility(View.GONE);
        }

    }

    public void bindResetTripContent() {
        // Also sent from onResume, so binding and resuming both log the screen.
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ResetTrip");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        Bundle bundle = getArguments();
        // Without the key, breakerState is left unchanged instead of being cleared.
        if(bundle != null && bundle.containsKey("breaker_state_key")){
            breakerState = (BreakerState) bundle.getSerializable("breaker_state_key");
        }
        titleText.setText(getString(StringRes.reset_str));
        // INVISIBLE keeps the subtitle's space in the layout, whereas GONE on the reset button
        // collapses it.
        subtitleText.setVisibility(View.INVISIBLE);
        descriptionText.setText(getString(StringRes.intro_reset));
        iconImage.setImageResource(DrawableRes.reset_trip);
        resetButton.setVisibility(View.GONE);
        // One listener serves both choices and tells them apart by view id.
        ChoiceClickListener choiceClickListener = new ChoiceClickListener();
        choice1View.setOnClickListener(choiceClickListener);
        choice2View.setOnClickListener(choiceClickListener);
        // Removing before adding stops a repeated bind on the same observer from registering the
        // listener twice.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    /**
     * Each choice advances the step, clears the tripped flag and marks the view green before
     * navigating. Choice1 means ready to close and choice2 means not ready. Navigation happens
     * only when getActivity() is an NfcDashboardActivity.
     */
    public class ChoiceClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // These three steps run for either choice before the id check, so the step count goes
            // up by one per click.
            breakerState.incrementStep();
            breakerState.setTripped(false);
            v.setBackgroundResource(DrawableRes.border_green);

            if(v.getId() == ViewIds.choice1){
                breakerState.setReadyToClose(true);
                if(getActivity() instanceof NfcDashboardActivity){
                    ((NfcDashboardActivity) getActivity()).showCloseBreaker(breakerState);
                }
            }else if(v.getId() == ViewIds.choice2){
                breakerState.setReadyToClose(false);
                if(getActivity() instanceof NfcDashboardActivity){
                    ((NfcDashboardActivity) getActivity()).showNotReadyToClose(breakerState);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The view is detached by now and hands out a new observer of its own, so the listener is
        // removed from the window's observer, which the decor view still holds.
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released only when the fragment itself is destroyed, so the state survives view
        // recreation.
        breakerState = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ResetTrip");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }
}
