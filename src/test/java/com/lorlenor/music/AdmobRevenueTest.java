/*
 * Runs real ad loads through the fake SDK and checks that each impression's revenue reaches
 * Firebase, Adjust and the TROAS cache. Only a full-screen impression moves the Facebook milestone
 * counter. The banner shown first gives one Firebase event, one Adjust record and no Facebook
 * events, and showing the loaded full ad then adds one of each.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.facebook.appevents.AppEventsLogger;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameCallbacks;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobRevenueTest {
    @Test
    public void adImpressionsReportTheirRevenue() {
        AppActivity activity = AdsRun.startAds().get();
        AdmobLibrary.requestBannerAds();
        AdmobLibrary.requestFullAds();
        // Waits up to 10 s for the banner to be shown to the game and a full ad to be loaded, so
        // the full ad can be shown below without another load.
        assertTrue(Loopers.runUntil(() -> GameCallbacks.calls().contains("onBannerShow") && AdmobLibrary.isFullAdLoaded(), 10000));
        // Lets the posted paid-event work run before the logs are read.
        Loopers.run(100);

        Bundle banner = AdsRun.logged("Ad_Impression_Revenue").get(0);
        assertEquals(Arrays.asList(0.001, "USD", "ca-app-pub-0000000000000000/0000000000", "banner", "admob", "AdMob Network", "ESTIMATED"),
                Arrays.asList(banner.getDouble("value"), banner.getString("currency"), banner.getString("ad_unit_name"),
                        banner.getString("ad_format"), banner.getString("ad_platform"), banner.getString("ad_source"),
                        banner.getString("precisionType")));
        AdjustAdRevenue adjust = Adjust.trackedAdRevenues().get(0);
        assertEquals(Arrays.asList("admob_sdk", 0.001, "USD"), Arrays.asList(adjust.getSource(), adjust.getRevenue(), adjust.getCurrency()));
        // 0.001 is under the 0.01 threshold, so it stays in the cache.
        assertEquals(0.001f, activity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE).getFloat("TaichiTroasCache", 0), 1e-6f);
        assertTrue(AppEventsLogger.loggedEvents().isEmpty());

        // A full-screen impression counts toward the Facebook milestones.
        AdmobLibrary.doShowFullAd();
        Loopers.run(100);
        List<Bundle> revenues = AdsRun.logged("Ad_Impression_Revenue");
        assertEquals(2, revenues.size());
        // The full ad's format is checked only for not being banner.
        assertNotEquals("banner", revenues.get(1).getString("ad_format"));
        assertEquals(2, Adjust.trackedAdRevenues().size());
        assertEquals(Collections.singletonList("ad_fb_sum_1"), AppEventsLogger.loggedEvents());
        // One non-banner impression sets the stored counter to 1, the first milestone.
        assertEquals(1, activity.getSharedPreferences("pianofire_facebook_revenue", Context.MODE_PRIVATE).getInt("pianofire_facebook_revenue", 0));
    }
}
