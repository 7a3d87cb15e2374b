/*
 * Binds a fragment's web view once its view exists and loads a page named in the arguments.
 * onCreate registers this object as listener on its own notifier, onCreateView inflates the web
 * layout when the parent supplies no view, and onViewCreated fires that notifier. The notifier
 * calls onViewChanged, which looks up the web view, reads the arguments, tells a matching activity
 * the title, configures the settings, then loads the URL or backs out when offline. onDestroyView
 * drops both view references.
 */
package app.ui.fragments;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.ui.utils.AppUtils;


public final class WebViewFragment_ extends WebViewFragment implements HasViews, OnViewChangedListener {
   public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
   public View rootView;

   @Override
   public void onViewChanged(HasViews v) {
      this.webView = v.internalFindViewById(ViewIds.webview);
      Bundle b = this.getArguments();
      if (b != null) {
         this.pageUrl = (String) b.getSerializable("product_sheet_url");
         // A missing title key yields an empty string, so onPageLoaded never receives null from
         // here.
         this.pageTitle = (String)b.getSerializable("toolbar_backkey_name") != null ? (String)b.getSerializable("toolbar_backkey_name") : "";
         // When the key is absent loading counts as required; only an explicit false lets the page
         // load without a connection.
         this.loadingEnabled = b.getSerializable("is_internet_required") != null ? (Boolean)b.getSerializable("is_internet_required") : true;
      }

      if (this.getActivity() instanceof WebViewFragment.ScriptCallback) {
         ((WebViewFragment.ScriptCallback)this.getActivity()).onPageLoaded(this.pageTitle);
      }

      this.webView.setLayerType(1, null);
      this.webView.setWebViewClient(new DocumentWebViewClient(this));
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      this.webView.getSettings().setUseWideViewPort(true);
      this.webView.getSettings().setBuiltInZoomControls(true);
      this.webView.getSettings().setSupportZoom(true);
      this.webView.setInitialScale(1);
      // Offline with loading required shows a toast and leaves via back press; a null URL loads
      // nothing.
      if (!AppUtils.isNetworkConnected(this.getActivity()) && this.loadingEnabled == true) {
         Toast.makeText(this.getActivity(), this.getResources().getString(StringRes.check_connection), 0).show();
         this.getActivity().onBackPressed();
      } else if (this.pageUrl != null) {
         this.webView.loadUrl(this.pageUrl);
      }

   }

   @Override
   public void onCreate(Bundle b) {
      // Swapping in viewBinder makes the registration land on this fragment's notifier; the
      // previous one is restored after super.onCreate.
      OnViewChangedNotifier ctx = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
      OnViewChangedNotifier.registerOnViewChangedListener(this);
      super.onCreate(b);
      OnViewChangedNotifier.replaceNotifier(ctx);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
      this.rootView = super.onCreateView(inflater, container, b);
      if (this.rootView == null) {
         this.rootView = inflater.inflate(LayoutRes.web_view, container, false);
      }

      return this.rootView;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.rootView = null;
      this.webView = null;
   }

   @Override
   public <T extends View> T internalFindViewById(int id) {
      return (T)( this.rootView == null ? null : this.rootView.findViewById(id));
   }

   @Override
   public void onViewCreated(View view, Bundle b) {
      super.onViewCreated(view, b);
      // Notifying after super.onViewCreated means rootView is already set, so lookups in
      // onViewChanged can find the web view.
      this.viewBinder.notifyViewChanged(this);
   }
}
