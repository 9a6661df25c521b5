/*
 * Answers OK on the login-required dialog by replacing whatever is shown in the frame container
 * with a new HomeFragment.
 */
package norlelix.in;

import android.content.DialogInterface;

class LoginErrorListener implements DialogInterface.OnClickListener {
	final ChatFragment chatFragment;

	LoginErrorListener(ChatFragment chatFragment) {
		this.chatFragment = chatFragment;
	}


	public void onClick(DialogInterface dialoginterface, int i) {
		HomeFragment homeFragment = new HomeFragment();
		chatFragment.getFragmentManager().beginTransaction().replace(R.id.frame_container, homeFragment).commit();
	}
}
