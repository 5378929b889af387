/*
 * Drives the rewarded manager's built-in unit list: which units exist, their priorities, how each
 * load error moves or retries the current unit, and how the list changes with device memory.
 * Failures are counted from ad_reward_request events of load type fail.
 */
package app.ads.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.fenvotor.game.sdklibrary.tools.DeviceMgr;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoAdManagerTest {
    /**
     * Returns once the manager has a current unit, meaning its unit list is parsed.
     */
    private static AppActivity start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue(Loopers.runUntil(() -> !RewardedVideoAdManager.getCurrentAdUnitId().isEmpty(), 5000));
        return activity;
    }

    private static long logged(String name, String value) {
        return FirebaseAnalytics.getInstance(null).loggedEvents().stream()
                .filter(e -> e.name.equals(name) && e.params.toString().contains(value)).count();
    }

    private static long loadFailures() {
        return logged("ad_reward_request", "rewardads_load_type=fail");
    }

    @Test
    public void unitsAreParsedTriedInOrderRetriedAndWrapped() {
        AppActivity activity = start();
        // The first built-in unit ends in 0001 with priority 2.5.
        assertEquals("ca-app-pub-0000000000000000/0000000001", RewardedVideoAdManager.getCurrentAdUnitId());
        assertEquals(2.5f, RewardedVideoAdManager.getCurrentPriority(), 0f);

        // No fill moves past the first unit after one failure and waits 15 s to retry.
        MobileAds.setLoadErrorCode(3);
        RewardedVideoAdManager.requestNextAd();
        assertTrue(Loopers.runUntil(() -> loadFailures() == 1, 3000));
        assertEquals("ca-app-pub-0000000000000000/0000000002", RewardedVideoAdManager.getCurrentAdUnitId());
        // runUntil returning false shows no retry within 2 s; the 15 s wait is not run out.
        assertFalse(Loopers.runUntil(() -> loadFailures() > 1, 2000));

        // A network error with the network up retries at once; the second unit moves on after one
        // failure, the third (this low-memory device's) after five, and then the index wraps.
        MobileAds.setLoadErrorCode(2);
        RewardedVideoAdManager.requestNextAd();
        assertTrue(Loopers.runUntil(() -> loadFailures() == 2, 3000));
        assertEquals("ca-app-pub-0000000000000000/0000000003", RewardedVideoAdManager.getCurrentAdUnitId());
        assertEquals(13.5f, RewardedVideoAdManager.getCurrentPriority(), 0f);
        // Trace: 1 No fill, then 1 failure on the second unit and 5 on the third, 7 in all, after
        // which the index wraps to the first unit.
        assertTrue(Loopers.runUntil(() -> RewardedVideoAdManager.getCurrentAdUnitId().endsWith("0001"), 8000));
        assertEquals(7, loadFailures());

        // A device above 2048 MB gets the other third unit.
        MobileAds.setLoadErrorCode(null);
        // Clearing the error lets the first unit load, so a video is held before the memory
        // change.
        assertTrue(Loopers.runUntil(RewardedVideoAdManager::hasLoadedVideoAd, 3000));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 3072L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // DeviceMgr re-reads memory and initAdUnitIdList rebuilds the list, so the third entry
        // becomes the 0004 unit at priority 11.5.
        DeviceMgr.initDeviceInfo(activity);
        RewardedVideoAdManager.initAdUnitIdList();
        MobileAds.setLoadErrorCode(2);
        RewardedVideoAdManager.requestNextAd();
        // Two more failures take the count from 7 to 9 and leave the third entry, now the 0004
        // unit, current.
        assertTrue(Loopers.runUntil(() -> loadFailures() == 9, 3000));
        assertEquals("ca-app-pub-0000000000000000/0000000004", RewardedVideoAdManager.getCurrentAdUnitId());
        assertEquals(11.5f, RewardedVideoAdManager.getCurrentPriority(), 0f);
    }
}
