/*
 * Runs one ad waterfall for a single container slot. A remote or default config string is parsed
 * into an ordered list of ad types, unit IDs and priorities. Requests walk that list from a start
 * index, creating an interstitial or native item for each step and scheduling the next step after
 * a timeout. Load, error, show and dismiss callbacks from each item come back into this class,
 * which moves the index, records per-round timing in a performance trace and a log summary, and
 * asks WaterfallAdManager2 to restart rounds. Once every list entry is requested, a guarantee
 * request using the manager's own unit ID closes the round, and its outcome picks the next round's
 * start index and retry delay. Call init before requestAd, since requests return early while no
 * activity is set or the config is not loaded.
 */
package ads;

import android.widget.FrameLayout;

import com.google.firebase.perf.metrics.Trace;
import com.lorlenor.music.AdmobLibrary;
import com.fenvotor.game.sdklibrary.tools.FirebaseAnalyticsMgr;
import com.fenvotor.game.sdklibrary.tools.FunctionMgr;
import com.lorlenor.music.PianoMusicLog;
import com.lorlenor.music.RemoteConfigLibrary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.google.firebase.perf.FirebasePerformance;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;

import org.cocos2dx.cpp.AppActivity;

import util.WaterfallItem;

/**
 * Each instance keeps its own containers, indexes and timer. The containerIndex passed to init
 * keeps log tags and the saved-index key apart between instances.
 */
public class WaterfallAdManager {
    private final boolean enabled = true;
    private AppActivity activity = null;
    private FrameLayout adContainerView = null;

    private AdType curAdType = AdType.Unknown;
    private boolean configLoaded = false;
    //当前瀑布流广告索引
    private int waterfallIndex = 0;
    //最近加载成功的瀑布流广告索引
    private int lastLoadedIndex = 0;
    //总广告个数
    private int waterfallCount = 0;
    /**
     * Set each time requestAd gets past its checks. A new round's start time is copied from it, so
     * a round's cost is measured from its first request.
     */
    private long lastRequestTime = 0;
    //预加载数量
    private int preloadOffset = 4;
    // 瀑布流广告类型及参数
    private List<WaterfallItem<AdType, String, Float>> waterfallItems = new ArrayList<>();
    private int minIndex = Integer.MAX_VALUE;
    private boolean hasPendingInit = false;
    // 最小缓存数量
    private final int minCacheCount = 1;
    // 日志标签
    private String logTag = "WaterfallAd";

    // 全局常量定义
    private final String roundTraceKey = "req_round_water_fall_ad";
    /**
     * Used twice: as the delay before the next waterfall step after each request, and as the
     * cut-off below which an error code 3 triggers an immediate next request.
     */
    private final int adLoadTimeoutMs = 4000; // 广告加载超时（毫秒）
    
    /**
     * Unknown is what getCurrentAdType returns when the index is neither inside the list nor past
     * its end, and it makes requestAd stop without sending anything.
     */
    public enum AdType {
        Unknown,
        FullAd,
        NativeAd,
        RewardAd
    }
    
    // 广告单元 ID
    private String adUnitId = "";
    /**
     * Replaces adUnitId for guarantee requests when WaterfallAdManager2.isLowMemory() is true and
     * this string is not empty.
     */
    private String lowMemoryAdUnitId = "";
    // 重试定时器
    private Timer retryTimer = null;
    // 是否暂停
    private boolean isPaused = false;

    // 广告容器
    private List<AdItem> containers = new ArrayList<>();

    /**
     * Priority given to guarantee requests, which have no list entry to take one from.
     */
    private final float defaultPriority = 13;
    /**
     * Index stamped on guarantee items. Being negative, it never matches a list position and never
     * passes the adIndex >= 0 test that saves the success index. isAllAdsRequested looks for it to
     * tell whether the guarantee was sent.
     */
    private final int guaranteeIndex = -10;

    /**
     * True from the first request of a round until its trace is stopped, either by a success or by
     * failRound. While it is true, requestAd does not start another trace.
     */
    private boolean roundActive = false;
    private Trace roundTrace = null;
    private long roundStartTime = 0; // 轮次开始时间
    private boolean guaranteeLoaded = false; // 标记是否收到 guaranteeAd 的加载成功回调
    /**
     * When this is set, tryRestartRound starts the next round with no delay instead of a retry
     * delay.
     */
    private boolean guaranteeFailed = false; // 标记 guaranteeAd 是否因错误码3加载失败
    /**
     * 本地保存的广告加载成功的最高（最前的位置）waterfall index
     */
    private String localSuccessIndexKey = "local_ad_success_index";
    /**
     * Lowest list index that has loaded, read from and written to storage under
     * localSuccessIndexKey. A value of 0 counts as nothing saved.
     */
    private int localSuccessIndex = 0;
    /**
     * 低内存设备的最小初始 waterfall index
     */
    private final int lowMemoryInitIndex = 10;
    /**
     * 每轮请求的初始索引，为本地保存的index-3（限制在有效范围内）
     */
    private int initAdIndex = 0;

    /**
     * Null outside a round: startRound creates it and finishRound clears it, so callers check for
     * null before writing to it.
     */
    private AdRoundInfo roundInfo = null;
    /**
     * Plain holder for one round's log summary. The inner lists hold boxed values that finishRound
     * reads back by position.
     */
    public class AdRoundInfo {
        public long startTime;
        public long endTime;
        /**
         * 每个元素对应一次广告请求：
         * 在 recordAdLoadStart 中，元素为adIndex、priority、startTime
         * 在 fillAdInfoWithLoadResult 中，元素增加endTime、isSuccess
         */
        public List<List<Object>> adInfoList = new ArrayList<>();

        @Override
        public String toString() {
            return "startTime=" + startTime + ", endTime=" + endTime + ", adInfoList=" + adInfoList;
        }
    }
    
    // 远程配置key和默认配置
    private String configKey = "";
    private String defaultConfig = "";
    // 容器索引，支持多个实例
    private int containerIndex = 0;
    
