/*
 * Sends Firebase Analytics events and user properties at once, or holds them until Firebase is
 * ready. Each public track or set method checks the shared analytics and activity fields. When
 * both are set it posts a task to the UI thread; otherwise it records a TrackItem of the matching
 * type in a static queue. pushTrack later drains that queue in arrival order through the same
 * methods, so analytics and activity must be assigned before it runs. The ad helpers unpack a
 * semicolon-separated string into event parameters before delegating.
 */
package com.fenvotor.game.sdklibrary.tools;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlenor.music.PianoMusicLog;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalyticsMgr
{
    /**
     * Both fields are public and assigned elsewhere; each sender treats Firebase as ready only
     * when both are non-null.
     */
    public static FirebaseAnalytics analytics;
    public static Activity activity;

    /**
     * Pending items recorded while Firebase is not ready, oldest first; it grows with every unsent
     * call and only pushTrack empties it.
     */
    private static List<TrackItem> mTrackItemList = new ArrayList<>();

    /**
     * Replays queued items through the normal senders, which post them when Firebase is ready or
     * queue them again when not.
     */
    public static void pushTrack()
    {
        PianoMusicLog.i("FirebaseAnalyticsMgr", "pushTrack mTrackItemList=" + mTrackItemList);
        if (mTrackItemList.isEmpty())
        {
            return;
        }

        // Copying and clearing first means an item re-queued by a sender lands in the emptied list
        // for a later push, instead of being taken up again by this loop, which would then never
        // end while Firebase stays uninitialised.
        List<TrackItem> tempList = new ArrayList<>(mTrackItemList);
        mTrackItemList.clear();
        while (!tempList.isEmpty())
        {
            // Taking from the front keeps the order in which the calls were first made.
            TrackItem item = tempList.remove(0);
            PianoMusicLog.i("FirebaseAnalyticsMgr", "pushTrack item=" + item);
            if (item.type == TrackEventType.PureEvent)
            {
                trackEvent(item.eventName);
            }
            else if (item.type == TrackEventType.BundleEvent)
            {
                trackBundleEvent(item.eventName, item.bundle);
            }
            else if (item.type == TrackEventType.SingleEvent)
            {
                trackSingleEvent(item.eventName, item.key, item.value);
            }
            else if (item.type == TrackEventType.TwoEvent)
            {
                trackTwoEvent(item.eventName, item.key, item.value, item.key2, item.value2);
            }
            else if (item.type == TrackEventType.MultiEvent)
            {
                trackMultiEvent(item.eventName, item.key, item.value, item.splitStr);
            }
            else if (item.type == TrackEventType.LevelUpEvent)
            {
                trackLevelUp(item.level);
            }
            else if (item.type == TrackEventType.UserPropertyEvent)
            {
                setUserProperty(item.key, item.value);
            }
            else if (item.type == TrackEventType.ScreenEvent)
            {
                trackScreen(item.key);
            }
            else
            {
                PianoMusicLog.e("FirebaseAnalyticsMgr", "pushTrack unknown trackEvent");
            }
        }
    }

    /**
     * When queued, the property name is kept in key and its value in value, and pushTrack passes
     * them back in that order.
     */
    public static void setUserProperty(final String propertyName, final String property) {
        if (analytics != null && activity != null) {
            activity.runOnUiThread(new UserPropertyTask(propertyName, property));
        }else {
            PianoMusicLog.e("FirebaseAnalyticsMgr", "setUserProperty, Firebase not init propertyName=" + propertyName + ", property=" + property);

            TrackItem item = new TrackItem();
            item.type = TrackEventType.UserPropertyEvent;
            item.key = propertyName;
            item.value = property;
            mTrackItemList.add(item);
        }
    }

    public static void trackAdInterShouldShow(String revenueValueList)
    {
        PianoMusicLog.i("FirebaseAnalyticsMgr", "trackAdInterShouldShow revenueValueList=" + revenueValueList);

        // Only the first field is used, e.g. "home;5" gives trigger_scene "home"; an empty string
        // splits to one empty field, so the parameter is then "".
        String[] values = revenueValueList.split(";");
        String trigger_scene = values.length > 0 ? values[0] : "";

        trackSingleEvent("Ad_Inter_Should_Show", "trigger_scene", trigger_scene);
    }

    public static void trackAdRefreshClick()
    {
        PianoMusicLog.i("FirebaseAnalyticsMgr", "trackAdRefreshClick");

        trackEvent("Ad_Refresh_Click");
    }

    public static void trackAdRefreshShowSuccess()
    {
        PianoMusicLog.i("FirebaseAnalyticsMgr", "trackAdRefreshShowSuccess");

        trackEvent("Ad_Refresh_Show_Success");
    }

    public static void trackAdRewardClick(String revenueValueList)
    {
        PianoMusicLog.i("FirebaseAnalyticsMgr", "trackAdRewardClick revenueValueList=" + revenueValueList);

        // The first field is the trigger scene and the second the reward type, e.g. "shop;coins";
        // a missing field becomes "", so "shop" alone sends reward_type "".
        String[] values = revenueValueList.split(";");
        String trigger_scene = values.length > 0 ? values[0] : "";
        String reward_type = values.length > 1 ? values[1] : "";

        trackTwoEvent("Ad_Reward_Click", "trigger_scene", trigger_scene, "reward_type", reward_type);
    }

    /**
     * The bundle is queued by reference, so changes the caller makes to it before pushTrack runs
     * are what gets sent.
     */
    public static void trackBundleEvent(final String eventName, final Bundle bundle)
    {
        if (analytics != null && activity != null) {
            activity.runOnUiThread(new BundleEventTask(eventName, bundle));
        }else {
            PianoMusicLog.e("FirebaseAnalyticsMgr", "trackBundleEvent, Firebase not init eventName=" + eventName + ", bundle=" + bundle);

            TrackItem item = new TrackItem();
            item.type = TrackEventType.BundleEvent;
            item.eventName = eventName;
            item.bundle = bundle;
            mTrackItemList.add(item);
        }
    }

    public static void trackEvent(final String eventName) {
        if (analytics != null && activity != null) {
            activity.runOnUiThread(new PureEventTask(eventName));
        }else {
            PianoMusicLog.e("FirebaseAnalyticsMgr", "trackEvent, Firebase not init eventName=" + eventName);

            TrackItem item = new TrackItem();
            item.type = TrackEventType.PureEvent;
            item.eventName = eventName;
            mTrackItemList.add(item);
        }
    }

    /**
     * Level-up items carry only the level number, kept in the item's level field while queued.
     */
    public static void trackLevelUp(final int level) {
        if (analytics != null && activity != null) {
            activity.runOnUiThread(new LevelUpTask(level));
        }else {
            PianoMusicLog.e("FirebaseAnalyticsMgr", "trackLevelUp, Firebase not init level=" + level);

            TrackItem item = new TrackItem();
            item.type = TrackEventType.LevelUpEvent;
            item.level = level;
            mTrackItemList.add(item);
        }
    }

    /**
     * Uses ";" as the separator for both the key list and the value list.
     */
    public static void trackMultiEvent(final String eventName, String key, String value) {
        trackMultiEvent(eventName, key, value, ";");
    }

    public static void trackMultiEvent(final String eventName, final String key, final String value, final String splitStr) {
        PianoMusicLog.i("FirebaseAnalyticsMgr", "trackMultiEvent eventName=" + eventName + ", key=" + key + ", value=" + value + ", splitStr=" + splitStr);
        // splitStr is a regular expression, as String.split takes it; e.g. key "a;b" and value
        // "1;2" give keys [a, b] and values [1, 2].
        String[] keys = key.split(splitStr);
        String[] values = value.split(splitStr);

        if (analytics != null && activity != null) {
            activity.runOnUiThread(new MultiEventTask(keys, values, eventName));
        }else {
            PianoMusicLog.e("FirebaseAnalyticsMgr", "trackMultiEvent, Firebase not init eventName=" + eventName + ", key=" + key + ", value=" + value + ", splitStr=" + splitStr);

            // The queued item keeps the unsplit strings and the separator, so pushTrack splits
            // them again on replay.
            TrackItem item = new TrackItem();
            item.type = TrackEventType.MultiEvent;
            item.eventName = eventName;
            item.key = key;
            item.value = value;
            item.splitStr = splitStr;
            mTrackItemList.add(item);
        }
    }

    /**
     * Screen names travel in the item's key field, which pushTrack passes back to trackScreen.
     */
    public static void trackScreen(final String screenName) {
        if (analytics != null && activity != null) {
            activity.runOnUiThread(new ScreenTask(screenName));
        }else {
            PianoMusicLog.e("FirebaseAnalyticsMgr", "trackScreen, Firebase not init screenName=" + screenName);

            TrackItem item = new TrackItem();
            item.type = TrackEventType.ScreenEvent;
            item.key = screenName;
            mTrackItemList.add(item);
        }
    }

    public static void trackSingleEvent(final String eventName, final String key, final String value) {
        if (analytics != null && activity != null) {
            // SingleEventTask takes key and value before the event name, unlike this method's
            // parameter order.
            activity.runOnUiThread(new SingleEventTask(key, value, eventName));
        }else {
            PianoMusicLog.e("FirebaseAnalyticsMgr", "trackSingleEvent, Firebase not init eventName=" + eventName + ", key=" + key + ", value=" + value);

            TrackItem item = new TrackItem();
            item.type = TrackEventType.SingleEvent;
            item.eventName = eventName;
            item.key = key;
            item.value = value;
            mTrackItemList.add(item);
        }
    }

    public static void trackTwoEvent(final String eventName, final String key, final String value, final String key2, final String value2) {
        if (analytics != null && activity != null) {
            activity.runOnUiThread(new TwoEventTask(key, value, key2, value2, eventName));
        }else {
            PianoMusicLog.e("FirebaseAnalyticsMgr", "trackTwoEvent, Firebase not init eventName=" + eventName + ", key=" + key + ", value=" + value + ", key2=" + key2 + ", value2=" + value2);

            TrackItem item = new TrackItem();
            item.type = TrackEventType.TwoEvent;
            item.eventName = eventName;
            item.key = key;
            item.value = value;
            item.key2 = key2;
            item.value2 = value2;
            mTrackItemList.add(item);
        }
    }
}
