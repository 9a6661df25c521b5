/*
 * Handles a dialog button on the online users screen by putting a new HomeFragment into
 * frame_container in place of the fragment shown there.
 */
package norlelix.in;

import android.content.DialogInterface;

class OnlineUsersDialogListener implements DialogInterface.OnClickListener {

    final OnlineUsersFragment fragment;

    OnlineUsersDialogListener(OnlineUsersFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        HomeFragment localHomeFragment = new HomeFragment();
        this.fragment.getFragmentManager().beginTransaction().replace(R.id.frame_container, localHomeFragment).commit();
    }
}
