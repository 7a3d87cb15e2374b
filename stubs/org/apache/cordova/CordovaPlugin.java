/*
 * Stand-in for Apache Cordova's CordovaPlugin (cordova-android, which no registry here serves; Cordova
 * is the host program of the plugins). Only the members the project's plugins use. The host hands in
 * its CordovaInterface and web view through initialize, sends the JavaScript calls to execute and
 * forwards activity results, new intents and the end of its activity.
 */
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaWebView webView;
    public CordovaInterface cordova;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
        pluginInitialize();
    }

    protected void pluginInitialize() {
    }

    /** Returns false for an action that the plugin does not know. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onDestroy() {
    }
}
