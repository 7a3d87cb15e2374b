/*
 * Binds the waveform capture layout to the fields of WaveformCaptureFragment through the
 * androidannotations view notifier. onCreate registers this fragment as the listener on its own
 * notifier. onCreateView stores the inflated view in rootView. onViewCreated then fires
 * onViewChanged, which looks up the views inside rootView, wires the filter button and builds the
 * pages with setupPages. onDestroyView clears rootView and every bound view.
 */
package app.waveform.curve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import common.lib.res.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WaveformCaptureCurveFragment extends WaveformCaptureFragment implements HasViews, OnViewChangedListener {
    public View rootView;
    /**
     * Notifier owned by this fragment; onCreate registers this fragment on it, and onViewCreated
     * fires it.
     */
    public final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup goes through internalFindViewById, so it returns null when rootView is not
        // set.
        viewPager = finder.internalFindViewById(R.id.pager);
        tabLayout = finder.internalFindViewById(R.id.lineIndicator);
        fab = finder.internalFindViewById(R.id.filterButton);
        ermsText = finder.internalFindViewById(R.id.view_erms_engaged);
        if (fab != null) {
            fab .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WaveformCaptureCurveFragment.this.onFilterClicked();
                }
            });
        }
        // setupPages runs only after the lookups above, because it uses ermsText, viewPager and
        // tabLayout.
        setupPages();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While bindingHelper is swapped in as the current notifier, the registration on the next
        // line goes to it. The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(bindingHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates this fragment's own layout only when the superclass returns no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_waveformcapture_curve, container, false);
        }
        return rootView;
    }
    @Override
    public void onDestroyView() {
        // Fields are cleared only after super.onDestroyView, because the base method still uses
        // viewPager.
        super.onDestroyView();
        rootView = null;
        viewPager = null;
        tabLayout = null;
        fab = null;
        ermsText = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // Triggers onViewChanged; rootView is set by this point, so the view lookups can succeed.
        bindingHelper.notifyViewChanged(this);
    }
}
