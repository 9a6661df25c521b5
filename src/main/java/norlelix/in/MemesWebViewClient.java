package norlelix.in;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * WebView client for the Memes page. It routes special links to the clipboard or other apps and
 * swaps in the bundled page on load errors.
 */
class MemesWebViewClient extends WebViewClient {
    final MemesFragment fragment;

    MemesWebViewClient(MemesFragment fragment) {
        this.fragment = fragment;
    }

    public void onPageFinished(WebView paramWebView, String paramString) {
        super.onPageFinished(paramWebView, paramString);
        // Completes only while a refresh is showing, so a finished load with no indicator running
        // changes nothing.
        if (fragment.refreshLayout.isRefreshing())
            fragment.refreshLayout.setRefreshComplete();
    }

    public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
        super.onPageStarted(paramWebView, paramString, paramBitmap);
        // Every page start turns the indicator on, including redirects and the fallback asset.
        fragment.refreshLayout.setRefreshing(true);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The failing load is stopped first so the bundled page replaces it.
        fragment.webView.stopLoading();
        fragment.webView.loadUrl("file:///android_asset/index.html");
    }

    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        boolean bool = false;
        if (paramString.startsWith("copy://")) {
            ((ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("meme", paramString.replace("copy://", "")));
            Toast.makeText(fragment.getActivity(), paramString.replace("copy://", "") + " copied", Toast.LENGTH_SHORT).show();
            bool = true;
        } else if (paramString.startsWith("mailto:")) {
            // The scheme and surrounding spaces are stripped, and the remainder becomes the single
            // recipient.
            String str1 = paramString.replaceFirst("mailto:", "").trim();
            Intent localIntent = new Intent(Intent.ACTION_SEND);
            localIntent.setType("text/plain").putExtra(Intent.EXTRA_EMAIL, new String[]{str1});
            // The subject is fixed, so only the recipient comes from the link.
            localIntent.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "Farji Chat Room");
            fragment.startActivity(localIntent);
            bool = true;
        } else if (paramString.endsWith(".apk")) {
            // ACTION_VIEW on the .apk URL hands the download to whatever app handles it instead of
            // the WebView.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paramString)));
            bool = true;
        } else if (paramString.startsWith("tel:")) {
            // If no installed app handles an intent, startActivity throws
            // ActivityNotFoundException, and nothing here catches it.
            fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(paramString)));
            bool = true;
        } else if ((paramString != null) && (paramString.startsWith("https://play"))) {
            Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(paramString));
            // Store links are started from the WebView's context rather than the fragment, and the
            // WebView never loads them.
            paramWebView.getContext().startActivity(localIntent);
            bool = true;
        } else if ((paramString != null) && (paramString.startsWith("market://"))) {
            paramWebView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(paramString)));
            bool = true;
        }
        // true means the link was handled here. false lets the WebView load it itself.
        return bool;
    }
}
