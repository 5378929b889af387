/*
 * Checks that when the configured unit and the guarantee unit both fail, each new round waits
 * longer: errors alternate No fill and Invalid request, and the gap before the next round grows
 * from about 5 s to about 10 s.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;
import com.lorlenor.music.AdmobLibrary;

import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WaterfallGuaranteeBackoffTest {
    /** Milliseconds until the interstitial load errors number count. */
    private static long msUntilErrors(int count, long timeoutMs) {
        // Wall-clock time from this call to the count-th error, so each result is the gap since
        // the previous call returned.
        long start = System.currentTimeMillis();
        assertTrue(Loopers.runUntil(() -> WaterfallLoadErrorTest.interstitialErrors().size() >= count, timeoutMs));
        return System.currentTimeMillis() - start;
    }

    @Test
    public void afterEachFailedGuaranteeTheNextRoundWaitsLonger() {
        WaterfallLoadErrorTest.groupA("1-1-ca-app-pub-1/1;");
        MobileAds.setLoadErrorCode(3);
        AdmobLibrary.requestFullAds();
        // The unit has no fill, then the guarantee unit is an invalid request.
        msUntilErrors(2, 5000);
        // firstWait spans the second error to the third and must fall in 4.5 s to 8 s; secondWait
        // spans the fourth to the fifth and must fall in 9.5 s to 13 s.
        long firstWait = msUntilErrors(3, 10000);
        msUntilErrors(4, 5000);
        long secondWait = msUntilErrors(5, 15000);
        assertEquals(Arrays.asList("No fill", "Invalid request", "No fill", "Invalid request", "No fill"),
                WaterfallLoadErrorTest.interstitialErrors());
        assertTrue("first wait " + firstWait, firstWait >= 4500 && firstWait < 8000);
        assertTrue("second wait " + secondWait, secondWait >= 9500 && secondWait < 13000);
    }
}
