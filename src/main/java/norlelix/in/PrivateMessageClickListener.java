/*
 * Handles the Send PM button of the nick dialog by opening a second dialog with a full-size text
 * field for a message to the nick held in selectedNick.
 */
package norlelix.in;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

class PrivateMessageClickListener implements
        DialogInterface.OnClickListener {

    final ChatWebViewClient client;

    PrivateMessageClickListener(ChatWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // An empty selection opens nothing.
        if (!client.fragment.selectedNick.isEmpty()) {

            AlertDialog.Builder alert = new AlertDialog.Builder(client.fragment.getActivity());
		 alert.setTitle("Private Message to " + client.fragment.selectedNick);
            alert.setMessage("Enter Message");
            // Created on each click, so each dialog starts empty.
            final EditText editText = new EditText(client.fragment.getActivity());
            editText.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            alert.setView(editText);

            // The field is handed to SendPrivateMessageListener, which reads its text only when Ok
            // is pressed.
            alert.setPositiveButton("Ok",
                    new SendPrivateMessageListener(this, editText));

            alert.setNegativeButton("Cancel",
                    new DialogCancelListener(this));

            alert.show();
        }

    }

}
