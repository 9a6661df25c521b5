/*
 * A plain EditText subclass with the two standard view constructors, so it can be created in code
 * or inflated from a layout; it adds no behaviour of its own.
 */
package norlelix.in.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Message input of the chat screens (emojicon_edit_text in chat_room).
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
