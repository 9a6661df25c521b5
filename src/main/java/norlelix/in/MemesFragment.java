/*
 * Hosts the Memes page in a JavaScript-enabled WebView inside a pull-to-refresh layout.
 * onCreateView reads the "native" base, rewrites it and starts MemesLoadTask, which probes the URL
 * and then loads it or the bundled page. MemesWebViewClient switches the refresh indicator on and
 * off, and a pull reloads the current page. webView and refreshLayout are package-visible fields
 * that the task, the client and AvatarPickFragment read.
 */
package norlelix.in;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Shows the Memes page (avatar.php), built from the stored "native" base URL, in a WebView with
 * pull-to-refresh.
 */
public class MemesFragment extends Fragment implements OnRefreshListener {
    /**
     * Holds the rewritten base once onCreateView has run.
     */
    String baseUrl;
    private SharedPreferences prefs;
    PullToRefreshLayout refreshLayout;

    WebView webView;

    private void loadPage(WebView paramWebView, String paramString) {
        // A null or empty URL starts no task and leaves the WebView blank.
        if ((paramString != null) && (!paramString.equals(""))) {
            new MemesLoadTask(this, paramWebView, paramString).execute(paramString);
        }
    }

    /**
     * Reloads whatever page the WebView currently shows.
     */
    @Override
    public void onRefreshStarted(View paramView) {
        this.webView.reload();
    }

    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = paramLayoutInflater.inflate(R.layout.avatar, paramViewGroup, false);
        getActivity().getActionBar().show();
        this.prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // With no stored "native" value the URL becomes "/avatar.php". new URL rejects that
        // relative form, so the fallback page loads.
        this.baseUrl = this.prefs.getString("native", "");
        this.webView = ((WebView) localView.findViewById(R.id.webView5));
        WebSettings localWebSettings = this.webView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new MemesWebViewClient(this));
        // Transparent, so the layout behind the WebView shows through.
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        // Must be assigned before loadPage runs, because MemesLoadTask.onPreExecute runs
        // synchronously inside execute and reads it.
        this.refreshLayout = ((PullToRefreshLayout) localView.findViewById(R.id.ptr_layout));
        // allChildrenArePullable lets a pull on any child start a refresh, which calls
        // onRefreshStarted on this fragment.
        ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().listener(this).options(Options.create().refreshingText("Please wait...").pullText("Pull to refresh!").releaseText("Let go of me!!!").titleTextColor(android.R.color.holo_red_light).build()).setup(this.refreshLayout);
        // replace() substitutes every occurrence, not only the first.
        this.baseUrl=this.baseUrl.replace("appdronativesecure","meme");
        // For example, a stored base ending in "/appdronativesecure" now ends in "/meme", and the
        // page URL is that base plus "/avatar.php".
        String str = this.baseUrl + "/avatar.php";
        loadPage(this.webView, str);
        return localView;
    }

    public void onPause() {
        super.onPause();
    }
}
