/*
 * Checks the maintenance reminder screen. A level 2 last maintenance is reported through the
 * shared setup, and openReminder reports the next one and taps through to the reminder. The test
 * then compares the screen's fields, and the body of its toolbar mail action, with the texts
 * shown.
 */
package com.welvibex.lanrotec.ui.fragments.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.ColorRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.ui.utils.ValueFormatter;

import org.junit.Test;

public class MaintenanceReminderFragmentTest extends MaintenanceScreens {

    /** The reminder shows the next maintenance it is opened for and the last one; its mail action shares both. */
    @Test
    public void reminderShowsTheNextMaintenanceAndTheLastOneTheBreakerLogged() throws Exception {
        // 200 days is 200 × 86,400,000 ms, about 1.7e10 ms, which is beyond int range; that is why
        // DAY is a long.
        long lastDone = System.currentTimeMillis() - 200 * DAY;
        reportMaintenance(BreakerDataRefs.prmScbrLastMaint, lastMaintenance(2, lastDone, "Acme Services", "J. Smith"));
        MaintenanceReminderFragment reminder = openReminder();

        assertEquals(activity.getString(StringRes.maintenance_reminder), title());
        assertEquals(activity.getString(StringRes.standard_maintenance), text(ViewIds.next_maintenance_name));
        // The next maintenance was set 100 days ahead in openReminder; here it is expected as 4
        // months, drawn in the body text colour.
        assertEquals(String.format(activity.getString(StringRes.to_be_performed_in), "4 " + activity.getString(StringRes.months)),
                text(ViewIds.overdue_text));
        assertEquals(activity.getColor(ColorRes.body_text), reminder.overdueText.getCurrentTextColor());
        assertEquals(View.VISIBLE, reminder.lastMaintenanceRow.getVisibility());
        // Level 2 is expected to read as the basic maintenance.
        assertEquals(activity.getString(StringRes.basic_maintenance), text(ViewIds.last_maintenance_done));
        assertEquals(ValueFormatter.formatDate(lastDone), text(ViewIds.last_maintenance_date));
        assertEquals("Acme Services", text(ViewIds.last_maintenance_servicedByCompany));
        assertEquals("J. Smith", text(ViewIds.last_maintenance_servicedByOperator));

        // The toolbar's mail action shares what the reminder shows.
        activity.toolbar.getMenu().performIdentifierAction(ViewIds.send_mail, 0);
        // The started intent wraps the mail intent under EXTRA_INTENT, which is unwrapped here.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(StringRes.maintenance_data), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is checked for label, colon, value pairs taken from the screen, so the check
        // follows the shown texts; the body itself serves as the failure message.
        assertTrue(body, body.contains(text(ViewIds.next_maintenance_name) + ": " + text(ViewIds.overdue_text)));
        assertTrue(body, body.contains(text(ViewIds.last_maintenance_done) + ": " + text(ViewIds.last_maintenance_date)));
    }
}
