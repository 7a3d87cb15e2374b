/*
 * Walks from the contact wear interpretation into two capability details of the demo breaker. For
 * the overload detail, it waits until the demo device's answers are in the cache and the screen
 * has filled the matching texts, then compares them. After going back, it removes the cached
 * instantaneous pickup and opens the short-circuit detail. It then waits for that value to arrive
 * and be shown.
 */
package com.welvibex.lanrotec.ui.fragments.maintenance;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.activities.DemoHost;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.ColorRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.ens.tCdcEnsCapEval;
import com.welvibex.ui.utils.CdcValueFormatter;

import org.junit.Test;

public class TripInfoFragmentTest extends MaintenanceScreens {

    /**
     * The overload capability's detail shows the demo breaker's operation and trip counters; the
     * short-circuit detail asks for the instantaneous pickup that it shows when it is not cached.
     */
    @Test
    public void overloadDetailShowsTheBreakersCounters() throws Exception {
        // An operation capability evaluation of 1 is reported before the interpretation opens, and
        // the detail shows it as the orange notice.
        report("schneider.android.nova.ble.ENS_READ", new tCdcEnsCapEval(BreakerDataRefs.scbrOpCapEval, 1));
        maintenance.contactWearLayout.performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof ContactInterpretationFragment);
        DemoHost.shown(activity).getView().findViewById(ViewIds.operate_trip_overload).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof ContactWearDetailFragment);
        // The await only checks for a detail fragment; this cast further requires it to be a
        // TripInfoFragment.
        TripInfoFragment detail = (TripInfoFragment) DemoHost.shown(activity);

        assertEquals(activity.getString(StringRes.operate_trip_overload), title());
        assertEquals(View.VISIBLE, detail.overloadLayout.getVisibility());
        assertEquals(activity.getString(StringRes.operate_trip_overload_detail_notice), detail.statusText.getText().toString());
        assertEquals(activity.getColor(ColorRes.orange), detail.statusText.getCurrentTextColor());
        // The detail asks the breaker for its counters; the demo device answers through the stack.
        CommonCache cache = CommonCache.getInstance();
        tCdcORef[] counters = {BreakerDataRefs.scbrOpCnt, BreakerDataRefs.scbrOpCntHLim, BreakerDataRefs.scbrOpCntLoad,
                BreakerDataRefs.scbrOpCntLoadHLim, BreakerDataRefs.tripGlogTripOpLTCnt};
        // Waits until all five counter records are cached, in whatever order the answers come.
        DemoHost.await(() -> java.util.Arrays.stream(counters).allMatch(ref -> cache.get(ref) != null));
        // the screen takes each counter from its broadcast, which may arrive after the cache holds it
        int[] shown = {ViewIds.mechanical, ViewIds.mechanical_durability, ViewIds.electrical, ViewIds.electrical_durability, ViewIds.long_time};
        DemoHost.await(() -> java.util.Arrays.stream(shown).noneMatch(id -> text(id).isEmpty()));
        // Each text is compared with the cached value rather than a fixed number, since the counts
        // come from the demo device.
        assertEquals(count(cache, BreakerDataRefs.scbrOpCnt), text(ViewIds.mechanical));
        assertEquals(count(cache, BreakerDataRefs.scbrOpCntHLim), text(ViewIds.mechanical_durability));
        assertEquals(count(cache, BreakerDataRefs.scbrOpCntLoad), text(ViewIds.electrical));
        assertEquals(count(cache, BreakerDataRefs.scbrOpCntLoadHLim), text(ViewIds.electrical_durability));
        assertEquals(count(cache, BreakerDataRefs.tripGlogTripOpLTCnt), text(ViewIds.long_time));

        // Going back returns to the interpretation, whose short-circuit row opens the second
        // detail.
        activity.onBackPressed();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof ContactInterpretationFragment);
        // Without the cached pickup, this detail must request it instead of reading it at once.
        cache.remove(BreakerDataRefs.piocStrVal);
        report("schneider.android.nova.ble.ENS_READ", new tCdcEnsCapEval(BreakerDataRefs.scbrOverCurrentTripCapEval, 1));
        DemoHost.shown(activity).getView().findViewById(ViewIds.trip_on_short_circuit).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof ContactWearDetailFragment);
        TripInfoFragment shortCircuit = (TripInfoFragment) DemoHost.shown(activity);
        // Waits for both the record and its shown text; the comparison then formats the cached
        // record and expects the screen to match it.
        DemoHost.await(() -> cache.get(BreakerDataRefs.piocStrVal) != null && shortCircuit.isolateAsgText.length() > 0);
        assertEquals(CdcValueFormatter.formatCurrentSetMag((tCdcAsg) cache.get(BreakerDataRefs.piocStrVal), activity, true),
                shortCircuit.isolateAsgText.getText().toString());
    }
}
