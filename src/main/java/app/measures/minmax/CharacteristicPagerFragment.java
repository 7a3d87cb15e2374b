/*
 * Hosts the metering pager and drives its view binding. onCreate registers this fragment with its
 * own view-change notifier and starts two local broadcast receivers. onCreateView inflates the
 * pager layout, and onViewCreated then fires the notifier so onViewChanged looks up the pager,
 * status view and tab strip before calling initPages. The receivers store the first matching
 * measured or complex measured value and rebuild the pages, but only while a view exists and
 * neither characteristic field is set yet.
 */
package app.measures.minmax;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.ui.utils.CdcSourceFilters;

import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Characteristic pager fragment
 */
public final class CharacteristicPagerFragment extends MeteringPagerFragment implements HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered in onCreate; notifyViewChanged in onViewCreated calls them
     * with this fragment as the view source.
     */
    public final OnViewChangedNotifier binder = new OnViewChangedNotifier();
    public final IntentFilter mvFilter = new IntentFilter();
    public final BroadcastReceiver mvReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts can arrive between onDestroyView and onDestroy, when pager and tabLayout
            // are null and rebuildPages would dereference them.
            if (viewDestroyed) {
                return;
            }

            // Only the first accepted value is kept. Because initPages assigns both fields
            // whenever arguments exist, the receiver returns here once initPages has run with
            // arguments.
            if (cmvCharacteristic != null || mvCharacteristic != null) {
                return;
            }

            tCdcMv characteristic = (tCdcMv) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

            // Values with no source are dropped before the source filter is consulted.
            if (characteristic.getSrc() != null) {
                if (CdcSourceFilters.matchesMmxuPDmdTotW(characteristic)) {
                    mvCharacteristic = characteristic;
                    rebuildPages();
                }
            }
        }
    };

    public final IntentFilter cmvFilter = new IntentFilter();
    public final BroadcastReceiver cmvReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (viewDestroyed) {
                return;
            }

            if (cmvCharacteristic != null || mvCharacteristic != null) {
                return;
            }

            tCdcCmv characteristic = (tCdcCmv) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

            if (characteristic.getSrc() != null) {
                if (CdcSourceFilters.matchesMmxuDmdAPhsA(characteristic)) {
                    cmvCharacteristic = characteristic;
                    rebuildPages();
                }
            }
        }
    };

    public View rootView;

    public volatile boolean viewDestroyed = true;

    @Override
    public void onViewChanged(HasViews header) {
        pager = header.internalFindViewById(ViewIds.pager);
        ermsView = header.internalFindViewById(ViewIds.view_erms_engaged);
        tabLayout = header.internalFindViewById(ViewIds.lineIndicator);
        initPages();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes binder the current notifier, so registerOnViewChangedListener adds
        // this fragment to binder; the previous notifier is restored at the end.
        OnViewChangedNotifier current = OnViewChangedNotifier.replaceNotifier(binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        mvFilter.addAction("schneider.android.nova.ble.MV_READ");
        cmvFilter.addAction("schneider.android.nova.ble.CMV_READ");

        super.onCreate(savedInstanceState);

        // Registered after the superclass setup and unregistered in onDestroy before the superclass
        // teardown.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mvReceiver, mvFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cmvReceiver, cmvFilter);

        OnViewChangedNotifier.replaceNotifier(current);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_base_pager, container, false);
        }
        // Set only once a root view exists; the receivers act from this point on.
        viewDestroyed = false;
        return rootView;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mvReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cmvReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        pager = null;
        ermsView = null;
        tabLayout = null;
        // Set after the view fields are nulled; from here on the receivers return at their first
        // check.
        viewDestroyed = true;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView instead of searching a missing
        // view.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so onViewChanged finds the pager and tab views before
        // initPages uses them.
        binder.notifyViewChanged(this);
    }
}
