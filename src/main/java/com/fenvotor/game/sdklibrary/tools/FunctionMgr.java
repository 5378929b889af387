/*
 * Provides shared helpers for the game host: preference storage, network state, thread dispatch, a
 * one-time country lookup by IP, and attribution reporting. init must come first, because the
 * preference, network and dispatch helpers read the activity, preference file name, engine type
 * and GL view that it stores. The country code is either read from preferences or fetched once
 * over HTTP. setUserChannelProperty turns an Adjust attribution into a Firebase traffic event and
 * a UserChannel property through FirebaseAnalyticsMgr, then records the sent channel in
 * preferences so later calls stop early.
 */
package com.fenvotor.game.sdklibrary.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.adjust.sdk.AdjustAttribution;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.lorlenor.music.PianoMusicLog;

import java.util.Calendar;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FunctionMgr {
    private static final String TAG = "FuncLib";

    private static Activity mActivity = null;
    private static GLSurfaceView mGLSurfaceView = null;
    /**
     * Name of the SharedPreferences file used by every get and set helper; init replaces it.
     */
    private static String mPrefName = "ToolsSDKPrefsFile";
    private static final OkHttpClient mOKHttpClient = new OkHttpClient();
    /**
     * Preference key that requestCountryCodeByIpWho reads to find a cached country code.
     */
    static final String mCountryCodeByIpWhoKey = "country_code_by_ip_who";
    private static String mCountryCodeByIpWho = "";
    /**
     * Set on the first request attempt and never cleared, so at most one lookup is sent per
     * process.
     */
    private static boolean mHasRequestIpWho = false;
    private static AdjustAttribution mAdjustAttribution = null;
    private static GameEngineType mGEType = GameEngineType.GAME_ENGINE_UNKNOWN;

    public enum GameEngineType
    {
        GAME_ENGINE_UNKNOWN,
        GAME_ENGINE_COCOS,
        GAME_ENGINE_UNITY
    }

    /**
     * Stores the context the other helpers depend on and searches the content view for a
     * GLSurfaceView; the field stays null when none is found.
     */
    public static void init(Activity activity, String sPrefName, GameEngineType engineType) {
        mActivity = activity;
        mPrefName = sPrefName;
        mGEType = engineType;

        ViewGroup rootView = activity.findViewById(android.R.id.content);
        mGLSurfaceView = (GLSurfaceView) findGLSurfaceView(rootView);
    }

    static void setCountryCodeByIpWho(String countryCode)
    {
        mCountryCodeByIpWho = countryCode;
    }

    static void startCountryCodeRequest()
    {
        requestCountryCodeByIpWhoImpl();
    }

    /**
     * Depth-first search in child order that returns the first GLSurfaceView it meets; a miss in
     * one subtree moves on to the next sibling. Every group searched without a match writes the
     * "not found" log, nested ones included.
     */
    private static View findGLSurfaceView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof GLSurfaceView) {
                return child;
            } else if (child instanceof ViewGroup) {
                View found = findGLSurfaceView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }

        PianoMusicLog.d(TAG, "GLSurfaceView not found");
        return null;
    }

    /**
     * Maps attribution fields to short bundle keys, e.g. trackerName under "name" and adid under
     * "id"; with no attribution stored the bundle is empty.
     */
    private static Bundle getAdjustAttribution() {
        Bundle bundle = new Bundle();
        if (mAdjustAttribution != null) {
            bundle.putString("token", mAdjustAttribution.trackerToken);
            bundle.putString("name", mAdjustAttribution.trackerName);
            bundle.putString("network", mAdjustAttribution.network);
            bundle.putString("campaign", mAdjustAttribution.campaign);
            bundle.putString("group", mAdjustAttribution.adgroup);
            bundle.putString("creative", mAdjustAttribution.creative);
            bundle.putString("clickLabel", mAdjustAttribution.clickLabel);
            bundle.putString("id", mAdjustAttribution.adid);
            bundle.putString("type", mAdjustAttribution.costType);
            // costAmount is a boxed Double; it is added only when non-null, because putDouble
            // takes a primitive and unboxing null would throw.
            if (mAdjustAttribution.costAmount != null) bundle.putDouble("quantity", mAdjustAttribution.costAmount);
            bundle.putString("code", mAdjustAttribution.costCurrency);
            bundle.putString("ir", mAdjustAttribution.fbInstallReferrer);
        }
        return bundle;
    }

    public static String getCountryCodeByIpWho()
    {
        return mCountryCodeByIpWho;
    }

    /**
     * Reads an int, and falls back to converting the stored value when getInt throws because
     * another type is stored under the key.
     */
    public static int getIntegerForKey(String key, int defaultVal) {
        Activity activity = mActivity;
        if (activity == null) {
            PianoMusicLog.e(TAG, "getIntegerForKey empty activity");
            return defaultVal;
        }

        SharedPreferences sp = activity.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        try {
            return sp.getInt(key, defaultVal);
        } catch (Exception e) {
            e.printStackTrace();
            // Converts by stored type: the String "42" gives 42, the Float 3.7 gives 3 and Boolean
            // true gives 1, while false or any other type gives defaultVal.
            Object ret = sp.getAll().get(key);
            if (ret instanceof String) {
                return Integer.parseInt(ret.toString());
            }
            if (ret instanceof Float) {
                return ((Float) ret).intValue();
            }
            if (ret instanceof Boolean && (Boolean) ret) {
                return 1;
            }
            return defaultVal;
        }
    }

    public static String getStringForKey(String key, String defaultVal) {
        Activity activity = mActivity;
        if (activity == null) {
            PianoMusicLog.e(TAG, "getStringForKey empty activity");
            return defaultVal;
        }

        SharedPreferences sp = activity.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        try {
            return sp.getString(key, defaultVal);
        } catch (Exception e) {
            e.printStackTrace();
            // A value of another type is returned as its text, e.g. a stored Integer 5 becomes
            // "5".
            return sp.getAll().get(key).toString();
        }
    }

    /**
     * Returns the start of today, local midnight, in epoch milliseconds, using the default time
     * zone.
     */
    public static long getTodayStartTimestamp()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0); //Zero o'clock
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * True only when an active network exists and is both available and connected; a missing
     * activity or an exception gives false.
     */
    public static boolean isNetworkConnected()
    {
        Activity activity = mActivity;
        if (activity == null)
        {
            return false;
        }

        try {
            ConnectivityManager manager = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
            PianoMusicLog.i(TAG, "isNetworkConnected mNetworkInfo=" + mNetworkInfo);
            if (mNetworkInfo != null) {
                PianoMusicLog.i(TAG, "isNetworkConnected available=" + mNetworkInfo.isAvailable() + ", connect=" + mNetworkInfo.isConnected());
                return mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PianoMusicLog.i(TAG, "isNetworkConnected ex=" + e);
        }

        return false;
    }

    public static void requestCountryCodeByIpWho()
    {
        // "empty" marks an unset entry; any other stored value, even "", counts as cached and no
        // request is made.
        mCountryCodeByIpWho = getStringForKey(mCountryCodeByIpWhoKey, "empty");
        if (!mCountryCodeByIpWho.equals("empty"))
        {
            return;
        }

        // The lookup is started from a new thread running CountryCodeRequestTask, so the caller's
        // thread does not wait.
        Thread countryCodeRequestThread = new Thread(new CountryCodeRequestTask());
        countryCodeRequestThread.start();
    }

    private static void requestCountryCodeByIpWhoImpl()
    {
        PianoMusicLog.e(TAG, "requestCountryCodeByIpWhoImpl");
        // The flag is set before sending, so a failed lookup is not retried in this process.
        if (mHasRequestIpWho)
        {
            return;
        }
        mHasRequestIpWho = true;
        // The address comes from the system property ipwho.url when it is set, otherwise from the
        // built-in default.
        Request request = new Request.Builder()
                .url(System.getProperty("ipwho.url", "https://ipwho.is/"))
                .build();

        Call okHttpCall = mOKHttpClient.newCall(request);
        // Enqueued through the Firebase Performance OkHttp wrapper so the call is recorded;
        // CountryCodeCallback receives the reply asynchronously.
        FirebasePerfOkHttpClient.enqueue(okHttpCall, new CountryCodeCallback());
    }

    /**
     * For Unity the task runs on the UI thread; other engines queue it on the GL render thread,
     * and it is dropped with an error log when no GLSurfaceView was found.
     */
    public static void runOnGLThread(Runnable runnable) {
        if (mGEType == GameEngineType.GAME_ENGINE_UNITY)
        {
            mActivity.runOnUiThread(runnable);
        }else {
            if (mGLSurfaceView == null) {
                PianoMusicLog.e(TAG, "runOnGLThread error mGLSurfaceView is null");
                return;
            }
            mGLSurfaceView.queueEvent(runnable);
        }
    }

    public static void setIntegerForKey(String key, int value) {
        Activity activity = mActivity;
        if (activity == null) {
            PianoMusicLog.e(TAG, "setIntegerForKey empty activity");
            return;
        }

        SharedPreferences sp = activity.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putInt(key, value);
        // apply writes to disk asynchronously, while reads see the new value in memory at once.
        editor.apply();
    }

    public static void setStringForKey(String key, String value) {
        Activity activity = mActivity;
        if (activity == null) {
            PianoMusicLog.e(TAG, "setStringForKey empty activity");
            return;
        }

        SharedPreferences sp = activity.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setUserChannelProperty(AdjustAttribution attribution) {
        // Treats the attribution as not coming from Adjust, so it is stored under the plain
        // channel key.
        setUserChannelProperty(attribution, false);
    }

    public static void setUserChannelProperty(AdjustAttribution attribution, boolean isFromAdjust) {
        PianoMusicLog.i(TAG, "setUserChannelProperty attribution=" + attribution + ", fromAdjust=" + isFromAdjust);

        String preference_userchannel_key = "firebase_user_channel";
        // Once a channel from Adjust has been recorded, every later call stops here, whatever its
        // source.
        if (!"".equals(FunctionMgr.getStringForKey("firebase_user_channel_adjust", ""))) {
            PianoMusicLog.i(TAG, "setUserChannelProperty has send userchannel from adjust, return");
            return;
        }
        if (isFromAdjust) {
            preference_userchannel_key = "firebase_user_channel_adjust";
        }
        // Each source reports at most once, since a non-empty value under its key means it was
        // already sent. A plain call followed by an Adjust call sends twice, but an Adjust call
        // blocks any later plain call.
        if (!"".equals(FunctionMgr.getStringForKey(preference_userchannel_key, ""))) {
            PianoMusicLog.i(TAG, "setUserChannelProperty userChannel is not null, has sent, return");
            return;
        }

        if (mActivity == null) {
            PianoMusicLog.d(TAG, "setUserChannelProperty mActivity is null, return");
            return;
        }

        // The attribution is kept even if it is rejected below; getAdjustAttribution reads this
        // field.
        mAdjustAttribution = attribution;
        if (mAdjustAttribution == null || mAdjustAttribution.network == null) {
            PianoMusicLog.i(TAG, "setUserChannelProperty AdjustAttribution or network is null, return. AdjustAttribution=" + mAdjustAttribution);
            return;
        }

        Bundle attributionBundle = getAdjustAttribution();
        if (attributionBundle.isEmpty()) {
            PianoMusicLog.d(TAG, "initManager: attribution is empty!");
        }
        PianoMusicLog.d(TAG, "setUserChannelProperty traffic bundle=" + attributionBundle);
        // Sent through FirebaseAnalyticsMgr, which queues the event if Firebase is not ready yet.
        FirebaseAnalyticsMgr.trackBundleEvent("traffic", attributionBundle);

        String network = mAdjustAttribution.network;
        PianoMusicLog.d(TAG, "setUserChannelProperty userProperty network=" + network);
        FirebaseAnalyticsMgr.setUserProperty("UserChannel", network);
        // Saving the network last marks this source as sent for the checks above.
        FunctionMgr.setStringForKey(preference_userchannel_key, network);
    }
}
