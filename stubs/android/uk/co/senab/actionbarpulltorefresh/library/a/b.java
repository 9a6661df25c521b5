// Small replacement for the pull-to-refresh library, written for this app:
// the refresh listener, told once when the user pulls down and lets go.
package uk.co.senab.actionbarpulltorefresh.library.a;

import android.view.View;

public interface b {

    /** Called when a pull starts a refresh; view is the pulled content. */
    void a(View view);
}
