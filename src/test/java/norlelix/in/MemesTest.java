/*
 * Opens the fifth drawer entry and checks that its WebView lands on avatar.php. It follows a copy
 * link found in the fetched page and checks the clipboard and the toast. It then pulls to refresh
 * and checks link intents.
 */
package norlelix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Memes (drawer entry 5). */
public class MemesTest extends AppTestBase {

    @Test
    public void memesPageCopiesRefreshesAndOpensLinks() throws Exception {
        launch();
        drawer(5);
        WebView web = view(R.id.webView5);
        String url = awaitLoad(web, base());
        assertEquals(base() + "/avatar.php", url);
        String copy = link(fetch(url), "copy://");
        assertTrue(follow(web, copy));
        String text = copy.substring("copy://".length());
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(text + " copied", ShadowToast.getTextOfLatestToast());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        pull(view(R.id.ptr_layout));
        // A count of exactly 1 shows that one pull caused one reload, with no repeats.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertLinkIntents(web);
    }
}
