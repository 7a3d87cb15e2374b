/*
 * Shows the closing-conditions step for a breaker that is not ready to close. showNotReadyState
 * reads the BreakerState from the fragment arguments, fills the title and intro texts, switches
 * which step layouts and breaker images are visible, and hooks a scroll listener that hides the
 * more button. The public view fields must be bound before showNotReadyState runs. The scroll
 * listener is kept in a field so it can be removed before a new one is added, and again in
 * onDestroyView.
 */
package app.ui.assistant;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class NotReadyToCloseFragment extends Fragment {

    public TextView titleView;
    public TextView introStepText;
    public TextView introStepSecondText;
    public ImageView breakerStateImageLeft, breakerStateImageRight, stepImage;
    public SEButton endScreenButton;
    public LinearLayout breakerStateLayout;

    public BreakerState breakerState;
    public View newStateLayout, lastStateLayout;
    public FloatingActionButton moreFab;
    public ScrollView scrollView;
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public void showNotReadyState() {

        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "NotReadyToClose");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        // With no arguments or no breaker_state_key, breakerState keeps its earlier value, which
        // is null on the first run.
        Bundle b = getArguments();
        if (b != null && b.containsKey("breaker_state_key")) {
            breakerState = (BreakerState) b.getSerializable("breaker_state_key");

        }

        titleView.setText(getString(StringRes.title_closing_conditions));
        introStepText.setText(getString(StringRes.intro_not_ready));
        introStepText.setBackgroundResource(DrawableRes.border_green_thin_line);
        // setPadding takes pixels; the bottom padding is left at zero.
        introStepText.setPadding(8, 8, 8, 0);
        introStepSecondText.setVisibility(View.INVISIBLE);
        stepImage.setVisibility(View.GONE);
        newStateLayout.setVisibility(View.GONE);
        lastStateLayout.setVisibility(View.VISIBLE);
        endScreenButton.setVisibility(View.VISIBLE);
        breakerStateLayout.setVisibility(View.VISIBLE);
        // Set image for breaker state
        breakerStateImageLeft.setImageResource(DrawableRes.pwr_breaker_off);
        breakerStateImageRight.setImageResource(DrawableRes.pwr_charged_ok);
        // Clearing the old listener first keeps repeated calls from stacking listeners on the
        // observer.
        removeScrollListener();
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                hideFab();
            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    private void removeScrollListener() {
        if (scrollListener != null && scrollView != null) {
            // A detached view hands out a new observer of its own; the listener then sits in the
            // window's observer, which the decor view still holds.
            View holder = scrollView.isAttachedToWindow() || getActivity() == null
                    ? scrollView : getActivity().getWindow().getDecorView();
            // Removing from an observer that is no longer alive throws, so only a live observer is
            // touched; the field is cleared either way.
            ViewTreeObserver observer = holder.getViewTreeObserver();
            if (observer.isAlive())
                observer.removeOnScrollChangedListener(scrollListener);
        }
        scrollListener = null;
    }

    @Override
    public void onDestroyView() {
        // Runs while scrollView is still set; a subclass that nulls its view fields after calling
        // super keeps this working.
        removeScrollListener();
        super.onDestroyView();
    }

    private void hideFab() {
        // Hide the more button
        if (moreFab != null)
            moreFab.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // breakerState outlives the view and is dropped only with the fragment itself.
        breakerState = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "NotReadyToClose");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

    public void onBreakerStateClick(View v) {
        v.setBackgroundResource(DrawableRes.border_green);
        // Expects breakerState to have been set from the arguments; the step is advanced on the
        // same object that is then handed to the activity.
        breakerState.incrementStep();
        // Other host activities get only the background change.
        if (getActivity() instanceof NfcDashboardActivity) {
            ((NfcDashboardActivity) getActivity()).showCloseBreaker(breakerState);
        }
    }
}
