/*
 * Runs the terms-of-use flow against a local TermsServer. TncManager is given user info, and
 * BASE_URL points at the server. A first checkAcceptance reports not agreed and makes the host
 * start TNCActivity for a result. The test then drives that screen's WebView and agree button. A
 * second check reports agreed without opening the screen again. The await helper polls while
 * idling the main looper, because network answers arrive off the test thread.
 */
package com.se.tnc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.se.tnc.model.AcceptanceStatus;
import com.se.tnc.model.ErrorDetail;
import com.welvibex.ui.utils.PropertiesLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.TermsServer;
import tnc.sdk.ResourceIds;
import tnc.sdk.StringRes;
import tnc.sdk.TncManager;

@RunWith(RobolectricTestRunner.class)
public class TNCActivityTest {
    /**
     * Assigned inside the test so the served page and version are chosen there; tearDown closes
     * it.
     */
    private TermsServer server;

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Polls at most 500 times, idling the main looper and then sleeping 10 ms each round, so about
     * five seconds plus looper work. The final assert turns a timeout into a "timed out" failure
     * rather than a later NullPointerException.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void termsNotYetAgreedAreShownAndAccepted() throws Exception {
        // The later check expects the server to record version 2 as accepted, the last value given
        // here.
        server = new TermsServer(0, "<h1>Terms of use</h1>", 2);
        Application app = RuntimeEnvironment.getApplication();
        // Overrides BASE_URL in the loaded tnc.properties with the local server's URL, before init
        // and before either check.
        PropertiesLoader.getInstance(app).loadProperties("tnc.properties").setProperty("BASE_URL", server.url());
        TncManager.init(new TncManager.UserInfo() {
            public String getApplicationId() { return "mtz"; }
            public String getUserId() { return "ana"; }
            public String getUserToken() { return "user-token"; }
            public String getApiKey() { return "4.1.0"; }
        }, app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback store the answer, since it can only
        // capture effectively final locals.
        AcceptanceStatus[] status = new AcceptanceStatus[1];
        TncManager.TncCallback callback = new TncManager.TncCallback() {
            public void onSuccess(AcceptanceStatus acceptanceStatus) { status[0] = acceptanceStatus; }
            // Any reported error fails the test with the error's status message.
            public void onError(ErrorDetail errorDetail) { throw new AssertionError(errorDetail.getStatusMessage()); }
        };

        TncManager.getInstance().checkAcceptance("access-token", "FR", callback, 7, true, host);
        // The peek leaves the started intent in place, so getNextStartedActivityForResult below
        // can still take it.
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        assertFalse(status[0].isAgreed());
        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;

        ActivityController<TNCActivity> screen = Robolectric.buildActivity(TNCActivity.class, opened);
        // The calling activity is set before setup so the screen already knows the host as its
        // caller when it is created, and can hand its result back.
        shadowOf(screen.get()).setCallingActivity(host.getComponentName());
        TNCActivity terms = screen.setup().get();
        WebView page = terms.findViewById(ResourceIds.tnc_view);
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        View agree = terms.findViewById(ResourceIds.agree_btn);
        // The agree button starts disabled. Robolectric's WebView renders nothing, so the test
        // itself reports the load as finished through the screen's own WebViewClient.
        assertFalse(agree.isEnabled());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());

        // a link of the document, on a device with no browser: a toast says so and the terms stay
        shadowOf(app).checkActivities(true);
        // A main-frame GET made with a user gesture, for a link on the same server.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(server.url() + "privacy"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        shadowOf(app).checkActivities(false);
        assertEquals(app.getString(StringRes.cs_alert_no_web_browser), ShadowToast.getTextOfLatestToast());
        assertFalse(terms.isFinishing());
        // Tapping agree must lead the screen to finish on its own; await fails after about five
        // seconds otherwise.
        agree.performClick();
        await(terms::isFinishing);

        // The screen is expected to end with 200 as its result code.
        assertEquals(200, shadowOf(terms).getResultCode());
        assertEquals(Integer.valueOf(2), server.acceptedVersion("access-token"));
        // Cleared so the await below waits for the second check's own answer, not the first.
        status[0] = null;
        TncManager.getInstance().checkAcceptance("access-token", "FR", callback, 7, true, host);
        await(() -> status[0] != null);
        assertTrue(status[0].isAgreed());
        // Null means the host started no further activity, so terms already agreed are not shown
        // again.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }
}
