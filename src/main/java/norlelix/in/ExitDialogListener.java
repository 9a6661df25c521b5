/*
 * Closes the app from an exit confirmation dialog: a click cancels the dialog, then finishes the
 * owning activity.
 */
package norlelix.in;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitDialogListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.cancel();
        this.activity.finish();
    }
}
