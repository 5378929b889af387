/*
 * Stand-in for Google Mobile Ads' banner AdView (the ads SDK is not shipped here). loadAd ends on
 * the main looper as MobileAds says for the unit id; a loaded banner reports a paid impression. Like
 * the SDK's banner it loads again every refresh interval, after a success or a failure, until it is
 * paused or destroyed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /** Time between two loads of one banner. */
    public static final long REFRESH_INTERVAL_MS = 60000;

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private boolean loading;
    private boolean paused;
    private boolean destroyed;
    private final Runnable load = this::finishLoad;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener paidListener) {
        this.paidListener = paidListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        loading = true;
        MobileAds.cancel(load);
        if (!paused) {
            MobileAds.post(load);
        }
    }

    public void pause() {
        paused = true;
        MobileAds.cancel(load);
    }

    public void resume() {
        if (paused && loading && !destroyed) {
            MobileAds.postDelayed(load, REFRESH_INTERVAL_MS);
        }
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        MobileAds.cancel(load);
    }

    private void finishLoad() {
        if (destroyed || paused) {
            return;
        }
        MobileAds.postDelayed(load, REFRESH_INTERVAL_MS);
        Integer errorCode = MobileAds.loadErrorCode(adUnitId);
        if (errorCode != null) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(errorCode, "Banner failed to load"));
            }
            return;
        }
        responseInfo = new ResponseInfo("AdMob Network");
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        if (paidListener != null) {
            paidListener.onPaidEvent(MobileAds.impressionValue());
        }
    }
}
