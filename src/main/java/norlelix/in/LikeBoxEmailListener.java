/*
 * Starts a plain-text ACTION_SEND that carries only the app's name as subject; any app accepting
 * text/plain shares can take it, and the user fills in the recipient and body.
 */
package norlelix.in;

import android.content.Intent;
import android.view.View;

/**
 * Like box "email" button: an email whose subject is the app's name.
 */
class LikeBoxEmailListener implements View.OnClickListener {
	final MainActivity activity;

	LikeBoxEmailListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("text/plain");
		email.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		activity.startActivity(email);
	}
}
