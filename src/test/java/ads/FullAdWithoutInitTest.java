package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorlenor.music.AdmobLibrary;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameCallbacks;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FullAdWithoutInitTest {
    @Test
    public void beforeTheSdkIsReadyAShowReportsTheCloseAtOnce() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // The SDK has not reported its initialization yet.
        Field initFinished = AdmobLibrary.class.getDeclaredField("mIsAdmobInitFinish");
        initFinished.setAccessible(true);
        initFinished.setBoolean(null, false);
        AdmobLibrary.requestFullAds();
        AdmobLibrary.doShowFullAd();
        Loopers.run(100);
        assertEquals(1, Collections.frequency(GameCallbacks.calls(), "onInterstitialClosed"));
        assertFalse(AdmobLibrary.isFullAdLoaded());
    }
}
