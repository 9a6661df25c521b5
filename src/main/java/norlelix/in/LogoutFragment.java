/*
 * Ends the session on the server. When prefs hold a "login" key, it sends the saved nick,
 * Base64-encoded, to logout.php through LogoutPageCheckTask, in a WebView routed by
 * LogoutWebViewClient. Without the key, it shows a "Session Error" alert whose OK button returns
 * to HomeFragment. It shares the "MyPrefs" store with HomeFragment and HomeWebViewClient.
 */
package norlelix.in;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.Map;

public class LogoutFragment
        extends Fragment {
    /**
     * Holds "nick", "native" and "login", all written elsewhere in the flow.
     */
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    WebView webView;

    final Map parseQuery(String URL) throws URISyntaxException {
        return new LogoutQueryMap(this, URL);
    }

    private void loadPage(WebView paramWebView, String paramString) {
        // A null or empty URL starts no task.
        if ((paramString != null) && (!paramString.equals(""))) {
            new LogoutPageCheckTask(this, paramWebView, paramString).execute(new String[]{paramString});
        }
    }


    public void logout() {
        String nick = prefs.getString("nick", "");
        byte[] data = null;
        // Every Java platform must support UTF-8, so this catch is not expected to run and data
        // ends up set.
        try {
            data = nick.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Base64 of the UTF-8 bytes on one line, URL-encoded: "bob" becomes Ym9i.
        String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
        // The base URL comes from the same "native" pref that HomeFragment uses for login.
        loadPage(webView, prefs.getString("native", "") + "/logout.php?nick=" + Uri.encode(base64));
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View view = paramLayoutInflater.inflate(R.layout.fragment_online_users, paramViewGroup, false);
        webView = ((WebView) view.findViewById(R.id.webView2));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LogoutWebViewClient(this));
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Only the key's presence counts. HomeWebViewClient adds it at room.php and removes it at
        // index.php, so a present key means a completed login.
        if (prefs.contains("login")) {
            logout();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Session Error")
                    .setMessage("Please login first!")
                    .setPositiveButton(android.R.string.ok, new SessionErrorClickListener(this))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading..");
        progressDialog.setTitle("Logout");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        return view;
    }


}
