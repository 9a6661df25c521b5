/*
 * Handles the send button: copies the typed text into pendingMessage, clears the input box, and
 * posts any non-empty text to chatiapp.php with the URL-encoded nick and room.
 */
package norlelix.in;

import android.net.Uri;
import android.view.View;

class SendClickListener implements View.OnClickListener {
	final ChatFragment chatFragment;

	SendClickListener(ChatFragment chatFragment) {
		this.chatFragment = chatFragment;
	}


	public void onClick(View view) {
		String name = chatFragment.prefs.getString("nick", "");
		String room = chatFragment.prefs.getString("room", "");

		chatFragment.pendingMessage = chatFragment.messageInput.getText().toString();
		if (chatFragment.pendingMessage.isEmpty())
		{
			// Empty input only gets this error mark; the box is still cleared below and nothing is
			// posted.
			chatFragment.messageInput.setError("Enter message");
		}
		chatFragment.messageInput.setText("");
		if(!chatFragment.pendingMessage.isEmpty())
		{
			ChatFragment.callPostMessage(chatFragment, new StringBuilder(String.valueOf(chatFragment.prefs.getString("native", ""))).append("/chatiapp.php?nick=")
					.append(Uri.encode(name)).append("&room=").append(Uri.encode(room)).toString());

		}
	}
}
