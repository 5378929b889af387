/*
 * Shared helpers set the device memory, put twelve interstitial units in group A and read the
 * INDEX of each AD_LOADED event. The test saves a best index of 8, expects the waterfall to start
 * three below it, and expects the better index to replace the saved one.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorlenor.music.AdmobLibrary;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WaterfallStartIndexTest {
    /** A device with this much memory. */
    static void totalMemory(long totalMemMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Megabytes to bytes in long arithmetic: 3072 MB gives 3072 * 1024 * 1024 = 3,221,225,472
        // bytes, which the ActivityManager shadow then reports as total memory.
        info.totalMem = totalMemMb * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(info);
    }

    /** A device with this much memory, and twelve interstitial units in group A, priorities 1 to 12. */
    static void twelveUnitsInGroupA(long totalMemMb) {
        totalMemory(totalMemMb);
        StringBuilder units = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            // Builds 1-1-ca-app-pub-1/1; through 1-12-ca-app-pub-1/12;, so unit i has priority i.
            units.append("1-").append(i).append("-ca-app-pub-1/").append(i).append(';');
        }
        Map<String, Object> config = new HashMap<>();
        config.put("indexgroupa", units.toString());
        // Group B is given x so that every AD_LOADED event comes from group A.
        config.put("indexgroupb", "x");  // no usable entry: group B stays idle
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
    }

    static List<Integer> loadedIndexes() {
        // INDEX values in the order AD_LOADED was logged, so get(0) is the first load.
        List<Integer> indexes = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(null).loggedEvents()) {
            if (event.name.equals("AD_LOADED")) {
                indexes.add(event.params.getInt("INDEX"));
            }
        }
        return indexes;
    }

    @Test
    public void theSavedBestIndexLessThreeStartsTheWaterfallAndABetterLoadIsSaved() {
        twelveUnitsInGroupA(3072);
        // commit writes synchronously, so the saved index 8 is stored in ToolsSDKPrefsFile before
        // the activity's onCreate opens it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ToolsSDKPrefsFile", Context.MODE_PRIVATE)
                .edit().putInt("local_ad_success_index1", 8).commit();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Loopers.run(500);

        AdmobLibrary.requestFullAds();
        assertTrue(Loopers.runUntil(() -> !loadedIndexes().isEmpty(), 5000));
        // 8 less 3 is 5: the first load is at index 5, and because 5 is below 8 it replaces the
        // saved value.
        assertEquals(5, (int) loadedIndexes().get(0));
        assertEquals(5, activity.getSharedPreferences("ToolsSDKPrefsFile", Context.MODE_PRIVATE)
                .getInt("local_ad_success_index1", -1));
    }
}
