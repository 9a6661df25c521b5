/*
 * Probes a page's HTTP status off the main thread. It then points a WebView at that page if the
 * server answered 200, or at the bundled index.html asset otherwise.
 */
package norlelix.in;

import android.os.AsyncTask;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

class HelpPageCheckTask
    extends AsyncTask
{
    final HelpFragment fragment;
    private final String url;
    private final WebView webView;
    
    HelpPageCheckTask(HelpFragment fragment, WebView webView, String url)
    {
        this.fragment = fragment;
        this.webView = webView;
        this.url = url;
    }


    protected Integer checkUrlStatus(String... paramVarArgs)
    {
        try
        {
            // Any failure, from a malformed URL to no network, ends in the catch and yields -1,
            // which showResult treats like any non-200 code.
            return ((HttpURLConnection)new URL(paramVarArgs[0]).openConnection()).getResponseCode();
        }
        catch (Exception localException) {}
        return -1;
    }

    protected void onPostExecute(Object paramObject)
    {
        showResult((Integer)paramObject);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
    }


    protected void showResult(Integer paramInteger)
    {
        // The Integer is unboxed for the compare, so redirects and error codes also fall back to
        // the asset page.
        if (paramInteger != HttpURLConnection.HTTP_OK) {
            webView.loadUrl("file:///android_asset/index.html");
            return;
        }else {
            webView.loadUrl(url);
        }
    }

    protected Object doInBackground(Object... paramArrayOfObject)
    {
        // The cast holds only when execute was given a String[], since that array arrives here as
        // the params.
        return checkUrlStatus((String[])paramArrayOfObject);
    }
    
}
