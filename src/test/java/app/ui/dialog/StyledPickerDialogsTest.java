/*
 * Robolectric test that runs the demo breaker's dashboard, opens the device info screen from the
 * trip unit tab, and sets the breaker clock through the styled date picker and then the time
 * picker. Two PdmBus subscribers on the LPHD DTSource clock node capture writes and reads
 * separately, told apart by the last flag of their filters. sent decodes a captured write into a
 * Date. unlock taps a set button, enters the PIN, and waits for the picker dialog. The test runs
 * under a forced default zone, which is restored in finally so later tests keep the JVM default.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.activities.DemoHost;
import app.alarm2.TimeAndAlarmFormatter;
import app.bootstrap.StackManager;
import app.res.ViewIds;
import app.ui.fragments.ConnectedDashboardFragment_;
import app.ui.fragments.DeviceInfoFragment;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.pdmbus.PdmBusTest;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcBcr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StyledPickerDialogsTest {

    /** The clock value the screen wrote to the breaker, as it passed on the demo's bus. */
    private static Date sent(PdmBusTest.Subscriber writes, int i) {
        // Each captured item is cast to tCdcBcr, and its getActVal is used as epoch milliseconds;
        // i is the capture order, 0 for the date write and 1 for the time write.
        return new Date(((tCdcBcr) writes.taken.get(i)).getActVal());
    }

    /**
     * The await ends once the password popup has closed and a dialog is showing, which is the
     * picker that the button opens after the PIN; the caller takes it from
     * ShadowDialog.getLatestDialog.
     */
    private static void unlock(DeviceInfoFragment info, int button) throws InterruptedException {
        info.getView().findViewById(button).performClick();
        info.passwordDialog.inputField.setText("0000");
        info.passwordDialog.yesButton.performClick();
        DemoHost.await(() -> !info.passwordDialog.isPopupShowing() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * On the configuration screen, a date, then a time, picked after the PIN are written to the breaker's clock, which the
     * screen shows; on a phone in a zone with an offset, the clock read back twice more still holds the time set.
     */
    @Test
    public void pickDateAndTimeForTheBreakerClock() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30, so any mix-up between UTC and local time would show as a
        // shifted date or time.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            pickDateAndTime();
        } finally {
            // The restore runs even when an assertion inside fails.
            TimeZone.setDefault(zone);
        }
    }

    private void pickDateAndTime() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        BluetoothActivity_ activity = DemoHost.openDashboard(application);
        // The clock writes, as the breaker's clock node (BcrCounter) takes them.
        PdmBusTest.Subscriber writes = new PdmBusTest.Subscriber(new tCdcFilter(null, "", "LPHD", 1, "DTSource", ePdmType.tCdcBcr, false));
        // Both subscribers are registered before the screen opens, so the clock reports that
        // follow are captured from the start.
        StackManager.pdmBus.AddPdmReader(writes);
        // The clock as the breaker reports it.
        PdmBusTest.Subscriber reads = new PdmBusTest.Subscriber(new tCdcFilter(null, "", "LPHD", 1, "DTSource", ePdmType.tCdcBcr, true));
        StackManager.pdmBus.AddPdmReader(reads);
        ((TabLayout) activity.findViewById(ViewIds.se_tab_layout)).getTabAt(4).select();
        // pages.get(4) is the page behind the tab selected above; its view must exist before its
        // configurations row can be clicked.
        Fragment tripUnit = ((ConnectedDashboardFragment_) DemoHost.shown(activity)).pages.get(4);
        DemoHost.await(() -> tripUnit.getView() != null);
        tripUnit.getView().findViewById(ViewIds.lay_configurations).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof DeviceInfoFragment
                && DemoHost.shown(activity).getView() != null);
        DeviceInfoFragment info = (DeviceInfoFragment) DemoHost.shown(activity);
        // The breaker reports its clock, which the screen shows.
        DemoHost.await(() -> info.dateTimeContainer.getVisibility() == View.VISIBLE);
        // Non-zero heights mean both views have been laid out, not merely made visible.
        DemoHost.await(() -> info.dateView.getHeight() > 0 && info.timeView.getHeight() > 0);

        unlock(info, ViewIds.btn_set_date);
        StyledDatePickerDialog date = (StyledDatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, so the month argument is Calendar.JANUARY rather than 1.
        date.updateDate(2031, Calendar.JANUARY, 14);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive button, so the write has reached the bus
        // before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is built in the forced default zone, the same zone the screen formats
        // in.
        String dateSet = TimeAndAlarmFormatter.formatDate(new GregorianCalendar(2031, Calendar.JANUARY, 14).getTime());
        assertEquals(1, writes.taken.size());
        assertEquals(dateSet, TimeAndAlarmFormatter.formatDate(sent(writes, 0)));

        unlock(info, ViewIds.btn_set_time);
        StyledTimePickerDialog time = (StyledTimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The time write is the second capture; the earlier date write stays at index 0.
        assertEquals(2, writes.taken.size());
        assertEquals(TimeAndAlarmFormatter.formatTime(activity, new GregorianCalendar(2031, Calendar.JANUARY, 14, 7, 45).getTime()),
                TimeAndAlarmFormatter.formatTime(activity, sent(writes, 1)));
        DemoHost.await(() -> dateSet.equals(info.dateView.getText().toString()));

        // The time set as the breaker reports it, then read twice more.
        long set = sent(writes, 1).getTime();
        // The wait ends when some read lies within 60000 ms (one minute) of the time that was set,
        // which shows that the breaker reports the new clock; the minute of slack allows for the
        // clock moving on.
        DemoHost.await(() -> reads.taken.stream().anyMatch(read -> Math.abs(((tCdcBcr) read).getActVal() - set) < 60000));
        // Only reads after that point are checked: the next two must each stay within a minute of
        // the set time.
        int from = reads.taken.size();
        DemoHost.await(() -> reads.taken.size() >= from + 2);
        for (int i = from; i < from + 2; i++) {
            assertEquals(set, ((tCdcBcr) reads.taken.get(i)).getActVal(), 60000);
        }
        assertEquals(dateSet, info.dateView.getText().toString());
        // The shown time may be the set minute or the next one, because the running clock can pass
        // a minute boundary; for example, a clock set to 07:45 that has run past 07:46:00 shows
        // 07:46.
        String shown = info.timeView.getText().toString();
        assertTrue(shown, shown.equals(TimeAndAlarmFormatter.formatTime(activity, new Date(set)))
                || shown.equals(TimeAndAlarmFormatter.formatTime(activity, new Date(set + 60000))));
    }
}
