/*
 * Checks what the reminder's previous maintenance link lists. Three levels are reported as the
 * last maintenance details, and the reminder shows the first two as the assembly and commissioning
 * dates. The list that the link opens holds only the third, with its date, company and operator.
 */
package com.welvibex.lanrotec.ui.fragments.maintenance;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.activities.DemoHost;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.ui.utils.ValueFormatter;

import org.junit.Test;

public class PreviousMaintenanceDetailsFragmentTest extends MaintenanceScreens {

    /** The reminder's previous maintenance link lists the levels the breaker logged, with who did them. */
    @Test
    public void previousMaintenanceListsTheLevelsTheBreakerLogged() throws Exception {
        // Offsets of 900, 800 and 300 days back keep the three entries in time order.
        long assembled = System.currentTimeMillis() - 900 * DAY;
        long commissioned = System.currentTimeMillis() - 800 * DAY;
        long basicDone = System.currentTimeMillis() - 300 * DAY;
        reportMaintenance(BreakerDataRefs.prmScbrLastMaintDetails,
                new tCdcAlm("PrM_SCBR1_LastMaintLev0", new tCdcTime(assembled), 1, 256, 4),
                new tCdcAlm("PrM_SCBR1_LastMaintLev1", new tCdcTime(commissioned), 1, 256, 4),
                lastMaintenance(2, basicDone, "Acme Services", "J. Smith"));
        // openReminder also reports a next maintenance and taps through, landing on the reminder
        // where levels 0 and 1 appear as dates.
        openReminder();
        assertEquals(ValueFormatter.formatDate(assembled), text(ViewIds.assembly_date));
        assertEquals(ValueFormatter.formatDate(commissioned), text(ViewIds.commissioning_date));

        DemoHost.shown(activity).getView().findViewById(ViewIds.viewPreviousMaintenanceDetails).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof PreviousMaintenanceDetailsFragment);
        PreviousMaintenanceDetailsFragment previous = (PreviousMaintenanceDetailsFragment) DemoHost.shown(activity);
        assertEquals(activity.getString(StringRes.previous_maintenance_details), title());
        // The empty notice being GONE confirms the list has content before its rows are checked.
        assertEquals(View.GONE, previous.noItemsText.getVisibility());
        // Assembly and commissioning stay on the reminder; the list holds the basic maintenance alone.
        RecyclerView list = previous.previousMaintenanceRecycler;
        assertEquals(1, list.getAdapter().getItemCount());
        // The recycler is measured 1080 px wide with unbounded height and laid out to that size,
        // so it creates and binds its rows and getChildAt(0) returns the first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.getChildAt(0);
        // The level 2 entry is expected to read as the basic maintenance.
        assertEquals(activity.getString(StringRes.basic_maintenance), ((TextView) row.findViewById(ViewIds.previous_type)).getText().toString());
        assertEquals(ValueFormatter.formatDate(basicDone), ((TextView) row.findViewById(ViewIds.previous_done_on)).getText().toString());
        assertEquals("Acme Services", ((TextView) row.findViewById(ViewIds.previous_performed_by)).getText().toString());
        assertEquals("J. Smith", ((TextView) row.findViewById(ViewIds.previous_serviced_by)).getText().toString());
    }
}
