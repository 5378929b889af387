/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig (the Firebase SDK is not available
 * here). It fetches nothing: it holds the values set through setDefaultsAsync, and getString
 * answers "" for a key it holds no value for.
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;

    private final Map<String, Object> mValues = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public synchronized void setDefaultsAsync(Map<String, Object> defaults) {
        mValues.putAll(defaults);
    }

    public synchronized String getString(String key) {
        Object value = mValues.get(key);
        return value == null ? "" : value.toString();
    }
}
