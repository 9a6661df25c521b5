/*
 * Menu handler that reloads chatajax.php for the stored nick and room into the chat WebView, using
 * the same URL as loadChat.
 */
package norlelix.in;

import android.net.Uri;
import android.view.MenuItem;

class RefreshMenuItemListener implements MenuItem.OnMenuItemClickListener {
	final ChatFragment chatFragment;

	RefreshMenuItemListener(ChatFragment chatFragment) {
		this.chatFragment = chatFragment;
	}


	public boolean onMenuItemClick(MenuItem menuitem) {
		String name = chatFragment.prefs.getString("nick", "");
		String room = chatFragment.prefs.getString("room", "");

		ChatFragment.callLoadUrl(chatFragment, chatFragment.chatWebView, chatFragment.prefs.getString("native", "") + "/chatajax.php?nick=" + Uri.encode(name) + "&room=" + Uri.encode(room));
		// Returning true marks the click as handled.
		return true;
	}
}
