/*
 * Builds the whole emoji view in the constructor: the 48 entries of EMOJIS are laid out eight per
 * row in a scrolling column, with a backspace button below. Each key gets its own
 * EmojiClickListener bound to an EmojiItem for its string. Clicks are forwarded to whichever
 * EmojiSelectListener or OnBackspaceClickListener has been set, and dropped while none is.
 */
package norlelix.in.emojicon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import norlelix.in.emojicon.emoji.EmojiItem;

/**
 * Emoji keyboard: rows of emoji keys and a backspace key, shown over the soft keyboard.
 */
public class EmojiPopup extends KeyboardAwarePopup {
    private static final String[] EMOJIS = {
            "😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉",
            "😊", "😋", "😎", "😍", "😘", "😗", "😙", "😚",
            "🙂", "😐", "😑", "😶", "😏", "😣", "😥", "😮",
            "😯", "😪", "😫", "😴", "😌", "😛", "😜", "😝",
            "😒", "😓", "😔", "😕", "😲", "😢", "😭", "😡",
            "👍", "👎", "👏", "🙏", "👋", "💪", "❤", "💔"};
    /**
     * Keys per row; 48 entries give six full rows. A count that is not a multiple of eight would
     * leave a shorter last row.
     */
    private static final int COLUMNS = 8;

    private EmojiSelectListener emojiSelectListener;
    private OnBackspaceClickListener backspaceListener;

    public EmojiPopup(View rootView, Context context) {
        super(rootView, context);
        LinearLayout keys = new LinearLayout(context);
        keys.setOrientation(LinearLayout.VERTICAL);
        // Starts null, but the first pass assigns it because 0 % COLUMNS == 0, before any key is
        // added.
        LinearLayout row = null;
        for (int i = 0; i < EMOJIS.length; i++) {
            // Rows start at i = 0, 8, 16, 24, 32 and 40.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                keys.addView(row);
            }
            TextView key = new TextView(context);
            key.setText(EMOJIS[i]);
            key.setTextSize(24);
            key.setGravity(Gravity.CENTER);
            key.setOnClickListener(new EmojiClickListener(new EmojiItem(EMOJIS[i])));
            // Zero width with weight 1 splits a row equally among its keys: eight keys get an
            // eighth each, while a last row of three would give each key a third.
            row.addView(key, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(keys);

        Button backspace = new Button(context);
        backspace.setText("⌫");
        backspace.setOnClickListener(new BackspaceClickListener());
        LinearLayout.LayoutParams backspaceParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backspaceParams.gravity = Gravity.END;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Zero height with weight 1 gives the scroll area whatever height the backspace button
        // leaves, so the button stays visible while the keys scroll.
        content.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(backspace, backspaceParams);
        setContentView(content);
    }

    public void setEmojiSelectListener(EmojiSelectListener listener) {
        emojiSelectListener = listener;
    }

    public void setBackspaceListener(OnBackspaceClickListener listener) {
        backspaceListener = listener;
    }

    private class EmojiClickListener implements View.OnClickListener {
        private final EmojiItem emojiItem;

        EmojiClickListener(EmojiItem emojiItem) {
            this.emojiItem = emojiItem;
        }

        @Override
        public void onClick(View v) {
            // Null until a setter is called, and a click with no listener does nothing.
            if (emojiSelectListener != null) {
                emojiSelectListener.onEmojiSelected(emojiItem);
            }
        }
    }

    private class BackspaceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (backspaceListener != null) {
                backspaceListener.onBackspaceClicked(v);
            }
        }
    }
}
