/*
 * Runs account manager requests for an authenticator inside a short-lived activity with no
 * animations. validateAccountIntent packs the caller's request into an intent, onCreate unpacks it
 * into the m-fields, and performAction dispatches on the action name to add an account, return a
 * stored token, refresh it, log out, or perform silent SSO. When Authenticator.checkSignatures
 * rejects the caller's options, a dialog the user cannot dismiss asks for consent first, and
 * denial answers with ERROR_CODE_CANCELED. The action methods answer through the
 * AccountAuthenticatorResponse in mResponse and close the activity with finishAuthentication.
 * Refresh and SSO go through refreshTokenAndUpdateStorage, which runs an AppAuth token request,
 * writes the refreshed state to account user data on success and then calls back.
 */
package com.welvibex.nativesso.accountmanager;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArraySet;

import app.sso.R;

import com.welvibex.nativesso.BaseCredential;
import com.welvibex.nativesso.ClientCredential;
import com.welvibex.nativesso.ClientEndpointsConfiguration;
import com.welvibex.nativesso.IdTokenHelper;
import com.welvibex.nativesso.SSOClientAuthentication;
import com.welvibex.nativesso.SdkCredentials;
import com.welvibex.nativesso.TokenStorage;
import com.welvibex.nativesso.lollipopconnection.HttpClientHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Performs the account manager actions (add account, get token, refresh token, logout, silent SSO)
 * on behalf of the authenticator, after asking the user to grant access to callers whose
 * signatures are not known yet.
 */

public class AccountAccessActivity extends Activity {

    static final String TAG = "AccountAccessActivity";
    /**
     * Intent extra keys written by validateAccountIntent and read back in onCreate. The account
     * type travels under AccountManager.KEY_ACCOUNT_TYPE instead of a key of its own.
     */
    private static final String EXTRA_AUTHENTICATION_OPTIONS = "EXTRA_AUTHENTICATION_OPTIONS";
    private static final String EXTRA_ACCOUNT_AUTHENTICATOR_RESPONSE = "EXTRA_ACCOUNT_AUTHENTICATOR_RESPONSE";
    private static final String EXTRA_ACCOUNT                        = "EXTRA_ACCOUNT";
    private static final String EXTRA_TOKEN_TYPE                     = "EXTRA_TOKEN_TYPE";
    private static final String EXTRA_ACTION                         = "EXTRA_ACTION";
    private static final String EXTRA_CLIENT_APP_NAME                = "EXTRA_CLIENT_APP_NAME";
    static final String  EXTRA_RESULT                                = "EXTRA_RESULT";
    /**
     * Values of EXTRA_ACTION that performAction dispatches on. Any other value closes the activity
     * without calling any action method.
     */
    static final String  EXTRA_ACTION_ADD_ACCOUNT                    = "ADD_ACCOUNT";
    static final String  EXTRA_ACTION_SSO                            = "SSO";
    static final String  EXTRA_ACTION_GET_TOKEN                      = "GET_TOKEN";
    static final String  EXTRA_ACTION_REFRESH_TOKEN                  = "REFRESH_TOKEN";
    static final String  EXTRA_ACTION_LOGOUT                         = "LOGOUT";
    private static final String SHARED_PREFERENCES_CACHE_KEY         = "SHARED_PREFERENCES_CACHE_KEY";

    /**
     * Account acted on by get-token, refresh, logout and silent SSO. addAccount does not read it;
     * it finds or creates its account by the name taken from the ID token.
     */
    private Account mAccount;
    private String mAccountType;
    /**
     * Serves two roles: it is the AccountManager auth token type, and it is also the user data key
     * under which the serialized AuthState JSON is stored.
     */
    private String mTokenType;
    /**
     * Channel back to the AccountManager caller. Each action method reports through onResult or
     * onError before or around finishing the activity.
     */
    private AccountAuthenticatorResponse mResponse;
    /**
     * Caller options read by the actions, including androidPackageName, KEY_CLIENT_AUTH_STATE,
     * KEY_CLIENT_ENDPOINTS and KEY_OPTIONS_CLIENT_CREDENTIALS.
     */
    private Bundle mOptions;
    private Bundle mResult;
    private String mAction;


