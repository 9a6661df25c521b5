package norlelix.in;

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
		// Loads inside.php for the current room into the chat WebView, with the room's spaces
		// turned into %20.
		ChatFragment.callLoadUrl(chatFragment, chatFragment.chatWebView, chatFragment.prefs.getString("native", "") + "/inside.php?nick=" + name + "&room=" + room.replace(" ", "%20"));
		return true;
	}
}
