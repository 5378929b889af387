/*
 * Shows a pooled native ad as a full-screen open ad and checks its layout, its revenue event, its
 * masks and its back button. openAds finds open ads by walking the content frame's children for a
 * NativeAdView that holds a btn_back. The gate tests reuse openAd, startWithPooledNativeAd and
 * showsOpenAd. An ask shows the ad only after a delay, so every check polls the loopers instead of
 * reading the frame right after the call.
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeOpenAdTest {
    /** The open ad's view in the game's content frame, or null. */
    static NativeAdView openAd(AppActivity activity) {
        List<NativeAdView> views = openAds(activity);
        return views.isEmpty() ? null : views.get(0);
    }

    /** Every open ad view in the game's content frame. */
    static List<NativeAdView> openAds(AppActivity activity) {
        List<NativeAdView> views = new ArrayList<>();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The game's views sit in the first child of the content view, so the ad is looked for
        // there and no deeper.
        ViewGroup frame = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            // The btn_back check keeps other NativeAdView children of the frame out of the list.
            if (child instanceof NativeAdView && child.findViewById(R.id.btn_back) != null) {
                views.add((NativeAdView) child);
            }
        }
        return views;
    }

    /** AppActivity started and a native ad in the full-screen pool. */
    static AppActivity startWithPooledNativeAd() {
        AppActivity activity = AdsRun.startAds().get();
        AdmobLibrary.requestFullAds();
        // The pool fills in the background after requestFullAds, so this waits up to 15 s for a
        // native ad.
        assertTrue(Loopers.runUntil(() -> WaterfallAdManager2.getAvailableNativeAd() != null, 15000));
        return activity;
    }

    @Test
    public void pooledNativeAdShowsFullScreenAndBackClosesIt() {
        AppActivity activity = startWithPooledNativeAd();
        // Waits for a second pooled ad, so the double ask below has two ads it could show.
        assertTrue(Loopers.runUntil(() -> WaterfallAdManager2.countAvailable() == 2, 10000));
        // Taken before showing, to compare with what the open ad view displays.
        NativeAd ad = WaterfallAdManager2.getAvailableNativeAd().getNativeAd();
        // The revenue count so far, so only the open ad's own event is checked below.
        int revenues = AdsRun.logged("Ad_Impression_Revenue").size();

        // Asked twice in a row, with two native ads pooled: one open ad shows.
        AdmobLibrary.showNativeAppOpenAds();
        AdmobLibrary.showNativeAppOpenAds();
        Loopers.run(300);
        // After 300 ms nothing shows yet: the open ad comes up only after a delay.
        assertNull(openAd(activity));
        assertTrue(Loopers.runUntil(() -> openAd(activity) != null, 2000));
        Loopers.run(100);
        assertEquals(1, openAds(activity).size());
        NativeAdView view = openAd(activity);
        assertEquals(ad.getHeadline(), ((TextView) view.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Install", ((Button) view.findViewById(R.id.btn_call_to_action)).getText().toString());
        assertSame(ad.getIcon().getDrawable(), ((ImageView) view.findViewById(R.id.img_ad_icon)).getDrawable());
        assertEquals(4.5f, ((RatingBar) view.findViewById(R.id.rb_stars)).getRating(), 0f);
        assertEquals("Advertiser", ((TextView) view.findViewById(R.id.txt_advertiser)).getText().toString());
        // The media slot in the layout is the one registered with the NativeAdView.
        assertSame(view.findViewById(R.id.media_ad), view.getMediaView());

        Loopers.run(100);
        List<Bundle> logged = AdsRun.logged("Ad_Impression_Revenue");
        assertEquals(revenues + 1, logged.size());
        assertEquals("open native", logged.get(revenues).getString("ad_format"));
        // The masks are up right after the ad appears and are hidden once 600 ms more have passed.
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_mask_1).getVisibility());

        Loopers.run(600);
        assertEquals(View.GONE, view.findViewById(R.id.btn_mask_1).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btn_mask_2).getVisibility());

        GameCallbacks.clear();
        view.findViewById(R.id.btn_back).performClick();
        // Back closes the ad and reports onInterstitialClosed to the game.
        assertTrue(Loopers.runUntil(() -> GameCallbacks.calls().contains("onInterstitialClosed"), 2000));
        assertNull(openAd(activity));
    }

    /** Asks for an open ad and reports whether one came up within its delay. */
    static boolean showsOpenAd(AppActivity activity) {
        AdmobLibrary.showNativeAppOpenAds();
        // 1000 ms covers the open ad's delay, so false means a gate held it back.
        return Loopers.runUntil(() -> openAd(activity) != null, 1000);
    }
}
