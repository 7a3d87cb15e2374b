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

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LogEventHandlerTest {

    @Test
    public void eventPublishedOnTheBusIsLoggedUnderItsAgent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsManager module = AnalyticsManager.Companion.initialize(context, new FirebaseAnalyticsService(context));
        module.activate();
        List<Map.Entry<String, Bundle>> events = FirebaseAnalytics.getInstance(context).events;
        int before = events.size();
        Bundle params = new Bundle();
        params.putString("flow", "login");

        Analytics.logger.logEvent("seidms", "AUTH_FLOW_LAUNCHED", params, null);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && events.size() == before; i++) Thread.sleep(20);

        Map.Entry<String, Bundle> event = events.get(events.size() - 1);
        assertEquals("AUTH_FLOW_LAUNCHED", event.getKey());
        assertEquals("seidms", event.getValue().getString("se_module_name"));
        assertEquals("login", event.getValue().getString("flow"));
        module.deactivate("test over");
    }
}
