/*
 * Runs one full-screen ad slot of a waterfall: initData stores the slot settings and listener,
 * requestAd starts a load, and doShowAd shows whatever was loaded. Loading runs on the activity's
 * UI thread and is timed with a Firebase Performance trace. On success it keeps the returned ad
 * object, sets the loaded flags and attaches paid-event and full-screen callbacks. Each outcome is
 * reported to the listener through a runnable posted to the UI thread, tagged with this item and
 * mirrored in the result fields inherited from the base item. initData has to run first, because
 * requestAd and doShowAd do nothing while the activity is null.
 */
package com.fenvotor.game.sdklibrary.tools.ad.waterfallad;

import E1.g_2;
import E1.i_2;
import E1.m_2;
import E1.n_2;
import E1.q_2;

import Q1.b_2;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.fenvotor.game.sdklibrary.tools.AdmobAdMgr;
import com.fenvotor.game.sdklibrary.tools.TimeUtils;
import com.fenvotor.game.sdklibrary.tools.ToolsLogUtils;
import com.google.firebase.perf.metrics.Trace;

import java.util.Date;

import r3.e_2;

public class AdmobWaterfallFullAdItem extends AdmobWaterfallAdBaseItem
{
    private Activity mAppActivity = null;
    /**
     * Epoch milliseconds at which the latest load started; both load callbacks subtract it to get
     * the load cost, so a start at 10000 and a callback at 12500 gives 2500 ms, logged as 2.5.
     */
    private long mLastLoadFullAdTime = 0;
    private String TAG = "WaterfallAd";
    private String TraceKey = "req_water_fall_ad";
    private AdmobWaterfallAdListener mListener = null;


    /**
     * Null until a load succeeds and null again after destroy; doShowFullAd checks it to choose
     * between showing and reporting a try-show failure.
     */
    private Q1.a_2 mInterstitialAd = null;
    /**
     * Set only when a load succeeds; isFullAdLoaded and isAdLoaded both report this flag.
     */
    private boolean mIsLoaded = false;
    /**
     * Points at this item and is set in initData; the inner runnables use it to write result
     * fields and to identify the item to the listener.
     */
    private AdmobWaterfallAdBaseItem mAdItem = null;
    /**
     * Must be called before requestAd or doShowAd. It also fixes mAdType to "fullAd" for every
     * item of this class.
     */
    public void initData(Activity appActivity, boolean isGuaranteeAd, int index, float priority, String adUnitId, AdmobWaterfallAdListener listener, long concurrencyIndex, int curRound)
    {
        this.mAppActivity = appActivity;
        this.mIsGuaranteeAd = isGuaranteeAd;
        this.mIndex = index;
        this.mPriority = priority;
        this.mAdUnitId = adUnitId;
        this.mListener = listener;
        this.mConcurrencyIndex = concurrencyIndex;
        this.mCurRound = curRound;
        this.mAdType = "fullAd";
        this.mAdItem = this;
    }

