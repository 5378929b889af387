/*
 * Loads one AdMob banner for a waterfall slot and, when asked to show it, places it in a centered,
 * dimmed panel inside a host FrameLayout with a countdown and a delayed close button. initData
 * must run first to supply the activity, unit ID, host frame and listener. requestAd then builds a
 * hidden AdView and reports a request, load, load error or try-load error to the listener on the
 * UI thread. doShowAd attaches the loaded view, reports the show and counts down the remaining
 * display time. When the countdown ends, a one-shot timer reveals the close button, whose click
 * destroys the view and reports dismissal; onPause and onResume stop and restart that countdown.
 */
package com.fenvotor.game.sdklibrary.tools.ad.waterfallad;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import E1.AdSizeUtil;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvotor.game.sdklibrary.tools.AdmobAdMgr;
import com.fenvotor.game.sdklibrary.tools.R_2;
import com.fenvotor.game.sdklibrary.tools.ToolsLogUtils;
import com.fenvotor.game.sdklibrary.tools.b_2;
import com.google.firebase.perf.metrics.Trace;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import r3.e_2;

/**
 * Fills and reads the base item's shared fields (index, unit ID, response, show and revenue
 * state), and routes its view work through the activity's UI thread.
 */
public class AdmobWaterfallInlineBannerAdItem extends AdmobWaterfallAdBaseItem
{
    /**
     * Null until initData; requestAd, doShowAd, doShowInlineBannerAd and hideView return early
     * while it is null.
     */
    private Activity mAppActivity           = null;
    /**
     * Host frame that receives mContentView on show and loses it again in destroy.
     */
    private FrameLayout mFrameTarget        = null;
    private TextView mNativeCountdownText   = null;
    private Button mNativeReturnButton      = null;
    private Button mMaskButton              = null;
    private FrameLayout mNativeReturnParent = null;
    private ImageView mNativeReturnButtonBg  = null;

    /**
     * Reset to false on each show and set to true only by the close timer task.
     */
    private boolean mIsReturnNative         = false;               // 返回按钮可点击
    /**
     * Request start in epoch milliseconds from Date; the load callback subtracts it to report how
     * long the request took.
     */
    private long mLastLoadAdTime            = 0;
    private String TAG                      = "WaterfallAdIB";
    private String TraceKey                 = "req_water_fall_ad";

    private AdmobWaterfallAdListener mListener  = null;
    private FrameLayout mContentView            = null;        // 整个界面
    private AdView mLoadAdView            = null;        // 内容组件
    private boolean mIsLoaded                   = false;
    /**
     * Set to this in initData so the anonymous callbacks can hand this item to the listener and
     * write result fields on it.
     */
    private AdmobWaterfallAdBaseItem mAdItem    = null;
    private CountDownTimer mCountdownTimer      = null;
    /**
     * In milliseconds; each onTick overwrites it with the time left, so a countdown restarted
     * after onPause continues from there instead of from 15000.
     */
    private long mLeftDisplayTime               = 15000;      // 在屏幕上显示多久
    private Timer mShowCloseTimer               = null;
    /**
     * Latches on the first load or fail callback; any later callback is logged and ignored, so the
     * listener gets one result.
     */
    private boolean mFirstRequestFinish         = false;

