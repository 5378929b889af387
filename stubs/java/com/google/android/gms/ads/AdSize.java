/*
 * Stand-in for Google Mobile Ads' AdSize (the ads SDK is not shipped here). The anchored adaptive
 * size for a width is 90 dp high from 728 dp wide on, else 50 dp.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** The anchored adaptive banner size for a width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, widthDp >= 728 ? 90 : 50);
    }

    /** The height in pixels on this context's display. */
    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
