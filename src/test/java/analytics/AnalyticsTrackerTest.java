/*
 * Checks that the module's AnalyticsTracker forwards a screen, an event with one parameter and a
 * user property to Firebase under Robolectric. Analytics is set up and activated before
 * TrackingManager, and a live activity is built for setCurrentScreen. The test then scans the
 * recorded events for the connect event that carries the serial number. It checks the module name
 * added to that event, the latest screen and the property.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import analytics.api.FirebaseAnalyticsService;
import app.res.TrackingManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void screenEventAndUserPropertyOfTheModuleReachFirebase() {
        Context context = RuntimeEnvironment.getApplication();
        // Same order as the host app in DemoHost.startDemo: analytics first, then the module's
        // tracker.
        app.analytics.AnalyticsManager.Companion.initialize(context, new FirebaseAnalyticsService(context)).activate();
        TrackingManager.initialize(context);
        // Built through setup so that setCurrentScreen has a resumed activity to report against.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AnalyticsTracker.getInstance().setCurrentScreen(activity, "Dashboard");
        AnalyticsTracker.getInstance().logEventWithParam("connect", "SerialNumber", "SN-7");
        AnalyticsTracker.getInstance().setUserProperty("Device", "Masterpact MTZ");

        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(context);
        Bundle event = null;
        // The event list is scanned while holding the instance's lock, as LogEventHandlerTest does
        // too.
        synchronized (firebase) {
            for (Map.Entry<String, Bundle> logged : firebase.events) {
                if (logged.getKey().equals("connect") && "SN-7".equals(logged.getValue().getString("SerialNumber"))) event = logged.getValue();
            }
        }
        // event stays null when no matching connect event was logged, and this line then fails
        // with a NullPointerException.
        assertEquals("LV Module", event.getString("se_module_name"));
        // Only the most recent screen is compared, so earlier screens do not matter.
        assertEquals("Dashboard", firebase.screens.get(firebase.screens.size() - 1));
        assertEquals("Masterpact MTZ", firebase.userProperties.get("Device"));
    }
}
