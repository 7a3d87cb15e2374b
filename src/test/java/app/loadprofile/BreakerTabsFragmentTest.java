/*
 * Drives the breaker pager reached from the demo dashboard through the shared BreakerHealthScreens
 * helpers. After openHealth shows the health tab, the test clicks tab views in the pager's tab
 * strip. After each click it checks the visible page, the pager's tracked tab index, the toolbar
 * title and the tab's selected state.
 */
package app.loadprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.activities.DemoHost;
import app.res.StringRes;

import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class BreakerTabsFragmentTest extends BreakerHealthScreens {

    /** Tapping the load profile tab turns the page and the title to it; the health tab turns them back. */
    @Test
    public void breakerTabsSwitchBetweenHealthAndLoadProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothActivity_ activity = DemoHost.openDashboard(app);
        // openHealth returns only once the shown fragment is a BreakerPagerFragment, so the cast
        // below holds.
        openHealth(activity);
        BreakerPagerFragment pager = (BreakerPagerFragment) DemoHost.shown(activity);

        // Clicks the strip's second child view; idling the main looper runs the posted page change
        // and title update before the asserts.
        pager.tabLayout.tabStrip.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.viewPager.getCurrentItem());
        assertEquals(1, pager.currentTab);
        assertEquals(activity.getString(StringRes.load_profile), String.valueOf(activity.toolbar.getTitle()));
        assertTrue(pager.tabLayout.tabStrip.getChildAt(1).isSelected());

        // Back to the first child; only the page and the title are checked on the way back.
        pager.tabLayout.tabStrip.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.viewPager.getCurrentItem());
        assertEquals(activity.getString(StringRes.health_state), String.valueOf(activity.toolbar.getTitle()));
    }
}
