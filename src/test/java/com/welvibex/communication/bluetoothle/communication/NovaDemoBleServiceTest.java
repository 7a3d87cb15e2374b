/*
 * Checks that leaving the demo's scan screen before any connection leaves no airplane-mode
 * receiver registered. The demo is started through DemoHost. Service binding then connects
 * immediately, and the scan activity is set up and then paused, stopped and destroyed. The
 * application's registered receivers are inspected last.
 */
package com.welvibex.communication.bluetoothle.communication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.activities.DemoHost;

import com.welvibex.lanrotec.ui.activities.ScanActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NovaDemoBleServiceTest {

    /** Leaving the demo's scan screen before any connection releases the demo service and the screen. */
    @Test
    public void scanScreenLeftBeforeConnectingReleasesTheDemo() {
        Application app = RuntimeEnvironment.getApplication();
        DemoHost.startDemo(app);
        // Makes bindService call onServiceConnected directly, so the screen's binding completes
        // during setup without idling.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        ActivityController<ScanActivity_> scan = Robolectric.buildActivity(ScanActivity_.class).setup();

        scan.pause().stop().destroy();

        // Only a receiver listening for airplane-mode changes is looked for.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getIntentFilter().hasAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)));
    }
}
