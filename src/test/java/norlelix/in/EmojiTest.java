/*
 * Walks both chat screens through the emoji and sticker popups. The emoji button swaps its icon
 * and asks for the emoji popup, which appears only once the simulated keyboard opens. Keys type
 * into the input and delete from it. The sticker button replaces the emoji popup with the sticker
 * WebView, whose links append codes. Closing the keyboard dismisses the emoji popup and restores
 * the smiley icon.
 */
package norlelix.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The emoji and sticker popups of both chat screens (Chat Room, Private Room). */
public class EmojiTest extends AppTestBase {

    @Test
    public void emojiAndStickerPopupsOnBothChatScreens() throws Exception {
        launch();
        loggedIn("uma");
        prefs.edit().putString("room", "Lobby").putString("privateroom", "attic").commit();
        for (int entry : new int[] {3, 2}) {
            drawer(entry);
            ImageView emojiButton = view(R.id.emoji_btn);
            EditText input = view(R.id.emojicon_edit_text);
            emojiButton.performClick();
            assertIcon(R.drawable.ic_action_keyboard, emojiButton);
            // The emoji popup waits for the keyboard, so it is taken only after root_view has
            // shrunk.
            keyboard(true);
            PopupWindow emojis = latestPopup();
            assertTrue(emojis.isShowing());
            key(emojis, "😀").performClick();
            key(emojis, "👍").performClick();
            assertEquals("😀👍", input.getText().toString());
            // Backspace removes the whole last emoji, not just one char of its surrogate pair.
            key(emojis, "⌫").performClick();
            assertEquals("😀", input.getText().toString());

            view(R.id.sticker_btn).performClick();
            idle();
            PopupWindow stickers = latestPopup();
            assertFalse(emojis.isShowing());
            assertTrue(stickers.isShowing());
            assertIcon(R.drawable.smiley, emojiButton);
            WebView stickerPage = (WebView) stickers.getContentView();
            String sticker = link(fetch(awaitLoad(stickerPage, base() + "/sticker.php")), "sticker://:s2:");
            assertTrue(follow(stickerPage, sticker));
            // KeyboardPopup's client pads the code with spaces, which gives a space after the
            // emoji and one at the end.
            assertEquals("😀 :s2: ", input.getText().toString());

            emojiButton.performClick();
            idle();
            assertFalse(stickers.isShowing());
            assertTrue(emojis.isShowing());
            assertIcon(R.drawable.ic_action_keyboard, emojiButton);
            keyboard(false);
            assertFalse(emojis.isShowing());
            assertIcon(R.drawable.smiley, emojiButton);
        }
    }

    /** Opens or closes the soft keyboard as a device does: the activity resizes root_view. */
    private void keyboard(boolean open) {
        View root = view(R.id.root_view);
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        // A shrink of 300 px is above the 100 px threshold, so the popup becomes 300 px tall.
        // MATCH_PARENT restores the full height, a difference of 0, which reads as closed.
        lp.height = open ? root.getHeight() - 300 : ViewGroup.LayoutParams.MATCH_PARENT;
        root.setLayoutParams(lp);
        idle();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void assertIcon(int resId, ImageView button) {
        // Compares the resource id that the button's drawable was created from, as the shadow
        // records it.
        assertEquals(resId, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    /** The key showing text in the popup. */
    private static View key(PopupWindow popup, String text) {
        View key = find(popup.getContentView(), text);
        assertTrue("no key " + text, key != null);
        return key;
    }

    private static View find(View v, String text) {
        // Searches depth-first with children in order; the first TextView whose text equals text
        // wins, and null means none.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
