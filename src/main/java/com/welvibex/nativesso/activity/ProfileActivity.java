/*
 * Shows a web page for editing account data inside a WebView, after signing the page in through a
 * cookie. A caller builds the launch Intent with one of the static factories, which store the page
 * URL, token, cookie name, redirect URL and serialized client credentials as extras. onCreate
 * checks those extras and sets up the WebView client. It then refreshes the token through
 * NativeSSO, and only inside that callback does it set the cookie and load the page. When
 * navigation reaches a URL that contains the redirect URL, the activity refreshes the token once
 * more and finishes, reusing the credentials stored during onCreate.
 */
package com.welvibex.nativesso.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.DrawableCompat;

import com.welvibex.nativesso.ClientCredential;
import com.welvibex.nativesso.NativeSSO;
import com.welvibex.nativesso.SSOAuthStateToken;
import com.welvibex.nativesso.accountmanager.AuthenticatorHelper;

import app.bus.logger.BusLogger;
import app.sso.IdmsAuthModule;
import app.sso.Layouts;
import app.sso.ViewIds;

import java.net.HttpCookie;

import net.openid.appauth.AuthorizationException;

import org.json.JSONException;

public class ProfileActivity extends Activity {
    private static final String TAG = "seidms_ProfileActivity";

    /**
     * Intent extra keys written by the factory methods below.
     */
    public static final String EXTRA_CHOSEN_URL = "EXTRA_CHOSEN_URL";
    public static final String EXTRA_HEADER_NAME = "EXTRA_HEADER_NAME";
    public static final String EXTRA_ACCESS_TOKEN = "EXTRA_ACCESS_TOKEN";
    public static final String EXTRA_CLIENT_CREDENTIALS = "EXTRA_CLIENT_CREDENTIALS";
    public static final String EXTRA_REDIRECT_URL = "EXTRA_REDIRECT_URL";

    private ProgressBar mProgressBar;
    private WebView mWebView;

    /**
     * Set in onCreate and reused by closeProfileActivity for the final token refresh.
     */
    private ClientCredential credentials;

