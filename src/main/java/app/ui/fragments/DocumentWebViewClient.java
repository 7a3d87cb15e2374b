/*
 * Routes WebView navigation: URLs containing p_Doc_Ref open in an external ACTION_VIEW activity
 * and others load in the same WebView, and returning true keeps the WebView from loading the URL
 * itself.
 */
package app.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DocumentWebViewClient extends WebViewClient {

	public DocumentWebViewClient(WebViewFragment fragment) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.contains("p_Doc_Ref")) {
			// When no app can handle the link, it is silently dropped.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException ignored) {

			}
		} else {
			view.loadUrl(url);
		}
		return true;
	}


}
