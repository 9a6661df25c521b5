/*
 * Callback that receives the EmojiItem picked in the emoji popup.
 */
package norlelix.in.emojicon;

import norlelix.in.emojicon.emoji.EmojiItem;

public interface EmojiSelectListener {
    void onEmojiSelected(EmojiItem emojiItem);
}
