/*
 * Runs the IDMS Cordova plugin against an IdentityServer under Robolectric, with a replacement
 * AccountManager shadow so that account and token requests reach the app's own authenticator
 * service. Helpers install a browser package and a module-manager package signed like the app,
 * initialise the plugin with client credentials, and drive login through ResultManagerActivity and
 * AppAuth's AuthorizationManagementActivity; the sign-in page is fetched over HTTP. await idles
 * the main looper until a condition holds. Each test creates the server that tearDown closes.
 */
package com.se.plugin.idms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Service;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.welvibex.nativesso.activity.ResultManagerActivity;

import net.openid.appauth.AuthorizationManagementActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.sso.core.common.AppResources;
import standin.server.IdentityServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IDMSPluginTest.SystemAccountManager.class)
public class IDMSPluginTest {
    /**
     * The system's account manager, where Robolectric's answers from its own cache and never asks the
     * authenticator: it finds the app's authenticator service by its action, reads its account-authenticator
     * file and binds it. As Android does, it answers a token request from the cached token unless the
     * authenticator declares customTokens, hands every other request to the authenticator, and starts the
     * screen that the authenticator answers with when the caller gives an activity.
     */
    @Implements(AccountManager.class)
    public static class SystemAccountManager extends ShadowAccountManager {
        /**
         * One authenticator operation, passed as a lambda so that addAccount and getAuthToken
         * share Request.send.
         */
        private interface Call {
            void send(IAccountAuthenticator authenticator, IAccountAuthenticatorResponse response, Bundle options) throws Exception;
        }

        @Implementation
        @Override
        protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
                                                          Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            // The Request is both the future handed back to the caller and the response the
            // authenticator answers into.
            Request request = new Request(activity, callback, handler);
            request.send(options, (authenticator, response, o) -> authenticator.addAccount(response, accountType, authTokenType, requiredFeatures, o));
            return request;
        }

