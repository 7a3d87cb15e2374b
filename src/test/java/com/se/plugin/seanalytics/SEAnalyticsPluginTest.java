/*
 * Drives the analytics plugin the way the Cordova bridge would, then checks what Firebase
 * recorded. The plugin is given an activity-backed Cordova interface and web view, then
 * initialize, activate and logEvent go through execute. Last, the test reads the events list of
 * the FirebaseAnalytics instance for the same activity. The call helper runs one action, drains
 * the main looper, then waits up to five seconds for that action's result.
 */
package com.se.plugin.seanalytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SEAnalyticsPluginTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SEAnalyticsPlugin plugin = new SEAnalyticsPlugin();

    private PluginResult call(String action, JSONArray args) throws Exception {
        CallbackContext callback = new CallbackContext(action);
        plugin.execute(action, args, callback);
        // Robolectric's main looper runs posted work only when idled, so a result posted to the
        // main thread arrives only after this step.
        shadowOf(Looper.getMainLooper()).idle();
        return callback.await(5000);
    }

    @Test
    public void eventLoggedFromJavaScriptReachesFirebase() throws Exception {
        plugin.initialize(new CordovaInterfaceImpl(activity), new CordovaWebView(activity));
        assertEquals(PluginResult.Status.OK, call("initialize", new JSONArray()).getStatus());
        assertEquals(PluginResult.Status.OK, call("activate", new JSONArray().put("STANDARD")).getStatus());

        // The result of logEvent is not checked; the test judges it by what reached Firebase
        // instead.
        call("logEvent", new JSONArray().put("app_open").put(new JSONObject().put("screen", "home")));

        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(activity);
        Bundle event = null;
        // Keeps the last entry named app_open. If none is found, event stays null and the
        // getString below throws NullPointerException, which fails the test.
        synchronized (firebase) {
            for (Map.Entry<String, Bundle> logged : firebase.events) {
                if (logged.getKey().equals("app_open")) event = logged.getValue();
            }
        }
        assertEquals("home", event.getString("screen"));
    }
}
