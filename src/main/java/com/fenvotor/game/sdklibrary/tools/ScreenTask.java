package com.fenvotor.game.sdklibrary.tools;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Logs Firebase Analytics' screen-view event for the named screen; posted on the UI thread. */
class ScreenTask implements Runnable
{
    private final String screenName;

    ScreenTask(String screenName)
    {
        this.screenName = screenName;
    }

    @Override
    public void run()
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        FirebaseAnalyticsMgr.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }
}
