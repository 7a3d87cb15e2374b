/*
 * Shows the detailed previous-maintenance records from CommonCache in a RecyclerView, or an
 * empty-state text when there are none. On each resume it reads the cached list and converts it
 * with MaintenanceUtils. It creates the adapter on first use and passes new items to the existing
 * adapter after that. A subclass must set the recycler, text and activity fields before onResume
 * runs.
 */
package com.welvibex.lanrotec.ui.fragments.maintenance;

import app.alarms.list.PreviousMaintenanceAdapter;
import app.ui.fragments.BackHandlingFragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.models.PreviousMaintenanceData;
import com.welvibex.lanrotec.ui.utils.MaintenanceUtils;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcAlmList;

import app.breaker.data.refs.BreakerDataRefs;

import java.util.List;

public class BasePreviousMaintenanceFragment extends BackHandlingFragment {

    public tCdcAlmList previousMaintenanceList;
    public FragmentActivity activity;
    public RecyclerView previousMaintenanceRecycler;
    public SETextView noItemsText;
    public PreviousMaintenanceAdapter previousMaintenanceAdapter;

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    /**
     * Every path ends with exactly one of the recycler and the empty text visible. The list shows
     * only when the cache holds a list with members that converts to at least one entry.
     */
    @Override
    public void onResume() {
        super.onResume();
        previousMaintenanceList = (tCdcAlmList) CommonCache.getInstance().get(BreakerDataRefs.prmScbrLastMaintDetails);
        if (previousMaintenanceList != null) {
            if (previousMaintenanceList.getMembers().length > 0) {
                List<PreviousMaintenanceData> previousMaintenanceData = MaintenanceUtils.getPreviousMaintenanceData(activity, previousMaintenanceList);
                if (!previousMaintenanceData.isEmpty()) {
                    // The adapter is created and attached once; later resumes reuse it and refresh
                    // it with notifyDataSetChanged.
                    if (previousMaintenanceAdapter == null) {
                        previousMaintenanceAdapter = new PreviousMaintenanceAdapter(activity, previousMaintenanceData);
                        previousMaintenanceRecycler.setAdapter(previousMaintenanceAdapter);
                    } else {
                        previousMaintenanceAdapter.addItems(previousMaintenanceData);
                        previousMaintenanceAdapter.notifyDataSetChanged();
                    }
                    // Show the list and hide the empty text before returning.
                    previousMaintenanceRecycler.setVisibility(View.VISIBLE);
                    noItemsText.setVisibility(View.GONE);
                    return;
                }
            }
        }
        previousMaintenanceRecycler.setVisibility(View.GONE);
        noItemsText.setVisibility(View.VISIBLE);
    }

    /**
     * Implemented by a host that wants to know when the list screen's views are bound; the
     * subclass calls onListReady from onViewChanged.
     */
    @FunctionalInterface
    public interface OnPreviousListReadyListener {
        void onListReady();
    }
}
