/*
 * Shows a terms-and-conditions document in a WebView and reports whether the user accepted it,
 * declined it, or hit an error. On start it either reuses a detail restored from saved state or
 * fetches one with Retrofit. fetchTnc then loads a cached HTML file named from that detail, or
 * downloads the Base64 body and decodes it on a background task into the private files directory,
 * wrapped in html tags. The agree and decline buttons stay disabled until the page finishes
 * loading; agree posts an acceptance request and decline finishes at once. Each network, save,
 * agree and decline outcome goes through finishWithResult, which clears the cache on 4xx codes and
 * delivers the code as an activity result or as a local broadcast.
 */
package com.se.tnc.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64InputStream;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.materialui.widget.SEButton;
import com.welvibex.materialui.widget.ToastHelper;
import com.se.tnc.exceptions.InvalidDocumentException;
import com.se.tnc.model.ErrorDetail;
import com.se.tnc.model.TncAcceptanceRequest;
import com.se.tnc.model.TncDetail;
import com.se.tnc.networking.WebServiceAPI;

import tnc.sdk.core.DimenRes;
import tnc.sdk.core.DrawableRes;
import tnc.sdk.core.IntegerRes;
import tnc.sdk.LayoutRes;
import tnc.sdk.core.MenuRes;
import tnc.sdk.ResourceIds;
import tnc.sdk.StringRes;
import tnc.sdk.TncManager;
import tnc.sdk.core.util.ErrorMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TNCActivity extends AppCompatActivity {

    private static final String TAG = TNCActivity.class.getSimpleName();

    /**
     * Names the document, its versions and country. It keys the cache file name and fills the
     * acceptance request, and it is saved across recreation so a restored activity skips the
     * detail fetch.
     */
    private TncDetail tncDetail;
    /**
     * Read from the intent or saved state and sent only with the acceptance call; the detail call
     * uses the injected session's token instead.
     */
    private String accessToken;
    private String country;
    private ProgressDialog progressDialog;
    /**
     * When true, the agree/decline footer is shown, back press is ignored, and neither the back
     * arrow nor the close menu is offered.
     */
    private boolean showFooterActions;
    private WebView webView;
    private ProgressBar progressBar;
    private SEButton agreeButton;
    private SEButton declineButton;

    @Inject
    WebServiceAPI webServiceAPI;

    @Inject
    TncManager.UserInfo userSession;

    /**
     * Passed unchanged to the acceptance call.
     */
    private boolean idms;

    /**
     * Handles of in-flight work, kept so onDestroy can cancel them; each callback checks
     * isCanceled so a cancelled call does not finish the activity.
     */
    private retrofit2.Call<TncDetail> tncDetailCall;
    private retrofit2.Call<ResponseBody> tncCall;
    private AsyncTask<ResponseBody, Void, File> saveTask;
    private retrofit2.Call<Object> acceptCall;

    /**
     * Set by the first agree or decline tap and never reset, so repeated taps cannot send a second
     * request or finish twice.
     */
    private boolean actionInProgress;


    /**
     * Returns the tnc folder under the private files directory, creating it if missing; a failed
     * mkdir is not reported here and only shows up later when the write fails.
     */
    private File getTncDirectory() {
        File tncDirectory = new File(getFilesDir(), "tnc");

        if (!tncDirectory.exists()) {
            //noinspection ResultOfMethodCallIgnored
            tncDirectory.mkdir();
        }

        return tncDirectory;
    }

    /**
     * Runs on the save task's background thread. Decodes the Base64 body in 4096-byte chunks
     * straight into the cache file, wrapped in a viewport head so the WebView can zoom.
     * contentLength is used only for logging.
     */
    @SuppressWarnings("SameParameterValue")
    private File writeTncFile(ResponseBody tncBody) throws InvalidDocumentException {
        File tncFile = getTncFile();
        byte[] buffer = new byte[4096];
        int bytesRead = 0;
        long totalBytesRead = 0;
        long totalBytes = tncBody.contentLength();

        // Base64InputStream with flags 0 uses default decoding; malformed input surfaces as
        // IllegalArgumentException, which is caught below alongside IOException.
        try (InputStream inputStream = new Base64InputStream(tncBody.byteStream(), 0);
             OutputStream outputStream = new FileOutputStream(tncFile)) {

            // Prefix the doc with html and body tags
            outputStream.write("<html><head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head><body>".getBytes());

            // For a body that decodes to 10000 bytes the loop reads 4096, 4096 and 1808, then gets
            // -1, ending with totalBytesRead at 10000.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                totalBytesRead = totalBytesRead + bytesRead;
                Log.d(TAG, "file download: " + totalBytesRead + " of " + totalBytes);
            }


            //if total bytes loaded is 0 then the document is invalid
            if (totalBytesRead == 0)
                throw new InvalidDocumentException();

            // Postfix the doc with html and body tags
            outputStream.write("</body></html>".getBytes());

            // Have to call flush.
            outputStream.flush();

        } catch (IOException | IllegalArgumentException e) {
            // bytesRead still holds the size of the last chunk read before the failure, so the
            // logged text is that chunk.
            if (e instanceof IllegalArgumentException)
                Log.w(TAG, new String(buffer, 0, bytesRead));//log the last buffer string

            Log.w(TAG, e);
            // A null return with no stored exception makes onPostExecute finish with 401, and that
            // code's cache clearing removes the partly written file.
            return null;
        }

        return tncFile;
    }

    /**
     * Deletes every file in the tnc folder and then the folder itself; File.delete only removes
     * empty directories, so the children go first. Runs on 4xx results, after a successful
     * acceptance, and when a save is cancelled.
     */
    private void clearTncCache() {
        File tncDirectory = getTncDirectory();

        if (tncDirectory.isDirectory()) {
            String[] children = tncDirectory.list();

            for (int i = 0; i < children.length; i++) {
                new File(tncDirectory, children[i]).delete();
            }
        }

        tncDirectory.delete();
    }

    private void fetchTnc() {
        final File tncFile = getTncFile();

        // Cache hit: a file for the same app version, country and tnc version was already saved,
        // so no download is made.
        if (tncFile.exists()) {
            loadTncFile(tncFile);
            return;
        }

        Log.d(TAG, "Fetching the tnc [" + tncDetail.getDocument() + "]");

        // The document field of the detail is the request argument; the response body is the
        // Base64-encoded document that writeTncFile decodes.
        tncCall = webServiceAPI.getTnc(tncDetail.getDocument());
        tncCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }

                // Any non-2xx status maps to 401, carrying the error detail built from the
                // response.
                if (!response.isSuccessful()) {
                    finishWithResult(401, createResponseErrorIntent(response));
                    return;
                }

                // Decoding and writing happen off the main thread; onPostExecute runs back on it
                // and loads the file into the WebView.
                saveTask = new AsyncTask<ResponseBody, Void, File>() {
                    // Holds the InvalidDocumentException raised for an empty document, so
                    // onPostExecute can tell it apart from other save failures.
                    Exception e;

                    @Override
                    protected File doInBackground(ResponseBody... params) {
                        Log.d(TAG, "Saving the tnc locally");
                        try {
                            return writeTncFile(params[0]);
                        } catch (InvalidDocumentException e) {
                            this.e = e;
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(File tncFile) {

                        // 402 means the document decoded to zero bytes; 401 covers the IO or
                        // decoding failures for which writeTncFile returned null.
                        if (tncFile == null) {
                            if (e instanceof InvalidDocumentException)
                                finishWithResult(402, null);
                            else
                                finishWithResult(401, null);
                            return;
                        }

                        Log.d(TAG, "Tnc saved successfully [" + tncFile.getPath() + "]");

                        loadTncFile(tncFile);
                    }
                };
                saveTask.execute(response.body());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                Log.w(TAG, t);
                // Transport failures map to 400 for IOExceptions and to 450 otherwise.
                finishWithResult(getErrorCode(t), createErrorIntent(t));
            }
        });
    }

    private void fetchTncDetail() {
        Log.d(TAG, "Fetching the tnc detail");

        // Uses the session's token and API key plus the country taken from the intent or saved
        // state.
        tncDetailCall = webServiceAPI.getTncDetail(userSession.getUserToken(), country, userSession.getApiKey());
        tncDetailCall.enqueue(new Callback<TncDetail>() {
            @Override
            public void onResponse(Call<TncDetail> call, Response<TncDetail> response) {
                if (call.isCanceled()) {
                    return;
                }

                if (!response.isSuccessful()) {
                    finishWithResult(401, createResponseErrorIntent(response));
                    return;
                }

                // The detail must be stored before fetchTnc, because getTncFile and the download
                // request both read it.
                tncDetail = response.body();
                fetchTnc();
            }

            @Override
            public void onFailure(Call<TncDetail> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                Log.w(TAG, t);
                finishWithResult(getErrorCode(t), createErrorIntent(t));
            }
        });
    }

    /**
     * Example: a failure thrown as an IOException, such as an unreachable host, yields 400; any
     * other throwable yields 450.
     */
    private int getErrorCode(Throwable t) {
        int errorCode;
        if (t instanceof IOException) { // Network connectivity issue
            errorCode = 400;
        } else { // Internal error
            errorCode = 450;
        }
        return errorCode;
    }

    /**
     * Returns null until a detail is known. Example: app version 3.1, country FR and tnc version 7
     * give tnc-3.1-FR-7.html, so a change in any of these three misses the cache.
     */
    private File getTncFile() {
        if (tncDetail == null) {
            return null;
        }

        String fileName = String.format("tnc-%s-%s-%d.html", tncDetail.getAppVersion(), tncDetail.getCountry(), tncDetail.getTncVersion());

        return new File(getTncDirectory(), fileName);
    }

    /**
     * Logs the most specific part available: the response text, else the cause reduced to network
     * or internal, else the status code and message.
     */
    private void logErrorDetail(ErrorDetail errorDetail) {
        String message;
        String logTag = "TNC Error ";
        if (errorDetail == null) {
            message = "No Error Detail";
        } else if (!TextUtils.isEmpty(errorDetail.getResponse())) {
            logTag += "Response ";
            message = errorDetail.getResponse();
        } else if (errorDetail.getCause() != null) {
            logTag += "Cause ";
            message = errorDetail.getCause() instanceof IOException ? "Network error" : "Internal error";
        } else {
            logTag += "Message ";
            message = errorDetail.getStatusCode() + " " + errorDetail.getStatusMessage();
        }
        Log.d(logTag, message);
    }

    /**
     * Besides the toolbar, it configures the WebView, shows or hides the footer and wires the
     * buttons; onCreate calls it once, after the views are looked up.
     */
    private void setupToolbar(Toolbar toolbar) {
        setupHomeIcon();
        setupBackNavigation();
        setupTitleMargin(toolbar);
        configureWebView();

        findViewById(ResourceIds.footer_layout).setVisibility(showFooterActions ? View.VISIBLE : View.GONE);

        // Disable the buttons initially
        agreeButton.setEnabled(false);
        // onPageFinished enables them, so the user cannot accept before the document has rendered.
        declineButton.setEnabled(false);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionInProgress) {
                    return;
                }
                actionInProgress = true;
                // The outcome of the acceptance request comes back through finishWithResult.
                acceptTnc();
            }
        });

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionInProgress) {
                    return;
                }
                actionInProgress = true;
                // 201 reports a decline; it lies outside 400–499, so the cached document is kept.
                finishWithResult(201, null);
            }
        });
    }

    /**
     * The client only enables the buttons and routes links. Each link navigation is taken away
     * from the WebView and handed to an external opener, so the view keeps showing the local file.
     */
    private void loadTncFile(File file) {
        Uri fileUri = Uri.fromFile(file);
        Log.d(TAG, "Loading the tnc from file [" + fileUri.toString() + "]");

        webView.loadUrl(fileUri.toString());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);

                // Enable the buttons after the page is loaded fully
                agreeButton.setEnabled(true);
                declineButton.setEnabled(true);
            }

            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                openUrlInBrowser(request.getUrl());
                // Returning true stops the WebView from navigating itself.
                return true;
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // On N and above the WebResourceRequest overload is the one used, so this overload
                // only opens links below N.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    openUrlInBrowser(Uri.parse(url));
                }
                return true;
            }
        });
    }

    private void openUrlInBrowser(Uri url) {
        try {
            // Opens the link through the opener from ErrorMapper; if no app can handle the URL, a
            // toast is shown instead.
            ErrorMapper.getUrlOpener(this).openUrl(this, url);
        } catch (ActivityNotFoundException e) {
            ToastHelper.makeToast(this, StringRes.cs_alert_no_web_browser, 1, 1).show();
        }
    }

    private Intent createErrorIntent(Throwable t) {
        Intent intent = new Intent();
        // Stored under error_detail, which finishWithResult reads back for logging on 401.
        intent.putExtra("error_detail", ErrorMapper.errorDetailFromThrowable(t));
        return intent;
    }

    private Intent createResponseErrorIntent(Response response) {
        Intent intent = new Intent();
        intent.putExtra("error_detail", ErrorMapper.errorDetailFromResponse(response));
        return intent;
    }

    private void setupHomeIcon() {
        Drawable icon = getHomeIcon();

        if (icon == null)
            return;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(icon);
    }

    private void setupBackNavigation() {
        // The back arrow appears only when the footer is hidden and tnc_navigation equals the back
        // value; setupTitleMargin repeats the same test.
        boolean backNavigationEnabled = !showFooterActions &&
                getString(StringRes.tnc_navigation).equals(getString(StringRes.tnc_navigation_back));

        if (!backNavigationEnabled)
            return;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Setup the icon for the back navigation
        Drawable backIcon = null;
        // The drawable is loaded only to check that the resource exists; the indicator itself is
        // then set by resource id.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                backIcon = getResources().getDrawable(DrawableRes.tnc_ic_back, null);
            } else {
                //noinspection deprecation
                backIcon = getResources().getDrawable(DrawableRes.tnc_ic_back);
            }
        } catch (Resources.NotFoundException e) {
            Log.i(TAG, "Back icon not found", e);
        }

        if (backIcon != null)
            actionBar.setHomeAsUpIndicator(DrawableRes.tnc_ic_back);
    }

    @SuppressWarnings("deprecation")
    private Drawable getHomeIcon() {
        Drawable icon = null;
        try {
            // API 21 added the getDrawable overload that takes a theme; passing null resolves
            // without one.
            if (Build.VERSION.SDK_INT >= 21) {
                icon = getResources().getDrawable(DrawableRes.tnc_ic_home, null);
            } else {
                icon = getResources().getDrawable(DrawableRes.tnc_ic_home);
            }
        } catch (Resources.NotFoundException e) {
            Log.i(TAG, "Home icon not found", e);
        }
        return icon;
    }

    /**
     * Central exit. Codes used: 200 accepted, 201 declined, 400 network failure, 401 server or
     * save error, 402 empty document, 450 other failure.
     */
    private void finishWithResult(int resultCode, Intent data) {
        // For 401 the error detail is logged when data is present; with no data, as after a save
        // failure, a toast is shown instead.
        if (resultCode == 401) {
            if (data != null) {
                logErrorDetail((ErrorDetail) data.getSerializableExtra("error_detail"));
            } else {
                ToastHelper.makeStyledToast(this, "Server error", 1, 2).show();
            }
        }

        // On a failure, remove the cached TNC so that a fresh TNC is fetched from the server next time
        if ((resultCode >= 400 && resultCode <= 499)) {
            clearTncCache();
        }

        // With no caller waiting for a result, as after startActivity, the code goes out as a
        // local broadcast with the TNC_RESULT action and a result_code extra. Otherwise it becomes
        // the activity result.
        if (getCallingActivity() == null) {
            // Send a local broadcast (useful if started via startActivity)
            if (data == null) {
                data = new Intent("com.se.tnc.action.TNC_RESULT");
            } else {
                data.setAction("com.se.tnc.action.TNC_RESULT");
            }
            data.putExtra("result_code", resultCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(data);
        } else if (data != null) {
            setResult(resultCode, data);
        } else {
            setResult(resultCode);
        }

        finish();
    }

    /**
     * Picks one of four start margins for the title, depending on whether a back arrow, a home
     * icon, both or neither come before it.
     */
    private void setupTitleMargin(Toolbar toolbar) {
        int titleMarginStart;

        // Check title margin
        boolean backNavigationEnabled = !showFooterActions &&
                getString(StringRes.tnc_navigation).equals(getString(StringRes.tnc_navigation_back));
        Drawable homeIcon = getHomeIcon();
        boolean homeIconEnabled = homeIcon != null;

        if(backNavigationEnabled || homeIconEnabled) {
            if(backNavigationEnabled && homeIconEnabled) {
                titleMarginStart = getResources().getDimensionPixelSize(DimenRes.tnc_title_margin_start_with_navigation_and_home);
            }
            else if(backNavigationEnabled) {
                titleMarginStart = getResources().getDimensionPixelSize(DimenRes.tnc_title_margin_start_with_navigation);
            }
            else {
                titleMarginStart = getResources().getDimensionPixelSize(DimenRes.tnc_title_margin_start_with_home);
            }
        }
        else {
            titleMarginStart = getResources().getDimensionPixelSize(DimenRes.tnc_title_margin_start);
        }

        toolbar.setTitleMargin(titleMarginStart, 0, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // With the footer shown the user must agree or decline, so back does nothing.
        if (showFooterActions)
            return;

        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Overview mode and wide viewport work with the viewport meta tag that writeTncFile
        // writes, so the page fits the width; pinch zoom works while the on-screen controls stay
        // hidden.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        // Text zoom percentage comes from an integer resource.
        webSettings.setTextZoom(getResources().getInteger(IntegerRes.tnc_text_zoom));
    }

    /**
     * Builds the acceptance from the loaded detail's versions, client id and country, then blocks
     * the UI with a non-cancelable dialog until the call returns.
     */
    private void acceptTnc() {
        TncAcceptanceRequest request = new TncAcceptanceRequest();
        request.setAppVersion(tncDetail.getAppVersion());
        request.setTncVersion(tncDetail.getTncVersion());
        request.setClientId(tncDetail.getClientId());
        request.setCountry(tncDetail.getCountry());

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(StringRes.cs_alert_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        acceptCall = webServiceAPI.updateTncAcceptanceStatus(accessToken, idms, request);
        acceptCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (call.isCanceled()) {
                    return;
                }

                // Both callback paths dismiss the dialog before finishing; after a cancel,
                // onDestroy dismisses it instead.
                progressDialog.dismiss();

                if (!response.isSuccessful()) {
                    finishWithResult(401, createResponseErrorIntent(response));
                    return;
                }

                // On success the cache is cleared and the accepted flag is stored as the string
                // true, then 200 is reported.
                clearTncCache();
                ErrorMapper.setTncAccepted("true");
                finishWithResult(200, null);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }

                progressDialog.dismiss();

                Log.w(TAG, t);
                finishWithResult(getErrorCode(t), createErrorIntent(t));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_tnc);

        // Apply the Locale from intent onCreate
        if (getIntent().getExtras().get("Locale") != null) {
            // Applied after setContentView, so the new locale affects resources read afterwards,
            // such as the button texts, but not views already inflated.
            applyLocaleFromIntent();
        }

        Toolbar toolbar = (Toolbar) findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringRes.tnc_title);
        setSupportActionBar(toolbar);

        Bundle bundle;

        // Injection must come before fetchTncDetail, which uses webServiceAPI and userSession.
        TncManager.getInstance().getComponent().inject(this);

        // A fresh start reads the intent extras; a recreation reads the same keys from saved
        // state, which also restores the detail.
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = savedInstanceState;
            tncDetail = savedInstanceState.getParcelable("tnc_detail");
        }

        accessToken = bundle.getString("access_token");
        country = bundle.getString("country");
        showFooterActions = bundle.getBoolean("show_footer_actions");

        idms = bundle.getBoolean("Idms");
        webView = (WebView) findViewById(ResourceIds.tnc_view);
        progressBar = (ProgressBar) findViewById(ResourceIds.progress_bar);
        agreeButton = (SEButton) findViewById(ResourceIds.agree_btn);
        declineButton = (SEButton) findViewById(ResourceIds.decline_btn);
        agreeButton.setText(getResources().getString(StringRes.tnc_agree));
        declineButton.setText(getResources().getString(StringRes.tnc_decline));
        setupToolbar(toolbar);

        // Without a detail it is fetched first; with one, the flow goes straight to the cached
        // file or the document download.
        if (tncDetail == null) {
            fetchTncDetail();
        } else {
            fetchTnc();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String navigation = getString(StringRes.tnc_navigation);

        // The close menu appears only when the footer is hidden and tnc_navigation equals the
        // close value.
        if (!showFooterActions && navigation.equals(getString(StringRes.tnc_navigation_close))) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(MenuRes.tnc, menu);
            return true;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancel the TNC detail if in progress
        if (tncDetailCall != null && tncDetailCall.isExecuted()) {
            // Each enqueued call is cancelled; its callback then sees isCanceled and skips
            // finishWithResult.
            tncDetailCall.cancel();
        }

        // Cancel the TNC if in progress
        if (tncCall != null && tncCall.isExecuted()) {
            tncCall.cancel();
        }

        // Cancel the acceptance if in progress and close its dialog
        if (acceptCall != null && acceptCall.isExecuted()) {
            acceptCall.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Cancel the saving of TNC if in progress, clear the cached TNC
        if (saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED) {
            // A save stopped mid-write could leave a partial file that fetchTnc would later treat
            // as a cache hit, so the cache is cleared.
            saveTask.cancel(true);
            clearTncCache();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow and the close item finish without a result code or broadcast.
        if (item.getItemId() == android.R.id.home || item.getItemId() == ResourceIds.action_close) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Same keys as the intent extras, so onCreate can read either bundle the same way.
        outState.putString("access_token", accessToken);
        outState.putString("country", country);
        outState.putBoolean("show_footer_actions", showFooterActions);
        outState.putBoolean("Idms", idms);
        outState.putParcelable("tnc_detail", tncDetail);

        super.onSaveInstanceState(outState);
    }

    void applyLocaleFromIntent() {
        // The Locale extra must hold a Locale; it becomes the default and is written into the base
        // resources' configuration.
        Locale locale = (Locale) getIntent().getExtras().get("Locale");
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;

        Resources resources = getBaseContext().getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
