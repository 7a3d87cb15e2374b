/*
 * Tests the shared-account authenticator against a local identity server. The test app signs in
 * through AppAuth: it follows the authorization redirect by hand and exchanges the code for
 * tokens. It then adds the account through Authenticator.addAccount and approves the consent
 * dialog shown by AccountAccessActivity. Later it asks for a refreshed token, which must arrive
 * with no new dialog because the package signature is now known. A second test stores two apps'
 * tokens on an account and logs them out in turn. The account must be removed only after the last
 * logout. A shadow makes setAccountVisibility succeed so adding the account works under
 * Robolectric.
 */
package com.welvibex.nativesso.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.welvibex.nativesso.ClientCredential;
import com.welvibex.nativesso.ClientEndpointsConfiguration;
import com.welvibex.nativesso.lollipopconnection.HttpClientHelper;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.NoClientAuthentication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import app.sso.IdmsAuthModule;
import app.sso.core.common.AppResources;
import standin.server.IdentityServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountAccessActivityTest.AccountVisibility.class)
public class AccountAccessActivityTest {
    /** The system's account manager, which Robolectric's lacks in this: visibility of an account to other apps. */
    @Implements(AccountManager.class)
    public static class AccountVisibility extends ShadowAccountManager {
        @Implementation
        protected boolean setAccountVisibility(Account account, String packageName, int visibility) {
            // The shadow reports success without recording anything, so no visibility is checked
            // by these tests.
            return true;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each test assigns its own server, which tearDown closes, so every test must set it before
     * anything can fail.
     */
    private IdentityServer idp;

    /** What the account manager hands back to the calling app. */
    private static class Answer extends IAccountAuthenticatorResponse.Stub {
        /**
         * The account manager fills exactly one of these: result on success, error on failure. The
         * tests poll them to see which.
         */
        Bundle result;
        String error;

        @Override
        public void onResult(Bundle value) {
            result = value;
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            error = errorMessage;
        }
    }

    @After
    public void tearDown() throws Exception {
        idp.close();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, idling the main looper and sleeping 10 ms each round, which is
        // about five seconds of waiting. The final assert turns a timeout into a failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A session of the identity server, signed in as an app does it. */
    private AuthState signIn(String authorizeUrl, String tokenUrl) throws Exception {
        AuthorizationServiceConfiguration config = new AuthorizationServiceConfiguration(Uri.parse(authorizeUrl), Uri.parse(tokenUrl));
        // Client id "app-client" and redirect "app:/cb" must match the ones the later tests pass
        // to the authenticator.
        AuthorizationRequest request = new AuthorizationRequest.Builder(config, "app-client", "code", Uri.parse("app:/cb")).build();
        HttpURLConnection page = (HttpURLConnection) new URL(request.toUri().toString()).openConnection();
        // Redirects are not followed, so the Location header still holds the redirect carrying the
        // authorization code.
        page.setInstanceFollowRedirects(false);
        AuthorizationResponse response = new AuthorizationResponse.Builder(request).fromUri(Uri.parse(page.getHeaderField("Location"))).build();
        AuthState state = new AuthState(response, null);
        // The token exchange runs asynchronously. state::update stores the tokens, and await waits
        // until an access token appears.
        HttpClientHelper.getAuthorizationService(app).performTokenRequest(response.createTokenExchangeRequest(),
                NoClientAuthentication.INSTANCE, state::update);
        await(() -> state.getAccessToken() != null);
        return state;
    }

    @Test
    public void grantedAppGetsTheSharedAccountAndRefreshesItsToken() throws Exception {
        idp = new IdentityServer(0, "ana@example.com", "Ana", "Ruiz");
        IdmsAuthModule.Companion.getSingleton(app);
        // Giving the package a signature lets the module recognise the calling app by it on the
        // later refresh.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        String base = idp.url() + "identity/services/oauth2/";
        AuthState session = signIn(base + "authorize", base + "token");
        // Endpoints are built from JSON with the field names that jsonDeserialize reads, all
        // pointing at the local server.
        ClientEndpointsConfiguration endpoints = ClientEndpointsConfiguration.jsonDeserialize(new JSONObject()
                .put("UserInfoEndpoint", base + "userinfo").put("TokenEndpoint", base + "token").put("RevokeEndpoint", base + "revoke")
                .put("AuthorizationEndpoint", base + "authorize").put("AuthorizationEndpointForApp", base + "authorize")
                .put("Authority", idp.url()).put("IsChina", false).toString());
        String type = app.getString(AppResources.seidms_account_type);
        Authenticator authenticator = new Authenticator(app);

        // an app that the module does not know yet is asked about, and allowed
        Bundle options = AuthenticatorHelper.getAddAccountBundle(endpoints, session);
        // The calling package is this app itself, so the same app is first unknown and then
        // recognised.
        options.putString("androidPackageName", app.getPackageName());
        Answer added = new Answer();
        // addAccount does not add anything yet. It returns an intent for AccountAccessActivity,
        // which asks the user.
        Bundle asked = authenticator.addAccount(new AccountAuthenticatorResponse(added), type, "app-client", null, options);
        Robolectric.buildActivity(AccountAccessActivity.class, (Intent) asked.getParcelable(AccountManager.KEY_INTENT)).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work triggered by the positive button finish, so the account exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Account account = AccountManager.get(app).getAccountsByType(type)[0];
        assertEquals("ana@example.com", account.name);
        // The added account hands the calling app the session's current access token.
        assertEquals(session.getAccessToken(), added.result.getString(AccountManager.KEY_AUTHTOKEN));

        // now known by its signature: the refresh runs without asking
        ClientCredential credential = new ClientCredential("app-client", "app:/cb", idp.url(), "MTZ", null, 3);
        Bundle refresh = AuthenticatorHelper.getRefreshTokenBundle(credential);
        refresh.putString("androidPackageName", app.getPackageName());
        Answer refreshed = new Answer();
        // The refresh request also returns an activity intent, and starting that activity performs
        // the refresh.
        asked = authenticator.getAuthToken(new AccountAuthenticatorResponse(refreshed), account, "app-client", refresh);
        // The dialog count is taken before the activity starts, so any consent prompt would raise
        // it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(AccountAccessActivity.class, (Intent) asked.getParcelable(AccountManager.KEY_INTENT)).setup();
        await(() -> refreshed.result != null || refreshed.error != null);
        assertNull(refreshed.error);
        // An unchanged dialog count shows the refresh ran without asking the user.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        String newToken = refreshed.result.getString(AccountManager.KEY_AUTHTOKEN);
        assertNotEquals(session.getAccessToken(), newToken);
        // The new token must differ from the sign-in token, be accepted by the server, and be
        // cached in the account manager under the client id.
        assertTrue(idp.isLive(newToken));
        assertEquals(newToken, AccountManager.get(app).peekAuthToken(account, "app-client"));
    }

    /** Two apps share the account and log out in turn: the last one's logout removes the account. */
    @Test
    public void lastOfTwoAppsToLogOutRemovesTheAccount() throws Exception {
        idp = new IdentityServer(0, "ana@example.com", "Ana", "Ruiz");
        String base = idp.url() + "identity/services/oauth2/";
        // The account is created directly, without a sign-in, because logout only needs the stored
        // tokens and endpoints.
        Account account = new Account("ana@example.com", app.getString(AppResources.seidms_account_type));
        Bundle userData = new Bundle();
        // Token storage maps each client id to its token. Two entries stand for two apps sharing
        // the account.
        userData.putString(Authenticator.KEY_TOKEN_STORAGE, new JSONObject().put("app-a", "token-a").put("app-b", "token-b").toString());
        userData.putString(Authenticator.KEY_CLIENT_ENDPOINTS, new JSONObject()
                .put("UserInfoEndpoint", base + "userinfo").put("TokenEndpoint", base + "token").put("RevokeEndpoint", base + "revoke")
                .put("AuthorizationEndpoint", base + "authorize").put("AuthorizationEndpointForApp", base + "authorize")
                .put("Authority", idp.url()).put("IsChina", false).toString());
        AccountManager accounts = AccountManager.get(app);
        accounts.addAccountExplicitly(account, "dummy", userData);
        Authenticator authenticator = new Authenticator(app);
        Bundle logout = new Bundle();
        // The logout action travels as an option of getAuthToken, not as a separate call.
        logout.putInt(Authenticator.KEY_OPTION_ACTION, Authenticator.ACTION_LOGOUT);

        authenticator.getAuthToken(new AccountAuthenticatorResponse(new Answer()), account, "app-a", logout);
        shadowOf(Looper.getMainLooper()).idle();
        // After app-a logs out, app-b still holds a token, so the account remains.
        assertEquals(1, accounts.getAccountsByType(account.type).length);
        authenticator.getAuthToken(new AccountAuthenticatorResponse(new Answer()), account, "app-b", logout);
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the last app's token removes the account itself.
        assertEquals(0, accounts.getAccountsByType(account.type).length);
    }
}
