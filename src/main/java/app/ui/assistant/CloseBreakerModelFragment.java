/*
 * Shows the close-breaker steps screen by filling fields inherited from CloseBreakerFragment (step
 * texts, images, choice views, the more button and the scroll view) and then calling
 * showCloseBreakerSteps. Binding runs through an OnViewChangedNotifier. onCreate registers the
 * fragment with its own notifier, onCreateView fills rootView, and onViewCreated fires the
 * notifier so that onViewChanged looks the views up through internalFindViewById. onDestroyView
 * clears rootView and every bound field, so those fields stay null between view teardown and the
 * next onViewCreated.
 */
package app.ui.assistant;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.res.LayoutRes;
import app.res.ViewIds;

public final class CloseBreakerModelFragment extends app.ui.assistant.CloseBreakerFragment implements HasViews, OnViewChangedListener {
    /**
     * Holds this fragment as its listener once onCreate has registered it; notifyViewChanged in
     * onViewCreated is what triggers onViewChanged.
     */
    public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    /**
     * Set by onCreateView and cleared by onDestroyView; internalFindViewById searches only this
     * tree.
     */
    public android.view.View rootView;

    /**
     * This method is used internally by the framework.
     */
    @java.lang.Override
    public void onViewChanged(HasViews finder) {
        // Each lookup goes through internalFindViewById, so it yields null when rootView is null
        // or the layout has no view with that id; the casts accept null.
        introText = ((android.widget.TextView) (finder.internalFindViewById(ViewIds.intro_step)));
        thirdStepText = ((android.widget.TextView) (finder.internalFindViewById(ViewIds.intro_step_n_second_str)));
        breakerImage = ((android.widget.ImageView) (finder.internalFindViewById(ViewIds.help_img)));
        choice1View = finder.internalFindViewById(ViewIds.choice1);
        choice2View = finder.internalFindViewById(ViewIds.choice2);
        pwrBreakerIcon = ((android.widget.ImageView) (finder.internalFindViewById(ViewIds.choice1_img1_left)));
        pwrDischargedIcon = ((android.widget.ImageView) (finder.internalFindViewById(ViewIds.choice1_img1_right)));
        pwrBreakerIconSecond = ((android.widget.ImageView) (finder.internalFindViewById(ViewIds.choice2_img1_left)));
        pwrChargedIcon = ((android.widget.ImageView) (finder.internalFindViewById(ViewIds.choice2_img1_right)));
        moreButton = ((com.getbase.floatingactionbutton.FloatingActionButton) (finder.internalFindViewById(ViewIds.floating_button_more)));
        scrollView = ((android.widget.ScrollView) (finder.internalFindViewById(ViewIds.scroll_view_model1)));
        if (moreButton != null) {
            // Tapping more hides the button and jumps the scroll view to its bottom, revealing the
            // content below.
            moreButton.setOnClickListener(new android.view.View.OnClickListener() {
                @java.lang.Override
                public void onClick(android.view.View v) {
                    // moreButton is read again at click time because onDestroyView sets the field
                    // to null.
                    if (moreButton != null) {
                        moreButton.setVisibility(android.view.View.GONE);
                    }
                    scrollView.fullScroll(android.view.View.FOCUS_DOWN);
                }
            });
        }
        // Called last so the superclass finds every field above already bound.
        showCloseBreakerSteps();
    }

    /**
     * This method is used internally by the framework.
     */
    @java.lang.Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Swapping in this fragment's notifier sends the registration below, and any made during
        // super.onCreate, to viewBinder; the previous notifier is put back afterwards.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(CloseBreakerModelFragment.this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    /**
     * This method is used internally by the framework.
     */
    @java.lang.Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the model layout is inflated only
        // when it returns null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(LayoutRes.fragment_close_breaker_model1, container, false);
        }
        return this.rootView;
    }

    /**
     * This method is used internally by the framework.
     */
    @java.lang.Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        introText = null;
        thirdStepText = null;
        breakerImage = null;
        choice1View = null;
        choice2View = null;
        pwrBreakerIcon = null;
        pwrDischargedIcon = null;
        pwrBreakerIconSecond = null;
        pwrChargedIcon = null;
        moreButton = null;
        scrollView = null;
    }

    /**
     * This method is used internally by the framework.
     */
    @java.lang.Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    /**
     * This method is used internally by the framework.
     */
    @java.lang.Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinder.notifyViewChanged(CloseBreakerModelFragment.this);
    }
}
