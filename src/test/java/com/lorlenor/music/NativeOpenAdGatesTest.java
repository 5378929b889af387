/*
 * Checks each gate that keeps the native open ad from showing, closing one at a time and reopening
 * it before the next. The gates are an empty pool, a rewarded video on screen, the screen-out
 * flag, the app-open flag turned off, the IAP-handling flag and the cool-down after the last open
 * ad. Once every gate is open the ad shows, and a back click removes it.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import ads.WaterfallAdManager2;

import app.ads.open.RewardedVideoAdManager;

import beatmaker.edm.musicgames.pianofire2.R;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameCallbacks;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeOpenAdGatesTest {
    @Test
    public void nothingShowsWhileAGateIsClosed() {
        AppActivity activity = AdsRun.startAds().get();
        assertFalse(NativeOpenAdTest.showsOpenAd(activity)); // the pool holds no native ad

        AdmobLibrary.requestRewardedAds();
        assertTrue(Loopers.runUntil(AdmobLibrary::isRewardedAdLoaded, 10000));
        AdmobLibrary.showRewardedAd("test");
        // The rewarded video is put on screen before the full ads are requested, so a native ad is
        // pooled while it shows.
        assertTrue(Loopers.runUntil(RewardedVideoAdManager::isShowingVideoAd, 2000));
        AdmobLibrary.requestFullAds();
        assertTrue(Loopers.runUntil(() -> WaterfallAdManager2.getAvailableNativeAd() != null, 15000));
        assertFalse(NativeOpenAdTest.showsOpenAd(activity));
        RewardedAd.closeShowing(true);
        // The end of the video clears the gate that depends on it.
        assertTrue(Loopers.runUntil(() -> !RewardedVideoAdManager.isShowingVideoAd(), 3000));

        AdmobLibrary.setIsScreenOutAds(true);
        assertFalse(NativeOpenAdTest.showsOpenAd(activity));
        AdmobLibrary.setIsScreenOutAds(false);
        AdmobLibrary.setIsShowAppOpenAds(false);
        assertFalse(NativeOpenAdTest.showsOpenAd(activity));
        AdmobLibrary.setIsShowAppOpenAds(true);
        IAPServiceLibrary.setIsHandleIAP(true);
        assertFalse(NativeOpenAdTest.showsOpenAd(activity));
        IAPServiceLibrary.setIsHandleIAP(false);
        // The IAP-handling flag clears only after a delay, so this wait is needed before all gates
        // are open.
        assertTrue(Loopers.runUntil(() -> !IAPServiceLibrary.getIsHandleIAP(), 3000));

        assertTrue(NativeOpenAdTest.showsOpenAd(activity));
        NativeOpenAdTest.openAd(activity).findViewById(R.id.btn_back).performClick();
        // The ad must be gone and a native ad back in the pool, so the next ask fails only for the
        // cool-down.
        assertTrue(Loopers.runUntil(() -> NativeOpenAdTest.openAd(activity) == null
                && WaterfallAdManager2.getAvailableNativeAd() != null, 2000));
        assertFalse(NativeOpenAdTest.showsOpenAd(activity)); // within 4 s of the last one
        Loopers.runUntil(() -> false, 3000); // the cool-down counts wall-clock time
        assertTrue(NativeOpenAdTest.showsOpenAd(activity));
        // Closes the second open ad.
        NativeOpenAdTest.openAd(activity).findViewById(R.id.btn_back).performClick();
    }
}
