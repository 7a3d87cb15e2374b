/*
 * Concrete harmonics fragment that binds its views, wires the odd/even toggle and moves chart work
 * between threads. onCreate makes viewBinder the current notifier so bindInjector registers this
 * fragment. onViewCreated then notifies it, and onViewChanged finds the chart container, toggle
 * and loading text, then calls loadArguments to start updateCharts. updateCharts runs the
 * superclass data loading on a BackgroundExecutor task. onLoadFinished and hideLoading, which that
 * loading calls next, are posted to the UI thread. onCreateView inflates fragment_harmonics_curve,
 * and onDestroyView drops the root and the bound views.
 */
package com.welvibex.lanrotec.ui.fragments.harmonics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.welvibex.materialui.widget.SETextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HarmonicsCurveFragment extends HarmonicsFragment implements HasViews, OnViewChangedListener {
    public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
    /**
     * View returned from onCreateView; internalFindViewById searches only inside it.
     */
    public View rootView;

    /**
     * savedInstanceState is not used; the method only registers this fragment on the notifier made
     * current in onCreate.
     */
    private void bindInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void updateCharts() {
        // loadData runs on this background task. Its follow-up calls, onLoadFinished and
        // hideLoading, are overridden below to hop back to the UI thread before they touch views.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HarmonicsCurveFragment.super.updateCharts();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }

            }
        };
        BackgroundExecutor.execute(task);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        mLayoutChartContainer = (LinearLayout) finder.internalFindViewById(ViewIds.chart_linear_layout);
        mOddEvenToggle = (ToggleButton) finder.internalFindViewById(ViewIds.switch_odd_even);
        mTxtLoading = (SETextView) finder.internalFindViewById(ViewIds.txt_loading);

        // The listener is attached only when the layout contains the toggle; a missing toggle
        // leaves it null.
        if (mOddEvenToggle != null) {
            mOddEvenToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    HarmonicsCurveFragment.this.onOddEvenToggled(buttonView, isChecked);
                }
            });
        }

        // Runs only after the views are assigned, because loadArguments sets the visibility of
        // mTxtLoading right away.
        loadArguments();
    }

    @Override
    public void onLoadFinished() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HarmonicsCurveFragment.super.onLoadFinished();
            }
        }, 0L);
    }

    @Override
    public void hideLoading() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HarmonicsCurveFragment.super.hideLoading();
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap surrounds bindInjector so that the registration goes to viewBinder,
        // and the previous notifier is restored afterward.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
        bindInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is used when one is returned; otherwise the layout is inflated
        // with attachToRoot false, leaving the container to the fragment manager.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_harmonics_curve, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling these drops references to the destroyed hierarchy and makes internalFindViewById
        // return null until the next onCreateView.
        rootView = null;
        mLayoutChartContainer = null;
        mOddEvenToggle = null;
        mTxtLoading = null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated runs onViewChanged while rootView is already set, so
        // the lookups find the inflated views.
        viewBinder.notifyViewChanged(this);
    }
}
