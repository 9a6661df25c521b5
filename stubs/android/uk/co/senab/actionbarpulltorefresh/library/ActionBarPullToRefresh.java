// Small replacement for the pull-to-refresh library, written for this app:
// the setup chain ActionBarPullToRefresh.a(activity).a().a(listener).a(options).a(layout).
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.a.b;

public final class ActionBarPullToRefresh {

    private ActionBarPullToRefresh() {
    }

    public static Setup a(Activity activity) {
        return new Setup();
    }

    public static final class Setup {
        private b listener;
        private h options;

        /** All children are pullable; this layout always pulls its content, so nothing to do. */
        public Setup a() {
            return this;
        }

        public Setup a(b listener) {
            this.listener = listener;
            return this;
        }

        public Setup a(h options) {
            this.options = options;
            return this;
        }

        /** Applies the listener and options to the layout. */
        public void a(PullToRefreshLayout layout) {
            layout.setUp(listener, options);
        }
    }
}
