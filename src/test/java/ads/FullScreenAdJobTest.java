/*
 * Loads one interstitial from group A and one native ad from group B, then shows them in priority
 * order, lowest value first. Each close reaches the game as onInterstitialClosed: the
 * interstitial's when the SDK closes it, the native one's when its return button is clicked after
 * a countdown. The native ad is a NativeAdView inside the activity's content frame, removed from
 * it on close.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import beatmaker.edm.musicgames.pianofire2.R;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorlenor.music.AdmobLibrary;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameCallbacks;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdJobTest {
    private static int closes() {
        return Collections.frequency(GameCallbacks.calls(), "onInterstitialClosed");
    }

    @Test
    public void configuredAdsLoadShowTheBestFirstAndReportEachClose() {
        Map<String, Object> config = new HashMap<>();
        // Entries read type-priority-unit id: type 1 is an interstitial at 0.3 here and type 0 a
        // native ad at 0.6, so the interstitial is the better one.
        config.put("indexgroupa", "1-0.3-ca-app-pub-1/1;");
        config.put("indexgroupb", "0-0.6-ca-app-pub-2/2;");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        // The defaults are set before setup, so they are in place when AppActivity.onCreate
        // initializes the ads; setup runs create, start and resume.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Loopers.run(500);

        assertFalse(AdmobLibrary.isFullAdLoaded());
        AdmobLibrary.startFullAdsWithDelay(100, 0);
        // isFullAdLoaded turns true only after both groups hold an ad, up to 10 s of looper time.
        assertTrue(Loopers.runUntil(() -> WaterfallAdManager2.countAvailable() == 2, 10000));
        assertTrue(AdmobLibrary.isFullAdLoaded());
        // No further fills, so the groups' next requests can't put a better ad before the native one.
        MobileAds.setLoadErrorCode(0);

        // The interstitial (priority 0.3) goes first, through the SDK, until the user closes it.
        AdmobLibrary.doShowFullAd();
        assertTrue(Loopers.runUntil(() -> WaterfallAdManager2.isAdShowing(), 2000));
        // Once the interstitial is showing, the native ad heads the available pool.
        assertEquals("nativeAd", WaterfallAdManager2.getFirstAvailableAd().getType());
        assertEquals(0, closes());
        // Nothing is reported to the game until the interstitial is closed; then exactly one close
        // arrives.
        InterstitialAd.closeShowing();
        assertTrue(Loopers.runUntil(() -> closes() == 1, 3000));

        // Then the native one, in ad_unified with its countdown; its return button closes it.
        assertTrue(Loopers.runUntil(() -> !WaterfallAdManager2.isAdShowing(), 3000));
        AdmobLibrary.doShowFullAd();
        Loopers.run(100);
        // The native ad view is a child of the first view under android.R.id.content; the loop
        // keeps the last NativeAdView child it meets.
        FrameLayout frame = (FrameLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        NativeAdView adView = null;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof NativeAdView) {
                adView = (NativeAdView) frame.getChildAt(i);
            }
        }
        assertNotNull(adView);
        View returnButton = adView.findViewById(R.id.returnButton);
        // The return button starts hidden while the countdown text is non-empty; after 5.5 s of
        // looper time the button is visible.
        assertEquals(View.GONE, returnButton.getVisibility());
        assertFalse(((TextView) adView.findViewById(R.id.ad_countdown)).getText().toString().isEmpty());
        Loopers.run(5500);
        assertEquals(View.VISIBLE, returnButton.getVisibility());
        // The click reports the second close and detaches the ad view, so its parent becomes null.
        returnButton.performClick();
        assertTrue(Loopers.runUntil(() -> closes() == 2, 3000));
        assertEquals(null, adView.getParent());
    }
}