    /**
     * Stamped on each new item. Only items of the current round count in isAllAdsRequested and
     * findGuaranteeContainer, so bumping it in tryRestartRound lets the waterfall be walked again
     * while older items stay in the list.
     */
    private int roundNumber = 0;
    
    
    /**
     * 初始化广告管理器
     */
    public WaterfallAdManager() {

    }



    /**
     * 记录广告开始加载
     * 
     * @param adIndex 广告索引
     */
    private void recordAdLoadStart(int adIndex) {
        // Appends an entry of three values: the index, that entry's priority and the current time
        // in ms. fillAdInfoWithLoadResult later grows it to five. The caller must ensure roundInfo
        // is non-null and adIndex is inside the list, since neither is checked here.
        PianoMusicLog.d(logTag, "fillAdInfoWithAdLoadStart index=" + adIndex);
        // 获取优先级
        float priority = waterfallItems.get(adIndex).getThird();
        List<Object> tempAdInfo = new ArrayList<>();
        tempAdInfo.add(adIndex);
        tempAdInfo.add(priority);
        tempAdInfo.add(new Date().getTime());
        roundInfo.adInfoList.add(tempAdInfo);
    }

    /**
     * 开始一轮广告加载
     */
    private void startRound() {
        // createRoundInfo already zeroes the times and supplies a new list, so the lines below
        // only set the start time on a fresh object.
        PianoMusicLog.d(logTag, "fillAdInfoWithAdRoundStart");

        // 初始化轮次信息
        createRoundInfo();
        // 记录开始时间
        roundInfo.startTime = new Date().getTime();
        roundInfo.endTime = 0;
        roundInfo.adInfoList.clear();
    }

    /**
     * 结束当前轮
     */
    private void finishRound() {
        PianoMusicLog.d(logTag, "fillAdInfoWithRoundAdFinish");
        
        // 设置结束时间
        roundInfo.endTime = new Date().getTime();
        
        // 输出轮次信息总览
            PianoMusicLog.d(logTag, "------------RoundAdInfo------------");
            // Times are in ms, so dividing by 1000.0f logs seconds. For example, a start of 1000
            // and an end of 3500 logs costTime=2.5.
            PianoMusicLog.d(logTag, "-----[" + roundInfo.startTime + "-" + roundInfo.endTime + "], costTime=" + (roundInfo.endTime - roundInfo.startTime) / 1000.0f);
            
            // 输出每个广告加载信息
            for(int i = 0; i < roundInfo.adInfoList.size(); i++) {
                List<Object> tempInfo = roundInfo.adInfoList.get(i);
                // Entries with more than three values have an end time and a result appended.
                // Shorter entries were requested but not answered before the round ended.
                if(tempInfo.size() > 3) {
                    PianoMusicLog.d(logTag, "-----" + i + ". index=" + tempInfo.get(0) + ", priority=" + tempInfo.get(1) 
                               + ", [" + tempInfo.get(2) + "-" + tempInfo.get(3) + "], costTime=" 
                               + ((long)tempInfo.get(3) - (long)tempInfo.get(2)) / 1000.0f + ", isSuccess=" + tempInfo.get(4));
                } else {
                    PianoMusicLog.d(logTag, "-----" + i + ". index=" + tempInfo.get(0) + ", priority=" + tempInfo.get(1) 
                               + ", [" + tempInfo.get(2) + "-?], not Finish");
                }
            }
            PianoMusicLog.d(logTag, "-----------------------------------");
        // Clearing it ends the round for logging: later results from this round find roundInfo
        // null and are skipped.
        roundInfo = null;
    }

    /**
     * 查找当前轮次的 guarantee container
     * @return 找到的 guarantee AdItem，未找到则返回null
     */
    private AdItem findGuaranteeContainer() {
        // Items from earlier rounds can still sit in containers, so the round number must match as
        // well. The first match is returned.
        for (AdItem item : containers) {
            if (item.isGuarantee() && item.getRound() == roundNumber) {
                return item;
            }
        }
        return null;
    }

    /**
     * Delays in ms between rounds after guarantee failures, indexed by retryLevel.
     */
    private int[] retryDelays = new int[] {5000, 10000, 15000};
    /**
     * Starts at -1, which currentRetryDelay maps to the first delay, the same as level 0.
     */
    private int retryLevel = -1;

    /**
     * Levels -1 and 0 give 5000, level 1 gives 10000 and level 2 gives 15000. Any out-of-range
     * value falls back to 5000.
     */
    private int currentRetryDelay() {
        return (retryLevel < 0 || retryLevel >= retryDelays.length)
            ? retryDelays[0]
            : retryDelays[retryLevel];
    }

    /**
     * Grows one step per failure and stops at the last slot, so repeated failures settle at 15000
     * ms.
     */
    private void increaseRetryLevel() {
        retryLevel = Math.min(retryDelays.length - 1, retryLevel + 1);
    }

    /**
     * Called when a guarantee ad loads, so the next series of failures starts again at 5000 ms.
     */
    private void resetRetryLevel() {
        retryLevel = 0;
    }

    /**
     * 结束当前广告轮次
     * @param type
     */
    private void failRound(String type) {
        // Acts only while a round trace is running, so calling it again after the trace has
        // stopped does nothing. It stops the trace with state fail and clears roundActive, so the
        // next request starts a new trace.
        if (roundTrace != null) {
            roundTrace.putAttribute("state", "fail");
            roundTrace.stop();
            roundTrace = null;
            roundActive = false;
            long costTime = new Date().getTime() - roundStartTime;
            PianoMusicLog.i(logTag, type + " onAdLoadError round fail costTime=" + costTime / 1000.0f);
        }
    }

    /**
     * 初始化轮次信息
     */
    private void createRoundInfo() {
        roundInfo = new AdRoundInfo();
        roundInfo.startTime = 0;
        roundInfo.endTime = 0;
        roundInfo.adInfoList = new ArrayList<List<Object>>();
    }

