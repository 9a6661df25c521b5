/*
 * Drives the logout screen from its WebView. onPageStarted shows fragment.progressDialog;
 * onPageFinished dismisses it, clears "nick" and "login" and returns to HomeFragment.
 * shouldOverrideUrlLoading copies nick and room from room.php and chat.php links into "MyPrefs",
 * opens ChatFragment for chat.php, and does the same clearing for index.php. All state is shared
 * through the fragment's prefs, progressDialog and webView.
 */
package norlelix.in;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URISyntaxException;

/**
 * WebView client for the logout screen. Navigation events update the stored session keys and swap
 * fragments.
 */
class LogoutWebViewClient extends WebViewClient {
    final LogoutFragment fragment;

    LogoutWebViewClient(LogoutFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs for every finished load, including the about:blank set in the index.php branch. Each
     * one clears nick and login and returns to HomeFragment.
     */
    public void onPageFinished(WebView paramWebView, String paramString) {
        super.onPageFinished(paramWebView, paramString);
        this.fragment.progressDialog.dismiss();
        // SharedPreferences.commit() writes synchronously, so nick is gone before the fragment
        // swap is queued and login after it.
        this.fragment.prefs.edit().remove("nick").commit();
        // The fragment transaction's commit() only schedules the swap, so it runs later on the UI
        // thread, after this method has removed login too.
        HomeFragment localHomeFragment = new HomeFragment();
        this.fragment.getFragmentManager().beginTransaction().replace(R.id.frame_container, localHomeFragment).commit();
        this.fragment.prefs.edit().remove("login").commit();
    }

    public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
        super.onPageStarted(paramWebView, paramString, paramBitmap);
        // Several pages can start in a row, so show() is called only when the dialog is not
        // already visible.
        if (!this.fragment.progressDialog.isShowing())
            this.fragment.progressDialog.show();
    }

    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        // contains matches anywhere in the URL, so "room.php" inside a query string also enters
        // this branch.
        if (paramString.contains("room.php")) {
            // "error" stays if the URL cannot be parsed, and the endsWith test then skips storing.
            String str1 = "error";
            try {
                str1 = (String) this.fragment.parseQuery(paramString).get("nick");
            } catch (URISyntaxException localURISyntaxException) {
                // keep the "error" marker
            }
            // A missing nick, or one that itself ends in "error", is also never stored.
            if (str1 != null && !str1.endsWith("error")) {
                SharedPreferences.Editor localEditor = this.fragment.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                localEditor.putString("nick", str1);
                localEditor.commit();
            }
            // String.valueOf prints a null nick as "null", so a toast appears in every case and
            // shows the nick, "error" or "null".
            Toast.makeText(this.fragment.getActivity(), String.valueOf(str1), Toast.LENGTH_LONG).show();
        }
        // These are independent ifs, so a URL containing several markers runs every matching
        // block.
        if (paramString.contains("chat.php")) {
            // Both start as "error", so a parse failure stores neither key.
            String str8 = "error";
            String str9 = "error";
            try {
                str9 = (String) this.fragment.parseQuery(paramString).get("nick");
                str8 = (String) this.fragment.parseQuery(paramString).get("room");
            } catch (URISyntaxException localURISyntaxException2) {
                // On a parse failure str8 is also still "error", and nothing is stored.
                str9 = "error";
            }
            if (str9 != null && !str9.endsWith("error")) {
                SharedPreferences.Editor localEditor2 = this.fragment.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                localEditor2.putString("nick", str9);
                // Nick and room go through one editor and one commit, so both are written
                // together.
                localEditor2.putString("room", str8);
                localEditor2.commit();
            }
            // The swap runs whether or not anything was stored, so ChatFragment opens even after a
            // parse failure.
            ChatFragment localChatFragment = new ChatFragment();
            this.fragment.getFragmentManager().beginTransaction().replace(R.id.frame_container, localChatFragment).commit();
        }
        if (paramString.contains("index.php")) {
            // The page is hidden and blanked before the session keys are cleared.
            this.fragment.webView.setVisibility(View.GONE);
            this.fragment.webView.loadUrl("about:blank");
            this.fragment.prefs.edit().remove("nick").commit();
            HomeFragment localHomeFragment = new HomeFragment();
            this.fragment.getFragmentManager().beginTransaction().replace(R.id.frame_container, localHomeFragment).commit();
            this.fragment.prefs.edit().remove("login").commit();
        }
        // false lets the WebView load every URL, including those handled above.
        return false;
    }
}
