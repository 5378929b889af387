/*
 * Stand-in for Firebase Performance's FirebasePerfOkHttpClient (the Firebase SDK is not available
 * here). It traces nothing: enqueue hands the call on to OkHttp's own enqueue.
 */
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public final class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
