/*
 * Turns a backspace tap from an OnBackspaceClickListener source into a delete key press on the
 * chat fragment's message input.
 */
package norlelix.in;

import android.view.KeyEvent;
import android.view.View;

import norlelix.in.emojicon.OnBackspaceClickListener;

class BackspaceListener implements OnBackspaceClickListener {
    final ChatFragment fragment;

    BackspaceListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackspaceClicked(View v) {
        // Only a key-down is sent, and the EditText acts on it by deleting the character before
        // the cursor or the selection.
        KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        fragment.messageInput.dispatchKeyEvent(event);
    }
}
