/*
 * Assigns the activity's two injected fields, the web service API and the user session, from
 * outside the class; this works because both fields are package-private.
 */
package com.se.tnc.ui;

import com.se.tnc.networking.WebServiceAPI;

import tnc.sdk.TncManager;

public final class TNCActivityInjector {
    public static void injectWebServiceAPI(TNCActivity instance, WebServiceAPI webServiceAPI) {
        instance.webServiceAPI = webServiceAPI;
    }

    public static void injectUserSession(TNCActivity instance, TncManager.UserInfo userSession) {
        instance.userSession = userSession;
    }
}
