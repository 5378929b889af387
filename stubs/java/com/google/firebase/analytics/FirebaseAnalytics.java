/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics (the Firebase SDK is not available here). It
 * sends nothing: it records each logged event (name and a copy of its parameters) and each user
 * property it receives, in order, so a run shows what the program reports.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    public static final class Event {
        public static final String LEVEL_UP = "level_up";
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static final class Param {
        public static final String LEVEL = "level";
        public static final String SCREEN_NAME = "screen_name";
    }

    /** One logged event: its name and parameters (null when logged without any). */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + (params == null ? "" : " " + params);
        }
    }

    private static FirebaseAnalytics sInstance;

    private final List<LoggedEvent> mEvents = new ArrayList<>();
    private final Map<String, String> mUserProperties = new LinkedHashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        mEvents.add(new LoggedEvent(name, params == null ? null : new Bundle(params)));
        System.out.println("firebase <- " + name + (params == null ? "" : " " + params));
    }

    public synchronized void setUserProperty(String name, String value) {
        mUserProperties.put(name, value);
        System.out.println("firebase <- user property " + name + "=" + value);
    }

    /** The events logged so far, in order. */
    public synchronized List<LoggedEvent> loggedEvents() {
        return new ArrayList<>(mEvents);
    }

    /** The user properties set so far, by name. */
    public synchronized Map<String, String> userProperties() {
        return new LinkedHashMap<>(mUserProperties);
    }
}
