/*
 * Opens the fixed site in whichever app handles an ACTION_VIEW of that URL; the activity only
 * supplies the context.
 */
package norlelix.in;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Like box "browser" button: the site that the share text names.
 */
class LikeBoxBrowserListener implements View.OnClickListener {
	final MainActivity activity;

	LikeBoxBrowserListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://roomtalk.example/")));
	}
}
