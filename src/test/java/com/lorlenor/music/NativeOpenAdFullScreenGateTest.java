/*
 * Checks that no native open ad comes up while a full-screen ad is showing. A native ad is pooled
 * first, so the only thing that can hold the open ad back is the full ad shown by doShowFullAd.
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
public class NativeOpenAdFullScreenGateTest {
    @Test
    public void nothingShowsWhileAFullScreenAdIsOn() {
        AppActivity activity = NativeOpenAdTest.startWithPooledNativeAd();
        AdmobLibrary.doShowFullAd();
        // Waits for the waterfall manager to report its ad as showing before asking for the open
        // ad.
        assertTrue(Loopers.runUntil(WaterfallAdManager2::isAdShowing, 2000));
        // showsOpenAd waits 1 s, longer than the open ad's delay, so false means it was held back.
        assertFalse(NativeOpenAdTest.showsOpenAd(activity));
    }
}
