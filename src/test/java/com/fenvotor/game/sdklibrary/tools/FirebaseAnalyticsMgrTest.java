/*
 * Checks that each FirebaseAnalyticsMgr tracking call becomes the expected Firebase event. It also
 * checks that calls made before Firebase is ready are queued and replayed in order once
 * AppActivity starts. Events are compared as the strings Recorded builds from a count taken before
 * the calls, so earlier events are ignored. Loopers.run lets posted work finish before the checks.
 */
package com.fenvotor.game.sdklibrary.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsMgrTest {
    @Test
    public void everyTrackMethodReachesFirebase() {
        // The activity is started first, so the calls below are logged at once rather than queued.
        Robolectric.buildActivity(AppActivity.class).setup();
        int from = Recorded.count();
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "Admob");

        FirebaseAnalyticsMgr.trackEvent("game_start");
        FirebaseAnalyticsMgr.trackBundleEvent("Ad_Impression_Revenue", bundle);
        FirebaseAnalyticsMgr.trackSingleEvent("ad_inter", "ad_inter_state", "show");
        FirebaseAnalyticsMgr.trackTwoEvent("ev", "k", "v", "k2", "v2");
        // Keys and values split pairwise on ";". With "fail;" the second value is empty, yet the
        // event still carries the key with an empty value, as the sixth expected string shows.
        FirebaseAnalyticsMgr.trackMultiEvent("ad_native", "ad_native_state;ad_native_error_code", "fail;3");
        FirebaseAnalyticsMgr.trackMultiEvent("ad_native", "ad_native_state;ad_native_error_code", "fail;");
        // The fourth argument replaces the ";" separator. Written as the escaped pipe "\\|", it
        // splits "a|b" and "1|2" into two pairs.
        FirebaseAnalyticsMgr.trackMultiEvent("pair", "a|b", "1|2", "\\|");
        FirebaseAnalyticsMgr.trackLevelUp(7);
        FirebaseAnalyticsMgr.trackScreen("shop");
        // Only the part before ";" reaches trigger_scene, as the expected "level_end" shows.
        FirebaseAnalyticsMgr.trackAdInterShouldShow("level_end;x");
        // Ad_Reward_Click carries an empty reward_type next to the scene.
        FirebaseAnalyticsMgr.trackAdRewardClick("shop");
        FirebaseAnalyticsMgr.trackAdRefreshClick();
        FirebaseAnalyticsMgr.trackAdRefreshShowSuccess();
        // setUserProperty logs no event, so its effect is checked through the user property map
        // instead.
        FirebaseAnalyticsMgr.setUserProperty("vip", "1");
        Loopers.run(100);

        // Keys appear in sorted order because Recorded puts the parameters in a TreeMap.
        assertEquals(Arrays.asList(
                "game_start",
                "Ad_Impression_Revenue{ad_platform=Admob}",
                "ad_inter{ad_inter_state=show}",
                "ev{k=v, k2=v2}",
                "ad_native{ad_native_error_code=3, ad_native_state=fail}",
                "ad_native{ad_native_error_code=, ad_native_state=fail}",
                "pair{a=1, b=2}",
                "level_up{level=7}",
                "screen_view{screen_name=shop}",
                "Ad_Inter_Should_Show{trigger_scene=level_end}",
                "Ad_Reward_Click{reward_type=, trigger_scene=shop}",
                "Ad_Refresh_Click",
                "Ad_Refresh_Show_Success"), Recorded.eventsSince(from));
        assertEquals("1", FirebaseAnalyticsMgr.analytics.userProperties().get("vip"));
    }

    @Test
    public void callsBeforeFirebaseIsSetAreReplayedInOrderOnStart() {
        // Clearing both fields puts the manager back in its not-ready state, so the calls that
        // follow are queued.
        FirebaseAnalyticsMgr.analytics = null;
        FirebaseAnalyticsMgr.activity = null;
        int from = Recorded.count();

        FirebaseAnalyticsMgr.trackEvent("first");
        // The user property is queued with the events but adds no entry to the expected event
        // list.
        FirebaseAnalyticsMgr.setUserProperty("UserChannel", "Organic");
        FirebaseAnalyticsMgr.trackMultiEvent("ad_reward_request", "rewardads_load_type;rewardads_error_code", "fail;2");
        FirebaseAnalyticsMgr.trackLevelUp(4);
        FirebaseAnalyticsMgr.trackScreen("menu");
        FirebaseAnalyticsMgr.trackTwoEvent("ev", "k", "v", "k2", "v2");
        FirebaseAnalyticsMgr.trackEvent("last");
        // Still not ready: replaying queues every call again, in the same order.
        FirebaseAnalyticsMgr.pushTrack();
        // While not ready, nothing is logged, and the replay above logs nothing either.
        assertTrue(Recorded.eventsSince(from).isEmpty());

        // Starting the activity replays the queue. Each call still appears once, so the
        // re-queueing by pushTrack did not double the list.
        Robolectric.buildActivity(AppActivity.class).setup();
        Loopers.run(100);

        assertEquals(Arrays.asList(
                "first",
                "ad_reward_request{rewardads_error_code=2, rewardads_load_type=fail}",
                "level_up{level=4}",
                "screen_view{screen_name=menu}",
                "ev{k=v, k2=v2}",
                "last"), Recorded.eventsSince(from));
        // Recorded reads this same instance, and the property set while not ready shows up here
        // after the replay.
        Map<String, String> properties = FirebaseAnalytics.getInstance(null).userProperties();
        assertEquals("Organic", properties.get("UserChannel"));
    }
}
