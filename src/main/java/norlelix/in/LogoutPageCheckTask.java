/*
 * Decides what the logout screen's WebView shows. execute(url) runs doInBackground on a worker
 * thread to get the HTTP status of urls[0], and onPostExecute then calls loadPageOrFallback on the
 * UI thread, where loadUrl is allowed. The URL that gets loaded is the constructor's, not urls[0],
 * so the two must name the same page.
 */
package norlelix.in;

import android.os.AsyncTask;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks a URL off the main thread, then loads either that URL or the bundled fallback page into
 * the WebView.
 */
class LogoutPageCheckTask extends AsyncTask<String, Void, Integer> {
    private final WebView webView;
    private final String url;
    final LogoutFragment fragment;

    LogoutPageCheckTask(LogoutFragment fragment, WebView webView, String url) {
        this.fragment = fragment;
        this.webView = webView;
        this.url = url;
    }

    /**
     * Loads the page or a fallback if the specified URL is not accessible
     *
     * @param responseCode the response code returned by the request.
     */
    protected void loadPageOrFallback(Integer responseCode) {
        // Any code other than 200 selects the fallback asset. This includes -1 from a failed check
        // and redirects such as 301.
        if (responseCode != HttpURLConnection.HTTP_OK){
            // Load a fallback page if the URL did not answer with 200
            webView.loadUrl("file:///android_asset/index.html");
        } else {
            // Load the specified URL if available
            webView.loadUrl(url);
        }
    }

    /**
     * Does no work beyond the base call, so nothing is shown while the check runs.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Fetches the response code for the specified URL in a background thread.
     *
     * @param urls the urls to fetch the response code for
     * @return the response code for the first URL. If the URL was not accessible then -1 is returned.
     */
    @Override
    protected Integer doInBackground(String... urls) {
        // -1 means no HTTP status was obtained.
        int responseCode = -1;
        try {
            // Only urls[0] is checked. An empty array or a malformed URL throws here, and the
            // catch turns that into -1.
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // getResponseCode connects if needed and blocks until the status line arrives, so this
            // must stay off the UI thread.
            responseCode = urlConnection.getResponseCode();
        } catch (Exception e) {
            return responseCode;
        }
        return responseCode;
    }

    /**
     * Decides which page the WebView loads once the check has finished.
     *
     * @param responseCodes the response code of the requested URL
     */
    @Override
    protected void onPostExecute(Integer responseCodes) {
        // Runs on the UI thread once doInBackground has returned.
        loadPageOrFallback(responseCodes);
    }
}
