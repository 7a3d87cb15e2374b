/*
 * Subclass of OpenBreakerFragment that supplies its layout and binds its widgets. While
 * super.onCreate runs, onCreate makes viewInjector the current notifier and registers this
 * fragment as its listener. onViewCreated then fires that notifier, so onViewChanged looks up each
 * widget in rootView, wires the floating button and calls showOpenBreakerIndication. onDestroyView
 * drops rootView and every bound widget, so the fragment holds no views between view teardown and
 * the next onCreateView.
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

import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OpenBreakerFragment_ extends OpenBreakerFragment implements HasViews, OnViewChangedListener {
    /**
     * Holds this fragment as its listener; registration happens in onCreate and the notification
     * fires in onViewCreated.
     */
    public final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews finder) {
        // Every lookup goes through internalFindViewById, which yields null while rootView is
        // null, so any of these fields can end up null.
        intro_text = (TextView) finder.internalFindViewById(ViewIds.intro_step);
        imgStatus = (ImageView) finder.internalFindViewById(ViewIds.help_img);
        choice1 = finder.internalFindViewById(ViewIds.choice1);
        choice2 = finder.internalFindViewById(ViewIds.choice2);
        imgBreaker1 = (ImageView) finder.internalFindViewById(ViewIds.choice1_img1_left);
        imgChipperSensor = (ImageView) finder.internalFindViewById(ViewIds.choice1_img1_right);
        imgBreaker2 = (ImageView) finder.internalFindViewById(ViewIds.choice2_img1_left);
        imgcharger = (ImageView) finder.internalFindViewById(ViewIds.choice2_img1_right);
        third_intro_text = (TextView) finder.internalFindViewById(ViewIds.intro_step_n_second_str);
        fabNavigaeButton = (FloatingActionButton) finder.internalFindViewById(ViewIds.floating_button_more);
        scrollView = (ScrollView) finder.internalFindViewById(ViewIds.scroll_view_model1);

        // Clicking the button hides it and then jumps the scroll view to its bottom edge.
        if (fabNavigaeButton != null) {
            fabNavigaeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fabNavigaeButton != null) {
                        fabNavigaeButton.setVisibility(View.GONE);
                    }
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
        // Called only after all fields are assigned, so the superclass sees the bound widgets.
        showOpenBreakerIndication();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the previous notifier, so the registration below lands in
        // viewInjector alone; restoring the old one afterwards keeps other listeners out of this
        // fragment's notifier.
        final OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view takes priority, and fragment_close_breaker_model1 is inflated only
        // when it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_close_breaker_model1 ,container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets the destroyed view hierarchy be released while the
        // fragment instance lives on.
        rootView = null;
        intro_text = null;
        imgStatus = null;
        choice1 = null;
        choice2 = null;
        imgBreaker1 = null;
        imgChipperSensor = null;
        imgBreaker2 = null;
        imgcharger = null;
        third_intro_text = null;
        fabNavigaeButton = null;
        scrollView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // Unchecked cast to whatever type the caller assigns to; no view means a null result
        // rather than an exception.
        return rootView == null ? null : (T) rootView.findViewById(viewId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment once the view exists and rootView is set.
        viewInjector.notifyViewChanged(this);
    }
}
