package a.b.a.c.f.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activities.DemoHost;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.ColorRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.fragments.DashboardFragment2;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.ens.tCdcEnsCapEval;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.cdc.tCdcVsd;
import com.welvibex.ui.utils.ValueFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The maintenance screens past the maintenance tab of the demo breaker: the reminder, the previous
 * maintenance list, the live contact wear interpretation and a capability's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceScreensTest {

    private static final long DAY = 24L * 3600L * 1000L;

    private Application app;
    private BluetoothActivity_ activity;
    private MaintenanceFragment2 maintenance;

    @Before
    public void openMaintenanceTab() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from a breaker that has reported no maintenance and evaluated no capability.
        for (tCdcORef ref : new tCdcORef[] {BreakerDataRefs.prmScbrNextMaint, BreakerDataRefs.prmScbrLastMaint,
                BreakerDataRefs.prmScbrLastMaintDetails, BreakerDataRefs.scbrAccAbr, BreakerDataRefs.scbrOpCapEval,
                BreakerDataRefs.scbrInsulationCapEval, BreakerDataRefs.scbrFullLoadCapEval,
                BreakerDataRefs.scbrOverCurrentTripCapEval}) {
            CommonCache.getInstance().remove(ref);
        }
        activity = DemoHost.openDashboard(app);
        ((TabLayout) activity.findViewById(ViewIds.se_tab_layout)).getTabAt(3).select();
        maintenance = (MaintenanceFragment2) ((DashboardFragment2) DemoHost.shown(activity)).pages.get(3);
        DemoHost.await(() -> maintenance.circuitBreakerMv != null);
    }

    /** What the breaker's stack does with a record it reads: cache it, then broadcast it. */
    private void report(String action, tCdcCommon record) {
        CommonCache.getInstance().put(record, 0L);
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent(action).putExtra("schneider.android.nova.ble.CHARAC", record));
        ShadowLooper.idleMainLooper();
    }

    private void reportMaintenance(tCdcORef list, tCdcAlm... members) {
        report("schneider.android.nova.ble.ALMLIST_READ", new tCdcAlmList(list, members));
    }

    private static tCdcAlm lastMaintenance(int level, long time, String company, String operator) {
        tCdcCommon[] people = {new tCdcVsd(BreakerDataRefs.prmScbrLastMaintLev2CompanyName, company),
                new tCdcVsd(BreakerDataRefs.prmScbrLastMaintLev2OperatorName, operator)};
        return new tCdcAlm("PrM_SCBR1_LastMaintLev" + level, new tCdcTime(time), 1, 256, 4, 0, null, people);
    }

    private String text(int id) {
        return ((TextView) DemoHost.shown(activity).getView().findViewById(id)).getText().toString();
    }

    private String title() {
        return activity.toolbar.getTitle().toString();
    }

    /** The breaker's next maintenance, a standard one in 100 days, is tapped on the maintenance tab. */
    private MaintenanceReminderFragment openReminder() throws Exception {
        reportMaintenance(BreakerDataRefs.prmScbrNextMaint, new tCdcAlm("PrM_SCBR1_NextMaintLev3",
                new tCdcTime(System.currentTimeMillis() + 100 * DAY), 1, 256, 4));
        String inFourMonths = "4 " + activity.getString(StringRes.months);
        assertEquals(String.format(activity.getString(StringRes.next_recommended_maintenance), inFourMonths),
                maintenance.maintenanceText.getText().toString());
        maintenance.maintenanceLayout.performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof MaintenanceReminderFragment);
        return (MaintenanceReminderFragment) DemoHost.shown(activity);
    }

    /** The reminder shows the next maintenance it is opened for and the last one; its mail action shares both. */
    @Test
    public void reminderShowsTheNextMaintenanceAndTheLastOneTheBreakerLogged() throws Exception {
        long lastDone = System.currentTimeMillis() - 200 * DAY;
        reportMaintenance(BreakerDataRefs.prmScbrLastMaint, lastMaintenance(2, lastDone, "Acme Services", "J. Smith"));
        MaintenanceReminderFragment reminder = openReminder();

        assertEquals(activity.getString(StringRes.maintenance_reminder), title());
        assertEquals(activity.getString(StringRes.standard_maintenance), text(ViewIds.next_maintenance_name));
        assertEquals(String.format(activity.getString(StringRes.to_be_performed_in), "4 " + activity.getString(StringRes.months)),
                text(ViewIds.overdue_text));
        assertEquals(activity.getColor(ColorRes.body_text), reminder.overdueText.getCurrentTextColor());
        assertEquals(View.VISIBLE, reminder.lastMaintenanceRow.getVisibility());
        assertEquals(activity.getString(StringRes.basic_maintenance), text(ViewIds.last_maintenance_done));
        assertEquals(ValueFormatter.formatDate(lastDone), text(ViewIds.last_maintenance_date));
        assertEquals("Acme Services", text(ViewIds.last_maintenance_servicedByCompany));
        assertEquals("J. Smith", text(ViewIds.last_maintenance_servicedByOperator));

        // The toolbar's mail action shares what the reminder shows.
        activity.toolbar.getMenu().performIdentifierAction(ViewIds.send_mail, 0);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(StringRes.maintenance_data), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains(text(ViewIds.next_maintenance_name) + ": " + text(ViewIds.overdue_text)));
        assertTrue(body, body.contains(text(ViewIds.last_maintenance_done) + ": " + text(ViewIds.last_maintenance_date)));
    }

    /** The reminder's previous maintenance link lists the levels the breaker logged, with who did them. */
    @Test
    public void previousMaintenanceListsTheLevelsTheBreakerLogged() throws Exception {
        long assembled = System.currentTimeMillis() - 900 * DAY;
        long commissioned = System.currentTimeMillis() - 800 * DAY;
        long basicDone = System.currentTimeMillis() - 300 * DAY;
        reportMaintenance(BreakerDataRefs.prmScbrLastMaintDetails,
                new tCdcAlm("PrM_SCBR1_LastMaintLev0", new tCdcTime(assembled), 1, 256, 4),
                new tCdcAlm("PrM_SCBR1_LastMaintLev1", new tCdcTime(commissioned), 1, 256, 4),
                lastMaintenance(2, basicDone, "Acme Services", "J. Smith"));
        openReminder();
        assertEquals(ValueFormatter.formatDate(assembled), text(ViewIds.assembly_date));
        assertEquals(ValueFormatter.formatDate(commissioned), text(ViewIds.commissioning_date));

        DemoHost.shown(activity).getView().findViewById(ViewIds.viewPreviousMaintenanceDetails).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof PreviousMaintenanceDetailsFragment);
        PreviousMaintenanceDetailsFragment previous = (PreviousMaintenanceDetailsFragment) DemoHost.shown(activity);
        assertEquals(activity.getString(StringRes.previous_maintenance_details), title());
        assertEquals(View.GONE, previous.noItemsText.getVisibility());
        // Assembly and commissioning stay on the reminder; the list holds the basic maintenance alone.
        RecyclerView list = previous.previousMaintenanceRecycler;
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.getChildAt(0);
        assertEquals(activity.getString(StringRes.basic_maintenance), ((TextView) row.findViewById(ViewIds.previous_type)).getText().toString());
        assertEquals(ValueFormatter.formatDate(basicDone), ((TextView) row.findViewById(ViewIds.previous_done_on)).getText().toString());
        assertEquals("Acme Services", ((TextView) row.findViewById(ViewIds.previous_performed_by)).getText().toString());
        assertEquals("J. Smith", ((TextView) row.findViewById(ViewIds.previous_serviced_by)).getText().toString());
    }

    /** The interpretation opens empty on the demo breaker, then shows what the breaker reports while it is open. */
    @Test
    public void contactWearInterpretationFollowsTheBreakerLive() throws Exception {
        maintenance.contactWearLayout.performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof ContactInterpretationFragment);
        ContactInterpretationFragment interpretation = (ContactInterpretationFragment) DemoHost.shown(activity);
        assertEquals(activity.getString(StringRes.contact_wear_interpretation), title());
        assertEquals(View.VISIBLE, interpretation.noContactLayout.getVisibility());
        assertEquals(View.GONE, interpretation.contactWearLayout.getVisibility());

        report("schneider.android.nova.ble.MV_READ", new tCdcMv(BreakerDataRefs.scbrAccAbr, 0.237f));
        report("schneider.android.nova.ble.ENS_READ", new tCdcEnsCapEval(BreakerDataRefs.scbrOverCurrentTripCapEval, 2));
        assertEquals(activity.getString(StringRes.contact_wear) + " 24 " + activity.getString(StringRes.percent),
                interpretation.contactWearText.getText().toString());
        assertEquals(View.GONE, interpretation.noContactLayout.getVisibility());
        assertEquals(View.VISIBLE, interpretation.contactWearLayout.getVisibility());
        assertEquals(activity.getColor(ColorRes.red), interpretation.shortCircuitText.getCurrentTextColor());
    }

    /** The overload capability's detail shows the demo breaker's operation and trip counters. */
    @Test
    public void overloadDetailShowsTheBreakersCounters() throws Exception {
        report("schneider.android.nova.ble.ENS_READ", new tCdcEnsCapEval(BreakerDataRefs.scbrOpCapEval, 1));
        maintenance.contactWearLayout.performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof ContactInterpretationFragment);
        DemoHost.shown(activity).getView().findViewById(ViewIds.operate_trip_overload).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof ContactWearDetailFragment);
        TripInfoFragment detail = (TripInfoFragment) DemoHost.shown(activity);

        assertEquals(activity.getString(StringRes.operate_trip_overload), title());
        assertEquals(View.VISIBLE, detail.overloadLayout.getVisibility());
        assertEquals(activity.getString(StringRes.operate_trip_overload_detail_notice), detail.statusText.getText().toString());
        assertEquals(activity.getColor(ColorRes.orange), detail.statusText.getCurrentTextColor());
        // The detail asks the breaker for its counters; the demo device answers through the stack.
        CommonCache cache = CommonCache.getInstance();
        tCdcORef[] counters = {BreakerDataRefs.scbrOpCnt, BreakerDataRefs.scbrOpCntHLim, BreakerDataRefs.scbrOpCntLoad,
                BreakerDataRefs.scbrOpCntLoadHLim, BreakerDataRefs.tripGlogTripOpLTCnt};
        DemoHost.await(() -> java.util.Arrays.stream(counters).allMatch(ref -> cache.get(ref) != null));
        ShadowLooper.idleMainLooper();
        assertEquals(count(cache, BreakerDataRefs.scbrOpCnt), text(ViewIds.mechanical));
        assertEquals(count(cache, BreakerDataRefs.scbrOpCntHLim), text(ViewIds.mechanical_durability));
        assertEquals(count(cache, BreakerDataRefs.scbrOpCntLoad), text(ViewIds.electrical));
        assertEquals(count(cache, BreakerDataRefs.scbrOpCntLoadHLim), text(ViewIds.electrical_durability));
        assertEquals(count(cache, BreakerDataRefs.tripGlogTripOpLTCnt), text(ViewIds.long_time));
    }

    private static String count(CommonCache cache, tCdcORef ref) {
        return String.valueOf(((tCdcIns) cache.get(ref)).getStVal());
    }
}
