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
    static ChatServer server;
    MainActivity activity;
    SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ChatServer.start(RuntimeEnvironment.getApplication().getString(R.string.action),
                    "stubs/server/content.properties");
        }
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** A user who logged in on the server and whose session the app holds. */
    void loggedIn(String nick) throws Exception {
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
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Waits for the WebView to be told to load a URL starting with prefix, and returns it. */
    static String awaitLoad(WebView webView, String prefix) {
        waitUntil(() -> loadedUrl(webView) != null && loadedUrl(webView).startsWith(prefix));
        return loadedUrl(webView);
    }

    /** What the WebView does with a link in its page, as on a device. */
    static boolean follow(WebView webView, String url) {
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        idle();
        return handled;
    }

    Fragment screen() {
        return activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** The first link of the page that contains part. */
    static String link(String html, String part) {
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
}
