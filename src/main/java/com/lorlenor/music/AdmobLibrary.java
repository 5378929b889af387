/*
 * Bridges a Cocos2d-x game to Google Mobile Ads through static state and methods. initData must
 * run first, because almost every method returns early while the activity is null.
 * initializeMobileAdsUIThread then either starts the UMP consent flow or initializes the SDK
 * directly. When the SDK finishes on a worker thread, mIsAdmobInitFinish is set and the
 * interstitial, rewarded and native open-ad managers start; most public calls do nothing until
 * then. Banner work runs on the UI thread, and results go back to the game through native
 * callbacks posted to the GL thread. Paid-impression events feed revenue reports to Firebase,
 * Adjust and the Facebook logger, with running totals kept in SharedPreferences.
 */
package com.lorlenor.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.facebook.appevents.AppEventsLogger;
import com.fenvotor.game.sdklibrary.tools.FirebaseAnalyticsMgr;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.WaterfallAdManager2;

import app.ads.open.NativeOpenAdManager;
import app.ads.open.RewardedVideoAdManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;

import org.cocos2dx.cpp.AppActivity;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Holds only static members, so one banner, one consent state and one set of counters are shared
 * by the whole process.
 */
public class AdmobLibrary {
    /**
     * A banner is torn down once more than this many failed loads have been counted since its last
     * successful load.
     */
    private static final int     MAX_LOAD_BANNER_TRY_TIMES = 5;

    /**
     * Set by initData and used as the Context, the UI-thread poster and the GL-thread poster; a
     * null value makes most entry points return early.
     */
    private static AppActivity mAppActivity          = null;
    /**
     * The container the banner view is added to and removed from; it is also passed to the ad
     * managers when they start.
     */
    private static FrameLayout mFrameTarget          = null;

    /**
     * Filled from the loaded banner's AdSize in pixels, not dp, and reported through
     * getBannerHeight.
     */
    private static float       mBannerHeight        = 0; //px
    private static boolean     mIsScreenOutAds      = false;
    /**
     * Can be set before a banner exists; onAdLoaded reads it later to choose the vertical gravity.
     */
    private static boolean     mIsBannerAtTop       = false;
    /**
     * The visibility the game asked for; onAdLoaded, onResume and onPause apply it rather than
     * assuming the banner is shown.
     */
    private static boolean     mBannerVisible       = false;
    private static boolean     isRequestNativeAdsLoad = false;
    private static boolean     isRequestNativeFinish = false;
    private static boolean     m_NativeVisible       = false;
    private static int         m_NativeGravityTag    = 1;

    private static String mFirstVideoId  = "";
    private static String mSecondVideoId = "";
    private static String mFirstFullId   = "";
    private static String mSecondFullId  = "";
    private static String mFirstBannerId = "";
    private static String mSecondBannerId= "";
    /**
     * Holds a Gravity constant, not the 0 to 3 code passed to setHorizontalAlignment; it starts at
     * 1, which is the value of Gravity.CENTER_HORIZONTAL.
     */
    private static int    mHorizontalPos = 1;

    private static long mLoadFullAdTime = new Date().getTime();
    private static long mLoadRewardAdTime = new Date().getTime();

    private static int mLoadFullFaildCount    = 0;
    private static int mLoadRewardFaildCount  = 0;
    private static int mLoadNativeFaildCount  = 0;

    /**
     * Saved by both initialization entry points so that the consent callbacks can pass the same
     * value on to initializeMobileAds.
     */
    private static boolean mIsLowDervicePhone = false;

    //Ad video current event name.
    private static String mEventName = "";

    private static InterstitialAd mInterstitialAds = null;  // One of full screen ads.
    private static RewardedAd            mRewardVideoAds  = null;

    private static final int                   LOW_MEMORY_DEVICE_MB     = 512;

    private static boolean                     mIsReturnNative          = false;
    private static boolean                     mIsDisplayNativeAd       = false;
    private static FrameLayout.LayoutParams    m_NativeLayoutInfo       = null;
    private static TextView                    mNativeCountdownText     = null;
    private static String                      mNativeUnitId            = "";
    private static String                      mNativeEventName         = "";
    private static Button                      mNativeReturnButton      = null;

    private static NativeAdView                m_NatvieAdsView          = null;
    private static NativeAd mNativeAds  = null;  // Native ads
    private static AdView                mBannerAdView            = null;  // Banner ads
    private static FrameLayout.LayoutParams    mBannerLayoutInfo        = null;
    private static boolean                     mIsBannerLoaded          = false;

    /**
     * Becomes true only in the SDK's initialization-complete callback; it gates requests, shows,
     * lifecycle calls and banner queries.
     */
    private static boolean                     mIsAdmobInitFinish       = false;
    /**
     * Set once the delayed banner request has been scheduled, so that requestBannerAds runs at
     * most once per process.
     */
    private static boolean                     mIsRequestBannerFinish   = false;
    private static boolean                     mIsRequestFullAdsLoad    = false;
    private static boolean                     mIsRequestVideoAdsLoad   = false;
    private static boolean                     mIsFullAdFinished        = false;
    private static boolean                     mIsRewardVideoAdsLoaded  = false;
    private static boolean                     mIsRewardVideoAdsWatched = false;

    // UMP
    private static boolean           mOpenCMPSet = false;
    /**
     * Created lazily by initUMPEEA or showPrivacyOptions; while it is null,
     * isPrivacySettingsEnabled falls back to mOpenCMPSet.
     */
    private static ConsentInformation mConsentInformation = null;

    // Ads call back function.
    public static native void  onBannerShow();
    public static native void  onInterstitialClickClosed();
    public static native void  onInterstitialClosed();
    public static native void  onRewardedAdLoadedFinish(int nResult);
    public static native void  onRewardedAdCanceled();
    public static native void  onRewardedAdViewed();

