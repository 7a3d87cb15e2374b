/*
 * Checks through Robolectric that the protection settings fragment inside the dashboard's tabs
 * shows the expected texts after a read. It reuses the NFC dashboard test's steps to start the
 * host and open the dashboard, then searches the fragment's view tree with the shows helper.
 */
package com.welvibex.lanrotec.ui.activities;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.ui.fragments.DashboardTabsFragment;

import com.welvibex.lanrotec.ui.fragments.ProtectionSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProtectionSettingsScreenTest {

    /**
     * findViewsWithText matches any text that contains the search text, ignoring case, so each hit
     * must also be visible and equal the text exactly; a view reading "10.63 x In" is found for
     * "0.63 x In" but does not count.
     */
    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && text.equals(((TextView) v).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** The dashboard's protection tab shows the long-time group with the read rating and pickup. */
    @Test
    public void protectionTabShowsTheReadSettings() {
        // The host is started before openAfterRead, which returns the dashboard once a read has
        // been taken.
        NfcDashboardActivityTest read = new NfcDashboardActivityTest();
        read.hostStarted();
        NfcDashboardActivity dashboard = read.openAfterRead();
        ProtectionSettingsFragment settings = ((DashboardTabsFragment) dashboard.currentFragment).protectionSettings;
        View root = settings.getView();
        assertTrue(shows(root, "LTO"));
        assertTrue(shows(root, "1000 A"));
        assertTrue(shows(root, "630 A"));
        assertTrue(shows(root, "0.63 x In"));
    }
}
