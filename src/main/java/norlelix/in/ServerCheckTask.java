/*
 * Checks that the chat server's in.php answers 200 before HomeFragment's WebView loads the login
 * URL. On any other status, or on failure, the WebView shows the bundled index.html instead.
 */
package norlelix.in;

import android.os.AsyncTask;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

class ServerCheckTask
    extends AsyncTask
{
    final HomeFragment homeFragment;
    private final String url;
    private final WebView webView;
    
    ServerCheckTask(HomeFragment paramHomeFragment, WebView paramWebView, String paramString)
    {
        this.homeFragment = paramHomeFragment;
        this.webView = paramWebView;
        this.url = paramString;
    }


    protected Integer fetchStatus(String... paramVarArgs)
    {
        try {
            // The probed address is built from the "native" pref rather than the task arguments,
            // so every login waits on in.php itself; prefs is read here on the background thread.
            return ((HttpURLConnection)new URL(homeFragment.prefs.getString("native", "") + "/in.php").openConnection()).getResponseCode();
        }catch (Exception localException){}

        // Any exception yields -1, which fails the check in handleStatus.
        return -1;
    }

    protected void onPostExecute(Object paramObject)
    {
        handleStatus((Integer)paramObject);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
    }


    protected void handleStatus(Integer paramInteger)
    {
        if (paramInteger != HttpURLConnection.HTTP_OK) {
            webView.loadUrl("file:///android_asset/index.html");
            return;
        }else {
            // url is the full login query given to the constructor.
            webView.loadUrl(url);
        }
    }

    protected Object doInBackground(Object... paramArrayOfObject)
    {
        // HomeFragment passes a String[] to execute, so this cast holds.
        return fetchStatus((String[])paramArrayOfObject);
    }
    
}
