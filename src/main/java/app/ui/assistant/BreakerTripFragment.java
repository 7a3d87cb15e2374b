package app.ui.assistant;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.welvibex.lanrotec.ui.models.BreakerState;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.materialui.widget.SEButton;

import analytics.AnalyticsTracker;
import app.res.DrawableRes;
import app.res.StringRes;

/**
 *  Displays the breaker trip check screen
 */

public class BreakerTripFragment extends Fragment {

    //TextView
    public TextView titleText;
    public TextView stepText;
    public TextView hintText;

    //ImageView
    public ImageView breakerImage;

    //View
    public View successView;

    //Button
    public SEButton doneButton;
    public FloatingActionButton moreButton;

    public ScrollView scrollView;
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = () -> hideMoreButton();

    //instance class to set breaker state
    public BreakerState breakerState;


    //screen for trip action
    public void populateTripScreen(){

        // All view fields must be assigned before this call. breakerState is only replaced when
        // the arguments carry breaker_state_key; otherwise it keeps its current value.
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "IsBreakerTrip");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        Bundle bundle = getArguments();

        if(bundle != null) {
            //if bundle is retrieved with the fragment, then assigning it to breakerstate
            if(bundle.containsKey("breaker_state_key"))
                breakerState= (BreakerState) bundle.getSerializable("breaker_state_key");
        }

            ///view assignments
            titleText.setText(getString(StringRes.trip_state_breaker));
            stepText.setText(getString(StringRes.do_step2));
            hintText.setVisibility(View.GONE);
            breakerImage.setImageResource(DrawableRes.check_mechanical_trip);
            successView.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);

            //hides the more button once the scroll view is scrolled
            // Any scroll hides the button; the listener is registered once, however often
            // populateTripScreen is called.
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    private void hideMoreButton() {
        // The button may be unbound when a scroll event arrives.
        if(moreButton != null) {
            moreButton.setVisibility(View.GONE);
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
        breakerState = null;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reports the screen again each time the fragment returns to the foreground.
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "IsBreakerTrip");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

}
