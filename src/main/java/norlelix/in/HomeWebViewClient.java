/*
 * Runs the chat flow from inside the WebView. It shows HomeFragment's progress dialog while a page
 * loads, falls back to the bundled index.html on load errors, and intercepts navigations by URL
 * substring, checked in order. room.php and chat.php store the nick (plus the login flag or the
 * room) and swap in another fragment. index.php returns to the login form and clears the session
 * keys, and online.php opens the online users list. Other URLs load normally.
 */
package norlelix.in;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

class HomeWebViewClient
    extends WebViewClient
{
    final HomeFragment homeFragment;
    
    HomeWebViewClient(HomeFragment paramHomeFragment)
    {
        this.homeFragment = paramHomeFragment;
    }
    
    public void onPageFinished(WebView paramWebView, String paramString)
    {
    	
        super.onPageFinished(paramWebView, paramString);
        // The isShowing checks let repeated start and finish callbacks pair up without a double
        // show or dismiss.
        if (homeFragment.progressDialog.isShowing()) {
            homeFragment.progressDialog.dismiss();
        }
    }
    
    public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
    {
        super.onPageStarted(paramWebView, paramString, paramBitmap);
        if (!homeFragment.progressDialog.isShowing()) {
            homeFragment.progressDialog.show();
        }
    }
    
    public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
    {
        super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
        // Stops the failed load before the asset page replaces it.
        homeFragment.webView.stopLoading();
        homeFragment.webView.loadUrl("file:///android_asset/index.html");
    }
    
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		boolean shouldOverride = false;
		// The branches are checked in order, so a URL containing both room.php and chat.php takes
		// this one.
		if(url.contains("room.php")){
			String login = "error";
		    
			try {
				// get returns null when there is no nick parameter. A URISyntaxException from a
				// malformed URL reaches this catch through the query map and leaves login as
				// "error".
				login = homeFragment.parseQuery(url).get("nick");
			} catch (URISyntaxException e) {
			}
		    // Only a usable nick is saved, together with login "1", which makes HomeFragment open
		    // the online list next time; the fragment switch below happens either way.
		    if(login != null && !login.endsWith("error")){
			SharedPreferences prefs=homeFragment.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		    homeFragment.prefsEditor=prefs.edit();
		    homeFragment.prefsEditor.putString("nick", login);
		    homeFragment.prefsEditor.putString("login", "1");
		    homeFragment.prefsEditor.commit();
		    }
			homeFragment.currentFragment = new OnlineUsersFragment();
			homeFragment.fragmentManager = homeFragment.getFragmentManager();
			homeFragment.fragmentManager.beginTransaction().replace(R.id.frame_container, homeFragment.currentFragment).commit();
			shouldOverride = true;
	
		} else if(url.contains("chat.php")){
			String login = "error";
			String r = "error";
		    
			try {
				login = homeFragment.parseQuery(url).get("nick");
				// The URL is parsed a second time here. A missing room stores null, and
				// SharedPreferences treats a null string as removal of the key.
				r = homeFragment.parseQuery(url).get("room");
			} catch (URISyntaxException e) {
				login = "error";
			}
		    if(login != null && !login.endsWith("error")){
			SharedPreferences.Editor editor=homeFragment.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
		    editor.putString("nick", login);
		    editor.putString("room", r);
		    editor.commit();
		    }
			homeFragment.currentFragment = new ChatFragment();
			homeFragment.fragmentManager = homeFragment.getFragmentManager();
			homeFragment.fragmentManager.beginTransaction().replace(R.id.frame_container, homeFragment.currentFragment).commit();
			shouldOverride = true;
	
		}
		else if (url.contains("index.php")) {
			homeFragment.webView.setVisibility(View.GONE);
			homeFragment.contentLayout.setVisibility(View.VISIBLE);
		
			// about:blank clears the page left in the hidden WebView.
			homeFragment.webView.loadUrl("about:blank");
			// Without nick and login, HomeFragment shows the form next time, prefilled from
			// nickfix and avatarfix.
			homeFragment.prefs.edit().remove("nick").commit();
		    homeFragment.prefs.edit().remove("login").commit();
			homeFragment.getActivity().getActionBar().hide();
			shouldOverride = true;

		}
		else if (url.contains("online.php")) {
			homeFragment.currentFragment = new OnlineUsersFragment();
			homeFragment.fragmentManager = homeFragment.getFragmentManager();
			homeFragment.fragmentManager.beginTransaction().replace(R.id.frame_container, homeFragment.currentFragment).commit();
			shouldOverride = true;

		}
			
		  
		// true stops the WebView from loading an intercepted URL itself.
		return shouldOverride;
	}
}
