package com.fenvotor.game.sdklibrary.tools;

import android.os.Bundle;

/** Logs an event with the caller's parameter bundle to Firebase Analytics; posted on the UI thread. */
class BundleEventTask implements Runnable
{
    private final String eventName;
    private final Bundle bundle;

    BundleEventTask(String eventName, Bundle bundle)
    {
        this.eventName = eventName;
        this.bundle = bundle;
    }

    @Override
    public void run()
    {
        FirebaseAnalyticsMgr.analytics.logEvent(eventName, bundle);
    }
}
