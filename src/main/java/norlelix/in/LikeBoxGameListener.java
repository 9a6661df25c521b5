package norlelix.in;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Like box "game" button: the app's own store page.
 */
class LikeBoxGameListener implements View.OnClickListener {
	final MainActivity activity;

	LikeBoxGameListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
