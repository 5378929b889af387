/*
 * Drives the activity through pause, resume and destroy once the banner and two pooled ads are
 * ready. It checks the effect on the banner's visibility, the pool in WaterfallAdManager2 and the
 * rewarded manager. While paused, a rewarded request loads nothing; after resume it loads and a
 * pooled ad can show. Destroy removes the banner and releases the pooled native ad and the
 * rewarded ad.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import ads.WaterfallAdManager2;

import app.ads.open.RewardedVideoAdManager;

import com.google.android.gms.ads.AdView;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameCallbacks;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdmobLifecycleTest {
    @Test
    public void pauseResumeAndDestroyReachTheBannerTheGroupsAndTheRewardedManager() {
        ActivityController<AppActivity> controller = AdsRun.startAds();
        AppActivity activity = controller.get();
        AdmobLibrary.setBannerVisible(true);
        AdmobLibrary.requestBannerAds();
        AdmobLibrary.requestFullAds();
        // Waits up to 10 s until the banner has shown and two ads are available in the pool.
        assertTrue(Loopers.runUntil(() -> GameCallbacks.calls().contains("onBannerShow")
                && WaterfallAdManager2.countAvailable() == 2, 10000));
        AdView banner = AdsRun.banner(activity);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Paused: the banner hides, the pooled ads are kept, rewarded requests wait.
        controller.pause();
        assertEquals(View.GONE, banner.getVisibility());
        // The pool keeps its native ad through the pause.
        assertNotNull(WaterfallAdManager2.getAvailableNativeAd().getNativeAd());
        AdmobLibrary.requestRewardedAds();
        // Polls for 1500 ms and expects no loaded rewarded ad, since the request made while paused
        // loads nothing.
        assertFalse(Loopers.runUntil(RewardedVideoAdManager::hasLoadedVideoAd, 1500));

        // Resumed: the banner shows, rewarded requests load, a pooled ad still shows.
        controller.resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The request is made again after resume, and this time an ad loads.
        AdmobLibrary.requestRewardedAds();
        assertTrue(Loopers.runUntil(RewardedVideoAdManager::hasLoadedVideoAd, 5000));
        // Shows a pooled ad; 500 ms later it is still showing and no close has been reported.
        AdmobLibrary.doShowFullAd();
        Loopers.run(500);
        assertTrue(WaterfallAdManager2.isAdShowing());
        assertFalse(GameCallbacks.calls().contains("onInterstitialClosed"));

        // Destroyed: the banner leaves the frame, the groups' and the rewarded manager's ads are released.
        controller.pause().stop().destroy();
        assertNull(AdsRun.banner(activity));
        assertFalse(RewardedVideoAdManager.hasLoadedVideoAd());
        // getAvailableNativeAd still returns an object, but it no longer holds a native ad.
        assertNull(WaterfallAdManager2.getAvailableNativeAd().getNativeAd());
    }
}
