/*
 * OK button of the empty-message alert: it runs no code, and the alert closes after the press.
 */
package norlelix.in;

import android.content.DialogInterface;

class EmptyMessageOkListener implements DialogInterface.OnClickListener {

    final SendPrivateMessageListener listener;

   EmptyMessageOkListener(SendPrivateMessageListener listener) {
        this.listener = listener;
    }

    public void onClick(DialogInterface dialog, int which) {

    }

}
