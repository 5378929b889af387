/*
 * Drives the same calls the game makes, one step at a time, and prints what the game would hear.
 * The steps are banner, full and rewarded loads, a full ad shown and closed, then a rewarded ad
 * watched to the end. The runUntil results are ignored, so a step that times out does not stop the
 * run and shows up only in the printed callbacks.
 */
package org.cocos2dx.cpp;

import android.view.View;

import beatmaker.edm.musicgames.pianofire2.R;

import com.lorlenor.music.AdmobLibrary;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Starts the program under Robolectric: AppActivity through create/start/resume, then what the C++
 * game does (calls the static entry points), printing each callback that reaches the game.
 * Not a test: run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static void main(String[] args) {
        // Runs this class as a JUnit test so RobolectricTestRunner provides the Android
        // environment.
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when the run had no failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        System.out.println("start: AppActivity create/start/resume");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Gives startup 2 s of looper time, so SDK setup and billing can report before the first
        // callbacks are printed.
        Loopers.run(2000);
        System.out.println("started: " + activity.getClass().getName() + ", callbacks: " + GameCallbacks.calls());

        System.out.println("game -> requestBannerAds, requestFullAds, requestRewardedAds");
        AdmobLibrary.requestBannerAds();
        AdmobLibrary.requestFullAds();
        AdmobLibrary.requestRewardedAds();
        Loopers.runUntil(() -> GameCallbacks.calls().contains("onBannerShow")
                && AdmobLibrary.isFullAdLoaded() && AdmobLibrary.isRewardedAdLoaded(), 10000);
        System.out.println("banner height " + AdmobLibrary.getBannerHeight() + " px, full ad loaded "
                + AdmobLibrary.isFullAdLoaded() + ", rewarded ad loaded " + AdmobLibrary.isRewardedAdLoaded());

        System.out.println("game -> doShowFullAd; the user closes the ad after its countdown");
        AdmobLibrary.doShowFullAd();
        // Runs 6 s so the full ad's countdown ends before it is closed.
        Loopers.run(6000);
        InterstitialAd.closeShowing();
        View returnButton = activity.findViewById(R.id.returnButton);
        // The return button is clicked only if the layout has one.
        if (returnButton != null) {
            returnButton.performClick();
        }
        Loopers.runUntil(() -> GameCallbacks.calls().contains("onInterstitialClosed"), 5000);

        System.out.println("game -> showRewardedAd; the user watches it to the end");
        AdmobLibrary.showRewardedAd("launcher");
        // Lets the rewarded ad come on screen before it is closed as watched.
        Loopers.run(1000);
        RewardedAd.closeShowing(true);
        Loopers.runUntil(() -> GameCallbacks.calls().contains("onRewardedAdViewed"), 5000);
        System.out.println("callbacks: " + GameCallbacks.calls());
    }
}
