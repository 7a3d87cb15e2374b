/*
 * Turns AppAuth authorization results into Android AccountManager accounts and into option Bundles
 * for the account authenticator. performSilentSSOAndSaveAccount is the main path. It builds an
 * authorization-code request and sends it over OkHttp with a session cookie. When isChina() holds,
 * it first trades the session for an iPlanetDirectoryPro cookie and sends that instead. It then
 * finds the callback URL holding the code, exchanges the code for tokens with the scope removed,
 * and adds an account holding the serialized state. Every step reports asynchronously through the
 * nested callback interfaces, and failures travel as an AuthState built around an
 * AuthorizationException.
 */
package com.welvibex.nativesso.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.welvibex.nativesso.BaseCredential;
import com.welvibex.nativesso.ClientCredential;
import com.welvibex.nativesso.ClientEndpointsConfiguration;
import com.welvibex.nativesso.SSOAuthStateToken;
import com.welvibex.nativesso.SSOClientAuthentication;
import com.welvibex.nativesso.lollipopconnection.HttpClientHelper;

import app.sso.core.common.AppResources;
import app.sso.profile.UserProfilePrefs;

import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static constants and static methods, so it keeps no state between calls; each method
 * works only on its arguments.
 */
public class AuthenticatorHelper {

    /**
     * Used both as an exception message and as a prefix; the trailing space separates it from the
     * redirect URL or response text appended to it.
     */
    private static final String SILENT_SSO_FAILED_ERROR = "SilentSSO request failed ";
    private static final String TAG = "AuthenticatorHelper";

    /**
     * @param context   a callee Context.
     * @param authState the auth state to convert.
     */
    public static SSOAuthStateToken authStateToSSOAuthState(Context context, AuthState authState) {
        // A non-null getAuthorizationException() is wrapped on its own, and nothing is stored. Only the other branch
        // persists tokens locally.
        if (authState.getAuthorizationException() != null) {
            return new SSOAuthStateToken(authState.getAuthorizationException());
        } else {
            SSOAuthStateToken ssoAuthStateToken = new SSOAuthStateToken(authState.getAccessToken(), authState.getIdToken(), authState.getRefreshToken());
            //Also store the token locally
            UserProfilePrefs.storeTokens(context, ssoAuthStateToken);
            return ssoAuthStateToken;
        }
    }

    /**
     * Wraps the exception in a state that has no authorization response; every error path of the
     * silent SSO flows reports its failure through this.
     */
    private static AuthState createAuthStateWithError(final AuthorizationException e) {
        return new AuthState(null, e);
    }

