/*
 * Acts as a static front door for the game's AdMob ads: banner, waterfall full-screen and native
 * ads, rewarded video and app-open ads, each backed by its own manager class. initAdmob stores the
 * activity, frame, config and tracking listeners and starts two performance traces. It also
 * schedules StartAdsTask on a one-shot timer. startMobileAds and startWaterfallAd then run the
 * one-time SDK start and the one-time setup of every ad manager. Ad events coming back from those
 * managers are re-posted to the game's GL thread. onMyPaidEvent sends each paid impression to
 * Firebase Analytics, to cached revenue totals in SharedPreferences, and to Adjust.
 */
package com.fenvotor.game.sdklibrary.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.fenvotor.game.sdklibrary.tools.ad.AdmobMgrListener;
import com.fenvotor.game.sdklibrary.tools.ad.tracklistener.AdmobAppOpenAdTrackListener;
import com.fenvotor.game.sdklibrary.tools.ad.tracklistener.AdmobBannerAdTrackListener;
import com.fenvotor.game.sdklibrary.tools.ad.tracklistener.AdmobFullAdTrackListener;
import com.fenvotor.game.sdklibrary.tools.ad.tracklistener.AdmobVideoAdTrackListener;
import com.fenvotor.game.sdklibrary.tools.ad.waterfallad.WaterfallAdMgr;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.ump.ConsentInformation;
import com.google.firebase.perf.metrics.Trace;

import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import bannerad.BannerAdMgr;
import fullscreenad.AppOpenAdMgr;
import fullscreenad.RewardedAdMgr;
import perf.PerfTraceMgr;
import util.LogUtils;
import util.TimeUtils;

/**
 * Every field and method is static, so there is one ad setup per process, and callers on the UI,
 * GL and worker threads all read and write the same fields.
 */
public class AdmobAdMgr {
    /** Logcat tag */
    private static final String TAG = "AdmobLibrary";
    /** End init admob*/
    private static boolean mIsAdmobInitFinish = false;
    /** Consent information instance*/
    private static ConsentInformation mConsentInformation = null;
    /** Activity instance */
    private static Activity mAppActivity = null;
    /** Full screen target instance */
    private static FrameLayout mFrameTarget = null;
    /** Initialization call instance */
    private static final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /** Is MobileAds Initialize */
    private static boolean mIsInitializeMobileAds = false;
    /** Admob callback instance */
    private static AdmobMgrListener mAdCallbackListener = null;
    /** Is showing privacy options*/
    private static boolean mIsShowPrivacyOptions = false;
    /** Init Waterfall ad switch */
    private static boolean mInitWaterfallFinish = false;
    /** Is native ad displayed*/
    private static boolean mIsDisplayNativeAd = false;
    /** Open ad switch*/
    private static boolean mIsShowAppOpenAds = false;
    /** Is screen out ads*/
    private static boolean mIsScreenOutAds = false;
    /** Time delay for no network*/
    private static final int mNoNetworkDelayTime = 5000;
    /** Start time of the init finish trace*/
    private static long mInitFinishTime = 0;
    /** Trace key for finish init*/
    private static final String mInitFinishTraceKey = "admob_init_finish";
    /** Trace for finish init*/
    private static Trace mInitFinishReqAdTrace = null;
    /** Trace key for first ad load*/
    private static final String mFistLoadAdTraceKey = "req_first_water_fall_ad";
    /** Time for request first ad*/
    private static long mFistLoadAdTime = 0;
    /** Trace for request first ad*/
    private static Trace mFistLoadAdReqAdTrace = null;
    /** Installed mobile ads configuration*/
    private static AdmobAdConfig mAdConfig = null;
    /** Listener for open ads*/
    private static AdmobAppOpenAdTrackListener mAppOpenAdTrackListener = null;
    /** Listener for banner ads*/
    private static AdmobBannerAdTrackListener mBannerAdTrackListener = null;
    /** Listener for full ads*/
    private static AdmobFullAdTrackListener mFullAdTrackListener = null;
    /** Listener for rewarded videos*/
    private static AdmobVideoAdTrackListener mVideoAdTrackListener = null;
    /** Is using remoteconfig*/
    private static boolean mUseRemoteConfig = true;
    /** Switch for total ads revenue track*/
    private static boolean mTotalAdsRevenueTrackEnabled = true;
    /** Switch for revenue track rate*/
    private static boolean mRevenueTrackRateEnabled = true;
    /** Switch for using waterfall ads as rewarded video*/
    private static boolean mWaterfallAdAsRewardedVideo = true;

    /** 
     * Get Is Screen Out Ads
    */
    public static boolean IsScreenOutAds(){
        // While this is true, doShowFullAd, doShowNativeAd and showHotStartAppOpenAd skip showing
        // and take their no-ad callback paths instead.
        return mIsScreenOutAds;
    }

    /** 
     * Get app open ads
    */
    public static boolean IsShowAppOpenAds(){
        // showHotStartAppOpenAd reads this; false routes a hot start to HotStartAdTask on a new
        // thread instead of AppOpenAdMgr.show.
        return mIsShowAppOpenAds;
    }
    private static final int LOW_MEMORY_DEVICE_MB = 512;
    /**
     * Row index into the getAdsLTVThreshold table. onMyPaidEvent sets it from the locale country:
     * 1 to 9 for the listed countries and 0 (BASE row) for any other, so it always stays in 0..9.
     */
    private static int mCountryID;
    /** 
     * Track one day ad LTV thresholds crossed by a revenue update
     * 
     * @param onedaylocalKey cached one day revenue before the update
     * @param date cached one day revenue after the update
    */
    private static void LogTaichiTcpaFirebaseAdRevenueEvent(float onedaylocalKey, float date) {
        // Picks the five ascending thresholds for the country that onMyPaidEvent resolved just
        // before this call.
        double[] oneday = null;
        oneday = getAdsLTVThreshold(mCountryID);
        // The locale country code, not a currency, is what goes out as the "currency" parameter.
        // An empty code is reported as "BASE".
        String fbCountry = Locale.getDefault().getCountry();
        if (fbCountry == null || fbCountry.equals("")) {
            // if country is null or empty, set base country
            fbCountry = "BASE";
        }

        // Every threshold crossed by this single update fires its own event. Example with the US
        // row: going from 0.10 to 0.15 crosses 0.102 and 0.144, so both the Top50 and the Top40
        // events are sent.
        for (int i = 0; i < oneday.length; i++) {
            // The before value must be strictly below and the after value at or above the
            // threshold. A total that was already at or past a threshold never fires that event
            // again.
            if (onedaylocalKey < oneday[i] && date >= oneday[i]) {
                String event = "";
                // The column index picks the event. Index 4, the last column, falls to the default
                // branch.
                switch (i) {
                    case 0:
                        // Top50%
                        event = "AdLTV_OneDay_Top50Percent";
                        break;
                    case 1:
                        // Top40%
                        event = "AdLTV_OneDay_Top40Percent";
                        break;
                    case 2:
                        // Top30%
                        event = "AdLTV_OneDay_Top30Percent";
                        break;
                    case 3:
                        // Top20%
                        event = "AdLTV_OneDay_Top20Percent";
                        break;
                    default:
                        // Top10%
                        event = "AdLTV_OneDay_Top10Percent";
                        break;
                }
                Bundle bundle = new Bundle();
                // The reported value is the threshold itself, not the revenue total that crossed
                // it.
                bundle.putDouble("value", oneday[i]);
                bundle.putString("currency", fbCountry);
                FirebaseAnalyticsMgr.trackBundleEvent(event, bundle);
            }
        }
    }
    /** 
     * Get Admob callback 
    */
    static AdmobMgrListener getAdCallbackListener(){
        return mAdCallbackListener;
    }

