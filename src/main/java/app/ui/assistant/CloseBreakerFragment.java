/*
 * Shows the close-breaker steps. showCloseBreakerSteps reads a BreakerState from the arguments,
 * fills the instruction texts, breaker image and power icons, opens a non-cancelable danger
 * dialog, and wires the choice views and scroll handling. The public view fields must be assigned
 * before that method runs, since it uses them without null checks. Picking choice1 advances the
 * BreakerState and marks it uncharged before the host dashboard refreshes; choice2 only refreshes
 * it. Cancelling the dialog leaves the screen through the activity's back handling.
 */
package app.ui.assistant;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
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

import analytics.AnalyticsTracker;
import app.res.DrawableRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.dialog.DangerAlertDialog;

public class CloseBreakerFragment extends Fragment {

    public TextView introText, thirdStepText;
    public ImageView breakerImage;
    public ImageView pwrBreakerIcon, pwrDischargedIcon, pwrBreakerIconSecond, pwrChargedIcon;
    public View choice1View, choice2View;

    public ScrollView scrollView;
    /**
     * Kept in a field so that the same listener instance can be removed and added again.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = () -> hideMoreButton();

    public FloatingActionButton moreButton;

 
    private void hideMoreButton() {
        if (moreButton != null)
            moreButton.setVisibility(View.GONE);
    }

    public BreakerState breakerState;

  
    public DangerAlertDialog confirmDialog;

    /**
     * Handler for the negative button: it dismisses the dialog, then triggers back navigation.
     * Both arguments are unused.
     */
    private void dismissAndGoBack(DialogInterface dialogInterface, int i) {
        confirmDialog.dismiss();
        getActivity().onBackPressed();
    }

    /**
     * The tapped view gets the green border whichever choice it is. For choice1 the step moves on,
     * status becomes 1 and charged is cleared. This relies on breakerState, which
     * showCloseBreakerSteps loads from the arguments, being non-null by then.
     */
    private void onChoiceClicked(View view) {
        view.setBackgroundResource(DrawableRes.border_green);
        if(view.getId() == ViewIds.choice1){
            breakerState.incrementStep();
            breakerState.setStatus(1);
            breakerState.setCharged(false);
            if(getActivity() instanceof NfcDashboardActivity)
            ((NfcDashboardActivity)getActivity()).refreshDashboard();
        }else if(view.getId() == ViewIds.choice2){
            if(getActivity() instanceof NfcDashboardActivity)
            ((NfcDashboardActivity)getActivity()).refreshDashboard();
        }
    }

    public void showCloseBreakerSteps() {
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "CloseBreaker");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        final Bundle bundle = getArguments();
        // Without the key, breakerState keeps whatever value it already had.
        if (bundle != null && bundle.containsKey("breaker_state_key")) {
            breakerState = (BreakerState) bundle.getSerializable("breaker_state_key");
        }

        introText.setText(getString(StringRes.intro_close));
        thirdStepText.setText(getString(StringRes.intro_close_third_str));

        breakerImage.setImageResource(DrawableRes.close_breaker);

        // The caution text is built as HTML: the first and third messages are bold, and each of
        // the first two is followed by a line break and a blank spaced line.
        StringBuilder alert = new StringBuilder();
        alert.append("<b>");
        alert.append(getString(StringRes.breaker_caution_message1)).append("<br/>").append(" <br/>");
        alert.append("</b>");
        alert.append(getString(StringRes.breaker_caution_message2)).append("<br/>").append(" <br/>");
        alert.append(" <b>");
        alert.append(getString(StringRes.breaker_caution_message3));
        alert.append("</b>");
        confirmDialog = new DangerAlertDialog(getActivity(), getString(StringRes.danger), null, Html.fromHtml(alert.toString()), null);
        // The positive button adds no action of its own; only the negative one leaves the screen.
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringRes.i_understand_btn).toUpperCase(), (dialogInterface, i) -> {
           //Do nothing.
        });

        confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(StringRes.cancel), (dialogInterface, i) -> {
            dismissAndGoBack(dialogInterface, i);
        });
        // With both flags off, neither an outside touch nor back closes the dialog, so the user
        // must pick one of its buttons.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelable(false);
        confirmDialog.show();

        pwrBreakerIcon.setImageResource(DrawableRes.pwr_breaker_on);
        pwrDischargedIcon.setImageResource(DrawableRes.pwr_discharged);
        pwrBreakerIconSecond.setImageResource(DrawableRes.pwr_breaker_on);
        pwrChargedIcon.setImageResource(DrawableRes.pwr_charged_not_ok);

        // One listener serves both choices; onChoiceClicked tells them apart by view id.
        View.OnClickListener onClickListener = (v) -> {
            onChoiceClicked(v);
        };
        choice1View.setOnClickListener(onClickListener);
        choice2View.setOnClickListener(onClickListener);

        // Any scroll hides the more button. The listener is registered once, however often this
        // method is called.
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
        // A dialog that is still showing is dismissed so it does not outlive the view it belongs
        // to.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen and channel are logged on every resume too, so returning to this fragment is
        // tracked even when showCloseBreakerSteps is not called again.
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "CloseBreaker");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

}
