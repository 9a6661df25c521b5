/*
 * Routes links clicked inside the online users WebView. Chat, room and index pages are handled
 * here by switching fragments or by saving the nick and room to the MyPrefs preferences. Mail,
 * phone, APK and store links are handed to other apps through intents. Load errors swap the page
 * for a bundled asset page. Returning true from shouldOverrideUrlLoading stops the WebView from
 * loading the URL itself; a URL that matches no branch returns false and loads normally.
 */
package norlelix.in;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URISyntaxException;

class OnlineUsersWebViewClient extends WebViewClient {
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    final OnlineUsersFragment fragment;

    OnlineUsersWebViewClient(OnlineUsersFragment fragment) {
        this.fragment = fragment;
    }

    public void onPageFinished(WebView paramWebView, String paramString) {
        super.onPageFinished(paramWebView, paramString);
    }

    public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
        super.onPageStarted(paramWebView, paramString, paramBitmap);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Stopping first cancels the failing load before the local asset page replaces it, so
        // bundled content is shown in place of the error page.
        fragment.webView.stopLoading();
        fragment.webView.loadUrl("file:///android_asset/index.html");
    }

    /**
     * Branches are tested in order with contains or startsWith, so a URL that matches several
     * patterns takes only the first; for example, a URL containing both chat.php and room.php is
     * treated as chat.
     */
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        boolean bool = false;
        if (paramString.contains("chat.php")) {
                String str1 = "error";
                String str2 = "error";
                try {
                    // Each value comes from a separate parse of the same URL. A missing room
                    // leaves str1 null, and that null is still written when the nick is valid. For
                    // example, chat.php?nick=a&room=b stores nick a and room b.
                    str2 = (String) this.fragment.parseQuery(paramString).get("nick");
                    str1 = (String) this.fragment.parseQuery(paramString).get("room");
                } catch (URISyntaxException localURISyntaxException2) {
                    str2 = "error";
                }
                // Nothing is stored when parsing failed or the nick is missing or ends in "error".
                if (str2 != null && !str2.endsWith("error")) {
                    SharedPreferences.Editor localEditor2 = this.fragment.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
                    localEditor2.putString("nick", str2);
                    localEditor2.putString("room", str1);
                    localEditor2.commit();
                }
                // The chat screen opens whether or not the nick was stored.
                this.currentFragment = new ChatFragment();
                this.fragmentManager = this.fragment.getFragmentManager();
                this.fragmentManager.beginTransaction().replace(R.id.frame_container, this.currentFragment).commit();
                this.fragment.webView.stopLoading();
                bool = true;
        } else if (paramString.contains("room.php")) {
                String str1 = "error";
                try {
                    // Only the nick is read on this path, and no room is stored.
                    str1 = (String) this.fragment.parseQuery(paramString).get("nick");
                } catch (URISyntaxException localURISyntaxException1) {
                    // keep the "error" marker
                }
                if (str1 != null && !str1.endsWith("error")) {
                    this.fragment.prefs = this.fragment.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor localEditor1 = this.fragment.prefs.edit();
                    localEditor1.putString("nick", str1);
                    localEditor1.commit();
                }
                // When parsing fails the toast reads "error select room"; with no nick parameter
                // it reads "null select room".
                Toast.makeText(this.fragment.getActivity(), str1 + " select room", Toast.LENGTH_LONG).show();
                bool = true;
        } else if (paramString.contains("index.php")) {
                // The page is hidden and blanked, and nick and login are cleared around the switch
                // to HomeFragment.
                this.fragment.webView.setVisibility(View.GONE);
                this.fragment.webView.loadUrl("about:blank");
                this.fragment.prefs.edit().remove("nick").commit();
                HomeFragment localHomeFragment = new HomeFragment();
                this.fragment.getFragmentManager().beginTransaction().replace(R.id.frame_container, localHomeFragment).commit();
                this.fragment.prefs.edit().remove("login").commit();
                this.fragment.webView.stopLoading();
                bool = true;
        } else if (paramString.startsWith("mailto:")) {
                // Drops the first mailto: prefix and the surrounding spaces to get the recipient.
                // The recipient goes into a one-element EXTRA_EMAIL array, and a fixed subject is
                // added.
                String str = paramString.replaceFirst("mailto:", "").trim();
                Intent localIntent = new Intent(Intent.ACTION_SEND);
                localIntent.setType("text/plain").putExtra(Intent.EXTRA_EMAIL, new String[]{str});
                localIntent.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "Farji Chat Room");
                this.fragment.startActivity(localIntent);
                bool = true;
        } else if (paramString.endsWith(".apk")) {
                this.fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paramString)));
                bool = true;
        } else if (paramString.startsWith("tel:")) {
                this.fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(paramString)));
                bool = true;
        } else if ((paramString != null) && (paramString.startsWith("https://play"))) {
                // Store links are started from the WebView's context, not from the fragment.
                Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(paramString));
                paramWebView.getContext().startActivity(localIntent);
                bool = true;
        } else if ((paramString != null) && (paramString.startsWith("market://"))) {
                paramWebView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paramString)));
                bool = true;
        }
        return bool;
    }
}
