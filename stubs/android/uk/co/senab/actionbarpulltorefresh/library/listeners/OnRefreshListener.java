// Small replacement for the pull-to-refresh library, written for this app:
// the refresh listener, told once when the user pulls down and lets go.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {

    /** Called when a pull starts a refresh; view is the pulled content. */
    void onRefreshStarted(View view);
}