    /**
     * Builds the explicit intent that starts this activity with every request parameter as an
     * extra. onCreate reads the values back under the same keys, so a key changed here must be
     * changed there too.
     */
    public static Intent validateAccountIntent(Context context, String clientAppName, String actionName, AccountAuthenticatorResponse response,
                                        Account account, String accountType, String tokenType, Bundle options){
        Intent intent = new Intent(context, AccountAccessActivity.class);
        intent.putExtra(EXTRA_CLIENT_APP_NAME, clientAppName);
        intent.putExtra(EXTRA_ACTION, actionName);
        intent.putExtra(EXTRA_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE,accountType);
        intent.putExtra(EXTRA_TOKEN_TYPE, tokenType);
        intent.putExtra(EXTRA_AUTHENTICATION_OPTIONS,options);
        // Works with overridePendingTransition(0, 0) in finishAuthentication so the activity opens
        // and closes without a visible transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seidms_activity_get_account_validator);
        // Assumes the launch intent carries extras, as validateAccountIntent provides. A null
        // bundle would fail on the next line.
        Bundle bundle = getIntent().getExtras();

        String clientAppName = bundle.getString(EXTRA_CLIENT_APP_NAME);
        mResult = bundle.getBundle(EXTRA_RESULT);
        mResponse = bundle.getParcelable(EXTRA_ACCOUNT_AUTHENTICATOR_RESPONSE);
        mAccount  = bundle.getParcelable(EXTRA_ACCOUNT);
        mAccountType = bundle.getString(AccountManager.KEY_ACCOUNT_TYPE);
        mTokenType   = bundle.getString(EXTRA_TOKEN_TYPE);
        mOptions = bundle.getParcelable(EXTRA_AUTHENTICATION_OPTIONS);
        mAction = bundle.getString(EXTRA_ACTION);
        SharedPreferences sharedPreferences = getSharedPreferences("seidms_authentication", Context.MODE_PRIVATE);
        Set<String> cachedSignatures = sharedPreferences.getStringSet(SHARED_PREFERENCES_CACHE_KEY, new ArraySet<String>());
        // When the check accepts mOptions, the action runs at once with no dialog. Otherwise the
        // action waits for the user's choice in the dialog below.
        if (Authenticator.checkSignatures(this, mOptions))
        {
            performAction();
        }
        else {
            String message = String.format(this.getResources().getString(R.string.seidms_grant_text), clientAppName);
            AccountAccessActivity activity = this;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.seidms_grant_title));
            builder.setMessage(message);
            builder.setPositiveButton(R.string.seidms_grant_button_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.i(TAG, "Granted access");
                    dialog.dismiss();
                    // Records the caller's package name from the options through
                    // Authenticator.addSignaturesToCache before running the requested action.
                    Authenticator.addSignaturesToCache(activity, mOptions.getString("androidPackageName"));
                    performAction();
                }
            });
            builder.setNegativeButton(R.string.seidms_deny_button_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Log.i(TAG, "Denied access");
                    dialog.dismiss();
                    // Denial answers the caller with ERROR_CODE_CANCELED and closes the activity
                    // without running any action.
                    mResponse.onError(AccountManager.ERROR_CODE_CANCELED, "The user denied access to the account.");
                    finishAuthentication();
                }
            });
            // With cancel disabled, back presses and outside touches cannot close the dialog. The
            // user must press one of the two buttons, so mResponse always gets an answer from one
            // of them.
            builder.setCancelable(false);
            AlertDialog alert = builder.show();
            // getButton returns the dialog's buttons only after the dialog is shown, so the colors
            // are set after show().
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.seidms_life_green));
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.seidms_life_green));

        }
    }

    private void performAction() {
        Log.d(TAG, "performAction: "+mAction);
        // A switch on a String throws NullPointerException when mAction is null, so the launch
        // intent must carry EXTRA_ACTION.
        switch(mAction){
            case EXTRA_ACTION_ADD_ACCOUNT:
                addAccount();
                break;
            case EXTRA_ACTION_GET_TOKEN:
                getAuthToken();
                break;
            case EXTRA_ACTION_REFRESH_TOKEN:
                refreshToken();
                break;
            case EXTRA_ACTION_LOGOUT:
                logout();
                break;
            case EXTRA_ACTION_SSO:
                silentSSO();
                break;
            default:
                // An unknown action closes the activity without calling mResponse.
                finishAuthentication();
                break;
        }
    }

    private void addAccount(){
        Log.d(TAG, "addAccount");

        AccountManager am = AccountManager.get(this);
        // Existing accounts of this type, searched below so that signing in again with the same
        // name updates the stored data instead of adding a duplicate account.
        Account[] accountsOfType = am.getAccountsByType(mAccountType);
        // Both the serialized AuthState and the endpoints JSON are required. If either is missing,
        // the request is answered with "missing information" and nothing is stored.
        boolean isAddingAccount = mOptions.containsKey("KEY_CLIENT_AUTH_STATE") && mOptions.containsKey("KEY_CLIENT_ENDPOINTS");
        if (isAddingAccount) {
            // errorMessage is reassigned before each risky step, so the log names the last step
            // reached. The first value is logged if AuthState.jsonDeserialize throws, the second
            // if a later step throws.
            String errorMessage = "revocation_endpoint parameter not found";
            try {
                AuthState clientAuthState = AuthState.jsonDeserialize(mOptions.getString("KEY_CLIENT_AUTH_STATE"));
                errorMessage = "Failed to extract an account name from the IdToken";
                // The account name is the display name read from the ID token. Example: an ID
                // token whose display name is N leads to an account named N of type mAccountType.
                String accountName = IdTokenHelper.getDisplayName(clientAuthState.getIdToken());
                Account account = null;

                if (accountsOfType.length > 0) {
                    for (Account accountOfType : accountsOfType) {
                        // Matching is by exact, case-sensitive name within this account type. The
                        // first match wins.
                        if (accountOfType.name.equals(accountName)) {
                            account = accountOfType;
                            break;
                        }
                    }
                }

                Bundle result;
                if (account == null) {
                    account = new Account(accountName, mAccountType);
                    // A new account starts with three user data entries: KEY_TOKEN_STORAGE holds a
                    // TokenStorage mapping mTokenType to the access token, mTokenType holds the
                    // full AuthState JSON, and KEY_CLIENT_ENDPOINTS holds the endpoints JSON.
                    // logout and silentSSO later read these keys.
                    Bundle userData = new Bundle();
                    TokenStorage tokenStorage = new TokenStorage();
                    tokenStorage.addToken(mTokenType, clientAuthState.getAccessToken());
                    userData.putString("KEY_TOKEN_STORAGE", tokenStorage.jsonSerialize().toString());
                    userData.putString(mTokenType, mOptions.getString("KEY_CLIENT_AUTH_STATE"));
                    userData.putString("KEY_CLIENT_ENDPOINTS", mOptions.getString("KEY_CLIENT_ENDPOINTS"));
                    // Passing the user data bundle here stores it together with the new account in
                    // one call.
                    am.addAccountExplicitly(account, "dummy", userData);

                    // From API 26, account visibility is per package. Setting both legacy keys to
                    // VISIBLE makes visible the default for packages that have no visibility value
                    // of their own.
                    if (Build.VERSION.SDK_INT >= 26) {
                        AccountManager.get(this).setAccountVisibility(account, AccountManager.PACKAGE_NAME_KEY_LEGACY_VISIBLE, AccountManager.VISIBILITY_VISIBLE);
                        AccountManager.get(this).setAccountVisibility(account, AccountManager.PACKAGE_NAME_KEY_LEGACY_NOT_VISIBLE, AccountManager.VISIBILITY_VISIBLE);
                    }
                    result = new Bundle();
                }
                else {
                    // For an account that already exists, only the stored state for mTokenType is
                    // refreshed through Authenticator.updateUserData; the account itself is not
                    // recreated.
                    Authenticator.updateUserData(this, account, mTokenType, clientAuthState);
                    result = new Bundle();
                }
                result.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, mAccountType);
                result.putString(AccountManager.KEY_AUTHTOKEN, clientAuthState.getAccessToken());
                // Caches the access token as the auth token for mTokenType, which is what
                // peekAuthToken returns later in getAuthToken and silentSSO.
                am.setAuthToken(account, mTokenType, clientAuthState.getAccessToken());

                mResponse.onResult(result);
            }
            catch (JSONException e) {
                Log.e(TAG, errorMessage);
                mResponse.onError(0, e.getMessage());
            }
        }
        else {
            mResponse.onError(0,"missing information");
        }

        // Reached on success, on JSON failure and on missing options, so every outcome of
        // addAccount closes the activity.
        finishAuthentication();
    }

    void getAuthToken() {

        // Serves the request from stored data alone, with no network call. The cached auth token,
        // the AuthState JSON and the endpoints JSON all come from AccountManager.
        Account account = mAccount;
        AccountManager am = AccountManager.get(this);
        String epUserData = am.getUserData(account, "KEY_CLIENT_ENDPOINTS");
        String tokenUserData = am.peekAuthToken(account, mTokenType);
        String clientAuth = am.getUserData(account, mTokenType);
        Log.d(TAG, "getAuthToken");

        // Authorization is judged only by the AuthState JSON stored under mTokenType. The cached
        // auth token may still be null, since peekAuthToken returns null when nothing is cached.
        if( !TextUtils.isEmpty(clientAuth) ) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, tokenUserData);
            result.putString("KEY_CLIENT_AUTH_STATE", clientAuth);
            result.putString("KEY_CLIENT_ENDPOINTS", epUserData);
            mResponse.onResult(result);
        } else {
            mResponse.onError(0, "Application is not authorized");
        }
        finishAuthentication();
    }

    void logout() {
        Log.d(TAG, "logout");

        AccountManager am = AccountManager.get(this);
        // Both JSON values are read before the account is removed, because the account's user data
        // is removed along with it.
        String endpointsJson = am.getUserData(mAccount, "KEY_CLIENT_ENDPOINTS");
        String tokenStorageJson = am.getUserData(mAccount, "KEY_TOKEN_STORAGE");
        ClientEndpointsConfiguration configuration = null;
        TokenStorage storage = null;
        // If either value fails to parse, the failure is only logged: the account is still
        // removed, but no token revocation runs.
        try {
            storage = TokenStorage.jsonDeserialize(tokenStorageJson);
            configuration = ClientEndpointsConfiguration.jsonDeserialize(endpointsJson);
        } catch (JSONException e) {
            Log.w(TAG, "No stored TokenStorage or ClientEndpointsConfiguration", e);
        }
        // removeAccount with an Activity argument and a Bundle future exists from API 22. Older
        // versions use the Boolean-future form. In both cases the callback only logs and nothing
        // here waits for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            am.removeAccount(mAccount, null, new AccountManagerCallback<Bundle>() {
                @Override
                public void run(final AccountManagerFuture<Bundle> accountManagerFuture) {
                    Log.d(TAG, "mAccount removed");
                }
            }, null);
        } else {
            am.removeAccount(mAccount, new AccountManagerCallback<Boolean>() {
                @Override
                public void run(AccountManagerFuture<Boolean> future) {
                    Log.d(TAG, "Account removed");
                }
            }, null);
        }

        if (storage != null && configuration != null) {
            // Sends one revocation request for each token type in the stored token map, whatever
            // its type.
            Iterator<String> tokenTypeIterator = storage.getTokensMap().keySet().iterator();
            while (tokenTypeIterator.hasNext()) {
                String key = tokenTypeIterator.next();
                String token = storage.getTokensMap().get(key);
                // Revoke each stored token
                String revokeUrl = configuration.getRevokeEndpoint().concat("?token=").concat(token);
                final OkHttpClient okHttpClient = HttpClientHelper.getDefaultOkHttpClient();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(revokeUrl);
                Call call = okHttpClient.newCall(requestBuilder.build());
                // enqueue runs the request on OkHttp's own threads, so the loop does not block and
                // the results only reach the log.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("resultLogout", "FAILED");
                        return;
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Closing the response releases its body and connection back to OkHttp.
                        response.close();
                        Log.d("resultLogout", "SUCCESS");
                        return;
                    }
                });
            }
        }
        // The caller gets an empty result bundle at once, without waiting for account removal or
        // revocation to finish.
        mResponse.onResult(new Bundle());
        finishAuthentication();
    }

    void refreshToken() {
        Log.d(TAG, "refreshToken");

        AccountManager am = AccountManager.get(this);
        String endpointsJson = am.getUserData(mAccount, "KEY_CLIENT_ENDPOINTS");
        // This is the AuthState JSON stored under mTokenType. endpointsJson is read but not used
        // in this method.
        String tokenUserData = am.getUserData(mAccount, mTokenType);

        // No stored state for this token type means the caller was never authorized, so nothing is
        // refreshed.
        if (TextUtils.isEmpty(tokenUserData)) {
            mResponse.onError(0, "Application is not authorized");
            finishAuthentication();
        }
        else {
            ClientCredential credential = null;
            AuthState authState = null;
            try {
                // The client credential comes from the caller's options and authenticates the
                // refresh request. A parse error in it or in the stored state ends the request
                // with code 0.
                credential = ClientCredential.jsonDeserialize(mOptions.getString( "KEY_OPTIONS_CLIENT_CREDENTIALS"));
                authState = AuthState.jsonDeserialize(tokenUserData);
            } catch (JSONException e) {
                mResponse.onError(0, e.getMessage());
                finishAuthentication();
                return;
            }

            refreshTokenAndUpdateStorage(authState, this, mAccount, mTokenType, credential, new Authenticator.OnTokenRefreshedCallback() {
                @Override
                public void onTokenRefreshed(AuthState authState) {
                    // After a failed request, authState.update leaves the AuthorizationException
                    // in the state. That is the signal checked here, and its description is sent
                    // to the caller.
                    if (authState.getAuthorizationException() != null) {
                        mResponse.onError(0, authState.getAuthorizationException().errorDescription);
                    }
                    else {
                        Bundle bundle = new Bundle();
                        bundle.putString(AccountManager.KEY_ACCOUNT_NAME,  mAccount.name);
                        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE,  mAccount.type);
                        bundle.putString(AccountManager.KEY_AUTHTOKEN,     authState.getAccessToken());
                        // Returns the whole refreshed state as JSON so the caller can replace its
                        // own copy. The endpoints are not included here, unlike in getAuthToken.
                        bundle.putString("KEY_CLIENT_AUTH_STATE", authState.jsonSerializeString());
                        mResponse.onResult(bundle);
                    }
                    finishAuthentication();
                }
            });
        }
    }

    void silentSSO(){
        Log.d(TAG, "silentSSO");

        final AccountManager am = AccountManager.get(this);
        // Parsed up front to choose the SDK credentials and kept as JSON text for the result
        // bundles.
        final String endpointsJson = am.getUserData(mAccount,"KEY_CLIENT_ENDPOINTS");
        ClientCredential cred;
        BaseCredential refreshCredential;
        final ClientEndpointsConfiguration endpoints;
        try {
            cred = ClientCredential.jsonDeserialize(mOptions.getString( "KEY_OPTIONS_CLIENT_CREDENTIALS"));
            endpoints = ClientEndpointsConfiguration.jsonDeserialize(endpointsJson);
        } catch (JSONException e) {
            Log.e(TAG, "Unable to get ClientCredential or ClientEndpointsConfiguration");
            mResponse.onError(0, e.getMessage());
            finishAuthentication();
            return;
        }
        // SDK credentials are chosen by the endpoint environment and its isChina flag. They are
        // used for the refresh only in the branch that finds state under the SDK client id; the
        // other two branches switch to the caller's credential.
        refreshCredential = SdkCredentials.getClientCredentials( endpoints.getEnvironment(), endpoints.isChina());
        final Authenticator.OnTokenRefreshedCallback tokenRefreshedCallback;
        AuthState clientAuthState = null ;
        // Looks for a stored AuthState in three places in order: under mTokenType, then under the
        // SDK client id, then under the first client id in the token storage. Each branch sets
        // clientAuthState, the callback and refreshCredential for the single refresh at the end.
        String userDataFromActiveAccount = am.getUserData(mAccount,mTokenType);
        if (TextUtils.isEmpty(userDataFromActiveAccount)) { // Nothing stored for the token type: look it up by the SDK client id
            userDataFromActiveAccount = am.getUserData(mAccount , refreshCredential.getClientId());
            if (TextUtils.isEmpty(userDataFromActiveAccount))
            { // Nothing stored for the SDK client id either: fall back to the token storage
                String tokenStorageJson = am.getUserData(mAccount, "KEY_TOKEN_STORAGE");
                if (TextUtils.isEmpty(tokenStorageJson)) {
                    mResponse.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "No data in the Token Storage");
                    finishAuthentication();
                    return;
                }
                else
                { // Use the auth state of the first stored client id
                    try {
                        TokenStorage tokenStorage = TokenStorage.jsonDeserialize(tokenStorageJson);
                        // The token storage supplies only a client id. The AuthState itself is the
                        // user data stored under that id.
                        clientAuthState = AuthState.jsonDeserialize(am.getUserData(mAccount, tokenStorage.getFirstStoredClientId()));
                    } catch (JSONException e) {
                        mResponse.onError(0,e.getMessage());
                        finishAuthentication();
                        return;
                    }
                    tokenRefreshedCallback = new Authenticator.OnTokenRefreshedCallback() {
                        @Override
                        public void onTokenRefreshed(AuthState authState) {
                            if (authState.getAuthorizationException() != null) {
                                mResponse.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, authState.getAuthorizationException().errorDescription);
                                finishAuthentication();
                            }
                            else {
                                ClientEndpointsConfiguration endpoints;
                                try {
                                    endpoints = ClientEndpointsConfiguration.jsonDeserialize(endpointsJson);
                                } catch (JSONException e) {
                                    mResponse.onError(0,  e.getMessage());
                                    finishAuthentication();
                                    return;
                                }
                                // Reads back the values stored under mTokenType after the refresh,
                                // not the state just refreshed. An empty value is answered with
                                // "Application is not authorized".
                                String tokenUserData  = am.peekAuthToken(mAccount, mTokenType);
                                String clientAuth     = am.getUserData(mAccount, mTokenType);

                                if (TextUtils.isEmpty(clientAuth)) {
                                    mResponse.onError(0,"Application is not authorized");
                                }
                                else {
                                    Bundle result = new Bundle();
                                    result.putString(AccountManager.KEY_ACCOUNT_NAME,  mAccount.name);
                                    result.putString(AccountManager.KEY_ACCOUNT_TYPE,  mAccount.type);
                                    result.putString(AccountManager.KEY_AUTHTOKEN,     tokenUserData);
                                    result.putString("KEY_CLIENT_AUTH_STATE", clientAuth);
                                    result.putString("KEY_CLIENT_ENDPOINTS",  endpointsJson);
                                    mResponse.onResult(result);
                                }
                                finishAuthentication();
                            }
                        }
                    };
                    // The refresh in this branch authenticates with the caller's credential
                    // instead of the SDK credential.
                    refreshCredential = cred;
                }
            }
            else { // Auth state found for the SDK client id
                try {
                    // State found under the SDK client id is refreshed with the SDK credential.
                    // The new access token then drives a silent SSO for the caller's client.
                    clientAuthState = AuthState.jsonDeserialize(userDataFromActiveAccount);
                } catch (JSONException e) {
                    mResponse.onError(0,e.getMessage());
                    finishAuthentication();
                    return;
                }

                tokenRefreshedCallback = new Authenticator.OnTokenRefreshedCallback() {
                    @Override
                    public void onTokenRefreshed(AuthState authState) {
                        if (authState.getAuthorizationException() != null) {
                            mResponse.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, authState.getAuthorizationException().errorDescription);
                            finishAuthentication();
                        }
                        else {
                            String accessToken = authState.getAccessToken();
                            // Receives the result of
                            // AuthenticatorHelper.performSilentSSOAndSaveAccount: null means
                            // nothing was saved, a state with an exception means the server
                            // refused, and any other state is returned to the caller.
                            final AuthenticatorHelper.OnSilentSsoPerformedCallback onSilentSsoPerformedCallback = new AuthenticatorHelper.OnSilentSsoPerformedCallback() {
                                @Override
                                public void onSilentSsoPerformed(final AuthState authState) {
                                    // A null state means the account was not saved.
                                    if (authState == null) {
                                        mResponse.onError(AccountManager.ERROR_CODE_CANCELED, "The account was not saved.");
                                        finishAuthentication();
                                    } else if (authState.getAuthorizationException() != null) {
                                        mResponse.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, authState.getAuthorizationException().errorDescription);
                                        finishAuthentication();
                                    }
                                    else {
                                        // Create the result bundle
                                        Bundle result = new Bundle();
                                        result.putString(AccountManager.KEY_ACCOUNT_NAME, mAccount.name);
                                        result.putString(AccountManager.KEY_ACCOUNT_TYPE, mAccount.type);
                                        result.putString(AccountManager.KEY_AUTHTOKEN, authState.getAccessToken());
                                        result.putString("KEY_CLIENT_AUTH_STATE", authState.jsonSerializeString());
                                        result.putString("KEY_CLIENT_ENDPOINTS",  endpointsJson);
                                        finishAuthentication();
                                        mResponse.onResult(result);
                                    }
                                }
                            };
                            // Uses the caller's credential and the parsed endpoints. This activity
                            // serves both as the Context and as the Activity passed to the helper.
                            AuthenticatorHelper.performSilentSSOAndSaveAccount(accessToken, cred, endpoints, AccountAccessActivity.this, AccountAccessActivity.this, onSilentSsoPerformedCallback);
                        }
                    }
                };
            }
        }
        else
        { // Auth state found for the token type
            try {
                clientAuthState = AuthState.jsonDeserialize(userDataFromActiveAccount);
            } catch (JSONException e) {
                mResponse.onError(0,e.getMessage());
                finishAuthentication();
                return;
            }
            // finalClientAuthState is the same object that refreshTokenAndUpdateStorage updates in
            // place, so serializing it in the callback yields the refreshed state.
            final AuthState finalClientAuthState = clientAuthState;
            tokenRefreshedCallback = new Authenticator.OnTokenRefreshedCallback() {
                @Override
                public void onTokenRefreshed(AuthState authState) {
                    if (authState.getAuthorizationException() != null) {
                        // This branch reports errors with code 0, while the other two branches use
                        // ERROR_CODE_REMOTE_EXCEPTION.
                        mResponse.onError(0, authState.getAuthorizationException().errorDescription);
                    }
                    else {
                        Bundle bundle = new Bundle();
                        bundle.putString(AccountManager.KEY_ACCOUNT_NAME,  mAccount.name);
                        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE,  mAccount.type);
                        bundle.putString(AccountManager.KEY_AUTHTOKEN,     authState.getAccessToken());
                        bundle.putString("KEY_CLIENT_AUTH_STATE", finalClientAuthState.jsonSerializeString());
                        bundle.putString("KEY_CLIENT_ENDPOINTS", endpointsJson);
                        mResponse.onResult(bundle);
                    }

                    finishAuthentication();
                }
            };
            // As in the token storage branch, the caller's credential replaces the SDK credential
            // for the refresh.
            refreshCredential = cred;
        }
        // Every branch that does not return early reaches this single refresh, with the state,
        // credential and callback it chose.
        refreshTokenAndUpdateStorage(clientAuthState, this, mAccount, mTokenType, refreshCredential, tokenRefreshedCallback);

    }

    /**
     * Closes this activity only; the real outcome travels through mResponse before or after this
     * call.
     */
    private void finishAuthentication() {
        Log.d(TAG, "finishAuthentication");
        // RESULT_OK is set whatever happened, so the result code carries no success or failure
        // information.
        setResult(RESULT_OK, null);
        finish();
        // Cancels the exit animation, matching FLAG_ACTIVITY_NO_ANIMATION set when the activity
        // was launched.
        overridePendingTransition(0, 0);
    }

    /**
     * Forces a refresh of authState with the given credential and hands the updated state to
     * callback, whether the request succeeded or failed. On success the refreshed state is saved
     * to the account's user data under authTokenType first.
     */
    private void refreshTokenAndUpdateStorage(AuthState authState, final Context context, final Account account, final String authTokenType, final BaseCredential credential, final Authenticator.OnTokenRefreshedCallback callback) {
        final AuthorizationService authorizationService = HttpClientHelper.getAuthorizationService(context);
        // Marks the stored access token as needing refresh, so AppAuth treats the state as expired
        // whatever the recorded expiry time.
        authState.setNeedsTokenRefresh(true);
        // The refresh request is passed through AuthenticatorHelper.removeScope together with the
        // service configuration before sending. Client authentication is built from the
        // credential's secret and authentication type.
        authorizationService.performTokenRequest(AuthenticatorHelper.removeScope(authState.createTokenRefreshRequest(), authState.getAuthorizationServiceConfiguration()), SSOClientAuthentication.getClientAuthentication(credential.getClientSecret(), credential.getClientAuthenticationType()), new AuthorizationService.TokenResponseCallback() {
            @Override
            public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException e) {
                // update records either the new tokens or the exception inside authState, which is
                // how the callbacks tell success from failure.
                authState.update(tokenResponse, e);
                if (e == null) { // If no error
                    // User data is written only when the request succeeded, so a failed refresh
                    // leaves the stored state as it was.
                    Authenticator.updateUserData(AccountAccessActivity.this, account, authTokenType, authState);
                }
                callback.onTokenRefreshed(authState);
            }
        });
        authorizationService.dispose();
    }

}
