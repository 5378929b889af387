package com.fenvotor.game.sdklibrary.tools;

/** Logs an event without parameters to Firebase Analytics; posted on the UI thread. */
class PureEventTask implements Runnable
{
    private final String eventName;

    PureEventTask(String eventName)
    {
        this.eventName = eventName;
    }

    @Override
    public void run()
    {
        FirebaseAnalyticsMgr.analytics.logEvent(eventName, null);
    }
}
