/*
 * Loads native ads from a list of ad unit IDs, one ID at a time, and shows them in a single
 * NativeAdView that is inflated once into a host FrameLayout. initData stores the activity,
 * layout, listener and Native entries. startRequest then runs a Timer loop (startAdTimer,
 * requestBannerAds, impRequestNativeBannerAd) that waits on network, foreground, a request-limit
 * time and a pause flag, retries failures, and moves on to the next ID. Loaded ads become
 * BannerAdContainer entries in a shared list: the one flagged mIsShowing is displayed and the
 * others are cache. Once display time reaches mNativeUpdateTime, a cached ad replaces the shown
 * one. All state is static and shared by every caller in the process.
 */
package com.fenvotor.game.sdklibrary.tools.ad.banner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoOptions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvotor.game.sdklibrary.tools.AdmobAdMgr;
import com.fenvotor.game.sdklibrary.tools.FunctionMgr;
import com.fenvotor.game.sdklibrary.tools.R;
import com.fenvotor.game.sdklibrary.tools.ToolsLogUtils;
import com.fenvotor.game.sdklibrary.tools.TimeUtils;
import com.fenvotor.game.sdklibrary.tools.ad.banner.AdmobBannerLibrary.BannerAdContainer;
import com.fenvotor.game.sdklibrary.tools.ad.banner.AdmobBannerLibrary.BannerAdType;
import com.fenvotor.game.sdklibrary.tools.ad.tracklistener.AdmobBannerAdTrackListener;
import com.fenvotor.game.sdklibrary.tools.ad.waterfallad.AdmobWaterfallContainer;
import com.fenvotor.game.sdklibrary.tools.ExceptionLogUtils;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every member is static, so the class is used without creating instances and holds one banner
 * state.
 */
public class AdmobNativeBannerLibrary {

    private static final String TAG = "BannerAdNative";//banner

    //ad config params
    private static List<Pair<BannerAdType, String>> mAdsConfigs = new ArrayList<>();
    /**
     * mAdsCount is the number of Native entries and mAdsIndex selects the current one. A request
     * is made only while mAdsIndex < mAdsCount, so with no Native entries both stay 0 and no
     * request is ever sent.
     */
    private static int mAdsCount, mAdsIndex;
    /**
     * Both lists run parallel to mAdsConfigs, with one entry per kept ID in the same order.
     */
    private static List<Integer> mLoadTimes = new ArrayList<>();//当前index加载次数列表
    private static List<Integer> mMaxTryTimes = new ArrayList<>();//当前index最大加载次数列表

    private static Timer mAdsTimer;//request ad and update
    /**
     * Only one value, 0, is held here, so retries of the same ID and moves to the next ID are
     * scheduled at once. getLoadDelayTime falls back to the last element when the try count passes
     * the array length.
     */
    private static int[] mLoadDelayTimes = {0};
    /**
     * With one try per ID, each failed load moves straight to the next ID.
     */
    private static int mNativeAdTryTimes = 1;//native广告加载次数
    /**
     * Indexed by mFailLoadRound: round 0 waits 10000, round 1 waits 20000, round 2 waits 30000,
     * and round 3 and every later round wait 60000.
     */
    private static int[] mRestartTimes = {10000, 20000, 30000, 60000};//delay 10s 20s 30s 60s
    /**
     * Counts full passes over all IDs that ended in failure. onAdLoaded resets it to 0, so the
     * restart delays begin at 10s again.
     */
    private static int mFailLoadRound = 0;
    /**
     * Stamped when a request is sent and after each result, and used only to log how long the load
     * took.
     */
    private static long mLoadAdTime = 0;
    private static Activity mAppActivity;//request ad and ui

    //ad
    private static CopyOnWriteArrayList<BannerAdContainer> mBannerAdContainerList = new CopyOnWriteArrayList<>();
    /**
     * Incremented once for each loaded ad to give every container its own mId.
     */
    private static int mBannerAdIdBase = 0;
    private static AdView mBannerAdView = null;
    /**
     * The visibility last asked for through setNativeBannerVisible, which
     * setNativeBannerVisibleImpl reads.
     */
    private static boolean mBannerVisible = false;
    private static float mBannerHeight = 0;
    /**
     * True from the start of a request until onAdFailedToLoad or onAdLoaded clears it.
     * requestBannerAds returns while it is set, so only one load is in flight at a time.
     */
    private static boolean mIsRequestBanner = false;

