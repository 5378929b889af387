package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameCallbacks;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.ads.rewarded.RewardedAd;

@RunWith(RobolectricTestRunner.class)
public class AdmobRewardedTest {
    private static boolean called(String name) {
        return GameCallbacks.calls().stream().anyMatch(call -> call.startsWith(name));
    }

    private static void loaded() {
        assertTrue(Loopers.runUntil(() -> called("onRewardedAdLoadedFinish"), 5000));
        assertTrue(AdmobLibrary.isRewardedAdLoaded());
        GameCallbacks.clear();
    }

    @Test
    public void rewardedVideoLoadsShowsAndReportsViewedOrCanceled() {
        AppActivity activity = AdsRun.startAds().get();
        assertFalse(AdmobLibrary.isRewardedAdLoaded());

        // Nothing loaded: canceled, and the next ad is requested.
        AdmobLibrary.showRewardedAd("shop");
        assertTrue(Loopers.runUntil(() -> called("onRewardedAdCanceled"), 2000));
        loaded();

        // Watched to the end: viewed; the next ad is loaded while the video shows.
        AdmobLibrary.showRewardedAd("shop");
        Loopers.run(200);
        RewardedAd.closeShowing(true);
        assertTrue(Loopers.runUntil(() -> called("onRewardedAdViewed"), 2000));
        assertFalse(called("onRewardedAdCanceled"));
        loaded();

        // Closed before the reward: canceled.
        AdmobLibrary.showRewardedAd("shop");
        Loopers.run(200);
        RewardedAd.closeShowing(false);
        assertTrue(Loopers.runUntil(() -> called("onRewardedAdCanceled"), 2000));
        assertFalse(called("onRewardedAdViewed"));
        loaded();

        // The show fails: canceled.
        RewardedAd.failNextShow();
        AdmobLibrary.showRewardedAd("shop");
        assertTrue(Loopers.runUntil(() -> called("onRewardedAdCanceled"), 2000));
        assertEquals(1, GameCallbacks.calls().size());
        assertEquals(1, AdsRun.logged("ad_reward_given").size());
        loaded();

        // Asked twice in a row by the game with one video loaded: it shows once, and the second ask
        // is canceled.
        activity.runOnGLThread(() -> {
            AdmobLibrary.showRewardedAd("shop");
            AdmobLibrary.showRewardedAd("shop");
        });
        assertTrue(Loopers.runUntil(() -> called("onRewardedAdCanceled"), 2000));
        RewardedAd.closeShowing(true);
        assertTrue(Loopers.runUntil(() -> called("onRewardedAdViewed"), 2000));
    }
}
