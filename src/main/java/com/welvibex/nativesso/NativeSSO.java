package com.welvibex.nativesso;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.welvibex.nativesso.accountmanager.AuthenticatorHelper;
import com.welvibex.nativesso.activity.ProfileActivity;
import com.welvibex.nativesso.activity.ResultManagerActivity;
import com.welvibex.nativesso.exeptions.SSOServiceException;

import net.openid.appauth.AuthState;

import org.json.JSONException;

import java.util.Map;

/**
 * The sign-in SDK's entry point for one client: login and logout in a browser tab (through
 * ResultManagerActivity, whose result comes back to the caller's onActivityResult), the tokens of
 * the shared account, their refresh, and the profile page.
 */
public class NativeSSO {
    private static final int NO_CUSTOM_TAB_COLOR = -1;

    private final Context context;
    private final ClientCredential credential;

    public interface OnTokenReceivedCallback {
        /** token is null when no account is signed in. */
        void onTokenReceived(SSOAuthStateToken token);
    }

    public interface OnTokenRefreshedCallback {
        /** token is null when no account is signed in. */
        void onTokenRefreshed(SSOAuthStateToken token);
    }

    public NativeSSO(Context context, ClientCredential credential) {
        this.context = context.getApplicationContext();
        this.credential = credential;
        CredentialStorage.init(credential);
    }

    /**
     * Below Android 8 the accounts of the shared authenticator can only be read with the
     * GET_ACCOUNTS permission.
     */
    public static boolean isPermissionNeeded(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                && context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED;
    }

    public void login(Activity activity, int requestCode) {
        login(activity, requestCode, 0);
    }

    public void login(Activity activity, int requestCode, int flags) {
        login(activity, requestCode, flags, null);
    }

    /** extras go to the authorization request as additional parameters. */
    public void login(Activity activity, int requestCode, int flags, Map<String, String> extras) {
        Intent intent = ResultManagerActivity.createLoginIntent(activity, NO_CUSTOM_TAB_COLOR, credential, extras);
        activity.startActivityForResult(intent.addFlags(flags), requestCode);
    }

    public void logout(Activity activity, int requestCode) {
        logout(activity, requestCode, 0);
    }

    public void logout(Activity activity, int requestCode, int flags) {
        Intent intent = ResultManagerActivity.createLogoutIntent(activity, NO_CUSTOM_TAB_COLOR, credential);
        activity.startActivityForResult(intent.addFlags(flags), requestCode);
    }

    public void getToken(Activity activity, OnTokenReceivedCallback callback) {
        getToken(activity, false, callback);
    }

    /** With forced, the tokens are refreshed at the identity server first. */
    public void getToken(Activity activity, boolean forced, final OnTokenReceivedCallback callback) {
        Bundle options = forced ? AuthenticatorHelper.getRefreshTokenBundle(credential) : AuthenticatorHelper.getTokenBundle();
        requestToken(activity, options, callback::onTokenReceived);
    }

    public void refreshToken(Activity activity, final OnTokenRefreshedCallback callback) {
        requestToken(activity, AuthenticatorHelper.getRefreshTokenBundle(credential), callback::onTokenRefreshed);
    }

    private void requestToken(Activity activity, Bundle options, final OnTokenRefreshedCallback callback) {
        Account account = AuthenticatorHelper.getAccount(context);
        if (account == null) {
            callback.onTokenRefreshed(null);
            return;
        }
        AccountManager.get(context).getAuthToken(account, credential.getClientId(), options, activity,
                (AccountManagerFuture<Bundle> future) -> {
                    SSOAuthStateToken token;
                    try {
                        AuthState authState = AuthState.jsonDeserialize(future.getResult().getString("KEY_CLIENT_AUTH_STATE"));
                        token = AuthenticatorHelper.authStateToSSOAuthState(context, authState);
                    } catch (Exception e) {
                        token = new SSOAuthStateToken(SSOServiceException.fromException(e));
                    }
                    callback.onTokenRefreshed(token);
                }, new Handler());
    }

    /**
     * Opens the identity server's profile page, signed in with the account's token; the page
     * closes when it redirects to redirectUri.
     */
    public void showUserProfile(Activity activity, String redirectUri) throws SSOServiceException {
        Account account = AuthenticatorHelper.getAccount(context);
        if (account == null) {
            throw SSOServiceException.authEx("no signed-in account");
        }
        AccountManager accountManager = AccountManager.get(context);
        ClientEndpointsConfiguration endpoints;
        try {
            endpoints = ClientEndpointsConfiguration.jsonDeserialize(accountManager.getUserData(account, "KEY_CLIENT_ENDPOINTS"));
        } catch (JSONException | NullPointerException e) {
            throw SSOServiceException.fromException(e);
        }
        String headerName = endpoints.isChina() ? "iPlanetDirectoryPro" : "sid";
        activity.startActivity(ProfileActivity.createEditUserInfoIntent(activity,
                endpoints.getUserProfileUrl(credential.getApplicationName()),
                accountManager.peekAuthToken(account, credential.getClientId()),
                headerName, redirectUri, credential));
    }
}
