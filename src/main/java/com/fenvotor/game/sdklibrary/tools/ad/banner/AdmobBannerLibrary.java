/*
 * Runs a single bottom-centred banner that comes from either a native or a standard ad source, and
 * hands the loading and drawing to AdmobNativeBannerLibrary and AdmobNormalBannerLibrary. initData
 * must run first. It stores the activity and target frame, builds one shared layout, parses the
 * config string into (type, id) pairs and passes these to both sub-libraries. The banner is
 * visible only when two static flags are both true: one set by the game through setBannerVisible,
 * the other toggled by onPause and onResume through setBannerCanShow. Every change to these flags
 * goes through updateBannerVisible, which also hides the banner while another ad reports it is
 * showing. All state is static, so one controller serves the whole process.
 */
package com.fenvotor.game.sdklibrary.tools.ad.banner;

import E1.h_2;
import E1.j_2;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.fenvotor.game.sdklibrary.tools.ToolsLogUtils;
import com.fenvotor.game.sdklibrary.tools.ad.AdmobAppOpenAd;
import com.fenvotor.game.sdklibrary.tools.ad.AdmobVideoLibrary;
import com.fenvotor.game.sdklibrary.tools.ad.tracklistener.AdmobBannerAdTrackListener;
import com.fenvotor.game.sdklibrary.tools.ad.waterfallad.AdmobWaterfallContainer;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 横幅广告帮助类
 *
 *
 * 横幅广告的显示隐藏逻辑(全局设置+场景设置)
 *
 * 横幅广告类型:
 *       1，谷歌标准横幅广告（配置类型3）
 *       2，谷歌原生横幅广告（配置类型0）
 *
 * 在初始化时配置横幅广告的参数.
 *
 */

public class AdmobBannerLibrary {

    /**
     * Banner source kinds; initAdsConfig maps config type "0" to Native and "3" to Normal.
     */
    public static enum BannerAdType{
        Normal,     //标准广告
        Native,     //原生广告
    }

    /**
     * Per-ad record with public mutable fields; toString ends in a newline so a logged list prints
     * one entry per line.
     */
    public static class BannerAdContainer {
        public int mId = -1;                //广告Id
        public BannerAdType mAdType = BannerAdType.Normal;     //广告类型
        public int mIndex = -1;             //广告显示的顺序号
        public String mAdId = "";           //广告ID
        public boolean mIsShowing = false;  //广告是否显示
        public j_2 mNormalAdView = null;    //标准广告类
        public boolean mIsDisused = false;  //广告是否不用了
        public NativeAd mNativeAd = null;   //原生广告
        public long mLastDisplayTime = 0;   //最后一次展示时间
        public long mDisplayTime = 0;       //展示时间，用于选择哪个广告

        @Override
        public String toString() {
            return "{BannerItem id=" + mId + " type=" + mAdType.toString() + ", index=" + mIndex +
                    ", isShow=" + mIsShowing+", ld=" + mLastDisplayTime + ", d=" + mDisplayTime + "}\n";
        }
    }

    private static final String TAG = "BannerAd";
    //广告创建时相关参数
    private static String mConfigStr = "";
    private static Activity mAppActivity = null;
    private static CountDownTimer mUpdateTimer = null;
    private static Timer mAdsTimer=null;

    /**
     * Parsed (type, ad id) pairs in config order; initData passes this same list object to both
     * sub-libraries.
     */
    private static List<Pair<BannerAdType,String>> mAdsConfigs = new ArrayList<>();

    private static List<BannerAdContainer> mBannerAdContainerList = new ArrayList<>();

    //是否显示标志
    private static boolean mBannerVisible = false;
    /**
     * mBannerCanShow starts true and follows the activity lifecycle, while mBannerVisible starts
     * false and follows the game's request; isBannerShow needs both to be true.
     */
    private static boolean mBannerCanShow = true;
    private static FrameLayout mFrameTarget = null;
    private static FrameLayout.LayoutParams mBannerLayoutInfo = null;
    /**
     * Set through setIsClickAdAndJump and cleared one second after onResume by
     * delayResetIsClickAdAndJump.
     */
    private static boolean mIsClickAdAndJump = false;       //是否点击广告并跳转离开过游戏

    private static AdmobBannerAdTrackListener mBannerAdTrackListener = null;
    private static String mRevenueValueList = "";
    /**
     * Default polling intervals in milliseconds (15000). The short initData overload reuses
     * whatever values are stored here at that moment, so after a full initData call they hold the
     * last values passed.
     */
    private static long mNormalAdUpdateTime = 15*1000;       // 15秒轮询更新一次广告
    private static long mNativeAdUpdateTime = 15*1000;       // 15秒轮询更新一次广告

