/*
 * Runs the web-page screens for Online Users (1), Blocked Users (6), Help (8) and Logout (10)
 * against the chat server at base(). The tests cover the online list and its links, the session
 * error without a login, and the bundled page shown when the server can't be reached. They also
 * cover the blocked list, the Help page reached from Home's text link, and logout clearing both
 * the server entry and the stored nick and login.
 */
package norlelix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Online users, blocked users, Help and Log out, and their session and probe rules. */
public class OnlineUsersTest extends AppTestBase {

    /**
     * Bundled asset page that replaces any server page that fails to load.
     */
    private static final String FALLBACK = "file:///android_asset/index.html";

    @Test
    public void onlineUsersListAndLinks() throws Exception {
        loggedIn("olga");
        launch();
        drawer(1);
        WebView web = view(R.id.webView2);
        String page = fetch(awaitLoad(web, base() + "/online.php?nick=olga"));
        assertContains(page, ">olga</span>");
        assertLinkIntents(web);
        // A room link for the user's own nick only shows a toast.
        assertTrue(follow(web, base() + "/room.php?nick=olga"));
        assertEquals("olga select room", ShadowToast.getTextOfLatestToast());
        // A link carrying a room name stores that room and switches to the chat screen.
        assertTrue(follow(web, link(page, "&room=Lobby")));
        assertEquals("Lobby", prefs.getString("room", null));
        assertSame(ChatFragment.class, screen().getClass());
        drawer(1);
        // Following index.php from the list logs out: Home comes back and both the nick and login
        // preferences are removed.
        assertTrue(follow(view(R.id.webView2), link(page, "index.php")));
        assertSame(HomeFragment.class, screen().getClass());
        assertFalse(prefs.contains("nick"));
        assertFalse(prefs.contains("login"));
    }

    @Test
    public void withoutLoginSessionErrorLeadsHome() {
        launch();
        // These three entries need a login; without one, each raises Session Error, whose positive
        // button leads Home.
        for (int entry : new int[] {1, 6, 10}) {
            drawer(entry);
            tap(showing("Session Error"), AlertDialog.BUTTON_POSITIVE);
            assertSame(HomeFragment.class, screen().getClass());
        }
    }

    @Test
    public void unreachableServerShowsBundledPage() throws Exception {
        loggedIn("pia");
        launch();
        // Points the server base at port 1 on localhost, where nothing is expected to listen, so
        // every entry's page load fails.
        prefs.edit().putString("native", "http://localhost:1").commit();
        for (int entry : new int[] {1, 6, 8, 10}) {
            drawer(entry);
            awaitLoad(view(R.id.webView2), FALLBACK);
        }
        // Without a login, Home also falls back to the bundled page.
        prefs.edit().remove("login").commit();
        drawer(0);
        awaitLoad(((HomeFragment) screen()).webView, FALLBACK);
    }

    @Test
    public void blockedUsersListsWhomTheNickBlocked() throws Exception {
        loggedIn("bea");
        // The block is made directly on the server before launch, so the list must come from the
        // server, not from the app's own state.
        fetch(base() + "/block.php?by=bea&block=carl");
        launch();
        drawer(6);
        assertContains(fetch(awaitLoad(view(R.id.webView2), base() + "/blocked.php?nick=bea")), "<li>carl</li>");
    }

    @Test
    public void helpLinkLoadsAboutPage() throws Exception {
        launch();
        view(R.id.textView2).performClick();
        idle();
        assertSame(HelpFragment.class, screen().getClass());
        WebView web = view(R.id.webView2);
        String url = awaitLoad(web, base() + "/about.php");
        assertContains(fetch(url), "Log in with a nick");
        // Any received error on the Help page swaps in the bundled page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", url);
        assertEquals(FALLBACK, loadedUrl(web));
    }

    @Test
    public void logoutLeavesServerAndClearsSession() throws Exception {
        loggedIn("lou");
        launch();
        // Before logout, lou appears in the server's online list.
        assertContains(fetch(base() + "/online.php?nick=x"), ">lou</span>");
        drawer(10);
        WebView web = view(R.id.webView2);
        String url = awaitLoad(web, base() + "/logout.php?nick=bG91");
        assertContains(fetch(url), "lou logged out.");
        assertFalse(fetch(base() + "/online.php?nick=x").contains(">lou</span>"));
        // The session is cleared only once the logout page reports finished, so the test signals
        // that by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        idle();
        assertFalse(prefs.contains("nick"));
        assertFalse(prefs.contains("login"));
        assertSame(HomeFragment.class, screen().getClass());
    }
}
