/*
 * Loads and shows one interstitial ad for a waterfall slot and reports every outcome to the
 * listener given to initData, which must run first: with no activity set, requestAd and doShowAd
 * return without doing anything. requestAd moves to the UI thread, starts a performance trace, and
 * issues the load. A successful load stores the ad, sets the loaded and response flags, notifies
 * the listener, then attaches paid-event and full-screen callbacks. doShowAd shows the stored ad
 * on the UI thread; when no ad exists or showing throws, completion is marked and onAdTryShowFail
 * is sent on the GL thread.
 */
package com.fenvotor.waterfallad;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.perf.metrics.Trace;
import com.lorlenor.music.AdmobLibrary;
import com.lorlenor.music.FirebaseAnalyticsLibrary;
import com.lorlenor.music.PianoMusicLog;

import d8.e_2;

import j5.f_2;
import j5.h_2;
import j5.l_2;
import j5.m_2;
import j5.q_2;

import t5.a_2;
import t5.b_2;

import java.util.Date;

import org.cocos2dx.cpp.AppActivity;

public class AdmobWaterfallFullAdItem extends AdmobWaterfallAdBaseItem {

    private org.cocos2dx.cpp.AppActivity mAppActivity = null;
    /**
     * Wall-clock milliseconds taken when the latest load began; both load callbacks subtract it to
     * get the reported duration.
     */
    private long mLastLoadFullAdTime = 0;
    private String TAG = "WaterfallAd";
    private String TraceKey = "req_water_fall_ad";
    private AdmobWaterfallAdListener mListener = null;
    private a_2 mInterstitialAd = null;
    private boolean mIsLoaded = false;
    /**
     * Reference to this item, set in initData, so anonymous callback classes, where this means the
     * inner class, can pass the item to the listener.
     */
    private AdmobWaterfallAdBaseItem mAdItem = null;

    /**
     * Unregisters the paid-event and full-screen callbacks set after loading, then drops the ad;
     * the loaded and progress flags keep their values.
     */
    @Override
    public void destroy(){
        if(mInterstitialAd != null){
            mInterstitialAd.f(null);
            mInterstitialAd.d(null);
            mInterstitialAd = null;
        }
    }

    @Override
    public void doShowAd() {
        if(mAppActivity==null) return;
        PianoMusicLog.i(TAG, "doShowAd");
        doShowFullAd();
    }

