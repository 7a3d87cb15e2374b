/*
 * Binds the views of HarmonicsPagerFragment from the layout and then starts its pager setup.
 * onCreate registers this fragment with its own notifier, which is installed only for that call.
 * onCreateView inflates fragment_base_pager when the parent supplies no view. onViewCreated fires
 * the notifier, which calls onViewChanged: it finds pager, tabs, ERMS view and help link, then
 * runs setupPager. onDestroyView clears those view references after the parent's teardown.
 */
package com.welvibex.lanrotec.ui.fragments.harmonics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedHarmonicsPagerFragment extends HarmonicsPagerFragment implements HasViews, OnViewChangedListener {

    public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public View rootView;

    private void bindViews(final @SuppressWarnings("unused") Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, which onCreate has set to
        // viewBinder.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(final HasViews viewFinder2) {
        pager = viewFinder2.internalFindViewById(ViewIds.pager);
        tabLayout = viewFinder2.internalFindViewById(ViewIds.lineIndicator);
        ermsView = viewFinder2.internalFindViewById(ViewIds.view_erms_engaged);

        // The help link is optional; without it the pager still binds and sets up.
        View helpLink = viewFinder2.internalFindViewById(ViewIds.popup_checkable_yes);
        if (helpLink != null)
            helpLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    openModuleHelp();
                }
            });

        // Runs only after pager, tabLayout and ermsView are assigned, which setupPager needs.
        setupPager();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The swap makes bindViews register with this fragment's viewBinder; the earlier notifier
        // is put back after super.onCreate.
        final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewBinder);
        bindViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Uses the parent's view if it gives one, and falls back to inflating the layout without
        // attaching it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_base_pager, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The parent runs its cleanup first, while the pager fields are still set; only then are
        // the view references dropped.
        super.onDestroyView();
        rootView = null;

        pager = null;
        tabLayout = null;
        ermsView = null;
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Returns null once rootView is cleared, so lookups after onDestroyView find nothing.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(final View view, final @SuppressWarnings("unused") Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the root view exists, which binds the views and sets up the
        // pager.
        viewBinder.notifyViewChanged(this);
    }
}
