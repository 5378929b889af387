/*
 * Loads one AdMob native ad for a waterfall slot and shows it in one of two ways: alone, inside a
 * dimmed full-screen layer, or as one half of a two-ad layout that the caller supplies. initData
 * must run first, because it stores the activity, target frame, listener and unit ID and fills the
 * list of style layouts. requestAd then builds the load on the UI thread and reports the request,
 * the load and any failure back through the listener. showNative finds or inflates the view and
 * binds the ad's assets; for the main ad it also starts a countdown, after which the return button
 * appears and becomes clickable. Three timers (countdown, mask and close) are each kept in a field
 * and cancelled before being replaced, and hideNative or destroy removes the views and releases
 * the ad.
 */
package com.fenvotor.game.sdklibrary.tools.ad.waterfallad;

import E1.d_2;
import E1.f_2;
import E1.g_2;
import E1.i_2;
import E1.n_2;
import E1.o_2;
import E1.q_2;
import E1.y_2;
import E1.z_2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvotor.game.sdklibrary.tools.AdmobAdMgr;
import com.fenvotor.game.sdklibrary.tools.R_2;
import com.fenvotor.game.sdklibrary.tools.ToolsLogUtils;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.b_2;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import r3.e_2;

/**
 * Extends the waterfall base item; this class writes the inherited fields such as mIndex,
 * mAdUnitId, mHasResponse, mHasShowCompleted and mRevenueValueList.
 */
public class AdmobWaterfallNativeAdItem extends AdmobWaterfallAdBaseItem {
    /**
     * Counts single-mode shows across every instance of this class; showNative increments it only
     * when mIsDouble is false, and nothing in this class reads it.
     */
    static int sFullNativeShowNum = 0;

    private Activity mAppActivity = null;

    private FrameLayout mFrameTarget = null;

    /**
     * Wall-clock milliseconds when the latest load was built; the load callbacks subtract it to
     * get the costTime passed to the listener and logs.
     */
    private long mLastLoadNativeAdTime = 0;

    private String TAG = "WaterfallAd";
    /**
     * Name of the Firebase Performance trace started for each request; each request stops it once,
     * with a state attribute of success or fail.
     */
    private String TraceKey = "req_water_fall_ad";

    private AdmobWaterfallAdListener mListener = null;
    /**
     * Half-transparent layer added to mFrameTarget in single mode; it holds the ad view, so
     * removing it in destroy removes both.
     */
    private FrameLayout mBaseMaskLayout = null;

    /**
     * Set by onNativeAdLoaded before onAdLoaded raises mIsLoaded; showNative binds this object.
     */
    private NativeAd mNativeAd = null;
    /**
     * Either inflated from mStyleId or found inside mParentAdView in double mode; it is cleared
     * when binding fails, which is how showNative detects the failure.
     */
    private NativeAdView mNativeAdView = null;

    private FrameLayout.LayoutParams mNativeLayoutInfo = null;
    private TextView mNativeCountdownText = null;
    private Button mNativeReturnButton = null;
    private Button mMaskButton = null;
    private FrameLayout mNativeReturnParent = null;
    private ImageView mNativeReturnButtonBg = null;
    /**
     * Gates the return button: clicks are ignored until the close timer sets this to true, and
     * showNative resets it to false for the main ad.
     */
    private boolean mIsReturnNative = false;
    /**
     * True only after the load listener's onAdLoaded; it is cleared again if binding throws in
     * initNativeAdView.
     */
    private boolean mIsLoaded = false;
    /**
     * Always this instance after initData; the callbacks use it when reporting to the listener.
     */
    private AdmobWaterfallAdBaseItem mAdItem = null;

    private boolean mIsDouble = false; // 是否同时展示两个原生广告。
    private int mDoubleIndex = -1; // 同时展示两个原生广告，中的下标。
    private View mParentAdView = null;

    private CountDownTimer mCountdownTimer = null;
    /**
     * Remaining countdown in milliseconds, starting at 5000; each tick overwrites it so that
     * onResume can continue from what was left.
     */
    private long mLeftDisplayTime = 5000;

    private Timer mMaskTimer = null;
    /**
     * Layout resource chosen for each request by getNativeAdResId; the close-button side and the
     * full-screen checks both compare against it.
     */
    private int mStyleId = -1;
    private Timer mShowCloseTimer = null;

    /**
     * Layout resources indexed by style type; initData appends the seven entries, and
     * getNativeAdResId clamps its index into this list.
     */
    private List<Integer> mStyleResIdList = new ArrayList<>();

