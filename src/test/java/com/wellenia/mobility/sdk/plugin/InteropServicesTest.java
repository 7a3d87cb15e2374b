/*
 * Tests the InteropServices Cordova plugin through execute, with an activity-backed Cordova
 * interface. The first test registers a listener for a broadcast action, sends that action from
 * the JavaScript side, and expects the plugin to hand the web view a single fireEvent script. The
 * second asks to launch a package that is not installed and expects an error result.
 */
package com.wellenia.mobility.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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

@RunWith(RobolectricTestRunner.class)
public class InteropServicesTest {

    @Test
    public void broadcastSentFromJavaScriptComesBackAsAnEvent() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaWebView webView = new CordovaWebView(activity);
        InteropServices plugin = new InteropServices();
        plugin.initialize(new CordovaInterfaceImpl(activity), webView);

        // The listen callback is never awaited; only the true return of execute is checked.
        assertTrue(plugin.execute("onBroadCastDataReceive", new JSONArray().put("com.test.EVENT"), new CallbackContext("listen")));
        CallbackContext send = new CallbackContext("send");
        plugin.execute("sendBroadcast", new JSONArray().put(new JSONObject().put("intent", "com.test.EVENT")), send);
        PluginResult sent = send.await(5000);
        // The broadcast reaches its receiver only when the main looper is idled, so the script
        // exists only after this step.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PluginResult.Status.OK, sent.getStatus());
        // The web view's javascript list holds each script passed to it; exactly one means the
        // event was fired once.
        assertEquals(1, webView.javascript.size());
        // The script is also the failure message, so a mismatch shows it. The prefix is the event
        // name followed by a JSON object payload.
        assertTrue(webView.javascript.get(0), webView.javascript.get(0).startsWith("InteropServices.fireEvent( 'com.test.EVENT', '{"));
    }

    /** Launching an app that is not installed answers with an error instead of leaving the call open. */
    @Test
    public void launchingAnAppThatIsNotInstalledAnswersWithAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InteropServices plugin = new InteropServices();
        plugin.initialize(new CordovaInterfaceImpl(activity), new CordovaWebView(activity));

        CallbackContext launch = new CallbackContext("launch");
        plugin.execute("launchExternalApp", new JSONArray().put(new JSONObject().put("package", "com.example.absent")), launch);

        // With a wait of 0, the error must already be set by the time execute returns.
        assertEquals(PluginResult.Status.ERROR, launch.await(0).getStatus());
    }
}
