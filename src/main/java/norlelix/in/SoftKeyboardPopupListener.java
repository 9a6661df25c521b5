/*
 * Dismisses the keyboard popup, if it is showing, whenever onClose is called; onOpen accepts its
 * integer and does nothing.
 */
package norlelix.in;

import norlelix.in.emojicon.PopupListener;
import norlelix.in.keyboard.KeyboardPopup;

class SoftKeyboardPopupListener implements PopupListener {

    final ChatFragment fragment;
    private final KeyboardPopup popupDialog;

    SoftKeyboardPopupListener(ChatFragment fragment, KeyboardPopup popup) {
        this.fragment = fragment;
        popupDialog = popup;
    }

    @Override
    public void onClose() {
        if (popupDialog.isShowing())
            popupDialog.dismiss();
    }

    @Override
    public void onOpen(int i) { }
}
