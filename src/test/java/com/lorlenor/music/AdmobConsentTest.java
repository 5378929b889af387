/*
 * Runs the first-launch flow for a German-locale device. The consent form shows, the preset TCF
 * answers give level 2, the level is stored, privacy settings turn on, and the banner then loads.
 * A later showPrivacyOptions call logs a second popup with situation "edit" and a second choice.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameCallbacks;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdmobConsentTest {
    @Test
    public void anEuDeviceGoesThroughTheConsentFormAndThenStartsTheAds() {
        Locale.setDefault(Locale.GERMANY);
        // What the user chooses in the form: every purpose, and the Google vendor (755).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IABTCF_PurposeConsents", "1111111111")
                .putString("IABTCF_VendorConsents", "0".repeat(754) + "1")
                .commit();
        // The locale and TCF strings are set before the activity starts, so the first form reads
        // them as the user's answers.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // Polls until the first choice event is logged.
        assertTrue(Loopers.runUntil(() -> !AdsRun.logged("cmp_choice").isEmpty(), 5000));
        assertEquals("firstopen", AdsRun.logged("cmp_popup").get(0).getString("situation"));
        // All ten purposes plus the Google vendor give level 2.
        assertEquals(2, AdsRun.logged("cmp_choice").get(0).getInt("choice"));
        assertEquals(2, activity.getSharedPreferences("initUMPEEA_Ad", Context.MODE_PRIVATE).getInt("initUMPEEA_Ad_Level", -1));
        assertTrue(AdmobLibrary.isPrivacySettingsEnabled());
        // The banner request is repeated on each poll until the banner reports showing, for up to
        // 10 s.
        assertTrue(Loopers.runUntil(() -> {
            AdmobLibrary.requestBannerAds();
            return GameCallbacks.calls().contains("onBannerShow");
        }, 10000));

        AdmobLibrary.showPrivacyOptions();
        Loopers.run(100);
        List<String> situations = new ArrayList<>();
        for (Bundle popup : AdsRun.logged("cmp_popup")) {
            situations.add(popup.getString("situation"));
        }
        // Popups are logged in order: "firstopen", then "edit".
        assertEquals(Arrays.asList("firstopen", "edit"), situations);
        assertEquals(2, AdsRun.logged("cmp_choice").size());
    }
}
