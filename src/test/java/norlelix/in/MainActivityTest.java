/*
 * Drives MainActivity through AppTestBase's helpers. The tests check the eleven drawer rows, the
 * offline dialog, and that each drawer entry swaps in its fragment and title. They also check the
 * interstitial on every fourth drawer click, the share and like-box intents, and the two-second
 * double-back exit. Drawer entries are addressed by position, so TITLES and the screens array must
 * follow the drawer's order exactly.
 */
package norlelix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    /**
     * Indexed by drawer position; also used as the assertion message in the screen-switching test.
     */
    private static final String[] TITLES = {"Home", "Online Users", "Private Room", "Chat Room", "Avatars",
            "Memes", "Blocked Users", "Share", "Help", "Like Us", "Logout"};

    @Test
    public void startShowsDrawerAdsAndHome() {
        launch();
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        ListAdapter adapter = drawer.getAdapter();
        assertEquals(11, adapter.getCount());
        for (int i = 0; i < 11; i++) {
            View item = adapter.getView(i, null, drawer);
            assertEquals(TITLES[i], ((TextView) item.findViewById(R.id.title)).getText().toString());
            assertNotNull(((ImageView) item.findViewById(R.id.icon)).getDrawable());
            TextView counter = (TextView) item.findViewById(R.id.counter);
            // Only Avatars (4) and Like Us (9) carry a counter, and every other row's counter must
            // be GONE, not merely empty.
            String expected = i == 4 ? "1000+" : i == 9 ? "like,tweet,+1" : null;
            if (expected != null) {
                assertEquals(expected, counter.getText().toString());
                assertEquals(View.VISIBLE, counter.getVisibility());
            } else {
                assertEquals(View.GONE, counter.getVisibility());
            }
        }
        // After launch the "native" preference must hold the server base; OnlineUsersTest later
        // overwrites it to send loads elsewhere.
        assertEquals(base(), prefs.getString("native", null));
        boolean top = activity.findViewById(R.id.adTop).getVisibility() == View.VISIBLE;
        boolean bottom = activity.findViewById(R.id.adBottom).getVisibility() == View.VISIBLE;
        // XOR: exactly one banner slot is visible, never both and never neither.
        assertTrue(top ^ bottom);
        // The InterstitialAd stub logs only from show(), so counting lines under that tag counts
        // interstitials shown; one is expected at start.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void offlineStartAsksForInternetAndOkFinishes() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Removing both mobile and wifi network info leaves the activity with no connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("You Need Internet Connection"));
        // While offline, neither banner slot shows and no interstitial is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.adTop).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adBottom).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        // The negative button is the one that closes the app.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndToggleSetsTitle() {
        launch();
        DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View list = activity.findViewById(R.id.list_slidermenu);
        // Null marks Share (7) and Like Us (9), which start an intent or a dialog rather than a
        // fragment and are checked in their own tests.
        Class<?>[] screens = {HomeFragment.class, OnlineUsersFragment.class, PrivateRoomFragment.class,
                ChatFragment.class, AvatarPickFragment.class, MemesFragment.class, BlockedUsersFragment.class, null,
                HelpFragment.class, null, LogoutFragment.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) {
                continue;
            }
            toggleDrawer();
            assertTrue(layout.isDrawerOpen(list));
            // While the drawer is open the bar shows the app name; once it closes, the bar shows
            // the chosen entry's title.
            assertEquals("Farji Chat Room", activity.getActionBar().getTitle().toString());
            drawer(i);
            settle();
            assertSame(TITLES[i], screens[i], screen().getClass());
            assertEquals(TITLES[i], activity.getActionBar().getTitle().toString());
            assertFalse(layout.isDrawerOpen(list));
        }
        // Opening and closing with no selection must restore the last entry's title, Logout.
        toggleDrawer();
        toggleDrawer();
        assertFalse(layout.isDrawerOpen(list));
        assertEquals("Logout", activity.getActionBar().getTitle().toString());
    }

    @Test
    public void everyFourthDrawerClickLoadsAnInterstitial() {
        launch();
        List<Integer> adClicks = new ArrayList<>();
        // Twelve clicks on Home must produce exactly three interstitials spaced four clicks apart;
        // clicks 4, 8, 12 and clicks 2, 6, 10 both pass, because only the count and spacing are
        // fixed.
        for (int click = 1; click <= 12; click++) {
            // Measuring the log before each click keeps the interstitial from launch out of the
            // count.
            int before = ShadowLog.getLogsForTag("InterstitialAd").size();
            drawer(0);
            if (ShadowLog.getLogsForTag("InterstitialAd").size() > before) {
                adClicks.add(click);
            }
        }
        assertEquals(3, adClicks.size());
        assertEquals(4, adClicks.get(1) - adClicks.get(0));
        assertEquals(4, adClicks.get(2) - adClicks.get(1));
    }

    @Test
    public void shareOpensChooserForText() {
        launch();
        drawer(7);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertContains(send.getStringExtra(Intent.EXTRA_TEXT), "Check out the perfect chat room app");
    }

    @Test
    public void likeBoxButtonsStartTheirIntents() {
        launch();
        drawer(9);
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        box.findViewById(R.id.game).performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, game.getAction());
        assertEquals("market://details?id=norlelix.in", game.getDataString());
        box.findViewById(R.id.browser).performClick();
        assertEquals("http://roomtalk.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        box.findViewById(R.id.email).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("text/plain", email.getType());
        assertEquals("Farji Chat Room", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        launch();
        activity.onBackPressed();
        assertEquals("Press back to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 1900 ms is still inside the two-second window, so the second press starts BadgeService
        // and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        activity.onBackPressed();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(BadgeService.class.getName(), service.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterTwoSecondsWarnsAgain() {
        launch();
        activity.onBackPressed();
        // At exactly 2000 ms the window has closed, so the second press only warns again: two
        // toasts, no finish and no service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedService());
    }

    private void toggleDrawer() {
        // The home item is what toggles the drawer, and onOptionsItemSelected must report it as
        // handled.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        settle();
    }

    /** The drawer slides as frames are drawn; computeScroll is each frame's step. */
    private void settle() {
        // Ten 100 ms steps give the slide a full second of clock. DrawerLayout.computeScroll
        // advances its settling drag helper, which would otherwise wait for a draw, leaving the
        // drawer mid-slide.
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.findViewById(R.id.drawer_layout).computeScroll();
        }
    }
}
