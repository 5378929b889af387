/*
 * Checks that the banner is removed only after more than five failed loads in a row. A successful
 * load in between resets the count, and a removed banner stays gone. MobileAds.setLoadErrorCode
 * decides whether each load fails. Each refresh moves the loopers on by one refresh interval,
 * which triggers one reload.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdView;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameCallbacks;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdmobBannerFailureTest {
    @Test
    public void onlyMoreThanFiveFailedLoadsInARowRemoveTheBanner() {
        // The first load fails too, yet the banner view is still added, as the next check shows.
        MobileAds.setLoadErrorCode(2);
        AppActivity activity = AdsRun.startAds().get();
        AdmobLibrary.requestBannerAds();
        assertTrue(Loopers.runUntil(() -> AdsRun.banner(activity) != null, 5000));
        // The first load has failed; four more failures make five.
        refreshes(4);
        assertNotNull(AdsRun.banner(activity));

        // A load between them starts the count again.
        MobileAds.setLoadErrorCode(null);
        // One success resets the failure count and reports the banner for the first time.
        refreshes(1);
        assertEquals(1, Collections.frequency(GameCallbacks.calls(), "onBannerShow"));
        MobileAds.setLoadErrorCode(3);
        // Five failures in a row still keep the banner.
        refreshes(5);
        assertNotNull(AdsRun.banner(activity));

        // The sixth failure in a row removes it.
        refreshes(1);
        assertNull(AdsRun.banner(activity));
        // The removed banner loads no more.
        MobileAds.setLoadErrorCode(null);
        refreshes(1);
        // Still one onBannerShow, so a successful load after removal is not reported.
        assertEquals(1, Collections.frequency(GameCallbacks.calls(), "onBannerShow"));
    }

    private static void refreshes(int count) {
        for (int i = 0; i < count; i++) {
            // Each iteration moves time on by one refresh interval, so one reload happens per
            // call.
            Loopers.run(AdView.REFRESH_INTERVAL_MS);
        }
    }
}
