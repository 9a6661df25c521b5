/*
 * Cancel button of the nick dialog: it runs no code, and AlertDialog closes itself after the
 * press.
 */
package norlelix.in;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final ChatWebViewClient client;

   CancelClickListener(ChatWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
