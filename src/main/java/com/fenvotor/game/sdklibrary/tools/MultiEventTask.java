package com.fenvotor.game.sdklibrary.tools;

import android.os.Bundle;

/**
 * Logs an event whose parameters pair keys[i] with values[i] to Firebase Analytics; posted on the
 * UI thread. A key without a value (split drops trailing empty fields, so "fail;" gives one value)
 * gets "".
 */
class MultiEventTask implements Runnable
{
    private final String[] keys;
    private final String[] values;
    private final String eventName;

    MultiEventTask(String[] keys, String[] values, String eventName)
    {
        this.keys = keys;
        this.values = values;
        this.eventName = eventName;
    }

    @Override
    public void run()
    {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keys.length; i++)
        {
            bundle.putString(keys[i], i < values.length ? values[i] : "");
        }
        FirebaseAnalyticsMgr.analytics.logEvent(eventName, bundle);
    }
}
