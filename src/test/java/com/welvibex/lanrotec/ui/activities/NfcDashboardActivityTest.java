/*
 * Opens NfcDashboardActivity in the state that a tag read leaves and walks the breaker-state
 * assistant. hostStarted brings up analytics and TrackingManager and puts two values into
 * CommonCache. openAfterRead sets the "openSettingScreen" preference and starts the dashboard with
 * a tag UID. The test steps through fragments by clicks and back presses, idling the main looper
 * after each so that fragment transactions commit before currentFragment is checked. Other tests
 * call hostStarted and openAfterRead directly.
 */
package com.welvibex.lanrotec.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import analytics.api.FirebaseAnalyticsService;
import app.analytics.AnalyticsManager;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.TrackingManager;
import app.res.ViewIds;
import app.ui.assistant.BreakerStateFragment_;
import app.ui.assistant.ChargedIndicationFragment;
import app.ui.assistant.OpenBreakerFragment;
import app.ui.dialog.DangerAlertDialog;
import app.ui.fragments.DashboardTabsFragment;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.pdm.cdc.tCdcAsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NfcDashboardActivityTest {

    /**
     * Robolectric's application for this test, used for the preferences and the dashboard intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void hostStarted() {
        // Analytics is activated before TrackingManager.initialize, the same order the host
        // follows in BootStrapActivityTest.
        AnalyticsManager.Companion.initialize(app, new FirebaseAnalyticsService(app)).activate();
        TrackingManager.initialize(app);
        // What a tag read leaves in the cache: the rating and the long-time pickup.
        CommonCache.getInstance().put(new tCdcAsg(BreakerDataRefs.lphdARtg, null, null, 1000f, 5), 0L);
        CommonCache.getInstance().put(new tCdcAsg(BreakerDataRefs.ltPtocStrVal, null, null, 630f, 5), 0L);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Package-private so MySettingsActivityTest can open the dashboard after adding its own cache
     * entries.
     */
    NfcDashboardActivity openAfterRead() {
        // Stored before the activity is built, so the preference is already in place when the
        // dashboard starts.
        OneAppUtils.setIntPref(app, "openSettingScreen", 1);
        Intent read = new Intent(app, NfcDashboardActivity.class).putExtra("key_uuid", "E004015012345678");
        NfcDashboardActivity dashboard = Robolectric.buildActivity(NfcDashboardActivity.class, read).setup().get();
        // Without idling, the dashboard's first fragment may not be committed yet, and
        // currentFragment would not be the tabs.
        idle();
        return dashboard;
    }

    /** A read tag opens the live dashboard; the breaker assistant walks forward and back, past the danger alert. */
    @Test
    public void liveDashboardAndBreakerAssistant() {
        NfcDashboardActivity dashboard = openAfterRead();
        assertTrue(dashboard.currentFragment instanceof DashboardTabsFragment);
        assertEquals("Masterpact MTZ", dashboard.toolbarTitle.getText().toString());

        // The assistant fragment only replaces the tabs once the looper runs.
        dashboard.showStateOfBreaker();
        idle();
        assertTrue(dashboard.currentFragment instanceof BreakerStateFragment_);
        // The open-discharged choice leads to the charged indication step.
        dashboard.currentFragment.getView().findViewById(ViewIds.open_discharged_layout).performClick();
        idle();
        assertTrue(dashboard.currentFragment instanceof ChargedIndicationFragment);

        // Back returns one step, to the breaker-state choice, rather than leaving the dashboard.
        dashboard.onBackPressed();
        idle();
        assertTrue(dashboard.currentFragment instanceof BreakerStateFragment_);

        // A closed breaker is to be opened: the danger alert comes first, and cancel leads back.
        dashboard.currentFragment.getView().findViewById(ViewIds.close_discharged_layout).performClick();
        idle();
        assertTrue(dashboard.currentFragment instanceof OpenBreakerFragment);
        DangerAlertDialog alert = ((OpenBreakerFragment) dashboard.currentFragment).dialogBuilder;
        // assertSame shows that the alert is the last dialog shown, so nothing else opened over
        // it.
        assertSame(alert, ShadowDialog.getLatestDialog());
        assertTrue(alert.isShowing());
        // The negative button is cancel; it must both dismiss the alert and return to the
        // breaker-state step.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(alert.isShowing());
        assertTrue(dashboard.currentFragment instanceof BreakerStateFragment_);
    }
}