    /** 
     * Get Activity instance 
    */
    static Activity getAppActivity(){
        return mAppActivity;
    }

    /** 
     * Get consent information instance 
    */
    static ConsentInformation getConsentInformation(){
        return mConsentInformation;
    }
    /**
     * isPrivacySettingsEnabled reads this instance; until it is set, that check returns false.
     */
    static void setConsentInformation(ConsentInformation consentInfo){
        mConsentInformation = consentInfo;
    }

    /** 
     * Show full-screen ad 
    */
    public static void doShowFullAd(String adParams){
        // With ads screened out, no ad is shown and the closed callback fires right away, so the
        // caller still gets the same completion signal.
        if(mIsScreenOutAds){
            AdmobAdMgr.onInterstitialClosedCallback();
        }else{
            // The second argument is false here and true in doShowNativeAd; that flag is the only
            // difference between the two show paths.
            com.fenvotor.game.sdklibrary.tools.ad.waterfallad.WaterfallAdMgr.showAd(adParams,false,false);
        }
    }

    /** 
     * Show Native ad 
    */
    public static void doShowNativeAd(String adParams){
        // With ads screened out, the native ad is never shown and only the before-hide callback
        // runs, which also refreshes the banner.
        if(mIsScreenOutAds){
            AdmobAdMgr.onBeforeNativeAdHideCallback();
        }else{
            com.fenvotor.game.sdklibrary.tools.ad.waterfallad.WaterfallAdMgr.showAd(adParams,true,false);
        }
    }

    /** 
     * Set proccess finish admob 
    */
    static void setIsAdmobInitFinish(boolean isFinish){
        // Once this is true, initializeMobileAds returns without starting InitMobileAdsTask.
        mIsAdmobInitFinish = isFinish;
    }

    /** 
     * Stop the first ad load trace
    */
    public static void endFirstLoadAdTrace() {
        // The trace is set to null after stopping, so repeated calls stop it only once and later
        // calls do nothing.
        if (mFistLoadAdReqAdTrace != null) {
            mFistLoadAdReqAdTrace.stop();
            mFistLoadAdReqAdTrace = null;
            // The start stamp comes from Date milliseconds; the difference is divided by 1000 so
            // the log shows seconds.
            ToolsLogUtils.i(TAG, "end load ad trace, costTime=" + (TimeUtils.now() - mFistLoadAdTime) / 1000.0f);
        }
    }
    /** 
     * Finish trace initializing finish admob
    */
    public static void endInitFinishTrace() {
        // Same one-shot pattern as endFirstLoadAdTrace: the first call stops and clears the trace,
        // and later calls do nothing.
        if (mInitFinishReqAdTrace != null) {
            mInitFinishReqAdTrace.stop();
            mInitFinishReqAdTrace = null;
            ToolsLogUtils.i(TAG, "end admob init finish trace, costTime=" + (TimeUtils.now() - mInitFinishTime) / 1000.0f);
        }
    }

    /** 
     * Set shows privacy options
    */
    static void setIsShowPrivacyOptions(boolean isPopup){
        // While this is true, showPrivacyOptions returns early, so the privacy form task is not
        // posted a second time.
        mIsShowPrivacyOptions = isPopup;
    }
    static void startWaterfallAd(){
        // Safe to call more than once; initWaterfallAd returns at once after its first run.
        initWaterfallAd();
    }

    /** 
     * Get banner view in size
    */
    public static AdSize getAdSize() {
        return BannerAdMgr.getAdSize();
    }

    /** 
     * Get one day ad LTV thresholds for a country
    */
    private static double[] getAdsLTVThreshold(int mCountryID) {
        // Rows are indexed by mCountryID from 0 to 9; the comment on each row names its country.
        // Within a row the five values rise from Top50 to Top10, which is what the crossing loop
        // expects.
        double[][] AdsRev = new double[][]{
                // Top50    Top40    Top30    Top20    Top10
                {0.020,     0.030,   0.050,   0.080,   0.150},  // BASE
                {0.102,     0.144,   0.207,   0.311,   0.540},  // US
                {0.058,     0.121 ,  0.135,   0.177 ,  0.290},  // TW
                {0.030,     0.039,   0.060,   0.075,   0.113},  // FR
                {0.015,     0.031,   0.052,   0.077,   0.170},  // DE
                {0.015,     0.021,   0.044,   0.055,   0.086},  // IT
                {0.072,     0.117 ,  0.145,   0.2275,  0.358},  // JP
                {0.041,     0.055,   0.092,   0.129,   0.268},  // KR
                {0.045,     0.071,   0.103,   0.164,   0.298},  // UK
                {0.078,     0.101,   0.163,   0.233,   0.506},  // CA
        };
        // The index comes only from onMyPaidEvent's country mapping, which keeps it within the ten
        // rows.
        return AdsRev[mCountryID];
    }

    /** 
     * Get banner view height
    */
    public static float getBannerHeight(){
        return BannerAdMgr.getHeight();
    }
    public static boolean getBannerIsTop() {
        int bannerId = BannerAdMgr.bannerPosition;
        return false;
    }