        @Implementation
        @Override
        protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
                                                            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            Request request = new Request(activity, callback, handler);
            // The cached token is returned directly only when the authenticator does not declare
            // customTokens; otherwise every token request goes to the authenticator, which the
            // token tests rely on.
            String cached = peekAuthToken(account, authTokenType);
            if (cached != null && !authenticatorDeclares("customTokens")) {
                Bundle result = new Bundle();
                result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                result.putString(AccountManager.KEY_AUTHTOKEN, cached);
                // Answered at once: the bundle has no KEY_INTENT, so onResult completes the future
                // directly.
                request.onResult(result);
            } else {
                request.send(options, (authenticator, response, o) -> authenticator.getAuthToken(response, account, authTokenType, o));
            }
            return request;
        }

        @Implementation
        protected boolean setAccountVisibility(Account account, String packageName, int visibility) {
            // Reports success without recording any visibility.
            return true;
        }

        /**
         * Queries the app's own package for services that handle the authenticator action and
         * takes the first one; an empty result throws from get(0).
         */
        private static ServiceInfo authenticatorService() {
            Context app = RuntimeEnvironment.getApplication();
            Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
            return app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA).get(0).serviceInfo;
        }

        private static boolean authenticatorDeclares(String attribute) {
            try (XmlResourceParser xml = authenticatorService().loadXmlMetaData(RuntimeEnvironment.getApplication().getPackageManager(),
                    AccountManager.AUTHENTICATOR_META_DATA_NAME)) {
                // Skips parser events up to the first start tag, the root element of the metadata
                // file, whose attributes are then read.
                while (xml.next() != XmlPullParser.START_TAG) {
                }
                // Attribute in the android namespace; an absent attribute counts as false.
                return xml.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", attribute, false);
            } catch (Exception e) {
                // Any failure reading the metadata fails the test.
                throw new AssertionError(e);
            }
        }

        /** One request to the authenticator: the caller's future, answered through the authenticator's response. */
        private static class Request extends IAccountAuthenticatorResponse.Stub implements AccountManagerFuture<Bundle> {
            /**
             * Completed by onResult or onError; getResult blocks on it.
             */
            private final CompletableFuture<Bundle> answer = new CompletableFuture<>();
            private final Activity activity;
            private final AccountManagerCallback<Bundle> callback;
            private final Handler handler;

            Request(Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
                this.activity = activity;
                this.callback = callback;
                // With no handler from the caller, callbacks are posted to the main looper.
                this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
            }

            @SuppressWarnings("unchecked")
            void send(Bundle options, Call call) {
                // Copies the caller's options, so adding the package name leaves the caller's
                // bundle unchanged.
                Bundle withCaller = new Bundle(options);
                withCaller.putString(AccountManager.KEY_ANDROID_PACKAGE_NAME, RuntimeEnvironment.getApplication().getPackageName());
                // the caller here is the system, which holds the permission that the authenticator checks
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
                try {
                    // Creates the authenticator service anew for each request, calls onBind with
                    // the authenticator action, and wraps the returned binder as the authenticator
                    // interface.
                    Service service = Robolectric.setupService((Class<? extends Service>) Class.forName(authenticatorService().name));
                    call.send(IAccountAuthenticator.Stub.asInterface(service.onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT))), this, withCaller);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Bundle result) {
                // A KEY_INTENT answer asks for a screen: when the caller gave an activity, that
                // screen is built on the main looper and the future is left pending instead of
                // being completed. Without a caller activity, the bundle completes the future as
                // it is.
                Intent screen = result.getParcelable(AccountManager.KEY_INTENT);
                if (screen != null && activity != null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            Robolectric.buildActivity((Class<? extends Activity>) Class.forName(screen.getComponent().getClassName()), screen).setup();
                        } catch (ClassNotFoundException e) {
                            throw new AssertionError(e);
                        }
                    });
                    return;
                }
                answer.complete(result);
                answered();
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Cancellation becomes OperationCanceledException and any other code becomes
                // AuthenticatorException, the two types getResult rethrows.
                answer.completeExceptionally(errorCode == AccountManager.ERROR_CODE_CANCELED
                        ? new OperationCanceledException(errorMessage) : new AuthenticatorException(errorMessage));
                answered();
            }

            private void answered() {
                if (callback != null) {
                    // The callback receives this future and runs on the handler chosen in the
                    // constructor.
                    handler.post(() -> callback.run(this));
                }
            }

            @Override
            public Bundle getResult() throws OperationCanceledException, AuthenticatorException {
                try {
                    return answer.get();
                } catch (ExecutionException e) {
                    // Unwraps the stored cause, which onError always sets to one of these two
                    // types.
                    if (e.getCause() instanceof OperationCanceledException) {
                        throw (OperationCanceledException) e.getCause();
                    }
                    throw (AuthenticatorException) e.getCause();
                } catch (InterruptedException e) {
                    // An interrupted wait is reported as cancellation.
                    throw new OperationCanceledException(e);
                }
            }

            @Override
            public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, AuthenticatorException {
                // The timeout is ignored and the wait has no limit.
                return getResult();
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                // Cancel does nothing, and isCancelled below is always false.
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return answer.isDone();
            }
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private IdentityServer idp;

    @After
    public void tearDown() throws Exception {
        idp.close();
    }

    /** A browser on the device: AppAuth opens the sign-in page in it. */
    private void installBrowser() {
        // Registers a package with an activity that handles VIEW for http and https with the
        // BROWSABLE and DEFAULT categories, so that a browser intent resolves to it.
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.test.browser";
        browser.signatures = new Signature[]{new Signature("0102")};
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        packageManager.installPackage(browser);
        ComponentName main = new ComponentName(browser.packageName, "org.test.browser.Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packageManager.addIntentFilterForActivity(main, filter);
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, so at least 5 seconds of
     * sleep, stopping early once the condition holds; the final check fails with "timed out" if it
     * never does.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The plugin in a Cordova host, with the module's credentials for the identity server. */
    private IDMSPlugin initializedPlugin(CordovaInterfaceImpl cordova, Activity host) throws Exception {
        IDMSPlugin plugin = new IDMSPlugin();
        plugin.initialize(cordova, new CordovaWebView(host));
        CallbackContext init = new CallbackContext("init");
        // The first three arguments are the client id, the redirect URI and the discovery URL
        // built from the server's url; the rest are passed in the positions the plugin reads them
        // from.
        plugin.execute("initializeWithCredentials", new JSONArray().put("app-client")
                .put("com.valvador.masterpactmtz.china:/oauth2redirect")
                .put(idp.url() + ".well-known/openid-configuration").put("MTZ").put(JSONObject.NULL).put("prod"), init);
        // Lets work posted to the main looper finish, so that await(0) reads a result that is
        // already set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginResult.Status.OK, init.await(0).getStatus());
        return plugin;
    }

    /**
     * Runs one action, waits through await until its callback context is finished, then reads the
     * result without waiting again.
     */
    private static PluginResult call(IDMSPlugin plugin, String action, JSONArray args) throws Exception {
        CallbackContext context = new CallbackContext(action);
        plugin.execute(action, args, context);
        await(context::isFinished);
        return context.await(0);
    }

    @Test
    public void withNobodySignedInTheTokenCallsGetThePluginsOwnAnswers() throws Exception {
        idp = new IdentityServer(0, "ana@example.com", "Ana", "Ruiz");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IDMSPlugin plugin = initializedPlugin(new CordovaInterfaceImpl(host), host);

        // With nobody signed in, isUserLoggedIn answers false, getToken succeeds with a null
        // message, and refreshToken fails with its own message.
        PluginResult loggedIn = call(plugin, "isUserLoggedIn", new JSONArray());
        assertEquals(PluginResult.Status.OK, loggedIn.getStatus());
        assertEquals(false, loggedIn.getMessage());
        PluginResult token = call(plugin, "getToken", new JSONArray().put(false));
        assertEquals(PluginResult.Status.OK, token.getStatus());
        assertNull(token.getMessage());
        PluginResult refreshed = call(plugin, "refreshToken", new JSONArray());
        assertEquals(PluginResult.Status.ERROR, refreshed.getStatus());
        assertEquals("Not authenticated", refreshed.getMessage());
    }

    /** A login through the plugin as the Cordova host runs it; inBrowser: the flow opens the sign-in page in the browser. */
    private PluginResult login(IDMSPlugin plugin, CordovaInterfaceImpl cordova, Activity host, boolean inBrowser) throws Exception {
        CallbackContext login = new CallbackContext("login");
        // The plugin starts ResultManagerActivity for a result through the host. Robolectric
        // records that start without launching the activity, so the test builds the activity
        // itself from the recorded intent.
        plugin.execute("login", new JSONArray().put(0), login);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ResultManagerActivity flow = Robolectric.buildActivity(ResultManagerActivity.class, started.intent).setup().get();

        // discovery, then the sign-in page in the browser: the flow hands its request to AppAuth (the application's one
        // list of started screens still holds what an earlier login started)
        await(() -> flow.isFinishing() || startsAppAuth(shadowOf(flow).peekNextStartedActivityForResult()));
        // In the browser case the flow is still open after handing its request to AppAuth;
        // otherwise it has already finished.
        assertEquals(inBrowser, !flow.isFinishing());
        if (inBrowser) {
            // Taken off the started list with getNext rather than peeked, so a later login does
            // not see it again.
            Intent authIntent = shadowOf(flow).getNextStartedActivityForResult().intent;
            // AppAuth's management activity is run by hand with the flow's intent; it starts the
            // browser with the sign-in page URI as the intent's data.
            ActivityController<AuthorizationManagementActivity> appAuth = Robolectric.buildActivity(AuthorizationManagementActivity.class, authIntent).setup();
            Uri page = shadowOf(appAuth.get()).getNextStartedActivity().getData();

            // the browser's part: the identity server signs the user in and redirects to the app
            HttpURLConnection browser = (HttpURLConnection) new URL(page.toString()).openConnection();
            // Redirects are not followed, so the 302 response's Location header can be read and
            // handed back to AppAuth.
            browser.setInstanceFollowRedirects(false);
            assertEquals(302, browser.getResponseCode());
            Uri redirect = Uri.parse(browser.getHeaderField("Location"));
            // Delivers the redirect as AppAuth's response-handling intent and resumes the
            // activity; the result it then sets is passed to the flow as the answer to its
            // request.
            appAuth.newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(app, redirect)).resume();
            shadowOf(flow).receiveResult(authIntent, shadowOf(appAuth.get()).getResultCode(), shadowOf(appAuth.get()).getResultIntent());
        }

        // code exchange and the shared account, then the result goes back to the plugin
        await(flow::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(flow).getResultCode());
        // The host activity is never sent the result, so the Cordova interface is given it
        // directly with the original request code, which routes it to the plugin.
        cordova.onActivityResult(started.requestCode, shadowOf(flow).getResultCode(), shadowOf(flow).getResultIntent());
        return login.await(0);
    }

    /**
     * True only for a started intent aimed explicitly at AppAuth's management activity; a null
     * entry or an intent with no component gives false.
     */
    private static boolean startsAppAuth(ShadowActivity.IntentForResult started) {
        return started != null && started.intent.getComponent() != null
                && AuthorizationManagementActivity.class.getName().equals(started.intent.getComponent().getClassName());
    }

    /** The sign-in module manager on the device, signed as this app: the authenticator serves the app without asking the user. */
    private void installModuleManager() {
        Signature key = new Signature("0a0b");
        // The signature is set on the package manager's own stored PackageInfo for the app, so
        // that later lookups see the app and the manager signed with the same key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{key};
        PackageInfo manager = new PackageInfo();
        manager.packageName = "com.se.module.semodulemanager";
        manager.signatures = new Signature[]{key};
        manager.applicationInfo = new ApplicationInfo();
        manager.applicationInfo.packageName = manager.packageName;
        shadowOf(app.getPackageManager()).installPackage(manager);
    }

    /**
     * Reads the access token stored in the profile preferences; null when none has been stored.
     */
    private String accessToken() {
        return app.getSharedPreferences("ciam_userprofile_preferences", Context.MODE_PRIVATE).getString("accessToken", null);
    }

    @Test
    public void loginInTheBrowserReturnsTokensOfTheIdentityServer() throws Exception {
        idp = new IdentityServer(0, "ana@example.com", "Ana", "Ruiz");
        installBrowser();
        installModuleManager();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(host);
        IDMSPlugin plugin = initializedPlugin(cordova, host);

        assertEquals(PluginResult.Status.OK, login(plugin, cordova, host, true).getStatus());
        // The stored access token must be one that the identity server reports as live.
        assertTrue(idp.isLive(accessToken()));
        assertEquals("ana@example.com", app.getSharedPreferences("ciam_userprofile_preferences", Context.MODE_PRIVATE).getString("email", null));

        // the browser is gone by logout: the flow still ends the logout and the plugin hears it
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("org.test.browser", "org.test.browser.Main"));
        CallbackContext logout = new CallbackContext("logout");
        plugin.execute("logout", new JSONArray().put(0), logout);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ResultManagerActivity flow = Robolectric.buildActivity(ResultManagerActivity.class, started.intent).setup().get();
        // No browser step is driven here; the logout flow must finish on its own.
        await(flow::isFinishing);
        cordova.onActivityResult(started.requestCode, shadowOf(flow).getResultCode(), shadowOf(flow).getResultIntent());
        assertEquals(PluginResult.Status.OK, logout.await(0).getStatus());
    }

    /** Each token request reaches the authenticator, which answers with the whole sign-in state. */
    @Test
    public void tokensAndASecondLoginComeFromTheAuthenticator() throws Exception {
        idp = new IdentityServer(0, "ana@example.com", "Ana", "Ruiz");
        installBrowser();
        installModuleManager();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(host);
        IDMSPlugin plugin = initializedPlugin(cordova, host);
        assertEquals(PluginResult.Status.OK, login(plugin, cordova, host, true).getStatus());
        // Kept for comparison: an unforced getToken must return this same token, and a forced one
        // a different token that is still live.
        String first = accessToken();

        JSONObject token = (JSONObject) call(plugin, "getToken", new JSONArray().put(false)).getMessage();
        assertTrue(token.getBoolean("isValid"));
        assertEquals(first, token.getString("accessToken"));
        JSONObject forced = (JSONObject) call(plugin, "getToken", new JSONArray().put(true)).getMessage();
        assertTrue(forced.getBoolean("isValid"));
        assertTrue(idp.isLive(forced.getString("accessToken")));
        assertNotEquals(first, forced.getString("accessToken"));
        JSONObject refreshed = (JSONObject) call(plugin, "refreshToken", new JSONArray()).getMessage();
        assertTrue(refreshed.getBoolean("isValid"));
        assertTrue(idp.isLive(refreshed.getString("accessToken")));

        // signed in already: the flow takes the shared account, with no browser
        assertEquals(PluginResult.Status.OK, login(plugin, cordova, host, false).getStatus());
        assertTrue(idp.isLive(accessToken()));
    }
}
