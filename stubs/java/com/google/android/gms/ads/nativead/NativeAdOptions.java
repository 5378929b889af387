/* Stand-in for Google Mobile Ads' NativeAdOptions and its builder (the ads SDK is not shipped here). */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    private final VideoOptions videoOptions;
    private final int adChoicesPlacement;

    private NativeAdOptions(VideoOptions videoOptions, int adChoicesPlacement) {
        this.videoOptions = videoOptions;
        this.adChoicesPlacement = adChoicesPlacement;
    }

    public static class Builder {
        private VideoOptions videoOptions;
        private int adChoicesPlacement;

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        /** Sets the corner the AdChoices icon is placed in. */
        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(videoOptions, adChoicesPlacement);
        }
    }
}
