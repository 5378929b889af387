/*
 * Stand-in for Facebook's AppEventsLogger (the Facebook SDK is not shipped here). It records the
 * events logged.
 */
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> sLoggedEvents = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        synchronized (sLoggedEvents) {
            sLoggedEvents.add(eventName);
        }
    }

    /** Every event logged so far, in order. */
    public static List<String> loggedEvents() {
        synchronized (sLoggedEvents) {
            return new ArrayList<>(sLoggedEvents);
        }
    }
}
