package norlelix.in;

import android.net.Uri;
import android.view.MenuItem;

class InsideMenuItemListener implements MenuItem.OnMenuItemClickListener {
	final ChatFragment chatFragment;

	InsideMenuItemListener(ChatFragment chatFragment) {
		this.chatFragment = chatFragment;
	}


	public boolean onMenuItemClick(MenuItem menuitem)
	{
		String name = chatFragment.prefs.getString("nick", "");
		String room = chatFragment.prefs.getString("room", "");
		// Loads inside.php for the current room into the chat WebView, with nick and room
		// URL-encoded.
		ChatFragment.callLoadUrl(chatFragment, chatFragment.chatWebView, chatFragment.prefs.getString("native", "") + "/inside.php?nick=" + Uri.encode(name) + "&room=" + Uri.encode(room));
		return true;
	}
}
