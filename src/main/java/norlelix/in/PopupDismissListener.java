/*
 * When the popup it is attached to closes, sets the chat fragment's emoji button back to the
 * smiley drawable.
 */
package norlelix.in;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final ChatFragment fragment;

    PopupDismissListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
       ChatFragment.callSetImageResourceId(fragment, fragment.emojiButton, R.drawable.smiley);

    }
}
