/*
 * Stand-in for Facebook's AppEventsLogger (the Facebook SDK is not shipped here), under the letters
 * the program calls it by: d makes a logger, b logs an event. It records the events logged.
 */
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class o_2 {
    private static final List<String> sLoggedEvents = new ArrayList<>();

    /** A logger for this context. */
    public static o_2 d(Context context) {
        return new o_2();
    }

    /** Logs an event by name. */
    public void b(String eventName) {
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