    /** 
     * Check ads for banner is loaded?
    */
    public static boolean getIsBannerLoaded(){
        return BannerAdMgr.isLoaded();
    }

    /** 
     * Max cache count for waterfall ads
    */
    public static int getMaxWaterfallAdCacheNum(){
        return com.fenvotor.game.sdklibrary.tools.ad.waterfallad.WaterfallAdMgr.getMaxCacheNum();
    }

    /** 
     * Track rate revenue
    */
    public static boolean getRevenueTrackRateEnabled() {
        return mRevenueTrackRateEnabled;
    }

    /** 
     * Track total revenue ads
    */
    public static boolean getTotalAdsRevenueTrackEnabled() {
        return mTotalAdsRevenueTrackEnabled;
    }
    private static void startInitFinishTrace(){
        // Each call creates a new trace and replaces the stored one, so this must run before
        // endInitFinishTrace for that method to stop anything.
        mInitFinishReqAdTrace = PerfTraceMgr.getPerformance().newTrace(mInitFinishTraceKey);
        mInitFinishReqAdTrace.start();
        ToolsLogUtils.i(TAG, "start admob init finish trace");
        // The stamp is taken after the trace starts and is later used only to log the elapsed
        // seconds.
        mInitFinishTime = new Date().getTime();
    }
    private static void startFirstLoadAdTrace() {
        // Started in initAdmob; endFirstLoadAdTrace stops it and logs the time since this stamp.
        mFistLoadAdReqAdTrace = PerfTraceMgr.getPerformance().newTrace(mFistLoadAdTraceKey);
        mFistLoadAdReqAdTrace.start();
        ToolsLogUtils.i(TAG, "start load ad trace");
        mFistLoadAdTime = new Date().getTime();
    }

    /** 
     * Activate ads for google mobile ad
    */
    static void startMobileAds(){
        // Actual work and its guards are in initializeMobileAds.
        initializeMobileAds();
    }

    /** 
     * Init all ads
    */
    private static void initWaterfallAd(){
        // The flag is set before any manager is initialized, so a second call (even one made
        // during setup) returns without initializing the managers twice.
        if (mInitWaterfallFinish) {
            return;
        }
        mInitWaterfallFinish = true;

        // A null config sends empty strings to every manager, the same values as a config whose
        // fields were never set.
        String fullAdLocalConfig = mAdConfig == null ? "" : mAdConfig.fullLocalConfigStr;
        String highFullAd = mAdConfig == null ? "" : mAdConfig.highFullAdStr;
        String lowFullAd = mAdConfig == null ? "" : mAdConfig.lowFullAdStr;

        String fullAdIndexGroupRemoteConfigKey = mAdConfig == null ? "" : mAdConfig.fullAdIndexGroupRemoteConfigKey; 
        String fullAdSecondIndexGroupRemoteConfigKey = mAdConfig == null ? "" : mAdConfig.fullAdSecondIndexGroupRemoteConfigKey; 
        String fullAdIndexGroupSwitchRemoteConfigKey = mAdConfig == null ? "" : mAdConfig.fullAdIndexGroupSwitchRemoteConfigKey; 
        // The three index-group remote-config keys are registered with WaterfallAdMgr before
        // initFullAd is called.
        WaterfallAdMgr.setFullAdIndexGroupKeys(fullAdIndexGroupRemoteConfigKey, fullAdSecondIndexGroupRemoteConfigKey, fullAdIndexGroupSwitchRemoteConfigKey);

        // Full-screen setup shares mAppActivity and mFrameTarget with the banner and app-open
        // managers set up below.
        WaterfallAdMgr.initFullAd(mAppActivity, mFrameTarget, fullAdLocalConfig, highFullAd, lowFullAd, mFullAdTrackListener);

        String videoAdLocalConfig = mAdConfig == null ? "" : mAdConfig.videoLocalConfigStr;
        String highVideoAd = mAdConfig == null ? "" : mAdConfig.highVideoAdStr;
        String lowVideoAd = mAdConfig == null ? "" : mAdConfig.lowVideoAdStr;
        // Rewarded video gets its own local, high and low config strings but no frame target.
        RewardedAdMgr.init(mAppActivity, videoAdLocalConfig, highVideoAd, lowVideoAd, mVideoAdTrackListener);

        String bannerAdLocalConfig = mAdConfig == null ? "" : mAdConfig.bannerLocalConfigStr;
        // Banner setup takes only the local banner config and the shared frame.
        BannerAdMgr.initBanner(mAppActivity, mFrameTarget, bannerAdLocalConfig, mBannerAdTrackListener);
        
        // App-open ads are set up last and take no config strings.
        AppOpenAdMgr.init(mAppActivity, mFrameTarget, mAppOpenAdTrackListener);
    }
    private static void initializeMobileAds(){
        try{
            ToolsLogUtils.e(TAG, "initializeMobileAds 11 Init!");
            // This check comes before the atomic flag is set, so a call made before initAdmob
            // leaves a later call free to proceed.
            if (mAppActivity == null) {
                return;
            }
            // getAndSet makes only the first caller across all threads continue; every later
            // caller logs and returns.
            if (isMobileAdsInitializeCalled.getAndSet(true)) {
               ToolsLogUtils.e(TAG, "initializeMobileAds 22 Init!");
                return;
            }

            if(mIsInitializeMobileAds){
                return;
            }
            // Second one-shot flag; after the atomic guard above, it is already false on the
            // single path that reaches it.
            mIsInitializeMobileAds = true;

            // If init was already marked finished through setIsAdmobInitFinish, no background task
            // is started.
            if(mIsAdmobInitFinish){
                return;
            }

            // The init work runs on a new background thread, not on the caller's thread.
            InitMobileAdsTask newAdsTask = new InitMobileAdsTask();
            Thread newThread = new Thread(newAdsTask);
            newThread.start();
        }catch(Exception e) { e.printStackTrace(); }
    }

    // -------------------------------------------Others---------------------------------------------//
    public static void initializeMobileAdsUIThread() {
        ToolsLogUtils.i(TAG, "initializeMobileAdsUIThread");
        if (mAppActivity == null) {
            return;
        }
        // The user channel property is set from Adjust's current attribution only when ToolsSDK
        // asks for it, before the UI task is posted.
        if (ToolsSDK.needSetUserChannel()) {
            FunctionMgr.setUserChannelProperty(Adjust.getAttribution());
        }
        // The UI part of the init runs later on the activity's UI thread; this method does not
        // wait for it.
        mAppActivity.runOnUiThread(new InitMobileAdsUiTask());
    }