    /**
     * Checks whether the last item of the current round was sent: the guarantee index with
     * containGuarantee, otherwise the last list index. Only that one index is checked, not the
     * items before it. Example: with 12 entries and containGuarantee false, it looks for an item
     * with index 11 in this round.
     */
    private boolean isAllAdsRequested(boolean containGuarantee) {
        int index = (containGuarantee) ? guaranteeIndex : waterfallCount - 1;
        String info = "isAllAdsHaveRequest round=" + roundNumber + " containGuarantee=" + containGuarantee + ", index=[";
        boolean res = false;
        // The loop also builds a log line from every item it passes before the match.
        for (AdItem item : containers) {
            info += item.toString();
            if (item.getIndex() == index && item.getRound() == roundNumber) {
                res = true;
                break;
            }
        }
        info += "], res=" + res;
        PianoMusicLog.d(logTag, info);
        return res;
    }

    /**
     * Requires the check above, then requires every item of any round to have finished its
     * request. Without containGuarantee, guarantee items are skipped, so a pending guarantee does
     * not hold the answer back.
     */
    private boolean isAllAdsResponded(boolean containGuarantee) {
        if (!isAllAdsRequested(containGuarantee)) {
            return false;
        }
        for (AdItem item : containers) {
            if (!containGuarantee && item.isGuarantee()) {
                continue;
            }
            if (!item.isRequestDone()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when everything counted has responded and no counted item is loaded and still
     * undismissed. The error handlers use this to decide that a round ended with nothing to show.
     */
    private boolean isAllAdsShowable(boolean containGuarantee) {
        if (!isAllAdsResponded(containGuarantee)) {
            return false;
        }
        for (AdItem item : containers) {
            if (!containGuarantee && item.isGuarantee()) {
                continue;
            }
            if (item.isAvailable() && !item.isDismissed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取当前广告类型
     */
    public AdType getCurrentAdType() {
        // Before the config loads, control falls to the checks below. Since waterfallCount is then
        // 0, isWaterfallExhausted is false and Unknown is returned. Inside the list the entry's
        // own type is used; past its end the default type is used for the guarantee.
        if (!configLoaded) {
        } else if(waterfallIndex < waterfallCount && waterfallIndex >= 0) {
            return waterfallItems.get(waterfallIndex).getFirst();
        }
        if(isWaterfallExhausted()) {
            return getDefaultAdType();
        } else { //非以上情况，则表示配置有误
            AdType type = AdType.Unknown;
            PianoMusicLog.i(logTag, "getCurAdType type=" + type);
            PianoMusicLog.i(logTag, "cur type is Unknown, water fall ad will stop");
            return type;
        }
    }

    /**
     * 获取默认类型
     */
    public AdType getDefaultAdType() {
        // Guarantee requests take this type, so past the end of the list requestAd always builds
        // an interstitial item.
        return AdType.FullAd;
    }

    /**
     * 获取当前广告单元ID
     * 低内存设备返回低内存单元ID
     */
    public String getAdUnitId() {
        if(WaterfallAdManager2.isLowMemory() && !lowMemoryAdUnitId.isEmpty()) {
            return lowMemoryAdUnitId;
        }
        return adUnitId;
    }

    /**
     * 当前索引是否已超出瀑布流范围
     */
    public boolean isWaterfallExhausted() {
        // Example: with 5 entries, index 5 or more is exhausted. With an empty list nothing is
        // ever exhausted, so getCurrentAdType gives Unknown instead of the guarantee type.
        return isIndexExhausted(waterfallIndex);
    }
    //索引是否已超出瀑布流范围
    public boolean isIndexExhausted(int index) {
        return waterfallCount > 0 && index >= waterfallCount;
    }

    /**
     * 初始化广告管理器
     */
    public void init(AppActivity activity, FrameLayout adContainerView, int containerIndex, 
                String firebaseConfigKey, String defaultConfig) {
        // Sets the guarantee unit IDs and stores the arguments, then parses the config at once.
        // The config read is whatever RemoteConfigLibrary returns at this moment, falling back to
        // defaultConfig.
        adUnitId = "YOUR_AD_UNIT_ID";
        lowMemoryAdUnitId = "YOUR_LOW_MEMORY_AD_UNIT_ID";

        // 保存基本参数
        this.activity = activity;
        this.adContainerView = adContainerView;
        // 设置配置key和默认配置
        this.configKey = firebaseConfigKey;
        this.defaultConfig = defaultConfig;
        // 保存容器索引
        this.containerIndex = containerIndex;

        // 初始化调试日志相关属性
        this.logTag = this.logTag + containerIndex;
        // Appending the index gives each instance its own log tag and saved-index key; for
        // example, container 1 logs under WaterfallAd1.
        this.localSuccessIndexKey += containerIndex;
        PianoMusicLog.i(logTag, "mLocalAdSuccessIndexKey=" + localSuccessIndexKey);
        PianoMusicLog.i(logTag, "mContainerIndex=" + containerIndex);

        // 初始化瀑布流广告配置
        initWaterfallConfig();
    }

    /**
     * 初始化瀑布流广告配置
     * 格式：类型-优先级-广告单元ID，多项以;分隔
     */
    public void initWaterfallConfig() {
        String rcStr = RemoteConfigLibrary.getString(configKey);
        PianoMusicLog.i(logTag, "initWaterfallAdsConfig RemoteConfig rcStr=" + rcStr);
        // An empty string or "0" from remote config counts as no remote value, so the default
        // config is used. If that is also empty or "0", the no-config branch below runs.
        if(rcStr.equals("") || rcStr.equals("0")) {
            rcStr = this.defaultConfig;
        }
        PianoMusicLog.i(logTag, "initWaterfallAdsConfig rcStr=" + rcStr);
        waterfallItems.clear();
        if (!rcStr.equals("") && !rcStr.equals("0")) {
            String[] strWaList = rcStr.split(";");
            for (int i = 0; i < strWaList.length; i++) {
                String strVal = strWaList[i];
                // Entries shorter than three characters are skipped, so a trailing ';' adds
                // nothing.
                if (strVal.length() < 3) {
                    continue;
                }
                PianoMusicLog.i(logTag, "initWaterfallAdsConfig for strVal=" + strVal);
                if (strVal.length() >= 3) {
                    // Each entry reads type-priority-unitId, and the unit ID begins at the first
                    // 'c'. Example: "1-5-cXY" gives cIndex 4, preStr "1-5", priority 5.0, unit ID
                    // "cXY" and type "1", which makes a FullAd entry. Entries with no 'c' are
                    // skipped.
                    int cIndex = strVal.indexOf('c');
                    PianoMusicLog.i(logTag, "initWaterfallAdsConfig c index=" + cIndex);
                    if (cIndex >= 0) {
                        String preStr = strVal.substring(0, cIndex - 1);
                        PianoMusicLog.i(logTag, "initWaterfallAdsConfig preStr=" + preStr);
                        String[] subStrList = preStr.split("-");
                        PianoMusicLog.i(logTag, "initWaterfallAdsConfig subStrList=" + subStrList);
                        if (subStrList.length >= 2) {
                            String strPriority = subStrList[1];
                            PianoMusicLog.i(logTag, "initWaterfallAdsConfig strPriority=" + strPriority);
                            // Float.valueOf throws NumberFormatException on a non-numeric
                            // priority, and nothing in this method catches it.
                            float priority = Float.valueOf(strPriority);
                            PianoMusicLog.i(logTag, "initWaterfallAdsConfig priority=" + priority);
                            String strAdId = strVal.substring(cIndex);
                            PianoMusicLog.i(logTag, "initWaterfallAdsConfig strAdId=" + strAdId);
                            // Only the first character picks the type, so type codes are single
                            // digits: 0 is native and 1 is interstitial.
                            String strType = strVal.substring(0, 1);
                            switch (strType) {
                                case "0":// 0-1-ca-app-pub-3940256099942544/2247696110
                                    WaterfallItem<AdType, String, Float> item0 = new WaterfallItem<>(
                                            AdType.NativeAd,
                                            strAdId,
                                            priority);
                                    PianoMusicLog.i(logTag, "initWaterfallAdsConfig 0 item=" + item0.toString());
                                    waterfallItems.add(item0);
                                    break;
                                case "1":// 1-1-ca-app-pub-3940256099942544/6300978111
                                    WaterfallItem<AdType, String, Float> item1 = new WaterfallItem<>(
                                            AdType.FullAd,
                                            strAdId,
                                            priority);
                                    PianoMusicLog.i(logTag, "initWaterfallAdsConfig 1 item=" + item1.toString());
                                    waterfallItems.add(item1);
                                    break;
                                case "2":// 2-1-ca-app-pub-3940256099942544/5224354917
                                    WaterfallItem<AdType, String, Float> item2 = new WaterfallItem<>(
                                            AdType.RewardAd,
                                            strAdId,
                                            priority);
                                    PianoMusicLog.i(logTag, "initWaterfallAdsConfig 2 item=" + item2.toString());
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            // The config's order is kept and nothing sorts by priority, so the first entry is
            // asked first.
            if (waterfallItems.size() > 0) {
                // 配置加载成功
                configLoaded = true;
                lastLoadedIndex = 0;
                waterfallCount = waterfallItems.size();
                PianoMusicLog.i(logTag, "initWaterfallAdsConfig mWaterfallAdsCount=" + waterfallCount);
                
                // 首先尝试使用本地保存的上次成功加载的广告索引
                localSuccessIndex = FunctionMgr.getIntegerForKey(localSuccessIndexKey, 0);
                PianoMusicLog.i(logTag, "initWaterfallAdsConfig mLocalAdSuccessIndex=" + localSuccessIndex);
                // 如果本地有保存的索引，则使用该索引
                int index = localSuccessIndex;
                // 减少3
                index -= 3;
                // 如果是低内存设备，则初始索引与固定索引对比，取较大值
                if (WaterfallAdManager2.isLowMemory()) {
                    // 如果是低内存设备，则初始索引不小于10
                    index = Math.max(index, lowMemoryInitIndex);
                    PianoMusicLog.i(logTag, "initWaterfallAdsConfig isLowMemoryDevice mLowMemoryDeviceInitAdIndex=" + lowMemoryInitIndex);
                }
                // 将索引调整在有效范围内
                index = Math.max(0, Math.min(waterfallCount - 1, index));
                // 把initAdIndex，赋值为初始的index
                initAdIndex = index;
                // The start index is the saved success index minus 3, raised to 10 on low-memory
                // devices, then clamped into the list. Example: saved 7 with 12 entries gives 4,
                // or 10 on a low-memory device. Saved 0 gives -3, clamped to 0. With 6 entries, a
                // low-memory device gets 10, clamped to 5.
                PianoMusicLog.i(logTag, "initWaterfallAdsConfig mInitAdIndex=" + initAdIndex);
                // 把当前瀑布流索引赋值为initAdIndex
                waterfallIndex = initAdIndex;

                PianoMusicLog.i(logTag, "initWaterfallAdsConfig mWaterfallAdsIndex=" + waterfallIndex);
            }
        } else {
            // 无配置
            configLoaded = true;
            // configLoaded is still set, so requests pass that check. getCurrentAdType then
            // returns Unknown for the empty list, and no request is made.
            waterfallIndex = 0;
            lastLoadedIndex = 0;
            waterfallCount = 0;
            PianoMusicLog.i(logTag, "initWaterfallAdsConfig mWaterfallAdsCount=" + waterfallCount);
        }
    }

    /**
     * 清空容器
     */
    public void clearContainers() {
        // Destroys every item of any round and cancels the pending timer, so no scheduled step
        // requests again until requestAd is called.
        for (AdItem item: containers) {
            item.destroy();
        }
        containers.clear();
        cancelScheduledRequest();
    }

    /**
     * 请求广告
     */
    public void requestAd(boolean ignorePause) {
        PianoMusicLog.i(logTag, "requestAd mIsPaused=" + isPaused);
        // Without an activity there is no UI thread to post to, so the call is dropped.
        if (activity == null) {
            return;
        }
        // 广告请求
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Timer-driven steps pass ignorePause true, so pause only blocks requests made
                // with ignorePause false, such as requestAdNow.
                if (isPaused && !ignorePause) {
                    return;
                }
                // 配置尚未成功加载
                if (!configLoaded) {
                    return;
                }

                // When WaterfallAdManager2 reports the shared cache full, the running round is
                // closed as failed so its trace does not stay open. No timer is set on this path.
                if (!WaterfallAdManager2.canLoadMore()) {
                    PianoMusicLog.i(logTag, "requestAd cache max, cache num=" + WaterfallAdManager2.countAvailable());
                    failRound("from requestAd, cache max");
                    return;
                }
                PianoMusicLog.i(logTag, "requestAd getCanShowAdCount=" + countCachedAds());
                // 所有广告已发出请求
                boolean isAllAdsHaveRequest = isAllAdsRequested(true);
                PianoMusicLog.i(logTag, "requestAd isAllAdsHaveRequest=" + isAllAdsHaveRequest);
                // Once this round's guarantee item exists, further requests in the round are
                // dropped. Only tryRestartRound, by bumping roundNumber, lets requests go on.
                if (isAllAdsHaveRequest) {
                    return;
                }
                // 记录上次请求时间
                lastRequestTime = new Date().getTime();
                // 检查当前广告类型
                AdType waType = getCurrentAdType();
                PianoMusicLog.i(logTag, "requestAd waType=" + waType.toString());
                // An empty waterfall has no type to request, so no round starts for it.
                if (waType == AdType.Unknown) {
                    return;
                }
                // The trace starts only for a list entry, so a guarantee request never begins a
                // round on its own.
                if (!roundActive && !isWaterfallExhausted()) {
                    // 第一次请求，开始计时
                    roundActive = true;
                    roundTrace = FirebasePerformance.getInstance().newTrace(roundTraceKey);
                    roundTrace.start();
                    roundStartTime = lastRequestTime;
                    PianoMusicLog.i(logTag, "requestAd round begin");
                    startRound();
                }
                // Guarantee requests are not recorded, and neither are requests made after
                // finishRound cleared roundInfo.
                if(!isWaterfallExhausted() && roundInfo != null) {
                    // 记录广告请求开始
                    recordAdLoadStart(waterfallIndex);
                }
                // Any other type sends nothing and sets no timer.
                if (waType == AdType.FullAd) {
                    requestFullAd();
                } else if (waType == AdType.NativeAd) {
                    requestNativeAd();
                }
            }
        });
    }
    /**
     * 请求全屏广告
     */
    public void requestFullAd() {
        // Past the end of the list this builds the guarantee request with getAdUnitId, index -10
        // and priority 13; otherwise it uses the current entry. The item is added to containers
        // before its request starts, so isAllAdsRequested sees it at once.
        InterstitialAdItem item = new InterstitialAdItem();
        
        // 设置广告参数
        boolean guarantee = false;
        // These are kept only when the waterfall is exhausted.
        int adIndex = guaranteeIndex;
        float priority = defaultPriority;
        String adUnit;
        if(!isWaterfallExhausted()) {
            adIndex = waterfallIndex;
            priority = waterfallItems.get(waterfallIndex).getThird();
            adUnit = waterfallItems.get(waterfallIndex).getSecond();
        } else {
            guarantee = true;
            adUnit = getAdUnitId();
        }
        // Every callback is forwarded to this manager's handler, so both item types share one set
        // of handlers.
        AdEventListener adListener = new AdEventListener() {
            @Override
            public void onAdShowFailed(AdError err, AdItem adItem) {
                WaterfallAdManager.this.onAdShowFailed(err, adItem);
            }

            @Override
            public void onAdLoaded(AdItem adItem, long adCostTime) {
                WaterfallAdManager.this.onAdLoaded(adItem, adCostTime);
            }
            @Override
            public void onAdRequestError(AdItem adItem) {
                WaterfallAdManager.this.onAdTryLoadFailed(adItem);
            }
            @Override
            public void onAdDismissed(AdItem adItem) {
                WaterfallAdManager.this.onAdDismissed(adItem);
            }
            @Override
            public void onAdShown(AdItem adItem) {
                WaterfallAdManager.this.onAdShown(adItem);
            }
            @Override
            public void onAdLoadFailed(LoadAdError err, AdItem adItem, long adCostTime) {
                WaterfallAdManager.this.onAdLoadError(err, adItem, adCostTime);
            }
            @Override
            public void onAdShowError(AdItem adItem) {
                WaterfallAdManager.this.onAdTryShowFailed(adItem);
            }
        };
        // 加载广告
        item.init(activity, guarantee, adIndex, priority, adUnit, 
                            adListener,
                            containerIndex,
                            roundNumber);                    
        containers.add(item);
        // After the request, the index moves on and the next step is scheduled 4000 ms later with
        // pause ignored, so the waterfall keeps advancing whether or not this item answers. A
        // guarantee load, a show or the fast-retry path cancels that timer. A list entry's load
        // does not cancel it, so the next step runs from the index that the load set.
        item.requestAd();
        // 移到下一个索引
        waterfallIndex++;
        // 超时后继续请求
        scheduleDefaultRequest(adLoadTimeoutMs);
    }
    /**
     * 请求原生广告
     */
    public void requestNativeAd() {
        // Works the same way as requestFullAd, except that the item is a NativeAdPresenter and it
        // is also given adContainerView.
        NativeAdPresenter item = new NativeAdPresenter();
        
        // 设置广告参数
        boolean guarantee = false;
        // These are kept only when the waterfall is exhausted.
        int adIndex = guaranteeIndex;
        float priority = defaultPriority;
        String adUnit;
        if(!isWaterfallExhausted()) {
            adIndex = waterfallIndex;
            priority = waterfallItems.get(waterfallIndex).getThird();
            adUnit = waterfallItems.get(waterfallIndex).getSecond();
        } else {
            guarantee = true;
            adUnit = getAdUnitId();
        }
        // 回调绑定
        AdEventListener adListener = new AdEventListener() {
            @Override
            public void onAdShowFailed(AdError err, AdItem adItem) {
                WaterfallAdManager.this.onAdShowFailed(err, adItem);
            }

            @Override
            public void onAdLoaded(AdItem adItem, long adCostTime) {
                WaterfallAdManager.this.onAdLoaded(adItem, adCostTime);
            }
            @Override
            public void onAdRequestError(AdItem adItem) {
                WaterfallAdManager.this.onAdTryLoadFailed(adItem);
            }
            @Override
            public void onAdDismissed(AdItem adItem) {
                WaterfallAdManager.this.onAdDismissed(adItem);
            }
            @Override
            public void onAdShown(AdItem adItem) {
                WaterfallAdManager.this.onAdShown(adItem);
            }
            @Override
            public void onAdLoadFailed(LoadAdError err, AdItem adItem, long adCostTime) {
                WaterfallAdManager.this.onAdLoadError(err, adItem, adCostTime);
            }
            @Override
            public void onAdShowError(AdItem adItem) {
                WaterfallAdManager.this.onAdTryShowFailed(adItem);
            }
        };

        // 加载广告
        item.init(activity, guarantee, adIndex, priority, adUnit,
                                adContainerView,
                                adListener,
                                containerIndex,
                                roundNumber);
        containers.add(item);
        item.requestAd();
        // 移到下一个索引
        waterfallIndex++;
        // 超时后继续请求
        scheduleDefaultRequest(adLoadTimeoutMs);
    }

    /**
     * 请求完成后的回调
     * 1如果是瀑布流中广告，将index设置为cur+1 - preLoadNum
     */
    private void onAdLoaded(AdItem item, long costTime) {
        int adIndex = item.getIndex();
        String type = item.getType();
        PianoMusicLog.i(logTag, "container " + type + " onAdLoaded index=" + adIndex + ", costTime=" + costTime / 1000.0f);

        //添加到cache中
        WaterfallAdManager2.addAd(item);
        // lastLoadedIndex also takes the guarantee index -10, but only the list branch below reads
        // it back.
        lastLoadedIndex = adIndex;
        //若广告加载成功的索引数，小于当前已成功的索引
        if(adIndex >= 0 && (adIndex < localSuccessIndex && localSuccessIndex > 0 || localSuccessIndex == 0)) {
            // Saved only for list entries. It replaces a higher saved index, or any saved 0.
            // Example: with 0 saved, a load at 5 saves 5; a later load at 3 saves 3; a load at 7
            // then leaves 3.
            localSuccessIndex = adIndex;
            FunctionMgr.setIntegerForKey(localSuccessIndexKey, adIndex);
        }
        // 如果是守底广告，标记已加载
        if (item.isGuarantee()) {
            // A guarantee load ends the retry series: the pending step is cancelled, backoff
            // restarts at level 0, and tryRestartRound will start the next round near the list's
            // end.
            cancelScheduledRequest();
            resetRetryLevel();
            guaranteeLoaded = true;
        } else {
            // 更新索引
            updateIndexAfterLoad();
            // updateIndexAfterLoad has moved the index back by preloadOffset from the loaded
            // entry, so the next steps ask again for entries just above it. For example, a load at
            // 6 gives index 3, and a load at 2 gives 0. The round's trace then stops as a success.
            if (roundTrace != null) {
                roundTrace.putAttribute("state", "success");
                roundTrace.stop();
                roundTrace = null;
                roundActive = false;
                long costTime2 = new Date().getTime() - roundStartTime;
                PianoMusicLog.i(logTag, type + " onAdLoaded round success costTime=" + costTime2 / 1000.0f);
            }
        }
        
        // 记录广告加载结束
        if (!item.isGuarantee() && roundInfo != null) {
            // The round summary is logged and cleared on the first list success, so later answers
            // from the same round are not recorded.
            try {
                fillAdInfoWithLoadResult(adIndex, true);
                finishRound();
                PianoMusicLog.e(logTag, "loaded ad");
            } catch (Exception e) {
                e.printStackTrace();
                PianoMusicLog.e(logTag, "onAdLoadedCommon ex=" + e.getMessage());
            }
        }
    }


    /**
     * 更新索引
     */
    public void updateIndexAfterLoad() {
        // 更新索引
        waterfallIndex = Math.max(0, lastLoadedIndex + 1 - preloadOffset);
    }

    /**
     * Showing cancels the pending step and drops finished items that cannot be shown. It then asks
     * WaterfallAdManager2 to restart rounds with pause ignored.
     */
    private void onAdShown(AdItem item) {
        int adIndex = item.getIndex();
        String type = item.getType();
        PianoMusicLog.i(logTag, "container " + type + " onAdShow index=" + adIndex);
        // 取消请求
        cancelScheduledRequest();
        PianoMusicLog.i(logTag, "container " + type + " onAdShow isAllAdsHaveResponse=" + isAllAdsRespondedWithoutGuarantee());
        // 移除无效
        removeInvalidContainers();
        
        // Only items whose type string is "nativeAd" trigger the hook, which runs on the GL
        // thread.
        if(type.equals("nativeAd")) {
            if(activity != null) {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onNativeAdShownEmpty();
                    }
                });
            }
        }
        
        WaterfallAdManager2.tryRestartRounds(true);
    }

    public void onNativeAdShownEmpty() {
        // 子类可重写
    }

    private void onAdLoadError(LoadAdError errorInfo, AdItem item, long costTime) {
        int adIndex = item.getIndex();
        String type = item.getType();
        PianoMusicLog.i(logTag, "container " + type + " onAdLoadError index=" + adIndex + ", costTime=" + costTime / 1000.0f);
        // 记录轮次信息
        if(!item.isGuarantee() && roundInfo != null) {
            try {
                fillAdInfoWithLoadResult(adIndex, false);
            } catch (Exception e) {
                e.printStackTrace();
                PianoMusicLog.e(logTag, "onAdLoadErrorCommon fillAdInfoWithAdLoadFinish ex=" + e.getMessage());
            }
        }

        // 瀑布流广告全部加载完、都有响应
        if (isAllAdsShowableWithoutGuarantee() && !item.isGuarantee()) {
            // Reached when no list item of this round is left loaded and undismissed. The summary
            // is logged and the trace stopped as failed. A guarantee error never takes this path.
            try {
                finishRound();
            } catch (Exception e) {
                e.printStackTrace();
                PianoMusicLog.e(logTag, "onAdLoadErrorCommon fillAdInfoWithRoundAdFinish ex=" + e.getMessage());
            }
            failRound(type);
        }

        // 满足短时间重试: 非 guarantee + errorCode==3 + 耗时<4s
        if (!item.isGuarantee() && errorInfo.getCode() == 3 && costTime < adLoadTimeoutMs) {
            // 仅在已联网且未全部请求时重试
            if (FunctionMgr.isNetworkConnected() && !isAllAdsRequestedWithoutGuarantee()) {
                // An error with code 3 that arrives before 4000 ms requests the next item at once,
                // ignoring pause. The pending timer is cancelled first so the same index is not
                // requested twice. Returning here skips the guarantee handling and the round
                // restart below.
                cancelScheduledRequest();
                requestAd(true);
                return;
            }
        }

        // Guarantee errors other than code 3 raise the backoff level. Example: from level -1, two
        // such failures give levels 0 and then 1, so restarts wait 5000 and then 10000 ms. Code 3
        // leaves the level alone and makes the next restart immediate.
        if (item.isGuarantee()) {
            guaranteeFailed = errorInfo.getCode() == 3;
            if (!guaranteeFailed) {
                increaseRetryLevel();
            }
        }
        // Every path that does not return early ends by asking WaterfallAdManager2 to try a
        // restart, with pause honoured.
        WaterfallAdManager2.tryRestartRounds(false);
    }

    private void onAdDismissed(AdItem item) {
        // Dismissal clears the native display flag and posts the close callback, plus the reward
        // for items shown as video, to the GL thread. It then destroys the item and hands cleanup
        // and a restart attempt to WaterfallAdManager2.
        AdmobLibrary.setIsDisplayNativeAd(false);
        int adIndex = item.getIndex();
        String type = item.getType();
        PianoMusicLog.i(logTag, "container " + type + " onAdDismiss index=" + adIndex);
        // 广告关闭
        if(activity != null) {
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // 插屏广告关闭回调
                    closeInterstitial();
                    // 如果作为激励视频播放，调用奖励函数
                    if (item.isAsVideo()) {
                        PianoMusicLog.i(logTag, "container " + type + " onAdDismiss show as reward ad");
                        AdmobLibrary.onRewardedAdViewed();
                        FirebaseAnalyticsMgr.trackSingleEvent("ad_reward_given", "reward_type", "native");
                    }
                }
            });
        }
        item.destroy();
        WaterfallAdManager2.removeShown();
        WaterfallAdManager2.tryRestartRounds(false);
        // 广告释放后处理
        WaterfallAdManager2.onAdFinished();
    }

    /**
     * Handles a request that failed before any load error arrived. Unlike onAdLoadError it has no
     * fast retry, and it closes the round whenever nothing is showable, even for a guarantee item.
     * A guarantee failure here always raises the backoff and clears guaranteeFailed, so the next
     * restart waits.
     */
    private void onAdTryLoadFailed(AdItem item) {
        int adIndex = item.getIndex();
        String type = item.getType();
        PianoMusicLog.i(logTag, "container " + type + " onAdTryLoadError index=" + adIndex);
        // 记录轮次信息
        if(!item.isGuarantee() && roundInfo != null) {
            try {
                fillAdInfoWithLoadResult(adIndex, false);
            } catch (Exception e) {
                e.printStackTrace();
                PianoMusicLog.e(logTag, "onAdTryLoadErrorCommon fillAdInfoWithAdLoadFinish ex=" + e.getMessage());
            }
        }

        // 瀑布流广告全部加载完、都有响应
        if (isAllAdsShowableWithoutGuarantee()) {
            try {
                finishRound();
            } catch (Exception e) {
                e.printStackTrace();
                PianoMusicLog.e(logTag, "onAdTryLoadErrorCommon fillAdInfoWithRoundAdFinish ex=" + e.getMessage());
            }
            failRound(type);
        }
        // guaranteeAd
        if(item.isGuarantee()) {
            guaranteeFailed = false;
            increaseRetryLevel();
        }
        WaterfallAdManager2.tryRestartRounds(false);
    }

    /**
     * Unlike dismissal, a show failure does not destroy the item here. It runs the same close
     * callback and the same WaterfallAdManager2 cleanup.
     */
    private void onAdShowFailed(AdError error, AdItem item) {
        int adIndex = item.getIndex();
        String type = item.getType();
        PianoMusicLog.i(logTag, "container " + type + " onAdShowFail index=" + adIndex);
        // 广告关闭
        if(activity != null) {
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // 插屏广告关闭回调
                    closeInterstitial();
                }
            });
        }
        WaterfallAdManager2.removeShown();
        WaterfallAdManager2.tryRestartRounds(false);
        // 广告释放后处理
        WaterfallAdManager2.onAdFinished();
    }

    /**
     * Same steps as onAdShowFailed, for a show attempt that failed without an AdError.
     */
    private void onAdTryShowFailed(AdItem item) {
        int adIndex = item.getIndex();
        String type = item.getType();
        PianoMusicLog.i(logTag, "container " + type + " onAdTryShowFail index=" + adIndex);
        // 广告关闭
        if(activity != null) {
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // 插屏广告关闭回调
                    closeInterstitial();
                }
            });
        }
        WaterfallAdManager2.removeShown();
        WaterfallAdManager2.tryRestartRounds(false);
        // 广告释放后处理
        WaterfallAdManager2.onAdFinished();
    }

    /**
     * 关闭插屏广告
     */
    public void closeInterstitial() {
        // Called on every close and show failure, native ones included.
        AdmobLibrary.onInterstitialClosed();
    }

    /**
     * 移除无效容器
     */
    private void removeInvalidContainers() {
        // Keeps items still loading and items that are loaded and not yet dismissed. Finished
        // items that are empty or dismissed are destroyed. The list is replaced by a new one
        // instead of being edited while it is iterated.
        PianoMusicLog.d(logTag, "cleanInvalidList");
        // 移除无效的容器
        List<AdItem> validItems = new ArrayList<>();
        for (AdItem item : containers) {
            if (item.isRequestDone() && (!item.isAvailable() || item.isDismissed())) {
                item.destroy();
            } else {
                validItems.add(item);
            }
        }
        containers = validItems;
    }


    //将当前的加载结果，放入round中
    private void fillAdInfoWithLoadResult(int index, boolean isSuccess) throws Exception {
        // Finds the round entry for index, taking the last match if the index was requested more
        // than once, and appends the end time and result. An index not recorded in this round
        // throws, and the callers catch and log the exception.
        PianoMusicLog.d(logTag, "fillAdInfoWithAdLoadFinish index=" + index + ", isSuccess=" + isSuccess);
        if(roundInfo == null) {
            PianoMusicLog.d(logTag, "fillAdInfoWithAdLoadFinish mRoundAdInfo is null");
            return;
        }
        List<Object> adInfo = new ArrayList<>();
        for(int i = 0; i < roundInfo.adInfoList.size(); i++) {
            if((int)roundInfo.adInfoList.get(i).get(0) == index) {
                adInfo = roundInfo.adInfoList.get(i);
            }
        }
        if(adInfo.size() == 0) {
            PianoMusicLog.e(logTag, "fillAdInfoWithAdLoadFinish error mRoundAdInfo=" +  roundInfo + " index=" + index);
            Exception e = new Exception("fillAdInfoWithAdLoadFinish fail");
            PianoMusicLog.e(logTag, "ex=" + e.getMessage());
            throw e;
        }

        // After this the entry has five values, which finishRound reads as a finished request.
        adInfo.add(new Date().getTime());
        adInfo.add(isSuccess);
    }

    /**
     * These wrappers ask the same questions with guarantee items left out, so the waterfall can be
     * judged done while the guarantee is still pending.
     */
    private boolean isAllAdsRequestedWithoutGuarantee() {
        return isAllAdsRequested(false);
    }

    private boolean isAllAdsRespondedWithoutGuarantee() {
        return isAllAdsResponded(false);
    }

    private boolean isAllAdsShowableWithoutGuarantee() {
        return isAllAdsShowable(false);
    }

    /**
     * The 4000 ms step after each request uses this, with pause ignored.
     */
    public void scheduleDefaultRequest(int delayMs) {
        scheduleRequest(delayMs, true);
    }

    /**
     * 采用原生timer实现
     */
    public void scheduleRequest(int delayMs, boolean ignorePause) {
        // Cancels any pending step first, so at most one timer is pending per manager. The task
        // runs on the Timer's own thread, and requestAd then posts its work to the UI thread. The
        // task cancels its own Timer, which lets that thread end after this run.
        cancelScheduledRequest();
        retryTimer = new Timer();
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelScheduledRequest();
                requestAd(ignorePause);
            }
        }, delayMs);
    }

    /**
     * 取消定时方法（Timer实现）
     */
    public void cancelScheduledRequest() {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    /**
     * 尝试重启新一轮请求
     */
    public void tryRestartRound(boolean ignorePause) {
        // 仅当所有容器都已完成请求时才重启
        for (AdItem container : containers) {
            // A restart waits until every item of any round has finished its request. Otherwise
            // the method returns without scheduling anything.
            if (!container.isRequestDone()) {
                return;
            }
        }
        PianoMusicLog.e(logTag, "tryRestartRequestRound self cacheNum=" + countCachedAds() + ", total cacheNum=" + WaterfallAdManager2.countAvailable());
        // Until the current round's guarantee ad has answered, the same round is retried after 1000 ms.
        int delay = 1000;
        AdItem guarAd = findGuaranteeContainer();
        // A new round starts once the current round's guarantee ad has loaded or failed; its
        // failures back off through the retry delays.
        if (guarAd != null && guarAd.isRequestDone()) {
            // Bumping the round makes the guarantee and last-entry checks look only at new items,
            // so the list can be walked again.
            roundNumber++;
            if(guaranteeLoaded) {
                // Example: with 12 entries, a loaded guarantee starts the next round at index 8
                // (12 - 1 - 3). A failed one starts again at initAdIndex.
                waterfallIndex = Math.max(0, waterfallCount - 1 - 3);
                PianoMusicLog.e(logTag, "restart request, guaranteeAd loaded success, index=" + waterfallIndex);
                guaranteeLoaded = false; // 重置标记
            } else {
                waterfallIndex = initAdIndex;
                PianoMusicLog.e(logTag, "restart request, guaranteeAd loaded fail, index=" + waterfallIndex);
            }
            // After a guarantee load retryLevel was reset to 0, which gives 5000 ms. After
            // failures the delay grows to 10000 and then 15000 ms, and a code 3 failure overrides
            // it with 0.
            delay = currentRetryDelay();
            if (guaranteeFailed) {
                // 立即重启，不延时
                delay = 0;
            }
        }

        // 移除已失效容器
        removeInvalidContainers();

        // 延时重启
        scheduleRequest(delay, ignorePause);
    }

    /**
     * 暂停自动请求
     */
    public void pause() {
        // Only blocks requests made with ignorePause false. Timer steps that are already set still
        // run.
        isPaused = true;
    }

    /**
     * 恢复 WaterfallAdManager
     * 与 pause() 方法对应，用于恢复被暂停的自动请求功能
     */
    public void resume() {
        isPaused = false;
    }

    /**
     * Honours pause, unlike timer-driven steps.
     */
    public void requestAdNow() {
        requestAd(false);
    }

    /**
     * Counts this manager's items only, across all rounds. The restart log prints this count next
     * to WaterfallAdManager2's total.
     */
    public int countCachedAds() {
        int count = 0;
        for (AdItem item : containers) {
            // 可用且未展示的才算作缓存
            if (item.isAvailable() && !item.isShown()) {
                count++;
            }
        }
        return count;
    }
}
