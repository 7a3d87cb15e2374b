/*
 * Opens the demo dashboard's currents page and checks that its value reads as whole amperes. It
 * then runs the min/max reset, which takes a PIN. An empty PIN must keep the popup open with its
 * error message. The PIN "0000" must be accepted, and the popup must close.
 */
package app.measures.minmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.Fragment;

import app.activities.DemoHost;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.fragments.ConnectedDashboardFragment_;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MinMaxFragmentTest {

    /**
     * Returns the fragment now in ble_container, or null if none is there.
     */
    private static Fragment shown(BluetoothActivity_ activity) {
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.ble_container);
    }

    /** The measures tab's currents open their min/max page, whose reset takes the PIN. */
    @Test
    public void currentsMinMaxResetWithPin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothActivity_ activity = DemoHost.openDashboard(app);
        ((TabLayout) activity.findViewById(ViewIds.se_tab_layout)).getTabAt(1).select();
        // Index 1 of the dashboard's pages is the measures page selected just above.
        Fragment measures = ((ConnectedDashboardFragment_) shown(activity)).pages.get(1);
        DemoHost.await(() -> measures.getView() != null);
        measures.getView().findViewById(ViewIds.lay_rms_current_more).performClick();
        DemoHost.await(() -> shown(activity) instanceof CharacteristicPagerFragment
                && ((CharacteristicPagerFragment) shown(activity)).summaryFragment.getView() != null);
        // The currents pager's summary page is expected to be a MinMaxFragment; any other type
        // makes the cast throw.
        MinMaxFragment minMax = (MinMaxFragment) ((CharacteristicPagerFragment) shown(activity)).summaryFragment;
        // The currents page shows the breaker's phase currents.
        DemoHost.await(() -> minMax.thdFreqView.valueView.getText().length() > 0);
        // The value must be digits, a space and "A"; the message argument shows the actual text on
        // failure.
        assertTrue(minMax.thdFreqView.valueView.getText().toString(),
                minMax.thdFreqView.valueView.getText().toString().matches("\\d+ A"));

        // The reset asks for the PIN: an empty one keeps the popup open with its error.
        minMax.getView().findViewById(ViewIds.btn_reset_min_max).performClick();
        // Confirms with the PIN field still empty, which must not close the popup.
        minMax.settingsDialog.yesButton.performClick();
        assertTrue(minMax.settingsDialog.isPopupShowing());
        assertEquals(activity.getString(StringRes.popup_password_empty), minMax.settingsDialog.errorText.getText().toString());
        // The breaker accepts the PIN and the popup closes.
        minMax.settingsDialog.inputField.setText("0000");
        minMax.settingsDialog.yesButton.performClick();
        DemoHost.await(() -> !minMax.settingsDialog.isPopupShowing());
        assertFalse(minMax.settingsDialog.isPopupShowing());
    }
}
