package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lorlenor.music.AdmobLibrary;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WaterfallConfigTest {
    @Test
    public void entriesGiveTypePriorityAndIdFromTheFirstCAndZeroMeansTheBuiltInConfig() {
        Map<String, Object> config = new HashMap<>();
        // Group A: a rewarded entry and a short one are skipped, the interstitial is read.
        config.put("indexgroupa", "2-0.2-ca-app-pub-1/7;1-;1-2.5-ca-app-pub-1/1;");
        // Group B: "0" falls back to the built-in config, whose first entry is native, priority 0.5.
        config.put("indexgroupb", "0");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        WaterfallStartIndexTest.totalMemory(3072);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Loopers.run(500);

        AdmobLibrary.requestFullAds();
        assertTrue(Loopers.runUntil(() -> WaterfallAdManager2.countAvailable() == 2, 10000));
        List<String> pool = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            AdItem ad = WaterfallAdManager2.getFirstAvailableAd();
            pool.add(ad.getType() + " " + ad.getPriority() + " " + ad.getAdUnitId());
            ad.setShown(true);
        }
        assertEquals("nativeAd 0.5 ca-app-pub-0000000000000000/0000000009", pool.get(0));
        assertEquals("fullAd 2.5 ca-app-pub-1/1", pool.get(1));

        // A group whose remote and built-in configs are both empty requests nothing.
        WaterfallAdManager empty = new WaterfallAdManager();
        empty.init(activity, new FrameLayout(activity), 3, "indexgroupc", "");
        empty.requestAdNow();
        Loopers.run(500);
        assertEquals(0, empty.countCachedAds());
    }
}
