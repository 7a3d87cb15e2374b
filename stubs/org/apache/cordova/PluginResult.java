/*
 * Stand-in for Apache Cordova's PluginResult (not served; see CordovaPlugin): the status and message
 * of one answer to JavaScript.
 */
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {
    public enum Status {
        NO_RESULT,
        OK,
        ERROR
    }

    private final Status status;
    /** A String, JSONObject, Boolean or null. */
    private final Object message;
    private boolean keepCallback;

    public PluginResult(Status status) {
        this(status, (String) null);
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.message = message;
    }

    public PluginResult(Status status, boolean message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public Object getMessage() {
        return message;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }
}