    /**
     * Adds an account of the configured type, passing the serialized state and endpoints as
     * options, and reports through savedCallback. The callback runs on a Handler created here,
     * which binds to the calling thread's Looper, so the caller's thread must have one or the
     * constructor throws.
     */
    public static void createNewAccount(AuthState authState, ClientEndpointsConfiguration endpoints,
                                        Context context, Activity activity,
                                        final OnAccountSavedCallback savedCallback) {

        AccountManager mAccountManager = AccountManager.get(context);
        // This dereference requires getLastAuthorizationResponse() to be non-null; the value is
        // the client id of the request behind that response.
        String userName = authState.getLastAuthorizationResponse().request.clientId;

        // addAccount's second argument is the auth token type, so the client id is passed in that
        // role; no required features are given, and the activity lets the authenticator start its
        // own screens.
        mAccountManager.addAccount(context.getString(AppResources.seidms_account_type),
                userName,
                null,
                getAddAccountBundle(endpoints, authState),
                activity,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            //This call will block until the result is ready
                            future.getResult();
                            // Reached only when getResult() returned without throwing.
                            savedCallback.onAccountSaved();
                        } catch (OperationCanceledException e) {
                            savedCallback.onAccountDenied();
                            Log.e(TAG, "Failed to create new account for the account manager" + Arrays.toString(e.getStackTrace()));
                        } catch (IOException | AuthenticatorException e) {
                            // These failures are reported as a denial, like a cancelled add.
                            savedCallback.onAccountDenied();
                            Log.e(TAG, "Failed to create new account for the account manager" + Arrays.toString(e.getStackTrace()));
                        }
                    }
                }, new Handler());
    }

    /**
     * Returns the first account of the configured type, or null when there is none; with several
     * accounts, the order getAccountsByType returns decides which one wins.
     */
    public static Account getAccount(Context context) {
        AccountManager mAccountManager = AccountManager.get(context);
        Account[] accounts = mAccountManager.getAccountsByType(context.getString(AppResources.seidms_account_type));
        return accounts.length != 0 ? accounts[0] : null;
    }

    /**
     * The keys are plain literals that match the ones getTokenFromAccountManager writes, so
     * renaming one side breaks the other.
     */
    public static Bundle getAddAccountBundle(ClientEndpointsConfiguration endpoints, AuthState authState) {
        Bundle options = new Bundle();
        options.putString("KEY_CLIENT_AUTH_STATE", authState.jsonSerializeString());
        options.putString("KEY_CLIENT_ENDPOINTS", endpoints.jsonSerialize().toString());

        // Each of the get...Bundle builders sets this same entry; only
        // getTokenFromAccountManager's reply bundle leaves it out.
        options.putString("KEY_OPTION_SECURITY", "safe");
        return options;
    }

    /**
     * Sends an empty POST with the token as bearer and passes the iPlanetDirectoryPro field of the
     * JSON reply to the callback. The callback gets either a token with a null exception or a null
     * token with an exception, and it runs on an OkHttp worker thread.
     * performSilentSSOAndSaveAccount passes its sessionId here as the access token.
     */
    public static void getIPlanetDirectoryPro(String baseUrl, String accessToken, final OnIPlanetDirectoryTokenReceivedCallback callback) {

        OkHttpClient client = HttpClientHelper.getDefaultOkHttpClient();
        // A null media type gives a zero-byte body with no Content-Type, and the explicit
        // Content-Length of 0 matches it.
        RequestBody body = RequestBody.create(null, new byte[0]);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.method("POST", body);
        requestBuilder.addHeader("Content-Length", "0");
        requestBuilder.addHeader("Authorization", "Bearer " + accessToken);
        // The path is appended by plain concatenation, so a baseUrl that ends in a slash produces
        // a double slash.
        requestBuilder.url(baseUrl + "/services/apexrest/oauth2iplanet");

        Request request = requestBuilder.build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException is kept as the cause here, unlike the silent SSO network
                // failures, which keep only its message.
                callback.onIPlanetDirectoryTokenReceived(null, new AuthorizationException(1, 0,
                        "Error while exchanging access the token to iPlanetDirectoryPro", e.getMessage(), null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String responseBody;
                try {
                    // The status code is not checked, so an error reply is parsed the same way; a
                    // body without an iPlanetDirectoryPro string makes getString throw
                    // JSONException, and that is reported as an exception.
                    responseBody = response.body().string();
                    JSONObject jsonObj = new JSONObject(responseBody);
                    String token = jsonObj.getString("iPlanetDirectoryPro");
                    callback.onIPlanetDirectoryTokenReceived(token, null);
                } catch (JSONException | IOException e) {
                    callback.onIPlanetDirectoryTokenReceived(null, new AuthorizationException(1, 0,
                            "Error while exchanging access the token to iPlanetDirectoryPro", e.getMessage(), null, e));
                }
            }
        });
    }

    /**
     * This, the refresh bundle and the token bundle differ only in the integer put under
     * KEY_OPTION_ACTION.
     */
    public static Bundle getLogoutBundle() {
        Bundle options = new Bundle();
        options.putInt("KEY_OPTION_ACTION", 4);
        options.putString("KEY_OPTION_SECURITY", "safe");
        return options;
    }

    /**
     * Matches the token bundle in shape but uses its own action code and adds the serialized
     * client credentials.
     */
    public static Bundle getRefreshTokenBundle(ClientCredential clientCredential) {
        Bundle options = new Bundle();
        options.putInt("KEY_OPTION_ACTION", 2);
        options.putString("KEY_OPTIONS_CLIENT_CREDENTIALS", clientCredential.jsonSerialize().toString());
        options.putString("KEY_OPTION_SECURITY", "safe");
        return options;
    }

    /**
     * Carries the same credentials entry as the refresh bundle but no KEY_OPTION_ACTION entry at
     * all.
     */
    public static Bundle getSilentSsoBundle(ClientCredential clientCredential) {
        Bundle options = new Bundle();
        options.putString("KEY_OPTIONS_CLIENT_CREDENTIALS",
                clientCredential.jsonSerialize().toString());
        options.putString("KEY_OPTION_SECURITY", "safe");
        return options;
    }

    public static Bundle getTokenBundle() {
        Bundle options = new Bundle();
        options.putInt("KEY_OPTION_ACTION", 3);
        options.putString("KEY_OPTION_SECURITY", "safe");
        return options;
    }

    /**
     * Reads the cached auth token and the user data that are both keyed by the authority string.
     * It returns null when that user data is missing, or else a reply bundle with account name,
     * type, token, state string and the caller's endpoint string. The token may be null, since
     * peekAuthToken only reads the cache.
     */
    public static Bundle getTokenFromAccountManager(Account account, String authority, String endpoint, AccountManager accountManager) {
        Bundle response = null;
        Log.d(TAG, "getTokenFromAccountManager ");
        final String mAuthToken = accountManager.peekAuthToken(account, authority);
        Log.d(TAG, "auth token present: " + (mAuthToken != null));
        String authStateString;
        authStateString = accountManager.getUserData(account, authority);

        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty stored value
        // both make the method return null.
        if (!TextUtils.isEmpty(authStateString)) {
            response = new Bundle();
            response.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            response.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            response.putString(AccountManager.KEY_AUTHTOKEN, mAuthToken);
            response.putString("KEY_CLIENT_AUTH_STATE", authStateString);
            response.putString("KEY_CLIENT_ENDPOINTS", endpoint);
        }

        Log.d(TAG, "getTokenFromAccountManager ");
        return response;
    }


    /**
     * Builds a code-flow request from the endpoints and credential and runs the silent flow chosen
     * by isChina(). The AuthorizationService is disposed once that flow reports, and an account is
     * added only for a state whose getAuthorizationException() is null. callback may be null and
     * is checked before every use. It receives an error state, the saved state, or null when the
     * add is denied.
     */
    public static void performSilentSSOAndSaveAccount(String sessionId, final BaseCredential clientCredential,
                                                      final ClientEndpointsConfiguration endpointsConfiguration,
                                                      final Context context,
                                                      Activity activity,
                                                      final OnSilentSsoPerformedCallback callback) {
        AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(
                Uri.parse(endpointsConfiguration.getAuthorizationEndpoint()),
                Uri.parse(endpointsConfiguration.getTokenEndpoint()));

        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder(
                serviceConfiguration,
                clientCredential.getClientId(),
                "code",
                Uri.parse(clientCredential.getRedirectUrl()));

        // Only this branch sets an explicit scope on the authorization request; removeScope later
        // strips any scope from the token exchange in both branches.
        if (endpointsConfiguration.isChina()) {
            builder.setScope("openid profile uid web");
        }

        final AuthorizationRequest authRequest = builder.build();
        // This one service is shared by whichever flow runs and is disposed on each of its result
        // paths, so it must not be used after the callback fires.
        final AuthorizationService authorizationService = HttpClientHelper.getAuthorizationService(context);
        if (endpointsConfiguration.isChina()) {
            // First step of the China path: the session id is traded for the cookie value, and the
            // silent request is sent only after that reply arrives.
            getIPlanetDirectoryPro(endpointsConfiguration.getAuthority(), sessionId, new OnIPlanetDirectoryTokenReceivedCallback() {
                @Override
                public void onIPlanetDirectoryTokenReceived(String ssoToken, AuthorizationException ex) {
                    // A failed cookie exchange ends the flow here: no silent request is sent, and
                    // the error reaches the caller inside an error state.
                    if (ex != null) {
                        authorizationService.dispose();
                        if (callback != null) {
                            callback.onSilentSsoPerformed(createAuthStateWithError(ex));
                        }
                    } else {
                        runChinaSilentSsoResponse(authorizationService, authRequest, ssoToken, clientCredential, new OnSilentSsoPerformedCallback() {
                            @Override
                            public void onSilentSsoPerformed(final AuthState authState) {
                                // dispose() on the service runs as soon as a result arrives. It runs
                                // before any account work, whether or not the exchange succeeded.
                                authorizationService.dispose();
                                // An account is saved only when getAuthorizationException() is null. Otherwise the state
                                // goes straight to the callback. After a save attempt the callback
                                // receives either this same state or null.
                                if (authState.getAuthorizationException() == null) {
                                    createNewAccount(authState, endpointsConfiguration, context, activity, new OnAccountSavedCallback() {
                                        @Override
                                        public void onAccountDenied() {
                                            if (callback != null) {
                                                callback.onSilentSsoPerformed(null);
                                            }
                                        }

                                        @Override
                                        public void onAccountSaved() {
                                            if (callback != null) {
                                                callback.onSilentSsoPerformed(authState);
                                            }
                                        }
                                    });
                                } else if (callback != null) {
                                    callback.onSilentSsoPerformed(authState);
                                }
                            }
                        });
                    }
                }
            });

        } else {
            // Non-China path: the session id goes straight into the sid cookie, with no cookie
            // exchange beforehand.
            runSilentSsoResponse(authorizationService, authRequest, sessionId, clientCredential, new OnSilentSsoPerformedCallback() {
                @Override
                public void onSilentSsoPerformed(final AuthState authState) {
                    authorizationService.dispose();
                    // Same rule as the China branch: the save is attempted only when getAuthorizationException() is null,
                    // and a denied save reports null.
                    if (authState.getAuthorizationException() == null) {
                        createNewAccount(authState, endpointsConfiguration, context, activity, new OnAccountSavedCallback() {
                            @Override
                            public void onAccountDenied() {
                                if (callback != null) {
                                    callback.onSilentSsoPerformed(null);
                                }
                            }

                            @Override
                            public void onAccountSaved() {
                                if (callback != null) {
                                    callback.onSilentSsoPerformed(authState);
                                }
                            }
                        });
                    } else if (callback != null) {
                        callback.onSilentSsoPerformed(authState);
                    }
                }
            });
        }
    }


    /**
     * Rebuilds the token request with the same values but without a scope.
     *
     * @param tokenRequest the TokenRequest to copy.
     */
    public static TokenRequest removeScope(TokenRequest tokenRequest, AuthorizationServiceConfiguration configuration) {
        // Seeds the builder with configuration and client id, copies each field of the source
        // (configuration included), and then clears the scope. The code exchange therefore carries
        // no scope parameter, even though createTokenExchangeRequest takes one over from the
        // authorization request.
        TokenRequest.Builder builder = new TokenRequest.Builder(configuration, tokenRequest.clientId);
        builder.setAdditionalParameters(tokenRequest.additionalParameters);
        builder.setAuthorizationCode(tokenRequest.authorizationCode);
        builder.setClientId(tokenRequest.clientId);
        builder.setCodeVerifier(tokenRequest.codeVerifier);
        builder.setConfiguration(tokenRequest.configuration);
        builder.setGrantType(tokenRequest.grantType);
        builder.setRedirectUri(tokenRequest.redirectUri);
        builder.setRefreshToken(tokenRequest.refreshToken);
        builder.setNonce(tokenRequest.nonce);
        builder.setScope(null);
        return builder.build();
    }

    /**
     * Calls the silent SSO endpoint directly with the iPlanetDirectoryPro cookie; used for China.
     */
    private static void runChinaSilentSsoResponse(final AuthorizationService authorizationService,
                                                  final AuthorizationRequest authRequest, String ssoToken,
                                                  final BaseCredential clientCredential,
                                                  final OnSilentSsoPerformedCallback ssoPerformedCallback) {
        // The redirect URI is used twice: as the start of the pattern that finds the callback URL,
        // and in the error texts.
        final String redirectUri = clientCredential.getRedirectUrl();
        OkHttpClient client = HttpClientHelper.getDefaultOkHttpClient();

        Request.Builder requestBuilder = new Request.Builder();
        // The cookie is the only credential sent, and with no method set the builder issues a GET
        // to the full authorization URL, query included.
        requestBuilder.addHeader("Cookie", "iPlanetDirectoryPro=" + ssoToken);

        String authorizationEndpoint = authRequest.toUri().toString();
        requestBuilder.url(authorizationEndpoint);

        Request request = requestBuilder.build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "SilentSSO request failure: " + Arrays.toString(e.getStackTrace()));
                // Only the network exception's message is kept; the cause is left null.
                ssoPerformedCallback.onSilentSsoPerformed(createAuthStateWithError(
                        new AuthorizationException(1, 0, SILENT_SSO_FAILED_ERROR,
                                e.getMessage(), null, null)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = null;
                String redirectUrl = null;
                try {
                    String input;
                    // When isRedirect() holds, the code is read from the location header. When isSuccessful() holds,
                    // it is searched in the body. Otherwise the error carries response.code() as its
                    // code.
                    if (response.isRedirect()) {
                        // A redirect without a location header leaves redirectUrl null and falls
                        // through to the not-found error below.
                        redirectUrl = response.header("location");
                    } else if (response.isSuccessful()) {
                        // Regex characters in the redirect URI keep their meaning, and the ? binds
                        // to the URI's last character, making it optional rather than matching a
                        // literal question mark. For example, with redirect app:/cb and a body
                        // containing href="app:/cb?code=x1&state=s", the match is
                        // app:/cb?code=x1&state=s. The quote stops it because it is outside both
                        // classes.
                        input = redirectUri + "?[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
                        responseBody = response.body().string();
                        Pattern pattern = Pattern.compile(input);
                        Matcher matcher = pattern.matcher(responseBody);
                        if (matcher.find()) {
                            // group() returns the whole first match, and any later occurrences in
                            // the body are ignored.
                            redirectUrl = matcher.toMatchResult().group();
                        }
                    } else {
                        AuthorizationException exception = new AuthorizationException(1,
                                response.code(), "Silent SSO request failed", response.toString(), null, null);
                        ssoPerformedCallback.onSilentSsoPerformed(createAuthStateWithError(exception));
                        // The throw skips the code below and lands in the catch that only logs;
                        // finally still closes the response.
                        throw new IOException("Silent SSO request failed " + response);
                    }

                    // Reached for a success body with no match, or a redirect with no location.
                    // responseBody is reused so a success body is not read twice, while a
                    // redirect's body is read here for the first time.
                    if (redirectUrl == null) {
                        //or if matches not found, then return error
                        input = responseBody != null ? responseBody : response.body().string();
                        ssoPerformedCallback.onSilentSsoPerformed(
                                createAuthStateWithError(new AuthorizationException(1, 0,
                                        "Silent SSO failed Matches not found for redirectUri [" + redirectUri + "] ",
                                        "Not found redirectUri [" + redirectUri + "] while Silent SSO in body:\n" +
                                                input, null, null)));
                        return;
                    }
                    AuthorizationResponse.Builder authorizationResponseBuilder =
                            new AuthorizationResponse.Builder(authRequest);
                    authorizationResponseBuilder.fromUri(Uri.parse(redirectUrl));
                    // Only this China path clears the scope on the response as well; the non-China
                    // path leaves it as built.
                    authorizationResponseBuilder.setScope(null);
                    final AuthorizationResponse authResponse = authorizationResponseBuilder.build();

                    // A callback URL without a code, such as one carrying an error parameter, is
                    // reported with that error value as the description, falling back to the
                    // response's string form.
                    if (authResponse.authorizationCode == null) {
                        String errDescription = response.toString();
                        if (authResponse.additionalParameters.containsKey("error")) {
                            errDescription = authResponse.additionalParameters.get("error");
                        }
                        AuthorizationException exception = new AuthorizationException(1,
                                response.code(), SILENT_SSO_FAILED_ERROR, errDescription, null, null);
                        ssoPerformedCallback.onSilentSsoPerformed(createAuthStateWithError(exception));
                        throw new IOException(SILENT_SSO_FAILED_ERROR + redirectUrl);
                    }
                    // The authentication method for the token endpoint is chosen from the
                    // credential's secret and its authentication type.
                    ClientAuthentication clientAuthentication = SSOClientAuthentication.
                            getClientAuthentication(clientCredential.getClientSecret(),
                                    clientCredential.getClientAuthenticationType());

                    // Uses the authorization request's configuration, so the exchange goes to the
                    // same token endpoint that was parsed from the endpoints at the start.
                    TokenRequest  tokenRequest = removeScope(authResponse.createTokenExchangeRequest(), authRequest.configuration);
                    authorizationService.performTokenRequest(
                            tokenRequest,
                            clientAuthentication,
                            new AuthorizationService.TokenResponseCallback() {
                                @Override
                                public void onTokenRequestCompleted(
                                        TokenResponse response,
                                        AuthorizationException authException) {

                                    if (null != response) {
                                        Log.d(TAG, "SilentSSO exchange token success ");
                                    } else {
                                        Log.e(TAG, "SilentSSO exchange token failed: " + Arrays.toString(authException.getStackTrace()));
                                    }

                                    // Success and failure both arrive as one state built from the
                                    // authorization response, the token response and the
                                    // exception, so the receiver tells them apart by
                                    // getAuthorizationException().
                                    ssoPerformedCallback.onSilentSsoPerformed(new AuthState(authResponse, response, authException));
                                }
                            });

                } catch (RuntimeException e) {
                    // Unchecked failures while parsing or building the response become an error
                    // state, and the exception is kept as its cause.
                    Log.e(TAG, "SilentSSO request failed ");
                    ssoPerformedCallback.onSilentSsoPerformed(createAuthStateWithError(
                            new AuthorizationException(1, 0, SILENT_SSO_FAILED_ERROR,
                                    e.getMessage(), null, e)));
                } catch (Exception e) {
                    // Everything caught here is only logged. The deliberate throws above have
                    // already reported to the callback.
                    Log.e(TAG, "SilentSSO request failed ");
                } finally {
                    // Runs on every path, including right after the token request has been
                    // started, since nothing later reads this response.
                    response.close();
                }
            }
        });
    }

    /**
     * Follows the same steps as the China variant, with two differences. It sends the session as
     * the sid cookie. It accepts only a 2xx reply whose body contains the callback URL, without
     * reading a location header and without clearing the response scope.
     */
    private static void runSilentSsoResponse(final AuthorizationService authorizationService,
                                             final AuthorizationRequest authRequest, String sessionId,
                                             final BaseCredential clientCredential,
                                             final OnSilentSsoPerformedCallback ssoPerformedCallback) {
        final String redirectUri = clientCredential.getRedirectUrl();
        OkHttpClient client = HttpClientHelper.getDefaultOkHttpClient();

        Request.Builder requestBuilder = new Request.Builder();
        // The request carries no credential other than this cookie.
        requestBuilder.addHeader("Cookie", "sid=" + sessionId);

        String cookieRequest = authRequest.toUri().toString();
        requestBuilder.url(cookieRequest);

        Request request = requestBuilder.build();

        Call call = client.newCall(request);
        //Enqueue sends request asynchronously
        call.enqueue(new okhttp3.Callback() {
                   @Override
                   public void onFailure(Call call, IOException e) {
                       Log.e(TAG, "SilentSSO request failure: " + Arrays.toString(e.getStackTrace()));
                       ssoPerformedCallback.onSilentSsoPerformed(createAuthStateWithError(
                               new AuthorizationException(1, 0, SILENT_SSO_FAILED_ERROR,
                                       e.getMessage(), null, null)));
                   }

                   @Override
                   public void onResponse(Call call, Response response) throws IOException {
                       try {
                           if (response.isSuccessful()) {
                               Log.d(TAG, "SilentSSO response received");
                               // Same pattern as the China variant, so the same optional last
                               // character and live regex characters apply.
                               String input = redirectUri + "?[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
                               String body = response.body().string();
                               Pattern pattern = Pattern.compile(input);
                               Matcher matcher = pattern.matcher(body);
                               if (matcher.find()) {
                                   Log.d(TAG, "Silent SSO callback received");
                                   // Only the first match is used, as in the China variant.
                                   String redirectUrl = matcher.toMatchResult().group();

                                   AuthorizationResponse.Builder authorizationResponseBuilder =
                                           new AuthorizationResponse.Builder(authRequest);
                                   authorizationResponseBuilder.fromUri(Uri.parse(redirectUrl));
                                   final AuthorizationResponse authResponse = authorizationResponseBuilder.build();

                                   // Same missing-code rule as the China variant: an error
                                   // parameter, if present, becomes the description.
                                   if (authResponse.authorizationCode == null) {
                                       String errDescription = response.toString();
                                       if (authResponse.additionalParameters.containsKey("error")) {
                                           errDescription = authResponse.additionalParameters.get("error");
                                       }
                                       AuthorizationException exception = new AuthorizationException(1,
                                               response.code(), SILENT_SSO_FAILED_ERROR, errDescription, null, null);
                                       ssoPerformedCallback.onSilentSsoPerformed(createAuthStateWithError(exception));
                                       throw new IOException(SILENT_SSO_FAILED_ERROR + redirectUrl);
                                   }
                                   ClientAuthentication clientAuthentication = SSOClientAuthentication.
                                           getClientAuthentication(clientCredential.getClientSecret(),
                                                   clientCredential.getClientAuthenticationType());

                                   // The scope is stripped from the exchange here too, even though
                                   // this branch never set one on the authorization request.
                                   TokenRequest  tokenRequest = removeScope(authResponse.createTokenExchangeRequest(), authRequest.configuration);
                                   authorizationService.performTokenRequest(
                                           tokenRequest,
                                           clientAuthentication,
                                           new AuthorizationService.TokenResponseCallback() {
                                               @Override
                                               public void onTokenRequestCompleted(
                                                       TokenResponse response,
                                                       AuthorizationException authException) {

                                                   if (null != response) {
                                                       Log.d(TAG, "SilentSSO exchange token success");
                                                   } else {
                                                       Log.e(TAG, "SilentSSO exchange token failed: " + Arrays.toString(authException.getStackTrace()));
                                                   }

                                                   // The receiver gets the authorization response, the
                                                   // token response and the exception in one state, and
                                                   // checks getAuthorizationException() to tell success
                                                   // from failure.
                                                   ssoPerformedCallback.onSilentSsoPerformed(new AuthState(authResponse, response, authException));
                                               }
                                           });
                               } else {
                                   //or if matches not found, then return error
                                   Log.d(TAG, "Matches not found for redirectUri [" + redirectUri + "] while Silent SSO in body:\n" +
                                           body);
                                   ssoPerformedCallback.onSilentSsoPerformed(
                                           createAuthStateWithError(new AuthorizationException(1, 0,
                                                   "Silent SSO failed Matches not found for redirectUri [" + redirectUri + "] ",
                                                   "Matches not found for redirectUri [" + redirectUri + "] while Silent SSO in body:\n" +
                                                           body, null, null)));
                               }
                           } else {
                               // A non-2xx status becomes the exception code; the success path
                               // needs no explicit close, because ResponseBody.string() closes the
                               // body as it reads it.
                               AuthorizationException exception = new AuthorizationException(1,
                                       response.code(), SILENT_SSO_FAILED_ERROR, response.toString(), null, null);
                               ssoPerformedCallback.onSilentSsoPerformed(createAuthStateWithError(exception));
                               response.close();
                               // Like the missing-code throw above, this lands in the catch that
                               // only logs, after the callback has already been called.
                               throw new IOException(SILENT_SSO_FAILED_ERROR + response);
                           }
                       } catch (RuntimeException e) {
                           // Unchecked failures, such as an unparsable callback URL, are both
                           // logged and reported, with the exception kept as the cause.
                           Log.e(TAG, SILENT_SSO_FAILED_ERROR + Arrays.toString(e.getStackTrace()));
                           ssoPerformedCallback.onSilentSsoPerformed(createAuthStateWithError(
                                   new AuthorizationException(1, 0, SILENT_SSO_FAILED_ERROR,
                                           e.getMessage(), null, e)));
                       } catch (Exception e) {
                           // Reached only by the deliberate IOExceptions thrown above, each of
                           // which has already reported to the callback.
                           Log.e(TAG, SILENT_SSO_FAILED_ERROR + Arrays.toString(e.getStackTrace()));
                       }
                   }
               }
        );
    }

    /**
     * Gets either a token with a null exception or a null token with an exception.
     */
    public interface OnIPlanetDirectoryTokenReceivedCallback {
        void onIPlanetDirectoryTokenReceived(String token, AuthorizationException ex);
    }

    /**
     * onAccountDenied is called when the add is cancelled or fails.
     */
    public interface OnAccountSavedCallback {
        /**
         * Called once the account add's future.getResult() returns without throwing.
         */
        void onAccountSaved();

        void onAccountDenied();
    }

    /**
     * The state is null only when performSilentSSOAndSaveAccount reports a denied account add;
     * otherwise it is a success state or a state carrying an exception.
     */
    public interface OnSilentSsoPerformedCallback {
        void onSilentSsoPerformed(AuthState authState);
    }
}
