/*
 * Immutable holder for the string of one emoji key.
 */
package norlelix.in.emojicon.emoji;

/**
 * One key of the emoji popup.
 */
public class EmojiItem {
    private final String emoji;

    public EmojiItem(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
