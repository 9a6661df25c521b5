/*
 * Tests the Home screen against the server: form validation, the login URL and the preferences it
 * saves, and what a relaunch does with saved values. It also covers how page links change screens
 * and the stored nick, room and login, and the colour and avatar pickers. Links are taken from
 * pages fetched from the server and fed to the screen's WebView client.
 */
package norlelix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Log in, coming back, Home page links, picking a colour, choosing an avatar. */
public class HomeFragmentTest extends AppTestBase {

    /**
     * The bundled page loaded when a server load fails.
     */
    private static final String FALLBACK = "file:///android_asset/index.html";

    @Test
    public void loginSendsTheFormAndSavesIt() throws Exception {
        launch();
        type(R.id.nick, "lena m");
        type(R.id.avatar, base() + "/img/a2.png");
        CheckBox male = view(R.id.radioMale);
        view(R.id.radioFemale).performClick();
        // Checking Female clears Male, so the two boxes act as a single choice.
        assertFalse(male.isChecked());
        View login = view(R.id.login);
        assertFalse(login.isEnabled());
        view(R.id.checkBox1).performClick();
        view(R.id.checkBox1).performClick();
        // Login stays disabled until checkBox1 is checked: two taps leave it unchecked, and the
        // third checks it.
        assertFalse(login.isEnabled());
        view(R.id.checkBox1).performClick();
        assertTrue(login.isEnabled());
        login.performClick();
        // Expected URL: the nick with %20, g=f, the default colour 000000, the avatar fully
        // encoded and an empty device value.
        String url = awaitLoad(home().webView, base() + "/in.php?nick=lena%20m&g=f&c=000000&url="
                + android.net.Uri.encode(base() + "/img/a2.png") + "&device=");
        assertEquals(View.GONE, view(R.id.relative).getVisibility());
        assertEquals("lena m", prefs.getString("nick", null));
        assertEquals("lena m", prefs.getString("nickfix", null));
        assertEquals(base() + "/img/a2.png", prefs.getString("avatar", null));
        assertEquals(base() + "/img/a2.png", prefs.getString("avatarfix", null));
        // Nick and avatar are each saved twice; the fix copies are what a later launch refills the
        // form from.
        assertEquals("androidapp", prefs.getString("bro", null));
        assertContains(fetch(url), "Welcome, lena m!");
        launch();
        // A relaunch with the nick saved logs in again and keeps the female choice.
        assertContains(awaitLoad(home().webView, base() + "/in.php"), "&g=f&");
    }

    @Test
    public void emptyNickShowsErrorAndSendsNothing() {
        launch();
        view(R.id.checkBox1).performClick();
        view(R.id.login).performClick();
        idle();
        assertEquals("Enter Nick", String.valueOf(((EditText) view(R.id.nick)).getError()));
        assertNull(loadedUrl(home().webView));
        assertEquals(View.VISIBLE, view(R.id.relative).getVisibility());
        assertFalse(prefs.contains("nick"));
    }

    @Test
    public void comingBackLogsInOpensOnlineUsersOrRefillsForm() {
        // The fix copies alone only refill the form. A saved nick also logs in, through a URL that
        // adds an a= parameter. Nick plus login skips Home and opens the online users list.
        prefs.edit().putString("nickfix", "nora").putString("avatarfix", "img/a1.png").commit();
        launch();
        assertEquals("nora", ((TextView) view(R.id.nick)).getText().toString());
        assertEquals("img/a1.png", ((TextView) view(R.id.avatar)).getText().toString());
        prefs.edit().putString("nick", "nora").commit();
        launch();
        awaitLoad(home().webView, base() + "/in.php?nick=nora&g=m&a=&c=000000&url=&device=");
        prefs.edit().putString("login", "1").commit();
        launch();
        assertSame(OnlineUsersFragment.class, screen().getClass());
    }

    @Test
    public void homePageLinksSwitchScreensAndSession() throws Exception {
        prefs.edit().putString("nick", "hugo").commit();
        launch();
        WebView web = home().webView;
        String in = awaitLoad(web, base() + "/in.php?nick=hugo");
        // Any load error swaps in the bundled page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", in);
        assertEquals(FALLBACK, loadedUrl(web));
        // A room.php link with a nick stores the nick, sets login and opens the online users list.
        assertTrue(follow(web, link(fetch(in), "room.php")));
        assertEquals("hugo", prefs.getString("nick", null));
        assertEquals("1", prefs.getString("login", null));
        assertSame(OnlineUsersFragment.class, screen().getClass());

        prefs.edit().remove("login").commit();
        assertTrue(follow(homeAgain(), link(fetch(base() + "/room.php?nick=hugo"), "chat.php")));
        // A chat.php link stores its room and opens the chat screen even without login.
        assertEquals("Lobby", prefs.getString("room", null));
        assertSame(ChatFragment.class, screen().getClass());
        assertTrue(follow(homeAgain(), base() + "/online.php?nick=hugo"));
        assertSame(OnlineUsersFragment.class, screen().getClass());
        // An index.php link logs out: the nick is removed, the form is shown and the WebView is
        // hidden.
        assertTrue(follow(homeAgain(), link(fetch(base() + "/online.php?nick=hugo"), "index.php")));
        assertFalse(prefs.contains("nick"));
        assertEquals(View.VISIBLE, view(R.id.relative).getVisibility());
        assertEquals(View.GONE, home().webView.getVisibility());
    }

