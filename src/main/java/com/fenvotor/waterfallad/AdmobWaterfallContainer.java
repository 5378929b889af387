/*
 * Loads ads one at a time down a ranked list of ad units and keeps at most one loaded, unshown ad
 * ready to show. The list comes from the remote config key, or from a built-in default string when
 * that key is empty or "0". requestAd takes the entry at mWaterfallAdsIndex, creates a full-screen
 * or native item whose listener sends every callback to the shared *Common handlers, and arms a
 * 4000 ms timer that moves on to the next index if no callback cancels it first. After the last
 * entry, a full-screen fallback item is requested. When every item has failed or been shown, the
 * list is destroyed and a new round starts after a backoff delay. All state is static, and
 * initData must run before any request can start.
 */
package com.fenvotor.waterfallad;

import android.widget.FrameLayout;

import com.google.firebase.perf.metrics.Trace;
import com.lorlenor.music.AdmobLibrary;
import com.lorlenor.music.DeviceLibrary;
import com.lorlenor.music.FunctionLibrary;
import com.lorlenor.music.PianoMusicLog;
import com.lorlenor.music.RemoteConfigLibrary;

import com.google.firebase.perf.FirebasePerformance;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.AppActivity;

import xa.WaterfallAdConfig;

/**
 * Every member is static, so the whole app shares one waterfall, and every callback reads and
 * changes the same fields.
 */
public class AdmobWaterfallContainer {

    private static final String TAG = "WaterfallAd";
    private static final String RoundAdTraceKey = "req_round_water_fall_ad";
    /**
     * Compared with <= against DeviceLibrary.getTotalMemory(), so a device that reports exactly
     * 2048 also counts as low memory.
     */
    private static final int LOW_MEMORY_DEVICE_MB = 2048;

    private static AppActivity mAppActivity = null;
    private static FrameLayout mFrameTarget;
    private static long mLoadAdTime = 0;
    /**
     * This is a constant true, so the first check in canShowWaterfallFullAd never returns false.
     */
    private static final boolean mCanShowWaterfallAds = true;

    /** 广告瀑布流类型 */
    public enum WaterfallAdsType{
        /**
         * getCurAdType returns Unknown when the walk index is neither a config entry nor the
         * fallback, and requestAd then starts no load.
         */
        Unknown,
        FullAd, //全屏广告 插屏/开屏
        NativeAd, //原生广告
        RewardAd, //激励视频
    }

    //全局配置大小
    private static final int mAdCacheMaxNum = 1;
    //广告加载间隔时间
    private static final int mRequestAnInterval = 4000;
    //受退个时间配置（毫秒）
    private static int[] mFailRequestDelayTimeList = { 5000, 10000, 15000 } ;
    //广告加载失败间隔时间队列下标
    private static int mFailRequestDelayIndex = -1;
    //最后一个-保底广告索引
    private static final int mGuaranteeAdIndex = -10;
    //最后一个-保底广告优先级
    private static final float mGuaranteeAdPriority = 13.0f;

    //广告展示类型 全屏广告/原生广告/激励视频
    private static WaterfallAdsType mTargetAdType = WaterfallAdsType.Unknown;

    //广告瀑布流
    private static boolean mIsWaterfallAdsConfigInit = false;
    /**
     * This is the next position to request. Values at or past mWaterfallAdsCount mean the
     * fallback, and the request methods add 1 after each request.
     */
    private static int mWaterfallAdsIndex = 0;
    /**
     * This is the index of the last item that loaded; for a fallback load it is -10. resetIndex
     * steps back from it.
     */
    private static int mWaterfallAdsCurLoadIndex = 0;
    private static int mWaterfallAdsCount = 0;
    /**
     * Example for resetIndex: a load at index 6 sets the next request to 6 + 1 - 4 = 3.
     */
    private static int mWaterfallAdsDeltaIndex = 4;
    //当前广告瀑布流
    private static List<WaterfallAdConfig<WaterfallAdsType, String, Float>> mWaterfallAdsConfigs = new ArrayList<>();

    /**
     * This preference key stores mLocalAdSuccessIndex through FunctionLibrary, so the value lasts
     * across launches.
     */
    private final static String mLocalAdSuccessIndexKey = "local_ad_success_index";
    /**
     * On low-memory devices the first request of a round starts at an index no lower than this,
     * clamped to the last entry.
     */
    private final static int mLowMemoryDeviceInitAdIndex = 10;
    private static int mFirstLoadSuccessNotRewardAdIndex = Integer.MAX_VALUE;
    private static boolean mEverLoadedNotRewardAdSuccess = false;
    /**
     * This flag is only stored by setNeedRequestAdAfterInitConfig and returned by
     * needRequestAdAfterInitConfig.
     */
    private static boolean mRequestAdAfterInitConfig = false;

    //全屏广告
    private static String mFirstFullId = "";
    /**
     * initData sets this value. getGuaranteeAdId uses it for the fallback only on low-memory
     * devices, and only when it is not empty.
     */
    private static String mSecondFullId = "";

    /**
     * At most one timer is live: startAdsTimer always cancels the previous one before it schedules
     * a new one.
     */
    private static Timer mAdsTimer = null;
    /**
     * Set by onPause. It blocks only requestAd(false); immediate requests and timer ticks still go
     * through.
     */
    private static boolean mIsPaused = false;

    /**
     * This list holds every item of the current round in request order. The request methods append
     * to it, cleanInvalidList prunes it, and destroyAdItemList empties it.
     */
    private static List<AdmobWaterfallAdBaseItem> mAdItemList = new ArrayList<>();
    /**
     * Set when a round opens at a configured index. It is cleared when a load succeeds or when
     * every configured item is invalid, so each round gets only one Firebase trace.
     */
    private static boolean mIsAdRequestRoundBegin = false; //是否请求广告轮次开始

    //分析一轮广告加载过程
    private static Trace mReqAdRoundTrace = null;
    /**
     * The start time of the round in milliseconds, used only to log the round's total cost.
     */
    private static long mReqAdRoundTime = 0L;
    /**
     * When true, tryRestartRequestRound starts the next round near the end of the list instead of
     * at mInitAdIndex, then clears the flag.
     */
    private static boolean mIsGuaranteeAdRequestSuccess = false; //上一次保底广告加载成功
    /**
     * When the last fallback error was no fill (code 3), tryRestartRequestRound restarts with a
     * delay of 0 instead of the backoff delay.
     */
    private static boolean mIsGuaranteeAdNoFill = false; //无出价

