/*
 * Extends the base client credential with an autodiscovery URL and an integer environment, and
 * persists both alongside the base fields in the same JSON object. Deserialization reuses the base
 * parser for the shared keys and then reads the two extra keys from the same string. The
 * constructors log the autodiscovery URL, application name and environment once the fields are
 * set.
 */
package com.welvibex.nativesso;

import app.bus.logger.BusLogger;
import app.sso.IdmsAuthModule;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientCredential extends BaseCredential {

    private static final String FIELD_ENVIRONMENT = "Environment";
    /**
     * An instance field, so it is assigned only after the superclass constructor returns; the base
     * constructor's log line uses BaseCredential's own tag instead.
     */
    private String TAG = "seidms_ClientCredential";
    private static final String FIELD_AUTODISCOVERY_URL = "AutodiscoveryUrl";
    private String mAutodiscoveryUrl;
    private int mEnvironment;

    /**
     * Goes through the four-argument base constructor, so the authentication type defaults to
     * client_secret_post.
     */
    public ClientCredential(String clientId, String redirectUrl, String mAutodiscoveryUrl, String appName, String clientSecret, int environment) {
        super(clientId, redirectUrl, appName, clientSecret);
        this.mAutodiscoveryUrl = mAutodiscoveryUrl;
        this.mEnvironment = environment;
        logVerboseInformation();
    }

    public ClientCredential(String clientId, String redirectUrl, String mAutodiscoveryUrl, String appName, String clientSecret, int environment, String clientAuthenticationType) {
        super(clientId, redirectUrl, appName, clientSecret, clientAuthenticationType);
        this.mAutodiscoveryUrl = mAutodiscoveryUrl;
        this.mEnvironment = environment;
        logVerboseInformation();

        BusLogger.trace(TAG, "clientAuthenticationType: " + clientAuthenticationType, IdmsAuthModule.requireInstance());
    }

    /**
     * Parses the string twice, once inside BaseCredential.jsonDeserialize and once here. Both
     * AutodiscoveryUrl and Environment are required, and a missing one throws JSONException.
     */
    public static ClientCredential jsonDeserialize(String jsonString) throws JSONException {

        // Deserialize the base credential fields
        BaseCredential baseClientCredential = BaseCredential.jsonDeserialize(jsonString);

        // Deserialize the remaining fields
        JSONObject jsonObject = new JSONObject(jsonString);

        String mAutodiscoveryUrl = jsonObject.getString(FIELD_AUTODISCOVERY_URL);
        int environment = jsonObject.getInt(FIELD_ENVIRONMENT);

        // The seven-argument constructor is used so the stored authentication type survives,
        // rather than being reset to the default.
        return new ClientCredential(baseClientCredential.getClientId(), baseClientCredential.getRedirectUrl(),
                mAutodiscoveryUrl,
            baseClientCredential.getApplicationName(),  baseClientCredential.getClientSecret(), environment,  baseClientCredential.getClientAuthenticationType());
    }

    /**
     * Called at the end of each constructor, after mAutodiscoveryUrl and mEnvironment are
     * assigned, so the logged values are the real ones.
     */
    private void logVerboseInformation() {
        BusLogger.trace(TAG, "autodiscoveryUrl: " + getAutodiscoveryUrl(), IdmsAuthModule.requireInstance());
        BusLogger.trace(TAG, "applicationName: " + getApplicationName(), IdmsAuthModule.requireInstance());
        BusLogger.trace(TAG, "environment: " + getEnvironment(), IdmsAuthModule.requireInstance());
    }

    public String getAutodiscoveryUrl() {
        return mAutodiscoveryUrl;
    }

    public int getEnvironment() {
        return mEnvironment;
    }

    @Override
    public JSONObject jsonSerialize() {
        // Adds two keys to the base object, giving exactly the key set jsonDeserialize expects.
        JSONObject json = super.jsonSerialize();
        try {
            json.put(FIELD_AUTODISCOVERY_URL, mAutodiscoveryUrl);
            json.put(FIELD_ENVIRONMENT, mEnvironment);
        } catch (JSONException ex) {
            throw new IllegalStateException("Unable to serialize client credential", ex);
        }

        return json;
    }
}
