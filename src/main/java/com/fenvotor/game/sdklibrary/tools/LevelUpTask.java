package com.fenvotor.game.sdklibrary.tools;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Logs Firebase Analytics' level-up event with the reached level; posted on the UI thread. */
class LevelUpTask implements Runnable
{
    private final int level;

    LevelUpTask(int level)
    {
        this.level = level;
    }

    @Override
    public void run()
    {
        Bundle bundle = new Bundle();
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);
        FirebaseAnalyticsMgr.analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
    }
}
