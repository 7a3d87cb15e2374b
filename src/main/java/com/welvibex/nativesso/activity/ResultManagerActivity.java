/*
 * Runs one login or logout flow as a windowless step and reports the outcome through setResult
 * before finishing. Login first asks the device account through AccountManager for a silent token.
 * If there is no account, or the authenticator fails, it fetches endpoints by autodiscovery, opens
 * an AppAuth authorization request in a custom tab, then exchanges the returned code for tokens,
 * saves an account and also runs silent SSO for the SDK credential. Logout starts in onResume: it
 * reads the stored endpoints, triggers token revocation and opens the logout page in a browser,
 * and the next onResume treats the return as completion. Flow state is saved in
 * onSaveInstanceState and read back in onCreate, so the flow survives recreation.
 */
package com.welvibex.nativesso.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;

import com.welvibex.nativesso.AutodicoveryHelper;
import com.welvibex.nativesso.BaseCredential;
import com.welvibex.nativesso.ClientCredential;
import com.welvibex.nativesso.ClientEndpointsConfiguration;
import com.welvibex.nativesso.CredentialStorage;
import com.welvibex.nativesso.SSOAuthStateToken;
import com.welvibex.nativesso.SSOClientAuthentication;
import com.welvibex.nativesso.SdkCredentials;
import com.welvibex.nativesso.accountmanager.AuthenticatorHelper;
import com.welvibex.nativesso.exeptions.SSOServiceException;
import com.welvibex.nativesso.lollipopconnection.HttpClientHelper;

