package org.cocos2dx.cpp;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ads.open.RewardedVideoAdManager;

import com.fenvotor.game.sdklibrary.tools.FirebaseAnalyticsMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startBringsUpAnalyticsAdsAndBilling() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // Billing reports its setup to the game; the ad managers are set up once the SDK is ready.
        assertTrue(Loopers.runUntil(() -> GameCallbacks.calls().contains("onIAPSetupCompleted[true]")
                && !RewardedVideoAdManager.getCurrentAdUnitId().isEmpty(), 5000));
        assertSame(activity, FirebaseAnalyticsMgr.activity);
    }
}
