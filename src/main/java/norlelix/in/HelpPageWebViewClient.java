/*
 * On any load error in the Help WebView, stops the failed load and shows the bundled page; other
 * navigation keeps WebViewClient's default of loading in place.
 */
package norlelix.in;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The Help page's client: a load error shows the bundled page.
 */
class HelpPageWebViewClient extends WebViewClient {
	final HelpFragment fragment;

	HelpPageWebViewClient(HelpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		fragment.webView.stopLoading();
		fragment.webView.loadUrl("file:///android_asset/index.html");
	}
}
