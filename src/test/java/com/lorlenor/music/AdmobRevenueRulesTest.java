/*
 * Checks the revenue rules by feeding paid events straight into AdmobLibrary.onMyPaidEvent, then
 * draining the loopers so the posted work runs before reading what reached Firebase, Adjust,
 * Facebook and the shared preferences. Micro amounts become currency units, so 4000 micros is
 * 0.004. Small amounts collect in the TaichiTroasCache preference until their sum passes 0.01.
 * Then one Total_Ads_Revenue_001 event carries the sum and the cache goes back to zero. Only
 * non-banner impressions move the Facebook counter.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobRevenueRulesTest {
    @Test
    public void smallRevenuesAddUpAndNonBannerImpressionsReachTheMilestones() {
        // Built without AdsRun.startAds because the paid events are injected by hand and no ad
        // needs to load.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        AdmobLibrary.onMyPaidEvent(new AdValue(0, "USD", 4000), "full", "unit", null);
        Loopers.run(50);
        assertEquals(0, AdsRun.logged("Total_Ads_Revenue_001").size());
        // 0.004 stays below 0.01, so it is kept in the cache rather than sent.
        assertEquals(0.004f, cache(activity), 1e-6f);
        Bundle first = AdsRun.logged("Ad_Impression_Revenue").get(0);
        // Precision code 0 reads UNKNOWN, and a null ResponseInfo leaves ad_source unset.
        assertEquals("UNKNOWN", first.getString("precisionType"));
        assertNull(first.getString("ad_source"));

        // 0.004 + 0.007 passes 0.01: the sum is sent and the cache starts again.
        AdmobLibrary.onMyPaidEvent(new AdValue(3, "EUR", 7000), "reward", "unit", new ResponseInfo("source"));
        Loopers.run(50);
        assertEquals(1, AdsRun.logged("Total_Ads_Revenue_001").size());
        assertEquals(0.011, AdsRun.logged("Total_Ads_Revenue_001").get(0).getDouble("value"), 1e-6);
        assertEquals(0f, cache(activity), 0f);
        // Index 1 is the second tracked revenue, the EUR one, so each impression keeps its own
        // currency.
        assertEquals("EUR", Adjust.trackedAdRevenues().get(1).getCurrency());

        // Banners add revenue but no milestone; precision codes past 3 are "Invalid".
        AdmobLibrary.onMyPaidEvent(new AdValue(2, "USD", 20000), "banner", "unit", null);
        AdmobLibrary.onMyPaidEvent(new AdValue(7, "USD", 1000), "banner", "unit", null);
        // Eight non-banner impressions on top of the full and reward ones bring the counter to 10.
        for (int i = 0; i < 8; i++) {
            AdmobLibrary.onMyPaidEvent(new AdValue(1, "USD", 1000), "full native", "unit", null);
        }
        Loopers.run(50);
        // 0.02 alone passes 0.01 and gives the second sum; the nine 0.001 impressions after it add
        // only 0.009.
        assertEquals(2, AdsRun.logged("Total_Ads_Revenue_001").size());
        List<String> precisions = new ArrayList<>();
        for (Bundle revenue : AdsRun.logged("Ad_Impression_Revenue").subList(0, 5)) {
            precisions.add(revenue.getString("precisionType"));
        }
        // The first five events, in order, carry precision codes 0, 3, 2, 7 and 1.
        assertEquals(Arrays.asList("UNKNOWN", "PRECISE", "PUBLISHER_PROVIDED", "Invalid", "ESTIMATED"), precisions);
        // A Facebook event is logged only when the counter reaches 1, 2, 3, 5, 8 or 10, so counts
        // 4, 6, 7 and 9 log nothing.
        assertEquals(Arrays.asList("ad_fb_sum_1", "ad_fb_sum_2", "ad_fb_sum_3", "ad_fb_sum_5", "ad_fb_sum_8", "ad_fb_sum_10"),
                AppEventsLogger.loggedEvents());
        assertEquals(10, activity.getSharedPreferences("pianofire_facebook_revenue", Context.MODE_PRIVATE).getInt("pianofire_facebook_revenue", 0));
    }

    /**
     * Reads -1 when the cache was never written, so a 0 result means it was reset.
     */
    private static float cache(AppActivity activity) {
        return activity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE).getFloat("TaichiTroasCache", -1);
    }
}