    @Test
    public void queryLastValueWinsAndUnparsableLinkStoresNothing() {
        prefs.edit().putString("nick", "ivan").commit();
        launch();
        // When a parameter repeats, the last value is the one stored.
        follow(home().webView, base() + "/chat.php?nick=ivan&room=Lobby&nick=ivy&room=Games");
        assertEquals("ivy", prefs.getString("nick", null));
        assertEquals("Games", prefs.getString("room", null));
        // A raw space makes the link unparsable: nothing is stored, yet the screen still switches.
        follow(homeAgain(), base() + "/room.php?nick=a b");
        assertFalse(prefs.contains("login"));
        assertEquals("ivy", prefs.getString("nick", null));
        assertSame(OnlineUsersFragment.class, screen().getClass());
        follow(((OnlineUsersFragment) screen()).webView, base() + "/chat.php?nick=a b&room=Night");
        assertEquals("ivy", prefs.getString("nick", null));
        assertSame(ChatFragment.class, screen().getClass());
    }

    @Test
    public void linksWithoutNickStoreNothingOnEveryScreen() throws Exception {
        prefs.edit().putString("nick", "ada").putString("room", "Lobby").putString("privateroom", "Lobby").commit();
        launch();
        follow(home().webView, base() + "/room.php");
        // Links without a nick store nothing on Home, the two list screens or the two chat
        // screens. A list screen's chat.php link still opens the chat screen but leaves the room
        // unchanged.
        assertFalse(prefs.contains("login"));
        follow(homeAgain(), base() + "/chat.php?room=Games");
        loggedIn("ada");
        for (int entry : new int[] {1, 3, 2, 10}) {
            drawer(entry);
            boolean list = entry == 1 || entry == 10;
            WebView web = view(list ? R.id.webView2 : R.id.webView5);
            follow(web, base() + "/room.php");
            if (list) {
                follow(web, base() + "/chat.php?room=Games");
                assertSame(ChatFragment.class, screen().getClass());
            }
            assertEquals("ada", prefs.getString("nick", null));
            assertEquals("Lobby", prefs.getString("room", null));
        }
    }

    @Test
    public void colourPickedOnTheRingIsSentWithLogin() {
        launch();
        view(R.id.color).performClick();
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        int c = ColorPickerDialog.centerX;
        // c is centerX, so (2c-4, c) lies on the ring at its right edge, which is pure red.
        // Lifting there selects the colour but keeps the dialog open, while a tap at the centre
        // closes it, and the login then sends ff0000.
        touch(picker.colorWheel, MotionEvent.ACTION_DOWN, 2 * c - 4, c);
        touch(picker.colorWheel, MotionEvent.ACTION_UP, 2 * c - 4, c);
        assertTrue(picker.isShowing());
        touch(picker.colorWheel, MotionEvent.ACTION_DOWN, c, c);
        touch(picker.colorWheel, MotionEvent.ACTION_UP, c, c);
        assertFalse(picker.isShowing());
        login("rosa");
        assertContains(awaitLoad(home().webView, base() + "/in.php"), "&c=ff0000&");
    }

    @Test
    public void colourHexIsSixLowercaseZeroPaddedDigits() {
        launch();
        // For 0x800a0b0c, the alpha byte is dropped and the rest is written as six lowercase,
        // zero-padded hex digits: 0a0b0c.
        home().onColorSelected(0x800a0b0c);
        login("hexa");
        assertContains(awaitLoad(home().webView, base() + "/in.php"), "&c=0a0b0c&");
    }

    @Test
    public void parseColorReadsSixAndEightDigits() {
        launch();
        ColorPickerDialog picker = new ColorPickerDialog(activity, null, 0);
        // Six digits get an opaque alpha, ff; eight digits keep their own alpha.
        assertEquals(0xffff8001, picker.parseColor("FF8001"));
        assertEquals(0x8012abcd, picker.parseColor("8012abcd"));
    }

    @Test
    public void chosenAvatarComesBackToTheForm() throws Exception {
        launch();
        view(R.id.avatarButton).performClick();
        idle();
        WebView web = ((AvatarPickFragment) screen()).webView;
        String chosen = link(fetch(awaitLoad(web, base() + "/avatar.php")), "copy://");
        assertTrue(follow(web, chosen));
        assertSame(HomeFragment.class, screen().getClass());
        assertEquals(chosen.substring(7), ((TextView) view(R.id.avatar)).getText().toString());
    }

    private HomeFragment home() {
        return (HomeFragment) screen();
    }

    /** Home again from the drawer, logging in with the saved nick: its WebView. */
    private WebView homeAgain() {
        drawer(0);
        return home().webView;
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void login(String nick) {
        type(R.id.nick, nick);
        view(R.id.checkBox1).performClick();
        view(R.id.login).performClick();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Sends one event at the given coordinates, with its down time and event time both set to
        // now.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }
}
