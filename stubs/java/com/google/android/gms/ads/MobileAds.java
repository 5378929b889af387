/*
 * Stand-in for Google Mobile Ads' MobileAds (the ads SDK is not shipped here). initialize completes
 * on the main looper. The other ad stand-ins ask it how a load of a unit ends: a well-formed unit id
 * (ca-app-pub-<digits>/<digits>) loads, a malformed one fails with the invalid-request code, and a
 * test may make every load fail with another code.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** LoadAdError code of a request the SDK refuses, such as one with a malformed unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Integer sLoadErrorCode = null;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Map<String, AdapterStatus> adapters = new HashMap<>();
        adapters.put(MobileAds.class.getName(), new AdapterStatus(AdapterStatus.State.READY, "Ready"));
        post(() -> listener.onInitializationComplete(new InitializationStatus(adapters)));
    }

    /** Test hook: every later load fails with this code; null lets well-formed units load again. */
    public static void setLoadErrorCode(Integer code) {
        sLoadErrorCode = code;
    }

    /** The code a load of this unit fails with, or null when it loads. */
    public static Integer loadErrorCode(String adUnitId) {
        if (adUnitId == null || !AD_UNIT_ID.matcher(adUnitId).matches()) {
            return ERROR_CODE_INVALID_REQUEST;
        }
        return sLoadErrorCode;
    }

    /** What one impression of a stand-in ad earns: 1000 micros USD, estimated. */
    public static AdValue impressionValue() {
        return new AdValue(1, "USD", 1000L);
    }

    /** Runs an SDK callback later on the main looper, as the SDK delivers them. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    public static void postDelayed(Runnable callback, long delayMs) {
        MAIN.postDelayed(callback, delayMs);
    }

    public static void cancel(Runnable callback) {
        MAIN.removeCallbacks(callback);
    }
}
