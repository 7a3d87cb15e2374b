/*
 * Presents the open-breaker indication step. showOpenBreakerIndication sets the intro texts and
 * breaker images, raises a danger dialog that cannot be cancelled, and wires the two choice views
 * and a scroll listener. The dialog's cancel button dismisses it and backs out of the screen. A
 * choice click marks that view and asks the NfcDashboardActivity host to refresh, and scrolling
 * hides the floating button. The scroll listener is kept in a field, so removeScrollListener can
 * take it off before a new one is added and when the view is destroyed.
 */
package app.ui.assistant;

import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;

import analytics.AnalyticsTracker;

import app.res.DrawableRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.dialog.DangerAlertDialog;

public class OpenBreakerFragment extends Fragment {

    public TextView intro_text;
    public TextView third_intro_text;
    public ImageView imgStatus;
    public View choice1;
    public View choice2;
    public ImageView imgBreaker1;
    public ImageView imgChipperSensor;
    public ImageView imgBreaker2;
    public ImageView imgcharger;
    public FloatingActionButton fabNavigaeButton;
    public DangerAlertDialog dialogBuilder;
    public ScrollView scrollView;
    /**
     * Holds the same listener instance that was added, because removal needs that exact object.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the caution dialog if it is still up, so it does not stay open after the view it
        // was raised from is gone.
        if (dialogBuilder != null && dialogBuilder.isShowing()) {
            dialogBuilder.dismiss();
        }
        removeScrollListener();
    }

    private void removeScrollListener() {
        if (scrollListener != null && scrollView != null) {
            // A detached view hands out a new observer of its own; the listener then sits in the
            // window's observer, which the decor view still holds.
            View holder = scrollView.isAttachedToWindow() || getActivity() == null
                    ? scrollView : getActivity().getWindow().getDecorView();
            ViewTreeObserver observer = holder.getViewTreeObserver();
            // ViewTreeObserver throws IllegalStateException when used after it is no longer alive,
            // so removal is attempted only on a live observer.
            if (observer.isAlive()) {
                observer.removeOnScrollChangedListener(scrollListener);
            }
        }
        // Cleared on every path, so a second call does nothing and the field never refers to a
        // listener that was already removed.
        scrollListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance2().setCurrentScreen(
                OpenBreakerFragment.this.getActivity(), "OpenBreakerIndication");
        AnalyticsTracker.getInstance2().setUserProperty("Channel",
                ChannelUtils.getConnectionMode());
    }

    /**
     * Hides the floating button once the content is scrolled.
     */
    private void hideFloatingButton() {
        if (fabNavigaeButton != null) {
            fabNavigaeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Show open breaker indication.
     */
    public void showOpenBreakerIndication() {
        // Logs the same screen and channel as onResume, so each display of the indication is
        // recorded even without a resume.
        AnalyticsTracker.getInstance2().setCurrentScreen(
                OpenBreakerFragment.this.getActivity(), "OpenBreakerIndication");
        AnalyticsTracker.getInstance2().setUserProperty("Channel",
                ChannelUtils.getConnectionMode());
        intro_text.setText(getString(
            StringRes.intro_open));
        third_intro_text.setText(getString(StringRes.intro_open_third_str));
        imgStatus.setImageResource(DrawableRes.open_breaker);
        // The first and third caution texts are wrapped in bold tags, and the paired line breaks
        // leave a blank line between parts. Html.fromHtml turns the string into styled text for
        // the dialog.
        String alertMessage = "<b>" + getString(
            StringRes.breaker_caution_message1) + "<br/> <br/></b>"
            + getString(StringRes.breaker_caution_message4)
            + "<br/> <br/>" + " <b>" + getString(
            StringRes.breaker_caution_message3) + "</b>";
        dialogBuilder = new DangerAlertDialog(getActivity(), getString(
            StringRes.danger), null, Html.fromHtml(alertMessage), null);
        // The positive button runs no code of its own; only the negative button leads away from
        // the screen.
        dialogBuilder.setButton(DialogInterface.BUTTON_POSITIVE, getString(
                StringRes.i_understand_btn).toUpperCase(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialogBuilder.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(StringRes.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissAndGoBack(dialog, which);
                    }
                });
        // With both outside-touch and cancel disabled, the dialog is meant to end only through one
        // of its two buttons.
        dialogBuilder.setCanceledOnTouchOutside(false);
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();

        imgBreaker1.setImageResource(DrawableRes.pwr_breaker_off);
        imgChipperSensor.setImageResource(DrawableRes.pwr_charged_not_ok);
        imgBreaker2.setImageResource(DrawableRes.pwr_breaker_off);
        imgcharger.setImageResource(DrawableRes.pwr_charged_ok);

        // One listener serves both choices, and selectChoice tells them apart by view id.
        final View.OnClickListener choice = new View.OnClickListener() {
            public void onClick(View v) {
                selectChoice(v);
            }
        };
        choice1.setOnClickListener(choice);
        choice2.setOnClickListener(choice);
        // Removes any earlier listener first, so calling this method again replaces the listener
        // instead of stacking a second one on the observer.
        removeScrollListener();
        scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Any scroll change hides the button, and nothing in this class shows it
                    // again.
                    hideFloatingButton();
                }
            };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    /**
     * select choice.
     * @param v the view
     */
    private void selectChoice(View v) {
        // The tapped view gets the green border. The dashboard refresh then needs an attached host
        // that is a NfcDashboardActivity, or the cast throws ClassCastException.
        v.setBackgroundResource(
            DrawableRes.border_green);
        if ((v.getId() == ViewIds.choice1
                || v.getId() == ViewIds.choice2)
                && getActivity() != null) {
            ((NfcDashboardActivity) getActivity())
                .refreshDashboard();
        }
    }
    /**
     * dismiss and go back.
     * @param dialog the dialog box
     * @param which the clicked button
     */
    private void dismissAndGoBack(DialogInterface dialog, int which) {
        // Dismisses the dialog held in the field rather than the one passed in, then sends a back
        // press to the activity to leave the screen.
        dialogBuilder.dismiss();
        getActivity().onBackPressed();
    }
}
