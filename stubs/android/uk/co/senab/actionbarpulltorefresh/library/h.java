// Small replacement for the pull-to-refresh library, written for this app:
// the header options (texts and text colour), made with h.a()...a().
package uk.co.senab.actionbarpulltorefresh.library;

public final class h {

    String refreshingText = "Refreshing...";
    String pullText = "Pull to refresh";
    String releaseText = "Release to refresh";
    int colourResId; // 0 means keep the default text colour

    private h() {
    }

    /** Starts building header options. */
    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {
        private final h options = new h();

        /** Text shown while refreshing. */
        public Builder a(String refreshingText) {
            options.refreshingText = refreshingText;
            return this;
        }

        /** Text shown while pulling, before the pull distance. */
        public Builder c(String pullText) {
            options.pullText = pullText;
            return this;
        }

        /** Text shown once pulled far enough to refresh on release. */
        public Builder b(String releaseText) {
            options.releaseText = releaseText;
            return this;
        }

        /** Colour resource for the header text. */
        public Builder a(int colourResId) {
            options.colourResId = colourResId;
            return this;
        }

        public h a() {
            return options;
        }
    }
}
