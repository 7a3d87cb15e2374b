/*
 * Supplies the close-breaker help layout and binds its views into the fields inherited from
 * ResetTripFragment. onCreate makes fragmentHelper the current notifier so that this fragment
 * registers as its listener; onViewCreated then fires it, and onViewChanged looks up every view,
 * wires the more button and binds the content. onDestroyView drops the root and every looked-up
 * view, so a recreated view is bound afresh.
 */
package app.ui.assistant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BreakerCloseFragment extends ResetTripFragment implements HasViews, OnViewChangedListener {

    public View contentView;
    public final OnViewChangedNotifier fragmentHelper = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews container) {
        // Lookups go through internalFindViewById, so an id that is absent from the layout leaves
        // its field null.
        titleText = container.internalFindViewById(ViewIds.intro_step);
        iconImage = container.internalFindViewById(ViewIds.help_img);
        choice1View = container.internalFindViewById(ViewIds.choice1);
        choice2View = container.internalFindViewById(ViewIds.choice2);
        resetButton = container.internalFindViewById(ViewIds.end_screen_btn);
        subtitleText = container.internalFindViewById(ViewIds.intro_step_n);
        descriptionText = container.internalFindViewById(ViewIds.intro_step_n_second_str);
        moreButton = container.internalFindViewById(ViewIds.floating_button_more);
        scrollView = container.internalFindViewById(ViewIds.scroll_view_model1);
        // The listener is attached only when the button exists; a tap hides the button and scrolls
        // to the bottom.
        if(moreButton != null) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(moreButton != null) {
                        moreButton.setVisibility(View.GONE);
                    }
                    scrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
        bindResetTripContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so the swap affects only this
        // fragment's registration.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(this.fragmentHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The close-breaker layout is inflated only when the parent class returns no view. It is
        // not attached, because the framework adds the returned view itself.
        if (contentView == null) {
            contentView = inflater.inflate(LayoutRes.fragment_close_breaker_model1, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the root cleared, internalFindViewById returns null until the next view exists.
        this.contentView = null;

        titleText = null;
        iconImage = null;
        choice1View = null;
        choice2View = null;
        resetButton = null;
        subtitleText = null;
        descriptionText = null;
        moreButton = null;
        scrollView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(viewId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.fragmentHelper.notifyViewChanged(this);
    }
}