    //ui
    private static FrameLayout mFrameTarget = null;
    private static FrameLayout.LayoutParams mBannerLayoutInfo = null;
    private static NativeAd mNativeAds = null;
    private static NativeAdView mNativeAdView = null;
    /**
     * Counts down the display time left for the shown ad, then calls nativeAdUpdate.
     */
    private static CountDownTimer mUpdateTimer;
    /**
     * The display time in ms after which the shown ad may be swapped. initData can override it.
     */
    private static long mNativeUpdateTime = 15000;
    /**
     * At 0, nativeAdUpdateImpl shows the replacement at once instead of through a delayed Timer.
     */
    private static int mUpdateDelayTime = 0;//0s

    //track
    private static AdmobBannerAdTrackListener mBannerAdTrackListener = null;

    //ad revenye
    private static String mRevenueValueList = "";

    /**
     * The earliest time at which a queued request may run. startAdTimer only ever moves it later.
     */
    private static long mRequestLimitTime = 0;
    /**
     * Guards startRequest. onDestroy clears it.
     */
    private static boolean mHasStartRequest = false;

    //pause
    private static boolean mPauseRequestAd = false;

    /**
     * Passes the current mNativeUpdateTime, so a value set by an earlier initData call carries
     * over.
     */
    public static void initData(Activity activity, FrameLayout frameTarget, FrameLayout.LayoutParams bannerLayoutInfo
            , List<Pair<BannerAdType, String>> adsConfig, AdmobBannerAdTrackListener bannerAdTrackListener) {
        initData(activity, frameTarget, bannerLayoutInfo, adsConfig, bannerAdTrackListener, mNativeUpdateTime);
    }

    /**
     * The fields must be assigned before initNativeAdView, because it inflates into mFrameTarget
     * using mBannerLayoutInfo and mAppActivity.
     */
    public static void initData(Activity activity, FrameLayout frameTarget, FrameLayout.LayoutParams bannerLayoutInfo
            , List<Pair<BannerAdType, String>> adsConfig, AdmobBannerAdTrackListener bannerAdTrackListener, long nativeUpdateTime) {
        mAppActivity = activity;
        mFrameTarget = frameTarget;
        mBannerLayoutInfo = bannerLayoutInfo;
        mBannerAdTrackListener = bannerAdTrackListener;
        mNativeUpdateTime = nativeUpdateTime;
        initAdsConfig(adsConfig);
        initNativeAdView();//native

    }

    /**
     * Non-Native pairs are dropped. Each kept pair starts with a load count of 0 and a try limit
     * of mNativeAdTryTimes. mAdsCount and mAdsIndex are set only when at least one pair is kept.
     */
    private static void initAdsConfig(List<Pair<BannerAdType, String>> adsConfig) {
        for (int i = 0; i< adsConfig.size(); i++){
            Pair<BannerAdType, String> pair = adsConfig.get(i);
            if (pair.first == BannerAdType.Native){
                mAdsConfigs.add(pair);
                mLoadTimes.add(0);
                mMaxTryTimes.add(mNativeAdTryTimes);
            }
        }

        if (mAdsConfigs.size() > 0){
            mAdsIndex = 0;
            mAdsCount = mAdsConfigs.size();
            ToolsLogUtils.i(TAG, "initAdsConfig mAdsConfigs=" + mAdsConfigs);
        }
    }

    /**
     * Callers first check that mAdsIndex < mAdsCount, which keeps this get in range.
     */
    private static String getCurBannerAdId(){
        return mAdsConfigs.get(mAdsIndex).second;
    }

    private static BannerAdType getCurBannerType(){
        return mAdsConfigs.get(mAdsIndex).first;
    }

