/*
 * Sizes and shows a full-width popup over the soft keyboard by watching root_view's layouts. Each
 * global layout compares root_view's height with the tallest height seen at the same width, and a
 * shrink of more than 100 px counts as the keyboard. init() must be called first: until then
 * keyboardOpen stays false, so showAtBottomPending only records the popup as pending. When the
 * keyboard opens, the popup takes its height, the PopupListener hears onOpen and a pending popup
 * is shown. When the keyboard closes, only onClose is called; this class does not dismiss the
 * popup.
 */
package norlelix.in.emojicon;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

/**
 * A popup shown over the soft keyboard, at the bottom of root_view and as tall as the keyboard.
 * It watches root_view's layout to tell whether the keyboard is open.
 */
public class KeyboardAwarePopup extends PopupWindow {
    // root_view shrinking by less than this is not the keyboard
    private static final int MIN_KEYBOARD_HEIGHT = 100;
    // The popup waiting for the keyboard; one at a time, so a later request replaces an earlier one
    private static KeyboardAwarePopup pendingPopup;

    private final View rootView;
    private PopupListener popupListener;
    private boolean keyboardOpen;

    public KeyboardAwarePopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Starts watching root_view's layout for the soft keyboard.
     */
    public void init() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener());
    }

    public void setPopupListener(PopupListener listener) {
        popupListener = listener;
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the popup as soon as the soft keyboard has opened.
     */
    public void showAtBottomPending() {
        if (keyboardOpen) {
            showAtBottom();
        } else {
            // Static, so pending requests from different popups overwrite each other; a replaced
            // popup is never shown by the listener, because each listener checks only for its own
            // instance.
            pendingPopup = this;
        }
    }

    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        // root_view's height with the keyboard closed: the tallest seen at the current width
        private int fullHeight;
        private int width;

        @Override
        public void onGlobalLayout() {
            // The activity resizes root_view for the keyboard (adjustResize), so the keyboard's
            // height is how much root_view has shrunk
            if (rootView.getWidth() != width) {
                // A width change, such as a rotation, resets the closed-keyboard height, because
                // heights measured at the old width no longer compare.
                width = rootView.getWidth();
                fullHeight = 0;
            }
            fullHeight = Math.max(fullHeight, rootView.getHeight());
            int heightDifference = fullHeight - rootView.getHeight();

            if (heightDifference > MIN_KEYBOARD_HEIGHT) {
                // Example: fullHeight 1800 and a current height of 1100 give 700, which is above
                // 100, so the popup becomes 700 px tall. onOpen fires on the first opening, and
                // again only if the height later changes.
                boolean changed = !keyboardOpen || heightDifference != getHeight();
                keyboardOpen = true;
                setHeight(heightDifference);
                if (changed && popupListener != null) {
                    popupListener.onOpen(heightDifference);
                }
                if (pendingPopup == KeyboardAwarePopup.this) {
                    pendingPopup = null;
                    showAtBottom();
                }
            } else if (keyboardOpen) {
                keyboardOpen = false;
                if (popupListener != null) {
                    popupListener.onClose();
                }
            }
        }
    }
}