    /**
     * Order matters: the layout and the config list must exist before the sub-libraries receive
     * them. The normal interval is only stored here, while the native interval is also forwarded
     * to AdmobNativeBannerLibrary.
     */
    public static void initData(Activity appActivity, FrameLayout targetView, String configStr,
                                AdmobBannerAdTrackListener adTrackListener,long normalAdUpdateTime,long nativeAdUpdateTime){
        mAppActivity = appActivity;
        mFrameTarget = targetView;
        mConfigStr = configStr;
        mBannerAdTrackListener = adTrackListener;
        mNormalAdUpdateTime = normalAdUpdateTime;
        mNativeAdUpdateTime = nativeAdUpdateTime;
        initBannerLayoutInfo();
        initAdsConfig();

        //初始化标准横幅广告的相关参数
        AdmobNormalBannerLibrary.initData(appActivity,targetView,mBannerLayoutInfo,mAdsConfigs,
                adTrackListener);
        //初始化原生广告的相关参数
        AdmobNativeBannerLibrary.initData(appActivity,targetView,mBannerLayoutInfo,mAdsConfigs,
                adTrackListener,nativeAdUpdateTime);
    }
    public static void initData(Activity appActivity, FrameLayout targetView, String configStr,
                                AdmobBannerAdTrackListener adTrackListener){
        initData(appActivity,targetView,configStr,adTrackListener,
                mNormalAdUpdateTime,mNativeAdUpdateTime);
    }