    /**
     * mHasShowed is set before the ad is checked, so a failed attempt still counts as shown.
     */
    public void doShowFullAd(){
        if(mAppActivity==null) return;
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHasShowed = true;
                if(mInterstitialAd != null){
                    try {
                        PianoMusicLog.i(TAG, "showFullAds!");
                        PianoMusicLog.i(TAG, "showFullAds! hasShowed=" + hasShowed());
                        mInterstitialAd.g(mAppActivity);
                        FirebaseAnalyticsLibrary.trackEvent2("ad_inter", "ad_inter_state", "show");
                    }catch (Exception e) {
                        PianoMusicLog.i(TAG, "doShowFullAd show exception e=" + e.getMessage());
                        e.printStackTrace();
                        // Show exceptions mark the show completed, so hasShowCompleted reads true,
                        // and the listener is told on the GL thread rather than the UI thread.
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                mHasShowCompleted = true;
                                mListener.onAdTryShowFail(mAdItem);
                            }
                        });
                    }
                }else{
                    // Reached when no load has succeeded or destroy has cleared the ad.
                    PianoMusicLog.i(TAG, "showFullAds Fail!");
                    mAppActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            mHasShowCompleted = true;
                            mListener.onAdTryShowFail(mAdItem);
                        }
                    });
                }
            }
        });
    }

    /**
     * Must be called before requestAd or doShowAd; it also fixes the type label to fullAd for this
     * subclass.
     */
    public void initData(org.cocos2dx.cpp.AppActivity _app, boolean _isGuaranteeAd, int _index, float _priority, String _adUnitId, AdmobWaterfallAdListener listener) {
        mAppActivity = _app;
        mIsGuaranteeAd = _isGuaranteeAd;
        mIndex = _index; // 进行赋值
        mPriority = _priority; // 进行赋值
        mAdUnitId = _adUnitId; // 进行赋值
        mListener = listener;
        mAdType = "fullAd";
        mAdItem = this;
    }

    @Override
    public void requestAd() {
        if(mAppActivity==null) return;
        PianoMusicLog.i(TAG, "requestAd");
        impRequestFullAd();
    }

    public a_2 getInterstitialAd(){
        return mInterstitialAd;
    }


    private void impRequestFullAd(){
        if (mAppActivity==null) return;
        PianoMusicLog.i(TAG, "impRequestFullAd");
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The trace is final so the load callbacks can stop it later; the success, failure
                // and exception paths each record a state and stop it.
                final Trace reqAdTrace = e_2.c().e(TraceKey);
                reqAdTrace.start();
                reqAdTrace.putAttribute("type", "inter");
                // 根据是否兜底进行赋值
                if (mIsGuaranteeAd) {
                    // Guarantee ads are always traced with index -10 whatever their mIndex.
                    reqAdTrace.putAttribute("index", Integer.toString( -10));
                } else {
                    reqAdTrace.putAttribute("index", Integer.toString( mIndex));
                }
                try {
                    // 加载广告
                    String curAdsUnitID = mAdUnitId;
                    if (mIsGuaranteeAd) {
                        PianoMusicLog.i(TAG, "index=" + mIndex + ", curAdsUnitID=" + curAdsUnitID + ", 兜底");
                    } else {
                        PianoMusicLog.i(TAG, "index=" + mIndex + ", curAdsUnitID=" + curAdsUnitID);
                    }
                    // Timestamp taken just before the load so durations cover only the SDK
                    // request; e.g. a start at 10000 ms and a callback at 12500 ms give _Duration
                    // 2500 and a logged Time of 2.
                    mLastLoadFullAdTime = new Date().getTime();
                    f_2 adRequestConfig = new f_2.a_2()
                            .d(30000)
                            .c();
                    a_2.c(mAppActivity,curAdsUnitID,adRequestConfig,new b_2() {
                        @Override
                        public void onAdFailedToLoad(@NonNull m_2 adError) {
                            int error = adError.a();

                            // Error codes other than 0 to 3 keep this placeholder label in the log
                            // and analytics event.
                            String share = "??????";
                            switch (error) {
                                case 0:
                                    share = "Internal error";
                                    break;
                                case 1:
                                    share = "Invalid request";
                                    break;
                                case 2:
                                    share = "Network Error";
                                    break;
                                case 3:
                                    share = "No fill";
                                    break;
                            }
                            long _Duration = new Date().getTime() - mLastLoadFullAdTime;
                            // The logged seconds are truncated to an int, so 2.5 s shows as 2.
                            PianoMusicLog.e("Hello Full", "full onAdFailedToLoad->reason:" + share + " Time = " + (int) ((new Date().getTime() - mLastLoadFullAdTime) / 1000.0f));
                            FirebaseAnalyticsLibrary.trackEvent3("ad_inter", "ad_inter_state;ad_inter_error_code", "fail;" + share);
                            reqAdTrace.putAttribute("state", "fail");
                            reqAdTrace.stop();
                            // The response flag is set before the listener runs, so the listener
                            // already sees hasResponse true.
                            mHasResponse = true;
                            mListener.onAdLoadError(adError, mAdItem, _Duration);
                        }

                        @Override
                        public void onAdLoaded(@NonNull a_2 interstitialAd) {
                            PianoMusicLog.i(TAG, " FullAds onAdLoaded !");
                            int thisIndex = mIndex;
                            PianoMusicLog.i(TAG, "loaded index=" + thisIndex);
                            // The ad is stored and mIsLoaded set before onAdLoaded, so the
                            // listener can show it at once.
                            mInterstitialAd = interstitialAd;
                            long _Duration = new Date().getTime() - mLastLoadFullAdTime;
                            PianoMusicLog.i("Hello Full", "Full onAdLoaded !!  Time = " + (int) ((new Date().getTime() - mLastLoadFullAdTime) / 1000.0f));
                            FirebaseAnalyticsLibrary.trackEvent2("ad_inter", "ad_inter_state", "success");
                            final Bundle bundle = new Bundle();
                            bundle.putString("TYPE", "INTER");
                            bundle.putBoolean("LOW_MEM", AdmobWaterfallContainer.isLowMemoryDevice());
                            bundle.putInt("INDEX", getIndex());
                            FirebaseAnalyticsLibrary.trackEventTaichi("AD_LOADED", bundle);
                            reqAdTrace.putAttribute("state", "success");
                            reqAdTrace.stop();
                            mIsLoaded = true;
                            mHasResponse = true;
                            mListener.onAdLoaded(mAdItem, _Duration);
                            interstitialAd.f(new q_2() {
                                @Override
                                public void onPaidEvent(@NonNull h_2 adValue) {
                                    PianoMusicLog.i(TAG, "full onPaidEvent");
                                    // Revenue events are forwarded tagged full, reading details
                                    // from the stored ad rather than the callback argument.
                                    AdmobLibrary.onMyPaidEvent(adValue,"full",mInterstitialAd.a(),mInterstitialAd.b());
                                }
                            });
                            interstitialAd.d(new l_2() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    PianoMusicLog.i(TAG, "The FullAds Dismissed!");
                                    // 展示完成时进行设置
                                    mHasShowCompleted = true;
                                    mListener.onAdDismiss(mAdItem);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull j5.a_2 adError) {
                                    PianoMusicLog.i(TAG, "The FullAds Failed To Show!");
                                    mHasShowCompleted = true;
                                    mListener.onAdShowFail(adError, mAdItem);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    PianoMusicLog.i(TAG, "The FullAds Was Shown!");
                                    mListener.onAdShow(mAdItem);
                                }
                            });
                        }
                    });
                    // Recorded after the load call returns, so it is skipped when issuing the
                    // request throws.
                    FirebaseAnalyticsLibrary.trackEvent2("ad_inter", "ad_inter_state", "request");
                } catch (Exception e) {
                    PianoMusicLog.i(TAG, "impRequestFullAd run exception e=" + e.getMessage());
                    e.printStackTrace();
                    reqAdTrace.putAttribute("state", "fail");
                    reqAdTrace.stop();
                    mHasResponse = true;
                    mListener.onAdTryLoadError(mAdItem);
                }
            }
        });
    }

    @Override
    public  boolean  isAdLoaded() {
        return isFullAdLoaded();
    }

    /**
     * Becomes true only in the success callback, and nothing in this class sets it back to false.
     */
    public boolean isFullAdLoaded() {
        return mIsLoaded;
    }
}
