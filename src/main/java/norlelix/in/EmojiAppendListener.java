/*
 * Appends each chosen emoji to the end of the chat message input, wherever the cursor is.
 */
package norlelix.in;

import norlelix.in.emojicon.EmojiSelectListener;
import norlelix.in.emojicon.emoji.EmojiItem;

class EmojiAppendListener implements EmojiSelectListener {
    final ChatFragment fragment;

    EmojiAppendListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEmojiSelected(EmojiItem emojiItem) {
       fragment.messageInput.append(emojiItem.getEmoji());
    }
}
