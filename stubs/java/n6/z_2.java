/* Stand-in for Google Mobile Ads' VideoOptions and its builder (the ads SDK is not shipped here), under the letters the program calls them by. */
package n6;

public class z_2 {
    private final boolean startMuted;

    private z_2(boolean startMuted) {
        this.startMuted = startMuted;
    }

    /** VideoOptions' builder. */
    public static class a_2 {
        private boolean startMuted = true;

        /** Sets whether videos start muted. */
        public a_2 b(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        /** Builds the options. */
        public z_2 a() {
            return new z_2(startMuted);
        }
    }
}
