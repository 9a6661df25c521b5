/*
 * Loads the server's online-users page for the stored nick into a WebView, through
 * OnlineUsersLoadTask and OnlineUsersWebViewClient, both of which are given this fragment.
 * Everything starts in onCreateView: the view and WebView are set up, prefs is read from MyPrefs,
 * and the presence of the login key picks between loading the page and showing the session dialog.
 */
package norlelix.in;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.URISyntaxException;
import java.util.Map;

/**
 * Shows the online users for the stored nick. Without a stored "login" key it shows an error
 * dialog whose button returns home.
 */
public class OnlineUsersFragment extends Fragment {
    private ProgressDialog loadingDialog;
    SharedPreferences prefs;
    WebView webView;

    /**
     * Each call parses the string afresh and returns a new map. Unparsable URLs throw
     * URISyntaxException.
     */
    final Map parseQuery(String paramString) throws URISyntaxException {
        return new QueryParamMap(this, paramString);
    }

    private void loadPage(WebView paramWebView, String paramString) {
        // Null or empty strings start no task; otherwise the string goes both to the task's
        // constructor and to execute.
        if ((paramString != null) && (!paramString.equals(""))) {
            new OnlineUsersLoadTask(this, paramWebView, paramString).execute(paramString);
        }
    }

    public void loadOnlineUsers() {
        // Both values come from MyPrefs: "nick" as ChatWebViewClient saves it from a room.php
        // link, and "native" as MainActivity stores it on launch.
        String str1 = this.prefs.getString("nick", "");
        String str2 = this.prefs.getString("native", "");
        // With no stored values the URL is "/online.php?nick=". new URL rejects that, so the
        // fallback page loads.
        loadPage(this.webView, str2 + "/online.php?nick=" + Uri.encode(str1));
    }

    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = paramLayoutInflater.inflate(R.layout.fragment_online_users, paramViewGroup, false);
        this.loadingDialog = new ProgressDialog(getActivity());
        this.loadingDialog.setMessage("Loading..");
        this.loadingDialog.setTitle("Online Users");
        this.loadingDialog.setIndeterminate(false);
        this.loadingDialog.setCancelable(false);
        if (this.loadingDialog.isShowing())
            this.loadingDialog.dismiss();
        // JavaScript is enabled and the background made transparent before any page loads.
        this.webView = ((WebView) localView.findViewById(R.id.webView2));
        WebSettings localWebSettings = this.webView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new OnlineUsersWebViewClient(this));
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        // prefs must be assigned before loadOnlineUsers reads it. Calling that method earlier
        // would find prefs still null.
        this.prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Only the presence of "login" is tested, not its value.
        if (this.prefs.contains("login")){
            // Reached whenever login is present; the URL then uses whatever nick and native hold,
            // and either may still be empty.
            loadOnlineUsers();
        } else{
            new AlertDialog.Builder(getActivity())
                    .setTitle("Session Error")
                    .setMessage("Please login first!")
                    .setPositiveButton(android.R.string.ok, new OnlineUsersDialogListener(this))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
        return localView;
    }

    /**
     * Adds nothing to the default pause handling.
     */
    public void onPause() {
        super.onPause();
    }
}
