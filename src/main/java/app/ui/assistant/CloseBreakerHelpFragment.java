/*
 * Binds the breaker-trip help layout onto fields inherited from BreakerTripFragment, with the same
 * notifier sequence as the other annotated fragments. onCreate registers this fragment on
 * viewBinder, onCreateView inflates the layout, and onViewCreated triggers onViewChanged. That
 * callback assigns the text, image, scroll and button fields and attaches the yes, no and more
 * handlers. It then calls populateTripScreen, so the fields are set before that call. Yes and no
 * both advance the BreakerState and pass it to the dashboard activity for the next screen.
 */
package app.ui.assistant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.materialui.widget.SEButton;

import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CloseBreakerHelpFragment extends BreakerTripFragment implements HasViews, OnViewChangedListener {

    public View contentView;

    @Override
    public void onViewChanged(HasViews finder) {
        titleText = (TextView)finder.internalFindViewById(ViewIds.intro_step);
        breakerImage = (ImageView)finder.internalFindViewById(ViewIds.help_img);
        successView = finder.internalFindViewById(ViewIds.response);
        scrollView = (ScrollView)finder.internalFindViewById(ViewIds.scroll_view_model2);
        doneButton = (SEButton) finder.internalFindViewById(ViewIds.end_screen_btn);
        moreButton = (FloatingActionButton)finder.internalFindViewById(ViewIds.floating_button_more);
        stepText = (TextView)finder.internalFindViewById(ViewIds.intro_step_n);
        hintText = (TextView)finder.internalFindViewById(ViewIds.intro_step_n_second_str);
        View yesBtn=finder.internalFindViewById(ViewIds.button_yes);
        View noBtn=finder.internalFindViewById(ViewIds.button_no);
        // Yes moves on to the reset-trip screen whenever a BreakerState exists, whatever its
        // readiness.
        if(yesBtn !=null){
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(breakerState!=null){
                        breakerState.incrementStep();

                        if(getActivity() instanceof NfcDashboardActivity)
                            ((NfcDashboardActivity)getActivity()).showResetTrip(breakerState);}
                }
            });
        }
        if(noBtn != null)
            noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No acts only while the breaker is not ready to close; when isReadyToClose is
                // true, or there is no state, the tap is ignored.
                if(breakerState!=null &&!breakerState.isReadyToClose()){
                    breakerState.incrementStep();
                    if(getActivity() instanceof NfcDashboardActivity)
                        ((NfcDashboardActivity)getActivity()).showNotReadyToClose(breakerState);
                }
            }
        });
        if(moreButton !=null){
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the button that was tapped and jumps to the bottom of the scroll view;
                    // the null check covers a click arriving after onDestroyView cleared the
                    // field.
                    if (moreButton != null)
                        moreButton.setVisibility(View.GONE);
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
        // Runs last, so the trip screen is filled only after every view field above has been
        // assigned.
        populateTripScreen();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(LayoutRes.fragment_close_breaker_model2, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Each bound field is cleared after super so the fragment keeps no references into the
        // destroyed hierarchy; onViewChanged assigns them again for a new view.
        super.onDestroyView();
        contentView = null;
        titleText = null;
        breakerImage = null;
        scrollView = null;
        successView = null;
        doneButton = null;
        moreButton = null;
        stepText =null;
        hintText = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // Returns null once contentView is cleared, so lookups after onDestroyView give null
        // instead of stale views.
        return contentView == null? null : (T)contentView.findViewById(viewId);
    }

    public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinder.notifyViewChanged(this);
    }
}
