/*
 * Drives the chat screens end to end. Each test launches MainActivity, logs a user in on the
 * server, stores the room, opens the screen from the drawer and waits for the WebView's URL.
 * Effects are checked where they land: in room pages fetched from the server as another nick, and
 * in dialogs, toasts and preferences. Other users' messages are posted straight to the server
 * beforehand, so the room page carries links for them.
 */
package norlelix.in;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Chat Room (drawer entry 3): loading, sending, page links, private messages, blocking, and the rules the chat screens share. */
public class ChatRoomTest extends AppTestBase {
    /**
     * The page bundled with the app, loaded in place of the server's page when the server cannot
     * be reached or a load fails.
     */
    static final String BUNDLED = "file:///android_asset/index.html";

    /** Logged in as nick in room, with the Chat Room open and its page loaded; returns its URL. */
    String openRoom(String nick, String room) throws Exception {
        launch();
        loggedIn(nick);
        // The room is stored before the drawer click so that the opened screen sees it; awaitLoad
        // ignores any URL that is not on the server.
        prefs.edit().putString("room", room).commit();
        drawer(3);
        return awaitLoad(view(R.id.webView5), base());
    }

    @Test
    public void chatRoomLoadsAndReloadsByPullAndMenu() throws Exception {
        // Expected URL: nick and room as query parameters, with the space in the room name encoded
        // as %20.
        String room = base() + "/chatajax.php?nick=cara&room=Night%20Owls";
        assertEquals(room, openRoom("cara", "Night Owls"));
        WebView web = view(R.id.webView5);
        // The shadow WebView loads nothing, so the page-finished callback is called by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, room);
        // Resetting to about:blank makes awaitLoad wait for a new load instead of matching the old
        // URL.
        web.loadUrl("about:blank");
        pull(view(R.id.ptr_layout));
        assertEquals(room, awaitLoad(web, base()));
        web.loadUrl("about:blank");
        tapMenu("Refresh");
        assertEquals(room, awaitLoad(web, base()));
        tapMenu("Inside");
        String inside = awaitLoad(web, base() + "/inside.php");
        assertEquals(base() + "/inside.php?nick=cara&room=Night%20Owls", inside);
        // The Inside page lists the users in the room, which shows that loggedIn registered the
        // session.
        assertContains(fetch(inside), "<li>cara</li>");
    }

    @Test
    public void sendPostsTheMessageToTheRoom() throws Exception {
        openRoom("dave", "Lobby");
        EditText input = view(R.id.emojicon_edit_text);
        Button send = view(R.id.submit_btn);
        input.setText("hello from dave");
        send.performClick();
        // The input empties at once and the button stays unclickable until the send finishes, so
        // waiting on isClickable waits until the server has the message.
        assertEquals("", input.getText().toString());
        waitUntil(send::isClickable);
        assertContains(fetch(base() + "/chatajax.php?nick=erin&room=Lobby"), "dave</a></b>: hello from dave");
    }

    @Test
    public void roomPageLinksActAsOnDevice() throws Exception {
        // Another user's message goes in first, so the room page has links for that user.
        post(base() + "/chatiapp.php?nick=kim&room=Lobby", "mms=hi+all");
        String page = fetch(openRoom("jack", "Lobby"));
        WebView web = view(R.id.webView5);
        EditText input = view(R.id.emojicon_edit_text);
        assertTrue(follow(web, link(page, "to://kim")));
        assertEquals("kim, ", input.getText().toString());
        assertTrue(input.hasFocus());
        assertTrue(follow(web, link(fetch(base() + "/sticker.php"), "sticker://")));
        // A sticker link appends a space, its code and a space, so the earlier trailing space
        // becomes a double space.
        assertEquals("kim,  :s1: ", input.getText().toString());
        assertTrue(follow(web, link(fetch(base() + "/in.php?nick=lee"), "room.php")));
        // A room.php link from another nick's login page switches the stored nick and shows it in
        // a toast.
        assertEquals("lee", prefs.getString("nick", null));
        assertEquals("lee", ShadowToast.getTextOfLatestToast());
        assertLinkIntents(web);
        assertTrue(follow(web, link(fetch(base() + "/online.php?nick=lee"), "index.php")));
        assertTrue(screen() instanceof HomeFragment);
        assertFalse(prefs.contains("nick") || prefs.contains("login"));
    }

    @Test
    public void privateMessageReachesTheRecipient() throws Exception {
        post(base() + "/chatiapp.php?nick=max&room=Games", "mms=anyone+here");
        String page = fetch(openRoom("liz", "Games"));
        assertTrue(follow(view(R.id.webView5), link(page, "block://max")));
        AlertDialog choose = showing("max Selected");
        assertEquals("Send PM", choose.getButton(BUTTON_POSITIVE).getText().toString());
        assertEquals("Block", choose.getButton(BUTTON_NEGATIVE).getText().toString());
        assertEquals("Cancel", choose.getButton(BUTTON_NEUTRAL).getText().toString());
        tap(choose, BUTTON_POSITIVE);
        AlertDialog pm = showing("Private Message to max");
        ((EditText) shadowOf(pm).getView()).setText("meet at noon");
        tap(pm, BUTTON_POSITIVE);
        assertEquals("Sending PM", ShadowToast.getTextOfLatestToast());
        Button send = view(R.id.submit_btn);
        // The PM uses the same send path, so the send button becoming clickable again marks
        // completion.
        waitUntil(send::isClickable);
        assertContains(fetch(base() + "/chatajax.php?nick=max&room=Games"), "liz</a></b> (private to max): meet at noon");
    }