    /**
     * Cancelling and nulling make repeated calls harmless; startCountdown relies on this to avoid
     * two timers ticking at once.
     */
    private void endCountdown()
    {
        if (mCountdownTimer != null)
        {
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
    }
    /**
     * Also called from inside the scheduled task itself, after it has fired.
     */
    private void endShowCloseTimer()
    {
        if (mShowCloseTimer != null)
        {
            mShowCloseTimer.cancel();
            mShowCloseTimer = null;
        }
    }
    // 请求inline banner广告
    private void impRequestInlineBannerAd()
    {
        // Without initData nothing is requested and the listener gets no callback.
        if (mAppActivity == null)
        {
            return ;
        }
        // 创建并加载横幅
        ToolsLogUtils.i(TAG, "impRequestInlineBannerAd");
        // AdView is a View, so it is created and configured on the UI thread.
        mAppActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // One Firebase Performance Trace spans each request; it is stopped in
                    // whichever of the load or fail callbacks passes the latch, tagged with a
                    // state attribute.
                    Trace myTrace = e_2.c().e(TraceKey);
                    myTrace.start();
                    myTrace.putAttribute("type","inline banner");

                    myTrace.putAttribute("index", Integer.toString(mIndex));
                    String curAdsUnitID = mAdUnitId;
                    // A guarantee ad only changes the log line; the same unit ID is requested
                    // either way.
                    if (mIsGuaranteeAd)
                    {
                        ToolsLogUtils.i(TAG, "index=" + mIndex + ", curAdsUnitID=" + curAdsUnitID + ", 兜底");
                    }
                    else {  ToolsLogUtils.i(TAG, "index=" + mIndex + ", curAdsUnitID=" + curAdsUnitID);  }

                    mLastLoadAdTime     = new Date().getTime();
                    // The base item's mStartTime gets the same stamp as mLastLoadAdTime.
                    mStartTime          = mLastLoadAdTime;
                    ToolsLogUtils.e(TAG, "impRequestBannerAd!!");
                    mLoadAdView     = new AdView(mAppActivity);
                    mLoadAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    mLoadAdView.setAdUnitId(curAdsUnitID);
                    // Width comes from getAdWidth in dp, the window width divided by density.
                    mLoadAdView.setAdSize(AdSizeUtil.b(mAppActivity, getAdWidth()));
                    // 先不显示
                    mLoadAdView.setVisibility(View.GONE);

                    // Revenue is reported with ad type inline and order type reward when this item
                    // is shown as a reward ad, else full; mRevenueValueList holds whatever the
                    // last doShowInlineBannerAd call stored.
                    mLoadAdView.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(@NonNull AdValue adValue) {

                            ToolsLogUtils.i(TAG, "inline banner onPaidEvent");
                            String adType = "inline";
                            String orderType = "full";
                            if (mAdItem.IsShowAsRewardAd()) {
                                orderType = "reward";
                            }
                            AdmobAdMgr.onMyPaidEvent(adValue, adType, orderType, mLoadAdView.getAdUnitId(), mLoadAdView.getResponseInfo()
                                    , mRevenueValueList);
                        }
                    });
                    mLoadAdView.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError)
                        {
                            // A fail after a load, or a second fail, is dropped before the trace
                            // is touched, so the trace is stopped only once.
                            if (mFirstRequestFinish)
                            {
                                ToolsLogUtils.i(TAG, "Inline Banner onAdFailedToLoad! has request, return");
                                return;
                            }
                            mFirstRequestFinish = true;
                            String reason = "??????";
                            // Codes 0 to 3 get readable text; any other code keeps the default
                            // reason. Only the log uses it, and the listener gets the raw error.
                            switch (adError.a()) {
                                case 0:
                                    reason = "Internal error";
                                    break;
                                case 1:
                                    reason = "Invalid request";
                                    break;
                                case 2:
                                    reason = "Network Error";
                                    break;
                                case 3:
                                    reason = "No fill";
                                    break;
                            }
                            final String finalReason = reason;
                            final LoadAdError finalError = adError;
                            long diffTime = com.fenvotor.game.sdklibrary.tools.a_2.a() - mLastLoadAdTime;

                            // diffTime is logged divided by 1000, e.g. 2500 logs as 2.5, and is
                            // then passed unchanged to onAdLoadError.
                            ToolsLogUtils.e(TAG, "Inline Banner onAdFailedToLoad->reason:" + finalReason + " index=" + mIndex + " Time=" + (float)diffTime/1000.0f);
                            myTrace.putAttribute("state","fail");
                            myTrace.stop();

                            // mHasResponse is set on failure as well as on load, so it marks any
                            // answer, not only success.
                            mHasResponse = true;
                            // Result fields are written on the item just before the callback, so
                            // the listener can read them from the item it receives.
                            mAppActivity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mAdItem.mResultType     = RESULT_TYPE.RESULT_LOAD_ERROR;
                                    mAdItem.mLoadAdError    = finalError;
                                    mListener.onAdLoadError(finalError, mAdItem, diffTime);
                                }
                            });
                        }

                        // 加载成功
                        @Override
                        public void onAdLoaded()
                        {
                            ToolsLogUtils.i(TAG, "Inline Banner onAdLoaded !");
                            int index = mIndex;
                            {
                                ToolsLogUtils.i(TAG, "loaded index=" + index);
                            }
                            // Same one-result latch as the fail path.
                            if (mFirstRequestFinish)
                            {
                                ToolsLogUtils.i(TAG, "Inline Banner onAdLoaded! has request, return");
                                return;
                            }
                            mFirstRequestFinish = true;
                            long diffTime = new Date().getTime() - mLastLoadAdTime;
                            final long finalDiffTime = diffTime;
                            ToolsLogUtils.i(TAG, "Inline Banner onAdLoaded !! index=" + mIndex + " Time=" + (float)diffTime/1000.0f);
                            myTrace.putAttribute("state","success");
                            myTrace.stop();
                            // isAdLoaded returns this flag; it stays true unless a failed layout
                            // in initInlineBannerView clears it.
                            mIsLoaded           = true;
                            mHasResponse        = true;
                            mLoadedTime         = com.fenvotor.game.sdklibrary.tools.a_2.a();

                            mAppActivity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mAdItem.mResultType     = RESULT_TYPE.RESULT_LOADED;
                                    mAdItem.mLoadAdError    = null;
                                    mListener.onAdLoaded(mAdItem, finalDiffTime);
                                }
                            });
                        }

                        // Open, close and click go to the base AdListener with no extra handling
                        // here.
                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }
                    });
                    // onAdRequest is posted only after the AdView call on this request returns; if
                    // anything earlier in the block throws, the catch reports a try-load error
                    // instead.
                    AdRequest adRequest = new AdRequest.Builder().l();
                    mLoadAdView.b(adRequest);
                    mAppActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mListener.onAdRequest(mAdItem);
                        }
                    });
                }

                catch (Exception e)
                {
                    // Any exception while tracing, building or requesting marks a response and
                    // reports RESULT_TRY_LOAD_ERROR with no LoadAdError.
                    ToolsLogUtils.i(TAG, "impRequestInlineBannerAd run exception e=" + e.getMessage());
                    e.printStackTrace();

                    mHasResponse = true;
                    mAppActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mAdItem.mResultType     = RESULT_TYPE.RESULT_TRY_LOAD_ERROR;
                            mAdItem.mLoadAdError    = null;
                            mListener.onAdTryLoadError(mAdItem);
                        }
                    });
                }
            }
        });
    }
    /**
     * Looks up the countdown text and close button inside mContentView, so it must run after the
     * layout is inflated. The button and its background start hidden until the close timer shows
     * them.
     */
    private void initCountdownUI()
    {
        mNativeCountdownText = mContentView.findViewById(R_2.id.ad_countdown);
        mNativeReturnParent = mContentView.findViewById(R_2.id.return_button_parent);
        mNativeReturnButtonBg = mContentView.findViewById(R_2.id.return_button_bg);
        if (mNativeReturnButtonBg != null)
        {
            mNativeReturnButtonBg.setVisibility(View.GONE);
        }
        mNativeReturnButton = mContentView.findViewById(R_2.id.returnButton);
        if (mNativeReturnButton != null)
        {
            mNativeReturnButton.setVisibility(View.GONE);
            mNativeReturnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before the countdown ends are swallowed because mIsReturnNative is
                    // still false.
                    if (!mIsReturnNative)
                    {
                        return;
                    }
                    ToolsLogUtils.i(TAG, "return button onClick");
                    hideView();
                }
            });

            // The parent, button and background all become one square whose side is the layout's
            // button width times the close size over 32; e.g. width 96 with close size 48 gives
            // scale 1.5 and a 144-pixel square.
            ViewGroup.MarginLayoutParams paramsParent = (ViewGroup.MarginLayoutParams) mNativeReturnParent.getLayoutParams();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mNativeReturnButton.getLayoutParams();
            ViewGroup.MarginLayoutParams bgParams = (ViewGroup.MarginLayoutParams) mNativeReturnButtonBg.getLayoutParams();
            int defaultWidth = params.width;
            float scale = (float) AdmobWaterfallContainer.getNativeAdCloseSize() / 32f;
            int targetWidth = (int) (defaultWidth * scale);
            paramsParent.width = targetWidth;
            paramsParent.height = targetWidth;
            params.width = targetWidth;
            params.height = targetWidth;
            bgParams.width = targetWidth;
            bgParams.height = targetWidth;
            mNativeReturnParent.setLayoutParams(paramsParent);
            mNativeReturnButton.setLayoutParams(params);
            mNativeReturnButtonBg.setLayoutParams(bgParams);
        }
    }

    // 显示inline
    private void initInlineBannerView()
    {
        // Inflates the panel, centers it in mFrameTarget over a translucent backdrop and moves the
        // hidden AdView into its banner container. The AdView has no parent yet, so the addView
        // call can take it.
        try
        {
            ToolsLogUtils.i(TAG, "initInlineBannerView!");
            // Inflating against mFrameTarget with attachToRoot false gives frame layout params and
            // leaves the attach to the explicit addView below.
            mContentView = (FrameLayout) mAppActivity.getLayoutInflater()
                    .inflate(R_2.layout.ad_inline_banner, mFrameTarget, false);

            ToolsLogUtils.i(TAG, "initInlineBannerView contentView=" + mContentView);
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            bannerParams.gravity = Gravity.CENTER;
            mContentView.setLayoutParams(bannerParams);
            // Alpha 192 of 255 is about 75% opaque black behind the banner.
            mContentView.setBackgroundColor(Color.argb(192, 0, 0, 0));
            mFrameTarget.addView(mContentView);

            // Shown only now; it stayed GONE during loading.
            mLoadAdView.setVisibility(View.VISIBLE);
            FrameLayout bannerContainer = mContentView.findViewById(R_2.id.banner_view_container);
            bannerContainer.addView(mLoadAdView);
            mFrameTarget.requestLayout();

            initCountdownUI();
        }
        catch (Exception e)
        {
            ToolsLogUtils.e(TAG, "initInlineBannerView layout exception=" + e.getMessage());
            e.printStackTrace();
            // After a failed layout the item reports not loaded and its AdView is released, so a
            // later show takes the failure path.
            mIsLoaded = false;
            destroy();
            // Rethrown so doShowInlineBannerAd reports a try-show failure instead of a show.
            throw e;
        }
    }
    // 启动计时器
    private void startCountdown()
    {
        // Any earlier timer is cancelled first, so pause, resume and repeated shows never leave
        // two running.
        endCountdown();
        // Counts down whatever is left in mLeftDisplayTime, ticking once a second.
        mCountdownTimer = new CountDownTimer(mLeftDisplayTime, 1000)
        {
            @Override
            public void onFinish()
            {
                // 结束计时
                if (mNativeCountdownText != null)
                {
                    mNativeCountdownText.setVisibility(View.GONE);
                }

                // A delay of 0 reveals the close button as soon as the Timer thread runs the task.
                startShowCloseTimer(0);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished)
            {
                if (mNativeCountdownText != null)
                {
                    // Integer seconds plus one, e.g. 14998 ms shows 15s and 999 ms shows 1s.
                    mNativeCountdownText.setText((millisUntilFinished / 1000 + 1) + "s");
                }

                mLeftDisplayTime = millisUntilFinished;
            }
        };

        mCountdownTimer.start();
    }
    /**
     * Schedules a one-shot java.util.Timer task after delay milliseconds. The task runs on the
     * Timer's own thread, so the view changes are posted to the UI thread.
     */
    private void startShowCloseTimer(int delay)
    {
        ToolsLogUtils.i(TAG, "startShowCloseTimer delay=" + delay);

        endShowCloseTimer();
        mShowCloseTimer = new Timer();
        mShowCloseTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling here ends the finished one-shot timer and its thread.
                endShowCloseTimer();
                mAppActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ToolsLogUtils.i(TAG, "startShowCloseTimer show close button");
                            // Fields are copied to locals, so each null check and its use see the
                            // same reference.
                            View nativeReturnButton = mNativeReturnButton;
                            ImageView nativeReturnButtonBg = mNativeReturnButtonBg;
                            ToolsLogUtils.i(TAG, "startShowCloseTimer show close button nativeReturnButtonBg=" + nativeReturnButtonBg);
                            if (nativeReturnButton != null)
                            {
                                nativeReturnButton.setVisibility(View.VISIBLE);
                            }
                            if (nativeReturnButtonBg != null)
                            {
                                nativeReturnButtonBg.setVisibility(View.VISIBLE);
                            }
                            mIsReturnNative = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            b_2.a(e, new StringBuilder("startShowCloseTimer exec ex="), TAG);
                        }
                    }
                });
            }
        }, delay);
    }

    /**
     * Does nothing once mLoadAdView is null, so repeated calls are harmless. Listeners are cleared
     * before the AdView is released, so its callbacks are no longer routed into this item.
     */
    @Override
    public void destroy()
    {
        if (mLoadAdView != null)
        {
            mLoadAdView.setAdListener(null);
            mLoadAdView.setOnPaidEventListener(null);
            mFrameTarget.removeView(mContentView);
            mLoadAdView.a();
            mLoadAdView = null;
            mContentView = null;
        }
    }
    // 展示这个广告
    @Override
    public void doShowAd(final String revenueValueList)
    {
        // The base-class show entry point forwards to doShowInlineBannerAd after the same null
        // guard.
        if (mAppActivity == null)
        {
            return ;
        }
        ToolsLogUtils.i(TAG, "doShowAd revenueValueList=" + revenueValueList);
        doShowInlineBannerAd(revenueValueList);
    }

    // 显示inline banner广告
    public void doShowInlineBannerAd(final String revenueValueList)
    {
        if (mAppActivity == null)
        {
            return ;
        }

        // Stored before posting, so paid events after this show report this revenue list.
        mRevenueValueList   = revenueValueList;
        mAppActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Set before the AdView check, so it is true even when the show fails.
                mHasShowed  = true;
                if (mLoadAdView != null) {
                    try {
                        ToolsLogUtils.i(TAG, "doShowInlineBannerAd! hasShowed=" + hasShowed());
                        // If layout throws, initInlineBannerView has already destroyed the AdView
                        // and rethrown, so onAdShow is skipped and the catch reports a try-show
                        // failure.
                        initInlineBannerView();
                        mListener.onAdShow(mAdItem);
                        // Close clicks stay disabled until the countdown ends and the close timer
                        // fires.
                        mIsReturnNative = false;

                        startCountdown();

                    } catch (Exception e) {
                        ToolsLogUtils.i(TAG, "doShowInlineBannerAd show exception e=" + e.getMessage());
                        e.printStackTrace();
                        // This code already runs on the UI thread, so runOnUiThread runs the
                        // Runnable at once.
                        mAppActivity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mHasShowCompleted   = true;
                                mListener.onAdTryShowFail(mAdItem);
                            }
                        });
                    }
                }
                else
                {
                    // No AdView means nothing was loaded or it was destroyed; the show still
                    // counts as completed and the listener gets a try-show failure.
                    ToolsLogUtils.i(TAG, "doShowInlineBannerAd Fail!");
                    mAppActivity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mHasShowCompleted   = true;
                            mListener.onAdTryShowFail(mAdItem);
                        }
                    });
                }
            }
        });
    }
    public AdView getAdView()
    {
        return mLoadAdView;
    }

    // Determine the window width in dp to use for the ad width.
    public int getAdWidth() {
        // Starts from the display metrics width and, on API 30 and later, uses the current window
        // bounds instead. Pixels are divided by density and truncated, e.g. 1080 / 2.75 gives 392.
        DisplayMetrics deviceMetrics = mAppActivity.getResources().getDisplayMetrics();
        int widthPixels = deviceMetrics.widthPixels;
        if (Build.VERSION.SDK_INT >= 30)
        {
            WindowMetrics windowMetrics = mAppActivity.getWindowManager().getCurrentWindowMetrics();
            android.graphics.Rect adWindowBounds = windowMetrics.getBounds();
            widthPixels = adWindowBounds.width();
        }


        int adWidth = (int) (widthPixels / deviceMetrics.density);
        return adWidth;
    }

    /**
     * Posts a teardown that destroys the view, then marks the show completed, then reports
     * dismissal, so the listener sees a finished item.
     */
    public void hideView() {
        if (mAppActivity != null) {
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToolsLogUtils.i(TAG, "hide inlineBanner view!");
                    destroy();
                    mHasShowCompleted = true;
                    mListener.onAdDismiss(mAdItem);
                }
            });
        }
    }

    /**
     * Must run before requestAd or doShowAd. It copies the slot's waterfall placement into base
     * fields, sets the type string and points mAdItem at this.
     */
    public void initData(final Activity appActivity, final boolean isGuaranteeAd, final int index
            , final float priority, final String adUnitId, FrameLayout frameTarget
            , AdmobWaterfallAdListener listener, final long concurrencyIndex, int curRound)
    {
        mAppActivity = appActivity;
        mIsGuaranteeAd = isGuaranteeAd;
        mIndex = index;
        mPriority = priority;
        mAdUnitId = adUnitId;
        mFrameTarget = frameTarget;
        mListener = listener;
        mConcurrencyIndex = concurrencyIndex;
        mCurRound = curRound;
        mAdType = "inlineBannerAd";
        mAdItem = this;
    }

    /**
     * True only after a successful load, and false again after a failed layout.
     */
    @Override
    public boolean isAdLoaded() {
        return mIsLoaded;
    }

    /**
     * Stops the countdown but keeps mLeftDisplayTime, so the time left survives the pause; the
     * close timer is left alone.
     */
    @Override
    public void onPause()
    {
        endCountdown();
    }

    /**
     * Starts a fresh countdown from the time left.
     */
    @Override
    public void onResume()
    {
        startCountdown();
    }

    // 开始请求广告
    @Override
    public void requestAd()
    {
        // Guarded like the other entry points; impRequestInlineBannerAd posts the real work to the
        // UI thread.
        if (mAppActivity == null) {
            return;
        }
        ToolsLogUtils.i(TAG, "requestAd");
        impRequestInlineBannerAd();
    }
}
