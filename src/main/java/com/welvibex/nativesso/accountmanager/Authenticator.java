/*
 * Implements an Android account authenticator that stores OpenID tokens in AccountManager accounts
 * and hands them out to client apps. Each request is first classified by computeCallerState:
 * callers that set the "safe" option are sent to AccountAccessActivity through an intent, and
 * their token type is recorded as safe. Other (legacy) callers are served directly, unless their
 * token type was already recorded as safe. addAccount creates or updates an account from a
 * serialized AuthState. getAuthToken branches on an action code to refresh, revoke and log out,
 * read a cached token, or run the default SSO refresh. Two stores are shared: a private
 * SharedPreferences file holding the signature cache and the safe token types, and per-account
 * user data holding the AuthState JSON under each token type, plus the KEY_TOKEN_STORAGE and
 * KEY_CLIENT_ENDPOINTS entries.
 */
package com.welvibex.nativesso.accountmanager;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import com.welvibex.nativesso.BaseCredential;
import com.welvibex.nativesso.ClientCredential;
import com.welvibex.nativesso.ClientEndpointsConfiguration;
import com.welvibex.nativesso.IdTokenHelper;
import com.welvibex.nativesso.SSOClientAuthentication;
import com.welvibex.nativesso.SdkCredentials;
import com.welvibex.nativesso.TokenStorage;
import com.welvibex.nativesso.lollipopconnection.HttpClientHelper;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;