    //本地最佳策略 -- 设为最快列表里加载成功的下标值 -- 记录当前机器最佳下标
    //策略更新时，需要重置此值，否则一直使用上一次记录的最佳值
    private static int mLocalAdSuccessIndex = 0;

    /**
     * The start index for each new round, computed once in initWaterfallAdsConfig.
     */
    private static int mInitAdIndex = 0;

    //记录一次轮回 一系列的广告加载情况
    private static RoundAdInfo mRoundAdInfo = null;

    /*
     * 是否可以自动弹原生广告
     */
    public static boolean canShowWaterfallFullAd() {
        // Returns true only when an activity is set, the config has been parsed, and at least one
        // entry exists.
        if(!mCanShowWaterfallAds){
            return false;
        }
        if(mAppActivity == null){
            return false;
        }
        if(!mIsWaterfallAdsConfigInit){
            return false;
        }
        return mWaterfallAdsCount > 0;
    }

    /*
     * 是否可以弹瀑布流广告
     */
    public static boolean canShowWaterfallFullAdIgnoreConfig() {
        // Checks only that initData has set the activity; the parsed waterfall plays no part.
        PianoMusicLog.i(TAG, "canShowWaterfallFullAdIgnoreConfig");
        if(mAppActivity == null){
            return false;
        }
        return true;
    }

    //清理无用的广告
    private static void cleanInvalidList(){
        PianoMusicLog.d(TAG, "cleanInvalidList");
        // Builds a new list instead of removing entries while iterating. An item is dropped and
        // destroyed only if it has responded and either failed to load or finished showing; items
        // still waiting for a response stay.
        List<AdmobWaterfallAdBaseItem> newAdList = new ArrayList<>();
        for(AdmobWaterfallAdBaseItem v : mAdItemList){
            if(v.hasResponse() && (!v.isAdLoaded() || v.hasShowCompleted())){
                v.destroy();
            }else{
                newAdList.add(v);
            }
        }
        mAdItemList = newAdList;
    }

    private static void destroyAdItemList(){
        // Destroys every item and empties the list. After this, isAllAdsHaveRequest returns false,
        // so requestAd can walk again from mWaterfallAdsIndex.
        for(AdmobWaterfallAdBaseItem v : mAdItemList){
            v.destroy();
        }
        mAdItemList.clear();
    }

    //显示广告
    public static void doShowAd(){
        if(mAppActivity == null){
            return;
        }

        PianoMusicLog.i(TAG, "doShowAd");
        AdmobWaterfallAdBaseItem target = null;
        // The product is formed as a float, giving 2147483648 without int overflow, and serves as
        // an upper bound that any real priority beats.
        float targetPriority = 1024*1024;
        targetPriority *= 2048;
        // Picks the loaded, unshown item with the smallest priority. For example, with ready items
        // at 3 and 13, the one at 3 is shown. The strict < keeps the earlier item on a tie.
        for(AdmobWaterfallAdBaseItem item : mAdItemList){
            if(item.isAdLoaded() && !item.hasShowed()){
                if(item.getPriority() < targetPriority){
                    target = item;
                    targetPriority = item.getPriority();
                }
            }
        }

        // If nothing is ready, nothing is shown and no request is started here.
        if(target != null){
            target.doShowAd();
        }
    }

    public static void endAdsTimer(){
        // Calling this when no timer exists does nothing, so the callbacks call it freely.
        if(mAdsTimer != null){
            mAdsTimer.cancel();
            mAdsTimer = null;
        }
    }

    /**
     * Finds the log entry whose first element equals index and appends the end time and a success
     * flag (1 or 0), so finished entries have the form [index, start, end, flag]. If no entry
     * matches, it logs and throws; every caller catches the exception.
     */
    private static void fillAdInfoWithAdLoadFinish(int index, boolean success) throws Exception {
        PianoMusicLog.d(TAG, "fillAdInfoWithAdLoadFinish index=" + index + ", isSuccess=" + success);
        if(mRoundAdInfo == null){
            PianoMusicLog.d(TAG, "fillAdInfoWithAdLoadFinish mRoundAdInfo is null");
            return;
        }
        List<Long> targetInfo = new ArrayList<>();
        for(int i=0;i<mRoundAdInfo.mAdInfoList.size();i++) {
            List<Long> tmp = mRoundAdInfo.mAdInfoList.get(i);
            // The Long is unboxed and compared as a number. Because the loop does not break, the
            // last entry with that index wins if the index was requested twice in one round.
            if(tmp.get(0) == index) {
                targetInfo = tmp;
            }
        }
        if(targetInfo.size() == 0) {
            PianoMusicLog.e(TAG, "fillAdInfoWithAdLoadFinish error mRoundAdInfo=" + mRoundAdInfo + " index=" + index);
            Exception ex = new Exception("fillAdInfoWithAdLoadFinish fail");
            PianoMusicLog.e(TAG, "ex=" + ex.getMessage());
            throw ex;
        }
        long timeStamp = new Date().getTime();
        targetInfo.add(timeStamp);
        long timeStamp2 = success ? 1L : 0L;
        targetInfo.add(timeStamp2);
    }

    /**
     * Appends a new [index, start] entry. requestAd calls this only after checking that
     * mRoundAdInfo is not null.
     */
    private static void fillAdInfoWithAdLoadStart(int index){
        PianoMusicLog.d(TAG, "fillAdInfoWithAdLoadStart index=" + index);
        long timeStamp = new Date().getTime();
        List<Long> item = new ArrayList<>();
        item.add((long) index);
        item.add(timeStamp);
        mRoundAdInfo.mAdInfoList.add(item);
    }

    private static void fillAdInfoWithAdRoundStart(){
        PianoMusicLog.d(TAG, "fillAdInfoWithAdRoundStart");
        // initRoundAdInfo already sets up a new empty list, so the clear below only empties that
        // new list.
        initRoundAdInfo();
        long timeStamp = new Date().getTime();
        mRoundAdInfo.mStartTime = timeStamp;
        mRoundAdInfo.mEndTime = 0;
        mRoundAdInfo.mAdInfoList.clear();
    }

