/*
 * Manages one native-ad slot in a waterfall of ad items. initData must run first: it stores the
 * activity, target frame, index, priority, unit id and listener. requestAd then starts a load on
 * the UI thread, and the load callbacks set mIsLoaded and mHasResponse and report the elapsed time
 * to the listener. showNative inflates a new ad view into the frame, fills it from the loaded ad
 * and starts a five-second countdown, after which the return buttons appear and can call
 * hideNative. destroy removes the view and releases the stored ad object.
 */
package com.fenvotor.waterfallad;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import beatmaker.edm.musicgames.pianofire2.R;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.a_2;
import com.google.firebase.perf.metrics.Trace;
import com.lorlenor.music.AdmobLibrary;
import com.lorlenor.music.FirebaseAnalyticsLibrary;
import com.lorlenor.music.PianoMusicLog;

import d8.e_2;

import j5.c_2;
import j5.f_2;
import j5.h_2;
import j5.m_2;
import j5.q_2;
import j5.y_2;
import j5.z_2;

import java.util.Date;
import java.util.Objects;

import org.cocos2dx.cpp.AppActivity;

import x5.b_2;

public class AdmobWaterfallNativeAdItem extends AdmobWaterfallAdBaseItem {

    /**
     * Stays null until initData runs; requestAd, doShowAd and showNative return early while it is
     * null, and hideNative and setVerticalGravity then post nothing.
     */
    private AppActivity mAppActivity = null;
    private FrameLayout mFrameTarget = null;

    /**
     * Wall-clock milliseconds taken just before each load starts; both load callbacks subtract it,
     * so a start at 10000 ms and a callback at 12500 ms gives 2500 ms, logged as 2.5.
     */
    private long mLastLoadNativeAdTime = 0;

    private String TAG = "WaterfallAd";
    /**
     * Key used to obtain the performance Trace for each request; the trace is tagged with type and
     * index, then stopped with a success or fail state.
     */
    private String TraceKey        = "req_water_fall_ad";
    private AdmobWaterfallAdListener mListener = null;
    private a_2 mNativeAd = null;
    private NativeAdView mNativeAdView = null;
    /**
     * Created lazily by addBannerView and replaced with new wrap-content params each time an ad
     * loads; gravity is written into it on each show.
     */
    private FrameLayout.LayoutParams mNativeLayoutInfo = null;
    /**
     * Gravity mode: 0 is bottom-centred, 1 (the default) is centred, and any other value is
     * top-centred; read by addBannerView and setVerticalGravity.
     */
    private int    m_NativeGravityTag = 1;
    /**
     * showNative sets it true and hideNative sets it false; addBannerView reads it to choose
     * VISIBLE or GONE for the view it has just added.
     */
    private boolean m_NativeVisible = false;// 广告加载成功 是否显示 原生广告

    private TextView mNativeCountdownText = null; // 倒计时
    private Button   mNativeReturnButton = null; // 返回按钮
    private Button   mNativeReturnButton2 = null; // 返回按钮
    private ImageView mNativeReturnButtonBg = null; // 返回按钮背景
    /**
     * Cleared at each show and set by the countdown's onFinish; return-button clicks are ignored
     * while it is false.
     */
    private boolean mIsReturnNative = false; // 是否可以返回
    /**
     * Set only by the load listener's onAdLoaded; showNative refuses to show while it is false.
     */
    private boolean mIsLoaded = false;

    /**
     * Set to this in initData, so anonymous listeners can hand the item itself to the waterfall
     * listener.
     */
    private AdmobWaterfallAdBaseItem mAdItem = null;

