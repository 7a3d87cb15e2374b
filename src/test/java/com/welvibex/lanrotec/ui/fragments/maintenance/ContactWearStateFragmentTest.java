/*
 * Drives the contact wear interpretation of the demo breaker from the MaintenanceScreens setup. It
 * opens the screen from the maintenance tab's wear card and checks the empty state. It then feeds
 * a wear measurement and a capability evaluation through report, and checks that the screen, still
 * open, updates.
 */
package com.welvibex.lanrotec.ui.fragments.maintenance;

import static org.junit.Assert.assertEquals;

import android.view.View;

import app.activities.DemoHost;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.ColorRes;
import app.res.StringRes;

import com.welvibex.pdm.cdc.ens.tCdcEnsCapEval;
import com.welvibex.pdm.cdc.tCdcMv;

import org.junit.Test;

public class ContactWearStateFragmentTest extends MaintenanceScreens {

    /** The interpretation opens empty on the demo breaker, then shows what the breaker reports while it is open. */
    @Test
    public void contactWearInterpretationFollowsTheBreakerLive() throws Exception {
        maintenance.contactWearLayout.performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof ContactInterpretationFragment);
        ContactInterpretationFragment interpretation = (ContactInterpretationFragment) DemoHost.shown(activity);
        assertEquals(activity.getString(StringRes.contact_wear_interpretation), title());
        assertEquals(View.VISIBLE, interpretation.noContactLayout.getVisibility());
        assertEquals(View.GONE, interpretation.contactWearLayout.getVisibility());

        // Report caches the record, broadcasts it and idles the main looper, so the open screen
        // has updated before the asserts run.
        report("schneider.android.nova.ble.MV_READ", new tCdcMv(BreakerDataRefs.scbrAccAbr, 0.237f));
        report("schneider.android.nova.ble.ENS_READ", new tCdcEnsCapEval(BreakerDataRefs.scbrOverCurrentTripCapEval, 2));
        // A wear of 0.237 is expected to read as 24 percent, that is 23.7 rounded.
        assertEquals(activity.getString(StringRes.contact_wear) + " 24 " + activity.getString(StringRes.percent),
                interpretation.contactWearText.getText().toString());
        assertEquals(View.GONE, interpretation.noContactLayout.getVisibility());
        assertEquals(View.VISIBLE, interpretation.contactWearLayout.getVisibility());
        assertEquals(activity.getColor(ColorRes.red), interpretation.shortCircuitText.getCurrentTextColor());
    }
}
