/*
 * Stand-in for Apache Cordova's CordovaWebView (not served; see CordovaPlugin). There is no page
 * here: the JavaScript that plugins send is kept, in order, for the host to run or read.
 */
package org.apache.cordova;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CordovaWebView {
    private final Context context;
    public final List<String> javascript = new ArrayList<>();

    public CordovaWebView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public synchronized void sendJavascript(String statement) {
        javascript.add(statement);
    }
}
