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

import h.a.a.d.HasViews;
import h.a.a.d.OnViewChangedListener;
import h.a.a.d.OnViewChangedNotifier;

/**
 * Binds the close-breaker layout into fields inherited from OpenBreakerFragment, then lets
 * initViews fill them.
 */
public final class CloseBreakerFragment3 extends OpenBreakerFragment implements HasViews, OnViewChangedListener {
    public final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews finder) {
        introText = (TextView) finder.internalFindViewById(ViewIds.intro_step);
        mainImage = (ImageView) finder.internalFindViewById(ViewIds.help_img);
        choice1View = finder.internalFindViewById(ViewIds.choice1);
        choice2View = finder.internalFindViewById(ViewIds.choice2);
        breakerOffIcon1 = (ImageView) finder.internalFindViewById(ViewIds.choice1_img1_left);
        chargedNotOkIcon = (ImageView) finder.internalFindViewById(ViewIds.choice1_img1_right);
        breakerOffIcon2 = (ImageView) finder.internalFindViewById(ViewIds.choice2_img1_left);
        chargedOkIcon = (ImageView) finder.internalFindViewById(ViewIds.choice2_img1_right);
        thirdIntroText = (TextView) finder.internalFindViewById(ViewIds.intro_step_n_second_str);
        floatingButton = (FloatingActionButton) finder.internalFindViewById(ViewIds.floating_button_more);
        contentScrollView = (ScrollView) finder.internalFindViewById(ViewIds.scroll_view_model1);

        // The floating button hides itself and scrolls the content to the bottom. The inner null
        // check matters because onDestroyView clears the field while the listener may still fire.
        if (floatingButton != null) {
            floatingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (floatingButton != null) {
                        floatingButton.setVisibility(View.GONE);
                    }
                    contentScrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
        // Called only after every field above is assigned, so initViews sees this layout's views.
        // Missing ids leave those fields null.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener must be registered while viewInjector is the current notifier. The old
        // notifier is restored after super.onCreate.
        final OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The close-breaker layout is inflated only when the superclass returns no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_close_breaker_model1 ,container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears all bound views so the destroyed view tree is not held. internalFindViewById then
        // returns null.
        rootView = null;
        introText = null;
        mainImage = null;
        choice1View = null;
        choice2View = null;
        breakerOffIcon1 = null;
        chargedNotOkIcon = null;
        breakerOffIcon2 = null;
        chargedOkIcon = null;
        thirdIntroText = null;
        floatingButton = null;
        contentScrollView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return rootView == null ? null : (T) rootView.findViewById(viewId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, which binds fields and calls initViews.
        viewInjector.notifyViewChanged(this);
    }
}
