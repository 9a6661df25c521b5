/*
 * Handles OK on LogoutFragment's session error alert by replacing the frame_container content with
 * a new HomeFragment, which takes the user to the login screen.
 */
package norlelix.in;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;

class SessionErrorClickListener
        implements DialogInterface.OnClickListener {
    final LogoutFragment logoutFragment;

    SessionErrorClickListener(LogoutFragment logoutFragment) {
        this.logoutFragment = logoutFragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        Fragment fragment = new HomeFragment();
        // Goes through the logout fragment's manager, so that fragment must still be attached when
        // OK is tapped.
        FragmentManager fragmentManager = logoutFragment.getFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();

    }

}
