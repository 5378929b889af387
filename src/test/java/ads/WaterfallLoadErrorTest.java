/*
 * Checks how a failed interstitial load decides the next one: a Network Error waits for the
 * waterfall's timer, while No fill moves to the next unit at once. Failures are read back from the
 * ad_inter events with state fail.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorlenor.music.AdmobLibrary;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WaterfallLoadErrorTest {
    /** Group A holds these entries; group B has no usable entry and stays idle. */
    static void groupA(String units) {
        Map<String, Object> config = new HashMap<>();
        config.put("indexgroupa", units);
        config.put("indexgroupb", "x");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        // 3072 MB keeps the device above the low-memory rule that starts a 2048 MB device at index
        // 10 or later.
        WaterfallStartIndexTest.totalMemory(3072);
        // The defaults are set before setup so onCreate reads them; 500 ms of looper time lets
        // startup posts run.
        Robolectric.buildActivity(AppActivity.class).setup();
        Loopers.run(500);
    }

    /** The error of each failed interstitial load so far. */
    static List<String> interstitialErrors() {
        // Error texts in the order the ad_inter events with ad_inter_state fail were logged, taken
        // from ad_inter_error_code.
        List<String> errors = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(null).loggedEvents()) {
            if (event.name.equals("ad_inter") && "fail".equals(event.params.getString("ad_inter_state"))) {
                errors.add(event.params.getString("ad_inter_error_code"));
            }
        }
        return errors;
    }

    @Test
    public void noFillMovesOnAtOnceAnotherErrorWaitsForTheTimer() {
        groupA("1-1-ca-app-pub-1/1;1-2-ca-app-pub-1/2;1-3-ca-app-pub-1/3;");
        // Code 2 is logged as Network Error; 500 ms later only that one failure exists, so the
        // waterfall did not jump to the second unit.
        MobileAds.setLoadErrorCode(2);
        AdmobLibrary.requestFullAds();
        Loopers.run(500);
        assertEquals(Arrays.asList("Network Error"), interstitialErrors());

        MobileAds.setLoadErrorCode(3);
        // Once the timer retries with code 3, the No fill is followed at once by a load of the
        // next unit, so a second No fill shows within the extra 100 ms.
        assertTrue(Loopers.runUntil(() -> interstitialErrors().size() >= 2, 5000));
        Loopers.run(100);
        assertEquals(Arrays.asList("Network Error", "No fill", "No fill"), interstitialErrors());
    }
}