    /**
     * Only the first call, and the first after onDestroy, starts the loop; other calls are
     * ignored, and the timer keeps itself going afterwards.
     */
    public static void startRequest(){
        if (mHasStartRequest){
            return;
        }

        mHasStartRequest = true;
        startAdTimer(0);// delay 0s
    }

    /**
     * Replaces any pending request task with one that runs after delay on the Timer thread. The
     * task checks network, foreground, the limit time and the pause flag, in that order, and
     * reschedules itself on the first check that fails. Otherwise it calls requestBannerAds.
     */
    public static void startAdTimer(long delay){
        try{
            ToolsLogUtils.i(TAG, "startAdTimer delay=" + delay);
            // The limit only moves forward. Example: startAdTimer(30000) at time T, then
            // startAdTimer(0), leaves the limit at T+30000. The immediate task then hits the limit
            // check and waits out the remaining gap.
            mRequestLimitTime = Math.max(new Date().getTime() + delay, mRequestLimitTime);
            // Cancelling first leaves at most one pending task.
            endAdTimer();
            mAdsTimer = new Timer();
            mAdsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task drops its own Timer before it can reschedule, so the next
                    // startAdTimer call starts from a clear mAdsTimer.
                    endAdTimer();

                    if (!FunctionMgr.isNetworkConnected()){
                        ToolsLogUtils.i(TAG, "startAdTimer no network");
                        startAdTimer(AdmobAdMgr.getNoNetworkDelayTime());
                        return;
                    }

                    if (!AdmobWaterfallContainer.isAppForeground()){
                        startAdTimer(10000);
                        return;
                    }

                    // Reschedules for the gap left until mRequestLimitTime, measured with Date.
                    if (mRequestLimitTime > TimeUtils.a()) {
                        ToolsLogUtils.i(TAG, "startAdTimer limit time");
                        startAdTimer(mRequestLimitTime - new Date().getTime());
                        return;
                    }

                    if (mPauseRequestAd){
                        ToolsLogUtils.i(TAG, "startAdsTimer pauseRequestAd");
                        startAdTimer(5000);//5s later
                        return;
                    }

                    requestBannerAds();
                }
            }, delay);
        }catch (Exception e){
            e.printStackTrace();
            ExceptionLogUtils.a(e, new StringBuilder("startAdTimer ex="), TAG);
        }
    }

    public static void endAdTimer(){
        try{
            if (mAdsTimer != null){
                mAdsTimer.cancel();
                mAdsTimer = null;
            }
        }catch (Exception e){
            e.printStackTrace();
            ExceptionLogUtils.a(e, new StringBuilder("endAdTimer ex="), TAG);
        }
    }

    /**
     * Each gate either reschedules or ends the loop. A missing activity retries in 10s. A request
     * in flight, or any cached ad, returns without rescheduling, and the loop restarts later from
     * setNativeBannerVisibleImpl or nativeAdUpdateImpl.
     */
    private static void requestBannerAds() {
        if (mAppActivity == null) {
            ToolsLogUtils.i(TAG, "requestBannerAds mAppActivity=null delay 10s");
            startAdTimer(10000);// delay 10s
            return;
        }

        if (mIsRequestBanner){
            return;
        }

        // Keeps the cache to at most one unshown ad.
        int nativeCacheCnt = getNativeBannerCacheCount();
        ToolsLogUtils.i(TAG, "requestBannerAds NativeBannerCacheCnt=" + nativeCacheCnt);
        if (nativeCacheCnt > 0) {
            ToolsLogUtils.e(TAG, "requestBannerAds NativeBannerCacheCnt>0 return");
            return;
        }
        
        if (mPauseRequestAd){
            startAdTimer(5000);//5s later
            return;
        }

        if (mAdsIndex >= mAdsCount) {
            return;
        }
        // Set before posting to the UI thread, so a second timer run can't start another load.
        mIsRequestBanner = true;
        if (getCurBannerType() == BannerAdType.Native) {
            impRequestNativeBannerAd();
        }
    }

    /**
     * Inflates the view once, adds it hidden to mFrameTarget, and reuses it for every ad. It needs
     * mAppActivity and mFrameTarget to be set.
     */
    private static void initNativeAdView() {
        if (mNativeAdView != null) {
            return;
        }

        ToolsLogUtils.i(TAG, "initNativeAdView");
        NativeAdView adView = (NativeAdView) mAppActivity.getLayoutInflater().inflate(R.layout.ad_native_banner, mFrameTarget, false);
        addBannerView(adView);
        mNativeAdView = adView;
        mNativeAdView.setVisibility(View.GONE);
    }

    /**
     * Builds the loader and sends the request on the UI thread. Results arrive through the two
     * listeners below.
     */
    private static void impRequestNativeBannerAd() {

        if (mAppActivity == null) {
            return;
        }

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToolsLogUtils.i(TAG, "impRequestNativeBannerAd");

                VideoOptions videoOptions = new VideoOptions.Builder().b(true).a();
                NativeAdOptions adOptions = new NativeAdOptions.Builder().g(false).h(videoOptions).d(2).a();//AdChoices position
                // Captured here, so the paid events and the container keep this ID even after
                // mAdsIndex changes.
                String curAdsUnitID = getCurBannerAdId();
                ToolsLogUtils.i(TAG, "index=" + mAdsIndex + ", curAdsUnitID=" + curAdsUnitID);
                AdLoader adLoader = new AdLoader.Builder(mAppActivity, curAdsUnitID).d(adOptions).b(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
                        ToolsLogUtils.i(TAG, "Native Ads onUnifiedNativeAdLoaded!");
                        mNativeAds = unifiedNativeAd;

                        // Reports each paid event together with the captured unit ID.
                        mNativeAds.m(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                AdmobAdMgr.onMyPaidEvent(adValue, "native", "banner", curAdsUnitID, unifiedNativeAd.j(), mRevenueValueList);
                            }
                        });

                        final BannerAdContainer containerObj = new BannerAdContainer();
                        containerObj.mId = mBannerAdIdBase++;
                        containerObj.mAdType = BannerAdType.Native;
                        containerObj.mIndex = mAdsIndex;
                        containerObj.mAdId = curAdsUnitID;
                        containerObj.mNativeAd = unifiedNativeAd;
                        // After a load, the next request goes to the previous entry, floored at 0.
                        // Example: a load at index 2 makes the next request use index 1, and a
                        // load at index 0 stays at 0.
                        mAdsIndex = Math.max(0, mAdsIndex - 1);
                        // Added without mIsShowing, so it counts as cache until the code below or
                        // nativeAdUpdateImpl shows it.
                        mBannerAdContainerList.add(containerObj);

                        mAppActivity.runOnUiThread(new Runnable() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void run() {
                                // A disused Normal container is replaced, and with nothing showing
                                // the new ad is shown at once. If the shown ad has reached
                                // mNativeUpdateTime, it is swapped. Otherwise the new ad stays
                                // cached.
                                BannerAdContainer curContainer = getCurBannerAdContainer();

                                if (curContainer != null && curContainer.mAdType == BannerAdType.Normal && curContainer.mIsDisused){
                                    mBannerAdContainerList.remove(curContainer);
                                    initNativeBannerContainer(containerObj);

                                } else if (curContainer == null){
                                    initNativeBannerContainer(containerObj);

                                } else if (curContainer.mDisplayTime >= mNativeUpdateTime) {//can update
                                    nativeAdUpdateImpl(curContainer);

                                }
                            }
                        });

                    }

                }).c(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        ToolsLogUtils.i(TAG, "native banner onAdClicked");
                        AdmobBannerLibrary.setIsClickAdAndJump(true);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // Clearing the flag lets the next timer run request again.
                        mIsRequestBanner = false;

                        String error = "";
                        // Codes outside 0 to 3 leave error empty in the log.
                        int errorCode = adError.a();
                        switch (errorCode){
                            case 0:
                                error = "Internal error";
                                break;
                            case 1:
                                error = "Invalid request";
                                break;
                            case 2:
                                error = "Network Error";
                                break;
                            case 3:
                                error = "No fill";
                                break;
                        }
                        ToolsLogUtils.i(TAG, "Native Ads Faild->reason:" + error + " Time = " + ((TimeUtils.a() - mLoadAdTime) / 1000f));
                        mLoadAdTime = (new Date()).getTime();

                        if (mBannerAdTrackListener != null) {
                            mBannerAdTrackListener.onAdFailedToLoad(adError, true);
                        }

                        // Counts the failure against the current index. Example: with a limit of 1
                        // the count becomes 1, which is not below 1, so the code moves to the next
                        // ID.
                        mLoadTimes.set(mAdsIndex, mLoadTimes.get(mAdsIndex) + 1);
                        if (mLoadTimes.get(mAdsIndex) < mMaxTryTimes.get(mAdsIndex)) {
                            startAdTimer(getLoadDelayTime());

                        } else {
                            mAdsIndex++;
                            int delay = mLoadDelayTimes[0];//default

                            // Wrapping past the last ID ends a failed round. Example: with 2
                            // failing IDs, the second failure wraps to index 0, waits 10000 and
                            // sets the round to 1, so the next full round waits 20000.
                            if (mAdsIndex >= mAdsCount){
                                mAdsIndex = 0;
                                //all ids failed, restart from the first one after a growing delay
                                delay = (mFailLoadRound < mRestartTimes.length) ?
                                        mRestartTimes[mFailLoadRound] : mRestartTimes[mRestartTimes.length - 1];

                                mFailLoadRound++;
                            }
                            startAdTimer(delay);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Clears the in-flight flag and resets the retry count for the index
                        // current at this point, along with the round count.
                        mIsRequestBanner = false;

                        mLoadTimes.set(mAdsIndex, 0);
                        mFailLoadRound = 0;

                        ToolsLogUtils.i(TAG, "Native Ads onAdLoaded!");
                        Date date = new Date();
                        ToolsLogUtils.i(TAG, "Native onAdLoaded !!  Time = " + ((date.getTime() - mLoadAdTime) / 1000f));
                        mLoadAdTime = (new Date()).getTime();

                        if (mBannerAdTrackListener != null) {
                            mBannerAdTrackListener.onAdLoaded(true);
                        }
                        
                        // The host is notified on the GL thread, not the UI thread.
                        FunctionMgr.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                AdmobAdMgr.onBannerLoadedCallback();
                            }
                        });

                    }
                }).a();
                AdRequest request = new AdRequest.Builder().l();
                adLoader.a(request);
                mLoadAdTime = (new Date()).getTime();
                if (mBannerAdTrackListener != null) {
                    mBannerAdTrackListener.onAdRequest(true);
                }
                ToolsLogUtils.i(TAG, "requestNativeAds!");
            }
        });
    }

    //获取当前广告对象
    private static BannerAdContainer getCurBannerAdContainer() {
        // Returns the first container flagged as showing, or null when none is.
        for (BannerAdContainer container: mBannerAdContainerList){
            if (container.mIsShowing){
                return container;
            }
        }
        return null;
    }

    //是否有可显示的广告
    public static boolean getIsBannerLoaded() {
        // True when a cached ad exists, or when the shown ad is still under mNativeUpdateTime. An
        // empty list gives false.
        for (BannerAdContainer container: mBannerAdContainerList){
            if (!container.mIsShowing || container.mDisplayTime < mNativeUpdateTime){
                return true;
            }
        }
        return false;
    }

    /**
     * Example: a load count of 0 gives mLoadDelayTimes[0]. Any count at or past the array length
     * gives the last element.
     */
    private static int getLoadDelayTime() {
        return (mLoadTimes.get(mAdsIndex) < mLoadDelayTimes.length) ?
                mLoadDelayTimes[mLoadTimes.get(mAdsIndex)] : mLoadDelayTimes[mLoadDelayTimes.length - 1];
    }

    /**
     * Counts the containers not shown, which is the cache requestBannerAds checks.
     */
    private static int getNativeBannerCacheCount() {
        int cnt = 0;
        for (BannerAdContainer container: mBannerAdContainerList){
            if (!container.mIsShowing){
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Does nothing. Request pausing goes through pauseRequestAd.
     */
    public static void onPause() {

    }

    public static void onResume() {

    }

    /**
     * The request and display timers are stopped, and startRequest may start the loop again.
     * Every container's native ad is destroyed before the shared view is removed from
     * mFrameTarget.
     */
    public static void onDestroy() {
        endAdTimer();
        endNativeUpdateTimer();
        mHasStartRequest = false;
        for (BannerAdContainer container: mBannerAdContainerList){
            destroyBannerContainer(container);
        }
        mBannerAdContainerList.clear();

        if (mBannerLayoutInfo != null) {
            // Once this is cleared, inflating the view again needs initData to supply new layout
            // params.
            mBannerLayoutInfo = null;
        }

        if (mNativeAdView != null) {
            mFrameTarget.removeView(mNativeAdView);
            mNativeAdView.a();
            mNativeAdView = null;
        }
    }

    /**
     * Null containers are ignored. The ad reference is cleared after teardown, so a second call on
     * the same container does nothing more.
     */
    private static void destroyBannerContainer(BannerAdContainer container){
        if(container == null){
            return;
        }

        if (container.mNativeAd != null){
            container.mNativeAd.m(null);
            container.mNativeAd.a();
            container.mNativeAd = null;
        }
    }

    /**
     * The flag is stored even without an activity, so a later Impl call still sees it. The rest
     * runs on the UI thread and does nothing until some container is showing. The show callback
     * fires only when the banner is made visible.
     */
    public static void setNativeBannerVisible(final boolean visible) {
        mBannerVisible = visible;

        if (mAppActivity == null) {
            return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAdContainer curContainer = getCurBannerAdContainer();
                if (curContainer == null){
                    return;
                }
                ToolsLogUtils.i(TAG, "setBannerVisible visible=" + visible + ", list=" + mBannerAdContainerList);

                if (mNativeAdView != null) {
                    setNativeBannerVisibleImpl();
                    if (visible){
                        FunctionMgr.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                AdmobAdMgr.onBannerShowCallback();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Requires mNativeAdView and a showing container, which setNativeBannerVisible checks before
     * calling. Showing opens a display span and starts the countdown. Hiding closes the span and
     * adds it to mDisplayTime.
     */
    public static void setNativeBannerVisibleImpl(){
        BannerAdContainer curContainer = getCurBannerAdContainer();
        // While another ad is showing, the banner is hidden and the countdown stopped, with no
        // display time added.
        if (mBannerVisible && AdmobBannerLibrary.isOtherAdShowing()){
            ToolsLogUtils.i(TAG, "setNativeBannerVisibleImpl other ad isShowing");
            mNativeAdView.setVisibility(View.GONE);
            endNativeUpdateTimer();
            return;
        }
        mNativeAdView.setVisibility(mBannerVisible ? View.VISIBLE : View.GONE);//update

        ToolsLogUtils.i(TAG, "setNativeBannerVisibleImpl visible=" + mBannerVisible);
        if (mBannerVisible) {//Show(new native ad show at here)
            curContainer.mLastDisplayTime = TimeUtils.a();
            // Example: a threshold of 15000 with 9000 already shown gives 15000 - 9000 + 100 =
            // 6100. An ad already past the threshold gives 0.
            long delay = Math.max(0, mNativeUpdateTime - curContainer.mDisplayTime + 100);
            startNativeUpdateTimer(delay);// 100ms later, if need

            ToolsLogUtils.i(TAG, "setNativeBannerVisibleImpl visible list=" + mBannerAdContainerList);

            // Each show tries a request. requestBannerAds returns at once if an ad is already
            // cached.
            startAdTimer(0);//start request at first
            return;
        }
        //no show
        endNativeUpdateTimer();
        // Adds time only while a span is open. Example: shown at T and hidden at T+4000 adds 4000,
        // and a total of at least 15000 triggers a swap.
        if (curContainer.mLastDisplayTime > 0){//this ad showing
            ToolsLogUtils.i(TAG, "setNativeBannerVisibleImpl mLastDisplayTime=" + curContainer.mLastDisplayTime);
            long displayTime = new Date().getTime() - curContainer.mLastDisplayTime;

            curContainer.mLastDisplayTime = 0;//reset
            curContainer.mDisplayTime += displayTime;//增加显示时间

            ToolsLogUtils.i(TAG, "setNativeBannerVisibleImpl invisible list=" + mBannerAdContainerList);
            if (curContainer.mDisplayTime >= mNativeUpdateTime){//native需要刷新
                nativeAdUpdateImpl(curContainer);
            }
        }
    }

    /**
     * Called when the countdown ends. It adds the time since mLastDisplayTime and swaps once the
     * total reaches the threshold, passing true so the layout is refreshed even when no cached ad
     * exists.
     */
    public static void nativeAdUpdate() {
        ToolsLogUtils.i(TAG, "nativeAdUpdate");
        BannerAdContainer curContainer = getCurBannerAdContainer();
        if (curContainer != null){
            long delay = TimeUtils.a() - curContainer.mLastDisplayTime;
            curContainer.mDisplayTime += delay;
            if (curContainer.mDisplayTime >= mNativeUpdateTime) {
                nativeAdUpdateImpl(curContainer, true);
            }
        }
    }

    public static void nativeAdUpdateImpl(BannerAdContainer curContainer){
        nativeAdUpdateImpl(curContainer, false);
    }

    /**
     * Takes the first cached ad. Without one it requests a new ad, unless a request is in flight,
     * and keeps the current ad. With one, it removes and destroys the current container, then
     * shows the cached ad.
     */
    public static void nativeAdUpdateImpl(BannerAdContainer curContainer, boolean isUpdateLayout) {
        ToolsLogUtils.i(TAG, "nativeAdUpdateImpl curContainer=" + curContainer + ", canSwitch=" + isUpdateLayout);

        // If nothing is showing either, the removal and destroy below do nothing, and the cached
        // ad is simply shown.
        if (curContainer == null){
            curContainer = getCurBannerAdContainer();
        }

        BannerAdContainer targetContainer = null;
        for (BannerAdContainer container: mBannerAdContainerList){//取不显示的缓存
            if (!container.mIsShowing){
                targetContainer = container;
                break;
            }
        }

        if (targetContainer == null){
            if (!mIsRequestBanner){//no request, request new ad
                ToolsLogUtils.i(TAG, "nativeAdUpdateImpl not targetContainer, request new ad");
                startAdTimer(0);//update request new ads later 0s
            } else {
                ToolsLogUtils.i(TAG, "nativeAdUpdateImpl not targetContainer");
            }
            if (isUpdateLayout){//is can switch layout
                AdmobBannerLibrary.updateBannerVisible();
            }
            return;//没取到不显示的缓存
        }

        //取到了缓存不显示的， 才可显示移除
        mBannerAdContainerList.remove(curContainer);
        // The current ad is destroyed only after a replacement is found, so the view never sits
        // without an ad.
        destroyBannerContainer(curContainer);

        // Set before any delay, so getCurBannerAdContainer inside the delayed task finds this
        // container.
        targetContainer.mIsShowing = true;
        if (mUpdateDelayTime > 0) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mAppActivity.runOnUiThread(new Runnable() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void run() {
                            BannerAdContainer tmp = getCurBannerAdContainer();
                            ToolsLogUtils.i(TAG, "nativeAdUpdateImpl delay and show=" + tmp);
                            initNativeBannerContainer(tmp);
                        }
                    });
                }
            }, mUpdateDelayTime); //delay
        } else {
            initNativeBannerContainer(targetContainer);
        }
    }

    /**
     * Re-inflates the view if onDestroy removed it, fills it, flags the container as showing, and
     * lets AdmobBannerLibrary recompute visibility.
     */
    private static void initNativeBannerContainer(BannerAdContainer container){
        if (mNativeAdView == null){
            ToolsLogUtils.e(TAG, "initNativeBannerContainer mNativeAdView is null");
            initNativeAdView();
        }
        populateNativeAdView(container.mNativeAd, mNativeAdView);

        container.mIsShowing = true;//update
        AdmobBannerLibrary.updateBannerVisible();
    }

    /**
     * Binds the layout's child views, fills them from the ad, and attaches the ad last. When an
     * optional value is null, the call-to-action and rating views go INVISIBLE and keep their
     * space, while the icon goes GONE.
     */
    private static void populateNativeAdView(final NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.native_title));
        adView.setCallToActionView(adView.findViewById(R.id.btn_mask));
        Button btnCTA = adView.findViewById(R.id.native_cta_btn);
        adView.setIconView(adView.findViewById(R.id.native_icon_image));
        adView.setStarRatingView(adView.findViewById(R.id.rating_bar));

        ImageView imageView = (ImageView)adView.findViewById(R.id.native_image);
        imageView.setImageDrawable(nativeAd.h().O());

        ToolsLogUtils.i(TAG, "populateNativeAdView Headline=" + nativeAd.e());
        ((TextView) adView.getHeadlineView()).setText(nativeAd.e());

        ToolsLogUtils.i(TAG, "populateNativeAdView CallToAction=" + nativeAd.d());
        if (nativeAd.d() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.d());
            // The same text also goes on native_cta_btn, which is separate from the btn_mask view
            // registered as the call-to-action.
            btnCTA.setText(nativeAd.d());
        }

        if (nativeAd.f() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.f().a());

            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.k() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.k().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view is assigned, so the ad is attached to a fully bound view.
        adView.setNativeAd(nativeAd);//just show
    }

    /**
     * Failures are only logged, so the view may then be missing from mFrameTarget.
     */
    private static void addBannerView(final NativeAdView bannerView) {
        try {
            bannerView.setLayoutParams(mBannerLayoutInfo);
            mFrameTarget.addView(bannerView);
            mFrameTarget.requestLayout();
        } catch (Exception ex) {
            ToolsLogUtils.i(TAG, "addBannerView exception=" + ex.getMessage());
            ex.printStackTrace();
        }
    }


    /**
     * Ticks every second. When another ad covers the banner, a tick takes 1000 off the display
     * time, floored at 0, and stops the countdown so the ad isn't swapped while hidden. On finish,
     * nativeAdUpdate runs on the UI thread.
     */
    private static void startNativeUpdateTimer(long delay){
        try{
            ToolsLogUtils.i(TAG, "startNativeUpdateTimer delay=" + delay);
            endNativeUpdateTimer();
            mUpdateTimer = new CountDownTimer(delay, 1000) {
                @Override
                public void onTick(long l) {
                    ToolsLogUtils.i(TAG, "startNativeUpdateTimer tick leftTime=" + l);

                    if (AdmobBannerLibrary.isOtherAdShowing()){//other is show
                        ToolsLogUtils.i(TAG, "startNativeUpdateTimer tick other ad show");

                        BannerAdContainer curContainer = getCurBannerAdContainer();
                        if (curContainer != null){
                            curContainer.mDisplayTime = Math.max(0, curContainer.mDisplayTime - 1000);
                        }
                        endNativeUpdateTimer();
                    }
                }

                @Override
                public void onFinish() {
                    endNativeUpdateTimer();
                    mAppActivity.runOnUiThread(new Runnable() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void run() {
                            nativeAdUpdate();
                        }
                    });
                }
            }.start();
        }catch (Exception e){
            e.printStackTrace();
            ExceptionLogUtils.a(e, new StringBuilder("startNativeUpdateTimer ex="), TAG);
        }
    }

    /**
     * Safe to call when no countdown exists.
     */
    private static void endNativeUpdateTimer(){
        try{
            if (mUpdateTimer != null){
                mUpdateTimer.cancel();
                mUpdateTimer = null;
            }
        }catch (Exception e){
            e.printStackTrace();
            ExceptionLogUtils.a(e, new StringBuilder("endNativeUpdateTimer ex="), TAG);
        }
    }

    public static boolean isPauseRequestAd() {
        return mPauseRequestAd;
    }

    /**
     * While paused, the timer task and requestBannerAds poll again every 5s instead of stopping,
     * so resumeRequestAd takes effect within one poll.
     */
    public static void pauseRequestAd() {
        ToolsLogUtils.i(TAG, "pauseRequestAd");
        mPauseRequestAd = true;
    }

    public static void resumeRequestAd() {
        ToolsLogUtils.i(TAG, "resumeRequestAd");
        mPauseRequestAd = false;
    }

}
