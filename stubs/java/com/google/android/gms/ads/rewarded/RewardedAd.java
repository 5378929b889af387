/*
 * Stand-in for Google Mobile Ads' RewardedAd (the ads SDK is not shipped here). load ends on the
 * main looper as MobileAds says for the unit id. show reports the ad shown and its paid impression;
 * the ad stays on screen until a test closes it with closeShowing, with or without the reward. An ad
 * shows once: a second show fails to show, and a test may make the next show fail.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private static RewardedAd sShowing;
    private static boolean sFailNextShow;

    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo("AdMob Network");
    private OnPaidEventListener paidListener;
    private FullScreenContentCallback contentCallback;
    private OnUserEarnedRewardListener rewardListener;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        MobileAds.post(() -> {
            Integer errorCode = MobileAds.loadErrorCode(adUnitId);
            if (errorCode != null) {
                callback.onAdFailedToLoad(new LoadAdError(errorCode, "Rewarded ad failed to load"));
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    /** Test hook: the user closes the rewarded ad on screen, after earning the reward or not. */
    public static void closeShowing(boolean rewardEarned) {
        RewardedAd ad = sShowing;
        sShowing = null;
        if (ad == null) {
            return;
        }
        MobileAds.post(() -> {
            if (rewardEarned && ad.rewardListener != null) {
                ad.rewardListener.onUserEarnedReward(new RewardItem());
            }
            if (ad.contentCallback != null) {
                ad.contentCallback.onAdDismissedFullScreenContent();
            }
        });
    }

    /** Test hook: the next show fails to show. */
    public static void failNextShow() {
        sFailNextShow = true;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener paidListener) {
        this.paidListener = paidListener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        boolean again = shown || sFailNextShow;
        sFailNextShow = false;
        shown = true;
        if (!again) {
            this.rewardListener = rewardListener;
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
