/*
 * Inflates the previous-maintenance layout and binds the recycler and empty text declared in
 * BasePreviousMaintenanceFragment, preparing them before the base onResume fills them. It uses the
 * same notifier pattern as the reminder screen: onCreate registers this fragment with its own
 * notifier, and onViewCreated fires it so onViewChanged runs.
 */
package com.welvibex.lanrotec.ui.fragments.maintenance;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.res.LayoutRes;
import app.res.ViewIds;

public final class PreviousMaintenanceDetailsFragment extends BasePreviousMaintenanceFragment implements HasViews, OnViewChangedListener {
    public View view;
    public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound here from onViewCreated, which runs before the base class's onResume reads these
        // fields.
        this.previousMaintenanceRecycler = (RecyclerView) hasViews.internalFindViewById(ViewIds.recycler_previous_maintenance);
        this.noItemsText = hasViews.internalFindViewById(ViewIds.previous_no_items);
        // activity is set here too, because the base onResume passes it to MaintenanceUtils and
        // the adapter.
        this.activity = getActivity();
        if (this.activity != null) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The host is told the list is ready after the recycler and text are bound, but before the
        // layout manager is set.
        if (this.activity instanceof BasePreviousMaintenanceFragment.OnPreviousListReadyListener) {
            ((BasePreviousMaintenanceFragment.OnPreviousListReadyListener) this.activity).onListReady();
        }
        this.previousMaintenanceRecycler.setLayoutManager(new LinearLayoutManager(this.activity));
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Restoring the previous notifier after super.onCreate keeps this registration limited to
        // this fragment.
        OnViewChangedNotifier beforeBind = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(beforeBind);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = super.onCreateView(inflater, container, savedInstanceState);
        if (this.view == null) {
            this.view = inflater.inflate(LayoutRes.fragment_previous_maintenance_details, container, false);
        }
        return this.view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.view = null;
        // View fields are cleared along with the view and bound again on the next onViewCreated.
        this.previousMaintenanceRecycler = null;
        this.noItemsText = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        // Returns null when no view exists.
        View view = this.view;
        return view == null ? null : view.findViewById(i);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewBinder.notifyViewChanged(this);
    }
}
