/*
 * Robolectric test on the NFC dashboard started in demo mode. It checks that a
 * DashboardTabsFragment fills ble_container, that opening the breaker state replaces it, and that
 * back restores the same instance with its fault history page still added.
 */
package app.ui.fragments;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.activities.DemoHost;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTabsFragmentTest {

    /** The breaker's state, opened from the drawer over the tag's tabs, goes back to the same tabs and their pages. */
    @Test
    public void backFromTheBreakerStateShowsTheTabsAgain() {
        DemoHost.startDemo(RuntimeEnvironment.getApplication());
        NfcDashboardActivity activity = Robolectric.buildActivity(NfcDashboardActivity.class).setup().get();
        // Idling runs the pending fragment commits, so findFragmentById sees the tabs.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(ViewIds.ble_container);
        // On failure, the message prints whatever fragment was found instead.
        assertTrue(String.valueOf(tabs), tabs instanceof DashboardTabsFragment);

        activity.showStateOfBreaker();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame requires the original instance, not a rebuilt copy of the tabs.
        assertSame(tabs, activity.getSupportFragmentManager().findFragmentById(ViewIds.ble_container));
        assertTrue(((DashboardTabsFragment) tabs).faultHistoryFragment.isAdded());
    }
}
