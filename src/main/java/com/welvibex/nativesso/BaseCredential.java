/*
 * Holds an OAuth client's identity (client id, redirect URL, application name, optional secret and
 * client authentication type) and round-trips it through a JSON object. jsonSerialize writes the
 * five fields under fixed keys, and jsonDeserialize reads them back into a new instance. Each
 * construction logs the redirect URL through BusLogger.
 */
package com.welvibex.nativesso;

import app.bus.logger.BusLogger;
import app.sso.IdmsAuthModule;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCredential {

    private static String TAG = "seidms_BaseCredential";
    private static final String FIELD_CLIENT_ID = "ClientId";
    private static final String FIELD_CLIENT_SECRET = "ClientSecret";
    private static final String FIELD_REDIRECT_URL = "RedirectUrl";
    private static final String FIELD_APPLICATION_NAME = "ApplicationName";
    private static final String FIELD_CLIENT_AUTHENTICATION = "ClientAuthenticationType";
    private String mClientId;
    private String mClientSecret;
    private String mClientAuthenticationType;
    private String mRedirectUrl;
    private String mApplicationName;

    /**
     * Defaults the client authentication type to client_secret_post, the method that sends the
     * secret in the token request body.
     */
    public BaseCredential(String clientId, String redirectUrl, String appName, String clientSecret) {
        this(clientId, redirectUrl, appName, clientSecret, "client_secret_post");
    }

    public BaseCredential(String clientId, String redirectUrl, String appName, String clientSecret, String clientAuthenticationType) {
        this.mClientId = clientId;
        this.mRedirectUrl = redirectUrl;
        this.mApplicationName = appName;
        this.mClientSecret = clientSecret;
        this.mClientAuthenticationType = clientAuthenticationType;
        BusLogger.trace(TAG, "mRedirectUrl: " + mRedirectUrl, IdmsAuthModule.requireInstance());
    }

    public String getApplicationName() {
        return mApplicationName;
    }

    public String getClientAuthenticationType() {
        return mClientAuthenticationType;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getClientSecret() {
        return mClientSecret;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    /**
     * ClientId, RedirectUrl, ApplicationName and ClientAuthenticationType are required, and
     * getString throws JSONException when any is missing. The type is required here even though
     * the four-argument constructor would default it.
     */
    public static BaseCredential jsonDeserialize(String jsonString) throws JSONException {

        JSONObject jsonObject = new JSONObject(jsonString);

        String clientId = jsonObject.getString(FIELD_CLIENT_ID);
        String redirectUrl = jsonObject.getString(FIELD_REDIRECT_URL);
        String applicationName = jsonObject.getString(FIELD_APPLICATION_NAME);
        // Only the secret is optional. Android's JSONObject.put drops a key whose value is null,
        // so a credential serialized with a null secret omits ClientSecret and reads back as null.
        String clientSecret = jsonObject.has(FIELD_CLIENT_SECRET) ? jsonObject.getString(FIELD_CLIENT_SECRET) : null;
        String clienAuthenticationType = jsonObject.getString(FIELD_CLIENT_AUTHENTICATION);

        return new BaseCredential(clientId, redirectUrl, applicationName, clientSecret, clienAuthenticationType);
    }

    public JSONObject jsonSerialize() {
        JSONObject json = new JSONObject();
        try {
            json.put(FIELD_CLIENT_ID, mClientId);
            json.put(FIELD_REDIRECT_URL, mRedirectUrl);
            json.put(FIELD_APPLICATION_NAME, mApplicationName);
            json.put(FIELD_CLIENT_SECRET, mClientSecret);
            json.put(FIELD_CLIENT_AUTHENTICATION, mClientAuthenticationType);
        } catch (JSONException ex) {
            // Turns the checked JSONException into an unchecked one, so callers of jsonSerialize
            // need not handle it.
            throw new IllegalStateException("Unable to serialize client credential", ex);
        }

        return json;
    }
}
