/*
 * Builds a popup over the soft keyboard that holds a JavaScript-enabled WebView. The WebView loads
 * sticker.php under the base address stored in the "native" preference. Its client catches sticker
 * links and writes them into the bound input field, so the page is never left.
 */
package norlelix.in.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import norlelix.in.emojicon.EmojiconEditText;
import norlelix.in.emojicon.KeyboardAwarePopup;

/**
 * Sticker keyboard: the server's sticker page in a WebView, shown over the soft keyboard. A
 * sticker://CODE link adds CODE to the input.
 */
public class KeyboardPopup extends KeyboardAwarePopup {
    private final EmojiconEditText input;

    public KeyboardPopup(View rootView, Context context, SharedPreferences prefs, EmojiconEditText input) {
        super(rootView, context);
        this.input = input;
        WebView stickerWebView = new WebView(context);
        stickerWebView.getSettings().setJavaScriptEnabled(true);
        stickerWebView.setWebViewClient(new StickerWebViewClient());
        stickerWebView.loadUrl(prefs.getString("native", "") + "/sticker.php");
        setContentView(stickerWebView);
    }

    private class StickerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("sticker://")) {
                String currentMessage = input.getText().toString();
                input.setText(currentMessage + " " + url.replace("sticker://", "") + " ");
                return true;
            }
            // Returning false lets the WebView load any other URL itself.
            return false;
        }
    }
}