    /**
     * Prints every entry with its cost in seconds and then sets mRoundAdInfo to null, so later
     * load callbacks skip the fill methods until the next round starts.
     */
    private static void fillAdInfoWithRoundAdFinish(){
        PianoMusicLog.d(TAG, "fillAdInfoWithRoundAdFinish");
        long timeStamp = new Date().getTime();
        mRoundAdInfo.mEndTime = timeStamp;
        PianoMusicLog.d(TAG, "------------RoundAdInfo------------");
        PianoMusicLog.d(TAG, "-----[" + mRoundAdInfo.mStartTime + "-" + mRoundAdInfo.mEndTime + "], costTime=" + ((mRoundAdInfo.mEndTime - mRoundAdInfo.mStartTime) / 1000.0f));
        for(int i=0;i<mRoundAdInfo.mAdInfoList.size();i++) {
            List<Long> item = mRoundAdInfo.mAdInfoList.get(i);
            // Only finished entries have more than two elements. Example: start 1000 and end 3500
            // are logged as a cost of 2.5.
            if(item.size() > 2) {
                PianoMusicLog.d(TAG, "-----" + i + ". index=" + item.get(0) + ", [" + item.get(1) + "-" + item.get(2) + "], costTime=" + ((item.get(2) - item.get(1)) / 1000.0f+ ", isSuccess=" + (item.get(3) == 1L ? "true" : "false") ) );
            }else {
                PianoMusicLog.d(TAG, "-----" + i + ". index=" + item.get(0) + ", [" + item.get(1) + "-?], not Finish" );
            }
        }
        PianoMusicLog.d(TAG, "-----------------------------------");
        mRoundAdInfo = null;
    }

    /**
     * Counts items that have loaded and have not yet been shown. requestAd compares this count
     * with mAdCacheMaxNum.
     */
    public static int getCanShowAdCount(){
        int count = 0;
        for(AdmobWaterfallAdBaseItem item:mAdItemList){
            if(item.isAdLoaded() && !item.hasShowed()){
                count++;
            }
        }
        return count;
    }

    public static WaterfallAdsType getCurAdType(){
        WaterfallAdsType type = WaterfallAdsType.Unknown;
        // Example with the 14 default entries: index 7 gives FullAd (type "1"), and index 14 is
        // past the end, so it falls to the fallback branch.
        if(mIsWaterfallAdsConfigInit && mWaterfallAdsIndex < mWaterfallAdsCount && mWaterfallAdsIndex >= 0){
            type = mWaterfallAdsConfigs.get(mWaterfallAdsIndex).getType();
        }else if(isGuaranteeAd()){
            type = getGuaranteeAdType();
        }else{
            PianoMusicLog.i(TAG, "getCurAdType type=" + type);
            PianoMusicLog.i(TAG, "cur type is Unknown, water fall ad will stop");
            return type;
        }
        return type;
    }

    private static int getFailRequestDelayTime(){
        // Example: index -1 or 0 gives 5000, 1 gives 10000, and 2 gives 15000.
        if(mFailRequestDelayIndex >= 0 && mFailRequestDelayIndex < mFailRequestDelayTimeList.length){
            return mFailRequestDelayTimeList[mFailRequestDelayIndex];
        }
        return mFailRequestDelayTimeList[0];
    }

    public static String getGuaranteeAdId(){
        if(isLowMemoryDevice() && !mSecondFullId.isEmpty()){
            return mSecondFullId;
        }else{
            return mFirstFullId;
        }
    }

    /**
     * Uses the same selection rule as doShowAd, but returns the item instead of showing it;
     * returns null when no item is ready.
     */
    public static AdmobWaterfallAdBaseItem getHighPriorityAdItem(){
        AdmobWaterfallAdBaseItem targetItem = null;
        float targetPriority = 1024*1024;
        targetPriority *= 2048;
        for(AdmobWaterfallAdBaseItem item:mAdItemList){
            if(item.isAdLoaded() && !item.hasShowed()){
                if(item.getPriority() < targetPriority){
                    targetItem = item;
                    targetPriority = item.getPriority();
                }
            }
        }
        return targetItem;
    }

    /**
     * Must run before any request, because requestAd returns at once while mAppActivity is null.
     * It sets the fallback ids and then parses the waterfall config.
     */
    public static void initData(AppActivity appActivity, FrameLayout frameTarget){
        mFirstFullId = "ca-app-pub-0000000000000000/0000000001";
        mSecondFullId = "ca-app-pub-0000000000000000/0000000002";
        mAppActivity = appActivity;
        mFrameTarget = frameTarget;
        initWaterfallAdsConfig();
    }

    private static void initRoundAdInfo() {
        // Both time stamps start at 0 and the list starts empty; fillAdInfoWithAdRoundStart then
        // sets the start time.
        mRoundAdInfo = new RoundAdInfo();
        mRoundAdInfo.mStartTime = 0L;
        mRoundAdInfo.mEndTime = 0L;
        mRoundAdInfo.mAdInfoList = new ArrayList<List<Long>>();
    }

