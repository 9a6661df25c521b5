/*
 * Implemented by code that reacts to the keyboard; KeyboardAwarePopup calls it from its layout
 * listener.
 */
package norlelix.in.emojicon;

/**
 * Told when the soft keyboard opens (with its height in pixels) or closes.
 */
public interface PopupListener {
    void onOpen(int keyboardHeight);

    void onClose();
}
