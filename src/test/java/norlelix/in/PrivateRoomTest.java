package norlelix.in;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Private Room (drawer entry 2). */
public class PrivateRoomTest extends AppTestBase {

    @Test
    public void privateRoomAsksLoadsSendsReopensAndCloses() throws Exception {
        launch();
        // Logging in after launch is enough, since the entry is opened afterwards.
        loggedIn("pam");
        drawer(2);
        showing("Private Chat").cancel();
        // With the dialog cancelled there is no room, so Refresh, Inside and a pull must all do
        // nothing.
        tapMenu("Refresh");
        tapMenu("Inside");
        pull(view(R.id.ptr_layout));
        ((EditText) view(R.id.emojicon_edit_text)).setText("no room yet");
        // Sending without a room neither loads a page nor clears the input.
        view(R.id.submit_btn).performClick();
        assertNull(loadedUrl(view(R.id.webView5)));
        assertEquals("no room yet", ((EditText) view(R.id.emojicon_edit_text)).getText().toString());
        drawer(2);
        tap(showing("Private Chat"), BUTTON_NEGATIVE);
        assertTrue(screen() instanceof OnlineUsersFragment);
        drawer(2);
        AlertDialog ask = showing("Private Chat");
        ((EditText) shadowOf(ask).getView()).setText("hideout");
        // The dialog's view is the room-name field.
        tap(ask, BUTTON_POSITIVE);
        assertEquals("Private Room : hideout", activity.getActionBar().getTitle().toString());
        String room = base() + "/chatajax.php?nick=pam&room=hideout";
        WebView web = view(R.id.webView5);
        assertEquals(room, awaitLoad(web, base()));

        EditText input = view(R.id.emojicon_edit_text);
        Button send = view(R.id.submit_btn);
        for (String text : new String[] {"secret plan", "second note"}) {
            input.setText(text);
            send.performClick();
            // The send button stays unclickable until the post finishes, and waitUntil holds the
            // loop until then.
            assertFalse(send.isClickable());
            waitUntil(send::isClickable);
            assertEquals(1, shadowOf(web).getReloadInvocations());
        }
        // Another nick reading the same room sees pam's last message, proving the posts reached
        // the server.
        assertContains(fetch(base() + "/chatajax.php?nick=quin&room=hideout"), "pam</a></b>: second note");

        // Blanking the page first proves that Refresh loads the room URL itself rather than
        // reloading whatever is showing.
        web.loadUrl("about:blank");
        tapMenu("Refresh");
        assertEquals(room, awaitLoad(web, base()));
        tapMenu("Inside");
        assertEquals(base() + "/inside.php?nick=pam&room=hideout", awaitLoad(web, base() + "/inside.php"));
        shadowOf(web).getWebViewClient().onPageFinished(web, loadedUrl(web));
        // After the inside list has finished, a pull goes back to the chat page instead of
        // reloading inside.php.
        pull(view(R.id.ptr_layout));
        assertEquals(room, awaitLoad(web, base() + "/chatajax.php"));

        // With a room saved, reopening the entry skips the dialog and restores the page and title.
        drawer(2);
        assertEquals(room, awaitLoad(view(R.id.webView5), base()));
        assertEquals("Private Room : hideout", activity.getActionBar().getTitle().toString());
        tapMenu("Close");
        assertFalse(prefs.contains("privateroom"));
        assertTrue(screen() instanceof OnlineUsersFragment);
    }

    @Test
    public void privateRoomPageLinks() throws Exception {
        // Seeds room attic with a message from sue, so the page has sue's links.
        post(base() + "/chatiapp.php?nick=sue&room=attic", "mms=hello");
        launch();
        loggedIn("rex");
        // A saved room means the entry opens straight into it with no dialog.
        prefs.edit().putString("privateroom", "attic").commit();
        drawer(2);
        WebView web = view(R.id.webView5);
        String page = fetch(awaitLoad(web, base()));
        EditText input = view(R.id.emojicon_edit_text);
        assertTrue(follow(web, link(page, "to://sue")));
        assertEquals("sue, ", input.getText().toString());
        assertTrue(input.hasFocus());
        assertTrue(follow(web, link(fetch(base() + "/sticker.php"), "sticker://")));
        assertEquals("sue,  :s1: ", input.getText().toString());
        String roomLink = link(fetch(base() + "/in.php?nick=tom"), "room.php");
        assertFalse(follow(web, roomLink.replace("localhost", "127.0.0.1")));
        assertEquals("rex", prefs.getString("nick", null));
        // A room.php link from the server switches the stored nick to the linked one and toasts
        // it.
        assertTrue(follow(web, roomLink));
        assertEquals("tom", prefs.getString("nick", null));
        assertEquals("tom", ShadowToast.getTextOfLatestToast());
        assertLinkIntents(web);
        // An index.php on another host is not handled, so it does not log out.
        assertFalse(follow(web, "http://example.com/index.php"));
        assertEquals("tom", prefs.getString("nick", null));
        assertTrue(follow(web, link(fetch(base() + "/online.php?nick=tom"), "index.php")));
        assertTrue(screen() instanceof HomeFragment);
        assertFalse(prefs.contains("nick") || prefs.contains("login"));
    }
}
