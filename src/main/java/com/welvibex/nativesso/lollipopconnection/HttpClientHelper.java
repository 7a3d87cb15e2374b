package com.welvibex.nativesso.lollipopconnection;

import android.content.Context;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationService;

import okhttp3.OkHttpClient;

/**
 * The HTTP clients of the sign-in flows. Redirects are not followed: silent sign-in reads the
 * redirect to the app itself.
 */
public class HttpClientHelper {
    private static OkHttpClient defaultClient;

    public static synchronized OkHttpClient getDefaultOkHttpClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient.Builder()
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .build();
        }
        return defaultClient;
    }

    public static AuthorizationService getAuthorizationService(Context context) {
        AppAuthConfiguration configuration = new AppAuthConfiguration.Builder()
                .setConnectionBuilder(new TLSConnectionBuilder())
                .build();
        return new AuthorizationService(context, configuration);
    }
}
