/*
 * Binds the layout of NotReadyToCloseFragment through the AndroidAnnotations view-change pattern.
 * onCreate registers this fragment with its own notifier, and onCreateView inflates the
 * close-breaker layout when the parent returns no view. onViewCreated then fires the notifier, so
 * onViewChanged looks up each view, wires the click handlers and calls showNotReadyState.
 * internalFindViewById searches only the current root view, and onDestroyView drops the root and
 * every bound view so none outlive the view.
 */
package app.ui.assistant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.materialui.widget.SEButton;

import app.activities.BluetoothActivity;
import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotReadyToCloseFragment_ extends NotReadyToCloseFragment implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered for this instance; calling notifyViewChanged on it leads to
     * onViewChanged.
     */
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    public View rootView;

    @Override
    public void onViewChanged(HasViews viewFinder)
    {
        //Find views
        titleView = (TextView) viewFinder.internalFindViewById(ViewIds.intro_step);
        introStepText = (TextView) viewFinder.internalFindViewById(ViewIds.intro_step_n);
        introStepSecondText = (TextView) viewFinder.internalFindViewById(ViewIds.intro_step_n_second_str);
        stepImage = (ImageView) viewFinder.internalFindViewById(ViewIds.help_img);
        TextView desc = (TextView) viewFinder.internalFindViewById(ViewIds.desc);
        endScreenButton = (SEButton) viewFinder.internalFindViewById(ViewIds.end_screen_btn);
        newStateLayout = viewFinder.internalFindViewById(ViewIds.new_state_layout);
        lastStateLayout = viewFinder.internalFindViewById(ViewIds.last_state);
        breakerStateLayout = (LinearLayout) viewFinder.internalFindViewById(ViewIds.breaker_state_image);
        breakerStateImageLeft = (ImageView) viewFinder.internalFindViewById(ViewIds.breaker_state_image_left);
        breakerStateImageRight = (ImageView) viewFinder.internalFindViewById(ViewIds.breaker_state_image_right);
        moreFab = (FloatingActionButton)viewFinder.internalFindViewById(ViewIds.floating_button_more);
        scrollView = (ScrollView) viewFinder.internalFindViewById(ViewIds.scroll_view_model1);

        // A layout without this view gets no handler; the same null guard is used for the other
        // handlers.
        if (endScreenButton != null) {
            endScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Host activities of any other type get no action from this button.
                    if (getActivity() instanceof NfcDashboardActivity)
                        ((NfcDashboardActivity) getActivity()).refreshDashboard();
                    else if (getActivity() instanceof BluetoothActivity)
                        ((BluetoothActivity) getActivity()).popBackStackToTrip();
                }
            });
        }

        if (lastStateLayout != null) {
            lastStateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBreakerStateClick(v);

                }
            });
        }

        if (moreFab != null) {
            moreFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is null after onDestroyView, so it is checked again at click time.
                    if (moreFab != null)
                        moreFab.setVisibility(View.GONE);
                    // After the button is hidden, the content scrolls to its end.
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }

         // Runs last, so every field and handler is in place before the state is shown.
         showNotReadyState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the static register call attach this fragment
        // to injector. The previous notifier is restored after super.onCreate, so other instances
        // are not affected.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(prev);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view made by the parent is kept; the layout resource is inflated only as a fallback,
        // without attaching it to container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if( rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_close_breaker_model1, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // super runs first so the parent can remove its scroll listener while scrollView is still
        // set.
        super.onDestroyView();
        rootView = null;

        //View Reference
        titleView = null;
        introStepText = null;
        introStepSecondText = null;
        stepImage = null;
        endScreenButton = null;
        newStateLayout = null;
        lastStateLayout = null;
        breakerStateLayout = null;
        breakerStateImageLeft = null;
        breakerStateImageRight = null;
        moreFab = null;
        scrollView = null;

    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Returns null before the view is made or after it is destroyed, which is why
        // onViewChanged checks each view for null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView exists only from this point, so the lookups in onViewChanged can find their
        // views.
        injector.notifyViewChanged(this);
    }
}
