/*
 * Stand-in for Apache Cordova's CordovaInterface (not served; see CordovaPlugin): what a plugin
 * asks of its host.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {
    Activity getActivity();

    Context getContext();

    ExecutorService getThreadPool();

    /** The plugin that receives the next activity result. */
    void setActivityResultCallback(CordovaPlugin plugin);

    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);
}