    /**
     * Each entry has the form "type-priority-id", and entries are separated by ';'. The id starts
     * at the first 'c'. Trace for "1-7-ca…": the 'c' is at 4, preStr is "1-7", the priority is 7.0
     * and the type "1" gives FullAd.
     */
    public static void initWaterfallAdsConfig(){
        String testStr = RemoteConfigLibrary.getString("indexwaterfallads");
        PianoMusicLog.i(TAG, "initWaterfallAdsConfig RemoteConfig rcStr=" + testStr);

        // The default list has 14 entries with priorities from 0.1 up to 13. Indexes 7, 9 and 11
        // are full-screen ads and the rest are native.
        if(testStr.equals("") || testStr.equals("0")) {
            String initStr = "0-0.1-ca-app-pub-0000000000000000/0000000003;";
            initStr += "0-1-ca-app-pub-0000000000000000/0000000004;";
            initStr += "0-2-ca-app-pub-0000000000000000/0000000005;";
            initStr += "0-3-ca-app-pub-0000000000000000/0000000006;";
            initStr += "0-4-ca-app-pub-0000000000000000/0000000007;";
            initStr += "0-5-ca-app-pub-0000000000000000/0000000008;";
            initStr += "0-6-ca-app-pub-0000000000000000/0000000009;";
            initStr += "1-7-ca-app-pub-0000000000000000/0000000010;";

            initStr += "0-8-ca-app-pub-0000000000000000/0000000011;";
            initStr += "1-9-ca-app-pub-0000000000000000/0000000012;";
            initStr += "0-10-ca-app-pub-0000000000000000/0000000013;";
            initStr += "1-11-ca-app-pub-0000000000000000/0000000014;";
            initStr += "0-12-ca-app-pub-0000000000000000/0000000015;";
            initStr += "0-13-ca-app-pub-0000000000000000/0000000016;";

            testStr = initStr;
        }

        PianoMusicLog.i(TAG, "initWaterfallAdsConfig rcStr=" + testStr);
        // The list is cleared before parsing, but the count and init fields change only when at
        // least one entry parses.
        mWaterfallAdsConfigs.clear();
        if(!testStr.equals("") && !testStr.equals("0")) {

            String[] strValues = testStr.split(";");
            for (int i = 0; i < strValues.length; i++) {
                String strVal = strValues[i];
                // Skips pieces too short to hold a type, a priority and an id, such as empty
                // pieces.
                if(strVal.length() < 3) {
                    continue;
                }
                PianoMusicLog.i(TAG, "initWaterfallAdsConfig for strVal=" + strVal);

                if(strVal.length() >= 3) {
                    //广告ID以 ca-app-pub 开头
                    int c_index = strVal.indexOf('c');

                    PianoMusicLog.i(TAG, "initWaterfallAdsConfig c index=" + c_index);
                    if(c_index < 0) {
                        continue;
                    }

                    // Everything before the '-' that comes just before the id holds the type and
                    // the priority.
                    String preStr = strVal.substring(0, c_index - 1);
                    PianoMusicLog.i(TAG, "initWaterfallAdsConfig preStr=" + preStr);
                    String[] adItemInfo = preStr.split("-");
                    PianoMusicLog.i(TAG, "initWaterfallAdsConfig subStrList=" + adItemInfo);

                    // An entry without both a type and a priority before the id is skipped.
                    if(adItemInfo.length < 2) {
                        continue;
                    }
                    String strPriority = adItemInfo[1];
                    PianoMusicLog.i(TAG, "initWaterfallAdsConfig strPriority=" + strPriority);
                    // A priority that is not a number makes Float.valueOf throw
                    // NumberFormatException, and this method does not catch it.
                    float priority = Float.valueOf(strPriority);
                    PianoMusicLog.i(TAG, "initWaterfallAdsConfig priority=" + priority);
                    String strAdId = strVal.substring(c_index);
                    PianoMusicLog.i(TAG, "initWaterfallAdsConfig strAdId=" + strAdId);
                    // Only the first character is read as the type. The switch has no default, so
                    // any type other than 0, 1 or 2 drops the entry without notice.
                    String adType = strVal.substring(0, 1);

                    switch (adType) {
                        case "0": {
                            WaterfallAdConfig<WaterfallAdsType, String, Float> item = new WaterfallAdConfig<>(WaterfallAdsType.NativeAd, strAdId, priority);
                            PianoMusicLog.i(TAG, "initWaterfallAdsConfig 0 item=" + item.toString());
                            mWaterfallAdsConfigs.add(item);
                            break;
                        }
                        case "1": {
                            WaterfallAdConfig<WaterfallAdsType, String, Float> item = new WaterfallAdConfig<>(WaterfallAdsType.FullAd, strAdId, priority);
                            PianoMusicLog.i(TAG, "initWaterfallAdsConfig 1 item=" + item.toString());
                            mWaterfallAdsConfigs.add(item);
                            break;
                        }
                        case "2": {
                            WaterfallAdConfig<WaterfallAdsType, String, Float> item = new WaterfallAdConfig<>(WaterfallAdsType.RewardAd, strAdId, priority);
                            PianoMusicLog.i(TAG, "initWaterfallAdsConfig 2 item=" + item.toString());
                            mWaterfallAdsConfigs.add(item);
                            break;
                        }
                    }
                }
            }
            if(mWaterfallAdsConfigs.size() > 0){
                mIsWaterfallAdsConfigInit = true;
                mWaterfallAdsCurLoadIndex = 0;
                mWaterfallAdsCount = mWaterfallAdsConfigs.size();
                PianoMusicLog.i(TAG, "initWaterfallAdsConfig mWaterfallAdsCount=" + mWaterfallAdsCount);
                mLocalAdSuccessIndex = FunctionLibrary.getIntegerForKey(mLocalAdSuccessIndexKey, 0);
                PianoMusicLog.i(TAG, "initWaterfallAdsConfig mLocalAdSuccessIndex=" + mLocalAdSuccessIndex);

                // Starts three steps before the saved best index. Example: a saved value of 8
                // gives 5. On a low-memory device, max(5, 10) gives 10, which is then clamped to
                // the range 0–13 for 14 entries.
                int tmpIndex = mLocalAdSuccessIndex - 3; //首次
                if(isLowMemoryDevice()){
                    tmpIndex = Math.max(tmpIndex, mLowMemoryDeviceInitAdIndex);
                    PianoMusicLog.i(TAG, "initWaterfallAdsConfig isLowMemoryDevice mLowMemoryDeviceInitAdIndex=" + mLowMemoryDeviceInitAdIndex);
                }
                // A saved value of 0 gives -3 and is clamped up to 0; a value past the end is
                // clamped to the last entry.
                mInitAdIndex = Math.max(0, Math.min(mWaterfallAdsCount - 1, tmpIndex));
                PianoMusicLog.i(TAG, "initWaterfallAdsConfig mInitAdIndex=" + mInitAdIndex);

                mWaterfallAdsIndex = mInitAdIndex; //首次
                PianoMusicLog.i(TAG, "initWaterfallAdsConfig mWaterfallAdsIndex=" + mWaterfallAdsIndex);
            }
        }else{
            // Marks the config as parsed but empty, so canShowWaterfallFullAd returns false and
            // getCurAdType returns Unknown.
            mIsWaterfallAdsConfigInit = true;
            mWaterfallAdsIndex = 0;
            mWaterfallAdsCurLoadIndex = 0;
            mWaterfallAdsCount = 0;
            PianoMusicLog.i(TAG, "initWaterfallAdsConfig mWaterfallAdsCount=" + mWaterfallAdsCount);
        }
    }

    private static boolean isAllAdsHaveRequest(){
        return isAllAdsHaveRequest(false);
    }

