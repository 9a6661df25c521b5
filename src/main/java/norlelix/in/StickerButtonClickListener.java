/*
 * Handles a click by checking whether each of the two popups passed in at construction is showing,
 * and whether the soft keyboard is open. It then either dismisses the keyboard popup or shows it,
 * using the fragment's message input and its activity's input method service.
 */
package norlelix.in;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Sticker button. It toggles the keyboard popup and first closes the emoji popup, so the two are
 * never shown together.
 */
class StickerButtonClickListener implements View.OnClickListener {
	final ChatFragment chatFragment;
	private final norlelix.in.keyboard.KeyboardPopup keyboardPopup;
	private final norlelix.in.emojicon.EmojiPopup emojiPopup;
	StickerButtonClickListener(ChatFragment chatFragment, norlelix.in.keyboard.KeyboardPopup keyboardpopup, norlelix.in.emojicon.EmojiPopup emojipopup) {
		this.chatFragment = chatFragment;
		keyboardPopup = keyboardpopup;
		emojiPopup = emojipopup;
	}


	public void onClick(View view)
	{
		if(keyboardPopup.isShowing())
		{
			// A second click only closes the keyboard popup and leaves the emoji popup alone.
			keyboardPopup.dismiss();
		}
		else
		{
			if(emojiPopup.isShowing())
			{
				emojiPopup.dismiss();
			}
			// If the soft keyboard is already up, the popup shows at once. Otherwise the input
			// takes focus, the popup waits for the keyboard, and the keyboard is requested.
			if(keyboardPopup.isKeyboardOpen())
			{
				keyboardPopup.showAtBottom();
			}
			else
			{
				// In touch mode a view must be focusable in touch mode for requestFocus to take,
				// and the soft keyboard attaches to the focused input.
				chatFragment.messageInput.setFocusableInTouchMode(true);
				chatFragment.messageInput.requestFocus();
				keyboardPopup.showAtBottomPending();
				((InputMethodManager)chatFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(chatFragment.messageInput, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}
}
