/*
 * Runnable that focuses the chat fragment's message input, opens the soft keyboard for it and puts
 * the cursor after any text already typed.
 */
package norlelix.in;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class FocusKeyboardRunnable implements Runnable {

    final ChatWebViewClient client;

    FocusKeyboardRunnable(ChatWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.fragment.messageInput.requestFocusFromTouch();
        // Relies on the fragment still being attached, since getActivity() supplies the context
        // for the input method service.
        InputMethodManager lManager = (InputMethodManager) client.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        lManager.showSoftInput(client.fragment.messageInput, 0);
        // Selecting at the text length, for example 5 for "hello", places the caret after the last
        // character.
        client.fragment.messageInput.setSelection(client.fragment.messageInput.getText()
                .length());
    }
}
