/*
 * Turns an OpenID Connect discovery document into the endpoint set the SSO client uses.
 * performAutodiscovery hands the URL to AppAuth's fetchFromUrl, which opens the connection through
 * a TLSConnectionBuilder. Its result is handled in the anonymous callback: failures go out as a
 * null configuration plus an SSOServiceException. On success, endpoints the document leaves out
 * are filled in from fixed paths under the authorization server's scheme and authority. The
 * caller's EndpointsReceivedCallback receives the outcome exactly once on every path through the
 * handler.
 */
package com.welvibex.nativesso;

import android.net.Uri;
import android.util.Log;

import com.welvibex.nativesso.exeptions.SSOServiceException;
import com.welvibex.nativesso.lollipopconnection.TLSConnectionBuilder;

import app.bus.logger.BusLogger;
import app.sso.IdmsAuthModule;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationServiceConfiguration;

import org.json.JSONException;

public class AutodicoveryHelper {

    /**
     * Receives either a built configuration with a null error, or a null configuration with a
     * non-null error.
     */
    public interface EndpointsReceivedCallback {
        void onEndpointsReceived(ClientEndpointsConfiguration clientEndpointsConfiguration, SSOServiceException error);
    }
    private static final String TAG = "AutodicoveryHelper";

    /**
     * environment plays no part in discovery; it is only copied into the resulting
     * ClientEndpointsConfiguration.
     */
    public static void performAutodiscovery(Uri autodiscoveryUrl, int environment, final EndpointsReceivedCallback callback) {
        AuthorizationServiceConfiguration.fetchFromUrl(autodiscoveryUrl, new AuthorizationServiceConfiguration.RetrieveConfigurationCallback() {
            @Override
            public void onFetchConfigurationCompleted(AuthorizationServiceConfiguration serviceConfiguration, AuthorizationException exception) {
                // A fetch failure is reported with the AppAuth error description wrapped in an
                // autodiscovery exception; emptyEndpointsConfiguration returns null.
                if (exception != null) {
                    callback.onEndpointsReceived(ClientEndpointsConfiguration.emptyEndpointsConfiguration(),
                            SSOServiceException.autodiscoveryEx(exception.errorDescription));
                    return;
                }
                // Every step below reads discoveryDoc, so a configuration without a parsed
                // document is reported as a failure with no description.
                if (serviceConfiguration == null || serviceConfiguration.discoveryDoc == null) {
                    callback.onEndpointsReceived(ClientEndpointsConfiguration.emptyEndpointsConfiguration(),
                            SSOServiceException.autodiscoveryEx(null));
                    return;
                }


                String discoveredTokenEndpoint = serviceConfiguration.tokenEndpoint.toString();
                // Keeps only scheme and authority (host plus any port), dropping path and query,
                // so the fallback endpoints below are rooted at the server itself.
                String authorityHost = serviceConfiguration.authorizationEndpoint.getScheme() + "://" + serviceConfiguration.authorizationEndpoint.getAuthority();
                Uri discoveredUserInfoUri = serviceConfiguration.discoveryDoc.getUserinfoEndpoint();
                String discoveredUsetInfoEndpoint = discoveredUserInfoUri != null ? discoveredUserInfoUri.toString() : null;
                String revokeEndpoint;
                try {
                    // getString throws JSONException when the key is absent, so a missing
                    // revocation endpoint becomes null here and is replaced by a fallback below.
                    revokeEndpoint = serviceConfiguration.discoveryDoc.docJson.getString("revocation_endpoint");
                } catch (JSONException e) {
                    Log.e(TAG, "revocation_endpoint parameter not found");
                    revokeEndpoint = null;
                }
                // Deployments that do not advertise the chatter_api scope are treated as China
                boolean isChina = serviceConfiguration.discoveryDoc.getScopesSupported() == null
                        || !serviceConfiguration.discoveryDoc.getScopesSupported().contains("chatter_api");
                String authorizationEndpoint = serviceConfiguration.authorizationEndpoint.toString();
                String authorizationEndpointForApp;
                String discoveredUserInfoEndpoint;
                // In both branches a discovered userinfo or revoke URL wins and the fixed path is
                // used only when it is null, so the stored values are never null.
                if (isChina) {
                    // The discovered authorization endpoint is used unchanged, so
                    // getAuthorizationEndpointForApp returns it as is unless it happens to contain
                    // the placeholder.
                    authorizationEndpointForApp = authorizationEndpoint;
                    discoveredUserInfoEndpoint = discoveredUsetInfoEndpoint != null ? discoveredUsetInfoEndpoint : authorityHost + "/accessmanager/oauth2/se/userinfo";
                    revokeEndpoint = revokeEndpoint != null ? revokeEndpoint : authorityHost + "/accessmanager/oauth2/se/revoke";
                } else {
                    discoveredUserInfoEndpoint = discoveredUsetInfoEndpoint != null ? discoveredUsetInfoEndpoint : authorityHost + "/identity/services/oauth2/userinfo";
                    revokeEndpoint = revokeEndpoint != null ? revokeEndpoint : authorityHost + "/identity/services/oauth2/revoke";
                    // Always a fixed template carrying the @appname@ placeholder, whatever the
                    // server advertised; getAuthorizationEndpointForApp later substitutes the
                    // application name.
                    authorizationEndpointForApp = authorityHost + "/identity/services/apexrest/App/@appname@/services/oauth2/authorize";
                }

                BusLogger.trace(TAG, "authorityHost: " + authorityHost, IdmsAuthModule.requireInstance());
                BusLogger.trace(TAG, "discoveryAuthorizationEndpoint: " + authorizationEndpoint, IdmsAuthModule.requireInstance());
                BusLogger.trace(TAG, "authorizationEndpointForApp: " + authorizationEndpointForApp, IdmsAuthModule.requireInstance());
                BusLogger.trace(TAG, "revokeEndpoint: " + revokeEndpoint, IdmsAuthModule.requireInstance());
                BusLogger.trace(TAG, "tokenEndpoint: " + discoveredTokenEndpoint, IdmsAuthModule.requireInstance());
                BusLogger.trace(TAG, "isChina: " + isChina, IdmsAuthModule.requireInstance());
                BusLogger.trace(TAG, "userInfoEndpoint: " + discoveredUserInfoEndpoint, IdmsAuthModule.requireInstance());

                // The constructor takes the revoke endpoint before the token endpoint; keep this
                // argument order in line with its parameter list.
                ClientEndpointsConfiguration clientEndpointsConfiguration = new ClientEndpointsConfiguration(authorityHost, authorizationEndpoint, authorizationEndpointForApp,  revokeEndpoint, discoveredTokenEndpoint, discoveredUserInfoEndpoint, isChina, environment);

                // A null error tells the caller the configuration is usable.
                callback.onEndpointsReceived(clientEndpointsConfiguration, null);
            }
        }, new TLSConnectionBuilder());
    }
}
