/*
 * Stand-in for Apache Cordova's CallbackContext (not served; see CordovaPlugin): the way back to one
 * JavaScript call. The results are kept, in order, for the host to hand on; after a result without
 * keepCallback the call is finished and later results are dropped.
 */
package org.apache.cordova;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CallbackContext {
    private final String callbackId;
    public final List<PluginResult> results = new ArrayList<>();
    private boolean finished;

    public CallbackContext(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public synchronized void sendPluginResult(PluginResult result) {
        if (finished) {
            return;
        }
        finished = !result.getKeepCallback();
        results.add(result);
        notifyAll();
    }

    /** Waits up to the given time for the call to finish; returns its last result, or null. */
    public synchronized PluginResult await(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        for (long left = millis; !finished && left > 0; left = end - System.currentTimeMillis()) {
            wait(left);
        }
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