    /**
     * Returns true once any item carries the last index of the walk: count-1 for configs only, or
     * -10 when the fallback is included. Example with 14 entries: it looks for 13. An empty list
     * gives false.
     */
    private static boolean isAllAdsHaveRequest(boolean containGuaranteeAd){
        boolean result = false;
        //最后一个需要请求的广告下标
        int lastAdIndex = containGuaranteeAd ? mGuaranteeAdIndex : mWaterfallAdsCount - 1;
        String logMsg = "isAllAdsHaveRequest containGuarantee=" + containGuaranteeAd + ", index=[";
        for(AdmobWaterfallAdBaseItem item:mAdItemList){
            logMsg += item.getIndex() + ",";
            if(item.getIndex() == lastAdIndex){
                result = true;
                break;
            }
        }
        logMsg += "], res=" + result;
        PianoMusicLog.d(TAG, logMsg);
        return result;
    }

    private static boolean isAllAdsHaveResponse(){
        return isAllAdsHaveResponse(false);
    }

    /**
     * Returns false until the last index has been requested. After that, every counted item must
     * have a response; fallback items are skipped unless containGuaranteeAd is set.
     */
    private static boolean isAllAdsHaveResponse(boolean containGuaranteeAd){
        boolean result = true;
        if(!isAllAdsHaveRequest(containGuaranteeAd)){
            result = false;
            return result;
        }
        for(AdmobWaterfallAdBaseItem item:mAdItemList){
            if(!containGuaranteeAd && item.isGuaranteeAd()){
                continue;
            }
            if(!item.hasResponse()){
                result = false;
                break;
            }

        }
        return result;
    }

    private static boolean isAllAdsLoadInvalid(){
        return isAllAdsLoadInvalid(false);
    }

    /**
     * Returns true only when every counted item has responded and none still holds a loaded ad
     * that has not finished showing. One ready, unshown item keeps it false.
     */
    private static boolean isAllAdsLoadInvalid(boolean containGuaranteeAd){
        boolean result = true;
        if(!isAllAdsHaveResponse(containGuaranteeAd)){
            result = false;
            return result;
        }
        for(AdmobWaterfallAdBaseItem item:mAdItemList){
            if(!containGuaranteeAd && item.isGuaranteeAd()){
                continue;
            }
            if(item.isAdLoaded()){
                if(!item.hasShowCompleted()) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public static boolean isGuaranteeAd(){
        return isGuaranteeAd(mWaterfallAdsIndex);
    }

    /**
     * Example with 14 entries: indexes 14, 15 and higher are all the fallback, since
     * requestFullAds still adds 1 after a fallback request. With 0 entries, this is always false.
     */
    public static boolean isGuaranteeAd(int index){
        return mWaterfallAdsCount > 0 && index >= mWaterfallAdsCount;
    }

    /**
     * Devices with the reported total memory at or below the limit count as low memory.
     */
    protected static boolean isLowMemoryDevice(){
        return DeviceLibrary.getTotalMemory() <= LOW_MEMORY_DEVICE_MB;
    }

    /**
     * The game-side callbacks are posted to the GL thread. The item is destroyed at once on the
     * calling thread, and then a restart is tried. A rewarded view is reported only for items
     * marked by showAsVideoAd.
     */
    private static void onAdDismissCommon(final AdmobWaterfallAdBaseItem item){
        final String adTypeStr = item.getAdTypeStr();
        final int index = item.getIndex();
        PianoMusicLog.i(TAG, "container " + adTypeStr + " onAdDismiss index=" + index);

        if(mAppActivity != null) {
            mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if(adTypeStr.equals("nativeAd")){
                        onBeforeNativeAdHide();
                    }
                    onAdClosed();
                    if(item.IsShowAsRewardAd()){
                        PianoMusicLog.i(TAG, "container " + adTypeStr + " onAdDismiss show as reward ad");
                        AdmobLibrary.onRewardedAdViewed();
                    }
                }
            });
        }

        item.destroy();
        tryRestartRequestRound();
    }

    private static void onAdLoadErrorCommon(LoadAdError adError, AdmobWaterfallAdBaseItem item, long costTime){
        final int index = item.getIndex();
        final String adTypeStr = item.getAdTypeStr();
        PianoMusicLog.i(TAG, "container " + adTypeStr + " onAdLoadError index=" + index + ", costTime=" + (costTime / 1000.0f));
        // Only configured items are logged in the round, because the fallback never gets a start
        // entry.
        if( !item.isGuaranteeAd() && mRoundAdInfo != null) {
            try {
                fillAdInfoWithAdLoadFinish(index, false);
            } catch (Exception ex) {
                ex.printStackTrace();
                PianoMusicLog.e(TAG, "onAdLoadErrorCommon fillAdInfoWithAdLoadFinish ex=" + ex.getMessage());
            }
        }

        // When every configured item has failed or been shown, the round is closed and its trace
        // is stopped as a fail. A fallback error never closes the round here.
        if(isAllAdsLoadInvalid() && !item.isGuaranteeAd()){
            try {
                fillAdInfoWithRoundAdFinish();
            } catch (Exception ex) {
                ex.printStackTrace();
                PianoMusicLog.e(TAG, "onAdLoadErrorCommon fillAdInfoWithRoundAdFinish ex=" + ex.getMessage());
            }

            if(mReqAdRoundTrace != null) {
                mReqAdRoundTrace.putAttribute("state", "fail");
                mReqAdRoundTrace.stop();
                mReqAdRoundTrace = null;
                mIsAdRequestRoundBegin = false;
                PianoMusicLog.i(TAG, adTypeStr + " onAdLoadError round fail costTime=" + ((new Date().getTime() - mReqAdRoundTime) / 1000.0f));
            }
        }

        //错误码 3: 无填充
        if(!item.isGuaranteeAd() && adError.getCode() == 3 && costTime < mRequestAnInterval && FunctionLibrary.isNetworkConnected() && !isAllAdsHaveRequest()) {
            endAdsTimer();
            // Example: index 3 returns no fill after 800 ms while the network is up. The pending
            // timer is cancelled and index 4 is requested at once instead of after 4000 ms.
            // Passing true skips the pause check.
            requestAd(true);
        }else {
            if (item.isGuaranteeAd()) {
                // A no-fill fallback keeps the backoff level and makes the next restart immediate;
                // any other fallback error moves to the next longer delay.
                mIsGuaranteeAdNoFill = adError.getCode() == 3;
                if(!mIsGuaranteeAdNoFill) {
                    increaseFailRequestDelayIndex();
                }
            }
            tryRestartRequestRound();
        }
    }

