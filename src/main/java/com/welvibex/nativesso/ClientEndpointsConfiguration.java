/*
 * Stores the endpoint set for one identity server (authority, authorization, app-specific
 * authorization, token, userinfo and revoke endpoints, plus a China flag and an environment). It
 * builds further page URLs by appending fixed paths to the authority. Instances come from the
 * autodiscovery helper or from jsonDeserialize, and jsonSerialize writes the same keys that
 * jsonDeserialize reads back.
 */
package com.welvibex.nativesso;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientEndpointsConfiguration {
    /**
     * Returns null; the autodiscovery helper passes this to its callback on failure.
     */
    static ClientEndpointsConfiguration emptyEndpointsConfiguration() {
        return null;
    }

    private static final String FIELD_TOKEN = "TokenEndpoint";
    private static final String FIELD_REVOKE = "RevokeEndpoint";
    private static final String FIELD_AUTHORIZATION = "AuthorizationEndpoint";
    private static final String FIELD_AUTHORIZATION_FOR_APP = "AuthorizationEndpointForApp";
    private static final String FIELD_USER_INFO = "UserInfoEndpoint";
    private static final String FIELD_AUTHORITY = "Authority";
    private static final String FIELD_IS_CHINA = "IsChina";
    private static final String FIELD_ENVIRONMENT = "Environment";

    private String mAuthority;
    private final String mAuthorizationEndpoint;
    private String mAuthorizationEndpointForApp;
    private String mTokenEndpoint;
    private String mUserInfoEndpoint;
    private String mRevokeEndpoint;
    private boolean mIsChina;
    private int mEnvironment;
    /**
     * Marker that getAuthorizationEndpointForApp replaces with the application name.
     */
    public static final String PLACEHOLDER_APP_NAME = "@appname@";
    ClientEndpointsConfiguration(String authority, String authorizationEndpoint, String authorizationEndpointForApp, String revokeEndpoint, String tokenEndpoint, String userInfoEndpoint, boolean isChina, int environment) {
        this.mAuthority = authority;
        this.mAuthorizationEndpoint = authorizationEndpoint;
        this.mAuthorizationEndpointForApp = authorizationEndpointForApp;
        this.mRevokeEndpoint = revokeEndpoint;
        this.mTokenEndpoint = tokenEndpoint;
        this.mUserInfoEndpoint = userInfoEndpoint;
        this.mIsChina = isChina;
        this.mEnvironment = environment;
    }

    public String getAuthority() {
        return mAuthority;
    }

    public String getAuthorizationEndpoint() {
        return mAuthorizationEndpoint;
    }

    public String getAuthorizationEndpointForApp(String appName) {
        if (mAuthorizationEndpointForApp.contains(PLACEHOLDER_APP_NAME)) {
            return mAuthorizationEndpointForApp.replace(PLACEHOLDER_APP_NAME, appName);
        } else {
            return mAuthorizationEndpointForApp;
        }
    }


    public int getEnvironment() {
        return mEnvironment;
    }

    public String getRevokeEndpoint() {
        return mRevokeEndpoint;
    }

    public String getTokenEndpoint() {
        return mTokenEndpoint;
    }

    public String getUserInfoEndpoint() {
        return mUserInfoEndpoint;
    }

    public boolean isChina() {
        return mIsChina;
    }

    @Deprecated
    public String getChangeIdentityUrl(String applicationName) {
        // The application name is appended as given, with no URL encoding, as are the parameters
        // of the three methods below.
        return mAuthority + "/identity/changeemailmobile?app=" + applicationName;
    }

    @Deprecated
    public String getChangePasswordUrl(String applicationName) {
        return mAuthority + "/identity/idmspasswordupdate?app=" + applicationName;
    }

    public String getUserProfileUrl(String applicationName) {
        return mAuthority + "/identity/UserProfile?app=" + applicationName;
    }

    public String getLogoutUrl(String redirectUrlParam) {
        // redirectUrlParam is concatenated raw, so it must already be URL-encoded if it holds
        // reserved characters.
        return mAuthority + "/identity/VFP_IDMS_IDPSloInit?post_logout_redirect_uri=" + redirectUrlParam;
    }

    /**
     * Every field except Environment is required, and getString or getBoolean throws JSONException
     * when one is missing. A missing Environment key loads as 0.
     */
    public static ClientEndpointsConfiguration jsonDeserialize(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        String userInfoEndpoint = jsonObject.getString(FIELD_USER_INFO);
        String tokenEndpoint = jsonObject.getString(FIELD_TOKEN);
        String revokeEndpoint = jsonObject.getString(FIELD_REVOKE);
        String authorizationEndpoint = jsonObject.getString(FIELD_AUTHORIZATION);
        String authorizationEndpointForApp = jsonObject.getString(FIELD_AUTHORIZATION_FOR_APP);
        String authority = jsonObject.getString(FIELD_AUTHORITY);
        boolean isChina = jsonObject.getBoolean(FIELD_IS_CHINA);
        int environment = jsonObject.has(FIELD_ENVIRONMENT) ? jsonObject.getInt(FIELD_ENVIRONMENT) : 0;
        return new ClientEndpointsConfiguration(authority, authorizationEndpoint, authorizationEndpointForApp,  revokeEndpoint, tokenEndpoint, userInfoEndpoint, isChina, environment);
    }

    /**
     * Uses the same keys jsonDeserialize reads. A null endpoint would drop its key, so the result
     * would then fail to deserialize; autodiscovery fills every string field.
     */
    public JSONObject jsonSerialize() {
        JSONObject json = new JSONObject();
        try {
            json.put(FIELD_USER_INFO, mUserInfoEndpoint);
            json.put(FIELD_TOKEN, mTokenEndpoint);
            json.put(FIELD_REVOKE, mRevokeEndpoint);
            json.put(FIELD_AUTHORIZATION, mAuthorizationEndpoint);
            json.put(FIELD_AUTHORIZATION_FOR_APP, mAuthorizationEndpointForApp);
            json.put(FIELD_AUTHORITY, mAuthority);
            json.put(FIELD_IS_CHINA, mIsChina);
            json.put(FIELD_ENVIRONMENT, mEnvironment);
        } catch (JSONException ex) {
            throw new IllegalStateException("Unable to serialize authorization request", ex);
        }

        return json;
    }
}
