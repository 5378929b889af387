/*
 * Checks that a rewarded request can be served from the full-screen pool: a pooled native ad whose
 * priority value (11.2) is below the loaded video's (13.5) is shown and rewarded instead, and the
 * video stays loaded. Later asks from the GL thread each take one pooled ad until the pool is
 * empty.
 */
package app.ads.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import ads.WaterfallAdManager2;

import beatmaker.edm.musicgames.pianofire2.R;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlenor.music.AdmobLibrary;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameCallbacks;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedPooledChoiceTest {
    /**
     * Counts events of that name whose Bundle text contains value; a substring match, so value
     * includes the key, e.g. reward_type=native.
     */
    private static long logged(String name, String value) {
        return FirebaseAnalytics.getInstance(null).loggedEvents().stream()
                .filter(e -> e.name.equals(name) && e.params.toString().contains(value)).count();
    }

    @Test
    public void aPooledAdOfBetterPriorityIsShownAsTheVideo() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A current unit id shows the rewarded manager has its unit list before pooled ads are
        // requested.
        assertTrue(Loopers.runUntil(() -> !RewardedVideoAdManager.getCurrentAdUnitId().isEmpty(), 5000));
        AdmobLibrary.requestFullAds();
        assertTrue(Loopers.runUntil(() -> WaterfallAdManager2.countAvailable() == 2, 10000));
        assertEquals(11.2f, WaterfallAdManager2.getFirstAvailableAd().getPriority(), 0f);
        // No video is loaded yet, but isRewardedAdLoaded is already true, so a pooled ad counts as
        // a rewarded one.
        assertFalse(RewardedVideoAdManager.hasLoadedVideoAd());
        assertTrue(AdmobLibrary.isRewardedAdLoaded());

        // The first two units fail on the network, so the video comes from the third, of priority 13.5.
        MobileAds.setLoadErrorCode(2);
        AdmobLibrary.requestRewardedAds();
        assertTrue(Loopers.runUntil(() -> RewardedVideoAdManager.getCurrentAdUnitId().endsWith("0003"), 5000));
        // Clearing the error code lets the third unit's load succeed.
        MobileAds.setLoadErrorCode(null);
        assertTrue(Loopers.runUntil(RewardedVideoAdManager::hasLoadedVideoAd, 5000));

        // The pooled native ad (11.2) beats the video (13.5): it is shown, and rewarded, as the video.
        AdmobLibrary.showRewardedAd("shop");
        Loopers.run(500);
        // The video is not shown; one native reward show is logged and none of type video.
        assertFalse(RewardedVideoAdManager.isShowingVideoAd());
        assertEquals(1, logged("ad_reward_show", "reward_type=native"));
        assertEquals(0, logged("ad_reward_show", "reward_type=video"));
        assertTrue(WaterfallAdManager2.isAdShowing());
        assertTrue(RewardedVideoAdManager.hasLoadedVideoAd());
        // The return button appears after the ad's countdown, and clicking it reports
        // onRewardedAdViewed to the game.
        View back = activity.findViewById(R.id.returnButton);
        assertTrue(Loopers.runUntil(() -> back.getVisibility() == View.VISIBLE, 8000));
        back.performClick();
        assertTrue(Loopers.runUntil(() -> GameCallbacks.calls().contains("onRewardedAdViewed"), 3000));

        // Asked by the game once more than the pool holds: each pooled ad shows, and the last ask
        // finds none left.
        assertTrue(Loopers.runUntil(() -> WaterfallAdManager2.countAvailable() > 0, 10000));
        // Code 0 stops further fills, so the count read next stays fixed while the loop runs.
        MobileAds.setLoadErrorCode(0);
        int pooled = WaterfallAdManager2.countAvailable();
        activity.runOnGLThread(() -> {
            // With two pooled ads, for example, the loop asks three times.
            for (int i = 0; i <= pooled; i++) {
                AdmobLibrary.showRewardedAd("shop");
            }
        });
        Loopers.run(500);
        // An ask while another ad is showing still takes one from the pool, so the pool ends empty
        // with an ad on screen.
        assertEquals(0, WaterfallAdManager2.countAvailable());
        assertTrue(WaterfallAdManager2.isAdShowing());
    }
}
