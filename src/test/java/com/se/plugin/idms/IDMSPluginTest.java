package com.se.plugin.idms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import app.sso.core.common.AppResources;
import standin.server.IdentityServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IDMSPluginTest.AccountManagerAddsAtOnce.class)
public class IDMSPluginTest {
    /** The system's account manager: it adds the account at once, where Robolectric's waits for its activity. */
    @Implements(AccountManager.class)
    public static class AccountManagerAddsAtOnce extends ShadowAccountManager {
        @Implementation
        @Override
        protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] requiredFeatures,
                                                          Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            return super.addAccount(accountType, authTokenType, requiredFeatures, options, null, callback, handler);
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
        plugin.execute("initializeWithCredentials", new JSONArray().put("app-client")
                .put("com.valvador.masterpactmtz.china:/oauth2redirect")
                .put(idp.url() + ".well-known/openid-configuration").put("MTZ").put(org.json.JSONObject.NULL).put("prod"), init);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginResult.Status.OK, init.await(0).getStatus());
        return plugin;
    }

    private static PluginResult call(IDMSPlugin plugin, String action, JSONArray args) throws Exception {
        CallbackContext context = new CallbackContext(action);
        plugin.execute(action, args, context);
        shadowOf(Looper.getMainLooper()).idle();
        return context.await(0);
    }

    @Test
    public void withNobodySignedInTheTokenCallsGetThePluginsOwnAnswers() throws Exception {
        idp = new IdentityServer(0, "ana@example.com", "Ana", "Ruiz");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IDMSPlugin plugin = initializedPlugin(new CordovaInterfaceImpl(host), host);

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

    @Test
    public void loginInTheBrowserReturnsTokensOfTheIdentityServer() throws Exception {
        idp = new IdentityServer(0, "ana@example.com", "Ana", "Ruiz");
        installBrowser();
        shadowOf(AccountManager.get(app)).addAuthenticator(app.getString(AppResources.seidms_account_type));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(host);
        IDMSPlugin plugin = initializedPlugin(cordova, host);

        CallbackContext login = new CallbackContext("login");
        plugin.execute("login", new JSONArray().put(0), login);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        ResultManagerActivity flow = Robolectric.buildActivity(ResultManagerActivity.class, started.intent).setup().get();

        // discovery, then the sign-in page in the browser
        await(() -> shadowOf(flow).peekNextStartedActivityForResult() != null);
        Intent authIntent = shadowOf(flow).getNextStartedActivityForResult().intent;
        ActivityController<AuthorizationManagementActivity> appAuth = Robolectric.buildActivity(AuthorizationManagementActivity.class, authIntent).setup();
        Uri page = shadowOf(appAuth.get()).getNextStartedActivity().getData();

        // the browser's part: the identity server signs the user in and redirects to the app
        HttpURLConnection browser = (HttpURLConnection) new URL(page.toString()).openConnection();
        browser.setInstanceFollowRedirects(false);
        assertEquals(302, browser.getResponseCode());
        Uri redirect = Uri.parse(browser.getHeaderField("Location"));
        appAuth.newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(app, redirect)).resume();
        shadowOf(flow).receiveResult(authIntent, shadowOf(appAuth.get()).getResultCode(), shadowOf(appAuth.get()).getResultIntent());

        // code exchange and the shared account, then the result goes back to the plugin
        await(flow::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(flow).getResultCode());
        cordova.onActivityResult(started.requestCode, shadowOf(flow).getResultCode(), shadowOf(flow).getResultIntent());
        assertEquals(PluginResult.Status.OK, login.await(0).getStatus());
        String accessToken = app.getSharedPreferences("ciam_userprofile_preferences", Context.MODE_PRIVATE).getString("accessToken", null);
        assertTrue(idp.isLive(accessToken));
        assertEquals("ana@example.com", app.getSharedPreferences("ciam_userprofile_preferences", Context.MODE_PRIVATE).getString("email", null));
    }
}
