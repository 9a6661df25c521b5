/*
 * Reuses OnlineUsersFragment and only changes the list request to blocked.php for the stored nick.
 */
package norlelix.in;

import android.net.Uri;

/**
 * The users that the stored nick has blocked. Session check, probe and links are those of
 * OnlineUsersFragment.
 */
public class BlockedUsersFragment extends OnlineUsersFragment {

    @Override
    public void loadOnlineUsers() {
        // Uri.encode escapes the nick, so a nick containing spaces or "&" cannot break the query.
        String url = this.prefs.getString("native", "") + "/blocked.php?nick=" + Uri.encode(this.prefs.getString("nick", ""));
        new OnlineUsersLoadTask(this, this.webView, url).execute(url);
    }
}
