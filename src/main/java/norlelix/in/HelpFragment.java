/*
 * Shows the about page from the stored "native" base in a JavaScript-enabled, transparent WebView.
 * onCreateView sets up the view and its client, then passes the URL through loadPageIfValid to
 * HelpPageCheckTask. HelpPageWebViewClient replaces any page that fails to load with the bundled
 * one.
 */
package norlelix.in;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class HelpFragment extends Fragment {

	WebView webView;
	private SharedPreferences prefs;

	private void loadPageIfValid(WebView webView, String url) {
		// First validate the URL
		if (url == null || url.equals("")) {
			return;
		}

		// Check that the page is reachable before loading it
		new HelpPageCheckTask(this, webView, url).execute(new String[]{url});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The online users layout is reused, so the WebView is looked up as webView2.
		View rootView = inflater.inflate(R.layout.fragment_online_users,
				container, false);		

		getActivity().getActionBar().show();
		prefs = getActivity().getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);

		webView = (WebView) rootView.findViewById(R.id.webView2);

		webView.getSettings().setJavaScriptEnabled(true);
		// The client is set before the first load starts, so a load error on that page already
		// shows the bundled page.
		webView.setWebViewClient(new HelpPageWebViewClient(this));
		webView.setBackgroundColor(Color.TRANSPARENT);

		String url = prefs.getString("native", "");

		// Load the page
		loadPageIfValid(webView, url + "/about.php");
		return rootView;

	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
