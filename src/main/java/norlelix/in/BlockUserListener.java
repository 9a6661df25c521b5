/*
 * Handles the Block button of the nick dialog. It asks the chat fragment to post a block request
 * that names the stored own nick and the nick picked in that dialog.
 */
package norlelix.in;

import android.content.DialogInterface;
import android.net.Uri;

class BlockUserListener implements DialogInterface.OnClickListener {

    final ChatWebViewClient client;

    BlockUserListener(ChatWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        String myNick = client.fragment.prefs.getString("nick", "");

        // An empty selection sends nothing.
        if (!client.fragment.selectedNick.isEmpty())
           client.fragment.postBlockRequest(client.fragment.prefs
                    .getString("native", "")
                    + "/block.php?by="
                    + Uri.encode(myNick)
                    + "&block="
                    + Uri.encode(client.fragment.selectedNick));

    }
}