import app.sso.IdmsAuthModule;
import app.bus.analytics.Analytics;
import app.bus.logger.BusLogger;
import app.sso.profile.UserProfilePrefs;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultManagerActivity extends Activity {

    /**
     * Used only by BusLogger.trace in performLogin; the Log calls elsewhere pass a literal tag
     * instead.
     */
    private static final String TAG = "seidms_ResultManagerActivity";

    /**
     * These keys serve both as intent extra names and as saved-state bundle keys; the auth state,
     * endpoints and logout-started keys appear only in the saved-state bundle.
     */
    private static final String EXTRA_AUTH_STATE = "EXTRA_AUTH_STATE";
    private static final String EXTRA_CLIENT_ENDPOINTS = "EXTRA_CLIENT_ENDPOINTS";
    public static final String EXTRA_CLIENT_CREDENTIAL = "EXTRA_CLIENT_CREDENTIAL";
    private static final String EXTRA_ADDITIONAL_PARAMETERS = "EXTRA_ADDITIONAL_PARAMETERS";
    public static final String EXTRA_PERFORM_LOGIN = "EXTRA_PERFORM_LOGIN";
    public static final String EXTRA_PERFORM_LOGOUT= "EXTRA_PERFORM_LOGOUT";
    public static final String EXTRA_CUSTOM_TAB_COLOR = "EXTRA_CUSTOM_TAB_COLOR";
    private static final String EXTRA_LOGOUT_STARTED = "EXTRA_LOGOUT_STARTED";

    /**
     * Sentinel meaning no toolbar color; since -1 is also opaque white as an ARGB int, asking for
     * white leaves the browser's default toolbar.
     */
    private static int EMPTY_CUSTOM_TAB_COLOR = -1;
    /**
     * Request code that onActivityResult matches to recognise the return from the authorization
     * tab.
     */
    private static final int RC_AUTH = 1;

    /**
     * Null until autodiscovery succeeds or a saved value is restored; the code exchange needs it,
     * and onActivityResult rediscovers when it is absent.
     */
    private ClientEndpointsConfiguration mEndpointsConfiguration;

    /**
     * Set in onCreate from the intent or saved state, and serialized unconditionally in
     * onSaveInstanceState, so it must be non-null by then.
     */
    private ClientCredential mClientCredential;
    /**
     * Created in onActivityResult from the authorization response, then updated in place with the
     * token response during the exchange.
     */
    private AuthState mAuthState;
    /**
     * Read from the launch intent or saved state; buildCustomTabIntent compares it with the
     * sentinel before applying it.
     */
    private int mCustomTabColor;

    /**Used for logout custom tab*/
    private CustomTabManager mCustomTabManager;

    /**Activity destroyed.
     * Used for the cases we need check after async calls.*/
    private boolean isDestroyed = false;

    /**
     * True when the activity was launched with the logout extra; onResume checks it to drive the
     * logout steps.
     */
    private boolean isPerformLogout = false;

    /**
     * False until the first onResume starts logout; once true, the next onResume means the user
     * came back from the logout page.
     */
    private boolean mLogoutStarted = false;

    /**
     * Creates an intent to launch ResultManagerActivity which performs authentication
     */
    public static Intent createLoginIntent(@NonNull Context context,
                                           @ColorInt int customTabColor,
                                           @NonNull ClientCredential credential,
                                           @Nullable Map<String, String> optionalParameters) {
        // The flow is fully described by extras, so the activity can be rebuilt from this intent
        // alone.
        Intent intent = new Intent(context, ResultManagerActivity.class);

        // The extra is left out for the sentinel, so onCreate falls back to the same sentinel
        // through getIntExtra's default.
        if (customTabColor != EMPTY_CUSTOM_TAB_COLOR) {
            intent.putExtra(ResultManagerActivity.EXTRA_CUSTOM_TAB_COLOR, customTabColor);
        }
        intent.putExtra(EXTRA_PERFORM_LOGIN, true);
        // Passed as a JSON string because extras cannot carry the credential object itself;
        // onCreate reverses it with jsonDeserialize.
        intent.putExtra(EXTRA_CLIENT_CREDENTIAL, credential.jsonSerialize().toString());
        // With CLEAR_TOP and SINGLE_TOP, an instance already on top receives onNewIntent instead
        // of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (optionalParameters != null) {
            // Parameters travel as one JSON object string, e.g. a map {k=v} becomes
            // "{\"k\":\"v\"}"; on a JSONException the intent is still returned, just without
            // parameters.
            try {
                JSONObject parametersJson = new JSONObject();
                for (String key : optionalParameters.keySet()) {
                    parametersJson.put(key, optionalParameters.get(key));
                }
                intent.putExtra(EXTRA_ADDITIONAL_PARAMETERS, parametersJson.toString());
            } catch (JSONException ignored) {
            }
        }
        return intent;
    }

    /**
     * Creates an intent to launch  ResultManagerActivity which performs logout
     */
    public static Intent createLogoutIntent(Context context,
                                            @ColorInt int customTabColor,
                                            ClientCredential credential) {
        // Unlike login, logout takes no extra parameters; only the color, the logout flag and the
        // credential are sent.
        Intent intent = new Intent(context, ResultManagerActivity.class);

        if (customTabColor != EMPTY_CUSTOM_TAB_COLOR) {
            intent.putExtra(ResultManagerActivity.EXTRA_CUSTOM_TAB_COLOR, customTabColor);
        }

        intent.putExtra(EXTRA_PERFORM_LOGOUT, true);
        intent.putExtra(EXTRA_CLIENT_CREDENTIAL, credential.jsonSerialize().toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A null bundle means a fresh launch, so everything comes from the intent; otherwise
            // the saved fields are used and no flow is restarted.
            if (savedInstanceState == null) {
                mCustomTabColor = getIntent()
                        .getIntExtra(EXTRA_CUSTOM_TAB_COLOR, EMPTY_CUSTOM_TAB_COLOR);
                boolean doLogin = getIntent().getBooleanExtra(EXTRA_PERFORM_LOGIN, false);
                isPerformLogout = getIntent().getBooleanExtra(EXTRA_PERFORM_LOGOUT, false);

                Map<String, String> additionalParameters = new HashMap<>();
                // A missing extra is read as "{}", leaving the map empty rather than failing.
                JSONObject parametersJson = new JSONObject(getIntent()
                        .getStringExtra(EXTRA_ADDITIONAL_PARAMETERS) != null ? getIntent()
                        .getStringExtra(EXTRA_ADDITIONAL_PARAMETERS) : "{}");

                Iterator<String> it = parametersJson.keys();
                while(it.hasNext()) {
                    String key = it.next();
                    // getString turns non-string JSON values into their text form, so every key
                    // ends up with a string value.
                    String value = parametersJson.getString(key);
                    if (value != null) {
                        additionalParameters.put(key, value);
                    }
                }
                // A missing credential extra falls back to an empty JSON object before
                // deserialization.
                mClientCredential = ClientCredential.jsonDeserialize(getIntent()
                        .getStringExtra(EXTRA_CLIENT_CREDENTIAL) != null ? getIntent()
                        .getStringExtra(EXTRA_CLIENT_CREDENTIAL) : "{}");

                // Login starts at once from onCreate, while logout is left to onResume.
                if (doLogin) {
                    performLogin(additionalParameters);
                } else if (isPerformLogout) {
                    // Reset here so the first onResume calls performLogout.
                    mLogoutStarted = false;
                }

            } else {
                // On recreation the pending tab result still arrives in onActivityResult, which
                // relies on the credential, endpoints and auth state restored here.
                mCustomTabColor = savedInstanceState.getInt(EXTRA_CUSTOM_TAB_COLOR);
                isPerformLogout = savedInstanceState.getBoolean(EXTRA_PERFORM_LOGOUT, false);
                mLogoutStarted = savedInstanceState.getBoolean(EXTRA_LOGOUT_STARTED, false);

                // These keys are checked first because onSaveInstanceState writes them only when
                // the fields are non-null.
                if (savedInstanceState.containsKey(EXTRA_CLIENT_ENDPOINTS)) {
                    mEndpointsConfiguration = ClientEndpointsConfiguration.jsonDeserialize(
                            savedInstanceState.getString(EXTRA_CLIENT_ENDPOINTS));
                }
                if (savedInstanceState.containsKey(EXTRA_AUTH_STATE)) {
                    mAuthState = AuthState.jsonDeserialize(savedInstanceState.getString(EXTRA_AUTH_STATE));
                }
                mClientCredential = ClientCredential.jsonDeserialize(savedInstanceState.getString(EXTRA_CLIENT_CREDENTIAL));
            }
        } catch (JSONException ex) {
            handleAuthCompletedWithError(ex);
        }
    }

    @Override
    protected void onDestroy() {
        // Set before teardown so autodiscovery callbacks still in flight see it and return without
        // touching the finished activity.
        isDestroyed = true;
        disposeCustomTabManager();
        super.onDestroy();
    }

    /**
     * Passes null, so the authorization request carries no extra parameters.
     */
    protected void performLogin() {
        performLogin(null);
    }

    /**
     * Tries silent token retrieval for the device account first; an authenticator failure or a
     * missing account falls back to interactive custom-tab login, while I/O, JSON or cancellation
     * failures end with an error result.
     */
    protected void performLogin(final @Nullable Map<String, String> additionalParameters) {
        final Account account = AuthenticatorHelper.getAccount(this);
        // Copied into a final local so the anonymous callback captures a stable reference.
        final ClientCredential clientCredential = mClientCredential;
        if (account != null) {
            BusLogger.trace(TAG, "AUTH_SSO", IdmsAuthModule.requireInstance());
            Analytics.logger.logEvent("seidms", "AUTH_SSO", new Bundle(), IdmsAuthModule.requireInstance());
            AccountManager am = AccountManager.get(this);
            // The activity argument lets the authenticator show its own UI, and new Handler()
            // delivers the callback on the calling thread's looper, here the main thread from
            // onCreate.
            am.getAuthToken(account,
                    clientCredential.getClientId(),
                    AuthenticatorHelper.getSilentSsoBundle(clientCredential),
                    this,
                    new AccountManagerCallback<Bundle>() {
                        @Override
                        public void run(AccountManagerFuture<Bundle> future) {
                            try {
                                AuthState authStateTokens;
                                Bundle bundle = future.getResult();
                                // A missing key yields a non-JSON default, so deserialization
                                // throws JSONException and the flow takes the error branch below.
                                authStateTokens = AuthState.jsonDeserialize
                                        (bundle.getString("KEY_CLIENT_AUTH_STATE",
                                                "No KEY_CLIENT_AUTH_STATE"));

                                handleAuthCompleted(authStateTokens);
                            } catch (AuthenticatorException ex) {
                                Log.w("ResultManagerActivity", " Authenticator Exception : " + ex);
                                performAutodiscoveryAndContinueLogin(clientCredential, additionalParameters);
                            } catch (IOException | JSONException | OperationCanceledException ex) {
                                handleAuthCompletedWithError(ex);
                            }
                        }
                    }, new Handler());
        } else {
            performAutodiscoveryAndContinueLogin(clientCredential, additionalParameters);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Endpoints and auth state are optional here, mirroring the containsKey checks in
        // onCreate.
        if (mEndpointsConfiguration != null) {
            outState.putString(EXTRA_CLIENT_ENDPOINTS,
                    mEndpointsConfiguration.jsonSerialize().toString());
        }
        if (mAuthState != null) {
            outState.putString(EXTRA_AUTH_STATE,
                    mAuthState.jsonSerializeString());
        }
        outState.putString(EXTRA_CLIENT_CREDENTIAL,
                mClientCredential.jsonSerialize().toString());
        outState.putInt(EXTRA_CUSTOM_TAB_COLOR, mCustomTabColor);
        outState.putBoolean(EXTRA_PERFORM_LOGOUT, isPerformLogout);
        outState.putBoolean(EXTRA_LOGOUT_STARTED, mLogoutStarted);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Nothing extra to restore here; onCreate already reads every saved field.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Only replaces what getIntent returns; the flow fields, read in onCreate, keep their
        // values.
        setIntent(newIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // First resume after a logout launch: mark started and run performLogout. Resume after the
        // logout page: release the tab binding and finish with success. The flag is set before the
        // call so a quick second resume does not start logout twice.
        if (isPerformLogout) {
            if (!mLogoutStarted) {
                mLogoutStarted = true;
                performLogout();
            } else {
                disposeCustomTabManager();
                handleLogoutCompleted();
            }
        }
    }

    /**
     * Nulls the field after dispose, so the second call from onResume and then onDestroy does
     * nothing.
     */
    private void disposeCustomTabManager() {
        if (mCustomTabManager != null) {
            mCustomTabManager.dispose();
            mCustomTabManager = null;
        }
    }

    /**
     * Turns the authorization code held in mAuthState into tokens, then saves an account from
     * them; the account callbacks decide the activity's result, while the SDK silent SSO that
     * follows only logs.
     */
    private void exchangeAuthorizationCode(final ClientEndpointsConfiguration clientEndpointsConfiguration) {
        // For China endpoints a null or empty client secret stops the flow with an error before
        // any network request.
        if (clientEndpointsConfiguration.isChina() && TextUtils.isEmpty(mClientCredential.getClientSecret())) {
            handleAuthCompletedWithError(SSOServiceException.authEx("Client Secret must be specified for China"));
            return;
        }

        // The exchange request comes from the last authorization response and is passed through
        // removeScope together with the service configuration.
        final TokenRequest request = AuthenticatorHelper.removeScope(
                mAuthState.getLastAuthorizationResponse().createTokenExchangeRequest(),
                mAuthState.getAuthorizationServiceConfiguration());
        ResultManagerActivity activity = this;
        AuthorizationService authorizationService = HttpClientHelper.getAuthorizationService(getBaseContext());
        authorizationService.performTokenRequest(
                request,
                SSOClientAuthentication.getClientAuthentication(mClientCredential.getClientSecret(),
                        mClientCredential.getClientAuthenticationType()),
                new AuthorizationService.TokenResponseCallback() {
                    @Override
                    public void onTokenRequestCompleted(
                            @Nullable TokenResponse tokenResponse,
                            @Nullable AuthorizationException ex) {
                        // The auth state is updated before branching, so on success it holds the
                        // new access token that both calls below use.
                        mAuthState.update(tokenResponse, ex);
                        if (ex != null) {
                            handleAuthCompletedWithError(SSOServiceException.authEx(ex.error));
                        } else {
                            // Ending the activity is left to these callbacks: a denied account
                            // gives RESULT_CANCELED, a saved account returns the tokens.
                            AuthenticatorHelper.createNewAccount(
                                    mAuthState,
                                    clientEndpointsConfiguration,
                                    getBaseContext(),
                                    activity,
                                    new AuthenticatorHelper.OnAccountSavedCallback() {
                                        @Override
                                        public void onAccountDenied() {
                                            handleAuthCancelled();
                                        }
                                        @Override
                                        public void onAccountSaved() {
                                            handleAuthCompleted(mAuthState);
                                        }
                            });
                            // Runs alongside account creation, using the new access token to get
                            // tokens for the SDK credential of the same environment and region.
                            BaseCredential sdkCredential = SdkCredentials.getClientCredentials(
                                    clientEndpointsConfiguration.getEnvironment(), clientEndpointsConfiguration.isChina());

                            AuthenticatorHelper.performSilentSSOAndSaveAccount(
                                    mAuthState.getAccessToken(),
                                    sdkCredential, 
                                    clientEndpointsConfiguration, 
                                    getApplicationContext(),
                                    activity,
                                    new AuthenticatorHelper.OnSilentSsoPerformedCallback() {
                                        @Override
                                        public void onSilentSsoPerformed(@Nullable AuthState authStateTokens) {
                                            // The outcome is only logged; it never changes the
                                            // result this activity returns.
                                            String message;
                                            if (authStateTokens != null) {
                                                if (authStateTokens.getAuthorizationException() != null) {
                                                    message = "Silent SSO for SDK error " + authStateTokens.getAuthorizationException();
                                                    Log.w("ResultManagerActivity", message);
                                                } else {
                                                    message = "Silent SSO for SDK success";
                                                    Log.i("ResultManagerActivity", message);
                                                }
                                            } else {
                                                message = "User denied access to the account";
                                                Log.i("ResultManagerActivity", message);
                                            }
                                        }
                                    });
                        }
                    }
                });
        authorizationService.dispose();
    }

    /**
     * Duration analytics are logged only when the module and its lastAuthState exist; the result
     * carries no data intent.
     */
    private void handleAuthCancelled() {
        Log.d("ResultManagerActivity", "AUTH_FLOW_ABORTED");
        IdmsAuthModule mod = IdmsAuthModule.requireInstance();
        if (mod != null && mod.lastAuthState != null) {
            Bundle params = new Bundle();
            params.putLong("duration", mod.lastAuthState.elapsedSeconds());
            Analytics.logger.logEvent("seidms", "AUTH_FLOW_ABORTED", params, mod);
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Converts the AppAuth state to the SDK token, keeps its ID token in user profile prefs, and
     * returns it under ARG_AUTH_STATE.
     */
    private void handleAuthCompleted(AuthState authState) {
        Intent authTokenResultIntent = new Intent();
        SSOAuthStateToken authStateToken = AuthenticatorHelper.authStateToSSOAuthState(getApplicationContext(), authState);
        authTokenResultIntent.putExtra("ARG_AUTH_STATE", authStateToken);
        UserProfilePrefs.storeIdToken(authStateToken.getIdToken(), getApplicationContext());
        Log.d("ResultManagerActivity", "AUTH_FLOW_COMPLETE");
        IdmsAuthModule mod = IdmsAuthModule.requireInstance();
        if (mod != null && mod.lastAuthState != null) {
            Bundle params = new Bundle();
            params.putLong("duration", mod.lastAuthState.elapsedSeconds());
            Analytics.logger.logEvent("seidms", "AUTH_FLOW_COMPLETE", params, mod);
        }
        setResult(RESULT_OK, authTokenResultIntent);
        finish();
    }

    /**
     * Errors are also returned as RESULT_OK, with the error inside the SSOAuthStateToken, so
     * callers must inspect the token and not just the result code.
     */
    private void handleAuthCompletedWithError(SSOServiceException error) {
        Intent result = new Intent();
        result.putExtra("ARG_AUTH_STATE", new SSOAuthStateToken(error));
        setResult(RESULT_OK, result);
        finish();
    }

    private void handleAuthCompletedWithError(Exception ex) {
        // Wraps any other exception type so all error paths share one result format.
        handleAuthCompletedWithError(SSOServiceException.fromException(ex));
    }

    /**
     * Unlike completion, cancelling logout keeps the stored user profile.
     */
    private void handleLogoutCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void handleLogoutCompleted() {
        // Clearing the local profile happens on every completed logout, including when browser
        // logout or account lookup failed.
        UserProfilePrefs.clearUserProfile(getApplicationContext());
        IdmsAuthModule mod = IdmsAuthModule.requireInstance();
        if (mod != null && mod.lastAuthState != null) {
            Bundle params = new Bundle();
            params.putLong("duration", mod.lastAuthState.elapsedSeconds());
            Analytics.logger.logEvent("seidms", "AUTH_LOGOUT", params, mod);
        }

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Send discovery request and then perform custom tab login
     */
    private void performAutodiscoveryAndContinueLogin(
            final ClientCredential clientCredential,
            final Map<String, String> additionalParameters) {
        // Autodiscovery is asynchronous; only a successful result continues to the custom tab, and
        // a failure ends with an error result.
        AutodicoveryHelper.performAutodiscovery(Uri.parse(clientCredential.getAutodiscoveryUrl()),
                clientCredential.getEnvironment(),
                new AutodicoveryHelper.EndpointsReceivedCallback() {
                    @Override
                    public void onEndpointsReceived(
                            ClientEndpointsConfiguration endpointsConfiguration,
                            SSOServiceException ex) {
                                // The activity may have finished while discovery was running;
                                // continuing would start a tab from a dead activity.
                                if (ResultManagerActivity.this.isDestroyed) {
                                    return;
                                }
                                if (ex != null) {
                                    handleAuthCompletedWithError(ex);
                                } else {
                                    // Kept in the field so onActivityResult can exchange the code
                                    // without a second discovery, and so it is saved across
                                    // recreation.
                                    mEndpointsConfiguration = endpointsConfiguration;
                                    performCustomTabLogin(clientCredential, endpointsConfiguration, additionalParameters);
                                }
                            }
                });
    }

    /**
     * Construct auth intent and launch custom tab
     */
    private void performCustomTabLogin(ClientCredential clientCredential,
                                       ClientEndpointsConfiguration clientEndpointsConfiguration,
                                       @Nullable Map<String, String> additionalParameters) {
        // Pairs the authorization endpoint for the credential's application name with the token
        // endpoint.
        AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(
                Uri.parse(clientEndpointsConfiguration.getAuthorizationEndpointForApp(clientCredential.getApplicationName())), // authorization endpoint
                Uri.parse(clientEndpointsConfiguration.getTokenEndpoint())); // token endpoint

        AuthorizationRequest.Builder authRequestBuilder = new AuthorizationRequest.Builder(
                serviceConfiguration, // the authorization service configuration
                clientCredential.getClientId(), // the client ID
                "code", // the response_type value: we want a code
                Uri.parse(clientCredential.getRedirectUrl())); // the redirect URI to which the auth response is sent

        // prompt=login asks the server to show sign-in again even if the browser already has a
        // session.
        authRequestBuilder.setPrompt("login");

        // Only China endpoints get an explicit scope from here.
        if (clientEndpointsConfiguration.isChina()) {
            authRequestBuilder.setScope("openid profile uid web");
        }
        if (additionalParameters != null) {
            authRequestBuilder.setAdditionalParameters(additionalParameters);
        }

        AuthorizationRequest authRequest = authRequestBuilder.build();

        AuthorizationService authorizationService = HttpClientHelper.getAuthorizationService(getBaseContext());
        // The tab intent is built from the service's own tab manager so the toolbar color applies
        // to the login tab.
        CustomTabsIntent customTabsIntent = buildCustomTabIntent(authorizationService.getCustomTabManager());

        try {
            Intent authIntent = authorizationService.getAuthorizationRequestIntent(authRequest, customTabsIntent);
            if (authIntent != null) {
                // Same flags as the launch intents, so an authorization activity already on top is
                // reused.
                authIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(authIntent, RC_AUTH);
            }
        } catch (ActivityNotFoundException ex) {
            handleAuthCompletedWithError(SSOServiceException.noBrowserEx("Browser not found", ex));
        }
        authorizationService.dispose();
    }

    /**
     * Reads the account's stored endpoints, fires token revocation, and either opens the browser
     * logout page or completes at once; with no account there is nothing to revoke, so logout
     * completes.
     */
    private void performLogout() {
        final Account account = AuthenticatorHelper.getAccount(this);
        if (account != null) {
            AccountManager am = AccountManager.get(this);
            am.getAuthToken(account,
                    mClientCredential.getClientId(),
                    AuthenticatorHelper.getTokenBundle(),
                    this,
                    new AccountManagerCallback<Bundle>() {
                        @Override
                        public void run(AccountManagerFuture<Bundle> future) {
                            try {
                                Bundle bundle = future.getResult();
                                ClientEndpointsConfiguration endpoints =
                                        ClientEndpointsConfiguration.jsonDeserialize(
                                                bundle.getString("KEY_CLIENT_ENDPOINTS"));
                                // Revocation is fired before the region check, so it runs for
                                // China and non-China accounts alike.
                                revokeTokensAndRemoveAccount(account);
                                if (!endpoints.isChina()) {
                                    // The redirect URL comes from the credential in
                                    // CredentialStorage, not from mClientCredential.
                                    String logoutUrl = endpoints.getLogoutUrl(
                                                    CredentialStorage.getInstance().getClientCredential()
                                                            .getRedirectUrl());
                                    // Completion is not reported here; onResume does it when the
                                    // user returns from the page.
                                    showLogoutCustomTab(logoutUrl);
                                } else {
                                    handleLogoutCompleted();
                                }
                            } catch (IOException | AuthenticatorException | JSONException ex) {
                                Log.e("ResultManagerActivity", "Failed to get the necessary information from the AccountManager while logout");
                                revokeTokensAndRemoveAccount(account);
                                handleLogoutCompleted();
                            } catch (ActivityNotFoundException ex) {
                                Log.e("ResultManagerActivity", "Browser not found while logout");
                                handleLogoutCompleted();
                            } catch (OperationCanceledException e) {
                                handleLogoutCancelled();
                            }
                        }
                    }, new Handler());
        } else {
            //There's no SSO account.
            handleLogoutCompleted();
        }
    }

    private Intent prepareCustomTabLogoutIntent(Uri url) {
        // Kept in a field, not a local, so onResume or onDestroy can dispose the binding after the
        // page closes.
        mCustomTabManager = new CustomTabManager(this);
        BrowserDescriptor browserInfo = BrowserSelector.select(this, AnyBrowserMatcher.INSTANCE);
        if (browserInfo == null) {
            // Raised here so the caller's ActivityNotFoundException branch handles the no-browser
            // case.
            throw new ActivityNotFoundException();
        }
        mCustomTabManager.bind(browserInfo.packageName);
        CustomTabsIntent customTabsIntent = buildCustomTabIntent(mCustomTabManager);

        // Browsers without custom tab support get a plain VIEW intent aimed at the same package.
        Intent intent = browserInfo.useCustomTab
                ? customTabsIntent.intent
                : (new Intent(Intent.ACTION_VIEW));


        intent.setPackage(browserInfo.packageName);
        intent.setData(url);

        // Sets the custom tabs title-visibility extra to 0, the library's no-title value.
        intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0);

        return intent;
    }

    private void revokeTokensAndRemoveAccount(Account account) {
        // A null account makes this a no-op.
        if (null != account) {
            AccountManager am = AccountManager.get(this);
            //Triggering a silent request, so that tokens can be revoked and account will be cleared
            am.getAuthToken(
                    account,
                    CredentialStorage.getInstance().getClientCredential().getClientId(),
                    AuthenticatorHelper.getLogoutBundle(),
                    this,
                    null,
                    new Handler());
        }
    }

    private void showLogoutCustomTab(String logoutUrl) {
        // Started without a result request; the return from the page is detected only by the next
        // onResume.
        startActivity(prepareCustomTabLogoutIntent(Uri.parse(logoutUrl)));
    }

    private CustomTabsIntent buildCustomTabIntent(CustomTabManager customTabManager) {
        CustomTabsIntent.Builder intentBuilder = customTabManager.createTabBuilder();
        // Toolbar and secondary toolbar share one color; the sentinel leaves the browser defaults.
        if (mCustomTabColor != EMPTY_CUSTOM_TAB_COLOR) {
            intentBuilder.setToolbarColor(mCustomTabColor);
            intentBuilder.setSecondaryToolbarColor(mCustomTabColor);
        }
        return intentBuilder.build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_AUTH) {
            // A cancelled result, such as the user closing the tab, ends with RESULT_CANCELED and
            // no data.
            if (resultCode == Activity.RESULT_CANCELED) {
                handleAuthCancelled();
            } else {
                // AppAuth puts either a response or an exception into the returned intent; both go
                // into a new auth state that replaces any previous one.
                AuthorizationResponse authorizationResponse = AuthorizationResponse.fromIntent(data);
                AuthorizationException ex = AuthorizationException.fromIntent(data);
                mAuthState = new AuthState(authorizationResponse, ex);
                if (ex != null) {
                    Log.e("ResultManagerActivity", "Login flow completed with exception: " + ex);
                    handleAuthCompletedWithError(ex);
                } else{
                    // When no endpoints are held, autodiscovery runs again and its result feeds
                    // the code exchange.
                    if (mEndpointsConfiguration == null) {
                        // Try performing autodiscovery
                        AutodicoveryHelper.performAutodiscovery(
                            Uri.parse(mClientCredential.getAutodiscoveryUrl()),
                            mClientCredential.getEnvironment(),
                            new AutodicoveryHelper.EndpointsReceivedCallback() {
                                @Override
                                public void onEndpointsReceived(
                                    ClientEndpointsConfiguration endpointsConfiguration,
                                    SSOServiceException ex) {
                                        mEndpointsConfiguration = endpointsConfiguration;
                                        exchangeAuthorizationCode(mEndpointsConfiguration);
                                    }
                                });
                    } else {
                        // Endpoints from the earlier discovery or the saved state are reused
                        // without another request.
                        exchangeAuthorizationCode(mEndpointsConfiguration);
                    }
                }
            }
        }
    }
}