    // 动态添加广告栏
    private void addBannerView(NativeAdView adView) {
        // Any exception here is printed and swallowed, so the view may be left unattached without
        // the caller knowing.
        try {
            if(mNativeLayoutInfo==null) {
                mNativeLayoutInfo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            if(m_NativeGravityTag==0) {
                mNativeLayoutInfo.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            }else if(m_NativeGravityTag==1) {
                mNativeLayoutInfo.gravity = Gravity.CENTER;
            }else{
                mNativeLayoutInfo.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
            }
            adView.setLayoutParams(mNativeLayoutInfo);
            mFrameTarget.addView(adView);
            // showNative sets m_NativeVisible true before it posts the show, so a view added
            // during a show starts VISIBLE.
            adView.setVisibility(m_NativeVisible?View.VISIBLE:View.GONE);
            mFrameTarget.requestLayout();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 加载全屏广告
    private void impRequestNativeAds() {
        // Without an activity nothing can be posted to the UI thread, so the request is silently
        // skipped.
        if (mAppActivity == null) {
            return;
        }
        PianoMusicLog.i(TAG,"impRequestNativeAds");
        // 统计
        FirebaseAnalyticsLibrary.trackEvent2("ad_native", "ad_native_state", "request");

        // The trace, the loader and the listener callbacks are all built on the UI thread.
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Trace reqAdTrace = e_2.c().e(TraceKey);
                reqAdTrace.start();
                reqAdTrace.putAttribute("type", "native");
                reqAdTrace.putAttribute("index", Integer.toString(mIndex));

                z_2 videoOptions = new z_2.a_2()
                        .b(true)
                        .a();

                b_2 adOptions = new b_2.a_2()
                        .h(videoOptions)
                        .d(1)
                        .a();

                String curAdsUnitID = mAdUnitId;
                // mIsGuaranteeAd only adds a marker to the log line here; the request itself is
                // the same.
                if(mIsGuaranteeAd) {
                    PianoMusicLog.i(TAG, "index=" + mIndex+", curAdsUnitID=" + curAdsUnitID + ", 兜底");
                }else{
                    PianoMusicLog.i(TAG, "index=" + mIndex+", curAdsUnitID=" + curAdsUnitID);
                }

                // Stamped right before the loader is built, so the measured time covers the whole
                // load.
                mLastLoadNativeAdTime = new Date().getTime();
                new j5.e_2.a_2(mAppActivity, curAdsUnitID)
                .g(adOptions)
                .c(new a_2.c_2() {
                    @Override
                    public void onNativeAdLoaded(@NonNull a_2 ad) {
                        PianoMusicLog.i(TAG, "Native Ads onUnifiedNativeAdLoaded!");
                        int loadedIndex = mIndex;
                        PianoMusicLog.i(TAG, "loaded index=" + loadedIndex);
                        mNativeAd = ad;
                        mNativeLayoutInfo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                    }
                })
                .e(new c_2() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        PianoMusicLog.i(TAG, "Native onAdClicked!!");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull m_2 adError) {
                        String errorReason = "";
                        // Codes 0 to 3 map to readable reasons; any other code leaves an empty
                        // reason, which is still logged and tracked.
                        switch (adError.a()) {
                            case 0:
                                errorReason = "Internal error";
                                break;
                            case 1:
                                errorReason = "Invalid request";
                                break;
                            case 2:
                                errorReason = "Network Error";
                                break;
                            case 3:
                                errorReason = "No fill";
                                break;
                        }

                        long loadAdTime = (new Date().getTime() - mLastLoadNativeAdTime);
                        PianoMusicLog.e(TAG, "Native Ads Faild->reason:" + errorReason + " index=" + mIndex +
                                " Time=" + loadAdTime / 1000.0f);

                        FirebaseAnalyticsLibrary.trackEvent3("ad_native", "ad_native_state;ad_native_error_code", "fail;" + errorReason);
                        reqAdTrace.putAttribute("state", "fail");
                        reqAdTrace.stop();
                        // mHasResponse is set before the listener runs, so the listener already
                        // sees this item as answered.
                        mHasResponse = true; // fail
                        mListener.onAdLoadError(adError,mAdItem,loadAdTime);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        PianoMusicLog.i(TAG, "Native Ads onAdLoaded!");
                        FirebaseAnalyticsLibrary.trackEvent2("ad_native", "ad_native_state", "success");
                        long loadAdTime = (new Date().getTime() - mLastLoadNativeAdTime);
                        PianoMusicLog.i(TAG, "Native onAdLoaded !! index=" + mIndex
                                + " Time=" + (loadAdTime) / 1000.0f);

                        Bundle prams = new Bundle();
                        prams.putString("TYPE","NATIVE");
                        // The event also records whether the container counts the device as
                        // low-memory, plus this slot's index.
                        prams.putBoolean("LOW_MEM",AdmobWaterfallContainer.isLowMemoryDevice());
                        prams.putInt("INDEX",getIndex());
                        FirebaseAnalyticsLibrary.trackEventTaichi("AD_LOADED",prams);

                        reqAdTrace.putAttribute("state", "success");
                        reqAdTrace.stop();
                        // The loaded flag and the response flag are set before onAdLoaded is sent,
                        // so the listener can show this item at once.
                        mIsLoaded = true;
                        mHasResponse = true; // done
                        mListener.onAdLoaded(mAdItem,loadAdTime);
                    }
                }).a().a(new f_2.a_2().d(30 * 1000)
                        .c());

                PianoMusicLog.i(TAG, "requestNativeAds!");
            }
        });
    }

    /**
     * Inflates R.layout.ad_unified without attaching it, registers a paid-event callback, fills
     * the view, adds it to the frame and wires two return buttons. It runs on the UI thread from
     * showNative. On an exception the partly built view is released and mNativeAdView is left
     * null.
     */
    private void initNativeAdView(a_2 ad)
    {
        try {
            NativeAdView adView = (NativeAdView) mAppActivity.getLayoutInflater().
                    inflate(R.layout.ad_unified, mFrameTarget, false);

            String curAdsUnitID = mAdUnitId;
            // Assigned before the steps that can throw, so the catch block can find and release
            // this view.
            mNativeAdView = adView ;
            // destroy later passes null to this same method to drop the paid-event callback.
            ad.h(new q_2() {
                @Override
                public void onPaidEvent(@NonNull h_2 pri) {
                    PianoMusicLog.i(TAG, "native onPaidEvent");
                    // Reads mNativeAd rather than the ad parameter; showNative passes mNativeAd,
                    // so both are the same object unless destroy has cleared the field.
                    AdmobLibrary.onMyPaidEvent(pri, "full native", curAdsUnitID, mNativeAd.g());
                }
            });
            populateNativeAdView(ad, adView);
            addBannerView(adView);


            mNativeCountdownText = adView.findViewById(R.id.ad_countdown); // 倒计时
            mNativeReturnButtonBg = adView.findViewById(R.id.return_button_bg); // 返回按钮背景
            // The background and both buttons start GONE; the countdown's onFinish makes them
            // visible.
            mNativeReturnButtonBg.setVisibility(View.GONE);
            mNativeReturnButton = adView.findViewById(R.id.returnButton); // 返回按钮
            mNativeReturnButton.setVisibility(View.GONE);
            mNativeReturnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that come before the countdown ends do nothing.
                    if(!mIsReturnNative) {
                        return;
                    }
                    // 返回按钮点击事件
                    PianoMusicLog.i(TAG, "return button onClick");
                    hideNative();
                }
            });

            mNativeReturnButton2 = adView.findViewById(R.id.returnButton2); // 返回按钮
            mNativeReturnButton2.setVisibility(View.GONE);
            mNativeReturnButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!mIsReturnNative) {
                        return;
                    }
                    // 返回按钮点击事件
                    PianoMusicLog.i(TAG, "return button onClick");
                    hideNative();
                }
            });
        }catch (Exception e){
            PianoMusicLog.i(TAG, "onNativeAdLoaded layout exception=" + e.getMessage());
            e.printStackTrace();
            // The half-built view is released and the field cleared, so showNative reports a
            // failure.
            if (mNativeAdView != null) {
                mFrameTarget.removeView(mNativeAdView);
                mNativeAdView.a();
                mNativeAdView = null;
            }
        }
    }

    /**
     * Binds the layout's views to the ad's asset slots and fills them; each requireNonNull throws
     * if the layout lacks an id, and initNativeAdView catches that.
     */
    private void populateNativeAdView(a_2 nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.d());

        mediaView = adView.getMediaView();
        Objects.requireNonNull(mediaView);

        mediaView.setMediaContent(nativeAd.f());

        // A missing body is set INVISIBLE, so it keeps its space; a missing icon below is set
        // GONE, so it collapses.
        if (nativeAd.b() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.b());
        }

        if (nativeAd.c() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.c());
        }

        if (nativeAd.e() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(nativeAd.e().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view is set and filled.
        adView.setNativeAd(nativeAd);

        y_2 vc = Objects.requireNonNull(nativeAd.f()).getVideoController();
        if (nativeAd.f() != null && nativeAd.f().a()) {
            // The registered callback only logs and then defers to the superclass.
            vc.a(new y_2.a_2() {

                @Override
                public void onVideoEnd() {
                    PianoMusicLog.i(TAG, "Video status: Video playback has ended.");
                    super.onVideoEnd();
                }
            });
        } else {
            PianoMusicLog.i(TAG, "Video status: Ad does not contain a video asset.");
        }
    }

    // 启动倒计时
    private void startCountdown() {
        // Runs for 5000 ms with 1000 ms ticks; it is not stored, so nothing here can cancel it.
        new CountDownTimer(5000, 1000) {
            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (mNativeCountdownText != null) {
                    // Rounds up to whole seconds: 4999 ms left gives 4 + 1 = 5 and shows "5s", and
                    // 999 ms left shows "1s".
                    long secondsRemaining = millisUntilFinished / 1000 + 1;
                    mNativeCountdownText .setText(secondsRemaining + "s");
                }
            }

            @Override
            public void onFinish() {
                // Reads the current fields at finish time, so a view inflated by a later show gets
                // its buttons revealed by this timer too.
                TextView countdownText = mNativeCountdownText ;
                Button button = mNativeReturnButton;
                Button button2 = mNativeReturnButton2;
                ImageView returnButtonBg = mNativeReturnButtonBg;
                if (countdownText != null) {
                    countdownText.setVisibility(View.GONE); // 隐藏倒计时
                }
                if (button != null) {
                    button.setVisibility(View.VISIBLE); // 显示返回按钮
                }
                if (button2 != null) {
                    button2.setVisibility(View.VISIBLE); // 显示返回按钮
                }
                if (returnButtonBg != null) {
                    returnButtonBg.setVisibility(View.VISIBLE); // 显示返回按钮背景
                }
                // Set only after the buttons are visible; from then on a click on either button
                // calls hideNative.
                mIsReturnNative = true;
            }
        }.start();
    }

    @Override
    public void destroy() {
        // The view is taken out of the frame before its a() is called and the field is cleared;
        // the ad object is then released the same way.
        if(mNativeAdView!=null) {
            mFrameTarget.removeView(mNativeAdView);
            mNativeAdView.a();
            mNativeAdView = null;
        }
        if (mNativeAd != null) {
            // Drops the paid-event callback that initNativeAdView registered before the object is
            // released.
            mNativeAd.h(null);
            mNativeAd.a();
            mNativeAd = null;
        }
    }

    @Override
    public void doShowAd() {
        if(mAppActivity==null) {
            return;
        }
        PianoMusicLog.i(TAG,"doShowAd");
        showNative();
    }

    public float getNativeHeight() {
        if(mNativeAdView!=null){
            // Gives 0 until the view has been laid out, and 0 when no view exists.
            int nativeHeight = mNativeAdView.getHeight();
            PianoMusicLog.i(TAG, "getNativeHeight = " + nativeHeight);
            return nativeHeight;
        }else {
            return 0;
        }
    }

    public void hideNative() {
        // 原生广告隐藏
        m_NativeVisible = false;
        if (mAppActivity != null) {
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout nativeAdView = mNativeAdView;
                    if (nativeAdView != null) {
                        nativeAdView.setVisibility(View.GONE); // 隐藏广告
                        PianoMusicLog.i(TAG, "hide native!");
                    }
                    // Completion and dismissal are reported even when no view exists.
                    mHasShowCompleted = true;
                    mListener.onAdDismiss(mAdItem);
                }
            });
        }
    }

    /**
     * Must run before requestAd or showNative; it fills the base-class fields and fixes the ad
     * type to "nativeAd".
     */
    public void initData(AppActivity appActivity,boolean isGuaranteeAd, int index, float priority, String adUnitId, FrameLayout frameTarget,AdmobWaterfallAdListener listener) {
        mAppActivity = appActivity;
        mIsGuaranteeAd = isGuaranteeAd;
        mIndex = index;
        mPriority = priority;
        mAdUnitId = adUnitId;
        mFrameTarget = (frameTarget);
        mListener = listener;
        mAdType = "nativeAd";
        mAdItem = this;
    }

    public a_2 getNativeAd() {
        return mNativeAd;
    }

    public boolean isNativeAdLoaded() {
        return mIsLoaded;
    }

    @Override
    public void requestAd() {
        if(mAppActivity==null) {
            return;
        }
        PianoMusicLog.i(TAG,"requestAd");
        impRequestNativeAds();
    }

    @Override
    public boolean isAdLoaded() {
        return isNativeAdLoaded();
    }

    public void setVerticalGravity(int mode) {
        // Stored at once, so a later show picks the new gravity up in addBannerView even when no
        // view exists yet.
        m_NativeGravityTag = mode;
        if (mAppActivity != null) {
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout nativeAdView = mNativeAdView;
                    FrameLayout.LayoutParams nativeGravityTag = mNativeLayoutInfo;
                    if (nativeAdView != null) {
                        if(nativeGravityTag==null) {
                            // These new params are used only for this call and are not kept in
                            // mNativeLayoutInfo.
                            nativeGravityTag = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        }
                        if(m_NativeGravityTag==0) {
                            nativeGravityTag.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                        }else if(m_NativeGravityTag==1) {
                            nativeGravityTag.gravity = Gravity.CENTER;
                        }else{
                            nativeGravityTag.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
                        }
                        nativeAdView.setLayoutParams(nativeGravityTag);
                    }
                }
            });
        }
    }

    public void showNative() {
        if(mAppActivity==null) {
            return;
        }

        // Marked as shown even when the show fails below.
        mHasShowed = true;
        PianoMusicLog.i(TAG, "showNative");
        // Without a completed load the show ends at once, reporting a failure with a null error.
        if(!isNativeAdLoaded()) {
            PianoMusicLog.i(TAG,"no full ad");
            mHasShowCompleted = true;
            mListener.onAdShowFail(null,mAdItem);
            return;
        }

        // Set before the UI post so that addBannerView, which runs inside it, makes the new view
        // VISIBLE.
        m_NativeVisible = true;
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A view left from an earlier show is released before a new one is inflated.
                if (mNativeAdView != null) {
                    mFrameTarget.removeView(mNativeAdView);
                    mNativeAdView.a();
                    mNativeAdView = null;
                }
                // Each show inflates a new view from the same loaded ad; a failure inside leaves
                // mNativeAdView null.
                initNativeAdView(mNativeAd);
                FrameLayout frameLayout = mNativeAdView;
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.VISIBLE); // 设置广告可见
                    PianoMusicLog.i(TAG, "show native!");
                    FirebaseAnalyticsLibrary.trackEvent2("ad_native", "ad_native_state", "show");

                    // Reset at each show, so the buttons need a full new countdown before they
                    // respond.
                    mIsReturnNative = false;

                    startCountdown(); // 启动倒计时
                    mListener.onAdShow(mAdItem);
                }else{
                    // Reached when initNativeAdView threw; its catch clears mNativeAdView.
                    mHasShowCompleted = true;
                    mListener.onAdShowFail(null,mAdItem);
                }
            }
        });
    }
}
