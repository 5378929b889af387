package com.lorlenor.music;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class RemoteConfigLibrary {
    /** The remote config value of key, or "" when Remote Config holds none. */
    public static String getString(String key) {
        String value = FirebaseRemoteConfig.getInstance().getString(key);
        PianoMusicLog.i("RemoteConfigLibrary", "getString key=" + key + ", value=" + value);
        return value;
    }
}
