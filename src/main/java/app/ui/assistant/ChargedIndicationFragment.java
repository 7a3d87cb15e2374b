/*
 * Shows the charge-indication step of the breaker assistant and routes the user onward with the
 * BreakerState it receives. setupView must run after the view fields are bound. It reads the state
 * from the arguments, fills the texts and image, then either wires the two choice views (status 0)
 * or shows the powered-breaker panel. Click handlers change that same state object in place and
 * pass it to the host NfcDashboardActivity. Any scroll in the scroll view hides the floating
 * button.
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

import analytics.AnalyticsTracker;
import app.res.DrawableRes;
import app.res.StringRes;
import app.res.ViewIds;

public class ChargedIndicationFragment extends Fragment {
    public TextView titleText;
    public TextView helpText;
    public TextView secondaryHelpText;
    public ImageView helpImage;
    public View choice1View;
    public View choice2View;
    public View chargeActionView;
    public View breakerOnView;
    public LinearLayout powerLayout;
    public ImageView breakerOnImage;
    public ImageView chargedNotOkImage;
    public FloatingActionButton fab;
    public ScrollView scrollView;

    /**
     * The click handlers share this object and hand it to the activity as it is, so changes made
     * here are visible to whoever receives it. onDestroy clears it.
     */
    public BreakerState breakerState;

    /**
     * Kept as one field so the same instance can be removed and added again, since a lambda
     * created at each call would not match for removal.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = () -> ChargedIndicationFragment.this.hideFab();

    private void hideFab() {
        if (fab != null) {
            fab.setVisibility(View.GONE);
        }
    }
    /**
     * Like onChoiceClicked, this skips when the host is not an NfcDashboardActivity, but it does
     * not advance the step.
     */
    private void onPowerClicked(View view) {
        if (getActivity() instanceof NfcDashboardActivity) {
            ((NfcDashboardActivity) getActivity()).showOpenBreaker(breakerState);
        }
    }

    /**
     * The step and the charged flag change before the id check, so a view with neither id still
     * advances the state but does not navigate. Example: choice1 sets readyToClose to true and
     * shows the close screen, while choice2 sets it to false and shows the trip screen.
     */
    private void onChoiceClicked(View view) {
        view.setBackgroundResource(DrawableRes.border_green);
        breakerState.incrementStep();
        breakerState.setCharged(true);
        if (view.getId() == ViewIds.choice1) {
            breakerState.setReadyToClose(true);
            if (getActivity() instanceof NfcDashboardActivity) {
                ((NfcDashboardActivity) getActivity()).showCloseBreaker(breakerState);
            }
        } else if (view.getId() == ViewIds.choice2) {
            breakerState.setReadyToClose(false);
            if (getActivity() instanceof NfcDashboardActivity) {
                ((NfcDashboardActivity) getActivity()).showStateBreakerTrip(breakerState);
            }
        }
    }

    public void setupView() {
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ChargedIndication");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        Bundle arguments = getArguments();
        // Without the key the field keeps its earlier value, and if that value is null the status
        // check below throws NullPointerException.
        if (arguments != null && arguments.containsKey("breaker_state_key")) {
            breakerState = (BreakerState) arguments.getSerializable("breaker_state_key");
        }

        titleText.setText(getString(StringRes.title_charge_action));
        helpText.setText(getString(StringRes.help_charge));
        secondaryHelpText.setText(getString(StringRes.help_charge_second_str));
        helpImage.setImageResource(DrawableRes.breaker_charge_help);

        // Status 0 offers the two charge choices. Any other status hides them and shows the power
        // panel, whose click goes straight to showOpenBreaker.
        if (breakerState.getStatus() == 0) {
            View.OnClickListener listener = v -> ChargedIndicationFragment.this.onChoiceClicked(v);
            choice1View.setOnClickListener(listener);
            choice2View.setOnClickListener(listener);
            breakerOnView.setVisibility(View.GONE);
        } else {
            chargeActionView.setVisibility(View.GONE);
            breakerOnView.setVisibility(View.VISIBLE);
            powerLayout.setVisibility(View.VISIBLE);
            breakerOnImage.setImageResource(DrawableRes.pwr_breaker_on);
            chargedNotOkImage.setImageResource(DrawableRes.pwr_charged_not_ok);
            breakerOnView.setOnClickListener(v -> ChargedIndicationFragment.this.onPowerClicked(v));
        }
        // The scroll listener is registered once, however often setupView is called.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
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
        // After this, setupView needs the argument again before it has a state to read.
        breakerState = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "ChargedIndication");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }
}
