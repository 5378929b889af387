package com.fenvotor.game.sdklibrary.tools;

import android.os.Bundle;

/** Logs an event with one key/value parameter to Firebase Analytics; posted on the UI thread. */
class SingleEventTask implements Runnable
{
    private final String key;
    private final String value;
    private final String eventName;

    SingleEventTask(String key, String value, String eventName)
    {
        this.key = key;
        this.value = value;
        this.eventName = eventName;
    }

    @Override
    public void run()
    {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        FirebaseAnalyticsMgr.analytics.logEvent(eventName, bundle);
    }
}