    public static void requestAppOpenAds() {
    }

    public static void showAppOpenAds() {
    }

    /** 
     * if is enable Banner view
    */
    public static boolean isBannerEnabled() {
        return BannerAdMgr.isEnabled();
    }

    /** 
     * Is native ad displayed
    */
    public static boolean isDisplayNativeAd() {
        return mIsDisplayNativeAd;
    }

    /** 
     * if is European Country?
    */
    public static boolean isEuroCountry() {
        // The set is rebuilt on every call. The device locale's country is uppercased before the
        // lookup, so "gb" and "GB" give the same result.
        HashSet ccList = new HashSet();
        ccList.add("GB");
        ccList.add("AT");
        ccList.add("BE");
        ccList.add("BG");
        ccList.add("HR");
        ccList.add("CY");
        ccList.add("CZ");
        ccList.add("DK");
        ccList.add("EE");
        ccList.add("FI");
        ccList.add("FR");
        ccList.add("DE");
        ccList.add("GR");
        ccList.add("HU");
        ccList.add("IE");
        ccList.add("IT");
        ccList.add("LV");
        ccList.add("LT");
        ccList.add("LU");
        ccList.add("MT");
        ccList.add("NL");
        ccList.add("PL");
        ccList.add("PT");
        ccList.add("RO");
        ccList.add("SK");
        ccList.add("SI");
        ccList.add("ES");
        ccList.add("SE");
        String country = Locale.getDefault().getCountry().toUpperCase();
        return ccList.contains(country);
    }

    /** 
     * if is the device in the excluded list?
    */
    private static boolean isExcludedDevice() {
        final int EXCLUDED_COUNT = 15;
        final String[] EXCLUDED_MODELS = {
                "galaxy tab4 7.0",
                "galaxy core",
                "galaxy core 2",
                "galaxy grand2",
                "tab 2 a7-30hc",
                "galaxy note 8.0",
                "l90",
                "galaxy note2",
                "galaxy ace4",
                "galaxy tab3v 7.0",
                "chc-u23",
                "galaxy s4 mini",
                "mediapad",
                "galaxy tab3 7.0",
                "l20"};
        boolean mExcludedDevice = false;
        // Matching uses substrings of the lowercased Build.DEVICE, so any device name containing
        // an entry counts, for example any name containing "l20".
        String model = Build.DEVICE.toLowerCase();
        // EXCLUDED_COUNT equals the array's 15 entries, so every entry is checked.
        for (int i = 0; i < EXCLUDED_COUNT; i++) {
            if (model.contains(EXCLUDED_MODELS[i])) {
                return mExcludedDevice = true;
            }
        }

        return mExcludedDevice = false;
    }
    public static boolean isFullAdLoaded() {
        return com.fenvotor.game.sdklibrary.tools.ad.waterfallad.WaterfallAdMgr.isFullAdLoaded();
    }
    public static boolean isVideoFullAdLoaded(){
        return false;
    }
    public static boolean isFullAdShow() {
        return com.fenvotor.game.sdklibrary.tools.ad.waterfallad.WaterfallAdMgr.isFullAdShowing();
    }

    /** 
     * if is le2 phone
    */
    private static boolean isLe2Phone(){
        // Checked only by requestFullAds on SDK level 23. As with isExcludedDevice, it is a
        // substring test on the lowercased Build.DEVICE, so "le_x2" also matches "le_x2_na".
        final int EXCLUDED_COUNT = 5;
        final String[] EXCLUDED_MODELS = {
            "le_x2_na",
            "le_s2_ww",
            "le_zl1",
            "le_zl0",
            "le_x2",
        };

        
        String model = Build.DEVICE.toLowerCase();
        for (int i = 0; i < EXCLUDED_COUNT; i++) {
            if (model.contains(EXCLUDED_MODELS[i])) {
                return true;
            }
        }

        return false;
    }
    public static boolean isNativeAdLoaded() {
        return WaterfallAdMgr.isNativeAdLoaded();
    }

    /** 
     * if is new excluded device
    */
    private static boolean isNewExcludedDevice() {
        // Unlike the other device checks, this one needs an exact case-insensitive match on
        // Build.DEVICE. Any exception is swallowed and the method returns false. requestFullAds
        // checks it only on SDK level 27.
        boolean isNewExcludedDeviceFlag = false;
        try {

            String model = Build.DEVICE.toLowerCase();
            ToolsLogUtils.i(TAG, "Hello Banner and Full device=" + model);
            if (model.equalsIgnoreCase("1816")) {
                isNewExcludedDeviceFlag = true;
            }
            if (model.equalsIgnoreCase("1820")) {
                isNewExcludedDeviceFlag = true;
            }
            if (model.equalsIgnoreCase("1812")) {
                isNewExcludedDeviceFlag = true;
            }
            if (model.equalsIgnoreCase("1801")) {
                isNewExcludedDeviceFlag = true;
            }
            if (model.equalsIgnoreCase("1724")) {
                isNewExcludedDeviceFlag = true;
            }
            if (model.equalsIgnoreCase("ZB500KL")) {
                isNewExcludedDeviceFlag = true;
            }
        }catch (Exception e){}
        return isNewExcludedDeviceFlag;
    }
    public static boolean isPauseRequestBannerAd(){
        return BannerAdMgr.isPauseRequest();
    }
    public static boolean isPauseRequestFullAd(){
        return WaterfallAdMgr.isPauseRequest();
    }
    public static boolean isPauseRequestRewardedAd(){
        return RewardedAdMgr.isPauseRequest();
    }