    /**
     * Puts the ad view into a full-size dimmed layer on mFrameTarget, in single mode only. In
     * double mode the caller's parent view already holds the ad views, so nothing is added.
     */
    private void addBannerView(NativeAdView nativeAdView) {
        try {
            if (mIsDouble) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            mBaseMaskLayout = new FrameLayout(mAppActivity);
            // Returning true consumes every touch on the layer, so taps outside the ad never reach
            // the views beneath the overlay.
            mBaseMaskLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    ToolsLogUtils.i(TAG, "mBaseMaskLayout touched");
                    return true;
                }
            });
            // An alpha of 128 out of 255 gives black at about half opacity.
            int layerColor = Color.argb(128, 0, 0, 0);
            mBaseMaskLayout.setBackgroundColor(layerColor);
            mBaseMaskLayout.setLayoutParams(layoutParams);
            mFrameTarget.addView(mBaseMaskLayout);

            // 布局
            if (isStyleFullScreen()) {
                // Full-screen styles fill the mask; the unified style wraps its content and is
                // centred by the gravity set below.
                mNativeLayoutInfo = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
            } else {
                mNativeLayoutInfo = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            mNativeLayoutInfo.gravity = Gravity.CENTER;
            nativeAdView.setLayoutParams(mNativeLayoutInfo);
            mBaseMaskLayout.addView(nativeAdView);
            nativeAdView.setVisibility(View.VISIBLE);
            mFrameTarget.requestLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void endCountdown() {
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }
    }

    /**
     * Cancelling a java.util.Timer discards its scheduled task and ends its thread. A cancelled
     * Timer cannot be scheduled again, so the field is nulled and the next start creates a new
     * one.
     */
    private void endMaskTimer() {
        if (mMaskTimer != null) {
            mMaskTimer.cancel();
            mMaskTimer = null;
        }
    }

    private void endShowCloseTimer() {
        if (mShowCloseTimer != null) {
            mShowCloseTimer.cancel();
            mShowCloseTimer = null;
        }
    }

    /**
     * Picks a random style from the container's configured index list and maps it to a layout ID.
     * With three configured styles, a Math.random() of 0.7 gives index 2; if that entry is 9,
     * clamping against the seven layouts gives 6. An empty configuration falls back to style 0,
     * the unified layout, and negative entries also become 0.
     */
    private int getNativeAdResId() {
        List<Integer> list = AdmobWaterfallContainer.getNativeStyleIndexList();
        int length = list.size();
        ToolsLogUtils.i(TAG, "getNativeAdResId styleCount=" + length);

        int styleIndex = 0;
        if (length > 0) {
            // Math.random() is always below 1.0, so the product truncates to a value from 0 to
            // length-1 and never reaches length.
            int index = (int)(Math.random() * length);
            ToolsLogUtils.i(TAG, "getNativeAdResId index=" + index);

            styleIndex = list.get(index).intValue();
            ToolsLogUtils.i(TAG, "getNativeAdResId styleIndex=" + styleIndex);
        }

        styleIndex = Math.max(0, styleIndex);
        styleIndex = Math.min(styleIndex, mStyleResIdList.size() - 1);

        return mStyleResIdList.get(styleIndex);
    }

    /**
     * Builds and starts one native load on the UI thread. The result arrives through the listener
     * objects registered below, and each of them reports back to mListener on the UI thread.
     */
    private void impRequestNativeAds() {
        if (mAppActivity == null) {
            return;
        }
        ToolsLogUtils.i(TAG, "impRequestNativeAds");

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The trace is captured by the load callbacks, which add a state attribute and
                // stop it when the request ends.
                Trace reqTrace = e_2.c().e(TraceKey);
                reqTrace.start();
                reqTrace.putAttribute("type", "native");
                reqTrace.putAttribute("index", Integer.toString(mIndex));

                // Must come before the next line: isCloseButtonOnLeft reads mStyleId, so the
                // chosen layout decides whether 1 or 3 is passed to c on the options builder.
                mStyleId = getNativeAdResId();
                int mediaLocation = isCloseButtonOnLeft()? 1 : 3;

                // 控制视频广告行为的视频选项
                z_2 mVideoOptions = new z_2.a_2()
                        .b(true)
                        .a();

                // 允许您指定广告选项（例如，是否在具有视频的UnifiedNativeAd中使用自定义控制）
                b_2 adOptions = new b_2.a_2()
                        .h(mVideoOptions)
                        .c(mediaLocation)
                        .d(1)
                        .a();

                String curAdsUnitID = mAdUnitId;
                if (mIsGuaranteeAd) {
                    ToolsLogUtils.i(TAG, "index=" + mIndex + ", curAdsUnitID=" + curAdsUnitID + ", 兜底");
                }
                else {
                    ToolsLogUtils.i(TAG, "index=" + mIndex + ", curAdsUnitID=" + curAdsUnitID);
                }

                // The inherited start time and mLastLoadNativeAdTime take the same timestamp, read
                // just before the loader is built.
                mLastLoadNativeAdTime = (new Date()).getTime();
                mStartTime = mLastLoadNativeAdTime;
                f_2.a_2 adsLoader = new f_2.a_2(mAppActivity, curAdsUnitID)
                        .d(adOptions)
                        .b(new NativeAd.c_2() {
                               //NativeAd nativeAd表示一个NativeAd包含的所有内容，您将使用它来显示广告的素材资源和展示活动显示。
                               @Override
                               public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                                   ToolsLogUtils.i(TAG, "Native Ads onUnifiedNativeAdLoaded!");
                                   ToolsLogUtils.i(TAG, "loaded index=" + mIndex);
                                   // Only stores the ad; the item counts as loaded once onAdLoaded
                                   // below sets mIsLoaded.
                                   mNativeAd = nativeAd;
                               }
                        })
                        .c(new d_2() {
                               @Override
                               public void onAdClicked() {
                                   super.onAdClicked();
                                   ToolsLogUtils.i(TAG, "Native onAdClicked!!");
                               }

                               // onAdFailedToLoad(n_2 loadAdError)广告加载失败时将调用。参数loadAdError包含错误代码。
                               @Override
                               public void onAdFailedToLoad(@NonNull n_2 adError) {
                                   String adsError = "";
                                   // Codes 0 to 3 are turned into readable text for the log; any
                                   // other code leaves adsError empty.
                                   int error = adError.a();
                                   if (error == 0) {
                                       adsError = "Internal error";
                                   }
                                   else if (error == 1) {
                                       adsError = "Invalid request";
                                   }
                                   else if (error == 2) {
                                       adsError = "Network Error";
                                   }
                                   else if (error == 3) {
                                       adsError = "No fill";
                                   }
                                   long costTime = com.fenvotor.game.sdklibrary.tools.a_2.a() - mLastLoadNativeAdTime;
                                   ToolsLogUtils.e(TAG, "Native Ads Faild->reason:" + adsError + " index=" + mIndex + " Time=" + ((float)costTime) / 1000.0f);

                                   reqTrace.putAttribute("state", "fail");
                                   reqTrace.stop();

                                   // mHasResponse records that this slot has answered, whether by
                                   // this failure or by the success below.
                                   mHasResponse = true;
                                   mAppActivity.runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           // The result type and error are written on the item
                                           // before the listener runs, so the listener sees them.
                                           mAdItem.mResultType = RESULT_TYPE.RESULT_LOAD_ERROR;
                                           mAdItem.mLoadAdError = adError;
                                           mListener.onAdLoadError(adError, mAdItem, costTime);
                                       }
                                   });
                               }

                               @Override
                               public void onAdLoaded() {
                                   super.onAdLoaded();
                                   // onAdLoaded()广告加载完成
                                   ToolsLogUtils.i(TAG, "Native Ads onAdLoaded!");

                                   // costTime is in milliseconds and is logged in seconds; for
                                   // example, 2500 ms logs Time=2.5.
                                   long costTime = (new Date()).getTime() - mLastLoadNativeAdTime;
                                   ToolsLogUtils.i(TAG, "Native onAdLoaded !! index=" + mIndex + " Time=" + ((float)costTime) / 1000.0f);

                                   reqTrace.putAttribute("state", "success");
                                   reqTrace.stop();

                                   // Set before posting to the UI thread, so isAdLoaded already
                                   // returns true when the listener's onAdLoaded runs.
                                   mIsLoaded = true;
                                   mHasResponse = true;
                                   mLoadedTime = com.fenvotor.game.sdklibrary.tools.a_2.a();
                                   mAppActivity.runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           mAdItem.mResultType = RESULT_TYPE.RESULT_LOADED;
                                           mAdItem.mLoadAdError = null;
                                           mListener.onAdLoaded(mAdItem, costTime);
                                       }
                                   });
                               }
                        });

                f_2 adLoader = adsLoader.a();
                g_2.a_2 requestBuilder  = (g_2.a_2) new g_2.a_2().f(30000);
                adLoader.a(requestBuilder.l());

                // runOnUiThread runs its Runnable at once when already on the UI thread, as it is
                // here, so onAdRequest is delivered right after the load call returns.
                mAppActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onAdRequest(mAdItem);
                    }
                });
                
                ToolsLogUtils.i(TAG, "requestNativeAds!");
            }
        });
    }

    /**
     * Gets the view for this ad and binds its assets, wraps it in the mask in single mode, then
     * sets up the return button, the mask button and the mask timer. It runs on the UI thread from
     * showNative. Any exception discards the loaded ad, so showNative reports a failure.
     */
    private void initNativeAdView(NativeAd nativeAd) {
        try {
            NativeAdView adView;

            if (mIsDouble) {
                if (mDoubleIndex == 1) {
                    // In double mode, index 1 takes ad_view_1 and any other index takes ad_view_2,
                    // both inside the caller's parent layout.
                    adView = (NativeAdView) mParentAdView.findViewById(R_2.id.ad_view_1);
                } else {
                    adView = (NativeAdView) mParentAdView.findViewById(R_2.id.ad_view_2);
                }
            }
            else {
                // Passing mFrameTarget with attach set to false gives the inflated root layout
                // params that fit that parent without adding it; addBannerView attaches it later.
                adView = (NativeAdView) mAppActivity.getLayoutInflater().inflate(mStyleId, mFrameTarget, false);
            }

            ToolsLogUtils.i(TAG, "initNativeAdView adView=" + adView);

            String curAdsUnitID = mAdUnitId;
            mNativeAdView = adView;
            // The paid-event handler forwards revenue with the format "reward" or "full",
            // depending on IsShowAsRewardAd, together with this unit ID and the mRevenueValueList
            // stored at show time.
            nativeAd.m(new q_2() {
                @Override
                public void onPaidEvent(@NonNull i_2 adValue) {
                    ToolsLogUtils.i(TAG, "native onPaidEvent");
                    AdmobAdMgr.onMyPaidEvent(adValue, "native", mAdItem.IsShowAsRewardAd() ? "reward" : "full",
                            curAdsUnitID, mNativeAd.j(), mRevenueValueList);
                }
            });
            populateNativeAdView(nativeAd, adView);

            addBannerView(adView);

            mNativeCountdownText = adView.findViewById(R_2.id.ad_countdown);
            mNativeReturnParent = adView.findViewById(R_2.id.return_button_parent);
            mNativeReturnButtonBg = adView.findViewById(R_2.id.return_button_bg);
            if (mNativeReturnButtonBg != null) {
                // The return button and its background stay hidden until the close timer shows
                // them.
                mNativeReturnButtonBg.setVisibility(View.GONE);
            }
            mNativeReturnButton = adView.findViewById(R_2.id.returnButton);
            if (mNativeReturnButton != null) {
                mNativeReturnButton.setVisibility(View.GONE);
                mNativeReturnButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Until startShowCloseTimer sets mIsReturnNative, a click on the button
                        // does nothing.
                        if (!mIsReturnNative) {
                            return;
                        }
                        ToolsLogUtils.i(TAG, "return button onClick");
                        hideNative();
                    }
                });
                // Whenever the layout has returnButton, it must also hold return_button_parent,
                // ad_countdown and return_button_bg; if one is missing, this throws and the catch
                // below discards the ad.
                ViewGroup.MarginLayoutParams parentParams = (ViewGroup.MarginLayoutParams)mNativeReturnParent.getLayoutParams();
                ViewGroup.MarginLayoutParams layoutParamsText = (ViewGroup.MarginLayoutParams)mNativeCountdownText.getLayoutParams();
                ViewGroup.MarginLayoutParams layoutParamsButton = (ViewGroup.MarginLayoutParams)mNativeReturnButton.getLayoutParams();
                ViewGroup.MarginLayoutParams layoutParamsButtonBg = (ViewGroup.MarginLayoutParams)mNativeReturnButtonBg.getLayoutParams();
                // 按配置的关闭按钮尺寸（以32为基准）缩放
                if (isCloseButtonOnLeft()) {
                    int oldWidth = layoutParamsButton.width;
                    // Worked example: a close size of 48 with a 60 px button gives 48/32*60 = 90
                    // px, which is applied to the parent, the text width, the button and the
                    // background.
                    int newWidth = (int)(AdmobWaterfallContainer.getNativeAdCloseSize() / 32.0f * oldWidth);
                    parentParams.width = newWidth;
                    parentParams.height = newWidth;
                    layoutParamsText.width = newWidth;
                    layoutParamsButton.width = newWidth;
                    layoutParamsButton.height = newWidth;
                    layoutParamsButtonBg.width = newWidth;
                    layoutParamsButtonBg.height = newWidth;
                }
                else {
                    int oldWidth = layoutParamsButton.width;
                    int newWidth = (int)(AdmobWaterfallContainer.getNativeAdCloseSize() / 32.0f * oldWidth);
                    parentParams.width = newWidth;
                    parentParams.height = newWidth;
                    layoutParamsText.width = newWidth;
                    layoutParamsButton.width = newWidth;
                    layoutParamsButton.height = newWidth;
                    layoutParamsButtonBg.width = newWidth;
                    layoutParamsButtonBg.height = newWidth;
                }
                mNativeReturnParent.setLayoutParams(parentParams);
                mNativeReturnButton.setLayoutParams(layoutParamsButton);
                mNativeReturnButtonBg.setLayoutParams(layoutParamsButtonBg);
            }

            mMaskButton = adView.findViewById(R_2.id.btn_mask);
            if (mMaskButton != null) {
                // 遮罩按钮只拦截点击，直到遮罩计时结束后隐藏。
                mMaskButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolsLogUtils.i(TAG, "mask button onClick");
                    }
                });
            }

            // The mask button is hidden once this delay, read from the container, has elapsed.
            startMaskTimer(AdmobWaterfallContainer.getNativeAdMaskShowTime());
        }
        catch (Exception ex) {
            ToolsLogUtils.e(TAG, "onNativeAdLoaded layout exception=" + ex.getMessage());
            ex.printStackTrace();

            // Clearing the flag makes isAdLoaded return false, so this ad is not shown again.
            mIsLoaded = false;

            destroy();
            // destroy() keeps mNativeAdView in double mode, so it is cleared here for showNative.
            mNativeAdView = null;
        }
    }

    private void initStyleResIdList() { // 布局ID与样式类型一一对应。
        mStyleResIdList.add(R_2.layout.ad_unified);
        mStyleResIdList.add(R_2.layout.ad_native_full_new_1);
        mStyleResIdList.add(R_2.layout.ad_native_full_new_2);
        mStyleResIdList.add(R_2.layout.ad_native_full_new_3);
        mStyleResIdList.add(R_2.layout.ad_native_full_admob_1);
        mStyleResIdList.add(R_2.layout.ad_native_full_admob_2);
        mStyleResIdList.add(R_2.layout.ad_native_full_admob_3);
    }

    /**
     * Both checks follow from mStyleId: only the unified layout puts the close button on the left
     * and is not full-screen, and every other style is the reverse.
     */
    private boolean isCloseButtonOnLeft() {
        return mStyleId == R_2.layout.ad_unified;
    }

    private boolean isStyleFullScreen() {
        return mStyleId != R_2.layout.ad_unified;
    }

    // 将广告素材填充到NativeAdView中，并调用setNativeAd()注册视图。
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        ToolsLogUtils.i(TAG, "populateNativeAdView");

        // View IDs depend on the mode: double index 1 uses the _1 IDs, any other double index uses
        // the _2 IDs, and single mode uses the plain IDs. The body ID is ad_body in all three
        // cases.
        int id_ad_media = 0;
        int id_ad_headline = 0;
        int id_ad_body = 0;
        int id_ad_call_to_action = 0;
        int id_ad_app_icon = 0;
        if (mIsDouble) {
            if (mDoubleIndex == 1) {
                id_ad_media = R_2.id.ad_media_1;
                id_ad_headline = R_2.id.ad_headline_1;
                id_ad_body = R_2.id.ad_body;
                id_ad_call_to_action = R_2.id.ad_call_to_action_1;
                id_ad_app_icon = R_2.id.ad_app_icon_1;
            }
            else {
                id_ad_media = R_2.id.ad_media_2;
                id_ad_headline = R_2.id.ad_headline_2;
                id_ad_body = R_2.id.ad_body;
                id_ad_call_to_action = R_2.id.ad_call_to_action_2;
                id_ad_app_icon = R_2.id.ad_app_icon_2;
            }
        }
        else {
            id_ad_media = R_2.id.ad_media;
            id_ad_headline = R_2.id.ad_headline;
            id_ad_body = R_2.id.ad_body;
            id_ad_call_to_action = R_2.id.ad_call_to_action;
            id_ad_app_icon = R_2.id.ad_app_icon;
        }

        adView.setMediaView(adView.findViewById(id_ad_media));

        adView.setHeadlineView(adView.findViewById(id_ad_headline));
        adView.setBodyView(adView.findViewById(id_ad_body));

        // Double mode always registers its indexed button. Single mode registers bottom_jump_mask
        // as the call-to-action when the layout has one, and otherwise ad_call_to_action.
        if (mIsDouble) {
            View callToActionBtn = adView.findViewById(id_ad_call_to_action);
            adView.setCallToActionView(callToActionBtn);
        }
        else {
            View bottomMaskButton = adView.findViewById(R_2.id.bottom_jump_mask);
            if (bottomMaskButton != null) {
                adView.setCallToActionView(bottomMaskButton);
            }
            else {
                adView.setCallToActionView(adView.findViewById(R_2.id.ad_call_to_action));
            }
        }

        adView.setIconView(adView.findViewById(id_ad_app_icon));
        adView.setPriceView(adView.findViewById(R_2.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R_2.id.ad_stars));
        adView.setStoreView(adView.findViewById(R_2.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R_2.id.ad_advertiser));

        if (adView.getHeadlineView() != null) {
            ((TextView)adView.getHeadlineView()).setText(nativeAd.e());
            // Media content is bound only inside the headline check, so a layout that has a
            // headline must also have a media view, or this throws.
            adView.getMediaView().setMediaContent(nativeAd.h());
        }
        if (adView.getBodyView() != null) {
            // A missing asset generally hides its view with INVISIBLE, which keeps the space so
            // the layout does not shift; the icon below uses GONE instead.
            if (nativeAd.c() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.c());
            }
        }
        if (adView.getCallToActionView() != null) {
            if (mIsDouble) {
                if (nativeAd.d() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(nativeAd.d());
                }
            }
            else {
                // In single mode, a missing call-to-action text leaves the view's visibility as
                // the layout set it. The text goes into ad_call_to_action_text when that view
                // exists; otherwise the registered view is cast to a Button.
                if (nativeAd.d() != null) {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    TextView adCallToAction = adView.findViewById(R_2.id.ad_call_to_action_text);
                    if (adCallToAction != null) {
                        adCallToAction.setText(nativeAd.d());
                        // The parent is asked to lay out again, so it can resize to fit the new
                        // text.
                        adCallToAction.getParent().requestLayout();
                    }
                    else {
                        ((Button) adView.getCallToActionView()).setText(nativeAd.d());
                    }
                }
            }
        }
        if (adView.getIconView() != null) {
            // ad_app_icon_fake, when present, mirrors the real icon's drawable and visibility.
            ImageView fakeIcon = adView.findViewById(R_2.id.ad_app_icon_fake);
            if (nativeAd.f() == null) {
                adView.getIconView().setVisibility(View.GONE);
                if (fakeIcon != null) {
                    fakeIcon.setVisibility(View.GONE);
                }
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.f().a());
                adView.getIconView().setVisibility(View.VISIBLE);
                if (fakeIcon != null) {
                    fakeIcon.setImageDrawable(
                            nativeAd.f().a());
                    fakeIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        if (adView.getPriceView() != null) {
            if (nativeAd.i() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.i());
            }
        }
        if (adView.getStoreView() != null) {
            if (nativeAd.l() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.l());
            }
        }

        // ad_storeimg repeats the store check above and also toggles itself. A layout with
        // ad_storeimg must have a store view, because getStoreView is used here without a null
        // check.
        View storeImgView = adView.findViewById(R_2.id.ad_storeimg);
        if (storeImgView != null) {
            if (nativeAd.l() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
                storeImgView.setVisibility(View.GONE);
            }
            else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.l());
                storeImgView.setVisibility(View.VISIBLE);
            }
        }

        if (adView.getStarRatingView() != null) {
            if (nativeAd.k() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.k().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }
        if (adView.getAdvertiserView() != null) {
            if (nativeAd.b() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.b());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // 使用setNativeAd注册视图，以便Google Mobile Ads SDK记录任何活动和印象
        adView.setNativeAd(nativeAd);
        ToolsLogUtils.i(TAG, "populateNativeAdView setNativeAd");

        // Get the video controller for the ad. One will always be provided, even if the ad doesn't have video content.
        o_2 mediaContent = nativeAd.h();
        // requireNonNull throws when there is no media content; the exception reaches the catch in
        // initNativeAdView, which drops the ad.
        Objects.requireNonNull(mediaContent);
        y_2 vc = ((o_2) mediaContent).getVideoController();

        // 调用hasVideoContent()确认广告包含视频资源
        if (nativeAd.h() != null && nativeAd.h().N()) {
            ToolsLogUtils.i(TAG, "populateNativeAdView hasVideoContent");

            // These handlers only log each video state and then call the base handlers.
            vc.a(new y_2.a_2() {
                // videoEnd（）使应用程序有机会采取某些动作。
                @Override
                public void onVideoEnd() {
                    // 在视频播放完成时执行任何其他逻辑
                    ToolsLogUtils.i(TAG, "Video status: Video playback has ended.");
                    super.onVideoEnd();
                }

                @Override
                public void onVideoMute(boolean b) {
                    ToolsLogUtils.i(TAG, "Video status: onVideoMute b=" + b);
                    super.onVideoMute(b);
                }

                @Override
                public void onVideoPause() {
                    ToolsLogUtils.i(TAG, "Video status: onVideoPause");
                    super.onVideoPause();
                }

                @Override
                public void onVideoPlay() {
                    ToolsLogUtils.i(TAG, "Video status: onVideoPlay");
                    super.onVideoPlay();
                }

                @Override
                public void onVideoStart() {
                    ToolsLogUtils.i(TAG, "Video status: onVideoStart");
                    super.onVideoStart();
                }
            });
        } else {
            ToolsLogUtils.i(TAG, "Video status: Ad does not contain a video asset.");
        }
    }

    /**
     * Restarts the countdown from mLeftDisplayTime with one-second ticks. Each tick shows whole
     * seconds rounded up: 4200 ms left shows 5s, and 800 ms shows 1s. When it ends, the text is
     * hidden and the close timer runs with no delay.
     */
    private void startCountdown() {
        endCountdown();

        mCountdownTimer = new CountDownTimer(mLeftDisplayTime, 1000) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (mNativeCountdownText != null) {
                    mNativeCountdownText.setText(((millisUntilFinished/1000) + 1) + "s");
                }
                // Saving the remainder lets an onPause followed by onResume continue the countdown
                // instead of restarting it at five seconds.
                mLeftDisplayTime = millisUntilFinished;
            }
            public void onFinish() {
                if (mNativeCountdownText != null) {
                    mNativeCountdownText.setVisibility(View.GONE);
                }
                startShowCloseTimer(0);
            }
        }.start();
    }

    /**
     * Hides the mask button after the given delay in milliseconds. java.util.Timer fires on its
     * own thread, so the view change is posted to the UI thread.
     */
    private void startMaskTimer(int millionSecond) {
        ToolsLogUtils.i(TAG, "startMaskTimer delay=" + millionSecond);

        endMaskTimer();

        mMaskTimer = new Timer();
        mMaskTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer has already fired its only task, so it is cancelled and the field
                // cleared before the UI work is queued.
                endMaskTimer();
                mAppActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ToolsLogUtils.i(TAG, "startMaskTimer hide mask");

                            if (mMaskButton != null) {
                                mMaskButton.setVisibility(View.GONE);
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            String content = ex.toString();
                            ToolsLogUtils.e(TAG, "mask timer ex=" + content);
                        }
                    }
                });
            }
        }, millionSecond);
    }

    /**
     * After the delay, shows the return button and its background and sets mIsReturnNative, so the
     * next click hides the ad. The onFinish of startCountdown calls this with a delay of 0.
     */
    private void startShowCloseTimer(int millionSecond) {
        ToolsLogUtils.i(TAG, "startShowCloseTimer delay=" + millionSecond);

        endShowCloseTimer();

        mShowCloseTimer = new Timer();
        mShowCloseTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                endShowCloseTimer();

                mAppActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ToolsLogUtils.i(TAG, "startShowCloseTimer show close button");

                            // Each view is checked for null because a layout may lack the return
                            // button or its background.
                            View nativeReturnButton = mNativeReturnButton;
                            ImageView nativeReturnButtonBg = mNativeReturnButtonBg;
                            ToolsLogUtils.i(TAG, "startShowCloseTimer show close button nativeReturnButtonBg=" + nativeReturnButtonBg);
                            if (nativeReturnButton != null) {
                                nativeReturnButton.setVisibility(View.VISIBLE);
                            }
                            if (nativeReturnButtonBg != null) {
                                nativeReturnButtonBg.setVisibility(View.VISIBLE);
                            }

                            mIsReturnNative = true;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            String content = ex.toString();
                            ToolsLogUtils.e(TAG, "startShowCloseTimer exec ex=" + content);
                        }
                    }
                });
            }
        }, millionSecond);
    }

    /**
     * Removes whatever this item added to mFrameTarget, then the ad views and the ad. Single mode
     * removes the mask layer, which holds the ad view; the main double item removes the caller's
     * parent view; otherwise a single-mode view without a mask is removed directly. Only the main
     * double item calls a() on both ad_view_1 and ad_view_2, and in double mode mNativeAdView is
     * left untouched here.
     */
    @Override
    public void destroy() {
        if (mBaseMaskLayout != null) {
            mFrameTarget.removeView(mBaseMaskLayout);
            mBaseMaskLayout = null;
        }
        else {
            if (isMainAd() && mParentAdView != null) {
                mFrameTarget.removeView(mParentAdView);
            }
            else {
                if (!mIsDouble) {
                    if (mNativeAdView != null) {
                        mFrameTarget.removeView(mNativeAdView);
                    }
                }
            }
        }

        if (isMainAd() && mParentAdView != null) {
            ((NativeAdView) mParentAdView.findViewById(R_2.id.ad_view_1)).a();
            ((NativeAdView) mParentAdView.findViewById(R_2.id.ad_view_2)).a();

            mParentAdView = null;
        }
        if (!mIsDouble) {
            if (mNativeAdView != null) {
                mNativeAdView.a();
                mNativeAdView = null;
            }
        }

        // Runs for every item that holds an ad, including the second item of a double pair, whose
        // views belong to the main item.
        if (mNativeAd != null) {
            mNativeAd.m(null);
            mNativeAd.a();
            mNativeAd = null;
        }
    }
    
    /**
     * Shows in single mode: not double, index 0 and no parent view.
     */
    @Override
    public void doShowAd(String revenueValueList) {
        doShowAd(false, 0, null, revenueValueList);
    }
    
    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    /**
     * Returns the view's height in pixels from its last layout; it is 0 when there is no view, and
     * also 0 before the first layout pass.
     */
    public float getNativeHeight() {
        if (mNativeAdView != null) {
            int height = mNativeAdView.getHeight();
            ToolsLogUtils.i(TAG, "getNativeHeight = " + height);
            return height;
        }
        else {
            return 0;
        }
    }

    /**
     * Posted to the UI thread because destroy touches views; clicks on the return button arrive
     * here. Only the main ad reports onAdDismiss, so the second ad of a double pair is removed
     * without a dismiss callback.
     */
    public void hideNative() {
        if (mAppActivity == null) {
            return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToolsLogUtils.i(TAG, "hide native!");
                destroy();
                mHasShowCompleted = true;

                if (isMainAd()) {
                    mListener.onAdDismiss(mAdItem);
                }
            }
        });
    }

    /**
     * Must run before requestAd or showNative, which do nothing while the activity is null. It
     * also sets mAdItem, which every callback uses, and fills the style layout list.
     */
    public void initData(Activity mainActivity, boolean isGuaranteeAd, int index, float priority,
                         String unitID, FrameLayout frameTarget, AdmobWaterfallAdListener adListener,
                         long concurrencyIndex, int curRound) {
        mAppActivity = mainActivity;
        mIsGuaranteeAd = isGuaranteeAd;
        mIndex = index;
        mPriority = priority;
        mAdUnitId = unitID;
        mFrameTarget = frameTarget;
        mListener = adListener;
        mConcurrencyIndex = concurrencyIndex;
        mCurRound = curRound;
        mAdType = "nativeAd";
        mAdItem = this;

        initStyleResIdList();
    }

    @Override
    public boolean isAdLoaded() {
        return isNativeAdLoaded();
    }

    public boolean isDouble() {
        return mIsDouble;
    }

    /**
     * True in single mode and for double index 1; for example, double mode with index 2 gives
     * false. Only the main item sends listener callbacks, runs the countdown and removes the
     * parent view.
     */
    public boolean isMainAd() {
        return !mIsDouble || (mIsDouble && mDoubleIndex == 1);
    }

    public boolean isNativeAdLoaded() {
        return mIsLoaded;
    }

    @Override
    public boolean isNativeAd() {
        return true;
    }

    /**
     * Pausing cancels the countdown but keeps mLeftDisplayTime; resuming starts a new countdown
     * from that remainder, even if none was running before.
     */
    @Override
    public void onPause() {
        endCountdown();
    }

    @Override
    public void onResume() {
        startCountdown();
    }

    /**
     * Marks the show as finished; only the main ad tells the listener, passing a null error.
     */
    public void onShowFail() {
        mHasShowCompleted = true;
        if (isMainAd()) {
            mListener.onAdShowFail(null, mAdItem);
        }
    }

    public void onShowSuccess() {
        mListener.onAdShow(mAdItem);
    }

    @Override
    public void requestAd() {
        // Ignored until initData has set the activity.
        if (mAppActivity == null) {
            return;
        }
        ToolsLogUtils.i(TAG, "requestAd");
        impRequestNativeAds();
    }

    /**
     * Replaces the stored view; in single mode, destroy later calls a() on whatever is stored
     * here.
     */
    public void setNativeAdView(NativeAdView adView) {
        mNativeAdView = adView;
    }
    
    /**
     * Stores the double-mode arguments before checking the load state, so isMainAd and destroy see
     * them even when the show fails. If the ad is not loaded, the show is marked completed at once
     * and the main ad gets onAdShowFail. If it is loaded, binding runs on the UI thread; the main
     * ad then resets the return gate, starts the countdown and reports onAdShow, while a second
     * double ad only becomes visible.
     */
    public void showNative(boolean isDouble, int doubleIndex, View parentView, String revenueValueList) {
        if (mAppActivity == null) {
            return;
        }

        ToolsLogUtils.e(TAG, "showNative isDouble=" + isDouble + ", doubleIndex=" + doubleIndex +
                ", parentView=" + parentView + ", revenueValueList=" + revenueValueList);

        mIsDouble = isDouble;
        mDoubleIndex = doubleIndex;
        mParentAdView = parentView;
        mRevenueValueList = revenueValueList;

        mHasShowed = true;

        ToolsLogUtils.i(TAG, "showNative");
        if (!isNativeAdLoaded()) {
            ToolsLogUtils.i(TAG, "no full ad");

            mHasShowCompleted = true;

            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isMainAd()) {
                        mListener.onAdShowFail(null, mAdItem);
                    }
                }
            });
            return;
        }

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initNativeAdView(mNativeAd);

                View adView = mNativeAdView;
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);

                    ToolsLogUtils.i(TAG, "show native!");

                    if (!mIsDouble) {
                        // Only single-mode shows are counted.
                        sFullNativeShowNum++;
                    }

                    if (isMainAd()) {
                        mIsReturnNative = false;
                        startCountdown();
                        onShowSuccess();
                    }
                }
                else {
                    // A null view here means binding failed and initNativeAdView cleared it.
                    onShowFail();
                }
            }
        });
    }

    /**
     * Entry point that takes explicit double-mode arguments; doShowAd(String) calls it with the
     * single-mode values.
     */
    public void doShowAd(boolean isDouble, int doubleIndex, View parentView, String revenueValueList) {
        if (mAppActivity == null) {
            return;
        }
        ToolsLogUtils.i(TAG, "doShowAd revenueValueList=" + revenueValueList);
        showNative(isDouble, doubleIndex, parentView, revenueValueList);
    }
}
