/*
 * Checks that with a US locale the ads start without any consent popup and privacy settings stay
 * off. Once an ad level is stored, re-running the initializer turns privacy settings on only for a
 * consent country. The listed countries and an empty country leave it off, while the UK turns it
 * on without showing a popup.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameCallbacks;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdmobConsentOutsideEuTest {
    @Test
    public void outsideTheEuAndGbTheAdsStartAtOnceWithoutAConsentForm() {
        Locale.setDefault(Locale.US);
        AppActivity activity = AdsRun.startAds().get();
        // Repeats the banner request on each poll until the banner reports showing, for up to 10
        // s.
        assertTrue(Loopers.runUntil(() -> {
            AdmobLibrary.requestBannerAds();
            return GameCallbacks.calls().contains("onBannerShow");
        }, 10000));
        assertTrue(AdsRun.logged("cmp_popup").isEmpty());
        assertFalse(AdmobLibrary.isPrivacySettingsEnabled());

        // With a level already stored, a consent country only turns the privacy settings on.
        activity.getSharedPreferences("initUMPEEA_Ad", Context.MODE_PRIVATE).edit().putInt("initUMPEEA_Ad_Level", 1).commit();
        // Switzerland, Norway, Iceland, Turkey, the US and an empty country all leave privacy
        // settings off.
        for (String country : new String[] {"CH", "NO", "IS", "TR", "US", ""}) {
            Locale.setDefault(new Locale("en", country));
            AdmobLibrary.initializeMobileAdsUIThread(false);
            assertFalse(country, AdmobLibrary.isPrivacySettingsEnabled());
        }
        Locale.setDefault(Locale.UK);
        AdmobLibrary.initializeMobileAdsUIThread(false);
        assertTrue(AdmobLibrary.isPrivacySettingsEnabled());
        Loopers.run(100);
        // Even for the UK no popup is logged, because a level was already stored.
        assertTrue(AdsRun.logged("cmp_popup").isEmpty());
    }
}
