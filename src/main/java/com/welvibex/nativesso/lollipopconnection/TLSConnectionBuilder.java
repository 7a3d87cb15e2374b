/*
 * Builds each HttpURLConnection that AppAuth opens through the AuthorizationService of
 * HttpClientHelper: on https it swaps in a socket factory from a TLSv1.2 SSLContext, then sets the
 * connect and read timeouts and turns off redirect following.
 */
package com.welvibex.nativesso.lollipopconnection;

import android.net.Uri;

import net.openid.appauth.connectivity.ConnectionBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Opens AppAuth's connections (discovery, token, revocation) with TLS 1.2 on https, which Android
 * 5 supports but does not switch on by default.
 */
public class TLSConnectionBuilder implements ConnectionBuilder {
    /**
     * 15 seconds gives 15000 ms, and the read timeout 10000 ms.
     */
    private static final int CONNECTION_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(15);
    private static final int READ_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(10);

    @Override
    public HttpURLConnection openConnection(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        if (connection instanceof HttpsURLConnection) {
            try {
                SSLContext tls12 = SSLContext.getInstance("TLSv1.2");
                // Null arguments use the platform's default key managers, trust managers and
                // random source.
                tls12.init(null, null, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(tls12.getSocketFactory());
            } catch (GeneralSecurityException e) {
                // Rethrown as IOException, the only checked exception openConnection may declare.
                throw new IOException("TLS 1.2 is not available", e);
            }
        }
        connection.setConnectTimeout(CONNECTION_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        // Like the OkHttp client in HttpClientHelper, a redirect reaches the caller unfollowed.
        connection.setInstanceFollowRedirects(false);
        return connection;
    }
}
