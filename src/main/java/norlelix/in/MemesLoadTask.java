/*
 * Probes the Memes URL before showing it. execute runs onPreExecute on the UI thread to start the
 * indicator, doInBackground gets the status of urls[0] on a worker thread, and onPostExecute
 * passes it to loadPageOrFallback back on the UI thread. MemesWebViewClient stops the indicator
 * when the chosen page finishes.
 */
package norlelix.in;

import android.os.AsyncTask;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Same check-then-load logic as LogoutPageCheckTask, plus the refresh indicator shown while the check
 * runs.
 */
class MemesLoadTask extends AsyncTask<String, Void, Integer> {
    final MemesFragment fragment;
    private final WebView webView;
    private final String url;

    MemesLoadTask(MemesFragment fragment, WebView webView, String url) {
        this.fragment = fragment;
        this.webView = webView;
        this.url = url;
    }

    /**
     * The URL loaded here is the constructor's, not urls[0]; MemesFragment passes the same string
     * to both.
     */
    protected void loadPageOrFallback(Integer responseCode) {
        // A code other than 200, including -1, loads the bundled asset instead of the URL.
        if (responseCode != HttpURLConnection.HTTP_OK){
            // Load a fallback page if the URL did not answer with 200
            webView.loadUrl("file:///android_asset/index.html");
        } else {
            // Load the specified URL if available
            webView.loadUrl(url);
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // The indicator is started before the check, so the network wait is visible.
        if (!this.fragment.refreshLayout.isRefreshing())
            this.fragment.refreshLayout.setRefreshing(true);
    }

    @Override
    protected Integer doInBackground(String... urls) {
        // -1 covers a malformed URL, a network failure and an empty argument array.
        int responseCode = -1;
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // getResponseCode blocks until the server answers, which is why this runs off the UI
            // thread.
            responseCode = urlConnection.getResponseCode();
        } catch (Exception e) {
            return responseCode;
        }
        return responseCode;
    }

    protected void onPostExecute(Integer responseCodes) {
        loadPageOrFallback(responseCodes);
    }
}
