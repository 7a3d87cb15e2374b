/*
 * Checks the Bluetooth tag screen with the demo connection set up. Its connect button starts the
 * scan screen, passing on the requested first fragment together with FLAG_ACTIVITY_CLEAR_TOP.
 * Ticking its checkbox stores ShowBluetoothTagActivity as false in NovaBuddyPrefs, and a later
 * launch then finishes at once.
 */
package app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import app.res.ViewIds;

import com.welvibex.lanrotec.ui.activities.BluetoothTagScreenActivity_;
import com.welvibex.lanrotec.ui.activities.ScanActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTagActivityTest {

    /** Connect opens the scan, handing on the first screen asked for; "don't show again" closes the screen next time. */
    @Test
    public void connectOpensTheScanAndDontShowAgainSkipsTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        DemoHost.startDemo(app);
        Intent start = new Intent(app, BluetoothTagScreenActivity_.class)
                .putExtra("bluetoothActivity.first_fragment", "alarms");
        BluetoothTagScreenActivity_ activity = Robolectric.buildActivity(BluetoothTagScreenActivity_.class, start).setup().get();
        assertFalse(activity.isFinishing());

        activity.findViewById(ViewIds.btn_connect).performClick();
        // The intent the button passed to startActivity is read back here; the scan screen itself
        // is never created.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("alarms", next.getStringExtra("bluetoothActivity.first_fragment"));
        // Only the one bit is tested, so any other flags set along with it do not matter.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        ((CheckBox) activity.findViewById(ViewIds.checkboxtag)).setChecked(true);
        // Read right after the tick, so the value must already be stored; with nothing stored, the
        // default true would make this fail.
        assertFalse(app.getSharedPreferences("NovaBuddyPrefs", 0).getBoolean("ShowBluetoothTagActivity", true));
        // A second instance is built with no extras and finishes during setup because it reads the
        // stored false.
        ActivityController<BluetoothTagScreenActivity_> again = Robolectric.buildActivity(BluetoothTagScreenActivity_.class).setup();
        assertTrue(again.get().isFinishing());
    }
}
