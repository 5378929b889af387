/*
 * Keeps one app-wide pool of loaded Google Mobile Ads rewarded videos, which it loads by walking
 * an ordered list of ad unit ids parsed from a semicolon-separated config string, and shows the
 * unshown ad with the lowest priority value. Loading is timer-driven: startVideoAdTimer waits,
 * checks network, foreground and the pause flag, then calls requestRewardedAds, which throttles
 * and after 750 ms runs tmpRequestRewardedAds to call RewardedAd.load on the UI thread. A failed
 * load advances the id index and reschedules the timer, while a successful load wraps the ad in a
 * VideoAdContainer, attaches paid and full-screen callbacks, and steps the index back by one.
 * showRewardedAd hands off to AdmobWaterfallContainer when it holds a strictly better-priority ad;
 * otherwise it shows the best container and reports the viewed or cancelled outcome to AdmobAdMgr
 * on the GL thread. All state is static, and initData must run first, because requests and shows
 * return early while the activity is null.
 */
package com.fenvotor.game.sdklibrary.tools.ad;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.fenvotor.game.sdklibrary.tools.AdmobAdMgr;
import com.fenvotor.game.sdklibrary.tools.DeviceMgr;
import com.fenvotor.game.sdklibrary.tools.FirebaseAnalyticsMgr;
import com.fenvotor.game.sdklibrary.tools.FunctionMgr;
import com.fenvotor.game.sdklibrary.tools.ToolsLogUtils;
import com.fenvotor.game.sdklibrary.tools.TimeUtils;
import com.fenvotor.game.sdklibrary.tools.ad.tracklistener.AdmobVideoAdTrackListener;
import com.fenvotor.game.sdklibrary.tools.ad.waterfallad.AdmobWaterfallAdBaseItem;
import com.fenvotor.game.sdklibrary.tools.ad.waterfallad.AdmobWaterfallContainer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdmobVideoLibrary {

    private static final String TAG = "VideoAd";

    /**
     * Iterators of CopyOnWriteArrayList walk a snapshot, so scans here can run while timer threads
     * and ad callbacks add or remove containers.
     */
    private static List<VideoAdContainer> mVideoAdContainerList = new CopyOnWriteArrayList<>();
    /**
     * Time the last request was scheduled. Together with mLoadVideoAdInterval it throttles new
     * requests, but only while a ready ad already exists.
     */
    private static long mLastLoadVideoAdTime = 0;
    private static int mLoadVideoAdInterval = 3000; //广告加载间隔
    /**
     * Position in mVideoAdContainerList of the container last passed to show(). The paid and
     * full-screen callbacks look the shown ad up through this index.
     */
    private static int mShowedVideoAdIndex = -1;
    private static Activity mAppActivity = null;
    /**
     * Only the first entry is read. With a value of 1, every single load failure moves the
     * waterfall on to the next ad unit id.
     */
    private static final int[] MAX_TRY_TIMES_LIST =    {1, 5};  //广告请求失败达到次数后，替换广告id
    /**
     * Compared against DeviceMgr.getTotalMemory() in isMiddleMemoryDevice. A value at or below it
     * selects reserveVideoAdId in initData.
     */
    private static final int     MIDDLE_MEMORY_DEVICE_MB    = 2048;

    private static int mFailRequestDelayTime = 15000;    //广告请求失败间隔
    /**
     * Parsed waterfall entries in config order. Each entry supplies the adId to load and the
     * priority recorded on the resulting container.
     */
    private static List<AdmobWaterfallContainer.AdConfigItem> mVideoAdUnitIdList = new ArrayList<>();
    /**
     * Start time of the current load, used only to log the elapsed seconds on success or failure.
     */
    private static long mLoadVideoAdTime = TimeUtils.getCurrentTime();
    /**
     * Event name and revenue list of the show in progress, kept so the asynchronous reward, show
     * and paid callbacks can pass them on.
     */
    private static String mEventName = "";
    private static String mRevenueValueList = "";
    /**
     * mAdUnitIdIndex is the waterfall position of the next load, and mAdUnitIdCount is the list
     * size captured at parse time. The getters read the list only while index < count.
     */
    private static int mAdUnitIdIndex = 0;
    private static int mAdUnitIdCount = 0;
    /**
     * The single pending reload timer. startVideoAdTimer cancels any previous one, so at most one
     * reload is waiting.
     */
    private static Timer mVideoAdsTimer = null;
    /**
     * Set by onUserEarnedReward and read on dismissal to choose between the viewed and cancelled
     * callbacks.
     */
    private static boolean mIsRewardVideoAdsWatched = false;
    /**
     * True from the moment a request is scheduled until the load succeeds, fails or throws, or
     * until a show attempt gives up. While set, requestRewardedAds returns at once.
     */
    private static boolean mIsRequestVideoAdsLoad = false;
    /**
     * Consecutive load failures on the current ad unit id. It is reset on success or when the
     * index advances.
     */
    private static int mIndexLoadTimes = 0;
    /**
     * mIsShowingAd stays true for one second after an ad closes, through delayResetIsShowingAd,
     * while mIsRealShowingAd is cleared immediately.
     */
    private static boolean mIsShowingAd = false;
    private static boolean mIsRealShowingAd = false;
    private static String mConfigStr = "";
    private static AdmobVideoAdTrackListener mVideoAdTrackListener = null;
    /**
     * While true, requests are not sent and are retried in 5 second steps.
     */
    private static boolean mPauseRequestAd = false;
    /**
     * Clears the real-showing flag now and the showing flag one second later. The one-shot Timer
     * cancels itself after firing so its thread ends.
     */
    private static void delayResetIsShowingAd(){
        mIsRealShowingAd = false;

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mIsShowingAd = false;
                timer.cancel();
            }
        }, 1000);
    }

    /**
     * Detaches the paid and full-screen listeners so a discarded ad no longer calls back into this
     * class. A null ad is ignored.
     */
    public static void destroyVideoAd(RewardedAd ad) {
        if (ad != null){
            ad.setOnPaidEventListener(null);
            ad.setFullScreenContentCallback(null);
        }
    }

    public static void endVideoAdTimer(){
        if (mVideoAdsTimer != null){
            mVideoAdsTimer.cancel();
            mVideoAdsTimer = null;
        }
    }

    /**
     * Lower values are preferred, as getShowVideoAdContainer picks the minimum. Past the end of
     * the list it returns Integer.MAX_VALUE, the same worst value a container starts with.
     */
    public static float getCurVideoAdPriority(){
        if (mAdUnitIdIndex < mAdUnitIdCount){
            return mVideoAdUnitIdList.get(mAdUnitIdIndex).priority;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Returns an empty string when the index has run past the parsed entries.
     */
    public static String getCurVideoAdUnitId(){
        if (mAdUnitIdIndex < mAdUnitIdCount){
            return mVideoAdUnitIdList.get(mAdUnitIdIndex).adId;
        }
        return "";
    }

    /**
     * Linear scan for the unshown container with the smallest mPriority. The comparison is strict,
     * so for priorities 3, 1, 1 the first 1 wins. A container left at Integer.MAX_VALUE never
     * qualifies, and null is returned when nothing qualifies.
     */
    private static VideoAdContainer getShowVideoAdContainer(){
        VideoAdContainer item = null;
        float minPriority = Integer.MAX_VALUE;
        for (VideoAdContainer adContainer : mVideoAdContainerList){
            if (!adContainer.mHasShowed && adContainer.mPriority < minPriority){
                item = adContainer;
                minPriority = adContainer.mPriority;
            }
        }

        return item;
    }

    /**
     * True only when the waterfall has an item and its priority is strictly lower. For example,
     * full 2 against video 5 gives true, while 5 against 5 gives false, so the video pool wins
     * ties.
     */
    private static boolean hasHigherPriorityFullAd(){
        VideoAdContainer videoAdContainer = getShowVideoAdContainer();
        float videoPriority = videoAdContainer == null ? Integer.MAX_VALUE : videoAdContainer.mPriority;
        AdmobWaterfallAdBaseItem admobWaterfallAdBaseItem = AdmobWaterfallContainer.getHighPriorityAdItem();
        float fullPriority = admobWaterfallAdBaseItem == null ? Integer.MAX_VALUE : admobWaterfallAdBaseItem.getPriority();
        ToolsLogUtils.d(TAG, "showRewardedAds! full's priority=" + fullPriority + ", video's priority=" + videoPriority);
        if (admobWaterfallAdBaseItem != null && fullPriority < videoPriority){
            return true;
        } else {
            return false;
        }
    }

    /**
     * The pieces are concatenated with no separator, so any ';' between entries must come from the
     * passed strings themselves. Devices above the memory threshold append videoAdId8, and the
     * rest append reserveVideoAdId.
     */
    public static void initData(Activity activity, String videoAdId, String videoAdId8, String reserveVideoAdId, AdmobVideoAdTrackListener listener){
        ToolsLogUtils.i(TAG, "initData");
        mAppActivity = activity;
        mConfigStr = videoAdId;

        if ( !AdmobVideoLibrary.isMiddleMemoryDevice() ){
            mConfigStr += videoAdId8;
        } else {
            mConfigStr += reserveVideoAdId;
        }

        mVideoAdTrackListener = listener;

        initVideoAdUnitIdList();
    }

    /**
     * Rebuilds the waterfall from mConfigStr. Entries that buildAdConfigItem rejects are logged
     * and skipped, and valid ones keep their config order.
     */
    public static void initVideoAdUnitIdList(){
        String rcStr = mConfigStr;
        ToolsLogUtils.i(TAG, "initVideoAdUnitIdList rcStr=" + rcStr);
        boolean hasError = false;
        String errorStr = "";
        mVideoAdUnitIdList.clear();
        // String.split drops trailing empty strings, so "a;b;" yields two entries.
        String[] configStrs = rcStr.split(";");
        for (int i = 0; i < configStrs.length; ++i) {
            AdmobWaterfallContainer.AdConfigItem item = AdmobWaterfallContainer.buildAdConfigItem(configStrs[i]);
            if (item == null) {
                hasError = true;
                errorStr = configStrs[i];
                ToolsLogUtils.e(TAG, "initWaterfallAdsConfig configItem error str=" + configStrs[i]);
            } else {
                ToolsLogUtils.i(TAG, "initWaterfallAdsConfig configItem=" + item.toString());
                mVideoAdUnitIdList.add(item);
            }
        }

        // Only the last bad entry is reported, in one analytics event per call.
        if (hasError){
            FirebaseAnalyticsMgr.trackMultiEvent("Event_Error", "type;value", "Ad_Config_Item_Error;" + errorStr);
        }

        // The index restarts at 0 and the count is refreshed only when at least one entry parsed.
        if (mVideoAdUnitIdList.size() > 0){
            mAdUnitIdIndex = 0;
            mAdUnitIdCount = mVideoAdUnitIdList.size();
            ToolsLogUtils.i(TAG, "initWaterfallAdsConfig mAdUnitIdCount=" + mAdUnitIdCount);
        }

    }

    public static boolean isMiddleMemoryDevice() {
        // For example, a total of 2048 counts as middle memory, while 2049 does not.
        return DeviceMgr.getTotalMemory() <= MIDDLE_MEMORY_DEVICE_MB;
    }

    public static boolean isPauseRequestAd(){
        return mPauseRequestAd;
    }

    /**
     * True when some unshown container has a priority below Integer.MAX_VALUE, which is exactly
     * when getShowVideoAdContainer returns non-null.
     */
    public static boolean isRealRewardedAdLoaded(){
        VideoAdContainer videoAdContainer = getShowVideoAdContainer();
        return videoAdContainer != null;
    }

    public static boolean isRealShowingAd(){
        return mIsRealShowingAd;
    }

    public static boolean isRewardedAdLoaded(){
        // Counts the waterfall container too. With an empty video pool, any waterfall item beats
        // Integer.MAX_VALUE, so showRewardedAd shows it instead.
        return isRealRewardedAdLoaded() || AdmobWaterfallContainer.isAdLoaded();
    }

    public static boolean isShowingAd(){
        return mIsShowingAd;
    }

    /**
     * Cancels the reload timer, detaches listeners from every pooled ad and empties the pool.
     */
    public static void onDestroy() {
        endVideoAdTimer();
        for (VideoAdContainer adContainer : mVideoAdContainerList){
            destroyVideoAd(adContainer.mRewardVideoAds);
        }
        mVideoAdContainerList.clear();
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    /**
     * Only sets the flag. A running timer sees it and keeps rescheduling every 5 seconds until
     * resumeRequestAd.
     */
    public static void pauseRequestAd(){
        ToolsLogUtils.i(TAG, "pauseRequestAd");
        mPauseRequestAd = true;
    }

    /**
     * Gates are checked in this order: no activity, request already in flight, throttle, then
     * pause.
     */
    public static void requestRewardedAds() {
        ToolsLogUtils.i(TAG, "admob requestRewardedAds");

        if (mAppActivity == null) {
            return;
        }

        if (mIsRequestVideoAdsLoad){
            return;
        }

        boolean realRewarded = isRealRewardedAdLoaded();

        // For example, a last load at 10000 and a current time of 12000 give 10000 + 3000 > 12000,
        // so the call is skipped. With an empty pool, the request goes ahead regardless of time.
        if (realRewarded && (mLastLoadVideoAdTime + mLoadVideoAdInterval > TimeUtils.getCurrentTime())) {
            return;
        }

        if (mPauseRequestAd) {
            // force is false, so the retry also waits for the app to be in the foreground.
            startVideoAdTimer(5000, false);
            return;
        }

        // The flag and timestamp are set before the 750 ms delay, so calls made during the delay
        // are rejected.
        mIsRequestVideoAdsLoad = true;
        mLastLoadVideoAdTime = TimeUtils.getCurrentTime();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The one-shot timer runs the load and then cancels itself so its thread ends.
                tmpRequestRewardedAds();
                timer.cancel();
            }
        }, 750);
    }

    public static void resumeRequestAd(){
        ToolsLogUtils.i(TAG, "resumeRequestAd");
        mPauseRequestAd = false;
    }

    /**
     * Shows the best available rewarded ad. Every path that shows nothing reports a cancel on the
     * GL thread and schedules an immediate reload.
     */
    public static void showRewardedAd(final String eventName, final String revenueValueList) {
        if (mAppActivity == null) {
            return;
        }

        if (hasHigherPriorityFullAd()){
            // This class's flags are left untouched when the waterfall shows the ad.
            AdmobWaterfallContainer.showAsVideoAd(revenueValueList);
            return;
        }

        boolean realRewarded = isRealRewardedAdLoaded();
        if (realRewarded){
            ToolsLogUtils.d(TAG, "showRewardedAds! has video");

            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The container is fetched again on the UI thread because the pool may have
                    // changed since the check above.
                    VideoAdContainer adContainer = getShowVideoAdContainer();
                    RewardedAd rewardedAd = adContainer != null ? adContainer.mRewardVideoAds : null;

                    // The reward flag is cleared before showing, so only a reward from this show
                    // can mark it viewed.
                    mIsRewardVideoAdsWatched = false;

                    if (rewardedAd != null) {
                        try {
                            ToolsLogUtils.e(TAG, "showRewardedAds!");
                            // This index is what the ad's callbacks later use to find and remove
                            // the container.
                            int showIndex = mVideoAdContainerList.indexOf(adContainer);
                            // Marking the ad shown keeps it from being picked again before
                            // dismissal removes it.
                            adContainer.mHasShowed = true;
                            mShowedVideoAdIndex = showIndex;
                            mIsShowingAd = true;
                            mIsRealShowingAd = true;
                            mEventName = eventName;
                            mRevenueValueList = revenueValueList;
                            rewardedAd.show(mAppActivity, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem item) {
                                    ToolsLogUtils.d(TAG, "The user earned the Reward.");
                                    mIsRewardVideoAdsWatched = true;
                                    if (mVideoAdTrackListener != null){
                                        mVideoAdTrackListener.onUserEarnedReward(item, mEventName);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // If show throws, the ad is discarded, a cancel is reported and a
                            // reload starts right away.
                            e.printStackTrace();
                            ToolsLogUtils.e(TAG, "reward show exception=" + e.getMessage());

                            mIsRewardVideoAdsWatched = false;
                            mIsRequestVideoAdsLoad = false;
                            destroyVideoAd(rewardedAd);
                            mVideoAdContainerList.remove(adContainer);
                            delayResetIsShowingAd();
                            FunctionMgr.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    AdmobAdMgr.onRewardedAdCanceledCallback();
                                }
                            });

                            // startVideoAdTimer(0) uses force=true, so the reload skips the
                            // foreground check.
                            startVideoAdTimer(0);
                        }
                    } else {
                        // Reached when the container disappeared between the loaded check and this
                        // UI-thread run.
                        ToolsLogUtils.e(TAG, "showRewardedAds! not rewardedAd");
                        FirebaseAnalyticsMgr.trackSingleEvent("AD_ERROR", "type", "AD_EMPTY");
                        mIsRequestVideoAdsLoad = false;

                        FunctionMgr.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                AdmobAdMgr.onRewardedAdCanceledCallback();
                            }
                        });

                        startVideoAdTimer(0);
                    }
                }
            });
        } else {
            // Nothing is loaded, so a cancel is reported and loading restarts.
            ToolsLogUtils.d(TAG, "showRewardedAds! has not video");
            mIsRewardVideoAdsWatched = false;
            mIsRequestVideoAdsLoad = false;

            FunctionMgr.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AdmobAdMgr.onRewardedAdCanceledCallback();
                }
            });

            startVideoAdTimer(0);
        }

    }

    /**
     * force=true skips only the foreground wait. The network and pause checks still apply.
     */
    public static void startVideoAdTimer(int delay){
        startVideoAdTimer(delay, true);
    }

    /**
     * Issues one RewardedAd.load for the current ad unit id on the UI thread, and its callbacks
     * drive the next step of the waterfall.
     */
    private static void tmpRequestRewardedAds() {
        if (mAppActivity == null){
            return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                ToolsLogUtils.e(TAG, "LoadRewardAds...");
                try {
                    // An empty id is used when the index has run past the list.
                    final String adUnitId = getCurVideoAdUnitId();
                    ToolsLogUtils.i(TAG, "index=" + mAdUnitIdIndex + ", adUnitId=" + adUnitId);
                    AdRequest adRequest = new AdRequest.Builder().build();

                    // Use an activity context to get the rewarded video instance.
                    RewardedAd.load(mAppActivity,
                            adUnitId, adRequest, new RewardedAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                                    // Clearing the flag lets the next timer-driven request
                                    // proceed.
                                    mIsRequestVideoAdsLoad = false;

                                    int errorType = loadAdError.getCode();
                                    boolean needExpRetry = true;
                                    String errorStr = "UnKnown";
                                    // Only "No fill" retries immediately
                                    switch (errorType) {
                                        case 0: {
                                            errorStr = "Internal error";
                                            needExpRetry = false;
                                        }
                                        break;

                                        case 1: {
                                            errorStr = "Invalid request";
                                            needExpRetry = false;
                                        }
                                        break;

                                        case 2: {
                                            errorStr = "Network Error";
                                            needExpRetry = false;
                                        }
                                        break;

                                        case 3: {
                                            errorStr = "No fill";
                                            needExpRetry = true;
                                        }
                                        break;

                                        default:
                                            needExpRetry = false;
                                    }
                                    ToolsLogUtils.e(TAG, "Rewarded Video Load ErrorCode: " + errorStr
                                            + ", Time = " + ((TimeUtils.getCurrentTime() - mLoadVideoAdTime) / 1000.0f));

                                    if (mVideoAdTrackListener != null){
                                        mVideoAdTrackListener.onAdFailedToLoad(loadAdError);
                                    }

                                    // With MAX_TRY_TIMES_LIST[0] equal to 1, the count reaches the
                                    // limit on the first failure, so every failure moves to the
                                    // next id.
                                    ++mIndexLoadTimes;

                                    if (mIndexLoadTimes >= MAX_TRY_TIMES_LIST[0]) {
                                        mIndexLoadTimes = 0;
                                        ++mAdUnitIdIndex;
                                    }

                                    // The default wait is 15 seconds. A no-fill with network
                                    // connected retries at once.
                                    int delayTime = mFailRequestDelayTime;
                                    if (needExpRetry && FunctionMgr.isNetworkConnected()) {
                                        delayTime = 0;
                                    }

                                    ToolsLogUtils.i(TAG,
                                            "onAdFailedToLoad mAdUnitIdIndex=" + mAdUnitIdIndex
                                                    + ", mAdUnitIdCount=" + mAdUnitIdCount);

                                    // For example, with a count of 3, a failure at index 2 makes
                                    // the index 3, which resets it to 0 and schedules with
                                    // force=false, so a full restart waits for the foreground.
                                    // Otherwise the next id is tried with force=true.
                                    if (mAdUnitIdIndex >= mAdUnitIdCount){
                                        ToolsLogUtils.i(TAG, "onAdFailedToLoad restart");
                                        mAdUnitIdIndex = 0;
                                        startVideoAdTimer(delayTime, false);
                                    } else{
                                        startVideoAdTimer(delayTime);
                                    }
                                }

                                @Override
                                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {

                                    // A success resets the failure count and reopens requests.
                                    mIndexLoadTimes = 0;
                                    mIsRequestVideoAdsLoad = false;

                                    VideoAdContainer container = new VideoAdContainer();
                                    container.mRewardVideoAds = rewardedAd;
                                    container.mAdId = rewardedAd.getAdUnitId();
                                    // The index and priority come from the id just loaded. The
                                    // priority is read before the index is stepped back below.
                                    container.mIndex = mAdUnitIdIndex;
                                    container.mPriority = getCurVideoAdPriority();
                                    mVideoAdContainerList.add(container);

                                    // Steps back one entry, so the next request tries the id
                                    // placed just above this one. For example, a load at index 2
                                    // makes the next request use index 1, and index 0 stays 0.
                                    mAdUnitIdIndex = Math.max(0, mAdUnitIdIndex - 1);

                                    Date nowDate = new Date();
                                    ToolsLogUtils.e(TAG, "Rewarded Video Load Finish!  Time = "
                                            + ((nowDate.getTime() - mLoadVideoAdTime) / 1000.0f));

                                    if (mVideoAdTrackListener != null){
                                        mVideoAdTrackListener.onAdLoaded();
                                    }

                                    // Revenue is reported for the ad at mShowedVideoAdIndex,
                                    // together with the revenue list given to showRewardedAd.
                                    rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                                        @Override
                                        public void onPaidEvent(@NonNull AdValue adValue) {
                                            VideoAdContainer adContainer = (VideoAdContainer)mVideoAdContainerList.get(mShowedVideoAdIndex);
                                            RewardedAd rewardedAd = adContainer != null ? adContainer.mRewardVideoAds : null;
                                            if (rewardedAd == null){
                                                FirebaseAnalyticsMgr.trackSingleEvent("AD_ERROR", "type", "AD_EMPTY_PAID_EVENT");
                                                ToolsLogUtils.i(TAG, "Rewarded onPaidEvent no rewardedAd");
                                            } else {
                                                ToolsLogUtils.i(TAG, "Rewarded onPaidEvent");
                                                AdmobAdMgr.onMyPaidEvent(adValue, "reward", "", rewardedAd.getAdUnitId(),
                                                        rewardedAd.getAdSourceName(), mRevenueValueList);
                                            }
                                        }
                                    });

                                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            ToolsLogUtils.d(TAG, "Rewarded Video was shown.");
                                            if (mVideoAdTrackListener != null){
                                                mVideoAdTrackListener.onAdShow(mEventName);
                                            }
                                            // Reloading starts as soon as the ad is shown, so a
                                            // replacement can be ready for the next show, and the
                                            // waterfall restart timer is started as well.
                                            startVideoAdTimer(0);
                                            AdmobWaterfallContainer.startRestartTimer();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            ToolsLogUtils.d(TAG, "Rewarded Video failed to show.");
                                            // A failed show discards the shown container and
                                            // reports a cancel.
                                            VideoAdContainer adContainer = (VideoAdContainer)mVideoAdContainerList.get(mShowedVideoAdIndex);
                                            destroyVideoAd(adContainer.mRewardVideoAds);
                                            mVideoAdContainerList.remove(adContainer);
                                            delayResetIsShowingAd();
                                            FunctionMgr.runOnGLThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AdmobAdMgr.onRewardedAdCanceledCallback();
                                                    mIsRewardVideoAdsWatched = false;
                                                }
                                            });
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            ToolsLogUtils.d(TAG, "Rewarded Video was dismissed.");
                                            // On dismissal the shown container is removed, and the
                                            // GL thread reports viewed if a reward was earned,
                                            // otherwise cancelled.
                                            VideoAdContainer adContainer = (VideoAdContainer)mVideoAdContainerList.get(mShowedVideoAdIndex);
                                            destroyVideoAd(adContainer.mRewardVideoAds);
                                            mVideoAdContainerList.remove(adContainer);
                                            delayResetIsShowingAd();
                                            FunctionMgr.runOnGLThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mIsRewardVideoAdsWatched) {
                                                        AdmobAdMgr.onRewardedAdViewedCallback();
                                                        ToolsLogUtils.d(TAG, "1111");
                                                    } else {
                                                        AdmobAdMgr.onRewardedAdCanceledCallback();
                                                        ToolsLogUtils.d(TAG, "2222");
                                                    }
                                                    // The flag is cleared after reporting, so the next
                                                    // show starts from false.
                                                    mIsRewardVideoAdsWatched = false;
                                                }
                                            });
                                        }
                                    });

                                    // Tells the manager on the GL thread that a rewarded ad is
                                    // ready.
                                    FunctionMgr.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AdmobAdMgr.onRewardedAdLoadedFinishCallback();
                                        }
                                    });

                                }
                            });

                    // Records the request time for elapsed-time logging and notifies the listener
                    // that a request was sent.
                    mLoadVideoAdTime = new Date().getTime();

                    if (mVideoAdTrackListener != null){
                        mVideoAdTrackListener.onAdRequest();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    // An exception only reopens requests. No retry is scheduled from here.
                    mIsRequestVideoAdsLoad = false;
                }

            }
        });
    }

    /**
     * Replaces any pending timer, and after the delay checks network first, then foreground when
     * force is false, then pause. Each failed check reschedules itself with the same force value,
     * using the manager's no-network delay, 10 s or 5 s respectively. Otherwise it calls
     * requestRewardedAds.
     */
    public static void startVideoAdTimer(int delay, final boolean force){

        ToolsLogUtils.i(TAG, "startVideoAdTimer delay=" + delay + ", force=" + force);
        endVideoAdTimer();
        mVideoAdsTimer = new Timer();
        mVideoAdsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The field is cleared first, so the nested startVideoAdTimer calls below create a
                // fresh Timer instead of reusing one that has been cancelled.
                endVideoAdTimer();
                if (!FunctionMgr.isNetworkConnected()) {
                    ToolsLogUtils.i(TAG, "startVideoAdTimer no network");
                    startVideoAdTimer(AdmobAdMgr.getNoNetworkDelayTime(), force);
                    return;
                }
                if (!force){
                    if (!AdmobWaterfallContainer.isAppForeground()){
                        startVideoAdTimer(10000, force);
                        return;
                    }
                }
                if (mPauseRequestAd) {
                    ToolsLogUtils.i(TAG, "startAdsTimer pauseRequestAd");
                    startVideoAdTimer(5000, force);
                } else {
                    requestRewardedAds();
                }
            }
        }, delay);
    }

    /**
     * One loaded rewarded ad with the waterfall index, ad unit id and priority it was loaded
     * under, plus whether it has been shown.
     */
    public static class VideoAdContainer{
        public RewardedAd mRewardVideoAds = null;
        public int mIndex = -1;
        public String mAdId = "";
        public float mPriority = Integer.MAX_VALUE;
        public boolean mHasShowed = false;
    }
}
