/*
 * Stand-in for Google Mobile Ads' NativeAd (the ads SDK is not shipped here): a loaded native ad's
 * assets. It reports its paid impression when a NativeAdView is bound to it.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Fixed assets stand in for served ones; a NativeAdView binding the ad pays one impression, unless
 * destroy came first.
 */
public class NativeAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo("AdMob Network");
    private final MediaContent mediaContent = new MediaContent(false);
    private final Image icon = new Image(new ColorDrawable(Color.rgb(0x42, 0x85, 0xF4)));
    private OnPaidEventListener paidListener;
    private boolean impressionRecorded;
    private boolean destroyed;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    /**
     * Assets are fixed here, such as a headline taken from the unit id after its slash, while the
     * SDK returns the served ad's assets.
     */
    public String getHeadline() {
        return "Ad " + adUnitId.substring(adUnitId.indexOf('/') + 1);
    }

    public String getBody() {
        return "Native ad served for " + adUnitId;
    }

    public String getCallToAction() {
        return "Install";
    }

    public String getAdvertiser() {
        return "Advertiser";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener paidListener) {
        this.paidListener = paidListener;
    }

    public void destroy() {
        destroyed = true;
    }

    /** The ad is on a view: its impression is paid once. */
    void recordImpression() {
        if (impressionRecorded || destroyed) {
            return;
        }
        impressionRecorded = true;
        MobileAds.post(() -> {
            if (paidListener != null) {
                paidListener.onPaidEvent(MobileAds.impressionValue());
            }
        });
    }
}
