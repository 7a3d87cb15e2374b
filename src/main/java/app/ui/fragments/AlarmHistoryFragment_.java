/*
 * Binds the alarm history layout's views into the parent fragment's fields once the view exists,
 * wires the clear-alarms button to the host activity, and drops those references when the view is
 * destroyed. onCreate makes viewInjector the current notifier so this object registers as its
 * listener. onCreateView stores rootView, and onViewCreated then fires viewInjector, which calls
 * onViewChanged. Its lookups go through internalFindViewById against rootView, so rootView must be
 * set before onViewCreated runs.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;


import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.res.LayoutRes;
import app.res.ViewIds;

public final class AlarmHistoryFragment_ extends AlarmHistoryFragment implements HasViews, OnViewChangedListener {
    public View rootView;
    public final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews viewFinder) {
        alarmsRecycler = viewFinder.internalFindViewById(ViewIds.alarm_recycle_view);
        gambitListLayout = viewFinder.internalFindViewById(ViewIds.main_layout);
        emptyText = viewFinder.internalFindViewById(ViewIds.no_history_tv);
        ermsText = viewFinder.internalFindViewById(ViewIds.view_erms_engaged);
        lastAlarmDateText = viewFinder.internalFindViewById(ViewIds.info_last_alarm);
        moreEventsText = viewFinder.internalFindViewById(ViewIds.info_alarm);
        settingsButton = viewFinder.internalFindViewById(ViewIds.button_clear_alarms);
        nfcLayout = viewFinder.internalFindViewById(ViewIds.scan_my_device);
        gambitEmptyLayout = viewFinder.internalFindViewById(ViewIds.no_alarm_view);
        closeButton = viewFinder.internalFindViewById(ViewIds.scan_button);

        // A lookup returns null when the id is absent from rootView, so the listener is attached
        // only when the button was found.
        if (settingsButton != null) {
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final FragmentActivity activity = getActivity();
                    // The click is ignored when the fragment has no activity or the host does not
                    // implement GambitScreenHost.
                    if (activity instanceof GambitScreenHost) {
                        ((GambitScreenHost) activity).onGambitAction();
                    }
                }
            });
        }

        // Runs after every field above is assigned, so initViews sees the bound views, or null for
        // any not found.
        AlarmHistoryFragment_.super.initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previously current notifier, which is restored after
        // super.onCreate so the registration below lands only in viewInjector.
        final OnViewChangedNotifier tmpInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(tmpInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Inflates the alarm history layout only when the parent returns no view; attachToRoot is
        // false because the fragment manager adds the view to container itself.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_alarm_history, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        AlarmHistoryFragment_.super.onDestroyView();
        rootView = null;

        // Clearing every bound view keeps the fragment from holding the destroyed hierarchy when
        // it outlives its view; the next onViewCreated binds them again.
        alarmsRecycler = null;
        gambitListLayout = null;
        emptyText = null;
        ermsText = null;
        lastAlarmDateText = null;
        moreEventsText = null;
        settingsButton = null;
        nfcLayout = null;
        gambitEmptyLayout = null;
        closeButton = null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        } else {
            return (T) rootView.findViewById(id);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AlarmHistoryFragment_.super.onViewCreated(view, savedInstanceState);
        viewInjector.notifyViewChanged(this);
    }
}
