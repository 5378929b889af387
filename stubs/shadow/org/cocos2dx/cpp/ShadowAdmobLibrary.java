/*
 * Stand-in for the C++ game's side of AdmobLibrary's JNI callbacks: a Robolectric shadow whose
 * natives hand each call to GameCallbacks, which records it.
 */
package org.cocos2dx.cpp;

import com.lorlenor.music.AdmobLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each native callback becomes a record in GameCallbacks: onRewardedAdLoadedFinish(1) is kept as
 * "onRewardedAdLoadedFinish[1]", the others by bare name, and none reaches game code.
 */
@Implements(AdmobLibrary.class)
public class ShadowAdmobLibrary {
    @Implementation
    protected static void onBannerShow() {
        GameCallbacks.record("onBannerShow");
    }

    @Implementation
    protected static void onInterstitialClickClosed() {
        GameCallbacks.record("onInterstitialClickClosed");
    }

    @Implementation
    protected static void onInterstitialClosed() {
        GameCallbacks.record("onInterstitialClosed");
    }

    @Implementation
    protected static void onRewardedAdLoadedFinish(int nResult) {
        GameCallbacks.record("onRewardedAdLoadedFinish", nResult);
    }

    @Implementation
    protected static void onRewardedAdCanceled() {
        GameCallbacks.record("onRewardedAdCanceled");
    }

    @Implementation
    protected static void onRewardedAdViewed() {
        GameCallbacks.record("onRewardedAdViewed");
    }

    @Implementation
    protected static void onNativeAdShow() {
        GameCallbacks.record("onNativeAdShow");
    }

    @Implementation
    protected static void onNativeAdsClosed() {
        GameCallbacks.record("onNativeAdsClosed");
    }

    @Implementation
    protected static void onBeforeNativeAdHide() {
        GameCallbacks.record("onBeforeNativeAdHide");
    }
}
