package com.fenvotor.game.sdklibrary.tools;

/**
 * Kind of a call queued by FirebaseAnalyticsMgr before Firebase is set; pushTrack replays each
 * kind through the matching track method.
 */
enum TrackEventType
{
    PureEvent,
    BundleEvent,
    SingleEvent,
    TwoEvent,
    MultiEvent,
    LevelUpEvent,
    UserPropertyEvent,
    ScreenEvent
}