    @Override
    public void destroy() {
        // Calls f and d with null, the same two methods onAdLoaded uses to register the paid-event
        // and full-screen callbacks, then drops the reference so getInterstitialAd returns null.
        if (mInterstitialAd != null) {
            mInterstitialAd.f(null);
            mInterstitialAd.d(null);
            mInterstitialAd = null;
        }
    }
    @Override
    public boolean isAdLoaded() {
        return isFullAdLoaded();
    }
    public boolean isFullAdLoaded()
    {
        return mIsLoaded;
    }
    @Override
    public void requestAd() {
        // Without an activity there is no UI thread to post to, so the request is silently
        // skipped.
        if (this.mAppActivity == null) return;
        ToolsLogUtils.i(this.TAG, "requestAd");
        impRequestFullAd();
    }
    @Override
    public void doShowAd(String revenueValueList) {
        if (this.mAppActivity == null) return;
        ToolsLogUtils.i(this.TAG, "doShowAd revenueValueList="+revenueValueList);
        doShowFullAd(revenueValueList);
    }
    private void impRequestFullAd()
    {
        if (this.mAppActivity == null) return;
        ToolsLogUtils.i(this.TAG, "impRequestFullAd");
        // The whole request is posted to the UI thread, so the trace, the load call and the
        // onAdRequest notification all start from there.
        this.mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new trace is opened for every request. Guarantee ads are tagged with index -10
                // so they stay apart from the normal waterfall indices.
                Trace trace = e_2.c().e(TraceKey);
                trace.start();
                trace.putAttribute("type", "inter");
                if (mIsGuaranteeAd) trace.putAttribute("index", Integer.toString(-10));
                else trace.putAttribute("index", Integer.toString(mIndex));

                try {
                    final String curAdsUnitID = mAdUnitId;
                    if (mIsGuaranteeAd)
                        ToolsLogUtils.i(TAG, "index="+mIndex+", curAdsUnitID="+curAdsUnitID+", 兜底");
                    else
                        ToolsLogUtils.i(TAG, "index="+mIndex+", curAdsUnitID="+curAdsUnitID);
                    // The same start time feeds both this class's cost calculation and the
                    // inherited mStartTime.
                    mLastLoadFullAdTime = new Date().getTime();
                    mStartTime = mLastLoadFullAdTime;
                    g_2 adRequest = ((g_2.a_2) new g_2.a_2().f(30000)).l();
                    Q1.a_2.c(mAppActivity, curAdsUnitID, adRequest, new b_2() {
                        @Override
                        public void onAdFailedToLoad(@NonNull n_2 loadAdError) {
                            // Maps error codes 0 to 3 to readable labels; any other code keeps the
                            // default string in the log.
                            String str = "??????";
                            switch (loadAdError.a())
                            {
                                case 0:{
                                    str = "Internal error";
                                }break;
                                case 1:{
                                    str = "Invalid request";
                                }break;
                                case 2:{
                                    str = "Network Error";
                                }break;
                                case 3:{
                                    str = "No fill";
                                }break;
                            }
                            final String reason = str;
                            // Measured with TimeUtils here, but with Date in onAdLoaded; both are
                            // read as milliseconds against the same start time.
                            final long loadCostTime = TimeUtils.getCurrentTimeMillis() - mLastLoadFullAdTime;
                            ToolsLogUtils.e(TAG, "full onAdFailedToLoad->reason:"+reason+" index="+mIndex+" Time="+loadCostTime/1000f);
                            trace.putAttribute("state", "fail");
                            trace.stop();

                            // Set on every path that ends a request (failure, success or
                            // exception), so the base item can tell an answered request from a
                            // pending one.
                            mHasResponse = true;

                            mAppActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The result type and error are written just before the
                                    // listener is called, so the listener can read them from the
                                    // item it receives.
                                    mAdItem.mResultType = RESULT_TYPE.RESULT_LOAD_ERROR;
                                    mAdItem.mLoadAdError = loadAdError;
                                    mListener.onAdLoadError(loadAdError, mAdItem, loadCostTime);
                                }
                            });
                        }
                        @Override
                        public void onAdLoaded(@NonNull Object loadedAd) {
                            // The untyped callback forwards to the typed overload below by
                            // casting, so all success handling sits in one place.
                            onAdLoaded((Q1.a_2) loadedAd);
                        }
                        public void onAdLoaded(@NonNull Q1.a_2 interstitialAd) {
                            ToolsLogUtils.i(TAG, " FullAds onAdLoaded !");
                            
                            final int index = mIndex;
                            ToolsLogUtils.i(TAG, "loaded index="+index);
                            // Stored before the listener is notified, so onAdLoaded handlers can
                            // already reach the ad through getInterstitialAd.
                            mInterstitialAd = interstitialAd;
                            final long loadCostTime = new Date().getTime() - mLastLoadFullAdTime;
                            ToolsLogUtils.i(TAG, "Full onAdLoaded !! index="+index+" Time="+loadCostTime/1000f);

                            trace.putAttribute("state", "success");
                            trace.stop();

                            mIsLoaded = true;

                            mHasResponse = true;

                            // mLoadedTime records when the ad became available, separate from the
                            // load cost passed to the listener.
                            mLoadedTime = TimeUtils.getCurrentTimeMillis();

                            mAppActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdItem.mResultType = RESULT_TYPE.RESULT_LOADED;
                                    mAdItem.mLoadAdError = null;
                                    mListener.onAdLoaded(mAdItem, loadCostTime);
                                }
                            });


                            // Paid events report the placement as "full", plus "reward" when the
                            // item is shown as a reward ad. They also pass mRevenueValueList,
                            // which doShowFullAd sets before showing.
                            interstitialAd.f(new q_2() {
                                @Override
                                public void onPaidEvent(@NonNull i_2 adValue) {
                                    ToolsLogUtils.i(TAG, "full onPaidEvent");
                                    AdmobAdMgr.onMyPaidEvent(adValue, "full", mAdItem.IsShowAsRewardAd() ? "reward" : "", mInterstitialAd.a(), mInterstitialAd.b(), mRevenueValueList);
                                }
                            });
                            interstitialAd.d(new m_2() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    ToolsLogUtils.i(TAG, "The FullAds Dismissed!");
                                    // mHasShowCompleted is set both here and on a failed show, so
                                    // it means the show attempt has ended, whatever the outcome.
                                    mHasShowCompleted = true;
                                    mAppActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListener.onAdDismiss(mAdItem);
                                        }
                                    });
                                }
                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull final E1.b_2 adError) {
                                    ToolsLogUtils.i(TAG, "The FullAds Failed To Show!");
                                    mHasShowCompleted = true;
                                    mAppActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListener.onAdShowFail(adError, mAdItem);
                                        }
                                    });
                                }
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    ToolsLogUtils.i(TAG, "The FullAds Was Shown!");
                                    mAppActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListener.onAdShow(mAdItem);
                                        }
                                    });
                                }
                            });
                            
                        }
                    });
                    // Posted only if the load call returned without throwing; otherwise the catch
                    // below reports onAdTryLoadError instead.
                    mAppActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onAdRequest(mAdItem);
                        }
                    });
                }catch (Exception e){
                    // Covers exceptions thrown while setting up the request, unlike load errors,
                    // which arrive through onAdFailedToLoad. This path records
                    // RESULT_TRY_LOAD_ERROR and leaves mLoadAdError null.
                    ToolsLogUtils.i(TAG, "impRequestFullAd run exception e="+e.getMessage());
                    e.printStackTrace();
                    trace.putAttribute("state", "fail");
                    trace.stop();

                    mHasResponse = true;

                    mAppActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdItem.mResultType = RESULT_TYPE.RESULT_TRY_LOAD_ERROR;
                            mAdItem.mLoadAdError = null;
                            mListener.onAdTryLoadError(mAdItem);
                        }
                    });
                }
            }
        });
    }


    /**
     * Returns null until a load succeeds and again after destroy.
     */
    public Q1.a_2 getInterstitialAd() {return mInterstitialAd;}

    public void doShowFullAd(final String revenueValueList)
    {
        if (this.mAppActivity == null) return;
        // Stored before showing so that paid events raised by this show pass this list.
        mRevenueValueList = revenueValueList;
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marked as showed even when nothing can be shown, so hasShowed reports that a
                // show was attempted, not that it succeeded.
                mHasShowed = true;
                if (mInterstitialAd != null)
                {
                    try {
                        ToolsLogUtils.i(TAG, "showFullAds!");
                        ToolsLogUtils.i(TAG, "showFullAds! hasShowed=" + hasShowed());
                        // Show results arrive later through the full-screen callbacks registered
                        // in onAdLoaded, not from this call.
                        mInterstitialAd.g(mAppActivity);
                    }catch (Exception e)
                    {
                        // A show that throws ends the attempt at once: the item is marked complete
                        // and the listener gets onAdTryShowFail.
                        ToolsLogUtils.i(TAG, "doShowFullAd show exception e="+e.getMessage());
                        e.printStackTrace();
                        mAppActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHasShowCompleted = true;
                                mListener.onAdTryShowFail(mAdItem);
                            }
                        });
                    }
                }
                else
                {
                    // No loaded ad (never loaded, failed or destroyed) takes the same
                    // try-show-fail path as a thrown exception.
                    ToolsLogUtils.i(TAG, "showFullAds Fail!");
                    mAppActivity.runOnUiThread(new Runnable() {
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
}