    /**
     * These are implemented on the native side; the Java callers shown here post them through
     * runOnGLThread so they run on the game's render thread.
     */
    public static native void  onNativeAdShow();
    public static native void  onNativeAdsClosed();
    public static native void  onBeforeNativeAdHide();

    /**
     * Builds a fresh banner on the UI thread: it removes any previous view, picks the unit id and
     * adaptive size, attaches the view hidden, wires the revenue and load listeners, and starts
     * the load. Any exception is only printed.
     */
    private static void impRequestBannerAd(){
        mAppActivity.runOnUiThread(new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                try {
                    PianoMusicLog.e("Hello Banner", "impRequestBannerAd!!");
                    // Detaching the listeners before destroy keeps the old view's callbacks from
                    // touching mBannerAdView after it has been replaced.
                    if(mBannerAdView != null){
                        mBannerAdView.setAdListener(null);
                        mBannerAdView.setOnPaidEventListener(null);
                        mFrameTarget.removeView(mBannerAdView);
                        mBannerAdView.destroy();
                        mBannerAdView = null;
                    }

                    mBannerAdView = new AdView(mAppActivity);
                    // The second unit id is used only when isLowMemoryDevice reports true and that
                    // id is non-empty; otherwise the first id is used.
                    if ((isLowMemoryDevice()) && (!mSecondBannerId.isEmpty())) {
                        mBannerAdView.setAdUnitId(mSecondBannerId);
                    } else {
                        mBannerAdView.setAdUnitId(mFirstBannerId);
                    }
                    mBannerAdView.setAdSize(getAdSize());
                    mBannerLayoutInfo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    mBannerLayoutInfo.gravity=(Gravity.CENTER | Gravity.BOTTOM);
                    mBannerAdView.setLayoutParams(mBannerLayoutInfo);

                    // The view is added as GONE so nothing shows before a fill arrives; onAdLoaded
                    // then applies the stored visibility.
                    mFrameTarget.addView(mBannerAdView);
                    mBannerAdView.setVisibility(View.GONE);
                    mBannerAdView.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(@NonNull AdValue adValue) {
                            // Reads the unit id and response info from the current mBannerAdView
                            // at the moment the event fires.
                            onMyPaidEvent(adValue, "banner", mBannerAdView.getAdUnitId(), mBannerAdView.getResponseInfo());
                        }
                    });
                    mBannerAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // A successful load resets the failure count, so the limit counts
                            // failures since the last fill and not over the app's lifetime.
                            mBannerLoadTimes = 0;
                            // The layout, height and onBannerShow work runs only on the first
                            // fill; later refreshes of the same view skip it because
                            // mIsBannerLoaded stays true.
                            if ( !mIsBannerLoaded ) {
                                mIsBannerLoaded = true;
                                // Now that mBannerAdView has been assigned a value, run the following code.
                                mAppActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        PianoMusicLog.i("Hello Banner", String.format("banner recv for unit id: %s !", mBannerAdView.getAdUnitId()));
                                        if ( mBannerLayoutInfo != null ) {
                                            // ORs the vertical gravity chosen by setBannerIsTop
                                            // into the CENTER|BOTTOM value set when the view was
                                            // built.
                                            mBannerLayoutInfo.gravity |= (mIsBannerAtTop ? Gravity.TOP : Gravity.BOTTOM);
                                            mBannerAdView.setLayoutParams(mBannerLayoutInfo);
                                            mBannerAdView.setVisibility(mBannerVisible ? View.VISIBLE : View.GONE);
                                        }
                                        // requireNonNull throws if the view has no ad size; the
                                        // surrounding try only covers the outer runnable, so this
                                        // is reached after the layout update.
                                        mBannerHeight = Objects.requireNonNull(mBannerAdView.getAdSize()).getHeightInPixels(mAppActivity);
                                        // The native callback is posted to the GL thread because
                                        // the game's native code is driven from that thread rather
                                        // than from the UI thread.
                                        mAppActivity.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                onBannerShow();
                                            }
                                        });
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            // Only codes 0 to 3 get a readable name for the log; any other code
                            // keeps the placeholder text.
                            String errorCode = "??????";
                            switch (adError.getCode()) {
                                case 0:
                                    errorCode = "Internal error";
                                    break;
                                case 1:
                                    errorCode = "Invalid request";
                                    break;
                                case 2:
                                    errorCode = "Network Error";
                                    break;
                                case 3:
                                    errorCode = "No fill";
                                    break;
                            }
                            PianoMusicLog.e("Hello Banner", "banner onAdFailedToLoad->reason:" + errorCode);

                            // Give up on the banner after too many failed loads.
                            mBannerLoadTimes++;
                            // With a limit of 5, the sixth failure since the last fill removes and
                            // destroys the view and leaves mBannerAdView null.
                            if ( mBannerLoadTimes > MAX_LOAD_BANNER_TRY_TIMES ) {
                                if(mBannerAdView != null){
                                    mBannerAdView.setAdListener(null);
                                    mBannerAdView.setOnPaidEventListener(null);
                                    mFrameTarget.removeView(mBannerAdView);
                                    mBannerAdView.destroy();
                                    mBannerAdView = null;
                                }
                            }
                        }
                    });

                    // The request carries no extra targeting; loadAd reports back only through the
                    // listeners attached above.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mBannerAdView.loadAd(adRequest);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns false until the SDK is ready and the banner has been requested, even if
     * setBannerIsTop stored true earlier.
     */
    public static boolean getBannerIsTop(){
        boolean ret = false;
        try{
            if      ( !mIsAdmobInitFinish    ) return ret;
            if      ( !mIsRequestBannerFinish) return ret;
            ret = mIsBannerAtTop;
        } catch(Exception ignored) {
        }
        return ret;
    }

    /**
     * Returns 0 until the SDK is ready and the banner has been requested; after that it returns
     * the last measured pixel height, which stays 0 until the first fill.
     */
    public static float getBannerHeight(){
        float ret = 0;
        try{
            if      ( !mIsAdmobInitFinish    ) return ret;
            if      ( !mIsRequestBannerFinish) return ret;
            ret = mBannerHeight;
        } catch(Exception ignored) {
        }
        return ret;
    }

    public static float getNativeHeight() { return 0.f; }
    public static boolean isDisplayNativeAd() { return mIsDisplayNativeAd; }

    public static void setIsDisplayNativeAd(boolean isDisplay) { mIsDisplayNativeAd = isDisplay; }
    public static boolean isNativeAdLoaded() { return false; }

    public static void hideNative() { }

    /**
     * Must run before any other entry point: it stores the activity and frame, sets the banner
     * unit ids, and loads the persisted revenue counter.
     */
    public static void  initData(AppActivity  rootActivity, FrameLayout mainFrame) {
        mAppActivity = rootActivity;
        mFrameTarget = mainFrame;
        mFirstBannerId = "ca-app-pub-0000000000000000/0000000000";
        mSecondBannerId= "ca-app-pub-0000000000000000/0000000000";
        initAdjustRevenueCount();
    }
    /**
     * Starts SDK initialization at most once. The guard flag is set only after the activity check
     * passes, so a call made while the activity is null can be repeated later. The consent
     * callbacks may reach this method more than once, and the guard makes the later calls return
     * at once.
     */
    public static void initializeMobileAds(final boolean isLowDervicePhone) {
        try {
            if(mIsInitializeMobileAds) return;
            PianoMusicLog.d("Hello initData", "Admob initializeMobileAds");
            if (mAppActivity == null) return;
            mIsInitializeMobileAds = true;
            mIsLowDervicePhone = isLowDervicePhone;
            // MobileAds.initialize runs on a new worker thread, and its completion listener is
            // where the ready flag is set and the ad managers start.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    PianoMusicLog.d("Hello MobileAds", "MobileAds Initialization!!...");
                    MobileAds.initialize(mAppActivity, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(@NonNull InitializationStatus initStatus) {
                            for (Map.Entry<String, AdapterStatus> entry : initStatus.getAdapterStatusMap().entrySet()) {
                                String adapterClass = entry.getKey();
                                AdapterStatus adapterStatus = entry.getValue();

                                AdapterStatus.State state = adapterStatus.getInitializationState();
                                String desc = adapterStatus.getDescription();
                                PianoMusicLog.d("Hello MobileAds", "key = " + adapterClass + ", state = " + state.name() + ", desc = " + desc);
                            }
                            PianoMusicLog.d("Hello MobileAds", "MobileAds onInitializationComplete!!");
                            // The ready flag is set before initWaterfallAd, so the managers are
                            // created after every gate in this class has opened.
                            mIsAdmobInitFinish = true;
                            initWaterfallAd();
                        }
                    });
                }
            });
            t.start();
        } catch (Exception ignored){
        }
    }

    /**
     * Starts the three ad managers in a fixed order on the thread that delivered the SDK callback;
     * the rewarded retry interval is set after its init call.
     */
    private static void initWaterfallAd() {
        WaterfallAdManager2.init(mAppActivity, mFrameTarget);
        // rewarded video ad manager
        RewardedVideoAdManager.init(mAppActivity);
        //  native open ad manager
        NativeOpenAdManager.init(mAppActivity,mFrameTarget);
        // A failed rewarded load is retried after 1500 ms.
        RewardedVideoAdManager.setRetryIntervalMs(1500);
    }
    private static boolean mIsInitializeMobileAds = false;

    /**
     * Needs the SDK to be ready and a non-empty first banner id. It marks the banner as requested
     * at once, so repeated calls before the timer fires do nothing.
     */
    public static void requestBannerAds() {
        if (mAppActivity == null) return;
        if ( !mIsAdmobInitFinish ) return;
        if ( mIsRequestBannerFinish ) return;
        if ( !mFirstBannerId.isEmpty() ) {
            // Timer runs the task on its own background thread after 2000 ms; impRequestBannerAd
            // then moves the real work to the UI thread.
            mIsRequestBannerFinish = true;
            // The banner is requested after a short delay.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    impRequestBannerAd();
                }
            }, 2000);
        }
    }

    // Call this function only if it finishes with google initialisation.
    public static void requestFullAds() {
        // Before the SDK is ready this returns silently and nothing is queued, so the caller must
        // request again after initialization.
        if (mAppActivity == null) return;
        if ( !mIsAdmobInitFinish ) return;
        WaterfallAdManager2.requestAll();
    }

    /**
     * Guards showPrivacyOptions against opening a second form while one is pending; every path
     * that ends a form attempt clears it.
     */
    private static boolean mIsShowPrivacyOptions = false;
    /**
     * Hands the request to RewardedVideoAdManager; like requestFullAds, it is dropped when the SDK
     * is not yet ready.
     */
    public static void requestRewardedAds() {
        if (mAppActivity == null) return;
        if ( !mIsAdmobInitFinish ) return;

        RewardedVideoAdManager.requestNextAd();
    }

    public static void requestNativeAppOpenAds()
    {
    }

    /**
     * Defaults to true, so app-open ads are allowed until the game turns them off through
     * setIsShowAppOpenAds.
     */
    private static boolean mIsShowAppOpenAds = true;
    public static void setIsShowAppOpenAds(boolean isShowAds) { mIsShowAppOpenAds = isShowAds; }
    /**
     * Both loaded checks report the managers' state directly and do not check mIsAdmobInitFinish.
     */
    public static boolean isFullAdLoaded() { return WaterfallAdManager2.hasAvailable(); }
    public  static boolean isRewardedAdLoaded(){ return RewardedVideoAdManager.canShowAnyRewarded(); }

    /**
     * Computes the anchored adaptive banner size for the full screen width in dp and the current
     * orientation.
     */
    private static AdSize getAdSize()
    {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display     = mAppActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();

        // Grab current device screen information.
        display.getMetrics(outMetrics);

        float density  = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;

        // Converts pixels to dp and truncates: for example, 1080 px at density 3.0 gives 360 dp,
        // and 1080 px at density 2.75 gives 392.7, which becomes 392.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mAppActivity, adWidth);
    }

    /**
     * The flag is stored first, so a value set before the banner exists still takes effect in
     * onAdLoaded. A live view is updated only when the SDK is ready, a banner was requested and
     * the view exists.
     */
    public static void setBannerIsTop(final boolean isBannerAtTop) {
        mIsBannerAtTop = isBannerAtTop;
        PianoMusicLog.d("Hello", "setBannerIsTop: " + mIsBannerAtTop);
        if (mAppActivity == null) return;
        if ( !mIsAdmobInitFinish   ) return;
        if ( !mIsRequestBannerFinish) return;
        if ( mBannerAdView == null) return ;

        mAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Rebuilds the gravity from the stored horizontal position plus TOP or BOTTOM,
                // replacing the value that onAdLoaded built.
                mBannerLayoutInfo.gravity = (mHorizontalPos | (mIsBannerAtTop ? Gravity.TOP : Gravity.BOTTOM));
                updateLayout(mBannerLayoutInfo);
            }
        });
    }

    /**
     * Stores the wish first so that onAdLoaded and onResume can apply it later. A hidden banner is
     * paused and a shown one is resumed.
     */
    public static void setBannerVisible(final boolean bannerVisible) {
        mBannerVisible = bannerVisible;
        if (mAppActivity == null) return;
        if (!mIsAdmobInitFinish) return;
        if (!mIsRequestBannerFinish) return;
        if (mBannerAdView == null) return;
        mAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Checked again on the UI thread because the view can be destroyed, by onDestroy
                // or after repeated load failures, between posting and running this task.
                if ( mBannerAdView == null ) return;
                if ( !mBannerVisible ) {
                    mBannerAdView.clearAnimation();
                    mBannerAdView.setVisibility(View.GONE);
                    mBannerAdView.pause();
                } else {
                    mBannerAdView.setVisibility(View.VISIBLE);
                    mBannerAdView.resume();
                }
            }
        });
    }

    /**
     * Takes a code from 0 to 3 for left, center, right or fill; any other code keeps the previous
     * horizontal position and only reapplies the gravity.
     */
    public static void setHorizontalAlignment(int horAlignment) {
        if (mAppActivity == null) return;
        if ( !mIsAdmobInitFinish   ) return;
        if ( !mIsRequestBannerFinish) return;
        mAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Each case stores a Gravity constant that is later ORed with the vertical
                // gravity, so the vertical choice from setBannerIsTop is kept.
                switch (horAlignment) {
                    case 0:
                        mHorizontalPos = Gravity.LEFT;
                        updateLayout(mBannerLayoutInfo);
                        break;
                    case 1:
                        mHorizontalPos = Gravity.CENTER;
                        break;
                    case 2:
                        mHorizontalPos = Gravity.RIGHT;
                        break;
                    case 3:
                        mHorizontalPos = Gravity.FILL_HORIZONTAL;
                        break;
                }

                // The banner may not have been created yet.
                if ( mBannerLayoutInfo == null ) return;
                mBannerLayoutInfo.gravity = (mHorizontalPos | (mIsBannerAtTop ? Gravity.TOP : Gravity.BOTTOM));
                updateLayout(mBannerLayoutInfo);
            }
        });
    }

    /**
     * Applies the given params to the banner only when both the layout info and the view exist;
     * otherwise it does nothing.
     */
    private static void updateLayout(FrameLayout.LayoutParams lp) {
        if(mAppActivity == null) return ;
        if(mBannerLayoutInfo == null) return ;
        if(mBannerAdView != null) mBannerAdView.setLayoutParams(lp);
    }

    /**
     * Resumes the banner and the two managers. The banner is made visible again only if the game
     * last asked for it to be shown, so a hidden banner stays hidden.
     */
    public static void onResume() {
        if (!mIsAdmobInitFinish) return;
        if (mBannerAdView != null) {
            // Call the resume method to resume banner view.
            mBannerAdView.resume();
            // Mirrors onPause, which hides the banner only when it was meant to be visible.
            if ( mBannerVisible ) {
                mBannerAdView.setVisibility(View.VISIBLE);
            }
        }
        WaterfallAdManager2.resumeAll();
        RewardedVideoAdManager.resumeRequests();
    }

    /**
     * Pauses the banner and the managers' request activity. Before the SDK is ready it does
     * nothing, which matches onResume.
     */
    public static void onPause() {
        if (!mIsAdmobInitFinish) return;
        if (mBannerAdView != null) {
            // Call the pause method to pause banner view.
            mBannerAdView.pause();
            if ( mBannerVisible ) {
                mBannerAdView.setVisibility(View.GONE);
            }
        }
        WaterfallAdManager2.pauseAll();
        RewardedVideoAdManager.pauseRequests();
    }

    /**
     * Releases the banner view and its layout params and shuts down the managers; it does nothing
     * if the SDK never finished initializing.
     */
    public static void onDestroy() {
        if (!mIsAdmobInitFinish) return;
        if (mBannerAdView != null) {
            mBannerAdView.setAdListener(null);
            mBannerAdView.setOnPaidEventListener(null);
            mFrameTarget.removeView(mBannerAdView);
            mBannerAdView.destroy();
            mBannerAdView = null;
        }

        if(mBannerLayoutInfo != null)
        {
            mBannerLayoutInfo = null;
        }
        WaterfallAdManager2.destroyAll();
        RewardedVideoAdManager.releaseAll();
    }

    /**
     * Reads the persisted count only when the in-memory count is zero or less, so a value already
     * counted in this process is not overwritten.
     */
    private static void initAdjustRevenueCount()
    {
        if(mAppActivity == null) return ;
        if (mAdjustReneueCount<=0){
            SharedPreferences saveGameSharedPreferences = mAppActivity.getSharedPreferences("pianofire_facebook_revenue", Context.MODE_PRIVATE);
            mAdjustReneueCount = saveGameSharedPreferences.getInt("pianofire_facebook_revenue", 0);
        }
        PianoMusicLog.e("Hello Admob","initAdjustRevenueCount :"+mAdjustReneueCount);
    }

    /**
     * Writes the count with apply, which saves to disk asynchronously; a later read in this
     * process gets the new value at once.
     */
    private static void setAdjustRevenueCount(){
        if(mAppActivity == null) return ;
        SharedPreferences saveGameSharedPreferences = mAppActivity.getSharedPreferences("pianofire_facebook_revenue", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = saveGameSharedPreferences.edit();
        editor.putInt("pianofire_facebook_revenue", mAdjustReneueCount);
        editor.apply();
        PianoMusicLog.e("Hello Admob","setAdjustRevenueCount :"+mAdjustReneueCount);
    }
    /**
     * Counts paid impressions from formats other than banner and is persisted across launches; it
     * drives the milestone events in onMyPaidEvent.
     */
    private static int mAdjustReneueCount = 0;
    /**
     * Handles one paid impression. It logs a per-impression revenue event, adds the value to a
     * running total reported in steps of at least 0.01, reports the revenue to Adjust, and for
     * formats other than banner advances the persisted impression counter. Any exception is
     * printed and ignored.
     */
    public static void onMyPaidEvent(@NonNull AdValue adValue, String adUnit,String adsUnitName, ResponseInfo responseInfo)
    {
        try{
            if(mAppActivity == null) return ;
            SharedPreferences saveGameSharedPreferences = mAppActivity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = saveGameSharedPreferences.edit();

            Bundle params = new Bundle();
            // The SDK reports revenue in micros: 1,500,000 micros becomes 1.5. The event always
            // says USD, while the Adjust report below uses the currency code carried by the
            // AdValue.
            double adsValue = adValue.getValueMicros() / 1000000.0;
            params.putDouble("value", adsValue);
            params.putString("currency", "USD");
            params.putString("ad_unit_name", adsUnitName);
            params.putString("ad_format", adUnit);
            params.putString("ad_platform", "admob");

            // The ad source name is added only when the response says which adapter served the ad;
            // otherwise the key is left out of the bundle.
            if(responseInfo != null && responseInfo.getLoadedAdapterResponseInfo() != null)
                params.putString("ad_source", responseInfo.getLoadedAdapterResponseInfo().getAdSourceName());
            int nPricisionType = adValue.getPrecisionType();
            String strPrecision = "Invalid";
            // Precision codes 0 to 3 get names; any other code is reported as "Invalid".
            switch (nPricisionType){
                case 0:
                    strPrecision = "UNKNOWN";
                    break;
                case 1:
                    strPrecision = "ESTIMATED";
                    break;
                case 2:
                    strPrecision = "PUBLISHER_PROVIDED";
                    break;
                case 3:
                    strPrecision = "PRECISE";
                    break;
            }
            params.putString("precisionType", strPrecision);
            FirebaseAnalyticsMgr.trackBundleEvent("Ad_Impression_Revenue", params);
            PianoMusicLog.i("Hello onMyPaidEvent",adUnit + " = " + String.valueOf(adsValue));

            // Small values build up until they reach 0.01. For example, a stored 0.004 plus 0.007
            // gives 0.011, which is reported as a total and the store is reset to 0; a stored
            // 0.004 plus 0.003 gives 0.007, which is only saved. The sum is kept as a float.
            float preValue = saveGameSharedPreferences.getFloat("TaichiTroasCache",0);
            preValue += adsValue;
            if(preValue >=0.01)
            {
                Bundle paramsTotalRevenue = new Bundle();
                paramsTotalRevenue.putDouble("value",preValue );
                paramsTotalRevenue.putString("currency",  "USD");
                FirebaseAnalyticsMgr.trackBundleEvent("Total_Ads_Revenue_001", paramsTotalRevenue);
                editor.putFloat("TaichiTroasCache",0);
            }
            else
            {
                editor.putFloat("TaichiTroasCache",preValue);
            }
            // commit writes synchronously, so the stored total is on disk before the next paid
            // event reads it.
            editor.commit();

            // The amount is converted from micros the same way as above, and the currency comes
            // from the ad value itself.
            AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
            adjustAdRevenue.setRevenue((double) adValue.getValueMicros() / 1000000.0f, adValue.getCurrencyCode());
            Adjust.trackAdRevenue(adjustAdRevenue);

            // Banner impressions count toward revenue but not toward the impression milestones.
            if(!adUnit.equals("banner"))
            {
                mAdjustReneueCount+=1;
                setAdjustRevenueCount();
                // A milestone event fires only when the count lands exactly on 1, 2, 3, 5, 8 or
                // 10; counts such as 4, 6 and 11 log nothing.
                switch (mAdjustReneueCount){
                    case 1:
                        AppEventsLogger.newLogger(mAppActivity).logEvent("ad_fb_sum_1");
                        break;
                    case 2:
                        AppEventsLogger.newLogger(mAppActivity).logEvent("ad_fb_sum_2");
                        break;
                    case 3:
                        AppEventsLogger.newLogger(mAppActivity).logEvent("ad_fb_sum_3");
                        break;
                    case 5:
                        AppEventsLogger.newLogger(mAppActivity).logEvent("ad_fb_sum_5");
                        break;
                    case 8:
                        AppEventsLogger.newLogger(mAppActivity).logEvent("ad_fb_sum_8");
                        break;
                    case 10:
                        AppEventsLogger.newLogger(mAppActivity).logEvent("ad_fb_sum_10");
                        break;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts failed banner loads since the last successful fill; onAdLoaded resets it to 0.
     */
    private static int  mBannerLoadTimes = 0;
    private static boolean isLowMemoryDevice() {
        return false;
    }


    /**
     * Runs the UMP consent flow. A successful info update always loads the consent form, and the
     * SDK is started after the form is dismissed if ads may be requested. A failed update starts
     * the SDK anyway. The immediate canRequestAds check can start the SDK from consent stored in
     * an earlier session.
     */
    public static void initUMPEEA(){
        if(mAppActivity == null) return ;
        try {
            ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
            // Create a ConsentInformation object.
            mConsentInformation = UserMessagingPlatform.getInstance(mAppActivity);
            // Request an update to the consent information.
            mConsentInformation.requestConsentInfoUpdate(
                    mAppActivity,
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // A missing stored ad level, shown by -1, means this is the first
                            // consent prompt, and it is logged as such.
                            if(getAdLevels() == -1){
                                Bundle bundle = new Bundle();
                                bundle.putString("situation", "firstopen");
                                FirebaseAnalyticsMgr.trackBundleEvent("cmp_popup",bundle);
                            }
                            UserMessagingPlatform.loadAndShowConsentForm(
                                    mAppActivity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            if (formError != null) {
                                                PianoMusicLog.w("Hello UMP 1", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                                            }
                                            // The ad level is derived and logged only the first
                                            // time; later dismissals keep the stored level.
                                            if(getAdLevels() ==-1)
                                            {
                                                setAdLevels();
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("choice", getAdLevels());
                                                FirebaseAnalyticsMgr.trackBundleEvent("cmp_choice",bundle);
                                            }
                                            // Initialize the Google Mobile Ads SDK.
                                            if(mConsentInformation.canRequestAds()) {
                                                initializeMobileAds(mIsLowDervicePhone);
                                            }
                                        }
                                    });
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
                            // When the consent info cannot be updated, the SDK is still started,
                            // so ads are not blocked by a failed consent request.
                            PianoMusicLog.w("Hello UMP 2", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                            // Initialize the Google Mobile Ads SDK.
                            initializeMobileAds(mIsLowDervicePhone);
                        }
                    });
            // Runs right after the request is sent, before either listener has fired; the
            // once-only guard in initializeMobileAds makes any later call from a listener do
            // nothing.
            if (mConsentInformation.canRequestAds() ) {
                // Initialize the Google Mobile Ads SDK.
                initializeMobileAds(mIsLowDervicePhone);
            }
        } catch (Exception e) {
            PianoMusicLog.e("Hello UMP", "Fail to Init!");
        }
    }
    /**
     * Opens the consent or privacy options form on the UI thread. If no consent info exists yet,
     * it requests it, shows the consent form, and after dismissal calls itself again 3000 ms
     * later. By then mConsentInformation is set, so the second call shows the privacy options
     * form.
     */
    public static void showPrivacyOptions() {
        PianoMusicLog.e("Hello UMP", "showPrivacyOptions ");
        if(mAppActivity == null) return ;
        // The flag blocks overlapping forms. It is cleared when a form is dismissed, or when the
        // consent info update fails and no form comes.
        if(mIsShowPrivacyOptions) return ;
        PianoMusicLog.e("Hello UMP", "showPrivacyOptions "+mIsShowPrivacyOptions);
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mIsShowPrivacyOptions = true;
                    Bundle bundleEdit = new Bundle();
                    bundleEdit.putString("situation", "edit");
                    FirebaseAnalyticsMgr.trackBundleEvent("cmp_popup",bundleEdit);
                    // This branch runs only when initUMPEEA never ran or threw before creating the
                    // consent info.
                    if(mConsentInformation == null){
                        PianoMusicLog.e("Hello UMP", "showPrivacyOptions null");

                        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
                        // Create a ConsentInformation object.
                        mConsentInformation = UserMessagingPlatform.getInstance(mAppActivity);
                        // Request an update to the consent information.
                        mConsentInformation.requestConsentInfoUpdate(
                                mAppActivity,
                                params,
                                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                                    @Override
                                    public void onConsentInfoUpdateSuccess() {
                                        PianoMusicLog.e("Hello UMP", "showPrivacyOptions onConsentInfoUpdateSuccess");
                                        UserMessagingPlatform.loadAndShowConsentForm(
                                                mAppActivity,
                                                new ConsentForm.OnConsentFormDismissedListener() {
                                                    @Override
                                                    public void onConsentFormDismissed(FormError formError) {
                                                        PianoMusicLog.e("Hello UMP", "showPrivacyOptions onConsentFormDismissed");
                                                        // The flag is cleared on the Timer thread just
                                                        // before the call, so the call passes the guard.
                                                        new Timer().schedule(new TimerTask() {
                                                            @Override
                                                            public void run() {
                                                                mIsShowPrivacyOptions = false;
                                                                showPrivacyOptions();
                                                            }
                                                        }, 3000);
                                                    }
                                                });
                                    }
                                },
                                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                                    @Override
                                    public void onConsentInfoUpdateFailure(FormError formError) {
                                        // No form will appear, so the guard is released at once to
                                        // allow another try.
                                        mIsShowPrivacyOptions = false;
                                    }
                                });
                    }
                    else
                    {
                        PianoMusicLog.e("Hello UMP", "showPrivacyOptions showPrivacyOptionsForm");
                        // A dismissal without error re-derives the ad level from the stored
                        // consent strings and logs it as the user's choice; an error only gets
                        // logged.
                        UserMessagingPlatform.showPrivacyOptionsForm(
                                mAppActivity,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                        if (formError != null) {
                                            PianoMusicLog.w("Hello UMP 3", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                                        }else{
                                            setAdLevels();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("choice", getAdLevels());
                                            FirebaseAnalyticsMgr.trackBundleEvent("cmp_choice",bundle);
                                        }

                                        // Cleared whether or not the form reported an error, so
                                        // the options can be opened again.
                                        mIsShowPrivacyOptions = false;

                                    }
                                }
                        );
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
    }

    private static final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * The main entry point for SDK startup. On the UI thread it sends devices whose locale country
     * is in the list through the consent flow, unless an ad level was already stored, and starts
     * the SDK directly for all others.
     */
    public static void initializeMobileAdsUIThread(final boolean isLowDervicePhone){
        if(mAppActivity == null) return ;
        mIsLowDervicePhone = isLowDervicePhone;
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the country of the default locale, not a location lookup; an empty country
                // matches no entry.
                if(isEUCountry(Locale.getDefault().getCountry()))
                {
                    mOpenCMPSet = true;
                    PianoMusicLog.e("Hello UMP", "initUMPEEA!");
                    // A stored level from an earlier session skips the consent prompt and starts
                    // the SDK at once.
                    if(getAdLevels() == -1)
                        initUMPEEA();
                    else
                        initializeMobileAds(mIsLowDervicePhone);
                }
                else
                {
                    PianoMusicLog.e("Hello UMP", "initializeMobileAds!");
                    initializeMobileAds(mIsLowDervicePhone);
                }
            }
        });
    }
    /**
     * Returns true only for an exact, case-sensitive match against the listed two-letter codes,
     * which include GB; lowercase or empty input returns false.
     */
    private static boolean isEUCountry(String country)
    {
        boolean isEU = false;
        String[] EecaCountries = {"AT","BE","BG","HR","CY","CZ","DK","EE","FI","FR","DE","GR","HU","IE","IT","LV","LT","LU","MT","NL","PL","PT","RO","SK","SI","ES","SE","GB"};
        for (int i = 0; i < EecaCountries.length; i++) {
            if(EecaCountries[i].equals(country)){
                isEU = true;
                break;
            }
        }
        return isEU;
    }

    /**
     * Before any consent info exists, it returns true only if the listed-country branch ran.
     * Afterwards it follows the UMP requirement status, and only REQUIRED gives true.
     */
    public static boolean isPrivacySettingsEnabled(){
        boolean ret = false;
        if(mConsentInformation == null){
            return mOpenCMPSet;
        }
        if(mConsentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED){
            ret = true;
        }
        return ret;
    }


    /**
     * Caches the stored ad level; -1 means none has been saved or read yet, so getAdLevels goes to
     * SharedPreferences.
     */
    private static int mCurADLevel = -1;
    /**
     * Updates the cache at once while the disk write is asynchronous through apply, so getAdLevels
     * sees the new level right away.
     */
    private static void saveAdLevels(int level){
        if(mAppActivity == null) return ;
        SharedPreferences saveGameSharedPreferences = mAppActivity.getSharedPreferences("initUMPEEA_Ad", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = saveGameSharedPreferences.edit();
        editor.putInt("initUMPEEA_Ad_Level", level);
        PianoMusicLog.e("Hello UMP", "saveAdLevels "+level);
        editor.apply();
        mCurADLevel = level;
    }
    /**
     * Reads the stored level only while the cache still holds -1, so a saved 0, 1 or 2 is read
     * from disk once per process.
     */
    private static int getAdLevels(){
        if(mAppActivity == null) return -1;
        if(mCurADLevel ==-1){
            SharedPreferences saveGameSharedPreferences = mAppActivity.getSharedPreferences("initUMPEEA_Ad", Context.MODE_PRIVATE);
            mCurADLevel = saveGameSharedPreferences.getInt("initUMPEEA_Ad_Level", -1);
        }
        PianoMusicLog.e("Hello UMP", "getAdLevels "+mCurADLevel);
        return mCurADLevel;
    }
    // Derives the ad level (2, 1 or 0) from the stored IAB TCF consent strings.
    private static void setAdLevels(){
        // Reads the TCF strings that UMP writes to the default SharedPreferences. A missing string
        // becomes empty, and every bit check on it then fails.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAppActivity.getApplicationContext());
        //接受数据
        String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
        String vendorLI = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposeLI = prefs.getString("IABTCF_PurposeLegitimateInterests", "");

        PianoMusicLog.e("Hello UMP", "setAdLevels purposeConsent:"+purposeConsent);
        PianoMusicLog.e("Hello UMP", "setAdLevels vendorConsent:"+vendorConsent);
        PianoMusicLog.e("Hello UMP", "setAdLevels vendorLI:"+vendorLI);
        PianoMusicLog.e("Hello UMP", "setAdLevels purposeLI:"+purposeLI);
        // Vendor bits are read at the 1-based position 755, so a string shorter than 755
        // characters counts as no grant.
        boolean hasGoogleVendorConsent = hasAttribute(vendorConsent, 755);
        boolean hasGoogleVendorLI = hasAttribute(vendorLI, 755);

        PianoMusicLog.e("Hello UMP", "setAdLevels hasGoogleVendorConsent:"+hasGoogleVendorConsent);
        PianoMusicLog.e("Hello UMP", "setAdLevels hasGoogleVendorLI:"+hasGoogleVendorLI);

        List<Integer> purposeList1 = new ArrayList<>();
        purposeList1.add(1);
        purposeList1.add(3);
        purposeList1.add(4);
        List<Integer> purposeList2 = new ArrayList<>();

        purposeList2.add(2);
        purposeList2.add(7);
        purposeList2.add(9);
        purposeList2.add(10);
        // Level 2 needs consent for purposes 1, 3 and 4 with the vendor consent bit, and for each
        // of purposes 2, 7, 9 and 10 either consent or legitimate interest with the matching
        // vendor bit.
        if  (hasConsentFor(purposeList1, purposeConsent, hasGoogleVendorConsent) &&
                hasConsentOrLegitimateInterestFor(purposeList2, purposeConsent, purposeLI, hasGoogleVendorConsent, hasGoogleVendorLI))
        {
            saveAdLevels(2);
        }
        else
        {
            //NO P3 and P4
            purposeList1.remove(Integer.valueOf(3));
            // The fallback drops purposes 3 and 4, so level 1 needs consent only for purpose 1
            // plus the same second-group test; failing both gives level 0.
            purposeList1.remove(Integer.valueOf(4));
            if  (hasConsentFor(purposeList1, purposeConsent, hasGoogleVendorConsent) &&
                    hasConsentOrLegitimateInterestFor(purposeList2, purposeConsent, purposeLI, hasGoogleVendorConsent, hasGoogleVendorLI))
            {
                saveAdLevels(1);
            }
            else
                saveAdLevels(0);
        }
    }
    /**
     * Positions are 1-based: with "1011", index 3 reads the third character '1' and returns true,
     * and index 5 returns false because the length 4 is shorter.
     */
    private static boolean hasAttribute(String input, int index) {
        return input.length() >= index && input.charAt(index - 1) == '1';
    }
    /**
     * Every listed purpose bit must be '1' and the vendor consent flag must be true; the loop
     * stops at the first missing purpose.
     */
    private static boolean hasConsentFor(List<Integer> purposes, String purposeConsent, boolean hasVendorConsent)
    {
        for (int purposeId : purposes) {
            if(!hasAttribute(purposeConsent, purposeId))
            {
                return false;
            }
        }
        //The purpose consents are required so if false none of the purpose are consented
        return hasVendorConsent;
    }
    /**
     * A purpose passes if its legitimate-interest bit is set with the vendor LI flag, or its
     * consent bit is set with the vendor consent flag; one failing purpose makes the whole check
     * false.
     */
    private static boolean hasConsentOrLegitimateInterestFor(List<Integer> purposes, String purposeConsent, String purposeLI, boolean hasVendorConsent, boolean hasVendorLegit)
    {
        for (int purposeId : purposes) {
            //may be we have consent only need to check at least one of them
            if((hasAttribute(purposeLI, purposeId) &&hasVendorLegit) || (hasAttribute(purposeConsent, purposeId) &&hasVendorConsent)){
                continue;
            }else{
                return false;
            }
        }
        return true;
    }

    /**
     * Before the SDK is ready, it sends onInterstitialClosed on the GL thread at once, so the game
     * gets the same close callback as after a shown ad and nothing is displayed.
     */
    public static void doShowFullAd() {
        if(mAppActivity == null) return ;
        if ( !mIsAdmobInitFinish ) {
            mAppActivity.runOnGLThread(new Runnable() {
                public void run() {
                    onInterstitialClosed();
                }
            });
            return;
        }
        WaterfallAdManager2.showAd();
    }


    /**
     * Holds the pending one-shot request timer; it is null when no request is scheduled.
     */
    private static Timer fullAdsTimer = null;
    /**
     * Works as a toggle. With no timer pending, it schedules one requestFullAds after delay ms.
     * With one pending, it cancels it and schedules nothing. The period argument is not used.
     */
    public static void startFullAdsWithDelay(int delay, int period) {
        if(fullAdsTimer == null){
            final Timer timer = new Timer();
            fullAdsTimer = timer;
            fullAdsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    requestFullAds();
                    // Stop the timer: its own, as a second call may have cleared the field
                    timer.cancel();
                    fullAdsTimer = null;
                }
            }, delay);
        } else {
            // Cancelling before the task runs means requestFullAds is not called for this round.
            fullAdsTimer.cancel();
            fullAdsTimer = null;
        }
    }

    /**
     * Skipped when screen-out ads are on, when app-open ads are switched off, or while
     * getIsHandleIAP reports true; otherwise the manager decides when to show.
     */
    public static void showNativeAppOpenAds()
    {
        PianoMusicLog.e("Hello Native", "showNativeAppOpenAds " + mIsScreenOutAds+"  "+mIsShowAppOpenAds + " " + IAPServiceLibrary.getIsHandleIAP());
        if(mIsScreenOutAds ) return ;
        if(!mIsShowAppOpenAds ) return ;
        if(IAPServiceLibrary.getIsHandleIAP()) return ;

        NativeOpenAdManager.scheduleShowAd();
    }

    /**
     * Keeps the event name and passes it to the manager; before the SDK is ready it returns
     * without any callback.
     */
    public static void showRewardedAd(String eventName)
    {
        if ( mAppActivity == null ) return;
        if ( !mIsAdmobInitFinish   ) return;

        mEventName = eventName;
        RewardedVideoAdManager.showRewardedAd(eventName);
    }
    public static void requestAppOpenAds() {}
    public static void showAppOpenAds() {}
    /**
     * While this is true, showNativeAppOpenAds returns without scheduling an ad.
     */
    public static void setIsScreenOutAds(boolean isScreenOutAds){ mIsScreenOutAds = isScreenOutAds; }
    public static void showNative(String headerType){

    }

}
