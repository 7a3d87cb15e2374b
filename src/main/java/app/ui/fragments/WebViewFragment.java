/*
 * Holds the state of a web page screen: loading flag, address, title, WebView and a page-loaded
 * callback type.
 */
package app.ui.fragments;

import android.webkit.WebView;

public class WebViewFragment extends BaseScreenFragment {
    public Boolean loadingEnabled = true;
    public String pageUrl;
    public String pageTitle = "";
    public WebView webView;

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @FunctionalInterface
    public interface ScriptCallback {
        void onPageLoaded(String id);
    }
}
