/*
 * Closes the emoji popup, if it is showing, when its PopupListener gets onClose; onOpen and its
 * integer argument are ignored.
 */
package norlelix.in;

import norlelix.in.emojicon.EmojiPopup;
import norlelix.in.emojicon.PopupListener;

class SoftKeyboardListener implements PopupListener {

    final ChatFragment fragment;
    private final EmojiPopup dialog;

    SoftKeyboardListener(ChatFragment fragment, EmojiPopup dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClose() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onOpen(int i) {
        // Do nothing
    }
}
