/*
 * Checks that an event published on the analytics bus through Analytics.logger reaches Firebase.
 * The event must carry the agent it was logged under as se_module_name and keep its own flow
 * parameter. The manager is activated before the event is logged and deactivated at the end.
 */
package app.analytics.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import analytics.api.FirebaseAnalyticsService;
import app.analytics.AnalyticsManager;
import app.bus.analytics.Analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LogEventHandlerTest {

    @Test
    public void eventPublishedOnTheBusIsLoggedUnderItsAgent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsManager module = AnalyticsManager.Companion.initialize(context, new FirebaseAnalyticsService(context));
        module.activate();
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString("flow", "login");

        // The event is not looked for at once: the main looper is idled first, and then the list
        // is polled below.
        Analytics.logger.logEvent("seidms", "AUTH_BUS_PROBE", params, null);
        shadowOf(Looper.getMainLooper()).idle();
        Bundle event = null;
        // Polls up to 100 times, 20 ms apart, about two seconds in all. On timeout, event stays
        // null and the next assert throws.
        for (int i = 0; i < 100 && event == null; i++) {
            Thread.sleep(20);
            synchronized (firebase) {
                for (Map.Entry<String, Bundle> logged : firebase.events) {
                    if (logged.getKey().equals("AUTH_BUS_PROBE")) event = logged.getValue();
                }
            }
        }
        assertEquals("seidms", event.getString("se_module_name"));
        assertEquals("login", event.getString("flow"));
        // Ends the manager that the test activated, with a reason string.
        module.deactivate("test over");
    }
}
