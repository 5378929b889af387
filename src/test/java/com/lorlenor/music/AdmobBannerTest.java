/*
 * Checks the banner's delayed first load and its reported height. It then checks how the
 * visibility, top/bottom and horizontal-alignment setters change the view's visibility and
 * FrameLayout gravity. Each group of setters is followed by a short Loopers.run before the view is
 * checked. The banner is reported to the game once, however often it reloads.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameCallbacks;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdmobBannerTest {
    @Test
    public void theBannerLoadsAfterItsDelayAndFollowsTheSetters() {
        AppActivity activity = AdsRun.startAds().get();
        AdmobLibrary.requestBannerAds();
        // At 100 ms it is too early: the banner is not in the frame yet and its height reads 0.
        Loopers.run(100);
        assertNull(AdsRun.banner(activity));
        assertEquals(0f, AdmobLibrary.getBannerHeight(), 0f);

        // Polls for the first load, which comes only after a delay.
        assertTrue(Loopers.runUntil(() -> GameCallbacks.calls().contains("onBannerShow"), 5000));
        AdView banner = AdsRun.banner(activity);
        assertNotNull(banner);
        // The height is 50 dp in pixels, that is 50 times the display density, within half a
        // pixel.
        assertEquals(50 * activity.getResources().getDisplayMetrics().density, AdmobLibrary.getBannerHeight(), 0.5f);
        // The loaded banner stays hidden until setBannerVisible(true).
        assertEquals(View.GONE, banner.getVisibility());

        AdmobLibrary.setBannerVisible(true);
        AdmobLibrary.setBannerIsTop(true);
        Loopers.run(50);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(AdmobLibrary.getBannerIsTop());
        assertEquals(Gravity.CENTER | Gravity.TOP, gravity(banner));

        // Alignment 2 gives RIGHT and 0 gives LEFT, while the vertical part comes from
        // setBannerIsTop.
        AdmobLibrary.setHorizontalAlignment(2);
        Loopers.run(50);
        assertEquals(Gravity.RIGHT | Gravity.TOP, gravity(banner));
        AdmobLibrary.setBannerIsTop(false);
        AdmobLibrary.setHorizontalAlignment(0);
        AdmobLibrary.setBannerVisible(false);
        Loopers.run(50);
        // Setters called together before one run all apply: left, bottom and hidden.
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, gravity(banner));
        assertFalse(AdmobLibrary.getBannerIsTop());
        assertEquals(View.GONE, banner.getVisibility());

        // Later loads of the same banner do not report it again.
        Loopers.run(AdView.REFRESH_INTERVAL_MS);
        assertEquals(1, Collections.frequency(GameCallbacks.calls(), "onBannerShow"));
    }

    /**
     * The banner sits in a FrameLayout, so its layout params cast to FrameLayout.LayoutParams.
     */
    private static int gravity(View banner) {
        return ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity;
    }
}
