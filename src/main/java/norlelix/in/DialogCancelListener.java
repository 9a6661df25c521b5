/*
 * Cancel button of the private-message dialog: it cancels the dialog, which also dismisses it, and
 * nothing is sent.
 */
package norlelix.in;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

    final PrivateMessageClickListener listener;

   DialogCancelListener(PrivateMessageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.cancel();
    }

}
