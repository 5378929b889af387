/*
 * Keeps one standard banner ad loaded and shown, and hands the slot over to the native banner once
 * the standard one has been on screen long enough. startAdTimer waits on a java.util.Timer and
 * checks network, foreground, a request-time floor and the pause flag. requestBannerAds then posts
 * impRequestBannerAd to the UI thread, which adds a hidden j_2 view to the target container and
 * attaches listeners. A successful load promotes that view to mShowAdView and calls
 * AdmobBannerLibrary.updateBannerVisible; while the banner is visible, a CountDownTimer ends in
 * switchNativeBanner. All state is static and shared by the timer thread, the UI thread and the
 * listener callbacks, and initData must run before any request.
 */
package com.fenvotor.game.sdklibrary.tools.ad.banner;

import E1.d_2;
import E1.g_2;
import E1.h_2;
import E1.i_2;
import E1.j_2;
import E1.n_2;
import E1.q_2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.fenvotor.game.sdklibrary.tools.AdmobAdMgr;
import com.fenvotor.game.sdklibrary.tools.FunctionMgr;
import com.fenvotor.game.sdklibrary.tools.ToolsLogUtils;
import com.fenvotor.game.sdklibrary.tools.a_2;
import com.fenvotor.game.sdklibrary.tools.ad.tracklistener.AdmobBannerAdTrackListener;
import com.fenvotor.game.sdklibrary.tools.ad.waterfallad.AdmobWaterfallContainer;
import com.fenvotor.game.sdklibrary.tools.b_2;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class AdmobNormalBannerLibrary {

    private static final String TAG = "BannerAdNormal";

    private static Activity mAppActivity = null;
    /**
     * Retry delays in ms, used after a full round of failures once a banner has loaded; indexed by
     * mTryLoadTime and clamped to the last entry.
     */
    private static int[] mLoadDelayTimes = { 5000, 10000, 15000 };
    /**
     * Reset to 0 on each successful load and when initAdsConfig finds a Normal id, but not when a
     * round hits the limit, so later failures keep counting up.
     */
    private static int mTryLoadTime = 0; // 当次轮询尝试拉取广告次数
    private static int mSingleRoundMaxTryTime = 3;// 单轮最多尝试次数 大于这个值是进行下一轮拉取。

    private static String mBannerAdId = "";
    private static Timer mAdsTimer = null;// 拉取广告定时器
    private static CountDownTimer mSwitchTimer = null;
    /**
     * Set when a request is issued and again after each load result; the log lines print the
     * difference in seconds.
     */
    private static long mLoadAdTime = 0; // 请求广告开始加载广告事件/广告加载成功时间。
    /**
     * After a successful load this still refers to the same view as mShowAdView, so
     * requestBannerAds refuses new requests until the failure path sets it to null.
     */
    private static j_2 mLoadAdView = null;// 新请求，未加载完成的广告
    private static j_2 mShowAdView = null;// 当前有效并且显示的广告
    /**
     * Set only after mSingleRoundMaxTryTime failures of the shown view; the next onAdLoaded
     * destroys the old view when this is true.
     */
    private static boolean mShowAdIsDisused = false;// 当前有效广告设置了废弃属性，有新广告加载完成替换它
    private static boolean mBannerVisible = false;
    /**
     * Cached at each load so getBannerHeight can still answer when there is no shown view; 0 until
     * the first load.
     */
    private static float mBannerHeight = 0;// 上一次广告的高度
    /**
     * Raised in requestBannerAds before the UI-thread post and lowered only in the two load
     * callbacks, so a second timer firing in between returns early.
     */
    private static boolean mIsRequestBanner = false;// 当前是否正在请求
    /**
     * Chooses the failure path: false destroys the pending view and uses the growing first-load
     * delay, true counts failures against mSingleRoundMaxTryTime.
     */
    private static boolean mIsNormalBannerFirstRequestLoaded = false;// 第一次是否加载成功
    /**
     * Failures since the last reset; the wait before the next try is this count times 5000 ms, so
     * failures 1, 2 and 3 wait 5000, 10000 and 15000 ms, with no upper bound.
     */
    private static int mFirstRequestTryLoadTime = 0;

    private static FrameLayout mFrameTarget = null;// 目标容器
    private static FrameLayout.LayoutParams mBannerLayoutInfo = null;// banner位置

    private static int mUpdateDelayTime = 0;
    private static AdmobBannerAdTrackListener mBannerAdTrackListener = null;
    private static String mRevenueValueList = "";

    // 普通Banner显示一段时间切换成Native Banner
    private static long mNormalBannerUpdateTime = 15 * 1000;// 普通Banner显示多久切换到native banner (15s)

    private static long mLastDisplayTime = 0; // 上一次开始显示normal banner的时间
    /**
     * Time in ms from earlier visible spans; compared with mNormalBannerUpdateTime to decide the
     * switch, and zeroed on each new load or by cleanDisplayTime.
     */
    private static long mDisplayTime = 0; // 已经显示的时间
    /**
     * Earliest Date time in ms at which a request may run; startAdTimer only ever moves it later.
     */
    private static long mRequestLimitTime = 0;
	/**
	 * Checked both when the timer fires and in requestBannerAds; while it is set, each check
	 * re-arms the timer for 5000 ms.
	 */
	private static boolean mPauseRequestAd = false; // 是否暂停请求广告

    /**
     * Passes on the switch time already stored, 15000 ms unless an earlier call to the
     * six-argument overload changed it.
     */
    static public void initData(Activity activity, FrameLayout frameLayout,
            FrameLayout.LayoutParams bannerLayoutInfo, List<Pair<AdmobBannerLibrary.BannerAdType, String>> adIdArrayList,
            AdmobBannerAdTrackListener bannerAdTrackListener) {
        initData(activity, frameLayout, bannerLayoutInfo, adIdArrayList, bannerAdTrackListener, mNormalBannerUpdateTime);
    }

    /**
     * Scans the whole list, so if several entries are Normal the last one wins; with none, the
     * previous id and try count stay as they were.
     */
    static private void initAdsConfig(List<Pair<AdmobBannerLibrary.BannerAdType, String>> adIdArrayList) {
        for (int i = 0; i < adIdArrayList.size(); i++) {
            Pair<AdmobBannerLibrary.BannerAdType, String> idItem = adIdArrayList.get(i);
            if (idItem.first == AdmobBannerLibrary.BannerAdType.Normal) {
                mBannerAdId = idItem.second;
                mTryLoadTime = 0;
            }
        }
    }

    /**
     * Only stores references and starts no request by itself; activity and container must be set
     * before any timer fires, because requestBannerAds and destroyAdView use them.
     */
    static public void initData(Activity activity, FrameLayout frameLayout,
           FrameLayout.LayoutParams bannerLayoutInfo, List<Pair<AdmobBannerLibrary.BannerAdType, String>> adIdArrayList,
           AdmobBannerAdTrackListener bannerAdTrackListener, long switchNativeTime) {
        mAppActivity = activity;

        mFrameTarget = frameLayout;
        mBannerLayoutInfo = bannerLayoutInfo;

        mNormalBannerUpdateTime = switchNativeTime;
        mBannerAdTrackListener = bannerAdTrackListener;

        initAdsConfig(adIdArrayList);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    /**
     * Cancels both timers before destroying the views so neither can run against them afterwards;
     * the activity, container, listener and counters keep their values.
     */
    public static void onDestroy() {
        endAdTimer();
        endSwitchNativeBannerTimer();
        destroyAdView(mLoadAdView);
        mLoadAdView = null;
        destroyAdView(mShowAdView);
        mShowAdView = null;
        if (mBannerLayoutInfo != null) {
            mBannerLayoutInfo = null;
        }
    }

    /**
     * The flag is stored at once on the caller's thread and then applied on the UI thread; with no
     * shown view nothing is applied, but the stored flag stays for later calls to
     * setNormalBannerVisibleImpl.
     */
    static public void setNormalBannerVisible(final boolean visible) {
        mBannerVisible = visible;

        if (mAppActivity == null) {
            return;
        }

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mShowAdView == null) {
                    return;
                }
                ToolsLogUtils.i(TAG, "setNormalBannerVisible visible=" + visible);
                if (mShowAdView != null) {

                    setNormalBannerVisibleImpl();

                    // 广告展示回调
                    if (visible) {
                        // The show callback is posted to the GL thread through
                        // FunctionMgr.runOnGLThread instead of being called from the UI thread.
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
     * Requires mShowAdView to be non-null; its only caller checks that first.
     */
    static private void setNormalBannerVisibleImpl() {
        // A visible request while another ad is on screen hides the banner and stops the switch
        // timer without touching mDisplayTime or mLastDisplayTime.
        if (mBannerVisible && AdmobBannerLibrary.isOtherAdShowing()) {
            ToolsLogUtils.i(TAG, "setNativeBannerVisibleImpl other ad isShowing");
            mShowAdView.setVisibility(View.GONE);
            mShowAdView.clearAnimation();
			mShowAdView.c();
			endSwitchNativeBannerTimer();
			return;
        }
        mShowAdView.setVisibility(mBannerVisible ? View.VISIBLE : View.GONE);
        ToolsLogUtils.i(TAG, "setNormalBannerVisibleImpl visible=" + mBannerVisible);
        if (mBannerVisible) {
		    mShowAdView.d();
            ToolsLogUtils.i(TAG, "setNormalBannerVisibleImpl");
            // Starts loading the native banner right away if it has nothing ready, so it can take
            // over when the switch time is reached.
            if (!AdmobNativeBannerLibrary.getIsBannerLoaded()) {
                ToolsLogUtils.i(TAG, "setNormalBannerVisibleImpl not ad, request new ad");
                AdmobNativeBannerLibrary.startAdTimer(0);
            }
            mLastDisplayTime = a_2.a();
            // The timer covers only the time still owed plus a 100 ms margin; with a limit of
            // 15000 and 6000 already shown this gives 15000 - 6000 + 100 = 9100 ms.
            startSwitchNativeBannerTimer(Math.max(0, mNormalBannerUpdateTime - mDisplayTime + 100));
        } else {
            mShowAdView.clearAnimation();
			mShowAdView.c();
			endSwitchNativeBannerTimer();
            // Only a span that began with a show is added; shown for 4000 ms and then hidden adds
            // 4000, so the next show arms the timer for 15000 - 4000 + 100 = 11100 ms with the
            // default limit.
            if (mLastDisplayTime > 0) {
                ToolsLogUtils.i(TAG, "setNormalBannerVisibleImpl mLastDisplayTime=" + mLastDisplayTime);
                long displayTime = new Date().getTime() - mLastDisplayTime;
                mLastDisplayTime = 0;
                mDisplayTime += displayTime;
            }
        }
    }

    /**
     * True from the moment onAdLoaded promotes a view until onDestroy clears it, even while the
     * view is hidden or marked disused.
     */
    static public boolean getIsBannerLoaded() {
        return (mShowAdView != null);
    }

    /**
     * Prefers the live view's own size through h_2.d with the activity; without a shown view it
     * returns the height cached at the last load, or 0 before any load.
     */
    static public float getBannerHeight() {
        if (mShowAdView != null) {
            h_2 adSize = mShowAdView.getAdSize();
            Objects.requireNonNull(adSize);
            return adSize.d(mAppActivity);
        }
        return mBannerHeight;
    }

    static public boolean isPauseRequestAd() {
        return mPauseRequestAd;
    }

    /**
     * Only gates the timer and requestBannerAds; an impRequestBannerAd that has already been
     * posted still runs.
     */
    static public void pauseRequestAd() {
        ToolsLogUtils.i(TAG, "pauseRequestAd");
        mPauseRequestAd = true;
    }

    static public void resumeRequestAd() {
        ToolsLogUtils.i(TAG, "resumeRequestAd");
        mPauseRequestAd = false;
    }

    // region ********************************Banner展示逻辑********************************

    static public void cleanDisplayTime() {
        // Resets only once the threshold has been reached, so display time that is only partly
        // served survives calls made before the switch.
        if (mDisplayTime >= mNormalBannerUpdateTime) {
            mDisplayTime = 0;
            mLastDisplayTime = 0;
        }
    }

    /**
     * With the default 15000 ms limit, 14999 ms accumulated gives false and 15000 gives true.
     */
    static public boolean needSwitchToNativeBanner() {
        return mDisplayTime >= mNormalBannerUpdateTime;
    }

    /**
     * Runs on the UI thread from the switch timer's onFinish, and first adds the span since
     * mLastDisplayTime to mDisplayTime.
     */
    static private void switchNativeBanner() {
        ToolsLogUtils.i(TAG, "switchNativeBanner");
        long displayTime = new Date().getTime() - mLastDisplayTime;
        mDisplayTime += displayTime;
        if (!needSwitchToNativeBanner()) {
            return;
        }
        // A hidden banner keeps its total, so needSwitchToNativeBanner stays true for other
        // callers.
        if (!mBannerVisible) {
            return;
        }
        // Without a ready native banner the counters are left alone and only a native request
        // starts; with one, the counters are reset and AdmobBannerLibrary.updateBannerVisible is
        // called.
        if (!AdmobNativeBannerLibrary.getIsBannerLoaded()) {
            ToolsLogUtils.i(TAG, "switchNativeBanner not ad, request new ad");
            AdmobNativeBannerLibrary.startAdTimer(0);
        } else {
            cleanDisplayTime();
            AdmobBannerLibrary.updateBannerVisible();
        }
    }

    /**
     * Any pending timer is cancelled, so only the latest call's schedule survives, but the limit
     * never moves earlier: with a limit 10000 ms ahead, startAdTimer(0) fires at once, sees the
     * limit and re-arms for the remaining time.
     */
    static public void startAdTimer(long delay) {
        try {
            ToolsLogUtils.i(TAG, "startAdTimer delay=" + delay);
            mRequestLimitTime = Math.max(new Date().getTime() + delay, mRequestLimitTime);
            endAdTimer();
            mAdsTimer = new Timer();
            // The task runs on the Timer's own background thread, not the UI thread; the view work
            // happens later in impRequestBannerAd.
            mAdsTimer.schedule(new TimerTask() {
                public void run() {
                    // Drops the one-shot timer first, so any startAdTimer call below starts from
                    // an empty field.
                    endAdTimer();

                    // Checks run in order: no network waits AdmobAdMgr.getNoNetworkDelayTime,
                    // background waits 10000 ms, an unexpired limit waits out the remainder, a
                    // pause waits 5000 ms, and only then is a request made.
                    if (!FunctionMgr.isNetworkConnected()) { // 没有网络，不启动拉取请求逻辑
                        ToolsLogUtils.i(TAG, "startAdTimer no network");
                        startAdTimer(AdmobAdMgr.getNoNetworkDelayTime());
                    } else if (!AdmobWaterfallContainer.isAppForeground()) { // 处于后台
                        startAdTimer(10000);
                    } else {
                        if (mRequestLimitTime > a_2.a()) {
                            ToolsLogUtils.i(TAG, "startAdTimer limit time");
                            startAdTimer(mRequestLimitTime - new Date().getTime());
                        } else if(mPauseRequestAd) {
                            ToolsLogUtils.i(TAG, "startAdsTimer pauseRequestAd");
                            startAdTimer(5000);
                        } else {
                            requestBannerAds();
                        }
                    }
                }
            }, delay);
        } catch (Exception ex) {
            ex.printStackTrace();
            b_2.a(ex, new StringBuilder("startAdTimer ex="), TAG);
        }
    }

    // 结束拉取广告定时器
    static public void endAdTimer() {
        try {
            if (mAdsTimer != null) {
                mAdsTimer.cancel();
                mAdsTimer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            b_2.a(ex, new StringBuilder("endAdTimer ex="), TAG);
        }
    }

    // 开始切换Native banner timer
    static private void startSwitchNativeBannerTimer(long delay) {
        // Replaces any running switch timer, so the remaining delay always comes from the latest
        // show.
        try {
            ToolsLogUtils.i(TAG, "startSwitchNativeBannerTimer delay=" + delay);
            endSwitchNativeBannerTimer();
            // Ticks every 1000 ms; a tick while another ad is showing takes 1000 ms off
            // mDisplayTime, floored at 0, and cancels the timer, so onFinish does not run and the
            // switch waits for the next show.
            mSwitchTimer = new CountDownTimer(delay, 1000) {
                @SuppressLint("SetTextI18n")
                @Override
                public void onTick(long l) {
                    ToolsLogUtils.i(TAG, "startSwitchNativeBannerTimer tick leftTime=" + l);
                    if (AdmobBannerLibrary.isOtherAdShowing()) {
                        ToolsLogUtils.i(TAG, "startSwitchNativeBannerTimer tick other ad show");
                        mDisplayTime = Math.max(0, mDisplayTime - 1000);
                        endSwitchNativeBannerTimer();
                    }
                }

                @Override
                public void onFinish() {
                    endSwitchNativeBannerTimer();
                    // Posts back to the UI thread before switchNativeBanner reads and changes the
                    // shared counters.
                    mAppActivity.runOnUiThread(new Runnable() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void run() {
                            switchNativeBanner();
                        }
                    });
                }
            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            b_2.a(ex, new StringBuilder("startSwitchNativeBannerTimer ex="), TAG);
        }
    }

    // 结束计时器
    static private void endSwitchNativeBannerTimer() {
        // Does nothing when no timer is running; the field is nulled so the next start creates a
        // fresh timer.
        try {
            if (mSwitchTimer != null) {
                mSwitchTimer.cancel();
                mSwitchTimer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            b_2.a(ex, new StringBuilder("endNativeUpdateTimer ex="), TAG);
        }
    }

    // endregion ********************************Banner展示逻辑********************************

    // region ********************************Banner加载逻辑********************************

    static private void requestBannerAds() {
        // Runs on the Timer thread; without an activity it tries again every 10000 ms until
        // initData sets one.
        if (mAppActivity == null) {
            ToolsLogUtils.i(TAG, "requestBannerAds mAppActivity=null delay 10s");
            startAdTimer(10000);
            return;
        }
        // This return and the two below schedule nothing; the next attempt comes from the load
        // callbacks or a later startAdTimer.
        if (mIsRequestBanner) {
            return;
        }

        // After a successful load mLoadAdView still equals mShowAdView, so from then on this
        // returns until the failure handler clears it after a full round of failures.
        if (mLoadAdView != null) {
            ToolsLogUtils.e(TAG, "requestBannerAds mLoadAdView!=null return");
            return;
        }

        // 暂停请求时延后重试
		if (mPauseRequestAd) {
            startAdTimer(5000);
            return;
        }
        // Raised on the Timer thread before the post, so a second timer firing in between is
        // turned away.
        mIsRequestBanner = true;
        impRequestBannerAd();
    }

    static private void impRequestBannerAd() {
        if (mAppActivity == null) {
            return;
        }

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            @SuppressLint("MissingPermission")
            public void run() {
                try {
                    ToolsLogUtils.e(TAG, "impRequestBannerAd!!");
                    mLoadAdView = new j_2(mAppActivity);
                    mLoadAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    String adUnitId = getCurBannerAdId();
                    mLoadAdView.setAdUnitId(adUnitId);
                    mLoadAdView.setAdSize(AdmobBannerLibrary.getAdSize());
                    mLoadAdView.setLayoutParams(mBannerLayoutInfo);
                    // Added hidden, so it takes its place in the container without showing before
                    // it loads; mBannerLayoutInfo must already hold the position set in initData.
                    mFrameTarget.addView(mLoadAdView);
                    mLoadAdView.setVisibility(View.GONE);

                    // Revenue is reported against the shown view's unit id and response info at
                    // the time of the event; events that arrive while no view is shown are
                    // dropped.
                    mLoadAdView.setOnPaidEventListener(new q_2() {
                        @Override
                        public void onPaidEvent(@NonNull i_2 adValue) {
                            if (mShowAdView == null) {
                                return;
                            }
                            AdmobAdMgr.onMyPaidEvent(adValue, "banner", "", mShowAdView.getAdUnitId(), mShowAdView.getResponseInfo(), mRevenueValueList);
                        }
                    });

                    // The same listener stays on the view after it is promoted, so failures of the
                    // shown view also run through onAdFailedToLoad below.
                    mLoadAdView.setAdListener(new d_2() {
                        @Override
                        public void onAdFailedToLoad(@NonNull n_2 loadAdError) {
                            mIsRequestBanner = false;

                            String error = "";
                            // The text is only for the log line; the numeric code is what the
                            // native fallback check below uses.
                            switch (loadAdError.a()) {
                                case 1:
                                    error = "Invalid request";
                                    break;
                                case 2:
                                    error = "Network Error";
                                    break;
                                case 3:
                                    error = "No fill";
                                    break;
                                case 0:
                                    error = "Internal error";
                                    break;
                                default:
                                    error = "??????";
                                    break;
                            }
                            ToolsLogUtils.i(TAG, "banner onAdFailedToLoad->reason:" + error
                                    + " Time = " + ((float)(a_2.a() - mLoadAdTime)) / 1000);
                            // Resets the timing base so the next log line measures from this
                            // failure.
                            mLoadAdTime = new Date().getTime();

                            if (mBannerAdTrackListener != null) {
                                mBannerAdTrackListener.onAdFailedToLoad(loadAdError, false);
                            }

                            // Code 3, logged as No fill, also starts the native banner request
                            // through AdmobNativeBannerLibrary.startRequest.
                            if (loadAdError.a() == 3) {
                                AdmobNativeBannerLibrary.startRequest();
                            }

                            int loadSpaceTime = 0;
                            // Before any load has succeeded, each failure destroys the pending
                            // view and retries after a wait that grows by 5000 ms per failure.
                            if (!mIsNormalBannerFirstRequestLoaded) {
                                mFirstRequestTryLoadTime++;
                                loadSpaceTime = mFirstRequestTryLoadTime * 5000;
                                ToolsLogUtils.i(TAG, "normal banner load fail before first loaded, destroy");

                                destroyAdView(mLoadAdView);
                                mLoadAdView = null;

                                startAdTimer(loadSpaceTime);
                                return;
                            }

                            // Once a load has succeeded, failures are counted; below
                            // mSingleRoundMaxTryTime nothing is scheduled here and the current
                            // view stays as it is.
                            mTryLoadTime++;
                            ToolsLogUtils.i(TAG, "banner onAdFailedToLoad mTryLoadTime:" + mTryLoadTime);
                            if (mTryLoadTime >= mSingleRoundMaxTryTime) {

                                ToolsLogUtils.i(TAG, "banner onAdFailedToLoad try load max, request new ad");

                                // The shown view stops reporting and is marked disused but stays
                                // on screen until a replacement loads; the first-load flag is
                                // cleared, so the replacement's failures use the growing-delay
                                // path.
                                if (mShowAdView != null) {
                                    mShowAdView.setAdListener(null);
                                    mShowAdView.setOnPaidEventListener(null);
                                    mShowAdIsDisused = true;
                                    mIsNormalBannerFirstRequestLoaded = false;
                                    mFirstRequestTryLoadTime = 0;
                                }

                                // When the pending view is the shown view it is kept for display
                                // and only the reference is dropped, which lets requestBannerAds
                                // build a new view.
                                if (mLoadAdView != mShowAdView) {
                                    destroyAdView(mLoadAdView);
                                }
                                mLoadAdView = null;

                                // mTryLoadTime is at least 3 here and the table has three entries,
                                // so the last entry, 15000 ms, is chosen.
                                loadSpaceTime = mTryLoadTime < mLoadDelayTimes.length ?
                                        mLoadDelayTimes[mTryLoadTime] : mLoadDelayTimes[mLoadDelayTimes.length - 1];
                                startAdTimer(loadSpaceTime);
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            // Success ends the request, marks the first load as done and resets
                            // the failure count, so later failures start a new round.
                            mIsRequestBanner = false;
                            mIsNormalBannerFirstRequestLoaded = true;

                            mTryLoadTime = 0;
                            ToolsLogUtils.i(TAG, "banner onAdLoaded Time = " + ((float)(new Date().getTime() - mLoadAdTime)) / 1000);
                            mLoadAdTime = new Date().getTime();

                            // 广告加载成功回调
                            if (mBannerAdTrackListener != null) {
                                mBannerAdTrackListener.onAdLoaded(false);
                            }

                            // Promotion runs on the UI thread; the height is cached before the
                            // swap so getBannerHeight has a value to fall back on.
                            mAppActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToolsLogUtils.i(TAG, "banner recv for unit id: " + mLoadAdView.getAdUnitId() + " !");
                                    mLoadAdView.setLayoutParams(mBannerLayoutInfo);
                                    h_2 adSize = mLoadAdView.getAdSize();
                                    Objects.requireNonNull(adSize);
                                    mBannerHeight = adSize.d(mAppActivity);
                                    // A disused view is destroyed before it is replaced; otherwise
                                    // the reference is simply moved to the loaded view.
                                    if (mShowAdIsDisused && mShowAdView != null) {
                                        ToolsLogUtils.i(TAG, "ad isDisused delete and show new banner");
                                        destroyAdView(mShowAdView);
                                        mShowAdIsDisused = false;
                                        mShowAdView = mLoadAdView;
                                    } else {
                                        mShowAdView = mLoadAdView;
                                        mShowAdIsDisused = false;
                                    }
                                    // A new banner starts with no display time, so the full switch
                                    // delay applies to it.
                                    mLastDisplayTime = 0;
                                    mDisplayTime = 0;
                                    AdmobBannerLibrary.updateBannerVisible();
                                }
                            });

                            // The loaded callback is posted to the GL thread separately from the
                            // UI-thread promotion above.
                            FunctionMgr.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    AdmobAdMgr.onBannerLoadedCallback();
                                }
                            });
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            ToolsLogUtils.i(TAG, "normal banner onAdClicked");
                            // A click is passed on to AdmobBannerLibrary.setIsClickAdAndJump.
                            AdmobBannerLibrary.setIsClickAdAndJump(true);
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }
                    });

                    g_2 adRequest = new g_2.a_2().l();
                    mLoadAdView.b(adRequest);
                    // Taken right after the request is issued, so the logged load times measure
                    // from here.
                    mLoadAdTime = new Date().getTime();

                    // 请求广告回调
                    if (mBannerAdTrackListener != null) {
                        mBannerAdTrackListener.onAdRequest(false);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    b_2.a(ex, new StringBuilder("impRequestBannerAd exception="), TAG);
                }
            }
        });
    }

    /**
     * Returns the id chosen by initAdsConfig, which stays empty until a Normal entry is given.
     */
    static private String getCurBannerAdId() {
        return mBannerAdId;
    }

    /**
     * Ignores null; otherwise removes this file's handlers before taking the view out of
     * mFrameTarget, which must already be set, and then calls a() on it.
     */
    static public void destroyAdView(j_2 adView) {
        if (adView == null) {
            return;
        }

        adView.setAdListener(null);
        adView.setOnPaidEventListener(null);
        mFrameTarget.removeView(adView);
        adView.a();
    }
}
