// Small replacement for the pull-to-refresh library, written for this app:
// the header options (texts and text colour), made with Options.create()...build().
package uk.co.senab.actionbarpulltorefresh.library;

public final class Options {

    String refreshingText = "Refreshing...";
    String pullText = "Pull to refresh";
    String releaseText = "Release to refresh";
    int colourResId; // 0 means keep the default text colour

    private Options() {
    }

    /** Starts building header options. */
    public static Builder create() {
        return new Builder();
    }

    public static final class Builder {
        private final Options options = new Options();

        /** Text shown while refreshing. */
        public Builder refreshingText(String refreshingText) {
            options.refreshingText = refreshingText;
            return this;
        }

        /** Text shown while pulling, before the pull distance. */
        public Builder pullText(String pullText) {
            options.pullText = pullText;
            return this;
        }

        /** Text shown once pulled far enough to refresh on release. */
        public Builder releaseText(String releaseText) {
            options.releaseText = releaseText;
            return this;
        }

        /** Colour resource for the header text. */
        public Builder titleTextColor(int colourResId) {
            options.colourResId = colourResId;
            return this;
        }

        public Options build() {
            return options;
        }
    }
}
