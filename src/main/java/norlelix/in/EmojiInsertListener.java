/*
 * Adds each picked emoji to the end of the chat message input, acting the same as
 * EmojiAppendListener.
 */
package norlelix.in;

import norlelix.in.emojicon.EmojiSelectListener;
import norlelix.in.emojicon.emoji.EmojiItem;

class EmojiInsertListener implements EmojiSelectListener {

    final ChatFragment fragment;

   EmojiInsertListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEmojiSelected(EmojiItem emoji) {
        fragment.messageInput.append(emoji.getEmoji());
    }
}