    @Test
    public void blockHidesTheUsersMessages() throws Exception {
        post(base() + "/chatiapp.php?nick=olga%20b&room=Games", "mms=buy+now");
        String url = openRoom("ned", "Games");
        assertContains(fetch(url), "buy now");
        follow(view(R.id.webView5), link(fetch(url), "block://olga b"));
        tap(showing("olga b Selected"), BUTTON_NEGATIVE);
        // A Blocking dialog stays up while the request runs and is closed by the time the Blocked!
        // toast appears; afterwards the blocked user's message is gone from this user's page.
        assertEquals("Blocking", String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
        waitUntil(() -> "Blocked!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(fetch(url).contains("buy now"));
    }

    @Test
    public void withoutLoginBothChatScreensLeadHome() throws Exception {
        launch();
        prefs.edit().putString("nick", "pat").putString("room", "Lobby").putString("privateroom", "Lobby").commit();
        for (int entry : new int[] {3, 2}) {
            drawer(entry);
            // With no login stored, neither screen loads a URL; each shows Session Error, and OK
            // there returns to Home.
            assertNull(loadedUrl(view(R.id.webView5)));
            tap(showing("Session Error"), BUTTON_POSITIVE);
            assertTrue(screen() instanceof HomeFragment);
        }
        // With no private room stored, entry 2 first asks for a room name and only then reports
        // the missing session.
        prefs.edit().remove("privateroom").commit();
        drawer(2);
        AlertDialog ask = showing("Private Chat");
        ((EditText) shadowOf(ask).getView()).setText("den");
        tap(ask, BUTTON_POSITIVE);
        tap(showing("Session Error"), BUTTON_POSITIVE);
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void emptyMessagePmAndRoomNameAreRefused() throws Exception {
        openRoom("fay", "Lobby");
        EditText input = view(R.id.emojicon_edit_text);
        Button send = view(R.id.submit_btn);
        send.performClick();
        // An empty message is refused on the input itself, and the button is never disabled.
        assertEquals("Enter message", String.valueOf(input.getError()));
        assertTrue(send.isClickable());
        follow(view(R.id.webView5), "block://gus");
        tap(showing("gus Selected"), BUTTON_POSITIVE);
        tap(showing("Private Message to gus"), BUTTON_POSITIVE);
        // An empty PM gets its own dialog and nothing is sent, so no toast appears.
        showing("Empty Message");
        assertTrue(send.isClickable());
        assertNull(ShadowToast.getTextOfLatestToast());
        drawer(2);
        AlertDialog ask = showing("Private Chat");
        tap(ask, BUTTON_POSITIVE);
        tap(showing("Empty Room"), BUTTON_POSITIVE);
        // OK on Empty Room opens a new Private Chat prompt instead of reusing the old one, and the
        // screen stays where it is.
        assertNotSame(ask, showing("Private Chat"));
        assertTrue(screen() instanceof PrivateRoomFragment);
    }

    @Test
    public void unreachableServerOrLoadErrorShowsBundledPage() throws Exception {
        launch();
        loggedIn("hal");
        prefs.edit().putString("room", "Lobby").putString("privateroom", "Lobby")
                .putString("native", "http://localhost:1").commit();
        for (int entry : new int[] {3, 2, 5}) {
            drawer(entry);
            WebView web = view(R.id.webView5);
            assertEquals(BUNDLED, awaitLoad(web, "file:"));
            web.loadUrl("about:blank");
            // A load error reported for a server URL also switches the page to the bundled one.
            shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", base() + "/x.php");
            assertEquals(BUNDLED, loadedUrl(web));
        }
    }

    @Test
    public void failedSendRestoresTheText() throws Exception {
        launch();
        loggedIn("ivy");
        prefs.edit().putString("room", "Lobby").putString("privateroom", "Lobby").commit();
        for (int entry : new int[] {3, 2}) {
            drawer(entry);
            // The preference is changed after the screen has opened, so only the send, not the
            // page load, meets the unreachable server.
            prefs.edit().putString("native", "http://localhost:1").commit();
            EditText input = view(R.id.emojicon_edit_text);
            Button send = view(R.id.submit_btn);
            input.setText("lost words");
            send.performClick();
            // While sending, the button is grey and unclickable. On failure a toast appears, the
            // text comes back into the input and the button regains holo_blue_light.
            assertFalse(send.isClickable());
            assertEquals(Color.GRAY, ((ColorDrawable) send.getBackground()).getColor());
            waitUntil(send::isClickable);
            assertEquals("Something wrong with network", ShadowToast.getTextOfLatestToast());
            assertEquals("lost words", input.getText().toString());
            assertEquals(activity.getColor(android.R.color.holo_blue_light), ((ColorDrawable) send.getBackground()).getColor());
            prefs.edit().putString("native", base()).commit();
        }
        drawer(3);
        prefs.edit().putString("native", "http://localhost:1").commit();
        follow(view(R.id.webView5), "block://gus");
        tap(showing("gus Selected"), BUTTON_POSITIVE);
        AlertDialog pm = showing("Private Message to gus");
        ((EditText) shadowOf(pm).getView()).setText("private words");
        tap(pm, BUTTON_POSITIVE);
        Button send = view(R.id.submit_btn);
        waitUntil(send::isClickable);
        // A failed PM puts its text into the main input instead of losing it.
        assertEquals("private words", ((EditText) view(R.id.emojicon_edit_text)).getText().toString());
    }
}