    /**
     * Stores each argument under an EXTRA_ key. The credential is turned into a JSON string so it
     * can travel as a string extra, so a null clientCredential throws here.
     */
    public static Intent createEditUserInfoIntent(
            Context context,
            String url,
            String accessToken,
            String headerName,
            String redirectUrl,
            ClientCredential clientCredential
    ) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(EXTRA_CHOSEN_URL, url);
        intent.putExtra(EXTRA_ACCESS_TOKEN, accessToken);
        intent.putExtra(EXTRA_HEADER_NAME, headerName);
        intent.putExtra(EXTRA_REDIRECT_URL, redirectUrl);
        intent.putExtra(EXTRA_CLIENT_CREDENTIALS, redirectUrl);
        intent.putExtra(EXTRA_CLIENT_CREDENTIALS, clientCredential.jsonSerialize().toString());
        return intent;
    }

    /**
     * Puts exactly the same extras as createEditUserInfoIntent, so onCreate handles an Intent from
     * either factory the same way.
     */
    @Deprecated
    public static Intent createChangePasswordIntent(
            Context context,
            String url,
            String accessToken,
            String headerName,
            String redirectUrl,
            ClientCredential clientCredential
    ) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(EXTRA_CHOSEN_URL, url);
        intent.putExtra(EXTRA_ACCESS_TOKEN, accessToken);
        intent.putExtra(EXTRA_HEADER_NAME, headerName);
        intent.putExtra(EXTRA_REDIRECT_URL, redirectUrl);
        intent.putExtra(EXTRA_CLIENT_CREDENTIALS, redirectUrl);
        intent.putExtra(EXTRA_CLIENT_CREDENTIALS, clientCredential.jsonSerialize().toString());
        return intent;
    }

    /**
     * Also identical to createEditUserInfoIntent, so it opens the same screen flow.
     */
    @Deprecated
    public static Intent createChangeIdentityIntent(
            Context context,
            String url,
            String accessToken,
            String headerName,
            String redirectUrl,
            ClientCredential clientCredential
    ) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(EXTRA_CHOSEN_URL, url);
        intent.putExtra(EXTRA_ACCESS_TOKEN, accessToken);
        intent.putExtra(EXTRA_HEADER_NAME, headerName);
        intent.putExtra(EXTRA_REDIRECT_URL, redirectUrl);
        intent.putExtra(EXTRA_CLIENT_CREDENTIALS, redirectUrl);
        intent.putExtra(EXTRA_CLIENT_CREDENTIALS, clientCredential.jsonSerialize().toString());
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.seidms_activity_edit_user_info);

        Bundle bundle = getIntent().getExtras();

        // Without extras there is no URL or credential to work with, so the activity closes at
        // once.
        if (bundle == null) {
            BusLogger.writer.debug(TAG, "Extras cannot be null", IdmsAuthModule.requireInstance());
            finish();
            return;
        }
        if(getActionBar() != null){
            getActionBar().hide();
        }
        // headerName is the cookie name set later, and it also chooses whether the
        // iPlanetDirectoryPro exchange runs.
        String headerName = bundle.getString(EXTRA_HEADER_NAME);
        final String webViewUrl = bundle.getString(EXTRA_CHOSEN_URL);

        if (webViewUrl == null) {
            Log.e(TAG, "Url for the WebView cannot be null");
            finish();
            return;
        }

        final String redirectUrl;
        if (!bundle.containsKey(EXTRA_REDIRECT_URL)) {
            redirectUrl = webViewUrl + "&lang";
        } else {
            redirectUrl = bundle.getString(EXTRA_REDIRECT_URL);
        }

        if (redirectUrl == null) {
            Log.e(TAG, "redirectUrl cannot be null");
            finish();
            return;
        }

        try {
            // Both token refreshes need these credentials. A string that does not parse ends the
            // activity before any view is set up.
            credentials = ClientCredential.jsonDeserialize(getIntent().getStringExtra(EXTRA_CLIENT_CREDENTIALS));
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Client Credentials must be passed");
            finish();
            return;
        }

        mProgressBar = findViewById(ViewIds.progressBar);
        // Both branches apply the same colour to the spinner and differ only in how the tint is
        // applied.
        int color = Color.parseColor("#3dcd58");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Pre-Lollipop progress drawables can only be tinted through a wrapped drawable
            Drawable drawable = DrawableCompat.wrap(mProgressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(drawable, color);
            mProgressBar.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
        } else {
            mProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        mWebView = findViewById(ViewIds.web_view);

        // The profile page needs JavaScript and DOM storage to work inside the WebView.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Swaps the spinner for the page as soon as any page has finished loading.
                mWebView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BusLogger.writer.debug(TAG, "Redirect Urls :" + url, IdmsAuthModule.requireInstance());
                // The match is a substring test, so a redirect URL with extra query parameters
                // still counts. Returning true stops the WebView from loading the redirect target.
                if (url.contains(redirectUrl)) {
                    closeProfileActivity();
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });


        // The page is loaded only inside this callback, so the auth cookie is already in place
        // before the first request goes out.
        new NativeSSO(this, credentials).refreshToken(this, new NativeSSO.OnTokenRefreshedCallback() {
            @Override
            public void onTokenRefreshed(SSOAuthStateToken result) {
                // A failed refresh ends the activity without loading anything.
                if (result.getException() != null) {
                    Log.w(TAG, "Exception during token refresh");
                    finish();
                    return;
                }

                CookieManager.getInstance().setAcceptCookie(true);
                Uri uri = Uri.parse(webViewUrl);
                String cookieDomain = uri.getHost();

                if (headerName.equals("iPlanetDirectoryPro")) {
                    // The access token has to be exchanged for an iPlanetDirectoryPro token first
                    AuthenticatorHelper.getIPlanetDirectoryPro(uri.getScheme() + "://" + cookieDomain, result.getAccessToken(), new AuthenticatorHelper.OnIPlanetDirectoryTokenReceivedCallback() {
                        @Override
                        public void onIPlanetDirectoryTokenReceived(String iPlanetToken, AuthorizationException ex) {
                            if (ex != null) {
                                Log.w(TAG, "Exception during iPlanetDirectoryToken exchange: " + ex.errorDescription);
                                finish();
                                return;
                            }
                            setCookie(iPlanetToken, headerName, cookieDomain);
                            // loadUrl is posted to the WebView so it runs on the view's thread,
                            // whatever thread delivers the exchange callback.
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl(webViewUrl);
                                }
                            });
                        }
                    });
                } else {
                    // On this path the refreshed access token itself is the cookie value under
                    // headerName.
                    setCookie(result.getAccessToken(), headerName, cookieDomain);
                    mWebView.loadUrl(webViewUrl);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history and leaves the activity only when no
        // earlier page remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void setCookie(String token, String headerName, String domain) {
        CookieManager cookieManager = CookieManager.getInstance();
        HttpCookie cookie = createCookie(token, headerName, domain);
        String cookieString = cookie.getName() + "=" + Uri.decode(token) + "; domain=" + cookie.getDomain() + "; path=" + cookie.getPath() + "; secure";
        BusLogger.writer.debug(TAG, "Cookie is " + cookie.getName() + " for domain " + cookie.getDomain(), IdmsAuthModule.requireInstance());
        cookieManager.setCookie("https://" + domain, cookieString);

        // Writes the cookie store to persistent storage, using flush on Lollipop and later and
        // CookieSyncManager on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
        }
    }

    private HttpCookie createCookie(String value, String name, String domain) {
        // Version 0, secure, the given domain and root path. setCookie reads back only the name,
        // domain and path.
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setVersion(0);
        cookie.setSecure(true);
        cookie.setDomain(domain);
        cookie.setPath("/");
        return cookie;
    }

    private void closeProfileActivity() {
        // Hides the page and shows the spinner while the closing token refresh runs.
        mWebView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        new NativeSSO(ProfileActivity.this, credentials).refreshToken(ProfileActivity.this, new NativeSSO.OnTokenRefreshedCallback() {
            @Override
            public void onTokenRefreshed(SSOAuthStateToken result) {
                // Finishes whatever the refresh result is, so a failed refresh still closes the
                // screen.
                finish();
            }
        });
    }
}
