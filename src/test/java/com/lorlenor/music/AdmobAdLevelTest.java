/*
 * Checks how the ad level comes from the IAB TCF strings in the default shared preferences after
 * each privacy-options run. Each case writes the four strings and opens the privacy options. It
 * then expects exactly one new "cmp_choice" event whose choice equals the level, with the same
 * level stored under "initUMPEEA_Ad_Level". With a French locale, the first form already runs when
 * the activity starts.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdLevelTest {
    /**
     * A vendor string whose only set position is 755, the Google vendor.
     */
    private static final String GOOGLE = "0".repeat(754) + "1";
    private AppActivity activity;

    @Test
    public void theAdLevelFollowsTheIabTcfPreferences() {
        Locale.setDefault(Locale.FRANCE);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Nothing chosen in the first form.
        assertTrue(Loopers.runUntil(() -> !AdsRun.logged("cmp_choice").isEmpty(), 5000));
        // With no TCF strings stored yet, the first choice is level 0.
        assertEquals(0, AdsRun.logged("cmp_choice").get(0).getInt("choice"));

        // Purposes 1-10 and the vendor: level 2.
        assertLevelAfterPrivacyOptions(2, "1111111111", "", GOOGLE, "");
        // No purposes 3 and 4: level 1.
        assertLevelAfterPrivacyOptions(1, "1100001011", "", GOOGLE, "");
        // Purposes 2, 7, 9 and 10 by legitimate interest, with the vendor's: still level 1.
        assertLevelAfterPrivacyOptions(1, "1000000000", "0100001011", GOOGLE, GOOGLE);
        // Legitimate interest without the vendor's counts for nothing: level 0.
        assertLevelAfterPrivacyOptions(0, "1000000000", "0100001011", GOOGLE, "");
        // A vendor string too short to reach the Google vendor: level 0.
        assertLevelAfterPrivacyOptions(0, "1111111111", "", "1111", "");
    }

    /**
     * The strings are given as they would be stored: one character per purpose or vendor, with '1'
     * for granted.
     */
    private void assertLevelAfterPrivacyOptions(int level, String purposeConsents, String purposeLegitimateInterests,
                                                String vendorConsents, String vendorLegitimateInterests) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_PurposeConsents", purposeConsents)
                .putString("IABTCF_PurposeLegitimateInterests", purposeLegitimateInterests)
                .putString("IABTCF_VendorConsents", vendorConsents)
                .putString("IABTCF_VendorLegitimateInterests", vendorLegitimateInterests)
                .commit();
        // Counting first lets the check require exactly one new choice event.
        int before = AdsRun.logged("cmp_choice").size();
        AdmobLibrary.showPrivacyOptions();
        // Gives the form's posted work 100 ms to finish before the results are read.
        Loopers.run(100);
        List<Bundle> choices = AdsRun.logged("cmp_choice");
        assertEquals(before + 1, choices.size());
        assertEquals(level, choices.get(choices.size() - 1).getInt("choice"));
        // The level is stored in a separate "initUMPEEA_Ad" file, and -1 means it was never
        // written.
        assertEquals(level, activity.getSharedPreferences("initUMPEEA_Ad", Context.MODE_PRIVATE).getInt("initUMPEEA_Ad_Level", -1));
    }
}
