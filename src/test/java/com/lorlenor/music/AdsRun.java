package com.lorlenor.music;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.ads.open.RewardedVideoAdManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.ads.AdView;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Loopers;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Starting the program as the game does, and what reaches Firebase and the content frame. */
class AdsRun {
    /** AppActivity started and the Mobile Ads SDK initialized, with the ad managers set up. */
    static ActivityController<AppActivity> startAds() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(Loopers.runUntil(() -> !RewardedVideoAdManager.getCurrentAdUnitId().isEmpty(), 5000));
        return controller;
    }

    /** The parameters of each event of this name logged to Firebase so far. */
    static List<Bundle> logged(String eventName) {
        List<Bundle> params = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(null).loggedEvents()) {
            if (event.name.equals(eventName)) {
                params.add(event.params);
            }
        }
        return params;
    }

    /** The banner in the game's content frame, or null. */
    static AdView banner(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) content.getChildAt(0);
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof AdView) {
                return (AdView) child;
            }
        }
        return null;
    }
}