    private static void onAdLoadedCommon(AdmobWaterfallAdBaseItem item, long costTime){
        final int index = item.getIndex();
        String adTypeStr = item.getAdTypeStr();
        PianoMusicLog.i(TAG, "container " + adTypeStr + " onAdLoaded index="+index+", costTime=" + (costTime / 1000.0f));
        // This is set for fallback loads too (to -10), but resetIndex only reads it after
        // configured loads.
        mWaterfallAdsCurLoadIndex = index;
        // Example: with a saved value of 0, a load at 6 saves 6; a later load at 4 then saves 4,
        // while a load at 9 is ignored.
        if(index >= 0 && ((index < mLocalAdSuccessIndex && mLocalAdSuccessIndex > 0) || mLocalAdSuccessIndex == 0)){
            mLocalAdSuccessIndex = index;
            FunctionLibrary.setIntegerForKey(mLocalAdSuccessIndexKey, index);
        }

        // The timer is cancelled, so no further index is requested until the ad is shown or the
        // round restarts.
        endAdsTimer();
        if(item.isGuaranteeAd()){
            resetFailRequestDelayIndex();
            // Resets the backoff to its first delay and records the success, so the next restart
            // begins near the end of the list.
            mIsGuaranteeAdRequestSuccess = true;
        }else{
            // After a configured load, the next fill starts a few steps higher in the list, so
            // better-priority units get another try.
            resetIndex();

            if(mReqAdRoundTrace != null) {
                mReqAdRoundTrace.putAttribute("state", "success");
                mReqAdRoundTrace.stop();
                mReqAdRoundTrace = null;
                mIsAdRequestRoundBegin = false;
                PianoMusicLog.i(TAG, adTypeStr + " onAdLoaded round success costTime=" + ((new Date().getTime() - mReqAdRoundTime) / 1000.0f));
            }
        }
        // A configured load finishes its own log entry and then the whole round, which sets
        // mRoundAdInfo to null.
        if(!item.isGuaranteeAd() && mRoundAdInfo != null) {
            try {
                fillAdInfoWithAdLoadFinish(index, true);

                fillAdInfoWithRoundAdFinish();
                PianoMusicLog.e(TAG, "loaded ad" );
            } catch (Exception ex) {
                ex.printStackTrace();
                PianoMusicLog.e(TAG, "onAdLoadedCommon ex=" + ex.getMessage() );
            }
        }
    }

