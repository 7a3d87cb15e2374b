package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.ui.utils.AppUtils;

import h.a.a.d.a_2;
import h.a.a.d.b_2;
import h.a.a.d.c_2;

public final class WebViewFragment2 extends WebViewFragment implements a_2, b_2 {
   public final c_2 viewBinder = new c_2();
   public View rootView;

   @Override
   public void D(a_2 v) {
      this.webView = (WebView) v.q(ViewIds.webview);
      Bundle b = this.f0();
      if (b != null) {
         this.pageUrl = (String) b.getSerializable("product_sheet_url");
         this.pageTitle = (String)b.getSerializable("toolbar_backkey_name") != null ? (String)b.getSerializable("toolbar_backkey_name") : "";
         this.loadingEnabled = b.getSerializable("is_internet_required") != null ? (Boolean)b.getSerializable("is_internet_required") : true;
      }

      if (this.a0() instanceof WebViewFragment.ScriptCallback) {
         ((WebViewFragment.ScriptCallback)this.a0()).onPageLoaded(this.pageTitle);
      }

      this.webView.setLayerType(1, null);
      this.webView.setWebViewClient(new DocumentWebViewClient(this));
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
      this.webView.getSettings().setUseWideViewPort(true);
      this.webView.getSettings().setBuiltInZoomControls(true);
      this.webView.getSettings().setSupportZoom(true);
      this.webView.setInitialScale(1);
      if (!AppUtils.isNetworkConnected(this.a0()) && this.loadingEnabled == true) {
         Toast.makeText(this.a0(), this.v0().getString(StringRes.check_connection), 0).show();
         this.a0().onBackPressed();
      } else if (this.pageUrl != null) {
         this.webView.loadUrl(this.pageUrl);
      }

   }

   @Override
   public void Z0(Bundle b) {
      c_2 ctx = c_2.c(this.viewBinder);
      c_2.b(this);
      super.Z0(b);
      c_2.c(ctx);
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
   public void g1() {
      super.g1();
      this.rootView = null;
      this.webView = null;
   }

   @Override
   public <T extends View> T q(int id) {
      return (T)( this.rootView == null ? null : this.rootView.findViewById(id));
   }

   @Override
   public void onViewCreated(View view, Bundle b) {
      super.onViewCreated(view, b);
      this.viewBinder.a(this);
   }
}
