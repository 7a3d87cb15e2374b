package app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ViewIds;

import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.lanrotec.ui.activities.ScanActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanDeviceActivityTest {

    /**
     * Two initialization notices in a row: the second scan list replaces the first before the scan
     * that the first posted on resuming has run; that scan finds its list gone and does nothing.
     */
    @Test
    public void scanPostedByAReplacedListDoesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        DemoHost.startDemo(app);
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        ScanActivity_ activity = Robolectric.buildActivity(ScanActivity_.class).setup().get();
        Intent initialized = new Intent("schneider.android.nova.ble.ACTION_SERVICE_INITIALIZED");
        LocalBroadcastManager.getInstance(app).sendBroadcast(initialized);
        LocalBroadcastManager.getInstance(app).sendBroadcast(initialized);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    /** The scan lists the demo device; tapping it opens the device screen with its address. */
    @Test
    public void scannedDemoDeviceOpensTheDeviceScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DemoHost.startDemo(app);
        // The binding reaches the screen at once, before its receiver is registered; the service's
        // initialization notice then comes once, as a running service sends it.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        ScanActivity_ activity = Robolectric.buildActivity(ScanActivity_.class).setup().get();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("schneider.android.nova.ble.ACTION_SERVICE_INITIALIZED"));

        DemoHost.await(() -> {
            RecyclerView list = activity.findViewById(ViewIds.ble_recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
        });
        RecyclerView list = activity.findViewById(ViewIds.ble_recycler_view);
        assertNotNull(list);
        assertTrue(list.getAdapter().getItemCount() > 0);

        list.getChildAt(0).performClick();
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ButtonDialogFragment dialog = (ButtonDialogFragment) activity.getFragmentManager().findFragmentByTag("");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(ViewIds.button_yes).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Prompts the screen raised on the way (Bluetooth, location) come first.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(BluetoothActivity_.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("DEVICE_ADDRESS"));
    }
}
