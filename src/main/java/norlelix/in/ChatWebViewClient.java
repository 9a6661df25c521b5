/*
 * Steers the chat WebView: page start and finish drive the fragment's pull-to-refresh spinner, a
 * load error swaps in the bundled index.html, and tapped links are routed by prefix or path. App
 * links fill the message input, open a nick dialog whose buttons read the shared selectedNick
 * field, save a nick from room.php or log out on index.php. Mail, phone, store and .apk links go
 * to other apps.
 */
package norlelix.in;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URISyntaxException;
import java.util.Map;

class ChatWebViewClient extends WebViewClient {
    final ChatFragment fragment;

    ChatWebViewClient(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only a running refresh is completed.
        if (fragment.pullToRefreshLayout.isRefreshing())
           fragment.pullToRefreshLayout.setRefreshComplete();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
       fragment.pullToRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
       fragment.chatWebView.stopLoading();
       fragment.chatWebView.loadUrl("file:///android_asset/index.html");

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Branches are tried in order and the first match wins, so a URL containing both room.php
        // and index.php is handled as room.php; returning true means the WebView loads nothing
        // itself.
        if (url.startsWith("to://")) {
           fragment.messageInput.setText(url.replace("to://", "") + ", ");

            // Runs after the current event finishes; FocusKeyboardRunnable then focuses the input,
            // opens the keyboard and puts the cursor at the end.
            fragment.messageInput.post(new FocusKeyboardRunnable(this));
            return true;
        } else if (url.startsWith("sticker://")) {
            String currentMessage = fragment.messageInput.getText().toString();
           fragment.messageInput.setText(currentMessage + " " + url.replace("sticker://", "") + " ");
            return true;
        } else if (url.startsWith("block://")) {
           // Kept on the fragment because the dialog's PM and Block listeners read it later, after
           // this method has returned.
           fragment.selectedNick = url.replace("block://", "");
            AlertDialog alert = new AlertDialog.Builder(fragment.getActivity()).create();
            alert.setTitle(fragment.selectedNick + " Selected");
            alert.setMessage("Choose action for " + fragment.selectedNick);
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setButton(DialogInterface.BUTTON_POSITIVE, "Send PM", new PrivateMessageClickListener(this));
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, "Block", new BlockUserListener(this));
            alert.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel", new CancelClickListener(this));
            alert.show();
            return true;
        } else if (url.contains("room.php")) {
            String nick = "error";
            try {

                // If parsing throws, nick stays "error"; if the map has no nick key, it becomes
                // null.
                Map<String,String> queryParams = fragment.buildParamMap(url);
                nick = queryParams.get("nick");
            } catch (URISyntaxException e) {

            }
            // Only a real nick is saved; either way the toast shows the value, which reads "error"
            // or "null" in the failure cases.
            if (nick != null && !nick.endsWith("error")) {
               fragment.prefs = fragment.getActivity().getSharedPreferences("MyPrefs",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = fragment.prefs.edit();
                edit.putString("nick", nick);
                edit.commit();

            }
            Toast.makeText(fragment.getActivity(), "" + nick, Toast.LENGTH_LONG).show();
            return true;
        } else if (url.contains("index.php")) {

           // Logging out clears the page, the saved nick and the login key, and returns to
           // HomeFragment; without login, OnlineUsersFragment shows its session error.
           fragment.chatWebView.setVisibility(View.GONE);
           fragment.chatWebView.loadUrl("about:blank");
           fragment.prefs.edit().remove("nick").commit();
            HomeFragment homeFragment = new HomeFragment();
            FragmentManager manager = fragment.getFragmentManager();
            manager.beginTransaction().replace(R.id.frame_container, homeFragment)
                    .commit();
           fragment.prefs.edit().remove("login").commit();

            return true;
        } else if (url.startsWith("mailto:")) {

            String to = url.replaceFirst("mailto:", "").trim();

            final Intent emailLink = new Intent(Intent.ACTION_SEND);
            emailLink.setType("text/plain").putExtra(
                    Intent.EXTRA_EMAIL, new String[]{to});
            emailLink.setType("text/plain").putExtra(
                    Intent.EXTRA_SUBJECT, "Farji Chat Room");
fragment.startActivity(emailLink);

            return true;
        } else if (url.endsWith(".apk")) {
			fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(url)));

			return true;
		} else if (url.startsWith("tel:")) {

            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
           fragment.startActivity(intent);
            return true;
        } else if (url != null && url.startsWith("https://play")) {
            view.getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } else if (url != null && url.startsWith("market://")) {
            view.getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }

        // False lets the WebView load every other URL itself.
        return false;
    }
}
