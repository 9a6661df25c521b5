/*
 * Toggles the emoji popup from the chat fragment's emoji button. It keeps the keyboard popup
 * closed while the emoji popup shows, and swaps the button icon to a keyboard when the popup
 * opens.
 */
package norlelix.in;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import norlelix.in.emojicon.EmojiPopup;
import norlelix.in.keyboard.KeyboardPopup;

class EmojiButtonClickListener implements View.OnClickListener {

    final ChatFragment fragment;
    private final KeyboardPopup keyboardPopup;
    private final EmojiPopup emojiPopup;

    EmojiButtonClickListener(ChatFragment fragment, EmojiPopup emojiDialog, KeyboardPopup popupDialog) {
        this.fragment = fragment;
        emojiPopup = emojiDialog;
        keyboardPopup = popupDialog;
    }

    @Override
    public void onClick(View v) {
        // If emoji popup is not showing =>
        if (!emojiPopup.isShowing()) {

            // Close the other popup if it is open
            if (keyboardPopup.isShowing()) {
                keyboardPopup.dismiss();
            }

            // Show the emoji popup now if the keyboard is already open, otherwise open the keyboard first
            if (emojiPopup.isKeyboardOpen()) {
               // With the keyboard already open, the popup is shown at once and the icon is
               // switched; PopupDismissListener puts the smiley back when it is set as the popup's
               // dismiss listener.
               emojiPopup.showAtBottom();
                ChatFragment.callSetImageResourceId(fragment, fragment.emojiButton, R.drawable.ic_action_keyboard);
            } else {
               // The input must be focusable and focused before showSoftInput, which only opens
               // the keyboard for the focused view.
               fragment.messageInput.setFocusableInTouchMode(true);
               fragment.messageInput.requestFocus();
                // Called before the keyboard request, with the icon switched in the same way as on
                // the open-keyboard path.
                emojiPopup.showAtBottomPending();
                final InputMethodManager keyboard = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(fragment.messageInput, InputMethodManager.SHOW_IMPLICIT);
               ChatFragment.callSetImageResourceId(fragment, fragment.emojiButton, R.drawable.ic_action_keyboard);
            }

        }
        // If popup is showing, simply dismiss it
        else {
            emojiPopup.dismiss();
        }
    }
}
