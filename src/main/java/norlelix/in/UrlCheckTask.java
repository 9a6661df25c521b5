/*
 * Checks a URL with a background HTTP request, then loads either that page or the bundled
 * index.html into the given WebView, turning on the refresh spinner first.
 */
package norlelix.in;

import android.os.AsyncTask;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;

class UrlCheckTask extends AsyncTask<String, Void, Integer> {
   final ChatFragment fragment;
   private final WebView webView;
   private final String url;

   UrlCheckTask(ChatFragment fragment, WebView webView, String url) {
      this.fragment = fragment;
      this.webView = webView;
      this.url = url;
   }

   protected Integer checkUrlStatus(String... params) {
      // Stays -1 when the URL is malformed or the connection fails, and the result step treats
      // that like any non-200 code.
      int result = -1;
      try {
         URL url = new URL(params[0]);
         HttpURLConnection conn = (HttpURLConnection) url.openConnection();
         result = conn.getResponseCode();
      } catch (Exception e) {
      }

      return result;
   }

   protected void onStatusResult(Integer result) {
      // Only 200 loads the page, while 301, 404 or -1 all show the bundled page. The URL checked
      // is the execute argument, and the one loaded comes from the constructor.
      if (result != HttpURLConnection.HTTP_OK)
         webView.loadUrl("file:///android_asset/index.html");
      else
         webView.loadUrl(url);
   }

   // Wrappers
   @Override
   protected Integer doInBackground(String... params) {
      return checkUrlStatus(params);
   }

   @Override
   protected void onPostExecute(Integer result) {
      onStatusResult(result);
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      if (!fragment.pullToRefreshLayout.isRefreshing())
         fragment.pullToRefreshLayout.setRefreshing(true);
   }
}