    /**
     * Builds the layout only once; onDestroy clears it so a later initData builds a fresh one.
     * Both sub-libraries get this same object, so its wrap-content size and bottom-centre gravity
     * apply to either banner.
     */
    private static void initBannerLayoutInfo(){
        if(mBannerLayoutInfo !=null)
            return;
        mBannerLayoutInfo = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mBannerLayoutInfo.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    /**
     * Each ';'-separated entry needs a 'c' after its first character. The type is the first
     * character, and the id runs from that 'c' to the end. For example "3-c123" gives Normal with
     * id "c123", while "c123" (c at index 0) and entries with other leading characters are
     * dropped. An empty config string yields one empty entry, which is skipped and leaves the list
     * empty.
     */
    private static void initAdsConfig(){
        mAdsConfigs.clear();
        String[] adsArray = mConfigStr.split(";");
        for(int i=0;i<adsArray.length;i++){
            String item = adsArray[i];
            int indexOf = item.indexOf('c');
            if( indexOf > 0) {
                String adId = item.substring(indexOf);
                String itemType = item.substring(0,1);
                switch (itemType){
                    case "0":
                        Pair<BannerAdType,String> pairNative = new Pair<>(BannerAdType.Native,adId);
                        ToolsLogUtils.i(TAG, "initAdsConfig 0 item="+pairNative.toString());
                        // The list is cleared at the start, so each initData call rebuilds it.
                        mAdsConfigs.add(pairNative);
                        break;
                    case "3":
                        Pair<BannerAdType,String> pairNormal = new Pair<>(BannerAdType.Normal,adId);
                        ToolsLogUtils.i(TAG, "initAdsConfig 3 item="+pairNormal.toString());
                        mAdsConfigs.add(pairNormal);
                        break;
                    default:
                        break;
                }
            }
        }
        if(mAdsConfigs.size() > 0){
            ToolsLogUtils.i(TAG, "initAdsConfig adsCount="+ mAdsConfigs.size());
        }
    }

    /*********************************************************************
     * 横幅变量的控制部分
     *********************************************************************/
    /**
     * 更新横幅广告的显示，同时支持选择展示的原生或标准广告
     * */
    public static void updateBannerVisible(){
        // Chooses one source per call: native wins when loaded and standard is the fallback, with
        // the other hidden each time, so the two never show together.
        boolean isShowing = isBannerShow();
        if(isOtherAdShowing())
            isShowing = false;
        //若其他广告展示，则隐藏当前横幅广告
        if(!isShowing){
            AdmobNativeBannerLibrary.setNativeBannerVisible(false);
            AdmobNormalBannerLibrary.setNormalBannerVisible(false);
        }else if(AdmobNativeBannerLibrary.getIsBannerLoaded()){
            //优先展示已加载的原生广告
            AdmobNativeBannerLibrary.setNativeBannerVisible(isShowing);
            AdmobNormalBannerLibrary.setNormalBannerVisible(false);
        }else if(AdmobNormalBannerLibrary.getIsBannerLoaded()){
            AdmobNativeBannerLibrary.setNativeBannerVisible(false);
            AdmobNormalBannerLibrary.setNormalBannerVisible(isShowing);
        }else{
            //均未加载，尝试申请加载广告
            requestBannerAds();
        }
    }

    /**
     * 横幅广告的显示
     * @param isVisible 是否可见
     * */
    public static void setBannerVisible(boolean isVisible){
        ToolsLogUtils.i(TAG,"setBannerVisible b="+isVisible);
        // Stored even while paused or while another ad shows; it takes effect the next time
        // updateBannerVisible finds both flags set and no other ad showing.
        mBannerVisible = isVisible;
        updateBannerVisible();
    }

    /**
     * 横幅广告是否可见，用于暂停，回复横幅广告的显示
     * @param isCanShow 是否可见
     * */
    public static void setBannerCanShow(boolean isCanShow){
        ToolsLogUtils.i(TAG,"setBannerCanShow b="+isCanShow);
        mBannerCanShow = isCanShow;
        updateBannerVisible();
    }

    /**
     * 是否显示广告
     * */
    public static boolean isBannerShow(){
        return mBannerCanShow && mBannerVisible;
    }

    //---------------------------------------------------------------------------
    public static void onResume() {
        // The sub-libraries are resumed first, then setBannerCanShow(true) re-evaluates visibility
        // using the game's last mBannerVisible choice.
        AdmobNativeBannerLibrary.onResume();
        AdmobNormalBannerLibrary.onResume();
        setBannerCanShow(true);
        delayResetIsClickAdAndJump();
    }

    public static void onPause() {
        AdmobNativeBannerLibrary.onPause();
        AdmobNormalBannerLibrary.onPause();
        // Hiding happens through updateBannerVisible, which hides both sources because
        // isBannerShow is now false.
        setBannerCanShow(false);
    }

    public static void onDestroy() {
        AdmobNativeBannerLibrary.onDestroy();
        AdmobNormalBannerLibrary.onDestroy();
        // Nulling the layout lets initBannerLayoutInfo rebuild it on the next initData; the parsed
        // config list and the flags are kept.
        if (mBannerLayoutInfo != null) {
            mBannerLayoutInfo = null;
        }
    }

    private static void delayResetIsClickAdAndJump(){
        ToolsLogUtils.i(TAG,"delayResetIsClickAdAndJump");
        // The flag stays set for about one second after resume and is cleared on the Timer's own
        // thread. Each resume creates a new Timer, which ends itself once it has fired.
        Timer timerIsClick = new Timer();
        timerIsClick.schedule(new TimerTask() {
            @Override
            public void run() {
                mIsClickAdAndJump = false;
                timerIsClick.cancel();
            }
        },1000);
    }

    public static void updateLayout(FrameLayout.LayoutParams params) {
    }

    /**
     * 广告是否点击后跳转
     * */
    public static boolean isClickAdAndJump(){
        return mIsClickAdAndJump;
    }
    /**
     * 设置广告点击后跳转
     * */
    public static void setIsClickAdAndJump(boolean b){
        mIsClickAdAndJump = b;
    }

    //判断当前是否有其它广告
    public static boolean isOtherAdShowing(){
        // True if any of the three other ad kinds reports it is showing; updateBannerVisible then
        // hides the banner whatever the two flags say.
        if(AdmobWaterfallContainer.isRealShowingAd()
                || AdmobVideoLibrary.isRealShowingAd()
                || AdmobAppOpenAd.isShowingNativeOpenAd()
        ){
            return true;
        }
        return false;
    }

    public static void requestBannerAds(){
        // Returns early when a standard banner is already loaded, so repeated calls do not restart
        // its load timer.
        if(AdmobNormalBannerLibrary.getIsBannerLoaded())
            return;

        //标准横幅广告的预加载
        AdmobNormalBannerLibrary.startAdTimer(0L);
    }

    public static void resumeRequestAd(){
        ToolsLogUtils.i(TAG,"resumeRequestAd");
        AdmobNativeBannerLibrary.resumeRequestAd();
        AdmobNormalBannerLibrary.resumeRequestAd();
    }

    public static void pauseRequestAd(){
        ToolsLogUtils.i(TAG,"pauseRequestAd");
        AdmobNativeBannerLibrary.pauseRequestAd();
        AdmobNormalBannerLibrary.pauseRequestAd();
    }

    public static boolean isPauseRequestAd(){
        // Reports paused if either side is paused, so a pause on one source alone still counts.
        return AdmobNativeBannerLibrary.isPauseRequestAd() || AdmobNormalBannerLibrary.isPauseRequestAd();
    }

    public static void setBannerIsTop(boolean isTop){
    }
    public static boolean getBannerIsTop(){
        return false;
    }
    public static void setHorizontalAlignment(int horizontalAlignment){
    }

    //切换横幅广告是否展示
    public static void switchBannerDisplay(boolean isDisplay){
    }

    public static float getBannerHeight(){
        // The height comes from the standard banner only, even when the native banner is the one
        // showing.
        return AdmobNormalBannerLibrary.getBannerHeight();
    }
    public static boolean getIsBannerLoaded(){
        boolean isNormalBannerLoaded = AdmobNormalBannerLibrary.getIsBannerLoaded();
        boolean isNativeBannerLoaded = AdmobNativeBannerLibrary.getIsBannerLoaded();
        ToolsLogUtils.i(TAG,"getIsBannerLoaded isNormalBannerLoaded="+isNormalBannerLoaded);
        ToolsLogUtils.i(TAG,"getIsBannerLoaded isNativeBannerLoaded="+isNativeBannerLoaded);
        // Both states are logged before they are combined; the result is true when either source
        // has an ad ready.
        return isNormalBannerLoaded || isNativeBannerLoaded;
    }
    public static h_2 getAdSize(){
        // Without an activity from initData, returns a size built from zero and zero.
        if(mAppActivity == null)
            return new h_2(0,0);
        Display display = mAppActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Width in density-independent units, truncated: 1080 px at density 2.75 gives 392.7, cast
        // to 392, which is then passed with the activity to h_2.a.
        int adWidth = (int) (adWidthPixels/density);
        return h_2.a(mAppActivity,adWidth);
    }
}
