/*
 * Checks that a 2048 MB device with twelve group A units makes its first load at index 10, so a
 * low-memory device skips the earlier units.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import com.lorlenor.music.AdmobLibrary;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterfallLowMemoryStartTest {
    @Test
    public void aLowMemoryDeviceStartsAtIndexTenAtLeast() {
        WaterfallStartIndexTest.twelveUnitsInGroupA(2048);
        Robolectric.buildActivity(AppActivity.class).setup();
        Loopers.run(500);

        AdmobLibrary.requestFullAds();
        assertTrue(Loopers.runUntil(() -> !WaterfallStartIndexTest.loadedIndexes().isEmpty(), 5000));
        // The first AD_LOADED event, not any later one, must carry INDEX 10.
        assertEquals(10, (int) WaterfallStartIndexTest.loadedIndexes().get(0));
    }
}