/**
 * Every public operation either returns a bundle carrying KEY_INTENT, or returns null after
 * answering through the AccountAuthenticatorResponse.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    /**
     * Serves as an options key in addAccount, where it carries the caller's serialized AuthState,
     * and as a result key in getAuthToken.
     */
    public static final String KEY_CLIENT_AUTH_STATE = "KEY_CLIENT_AUTH_STATE";
    /**
     * Serves both as an options key in addAccount and as the user-data key under which the
     * endpoints JSON is kept on the account.
     */
    public static final String KEY_CLIENT_ENDPOINTS = "KEY_CLIENT_ENDPOINTS";
    static final String KEY_CLIENT_CREDENTIALS = "KEY_OPTIONS_CLIENT_CREDENTIALS";

    /**
     * Read with getInt, so a missing value yields 0 and takes the default "SSO" branch in
     * getAuthToken.
     */
    static final String KEY_OPTION_ACTION = "KEY_OPTION_ACTION";
    /**
     * Only the exact, case-sensitive value "safe" moves a caller out of LEGACY; for example "SAFE"
     * still counts as legacy.
     */
    public static final String KEY_OPTION_SECURITY = "KEY_OPTION_SECURITY";
    public static final String KEY_OPTION_SECURITY_SAFE = "safe";

    /**
     * Holds the token types that a non-legacy caller has used; legacy callers asking for these
     * types are refused.
     */
    public static final String KEY_SAFE_TOKEN_TYPES = "KEY_SAFE_TOKEN_TYPES";
    /**
     * Holds the string forms of package signatures that checkSignatures accepts besides those
     * matching the module manager.
     */
    public static final String KEY_SIGN_CACHE = "KEY_SIGN_CACHE";

    /**
     * Only 2, 3 and 4 have their own branches in getAuthToken; 1, 0 and any other value fall to
     * the default SSO path.
     */
    static final int ACTION_SILENT_LOGIN = 1;
    static final int ACTION_REFRESH_TOKEN = 2;
    static final int ACTION_GET_TOKEN = 3;
    static final int ACTION_LOGOUT = 4;
    private static final String TAG = "SsoAuthenticator";

    /**
     * Read as a boolean in the non-legacy ACTION_GET_TOKEN case, where a missing key means false.
     */
    protected String ALLOW_ACTIVITY_LAUNCH = "ALLOW_ACTIVITY_LAUNCH";

    /**
     * User-data key for the TokenStorage JSON, a map from token type to access token; its size
     * decides whether logout removes the whole account.
     */
    static final String KEY_TOKEN_STORAGE = "KEY_TOKEN_STORAGE";

    static final int ERROR_SILENT_SSO_FAILED = 1;
    /**
     * Name of the private preferences file used by getSharedPreferences.
     */
    static final String SHARED_PREFERENCES_AUTH_FILE = "seidms_authentication";
    private Context mContext;

    /**
     * Result of computeCallerState, which decides whether a request goes to AccountAccessActivity
     * (SAFE, NEED_VALIDATION) or is served directly (LEGACY).
     */
    enum CallerState {
        SAFE,
        NEED_VALIDATION,
        LEGACY
    }

    /**
     * Receives the same AuthState instance that refreshTokenAndUpdateStorage was given, updated in
     * place on both success and failure, so implementers must check getAuthorizationException.
     */
    interface OnTokenRefreshedCallback {
        void onTokenRefreshed(AuthState refreshedState);
    }

    /**
     * Constructor
     *
     * @param context application context
     */
    Authenticator(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Helper method to compute the security state of the caller:
     * LEGACY -> "safe" is not set in the options.
     * SAFE -> Caller's signature is recognized.
     * NEED_VALIDATION -> Caller's signature is not recognized.
     *
     * @param options client bundle options
     * @return see Caller State
     */
    private CallerState computeCallerState(Bundle options) {
        // A missing key defaults to "", which makes the caller LEGACY without any package lookup.
        String identifier = options.getString(KEY_OPTION_SECURITY, "");
        CallerState state;
        if (!identifier.equals(KEY_OPTION_SECURITY_SAFE)) {
            state = CallerState.LEGACY;
        } else {
            // Signatures are looked up only for callers that declared themselves safe.
            if (checkSignatures(mContext, options)) {
                state = CallerState.SAFE;
            } else {
                state = CallerState.NEED_VALIDATION;
            }
        }
        return state;
    }

    /**
     * Adds every signature of packageName to the cache. A copy of the stored set is edited,
     * because the instance returned by getStringSet must not be modified. If the package is not
     * found, nothing is written.
     */
    static void addSignaturesToCache(Context context, String packageName) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        Set<String> signCache = new HashSet<>(sharedPreferences.getStringSet(KEY_SIGN_CACHE, new ArraySet<String>()));
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            // The string form of each signature is stored; checkSignatures compares against this
            // same form, so both sides must keep using toString.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                if (!signCache.contains(signature.toString())) {
                    signCache.add(signature.toString());
                }
            }
            // apply writes asynchronously; the in-memory preferences see the new set at once.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putStringSet(KEY_SIGN_CACHE, signCache);
            editor.apply();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records tokenType as belonging to a non-legacy client. It edits a copy of the stored set and
     * writes only when the type is new.
     */
    private void addToSafeTokensTypes(String tokenType) {
        SharedPreferences sharedPreferences = getSharedPreferences(mContext);
        Set<String> safeTypes = new HashSet<>(sharedPreferences.getStringSet(KEY_SAFE_TOKEN_TYPES, new ArraySet<String>()));
        if (!safeTypes.contains(tokenType)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            safeTypes.add(tokenType);
            editor.putStringSet(KEY_SAFE_TOKEN_TYPES, safeTypes);
            editor.apply();
        }
    }

    /**
     * Helper method to check if caller's signature matches the module manager's
     * or is recognized in the local cache.
     *
     * @param context applicationContext
     * @param options client options
     * @return true if the signature is recognized, false otherwise
     */
    static boolean checkSignatures(Context context, Bundle options) {
        // A caller counts as recognized if PackageManager.checkSignatures gives a non-negative
        // result against the module manager package; otherwise any one of its signatures must
        // already be in the local cache.
        PackageManager packageManager = context.getPackageManager();
        // This key's string matches AccountManager.KEY_ANDROID_PACKAGE_NAME, under which the
        // framework passes the calling package.
        String name = options.getString("androidPackageName");
        boolean result = false;
        if (packageManager.checkSignatures("com.se.module.semodulemanager", name) >= 0) {
            result = true;
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences(context);
            PackageManager cachePackageManager = context.getApplicationContext().getPackageManager();
            try {
                // If the package cannot be resolved, the exception is printed and the result stays
                // false.
                PackageInfo packageInfo = cachePackageManager.getPackageInfo(name, PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageInfo.signatures;
                // Only read here, so the returned set is used without copying.
                Set<String> signCache = sharedPreferences.getStringSet(KEY_SIGN_CACHE, new ArraySet<String>());
                for (Signature signature : signatures) {
                    if (signCache.contains(signature.toString())) {
                        result = true;
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the caller's label from PackageManager, shown by AccountAccessActivity. If the
     * package from the options is unknown, the fixed text "this application" is used instead.
     */
    private String getClientAppName(Bundle options) {
        String clientName;
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(options.getString("androidPackageName"), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        final String applicationName = applicationInfo != null ? (String) packageManager.getApplicationLabel(applicationInfo) : "this application";
        clientName = applicationName;
        return clientName;
    }

    /**
     * Helper method to get the preferences holding the signature cache
     * and the safe token types.
     *
     * @param context application context
     * @return SharedPreferences from the cache
     */
    static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE keeps the cache readable only by this app's uid.
        return context.getSharedPreferences(SHARED_PREFERENCES_AUTH_FILE, Context.MODE_PRIVATE);
    }

    /**
     * True when tokenType was earlier recorded by addToSafeTokensTypes; a missing set counts as
     * empty, so the answer is then false.
     */
    private Boolean isTokenTypeSafe(String tokenType) {
        SharedPreferences sharedPreferences = getSharedPreferences(mContext);
        Set<String> safeTypes = sharedPreferences.getStringSet(KEY_SAFE_TOKEN_TYPES, new ArraySet<String>());
        return safeTypes.contains(tokenType);
    }

    /**
     * Builds a refresh request from authState and passes it through
     * AuthenticatorHelper.removeScope with the stored service configuration. It sends the request
     * with client authentication built from the credential's secret and type. The answer arrives
     * asynchronously, and callback is invoked once from the token response callback.
     */
    private void refreshTokenAndUpdateStorage(final AuthState authState, final Context context, final Account account, final String authTokenType, BaseCredential credentials, final OnTokenRefreshedCallback callback) {
        AuthorizationService authorizationService = HttpClientHelper.getAuthorizationService(context);
        // Marks the state as needing a refresh before the refresh request is built from it.
        authState.setNeedsTokenRefresh(true);

        authorizationService.performTokenRequest(AuthenticatorHelper.removeScope(authState.createTokenRefreshRequest(), authState.getAuthorizationServiceConfiguration()),
                SSOClientAuthentication.getClientAuthentication(credentials.getClientSecret(), credentials.getClientAuthenticationType()),
                new AuthorizationService.TokenResponseCallback() {
            @Override
            public void onTokenRequestCompleted(final TokenResponse tokenResponse, AuthorizationException exception) {
                // Update the AuthState
                authState.update(tokenResponse, exception);

                // Update if the refresh succeeded
                if (exception == null) {
                    // Storage is rewritten only on success; after a failure the account keeps its
                    // previous AuthState and token.
                    updateUserData(mContext, account, authTokenType, authState);
                }

                // Call back with the state (either success or failed)
                callback.onTokenRefreshed(authState);
            }
        });

        authorizationService.dispose();
    }

    /**
     * Persists a token in three places: the AuthState JSON under authTokenType, the AccountManager
     * auth-token cache, and the TokenStorage map. The first two are written before TokenStorage is
     * parsed, so a JSON error here leaves them updated while the map keeps its old entry.
     */
    static void updateUserData(Context context, Account account, String authTokenType, AuthState authState) {
        AccountManager accountManager = AccountManager.get(context);
        accountManager.setUserData(account, authTokenType, authState.jsonSerializeString());
        accountManager.setAuthToken(account, authTokenType, authState.getAccessToken());

        String tokenStorageString = accountManager.getUserData(account, KEY_TOKEN_STORAGE);
        try {
            TokenStorage tokenStorage = TokenStorage.jsonDeserialize(tokenStorageString);
            // Adds or replaces the entry for this type; for example, a map {A:t1} updated for A
            // with t2 becomes {A:t2}.
            tokenStorage.addToken(authTokenType, authState.getAccessToken());
            accountManager.setUserData(account, KEY_TOKEN_STORAGE, tokenStorage.jsonSerializeString());
        } catch (JSONException e) {
            Log.e(TAG, "Error while updating user data, unable to deserialize TokenStorage");
        }
    }


    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Property editing is not supported; null is returned without using the response.
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, final String accountType, final String
            authTokenType,
                             String[] requiredFeatures, Bundle options) throws NetworkErrorException {

        // Non-legacy callers never add an account directly. They get an intent for
        // AccountAccessActivity with action "ADD_ACCOUNT", and the KEY_INTENT bundle lets
        // AccountManager launch it.
        CallerState callerState = computeCallerState(options);
        if (callerState != CallerState.LEGACY) {
            // Recorded before the intent is returned, so any later legacy request for this type is
            // refused at the check below.
            addToSafeTokensTypes(authTokenType);
            String clientName = getClientAppName(options);
            Bundle bundle = new Bundle();
            String action = "ADD_ACCOUNT";
            Intent intent = AccountAccessActivity.validateAccountIntent(mContext, clientName, action, response, null, accountType, authTokenType, options);
            bundle.putParcelable(AccountManager.KEY_INTENT, intent);
            return bundle;
        }
        // Keeps legacy callers away from token types already claimed by a non-legacy client.
        if (isTokenTypeSafe(authTokenType)) {
            response.onError(4, "These credentials are managed by an application that has an incompatible newer version on the cIAM module.");
            // Returning null after onError is the contract for an answer delivered through the
            // response.
            return null;
        }
        final AccountManager accountManager = AccountManager.get(mContext);
        Account[] allAccounts = accountManager.getAccountsByType(accountType);

        // Both the serialized AuthState and the endpoints JSON are required; if either is missing,
        // the request fails with "missing information".
        if (options.containsKey(KEY_CLIENT_AUTH_STATE) && options.containsKey(KEY_CLIENT_ENDPOINTS)) {

            final AuthState authState;
            try {
                authState = AuthState.jsonDeserialize(options.getString(KEY_CLIENT_AUTH_STATE));
            } catch (JSONException e) {
                Log.e(TAG, "revocation_endpoint parameter not found");
                response.onError(0, e.getMessage());
                return null;
            }

            // Get the account name
            final String accountName;
            try {
                // The display name from the ID token becomes the account name, so a second login
                // with the same name updates that account instead of creating a new one.
                accountName = IdTokenHelper.getDisplayName(authState.getIdToken());
            } catch (JSONException e) {
                Log.e(TAG, "Failed to extract an account name from the IdToken");
                response.onError(0, e.getMessage());
                return null;
            }

            // We need to check if the account already exists
            Account newAccount = null;
            // Matching is by name only, among accounts of this type.
            if (allAccounts.length > 0) {
                for (Account account : allAccounts) {
                    if (account.name.equals(accountName)) {
                        newAccount = account;
                        break;
                    }
                }
            }

            if (newAccount == null) {
                // If the account doesn't exist, add it explicitly
                newAccount = new Account(accountName, accountType);

                // Setup user data
                Bundle userData = new Bundle();
                TokenStorage tokenStorage = new TokenStorage();
                tokenStorage.addToken(authTokenType, authState.getAccessToken());
                userData.putString(KEY_TOKEN_STORAGE, tokenStorage.jsonSerialize().toString());
                userData.putString(authTokenType, options.getString(KEY_CLIENT_AUTH_STATE));
                userData.putString(KEY_CLIENT_ENDPOINTS, options.getString(KEY_CLIENT_ENDPOINTS));

                // A fixed password string is stored; the tokens live in the user data.
                accountManager.addAccountExplicitly(newAccount, "dummy", userData);
                // On API 26 and later, the account is made visible under both legacy visibility
                // keys, so apps without an explicit per-package visibility entry can still see it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AccountManager.get(mContext).setAccountVisibility(newAccount, AccountManager.PACKAGE_NAME_KEY_LEGACY_VISIBLE, AccountManager.VISIBILITY_VISIBLE);
                    AccountManager.get(mContext).setAccountVisibility(newAccount, AccountManager.PACKAGE_NAME_KEY_LEGACY_NOT_VISIBLE, AccountManager.VISIBILITY_VISIBLE);
                }
            } else {
                // Else, update user data
                updateUserData(mContext, newAccount, authTokenType, authState);
            }

            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
            result.putString(AccountManager.KEY_AUTHTOKEN, authState.getAccessToken());

            // Caches the access token for both paths; addAccountExplicitly does not set an auth
            // token itself.
            accountManager.setAuthToken(newAccount, authTokenType, authState.getAccessToken());
            // The result goes through the response, and null is returned so that AccountManager
            // waits for it.
            response.onResult(result);
            return null;
        } else {
            response.onError(0, "missing information");
            return null;
        }
    }


    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, final
    Bundle options) {
        // A missing action reads as 0, which is handled by the default SSO branch.
        int actionType = options.getInt(KEY_OPTION_ACTION);

        CallerState callerState = computeCallerState(options);
        AccountManager accountManager = AccountManager.get(mContext);
        // Read once and used by the GET_TOKEN, LOGOUT and default branches; it is null if the
        // account has no endpoints stored.
        final String clientEndPointAccount = accountManager.getUserData(account, KEY_CLIENT_ENDPOINTS);

        // Non-legacy callers are routed through AccountAccessActivity, except for GET_TOKEN
        // without ALLOW_ACTIVITY_LAUNCH, which is answered at once from stored data.
        if (callerState != CallerState.LEGACY) {
            addToSafeTokensTypes(authTokenType);
            String action;
            switch (actionType) {
                case ACTION_REFRESH_TOKEN:
                    action = "REFRESH_TOKEN";
                    break;
                case ACTION_GET_TOKEN:
                    if (options.getBoolean(ALLOW_ACTIVITY_LAUNCH)) {
                        action = "GET_TOKEN";
                    } else {
                        // A null bundle from AuthenticatorHelper is reported as "Application is
                        // not authorized".
                        Bundle bundle = AuthenticatorHelper.getTokenFromAccountManager(account, authTokenType, clientEndPointAccount, accountManager);
                        if (bundle != null) {
                            response.onResult(bundle);
                        } else {
                            response.onError(0, "Application is not authorized");
                        }
                        return null;
                    }
                    break;
                case ACTION_LOGOUT:
                    action = "LOGOUT";
                    break;
                // ACTION_SILENT_LOGIN, 0 and any other unknown code all map to "SSO".
                default:
                    action = "SSO";
            }
            String clientName = getClientAppName(options);
            // The options bundle is changed in place: any caller-supplied token and auth state are
            // replaced by empty strings before the options go into the intent.
            options.putString(AccountManager.KEY_AUTHTOKEN, "");
            options.putString(KEY_CLIENT_AUTH_STATE, "");
            Intent intent = AccountAccessActivity.validateAccountIntent(mContext, clientName, action, response, account, account.type, authTokenType, options);

            Bundle bundle = new Bundle();
            bundle.putParcelable(AccountManager.KEY_INTENT, intent);
            return bundle;
        }
        // Same gate as in addAccount: legacy callers cannot use a type claimed by a non-legacy
        // client.
        if (isTokenTypeSafe(authTokenType)) {
            response.onError(4, "These credentials are managed by an application that has an incompatible newer version on the cIAM module.");
            return null;
        }
        Log.d(TAG, "actionType : " + actionType);
        switch (actionType) {
            // A refresh needs an AuthState already stored for this type on the account, plus
            // client credentials passed in the options.
            case ACTION_REFRESH_TOKEN: {

                // Get user data
                final String userData = accountManager.getUserData(account, authTokenType);
                if (TextUtils.isEmpty(userData)) {
                    response.onError(0, "Application is not authorized");
                    return null;
                }

                final AuthState authState;
                ClientCredential clientCredential;
                try {
                    // Both values are parsed in one try, so a failure in either one is reported
                    // with the JSON exception's message.
                    clientCredential = ClientCredential.jsonDeserialize(options.getString(KEY_CLIENT_CREDENTIALS));
                    authState = AuthState.jsonDeserialize(userData);
                } catch (JSONException e) {
                    response.onError(0, e.getMessage());
                    return null;
                }

                // Refresh token
                refreshTokenAndUpdateStorage(authState, mContext, account, authTokenType, clientCredential,
                        new OnTokenRefreshedCallback() {
                            @Override
                            public void onTokenRefreshed(AuthState refreshedState) {
                                if (refreshedState.getAuthorizationException() != null) {
                                    response.onError(0, refreshedState.getAuthorizationException().errorDescription);
                                } else {
                                    Bundle result = new Bundle();
                                    result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                                    result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                                    result.putString(AccountManager.KEY_AUTHTOKEN, refreshedState.getAccessToken());
                                    // Returns the refreshed AuthState JSON so the caller can
                                    // replace its own copy.
                                    result.putString(KEY_CLIENT_AUTH_STATE, refreshedState.jsonSerializeString());
                                    response.onResult(result);
                                }
                            }
                        });
                break;
            }
            // Logout revokes this type's token at the revoke endpoint, then drops either the token
            // entry or the whole account.
            case ACTION_LOGOUT: {
                String tokenStorageStr = accountManager.getUserData(account, KEY_TOKEN_STORAGE);
                TokenStorage tokenStorage = null;
                ClientEndpointsConfiguration clientEndPointData = null;
                try {
                    tokenStorage = TokenStorage.jsonDeserialize(tokenStorageStr);
                    clientEndPointData = ClientEndpointsConfiguration.jsonDeserialize(clientEndPointAccount);
                } catch (JSONException e) {
                    // If either JSON fails to parse, revocation and cleanup are skipped, but the
                    // caller still receives an empty success bundle.
                    Log.w(TAG, "No stored TokenStorage or ClientEndpointsConfiguration", e);
                }
                if ((tokenStorage != null) && (clientEndPointData != null)) {
                    String token = (String) tokenStorage.getTokensMap().get(authTokenType);
                    // The token is sent as a "token" query parameter appended to the configured
                    // revoke endpoint.
                    String revokeRequestUrl = clientEndPointData.getRevokeEndpoint().concat("?token=").concat(token);
                    OkHttpClient httpClient = HttpClientHelper.getDefaultOkHttpClient();
                    Request httpRequest = new Request.Builder().url(revokeRequestUrl).build();
                    try {
                        // Only an IOException is caught, and the HTTP status is not read; local
                        // cleanup follows in every case.
                        httpClient.newCall(httpRequest).execute().close();
                    } catch (IOException ignored) {
                        Log.w(TAG, "Revoke token failed");
                    }

                    // A single entry is taken to be this type's token, so the account itself is
                    // removed. For example, a map {A,B} logged out for A becomes {B}, and a later
                    // logout for B removes the account.
                    if (tokenStorage.getTokensMap().size() == 1) {
                        // API 22 and later use the removeAccount variant with an Activity argument
                        // (null here); earlier releases use the Boolean-future variant. Both
                        // callbacks only log.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            accountManager.removeAccount(account, null, new AccountManagerCallback<Bundle>() {
                                @Override
                                public void run(AccountManagerFuture<Bundle> future) {
                                    Log.d(TAG, "Account removed");
                                }
                            }, null);
                        } else {
                            accountManager.removeAccount(account, new AccountManagerCallback<Boolean>() {
                                @Override
                                public void run(AccountManagerFuture<Boolean> future) {
                                    Log.d(TAG, "Account removed");
                                }
                            }, null);
                        }
                    } else {
                        // With other types still stored, only this type's entry is dropped, and
                        // the account stays.
                        tokenStorage.getTokensMap().remove(authTokenType);
                        accountManager.setUserData(account, KEY_TOKEN_STORAGE, tokenStorage.jsonSerializeString());
                    }
                }
                // Reports success with an empty bundle, whatever the outcome of revocation and
                // removal.
                response.onResult(new Bundle());
                break;
            }
            case ACTION_GET_TOKEN: {
                Log.d(TAG, "ACTION_GET_TOKEN ");

                // Answers legacy GET_TOKEN requests straight from AccountManager data, with no
                // network call.
                Bundle bundle = AuthenticatorHelper.getTokenFromAccountManager(account, authTokenType, clientEndPointAccount, accountManager);
                if (bundle != null) {
                    response.onResult(bundle);
                } else {
                    response.onError(0, "Application is not authorized");
                }
                break;
            }
            // The default SSO path refreshes the stored token with credentials from the options
            // and returns it together with the account's endpoints.
            default:
                Log.d(TAG, "After action Type ");
                // Get client credential
                final ClientCredential clientCredential;
                final ClientEndpointsConfiguration clientEndPointData;
                final String clientEndPoint = clientEndPointAccount;

                try {
                    clientCredential = ClientCredential.jsonDeserialize(options.getString(KEY_CLIENT_CREDENTIALS));
                    // Endpoints come from the account, not from the options; a parse failure ends
                    // the request with the exception's message.
                    clientEndPointData = ClientEndpointsConfiguration.jsonDeserialize(clientEndPoint);
                } catch (JSONException e) {
                    Log.e(TAG, "Unable to get ClientCredential or ClientEndpointsConfiguration");
                    response.onError(0, e.getMessage());
                    return null;
                }

                SdkCredentials.getClientCredentials(clientEndPointData.getEnvironment(), clientEndPointData.isChina());

                // Get user data
                final String userData = accountManager.getUserData(account, authTokenType);
                if (TextUtils.isEmpty(userData)) {
                    response.onError(0, "Application is not authorized to use SSO");
                    return null;
                }

                final AuthState clientAuthState;
                try {
                    clientAuthState = AuthState.jsonDeserialize(userData);
                } catch (JSONException e) {
                    response.onError(0, e.getMessage());
                    return null;
                }

                // Refresh token
                refreshTokenAndUpdateStorage(clientAuthState, mContext, account, authTokenType, clientCredential,
                        new OnTokenRefreshedCallback() {
                            @Override
                            public void onTokenRefreshed(AuthState refreshedState) {
                                if (refreshedState.getAuthorizationException() != null) {
                                    response.onError(0, refreshedState.getAuthorizationException().errorDescription);
                                } else {
                                    Bundle result = new Bundle();
                                    result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                                    result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                                    result.putString(AccountManager.KEY_AUTHTOKEN, refreshedState.getAccessToken());
                                    // clientAuthState is the same object later passed back as
                                    // refreshedState, already updated in place, so this serializes
                                    // the refreshed state.
                                    result.putString(KEY_CLIENT_AUTH_STATE, clientAuthState.jsonSerializeString());
                                    // Returns the raw endpoints JSON stored on the account, so the
                                    // caller receives its configuration along with the token.
                                    result.putString(KEY_CLIENT_ENDPOINTS, clientEndPoint);
                                    response.onResult(result);
                                }
                            }
                        }
                );
                break;
        }
        // Every branch has already answered, or will answer, through the response, so null is
        // returned as the AccountManager contract expects.
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The same label is returned for every token type.
        return "full";
    }

    /**
     * confirmCredentials, updateCredentials and hasFeatures all return null without using the
     * response, so these operations are not supported.
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String
            authTokenType, Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[]
            features) throws NetworkErrorException {
        return null;
    }
}
