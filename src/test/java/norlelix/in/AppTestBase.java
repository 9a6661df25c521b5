/*
 * Base class for Robolectric tests that run MainActivity against a live chat server reached over
 * HTTP. Before each test, the server is started once for the whole JVM and the MyPrefs preferences
 * are opened. Tests then call launch(), optionally loggedIn(), and drive the app through the
 * drawer, menu, touch and dialog helpers. Work the app posts to the main looper runs only when
 * idle() is called, so every acting helper idles afterwards, and waitUntil polls for the results
 * of background work.
 */
package norlelix.in;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import chatserver.ChatServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as its host does: MainActivity launched, with the chat server stand-in from
 * stubs/server listening at the app's own setting (string "action").
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so every test and subclass shares one server; it is started here at most once.
     */
    static ChatServer server;
    MainActivity activity;
    SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // The server listens at the same string the app uses as its base, so base() and the
            // server always agree.
            server = ChatServer.start(RuntimeEnvironment.getApplication().getString(R.string.action),
                    "stubs/server/content.properties");
        }
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible; idle() then runs
        // the tasks it posted while starting.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** A user who logged in on the server and whose session the app holds. */
    void loggedIn(String nick) throws Exception {
        // The session is registered on the server first, then nick and login are written so the
        // app treats the user as logged in. commit() is synchronous, so the next launch or drawer
        // click sees the values. The nick goes into the URL as given, so it must already be
        // URL-safe.
        fetch(base() + "/in.php?nick=" + nick + "&g=m&c=000000&url=&device=x");
        prefs.edit().putString("nick", nick).putString("login", "1").commit();
    }

    String base() {
        return RuntimeEnvironment.getApplication().getString(R.string.action);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks finish and their results reach the main thread. */
    static void waitUntil(BooleanSupplier done) {
        // Polls for up to 10 seconds. Each check is preceded by idle(), so callbacks posted from
        // background threads get to run, and checks are 10 ms apart so those threads can progress.
        // An interrupt or the deadline fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    static String loadedUrl(WebView webView) {
        // The last URL passed to loadUrl, or null if there was none; the shadow records the URL
        // but loads nothing.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Waits for the WebView to be told to load a URL starting with prefix, and returns it. */
    static String awaitLoad(WebView webView, String prefix) {
        waitUntil(() -> loadedUrl(webView) != null && loadedUrl(webView).startsWith(prefix));
        return loadedUrl(webView);
    }

    /** What the WebView does with a link in its page, as on a device. */
    static boolean follow(WebView webView, String url) {
        // Calls the installed client directly, as the WebView would for a link click; true means
        // the app took the link, and idle() lets any screen change or dialog it started take
        // effect.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        idle();
        return handled;
    }

    Fragment screen() {
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    static String fetch(String url) throws Exception {
        // A plain GET; getInputStream throws on an error status, which fails the test, and the
        // body is read whole as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** The first link of the page that contains part. */
    static String link(String html, String part) {
        // Scans double-quoted href values in page order. Example:
        // href="chat.php?nick=a&amp;room=b" with part "chat.php" returns chat.php?nick=a&room=b,
        // with the entity undone so the link works as a URL.
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        while (m.find()) {
            if (m.group(1).contains(part)) {
                return m.group(1).replace("&amp;", "&");
            }
        }
        throw new AssertionError("no link with " + part + " in " + html);
    }

    static void assertContains(String text, String part) {
        assertTrue(part + " not in " + text, text.contains(part));
    }

    // Helpers for the chat screens' tests (drawer, menu, pull, dialogs, links).

    /** A view of the screen in frame_container. */
    <T extends android.view.View> T view(int id) {
        // Looks inside the fragment in frame_container; the result is cast unchecked to the
        // caller's type.
        return screen().getView().findViewById(id);
    }

    /** Taps the options-menu item titled title as the action bar does (MenuBuilder.performItemAction). */
    void tapMenu(String title) {
        // Rebuilds the options menu and idles so its items exist, then reaches the window's
        // options panel and its menu by reflection. Titles are compared with contentEquals because
        // menu titles are CharSequences.
        activity.invalidateOptionsMenu();
        idle();
        Object panel = org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, android.view.Window.FEATURE_OPTIONS_PANEL),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false));
        android.view.Menu menu = org.robolectric.util.ReflectionHelpers.getField(panel, "menu");
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(menu, "performItemAction",
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.view.MenuItem.class, menu.getItem(i)),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 0));
                idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    /** Drags a pull-to-refresh layout down past its pull distance and lets go. */
    static void pull(android.view.View layout) {
        float slop = android.view.ViewConfiguration.get(layout.getContext()).getScaledTouchSlop();
        // The drag distance is a third of the laid-out height, or 80 dp when the layout has no
        // height yet. Example: a height of 900 gives d = 300, so the events go DOWN at y 10, MOVE
        // just past the touch slop to start the drag, MOVE to 311 and UP at 311.
        float d = layout.getHeight() > 0 ? layout.getHeight() / 3f : 80 * layout.getResources().getDisplayMetrics().density;
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        float[] ys = {10, 10 + slop + 1, 10 + d + 1, 10 + d + 1};
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, actions[i], 0f, ys[i], 0));
        }
        idle();
    }

    /** The latest alert dialog, checked to be showing with this title. */
    static android.app.AlertDialog showing(String title) {
        // Fails when no alert dialog was shown or the latest one is closed; the title is compared
        // as a String, so a missing title reads as "null".
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no dialog " + title, d != null && d.isShowing());
        org.junit.Assert.assertEquals(title, String.valueOf(shadowOf(d).getTitle()));
        return d;
    }

    /** Taps a dialog button (DialogInterface.BUTTON_POSITIVE, ...). */
    static void tap(android.app.AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    /** A form POST to the server, as another user's app would send it. */
    static void post(String url, String form) throws Exception {
        // setDoOutput makes this a POST with the form as its body, so the form must already be
        // URL-encoded, as in mms=hi+all. Reading the response waits for the server to handle the
        // request and fails on an error status.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        c.getInputStream().readAllBytes();
    }

    /** mailto, tel, .apk and store links handed to the page's client start their intents. */
    void assertLinkIntents(WebView web) {
        // Each row pairs a link with the intent action it must start. getNextStartedActivity
        // removes the intent it returns, so each pass sees only the intent its own link started.
        // The mailto link must send plain text with the address in EXTRA_EMAIL; the others must
        // have no type and carry the link itself as their data.
        String[][] links = {{"mailto:help@example.com", "android.intent.action.SEND"}, {"tel:5550100", "android.intent.action.DIAL"},
                {"http://example.com/app.apk", "android.intent.action.VIEW"}, {"market://details?id=x", "android.intent.action.VIEW"},
                {"https://play.google.com/store", "android.intent.action.VIEW"}};
        for (String[] l : links) {
            assertTrue(l[0], follow(web, l[0]));
            android.content.Intent started = shadowOf(activity).getNextStartedActivity();
            org.junit.Assert.assertEquals(l[0], l[1], started.getAction());
            org.junit.Assert.assertEquals(l[0], l[0].startsWith("mailto:") ? "text/plain" : null, started.getType());
            org.junit.Assert.assertEquals(l[0], l[0].startsWith("mailto:") ? "help@example.com" : l[0], l[0].startsWith("mailto:")
                    ? started.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)[0] : started.getDataString());
        }
    }

    /** Clicks drawer entry position as the user does, through the drawer's ListView. */
    void drawer(int position) {
        // Goes through the ListView's item-click handling, so the drawer's own position mapping is
        // exercised; idle() applies the resulting screen change.
        shadowOf((android.widget.ListView) activity.findViewById(R.id.list_slidermenu)).performItemClick(position);
        idle();
    }
}
