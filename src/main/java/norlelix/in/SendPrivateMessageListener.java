/*
 * Sends the typed private message when Ok is pressed in the PM dialog. The text goes into the
 * fragment's privateMessage field, and postPrivateMessage gets a chatpm.php URL that names the
 * sender, room and recipient. Empty text shows an alert instead.
 */
package norlelix.in;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

class SendPrivateMessageListener implements
        DialogInterface.OnClickListener {

    final PrivateMessageClickListener listener;
    private final EditText messageInput;

    SendPrivateMessageListener(PrivateMessageClickListener listener, EditText editText) {
        this.listener = listener;
        messageInput = editText;
    }

    public void onClick(DialogInterface dialog, int which) {

        // Sender and room come from MyPrefs, and missing keys become empty strings; Uri.encode
        // escapes each value, so a nick such as "a b" is sent as a%20b.
        String myNick = listener.client.fragment.prefs.getString("nick", "");
        String myRoom = listener.client.fragment.prefs.getString("room", "");
       // The text is kept on the fragment rather than put in the URL.
       listener.client.fragment.privateMessage = messageInput
                .getText().toString();

        if (!listener.client.fragment.privateMessage.isEmpty()) {
           listener.client.fragment.postPrivateMessage(listener.client.fragment.prefs
                    .getString("native", "")
                    + "/chatpm.php?nick="
                    + Uri.encode(myNick)
                    + "&room="
                    + Uri.encode(myRoom)
                    + "&to="
                    + Uri.encode(listener.client.fragment.selectedNick));
            // The toast only reports that sending has begun.
            Toast.makeText(listener.client.fragment.getActivity(), "Sending PM",
                    Toast.LENGTH_SHORT).show();
        } else {

            new AlertDialog.Builder(listener.client.fragment.getActivity())
                    .setTitle("Empty Message")
                    .setMessage("Please enter message!")
                            .setPositiveButton(android.R.string.ok,
                                    new EmptyMessageOkListener(this))
                            .setIcon(
                                    android.R.drawable.ic_dialog_alert)
                            .show();
        }
    }
}
