/*
 * Callback for the emoji popup's backspace key; it is passed the clicked view.
 */
package norlelix.in.emojicon;

import android.view.View;

public interface OnBackspaceClickListener {
    void onBackspaceClicked(View v);
}