    /** 
     * Admob settings check
    */
    public static boolean isPrivacySettingsEnabled() {
        // No consent information yet means the privacy options entry is reported as not needed.
        if (mConsentInformation == null) {
            return false;
        }
        // True only for the REQUIRED status; NOT_REQUIRED and UNKNOWN both give false.
        return mConsentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
    public static boolean isRewardedAdLoaded(){
        // With the waterfall-as-rewarded switch on, a loaded waterfall full ad also counts, so
        // this is true when either the rewarded or the full ad is loaded. With the switch off,
        // only RewardedAdMgr's state counts.
        boolean loaded = RewardedAdMgr.isLoaded();
        if(isWaterfallAdAsRewardedVideo()){
            boolean fullAdLoaded = WaterfallAdMgr.isFullAdLoaded();
            if(!loaded && !fullAdLoaded){
                return false;
            }
            return true;
        }
        return loaded;
    }
    public static boolean isRewardedAdShow(){
        return RewardedAdMgr.isShowing();
    }
    public static boolean isWaterfallAdAsRewardedVideo(){
        return mWaterfallAdAsRewardedVideo;
    }

    // -------------------------------------------Callback---------------------------------------------//

    /** 
     * Open ad on finish callback
    */
    public static void onAppOpenAdsCompletedCallback() {
        ToolsLogUtils.i(TAG, "onAppOpenAdsCompletedCallback");
        // Every callback below wraps its event in a task and posts it to the game's GL thread with
        // FunctionMgr.runOnGLThread, so game-side handlers don't run on the ad SDK's thread.
        AppOpenAdsCompletedTask  newInterTask = new AppOpenAdsCompletedTask();
        FunctionMgr.runOnGLThread(newInterTask);
    }

    /** 
     * Banner load finish callback
    */
    public static void onBannerLoadedCallback() {
        ToolsLogUtils.i(TAG, "onBannerLoadedCallback");
        BannerLoadedTask  newInterTask = new BannerLoadedTask();
        FunctionMgr.runOnGLThread(newInterTask);
    }

    /** 
     * Banner show callback
    */
    public static void onBannerShowCallback() {
        ToolsLogUtils.i(TAG, "onBannerShowCallback");
        BannerShowTask  newInterTask = new BannerShowTask();
        FunctionMgr.runOnGLThread(newInterTask);
    }

    /** 
     * Callback before native ad hides
    */
    public static void onBeforeNativeAdHideCallback() {
        ToolsLogUtils.i(TAG, "onBeforeNativeAdHideCallback");
        BeforeNativeAdHideTask newAdTask = new BeforeNativeAdHideTask();
        FunctionMgr.runOnGLThread(newAdTask);
        // After the task is posted, the banner is refreshed, as it is after every other
        // full-screen or native ad ends below.
        BannerAdMgr.refresh();
    }

    /** 
     * On destroy
    */
    public static void onDestroy() {
        // Tears down banner, waterfall and rewarded managers; the app-open manager is not called
        // here.
        BannerAdMgr.destroy();
        WaterfallAdMgr.destroy();
        RewardedAdMgr.destroy();
    }

    /** 
     * Full screen ad loaded finish callback
    */
    public static void onFullAdsLoadedCallback() {
        ToolsLogUtils.i(TAG, "onFullAdsLoadedCallback");
        FullAdsLoadedTask  newInterTask = new FullAdsLoadedTask();
        FunctionMgr.runOnGLThread(newInterTask);
    }

    /** 
     * Interstitial ad click closed callback
    */
    public static void onInterstitialClickClosedCallback() {
        ToolsLogUtils.i(TAG, "onInterstitialClickClosedCallback");
        InterstitialClickClosedTask  newInterTask = new InterstitialClickClosedTask();
        FunctionMgr.runOnGLThread(newInterTask);
    }
    public static void onInterstitialClosedCallback() {
        ToolsLogUtils.i(TAG, "onInterstitialClosedCallback");
        InterstitialClosedTask  newInterTask = new InterstitialClosedTask();
        FunctionMgr.runOnGLThread(newInterTask);
        BannerAdMgr.refresh();
    }

    /** 
     * Paid event
    */
    public static void onMyPaidEvent(
        AdValue adValue,
        String adType,
        String adSourceStr,
        String adUnitIdName,
        ResponseInfo responseInfo,
        String revenueValueList)
    {
        try {
            double adjustAdRevenueValue = 0.0;
            //一.收入埋点-start
            double valueInUnits = adValue.getValueMicros() / 1000.0;//以0.1cents为单位的收入
            // A per-format impression event is sent only for "full", "banner" and "reward"; any
            // other adType, such as "native", skips this event but continues below.
            Bundle params = new Bundle();
            params.putDouble("adValueInD", valueInUnits);
            String fbEventName = "";
            if (adType.equals("full")) {
                fbEventName = "full_ad_impression";
            }
            if (adType.equals("banner")) {
                fbEventName = "banner_ad_impression";
            }
            if (adType.equals("reward")) {
                fbEventName = "reward_ad_impression";
            }
            if (!fbEventName.equals("")) {
                FirebaseAnalyticsMgr.trackBundleEvent(fbEventName, params);
            }
            // A null country skips the whole one-day LTV block; the tROAS, Adjust and
            // PaidEventTask steps below still run.
            String fbCountry = Locale.getDefault().getCountry();
            ToolsLogUtils.i(TAG, "Hello OnPaidEvent country:"+fbCountry);
            if(fbCountry!= null){
                if (fbCountry.equals("US")) {
                    mCountryID = 1;
                } else if(fbCountry.equals("TW")){
                    mCountryID = 2;
                }else if(fbCountry.equals("FR")){
                    mCountryID = 3;
                }else if(fbCountry.equals("DE")){
                    mCountryID = 4;
                }else if(fbCountry.equals("IT")){
                    mCountryID = 5;
                }else if(fbCountry.equals("JP")){
                    mCountryID = 6;
                }else if(fbCountry.equals("KR")){
                    mCountryID = 7;
                }else if(fbCountry.equals("GB")){
                    mCountryID = 8;
                }else if(fbCountry.equals("CA")){
                    mCountryID = 9;
                }else{
                    mCountryID = 0;
                }
                // Without an activity there are no SharedPreferences, so the method returns here
                // and skips every later step, including Adjust and the GL callback.
                if(mAppActivity == null){
                    return;
                }

                // Micros divided by 1,000,000 gives whole currency units; for example, 2500 micros
                // becomes 0.0025.
                double value = adValue.getValueMicros() / 1000000.0;
                ToolsLogUtils.i(TAG, "Hello OnPaidEvent value:"+value);
                if (fbCountry.equals("")) {
                    fbCountry = "BASE";
                }
                // The one-day total is kept in its own preferences file under a key of the same
                // name. It is read, increased by this impression, saved with apply, and then the
                // before and after values are checked for threshold crossings.
                SharedPreferences TaichiOneDay = mAppActivity.getSharedPreferences("TaichitCPAOnedayAdRevenueCache", Context.MODE_PRIVATE);
                SharedPreferences.Editor oneDayEditor = TaichiOneDay.edit();
                String oneDayCacheKey = "TaichitCPAOnedayAdRevenueCache";
                // Example: a cached 0.10 plus a value of 0.05 stores 0.15, and
                // LogTaichiTcpaFirebaseAdRevenueEvent gets (0.10, 0.15).
                float fCacheRevenue = TaichiOneDay.getFloat(oneDayCacheKey, 0.0f);
                double totalRevenue = fCacheRevenue + value;
                float fTotalRevenue = (float) totalRevenue;
                oneDayEditor.putFloat(oneDayCacheKey, fTotalRevenue);
                oneDayEditor.apply();
                // Track crossed one day LTV thresholds to firebase
                LogTaichiTcpaFirebaseAdRevenueEvent(fCacheRevenue, fTotalRevenue);
            } 
            //一.收入埋点-end；
            
                //二.Troas埋点-start;
                SharedPreferences TaichiTroas = mAppActivity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
                // The tROAS cache lives in a separate preferences file; its editor is applied only
                // when the total-revenue switch is on.
                SharedPreferences.Editor troasEditor = TaichiTroas.edit();
                Bundle PaidParams = new Bundle();
                double value = adValue.getValueMicros() / 1000000.0;
                String precision = "";
                // Maps the SDK precision constant to its name; any value not listed is reported as
                // "Invalid".
                int precisionType = adValue.getPrecisionType();
                switch (precisionType) {
                    case AdValue.PrecisionType.PRECISE:
                        precision = "PRECISE";// 3;
                        break;

                    case AdValue.PrecisionType.ESTIMATED:
                        precision = "ESTIMATED";// 1;
                        break;

                    case AdValue.PrecisionType.PUBLISHER_PROVIDED:
                        precision = "PUBLISHER_PROVIDED";// 2;
                        break;

                    case AdValue.PrecisionType.UNKNOWN:
                        precision = "UNKNOWN";// 0;
                        break;

                    default:
                        precision = "Invalid";
                        break;
                }
                PaidParams.putString("precisionType", precision);
                PaidParams.putString("ad_format", adType);
                
                // The displayed format is added only when adSourceStr is non-null and non-empty.
                if(null != adSourceStr && !adSourceStr.equals("")){
                    PaidParams.putString("ad_format_displayed", adSourceStr);
                }
                // The ad source name is read from the loaded adapter's response info; if either
                // object is null, the parameter is left out.
                if(null != responseInfo){
                    if (responseInfo.getLoadedAdapterResponseInfo() != null) {
                        // admob's source;
                        PaidParams.putString("ad_source", responseInfo.getLoadedAdapterResponseInfo().getAdSourceName());
                    }
                }
                
                PaidParams.putDouble("value", value);
                PaidParams.putString("currency", "USD");
                PaidParams.putString("ad_unit_name", adUnitIdName);
                PaidParams.putString("ad_platform", "Admob");
                // The first two ';'-separated values map to "scene" and "action", and later ones
                // map to param1, param2 and so on. Empty values are skipped, and only non-empty
                // extras advance the counter. Example: "home;click;;x;y" gives scene=home,
                // action=click, param1=x, param2=y.
                if(revenueValueList != null){
                    String defaultKeysString = "scene;action";
                    String[] defaultKeys = defaultKeysString.split(";");
                    String[] values = revenueValueList.split(";");
                    int customIndex = 1;
                    for (int i = 0; i < values.length; i++) {
                        if (!values[i].equals("")) {
                            String key;
                            if(i < defaultKeys.length){
                                key = defaultKeys[i];
                            }else{
                                key = "param" + customIndex;
                                ++customIndex;
                            }
                            PaidParams.putString(key, values[i]);
                        }
                    }
                }
                ToolsLogUtils.i(TAG, "Hello OnPaidEvent revenueValueList="+revenueValueList);
                ToolsLogUtils.i(TAG, "Hello OnPaidEvent PaidParams="+PaidParams);
                ToolsLogUtils.d(TAG, "Hello OnPaidEvent adValue.getCurrencyCode()="+adValue.getCurrencyCode());
                ToolsLogUtils.d(TAG, "Hello OnPaidEvent adValue.getValueMicros()="+adValue.getValueMicros());
                ToolsLogUtils.d(TAG, "Hello OnPaidEvent adValue.getPrecisionType()="+adValue.getPrecisionType());
                // Every impression sends this event, whatever its format and whether or not the
                // country block ran.
                FirebaseAnalyticsMgr.trackBundleEvent("Ad_Impression_Revenue",PaidParams);
                if(mTotalAdsRevenueTrackEnabled){
                    // Revenue builds up in the cache until it reaches 0.01. Then one event reports
                    // the whole sum and the cache goes back to 0. Example: a cached 0.006 plus
                    // 0.005 gives 0.011, which fires the event and resets the cache. A cached
                    // 0.003 plus 0.002 just stores 0.005.
                    float troasRecordCache = TaichiTroas.getFloat("TaichiTroasCache", 0.0f);
                    float ftroasRecord = (float) (troasRecordCache + value);
                    double troasRecord = ftroasRecord;

                    if (troasRecord >= 0.01) {
                        Bundle paramsTroas = new Bundle();
                        paramsTroas.putDouble("value", troasRecord);
                        paramsTroas.putString("currency", "USD");
                        FirebaseAnalyticsMgr.trackBundleEvent("Total_Ads_Revenue_001", paramsTroas);
                        troasEditor.putFloat("TaichiTroasCache", 0);
                    } else {
                        troasEditor.putFloat("TaichiTroasCache", ftroasRecord);
                    }
                    troasEditor.apply();
                }
                //二.Troas埋点-end;

            // To Thirdpart callback
            adjustAdRevenueValue = adValue.getValueMicros() / 1000000.0;

            // When the rate switch is on, the Adjust revenue is multiplied by a per-format rate
            // taken from remote config "MMP_Rev_Rate". If that config is missing, a default with
            // rate 1 for open, banner, reward and inters is used.
            if (mRevenueTrackRateEnabled) {
                // Calculate adjust's rate
                JSONObject adjustParams = RemoteConfigMgr.getJSON("MMP_Rev_Rate");
                if (adjustParams == null) {
                    try {
                        String defaultsAdjustParams = "{\"open\":1,\"banner\":1,\"reward\":1,\"inters\":1}";
                        adjustParams = new JSONObject(defaultsAdjustParams);
                        ToolsLogUtils.d(TAG, "Hello OnPaidEvent MMP_Rev_Rate getJSON empty, default adjustParams=" + adjustParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToolsLogUtils.d(TAG, "Hello OnPaidEvent MMP_Rev_Rate getJSON empty, default err=" + e.getMessage());
                    }
                } else {
                    ToolsLogUtils.d(TAG, "Hello OnPaidEvent MMP_Rev_Rate getJSON adjustParams=" + adjustParams);
                }
                
                String sceneAdType = adType;
                // For "native" and "full", the rate is looked up by adSourceStr instead of adType,
                // so the remote JSON keys must match the source strings.
                if(adType.equals("native") || adType.equals("full")){
                    sceneAdType = adSourceStr;
                }
                double adjustAdTypeValue = 1.0;
                if (adjustParams != null) {
                    // A missing key gives a rate of 1.0. Example: a rate of 0.8 on 0.002 reports
                    // 0.0016 to Adjust.
                    adjustAdTypeValue = adjustParams.optDouble(sceneAdType, 1.0);
                }
                ToolsLogUtils.d(TAG, "Hello OnPaidEvent rate=" + adjustAdTypeValue);
                adjustAdRevenueValue = adjustAdRevenueValue * adjustAdTypeValue;
            }
            
            AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
            // Adjust gets the currency code from AdValue, while the Firebase revenue events above
            // always say "USD".
            adjustAdRevenue.setRevenue(adjustAdRevenueValue, adValue.getCurrencyCode());
            Adjust.trackAdRevenue(adjustAdRevenue);
            ToolsLogUtils.d(TAG, "Hello OnPaidEvent trackAdRevenue " + adjustAdRevenueValue);

            // Game-side handling of the paid event runs last, on the GL thread, with the raw
            // AdValue rather than the scaled Adjust value.
            PaidEventTask newAdTask = new PaidEventTask(adValue, adType, adSourceStr, responseInfo);
            FunctionMgr.runOnGLThread(newAdTask);
            
        }catch(Exception e) { 
            e.printStackTrace();
            // Any exception stops the remaining steps and is logged through LogUtils, so a failed
            // paid event never reaches the caller.
            LogUtils.logError(e, new StringBuilder("onMyPaidEvent error, e="), TAG);
        }
    }

    /** 
     * Native ad callback
    */
    public static void onNativeAdShowCallback() {
        ToolsLogUtils.i(TAG, "onNativeAdShowCallback");
        NativeAdShowTask  newInterTask = new NativeAdShowTask();
        FunctionMgr.runOnGLThread(newInterTask);
        BannerAdMgr.refresh();
    }

    /** 
     * On ads Close callback
    */
    public static void onNativeAppOpenAdsCloseCallback() {
        ToolsLogUtils.i(TAG, "onNativeAppOpenAdsCloseCallback");
        NativeAppOpenAdsCloseTask  newInterTask = new NativeAppOpenAdsCloseTask();
        FunctionMgr.runOnGLThread(newInterTask);
        BannerAdMgr.refresh();
    }

    /** 
     * Pausing ads
    */
    public static void onPause() {
        // Pausing stops banner activity and pauses the waterfall manager; rewarded ads are only
        // read here, not paused.
        BannerAdMgr.setActive(false);
        com.fenvotor.game.sdklibrary.tools.ad.waterfallad.WaterfallAdMgr.pause();
        int rewardState = RewardedAdMgr.rewardedState;
    }

    /** 
     * Resuming Ads
    */
    public static void onResume() {
        // Resume mirrors onPause for the banner and waterfall managers.
        BannerAdMgr.onResume();
        com.fenvotor.game.sdklibrary.tools.ad.waterfallad.WaterfallAdMgr.resume();
        int rewardState = RewardedAdMgr.rewardedState;
    }

    /** 
     * Rewarded ad Cancel
    */
    public static void onRewardedAdCanceledCallback() {
        ToolsLogUtils.i(TAG, "onRewardedAdCanceledCallback");
        RewardedAdCanceledTask  newInterTask = new RewardedAdCanceledTask();
        FunctionMgr.runOnGLThread(newInterTask);
        BannerAdMgr.refresh();
    }

    /** 
     * onRewardedAdLoadedFinishCallback
    */
    public static void onRewardedAdLoadedFinishCallback(){
        ToolsLogUtils.i(TAG, "onRewardedAdLoadedFinishCallback");
        RewardedAdLoadedFinishTask  newInterTask = new RewardedAdLoadedFinishTask();
        FunctionMgr.runOnGLThread(newInterTask);
    }

    /** 
     * onRewardedAdViewedCallback
    */
    public static void onRewardedAdViewedCallback(){
        ToolsLogUtils.i(TAG, "onRewardedAdViewedCallback");
        RewardedAdViewedTask  newInterTask = new RewardedAdViewedTask();
        FunctionMgr.runOnGLThread(newInterTask);
        BannerAdMgr.refresh();
    }
    public static void pauseRequestBannerAd(){
        BannerAdMgr.pauseRequest();
    }
    public static void pauseRequestFullAd(){
        WaterfallAdMgr.pauseRequest();
    }
    public static void pauseRequestRewardedAd(){
        RewardedAdMgr.pauseRequest();
    }
    public static void requestFullAds(){
        ToolsLogUtils.i(TAG, "admob requestFullAds");
        if (mAppActivity == null) {
            return;
        }
        // On SDK level 23, devices matching isLe2Phone get no full-screen request.
        if(Build.VERSION.SDK_INT == 23){
            if (isLe2Phone()) {
                return;
            }
        }
        // On SDK level 27, devices matching isNewExcludedDevice get no full-screen request.
        if(Build.VERSION.SDK_INT == 27){
            if (isNewExcludedDevice()) {
                return;
            }
        }
        // All full-screen requests go through WaterfallAdMgr.requestAd with argument 0.
        WaterfallAdMgr.requestAd(0);
    }
    public static void requestRewardedAds(){
        RewardedAdMgr.requestAds();
    }
    public static void resumeRequestBannerAd(){
        BannerAdMgr.resumeRequest();
    }
    public static void resumeRequestFullAd(){
        WaterfallAdMgr.resumeRequest();
    }
    public static void resumeRequestRewardedAd(){
        RewardedAdMgr.resumeRequest();
    }
    public static void setAppResInfo(int screenWidthPixel,int screenHeightPixel){
        AppOpenAdMgr.setResInfo(screenWidthPixel, screenHeightPixel);
    }
    public static void setBannerEnabled(boolean isShow){
        BannerAdMgr.setEnabled(isShow);
    }
    public static void setBannerIsTop(boolean isShow) {
        int bannerId = BannerAdMgr.bannerPosition;
    }
    public static void setBannerVisible(boolean isShow) {
        BannerAdMgr.setVisible(isShow);
    }
    public static void setDebugNativeAdStyleConfig(String styleConfig){
        WaterfallAdMgr.setDebugStyleConfig(styleConfig);
    }

    /** 
     * Set banner horizontal alignment
    */
    public static void setHorizontalAlignment(int alignment) {
        int bannerId = BannerAdMgr.bannerPosition;
    }
    public static void setIsDisplayNativeAd(boolean isOpen) {
        mIsDisplayNativeAd = isOpen;
    }
    public static void setIsScreenOutAds(boolean isScreenOutAds) {
        ToolsLogUtils.e("WaterfallAdOpen","setIsScreenOutAds isScreenOutAds="+isScreenOutAds);
        mIsScreenOutAds = isScreenOutAds;
    }
    public static void setIsShowAppOpenAds(boolean isOpen){
        mIsShowAppOpenAds = isOpen;
    }
    public static void setIsWaterfallAdAsRewardedVideo(boolean open){
        mWaterfallAdAsRewardedVideo = open;
    }

    /** 
     * Set max waterfall ad cache count
    */
    public static void setMaxWaterfallAdCacheNum(int maxWaterfallAdCacheNum){
        com.fenvotor.game.sdklibrary.tools.ad.waterfallad.WaterfallAdMgr.setMaxCacheNum(maxWaterfallAdCacheNum);
    }

    /** 
     * Set open for track rate
    */
    public static void setRevenueTrackRateEnabled(boolean entity) {
        mRevenueTrackRateEnabled = entity;
    }

    /** 
     * Set show for revenue track
    */
    public static void setTotalAdsRevenueTrackEnabled(boolean entity) {
        mTotalAdsRevenueTrackEnabled = entity;
    }

    /** 
     * Set active for remoteconfig
    */
    public static void setUseRemoteConfig(boolean entity) {
        mUseRemoteConfig = entity;
    }

    /** 
     * Show app open ad on hot start
    */
    public static void showHotStartAppOpenAd(String scene){
        // If ads are screened out, or app-open ads are switched off, HotStartAdTask runs on a new
        // thread and the scene is not used. Otherwise AppOpenAdMgr shows the ad for the scene.
        HotStartAdTask newAdTask = new HotStartAdTask();
        if(mIsScreenOutAds){
            Thread newThread = new Thread(newAdTask);
            newThread.start();
        }else{
            if(!mIsShowAppOpenAds){
                Thread newThread = new Thread(newAdTask);
                newThread.start();
            }else{
                AppOpenAdMgr.show(scene);
            }
        }
    }
    public static void showPrivacyOptions() {
        if (mAppActivity == null) {
            return;
        }
        // A form that is already showing is not opened again; the flag is set through
        // setIsShowPrivacyOptions.
        if (mIsShowPrivacyOptions) {
            return;
        }
        ShowPrivacyOptionsTask  newInterTask = new ShowPrivacyOptionsTask();
        // The privacy options task must run on the UI thread, so it is posted through the
        // activity.
        mAppActivity.runOnUiThread(newInterTask);
    }
    public static void showRewardedAd(String pData,String extParam){
        RewardedAdMgr.show(pData,extParam);
    }
    public static void showVideoFullAds(String param){
    }
    public static void startFullAdsWithDelay(int delayTime){
        // The one-shot timer calls requestFullAds after the delay, so its activity and device
        // checks are made when it fires, not when it is scheduled.
        GameTimerMgr.addOneTimeTask(AdmobAdMgr::requestFullAds, delayTime, TAG);

    }
    public static int getNoNetworkDelayTime() {
        return mNoNetworkDelayTime;
    }
    public static void startRewardAdsWithDelay(int delayTime) {
        // Rewarded requests run through the same one-shot timer, with no activity or device
        // checks.
        GameTimerMgr.addOneTimeTask(AdmobAdMgr::requestRewardedAds, delayTime, TAG);
    }
    public static void updateLayout(FrameLayout.LayoutParams frameParam){
        int bannerId = BannerAdMgr.bannerPosition;
    }
    public static boolean useRemoteConfig() {
        return mUseRemoteConfig;
    }

    /** 
     * Initialize the ad manager
    */
    public static void initAdmob(Activity initActivity,
            FrameLayout initFrameTarget,
            AdmobMgrListener callbackListener,
            AdmobAdConfig config,
            AdmobAppOpenAdTrackListener appOpenAdCallback,
            AdmobBannerAdTrackListener bannerCallback,
            AdmobFullAdTrackListener fullAdCallback,
            AdmobVideoAdTrackListener videoAdCallback
    ){
        // All of these are plain static assignments, so a second initAdmob replaces the stored
        // activity, frame, config and listeners for every later call.
        mAppActivity = initActivity;
        mFrameTarget = initFrameTarget;
        mAdCallbackListener = callbackListener;
        mAdConfig = config;
        mAppOpenAdTrackListener = appOpenAdCallback;
        mBannerAdTrackListener = bannerCallback;
        mFullAdTrackListener = fullAdCallback;
        mVideoAdTrackListener = videoAdCallback;
        ToolsLogUtils.i(TAG, "game start");
        // Both traces start here and stay open until endInitFinishTrace and endFirstLoadAdTrace
        // are called.
        startInitFinishTrace();
        startFirstLoadAdTrace();
        // StartAdsTask runs once, after a 20000 delay on GameTimerMgr, under this class's tag.
        GameTimerMgr.addOneTimeTask(new StartAdsTask(), 20000, TAG);
    }

    /**
     * Every field defaults to "", so a field left unset gives initWaterfallAd the same value as
     * having no config at all.
     */
    public static class AdmobAdConfig {
        public String fullLocalConfigStr = "";
        public String highFullAdStr = "";
        public String lowFullAdStr = "";
        public String fullAdIndexGroupRemoteConfigKey = "";
        public String fullAdSecondIndexGroupRemoteConfigKey = "";
        public String fullAdIndexGroupSwitchRemoteConfigKey = "";
        public String videoLocalConfigStr = "";
        public String highVideoAdStr = "";
        public String lowVideoAdStr = "";
        public String bannerLocalConfigStr = "";
    }
    
}
