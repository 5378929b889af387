package com.fenvotor.game.sdklibrary.tools;

import android.os.Bundle;

/**
 * One queued FirebaseAnalyticsMgr call: its kind and the arguments pushTrack passes on replay.
 * User property and screen items keep the name in key.
 */
class TrackItem
{
    public TrackEventType type;
    public String eventName;
    public Bundle bundle;
    public String key;
    public String value;
    public String key2;
    public String value2;
    public String splitStr;
    public int level;

    @Override
    public String toString()
    {
        return "TrackItem{type=" + type + ", eventName=" + eventName + ", bundle=" + bundle
                + ", key=" + key + ", value=" + value + ", key2=" + key2 + ", value2=" + value2
                + ", splitStr=" + splitStr + ", level=" + level + "}";
    }
}
