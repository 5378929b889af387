/*
 * Packs two string parameters into a fresh Bundle and logs them under eventName through the shared
 * FirebaseAnalyticsMgr.analytics, which must already be assigned when run executes.
 */
package com.fenvotor.game.sdklibrary.tools;

import android.os.Bundle;

/** Logs an event with two key/value parameters to Firebase Analytics; posted on the UI thread. */
class TwoEventTask implements Runnable
{
    private final String key;
    private final String value;
    private final String key2;
    private final String value2;
    private final String eventName;

    TwoEventTask(String key, String value, String key2, String value2, String eventName)
    {
        this.key = key;
        this.value = value;
        this.key2 = key2;
        this.value2 = value2;
        this.eventName = eventName;
    }

    @Override
    public void run()
    {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        // Both pairs go into one Bundle, so if key2 equals key the second put replaces the first
        // and only value2 is logged.
        bundle.putString(key2, value2);
        FirebaseAnalyticsMgr.analytics.logEvent(eventName, bundle);
    }
}
