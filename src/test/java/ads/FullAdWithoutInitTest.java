/*
 * Checks that asking for an interstitial right after the activity is created, before the SDK
 * reports initialization, sends the game exactly one onInterstitialClosed and leaves no full ad
 * loaded.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorlenor.music.AdmobLibrary;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameCallbacks;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FullAdWithoutInitTest {
    @Test
    public void beforeTheSdkIsReadyAShowReportsTheCloseAtOnce() {
        // Created only: the SDK's initialization is reported later, on the main looper.
        Robolectric.buildActivity(AppActivity.class).create();
        AdmobLibrary.requestFullAds();
        AdmobLibrary.doShowFullAd();
        // 100 ms of looper time lets posted callbacks reach GameCallbacks; counting with frequency
        // demands exactly one close, not at least one.
        Loopers.run(100);
        assertEquals(1, Collections.frequency(GameCallbacks.calls(), "onInterstitialClosed"));
        assertFalse(AdmobLibrary.isFullAdLoaded());
    }
}
