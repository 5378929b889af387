/* Stand-in for Google Mobile Ads' NativeAdOptions and its builder (the ads SDK is not shipped here), under the letters the program calls them by. */
package b7;

import n6.z_2;

public class b_2 {
    private final z_2 videoOptions;
    private final int intOption;

    private b_2(z_2 videoOptions, int intOption) {
        this.videoOptions = videoOptions;
        this.intOption = intOption;
    }

    /** NativeAdOptions' builder. */
    public static class a_2 {
        private z_2 videoOptions;
        private int intOption;

        /** Sets the video options. */
        public a_2 h(z_2 videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        /** Sets an int option of the native ads (media aspect ratio or AdChoices placement). */
        public a_2 d(int intOption) {
            this.intOption = intOption;
            return this;
        }

        /** Builds the options. */
        public b_2 a() {
            return new b_2(videoOptions, intOption);
        }
    }
}
