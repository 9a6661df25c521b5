package norlelix.in;

import android.os.AsyncTask;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the online-users URL off the main thread before loading it, so an unreachable server
 * shows the bundled page.
 */
class OnlineUsersLoadTask extends AsyncTask<String, Void, Integer> {
    private final WebView webView;
    private final String url;
    final OnlineUsersFragment fragment;

    OnlineUsersLoadTask(OnlineUsersFragment fragment, WebView webView, String url) {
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
        // A 200 loads the URL. Anything else, including -1, loads the bundled asset.
        if (responseCode != HttpURLConnection.HTTP_OK){
            // Load a fallback page if the URL did not answer with 200
            webView.loadUrl("file:///android_asset/index.html");
        } else {
            // Load the specified URL if available
            webView.loadUrl(url);
        }
    }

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
        // -1 is kept whenever no status line could be read.
        int responseCode = -1;
        try {
            // Only the first argument is used. Extra URLs are ignored.
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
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
        loadPageOrFallback(responseCodes);
    }
}
