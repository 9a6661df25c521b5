// Small replacement for the pull-to-refresh library, written for this app: the setup chain
// ActionBarPullToRefresh.from(activity).allChildrenArePullable().listener(listener).options(options).setup(layout).
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public final class ActionBarPullToRefresh {

    private ActionBarPullToRefresh() {
    }

    /**
     * The activity is ignored; the real library uses it to show the header over the action bar.
     */
    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static final class SetupWizard {
        private OnRefreshListener listener;
        private Options options;

        /** All children are pullable; this layout always pulls its content, so nothing to do. */
        public SetupWizard allChildrenArePullable() {
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public SetupWizard options(Options options) {
            this.options = options;
            return this;
        }

        /** Applies the listener and options to the layout. */
        public void setup(PullToRefreshLayout layout) {
            layout.setUp(listener, options);
        }
    }
}
