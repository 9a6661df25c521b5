package norlelix.in;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final ChatFragment fragment;

    PopupDismissListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
       fragment.setImageResourceId(fragment.emojiButton, R.drawable.smiley);

    }
}
