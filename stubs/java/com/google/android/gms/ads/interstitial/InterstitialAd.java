/*
 * Stand-in for Google Mobile Ads' InterstitialAd (the ads SDK is not shipped here). load ends on the
 * main looper as MobileAds says for the unit id. show reports the ad shown and its paid impression;
 * the ad stays on screen until a test closes it with closeShowing. An ad shows once: a second show
 * fails to show.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    private static InterstitialAd sShowing;

    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo("AdMob Network");
    private OnPaidEventListener paidListener;
    private FullScreenContentCallback contentCallback;
    private boolean shown;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        MobileAds.post(() -> {
            Integer errorCode = MobileAds.loadErrorCode(adUnitId);
            if (errorCode != null) {
                callback.onAdFailedToLoad(new LoadAdError(errorCode, "Interstitial ad failed to load"));
            } else {
                callback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        });
    }

    /** Test hook: the user closes the interstitial ad on screen. */
    public static void closeShowing() {
        InterstitialAd ad = sShowing;
        sShowing = null;
        if (ad == null) {
            return;
        }
        MobileAds.post(() -> {
            if (ad.contentCallback != null) {
                ad.contentCallback.onAdDismissedFullScreenContent();
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    public void setOnPaidEventListener(OnPaidEventListener paidListener) {
        this.paidListener = paidListener;
    }

    public void show(Activity activity) {
        boolean again = shown;
        shown = true;
        if (!again) {
            sShowing = this;
        }
        MobileAds.post(() -> {
            if (contentCallback != null) {
                if (again) {
                    contentCallback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
                    return;
                }
                contentCallback.onAdShowedFullScreenContent();
            }
            if (!again && paidListener != null) {
                paidListener.onPaidEvent(MobileAds.impressionValue());
            }
        });
    }
}