    /**
     * Cancels the timer and prunes spent items, and on the GL thread notifies the game that a
     * native ad is showing. If the index is still within the config, it requests the next ad at
     * once to refill the one-ad cache; in the fallback range, the refill waits for
     * tryRestartRequestRound.
     */
    private static void onAdShowCommon(AdmobWaterfallAdBaseItem item){
        int index = item.getIndex();
        String adTypeStr = item.getAdTypeStr();
        PianoMusicLog.i(TAG, "container " + adTypeStr + " onAdShow index=" + index);
        endAdsTimer();
        PianoMusicLog.i(TAG, "container " + adTypeStr + " onAdShow isAllAdsHaveResponse=" + isAllAdsHaveResponse());
        cleanInvalidList();

        if(adTypeStr.equals("nativeAd")) {
            if(mAppActivity != null) {
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onNativeAdShow();
                    }
                });
            }
        }

        if(mWaterfallAdsIndex < mWaterfallAdsCount) {
            requestAd(true);
        }
    }

    /**
     * Reports the ad as closed so the game can continue, then tries a restart, since the failed
     * item may have been the last ready one.
     */
    private static void onAdShowFailCommon(AdError adError, AdmobWaterfallAdBaseItem item){
        int index = item.getIndex();
        String adTypeStr = item.getAdTypeStr();
        PianoMusicLog.i(TAG, "container " + adTypeStr + " onAdShowFail index=" + index);

        if(mAppActivity != null) {
            mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onAdClosed();
                }
            });
        }

        tryRestartRequestRound();
    }

    /**
     * Handles a load attempt that failed without a LoadAdError. It logs and closes the round like
     * onAdLoadErrorCommon, but never requests the next index early. A failed fallback always moves
     * the backoff forward and clears the no-fill flag.
     */
    private static void onAdTryLoadErrorCommon(AdmobWaterfallAdBaseItem item){
        final int index = item.getIndex();
        String adTypeStr = item.getAdTypeStr();
        PianoMusicLog.i(TAG, "container " + adTypeStr + " onAdTryLoadError index=" + index);
        if( !item.isGuaranteeAd() && mRoundAdInfo != null) {
            try {
                fillAdInfoWithAdLoadFinish(index, false);
            } catch (Exception ex) {
                ex.printStackTrace();
                PianoMusicLog.e(TAG, "onAdTryLoadErrorCommon fillAdInfoWithAdLoadFinish ex=" + ex.getMessage());
            }
        }
        if(isAllAdsLoadInvalid()){
            try {
                fillAdInfoWithRoundAdFinish();
            } catch (Exception ex) {
                ex.printStackTrace();
                PianoMusicLog.e(TAG, "onAdTryLoadErrorCommon fillAdInfoWithRoundAdFinish ex=" + ex.getMessage());
            }

            if(mReqAdRoundTrace != null) {
                mReqAdRoundTrace.putAttribute("state", "fail");
                mReqAdRoundTrace.stop();
                mReqAdRoundTrace = null;
                mIsAdRequestRoundBegin = false;
                PianoMusicLog.i(TAG, adTypeStr + " onAdTryLoadError round fail costTime=" + ((new Date().getTime() - mReqAdRoundTime) / 1000.0f));
            }
        }
        if(item.isGuaranteeAd()){
            mIsGuaranteeAdNoFill = false;
            increaseFailRequestDelayIndex();
        }

        tryRestartRequestRound();
    }

    /**
     * Handles a show attempt that failed before any ad error was given; it is handled the same way
     * as onAdShowFailCommon.
     */
    private static void onAdTryShowFailCommon(AdmobWaterfallAdBaseItem item){
        int index = item.getIndex();
        String adTypeStr = item.getAdTypeStr();
        PianoMusicLog.i(TAG, "container " + adTypeStr + " onAdTryShowFail index=" + index);

        if(mAppActivity != null) {
            mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onAdClosed();
                }
            });
        }
        tryRestartRequestRound();
    }

    /**
     * Destroys the items and cancels the timer. Fields such as the indexes and the config keep
     * their values.
     */
    public static void onDestroy(){
        destroyAdItemList();
        endAdsTimer();
    }

    /**
     * This overload passes false, so it does nothing while paused.
     */
    public static void requestAd(){
        requestAd(false);
    }

    /**
     * Needs the current index to be either a config entry or the fallback. requestAd ensures this
     * by calling it only for FullAd, and a fallback request uses index -10 with priority 13.
     */
    public static void requestFullAds(){
        AdmobWaterfallFullAdItem item = new AdmobWaterfallFullAdItem();

        int index =0;
        String adId="";
        float priority=0;

        if (isGuaranteeAd()){
            adId = getGuaranteeAdId();
            index = mGuaranteeAdIndex;
            priority = mGuaranteeAdPriority;
        }else{
            index = mWaterfallAdsIndex;
            priority = mWaterfallAdsConfigs.get(index).getPriority();
            adId = mWaterfallAdsConfigs.get(index).getAdId();
        }

        // Read before mWaterfallAdsIndex is increased, so it describes the item being built.
        final boolean guaranteeAd = isGuaranteeAd();
        AdmobWaterfallAdListener listener = new AdmobWaterfallAdListener() {

            @Override
            public void onAdDismiss(AdmobWaterfallAdBaseItem item) {
                onAdDismissCommon(item);
            }

            @Override
            public void onAdLoadError(LoadAdError adError, AdmobWaterfallAdBaseItem item, long costTime) {
                onAdLoadErrorCommon(adError, item, costTime);
            }

            @Override
            public void onAdLoaded(AdmobWaterfallAdBaseItem item, long costTime) {
                onAdLoadedCommon(item, costTime);
            }

            @Override
            public void onAdShow(AdmobWaterfallAdBaseItem item) {
                onAdShowCommon(item);
            }

            @Override
            public void onAdShowFail(AdError adError, AdmobWaterfallAdBaseItem item) {
                onAdShowFailCommon(adError, item);
            }

            @Override
            public void onAdTryLoadError(AdmobWaterfallAdBaseItem item) {
                onAdTryLoadErrorCommon(item);
            }

            @Override
            public void onAdTryShowFail(AdmobWaterfallAdBaseItem item) {
                onAdTryShowFailCommon(item);
            }

        };

        // The item is added to mAdItemList before requestAd, so any callback from this request
        // finds it in the list.
        item.initData(mAppActivity, guaranteeAd, index, priority, adId, listener);
        mAdItemList.add(item);
        item.requestAd();
        // Example: requesting index 5 leaves the walk at 6 for the timer tick 4000 ms later,
        // unless a callback cancels that tick first.
        mWaterfallAdsIndex++;
        startAdsTimer(mRequestAnInterval);
    }

    /**
     * Works like requestFullAds, but builds a native item that is also given mFrameTarget as its
     * container.
     */
    public static void requestNativeAds(){
        AdmobWaterfallNativeAdItem item = new AdmobWaterfallNativeAdItem();

        int index =0;
        String adId="";
        float priority=0;

        if (isGuaranteeAd()){
            adId = getGuaranteeAdId();
            index = mGuaranteeAdIndex;
            priority = mGuaranteeAdPriority;
        }else{
            index = mWaterfallAdsIndex;
            priority = mWaterfallAdsConfigs.get(index).getPriority();
            adId = mWaterfallAdsConfigs.get(index).getAdId();
        }

        final boolean guaranteeAd = isGuaranteeAd();
        AdmobWaterfallAdListener listener = new AdmobWaterfallAdListener() {

            @Override
            public void onAdDismiss(AdmobWaterfallAdBaseItem item) {
                onAdDismissCommon(item);
            }

            @Override
            public void onAdLoadError(LoadAdError adError, AdmobWaterfallAdBaseItem item, long costTime) {
                onAdLoadErrorCommon(adError, item, costTime);
            }

            @Override
            public void onAdLoaded(AdmobWaterfallAdBaseItem item, long costTime) {
                onAdLoadedCommon(item, costTime);
            }

            @Override
            public void onAdShow(AdmobWaterfallAdBaseItem item) {
                onAdShowCommon(item);
            }

            @Override
            public void onAdShowFail(AdError adError, AdmobWaterfallAdBaseItem item) {
                onAdShowFailCommon(adError, item);
            }

            @Override
            public void onAdTryLoadError(AdmobWaterfallAdBaseItem item) {
                onAdTryLoadErrorCommon(item);
            }

            @Override
            public void onAdTryShowFail(AdmobWaterfallAdBaseItem item) {
                onAdTryShowFailCommon(item);
            }

        };

        item.initData(mAppActivity, guaranteeAd, index, priority, adId, mFrameTarget, listener);
        mAdItemList.add(item);
        item.requestAd();
        mWaterfallAdsIndex++;
        startAdsTimer(mRequestAnInterval);
    }

    public static void resetIndex() {
        // Example: a load at 2 gives max(0, -1) = 0, so the walk never goes below the first entry.
        int curIndex = mWaterfallAdsCurLoadIndex + 1 - mWaterfallAdsDeltaIndex;
        mWaterfallAdsIndex = Math.max(0, curIndex);
    }

    public static void setNeedRequestAdAfterInitConfig(boolean b){
        PianoMusicLog.i(TAG, "setNeedRequestAdAfterInitConfig b=" + b);
        mRequestAdAfterInitConfig = b;
    }

    /**
     * Acts only on an item still in the current list that is loaded and not yet shown. The mark
     * makes onAdDismissCommon report a rewarded view when the ad closes.
     */
    public static void showAsVideoAd(AdmobWaterfallAdBaseItem itemTarget){
        if(!mAdItemList.contains(itemTarget)){
            return;
        }
        if(itemTarget.isAdLoaded() && !itemTarget.hasShowed()){
            itemTarget.setIsShowAsRewardAd(true);
            itemTarget.doShowAd();
        }
    }

    public static void startAdsTimer(int delayTime){
        // Ticks scheduled through this overload call requestAd(true), so they still run while
        // paused.
        startAdsTimer(delayTime, true);
    }

    //全部广告无效时重新开始一轮请求
    public static void tryRestartRequestRound(){
        // Acts only when every item, the fallback included, has been requested and none still
        // holds an ad waiting to be shown. So a restart happens only after the fallback has been
        // tried in the round.
        if(isAllAdsLoadInvalid(true)){
            if(mIsGuaranteeAdRequestSuccess){
                // Example with 14 entries: the next round begins at max(0, 14 - 1 - 3) = 10.
                mWaterfallAdsIndex = Math.max(0, mWaterfallAdsCount - 1 - 3);
                PianoMusicLog.e(TAG, "restart request, guaranteeAd loaded success, index=" + mWaterfallAdsIndex);
                mIsGuaranteeAdRequestSuccess = false;
            }else{
                mWaterfallAdsIndex = mInitAdIndex;
                PianoMusicLog.e(TAG, "restart request, guaranteeAd loaded fail, index=" + mWaterfallAdsIndex);
            }
            destroyAdItemList();
            int failRequestDelayTime = getFailRequestDelayTime();
            // After a no-fill fallback, the new round is scheduled with a delay of 0. The flag is
            // not reset here and stays set until the next fallback response.
            startAdsTimer(!mIsGuaranteeAdNoFill ? failRequestDelayTime : 0, true);
        }
    }

    /**
     * The checks run in this order: an activity is set, the call is not paused unless it is
     * immediate, the config is parsed, the cache is not full, and the round is not fully
     * requested. Each failed check returns without arming a timer.
     */
    public static void requestAd(final boolean mNeedShowImmediately) {
        PianoMusicLog.i(TAG, "requestAd mIsPaused=" + mIsPaused);

        if(mAppActivity == null){
            return;
        }

        if(mIsPaused && !mNeedShowImmediately) {
            return;
        }

        if(!hasConfigInit()){
            return;
        }
        PianoMusicLog.i(TAG, "requestAd getCanShowAdCount=" + getCanShowAdCount());
        if(getCanShowAdCount() >= mAdCacheMaxNum){
            return;
        }

        //已经获取完了 本次轮询的广告
        boolean isAllAdsHaveRequest = isAllAdsHaveRequest(true);
        PianoMusicLog.i(TAG, "requestAd isAllAdsHaveRequest=" + isAllAdsHaveRequest);
        if(isAllAdsHaveRequest){
            return;
        }
        //分析一轮广告加载过程
        mLoadAdTime = new Date().getTime();

        WaterfallAdsType adType = getCurAdType();
        PianoMusicLog.i(TAG, "requestAd waType=" + adType.toString());

        // A round and its Firebase trace open only at a configured index. The flag stops a second
        // trace from opening until the first one is closed.
        if(!mIsAdRequestRoundBegin && !isGuaranteeAd()){
            mIsAdRequestRoundBegin = true;
            mReqAdRoundTrace = FirebasePerformance.getInstance().newTrace(RoundAdTraceKey);
            mReqAdRoundTrace.start();
            mReqAdRoundTime = mLoadAdTime;
            PianoMusicLog.i(TAG, "requestAd round begin");
            fillAdInfoWithAdRoundStart();
        }

        if(!isGuaranteeAd() && mRoundAdInfo != null) {
            fillAdInfoWithAdLoadStart(mWaterfallAdsIndex);
        }

        // For Unknown or RewardAd, no request is made and no timer is armed, so the walk waits
        // until another call to requestAd.
        if(adType == WaterfallAdsType.FullAd){
            requestFullAds();
        }else if(adType == WaterfallAdsType.NativeAd){
            requestNativeAds();
        }
    }

    public static void startAdsTimer(int delayTime, final boolean mNeedShowImmediately){
        endAdsTimer();
        mAdsTimer = new Timer();
        // java.util.Timer runs the task on its own background thread, so the tick is handed to the
        // UI thread, where the ad callbacks also change the item list, indexes and timer. A new
        // schedule always cancels the previous one.
        mAdsTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mAppActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fired timer is released first. If requestAd then issues a request,
                        // that request arms a new timer; otherwise no timer remains and the walk
                        // waits for a callback.
                        endAdsTimer();
                        requestAd(mNeedShowImmediately);
                    }
                });
            }
        }, delayTime);

    }

    /**
     * The fallback always uses a full-screen ad, regardless of the configured entries.
     */
    public static WaterfallAdsType getGuaranteeAdType(){
        return WaterfallAdsType.FullAd;
    }

    public static boolean hasConfigInit(){
        return mIsWaterfallAdsConfigInit;
    }

    private static void increaseFailRequestDelayIndex(){
        // The index is capped at the last slot: it goes -1, 0, 1, 2, and then stays at 2.
        mFailRequestDelayIndex = Math.min(mFailRequestDelayTimeList.length - 1, mFailRequestDelayIndex + 1);
    }

    public static boolean isAdLoaded(){
        return getCanShowAdCount() > 0;
    }

    public static boolean needRequestAdAfterInitConfig(){
        return mRequestAdAfterInitConfig;
    }

    /**
     * Called for every dismiss and every show failure, native ads included, always through the GL
     * thread.
     */
    public static void onAdClosed(){
        AdmobLibrary.onInterstitialClosed();
    }

    /**
     * Runs on the GL thread just before onAdClosed when a native ad is dismissed; its body is
     * empty.
     */
    public static void onBeforeNativeAdHide() {
    }

    /**
     * Runs on the GL thread when a native ad is shown; its body is empty.
     */
    public static void onNativeAdShow() {
    }

    public static void onPause(){
        mIsPaused = true;
    }

    public static void onResume(){
        mIsPaused = false;
    }

    private static void resetFailRequestDelayIndex(){
        // Sets the index to 0, which gives the same 5000 ms first delay as the starting value of
        // -1.
        mFailRequestDelayIndex = 0;
    }

    //记录一轮/循环 加载广告信息
    public static class RoundAdInfo{
        /**
         * The wall-clock time in milliseconds when the round started.
         */
        public long mStartTime;
        public long mEndTime;
        /**
         * Each inner list starts as [index, startMs] and grows to [index, startMs, endMs,
         * successFlag] when that load finishes.
         */
        public List<List<Long>> mAdInfoList = new ArrayList<List<Long>>();

        @Override
        public String toString() {
            // Used in the error log when fillAdInfoWithAdLoadFinish cannot find an entry for the
            // index.
            String msg = "startTime=" + mStartTime;
            msg += ", endTime=" + mEndTime;
            msg += ", adInfoList=" + mAdInfoList;
            return msg;
        }
    }

}
