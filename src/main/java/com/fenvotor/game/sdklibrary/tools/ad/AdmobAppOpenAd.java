/*
 * Shows a preloaded waterfall native ad as a full-screen app-open ad on top of a host FrameLayout.
 * initData must supply the activity, the frame and the track listener first, because every show
 * path reads these static fields. showNative can be called directly, through doShowAd, or 200 ms
 * later through delayShowAd. It checks several conditions, covers the frame with a black mask, and
 * after 100 ms on a Timer thread inflates, fills and attaches the ad view on the UI thread.
 * hideNative, wired to the back button, clears the showing flag, removes the mask, fires the close
 * callbacks and stamps the close time that gates the next show.
 */
package com.fenvotor.game.sdklibrary.tools.ad;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvotor.game.sdklibrary.tools.AdmobAdMgr;
import com.fenvotor.game.sdklibrary.tools.R;
import com.fenvotor.game.sdklibrary.tools.ToolsLogUtils;
import com.fenvotor.game.sdklibrary.tools.TimeUtils;
import com.fenvotor.game.sdklibrary.tools.ad.banner.AdmobBannerLibrary;
import com.fenvotor.game.sdklibrary.tools.ad.tracklistener.AdmobAppOpenAdTrackListener;
import com.fenvotor.game.sdklibrary.tools.ad.waterfallad.AdmobWaterfallContainer;
import com.fenvotor.game.sdklibrary.tools.ad.waterfallad.AdmobWaterfallNativeAdItem;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AdmobAppOpenAd {
    private static final String TAG = "WaterfallAdOpen";
    private static Activity mAppActivity;
    /**
     * -1 means no override: populateNativeAdView then leaves the layout's own app icon and back
     * text as inflated.
     */
    private static int mAppIconResId = -1;
    private static int mAppNameResId = -1;
    /**
     * Guard for addMaskView, deleteMaskView and doShowAd; while false, those return without
     * acting.
     */
    private static boolean mCanShowOpenAd = true;
    private static AdmobAppOpenAdTrackListener mAppOpenAdTrackListener;

    // 原生开屏广告 相关
    private static FrameLayout.LayoutParams mNativeLayoutInfo;
    /**
     * Pending delayShowAd timer, kept so that a newer call or endDelayShowTimer can cancel it
     * before it fires.
     */
    private static Timer mDelayShowTimer;
    private static NativeAdView mNativeAdView;
    private static AdmobWaterfallNativeAdItem mNativeAdItem;
    private static NativeAd mNativeAd;
    private static FrameLayout mFrameTarget;
    private static Button mNativeReturnButton;
    private static Button mMaskButton1;
    private static Button mMaskButton2;
    private static TextView mNativeBackText;
    /**
     * Stamped in hideNative; showNative turns a show away until mShowAdInterval has passed since
     * this value.
     */
    private static long mLastCloseAdTime;
    /**
     * True from the moment a show is scheduled until hideNative or a failed layout resets it;
     * showNative refuses to start a second ad while it is set.
     */
    private static boolean mShowingNativeAd;
    /**
     * Minimum gap between a close and the next show, compared against TimeUtils.now() minus
     * mLastCloseAdTime: a gap of 3000 is refused and one of 4000 is allowed.
     */
    private static long mShowAdInterval = 4000;
    private static View mMaskView;

    /**
     * Last list passed to showNative, read by the paid-event listener when revenue arrives.
     */
    private static String mRevenueValueList = "";

    /**
     * Covers the whole frame with an opaque black view so the app underneath is hidden while the
     * ad is prepared; the view work is posted to the UI thread.
     */
    public static void addMaskView() {
        if (mAppActivity == null) return;
        if (!mCanShowOpenAd) return;
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At most one mask exists; a repeated call while one is attached does nothing.
                if (mMaskView != null) return;
                ToolsLogUtils.e(TAG, "addMaskView");
                View mask = new View(mAppActivity);
                mask.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                mask.setBackgroundColor(Color.BLACK);
                mask.setAlpha(1.0f);
                mFrameTarget.addView(mask);
                mMaskView = mask;
            }
        });
    }

    /**
     * Any exception while attaching is logged and swallowed; initNativeAdView then still looks up
     * the buttons on the unattached view.
     */
    private static void addNativeAdView(NativeAdView view) {
        try {
            view.setLayoutParams(mNativeLayoutInfo);
            mFrameTarget.addView(view);
            mFrameTarget.requestLayout();
        } catch (Exception ex) {
            ToolsLogUtils.e(TAG, "addNativeAdView ex=" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public static void delayShowAd(String revenueValueList) {
        // Cancelling first means only the latest request shows: two calls 100 ms apart lead to a
        // single doShowAd, 200 ms after the second.
        endDelayShowTimer();
        final Timer timer = new Timer();
        mDelayShowTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancels only its own timer, so a newer timer set by a later delayShowAd call is
                // left to run.
                timer.cancel();
                doShowAd(revenueValueList);
            }
        }, 200);
    }

    /**
     * Removes the mask on the UI thread; when no mask is attached it leaves the frame untouched.
     */
    public static void deleteMaskView() {
        if (mAppActivity == null) return;
        if (!mCanShowOpenAd) return;
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToolsLogUtils.e(TAG, "deleteMaskView");
                if (mMaskView != null) {
                    mFrameTarget.removeView(mMaskView);
                    mMaskView = null;
                }
            }
        });
    }

    /**
     * Tears down only the mask; the ad item is handled by hideNative or by the failure path in
     * initNativeAdView.
     */
    public static void destroy() {
        deleteMaskView();
    }

    /**
     * Applies the same guards as addMaskView, then the full checks of showNative.
     */
    public static void doShowAd(String revenueValueList) {
        if (mAppActivity == null) return;
        if (!mCanShowOpenAd) return;
        ToolsLogUtils.i(TAG, "doShowAd revenueValueList=" + revenueValueList);
        showNative(revenueValueList);
    }

    public static void endDelayShowTimer() {
        if (mDelayShowTimer != null) {
            mDelayShowTimer.cancel();
            mDelayShowTimer = null;
        }
    }

    /**
     * Clears the flag at once so a new show is not refused as already showing, while mask removal,
     * the completion and close callbacks and the close stamp run later on the UI thread.
     */
    public static void hideNative() {
        mShowingNativeAd = false;
        mNativeAdItem.hideNative();
        if (mAppActivity != null) {
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToolsLogUtils.i(TAG, "hide open ad native!");
                    destroy();
                    AdmobAdMgr.onAppOpenAdsCompletedCallback();
                    AdmobAdMgr.onNativeAppOpenAdsCloseCallback();
                    // Read by the interval check in showNative; it is stamped after the callbacks,
                    // so the gap counts from the UI-thread close.
                    mLastCloseAdTime = new Date().getTime();
                }
            });
        }
    }

    /**
     * Must run before any show: addMaskView, doShowAd, showNative and hideNative skip their work
     * while the activity is null, and the mask and ad views are added to this frame.
     */
    public static void initData(Activity appActivity, FrameLayout frameTarget, AdmobAppOpenAdTrackListener listener) {
        mAppActivity = appActivity;
        mFrameTarget = frameTarget;
        mAppOpenAdTrackListener = listener;
    }

    private static void initNativeAdView(NativeAd nativeAd) {
        try {
            // Full-size params with fill gravity, so the ad covers the whole frame just as the
            // mask does.
            mNativeLayoutInfo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mNativeLayoutInfo.gravity = Gravity.FILL;

            // Inflated with attachToRoot false so that addNativeAdView can attach it with
            // mNativeLayoutInfo.
            NativeAdView adView = (NativeAdView) mAppActivity.getLayoutInflater().inflate(R.layout.ad_native_open, mFrameTarget, false);

            // Captured now so revenue from this ad is reported under the unit and ad that were
            // shown; the revenue list is read when the event fires.
            final String curAdsUnitID = mNativeAdItem.getAdUnitId();
            // Stored before the steps that can throw, so the catch block can detach this view.
            mNativeAdView = adView;

            nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    ToolsLogUtils.i(TAG, "native onPaidEvent");
                    AdmobAdMgr.onMyPaidEvent(adValue, "native", "open", curAdsUnitID, nativeAd.getResponseInfo(), mRevenueValueList);
                }
            });

            // Assets are bound before attaching, so the view is complete when it enters the frame.
            populateNativeAdView(nativeAd, adView);
            addNativeAdView(adView);

            mNativeBackText = adView.findViewById(R.id.txt_back);
            mNativeReturnButton = adView.findViewById(R.id.btn_back);
            // The back button is this class's close path: it calls hideNative.
            mNativeReturnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolsLogUtils.i(TAG, "return button onClick");
                    hideNative();
                }
            });
            // Both mask buttons only log their clicks; startMaskCountdown hides them 500 ms after
            // a successful show.
            mMaskButton1 = adView.findViewById(R.id.btn_mask_1);
            mMaskButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolsLogUtils.i(TAG, "mask button onClick");
                }
            });

            mMaskButton2 = adView.findViewById(R.id.btn_mask_2);
            mMaskButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolsLogUtils.i(TAG, "mask button onClick");
                }
            });
        } catch (Exception ex) {
            ToolsLogUtils.e(TAG, "onNativeAdLoaded layout exception=" + ex.getMessage());
            ex.printStackTrace();
            // On any layout failure the ad item is destroyed, the mask removed, and the view
            // detached and cleared so showNative reports the failure.
            mNativeAdItem.destroy();
            destroy();
            mFrameTarget.removeView(mNativeAdView);
            mNativeAdView = null;
        }
    }

    public static boolean isShowingNativeOpenAd() {
        return mShowingNativeAd;
    }

    /**
     * Binds each asset view of the inflated layout to the ad and fills it. Headline and media are
     * set directly, and the optional assets are hidden when the ad lacks them.
     */
    private static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.media_ad));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.txt_name));
        adView.setCallToActionView(adView.findViewById(R.id.btn_call_to_action));
        adView.setIconView(adView.findViewById(R.id.img_ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.rb_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.txt_advertiser));

        // App branding from setAppResInfo replaces the layout defaults only when an id other than
        // -1 was given.
        ImageView imgAppIcon = ((ImageView) adView.findViewById(R.id.img_app_icon));
        if (mAppIconResId != -1) {
            imgAppIcon.setImageResource(mAppIconResId);
        }
        TextView txtBack = ((TextView) adView.findViewById(R.id.txt_back));
        if (mAppNameResId != -1) {
            txtBack.setText(mAppNameResId);
        }

        // The headline and mediaContent are guaranteed to be in every NativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getCallToAction() == null) {
            // INVISIBLE keeps the button's space in the layout, whereas a missing icon below uses
            // GONE and gives its space up.
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Log whether or not this ad has a video asset.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            // Register lifecycle callbacks with the VideoController to be told when playback ends.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    // The end-of-playback callback only logs; nothing else reacts to it.
                    ToolsLogUtils.i(TAG, "Video status: Video playback has ended.");
                    super.onVideoEnd();
                }
            });
        } else {
            ToolsLogUtils.i(TAG, "Video status: Ad does not contain a video asset.");
        }
    }

    /**
     * Resource ids for the app icon and name shown in the ad's header; passing -1 keeps the
     * layout's own.
     */
    public static void setAppResInfo(int iconResId, int nameResId) {
        mAppIconResId = iconResId;
        mAppNameResId = nameResId;
    }

    /**
     * Checks run in order: the activity is set, no open ad is already showing, no other waterfall
     * or video ad is showing, there is no banner click-and-jump, enough time has passed since the
     * last close, and the container holds a loaded native ad. The first check that fails only
     * logs.
     */
    public static void showNative(String revenueValueList) {
        final AdmobWaterfallNativeAdItem nativeAdItem = AdmobWaterfallContainer.getOpenAdNativeAd();
        if (mAppActivity != null) {
            // Stored even when the show is turned away, so a later paid event reports with the
            // latest list.
            mRevenueValueList = revenueValueList;
            ToolsLogUtils.i(TAG, "showNative revenueValueList=" + revenueValueList);
            if (mShowingNativeAd) {
                ToolsLogUtils.i(TAG, "native open ad showing");
            } else if (AdmobWaterfallContainer.isShowingAd() || AdmobVideoLibrary.isShowingAd()) {
                ToolsLogUtils.i(TAG, "showing other ads");
            } else if (AdmobBannerLibrary.isClickAdAndJump()) {
                ToolsLogUtils.i(TAG, "click banner and jump");
            } else {
                long interval = TimeUtils.now() - mLastCloseAdTime;
                if (interval < mShowAdInterval) {
                    ToolsLogUtils.i(TAG, "interval too small. interval=" + interval);
                } else {
                    if (nativeAdItem == null || nativeAdItem.getNativeAd() == null) {
                        ToolsLogUtils.i(TAG, "no native ad");
                    } else {
                        // Set before the 100 ms delay so another showNative in between is turned
                        // away as already showing.
                        mShowingNativeAd = true;
                        addMaskView();
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's own thread: the static fields are set here
                                // and the view work is posted to the UI thread.
                                mNativeAdItem = nativeAdItem;
                                mNativeAd = mNativeAdItem.getNativeAd();
                                mNativeAdView = null;
                                mNativeAdItem.setHasShowed(true);
                                mNativeAdItem.setIsShowAsAppOpenAd(true);

                                mAppActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initNativeAdView(mNativeAd);
                                        // initNativeAdView leaves mNativeAdView null when layout
                                        // fails, which is how this branch tells success from
                                        // failure.
                                        final NativeAdView tempNativeAdView = mNativeAdView;
                                        if (tempNativeAdView != null) {
                                            ToolsLogUtils.i(TAG, "show native!");
                                            startMaskCountdown();

                                            if (mNativeAdItem != null) {
                                                mNativeAdItem.setNativeAdView(tempNativeAdView);
                                                mNativeAdItem.onShowSuccess();
                                            }
                                            if (mAppOpenAdTrackListener != null) {
                                                mAppOpenAdTrackListener.onAdShow();
                                            }
                                        } else {
                                            ToolsLogUtils.i(TAG, "show native fail no nativeAdView");
                                            // Undoes the earlier flag and mask so a later
                                            // showNative is not blocked, then reports the failure
                                            // to the item.
                                            mShowingNativeAd = false;
                                            AdmobAdMgr.onNativeAppOpenAdsCloseCallback();

                                            deleteMaskView();

                                            if (mNativeAdItem != null) {
                                                mNativeAdItem.onShowFail();
                                            }
                                        }
                                    }
                                });
                                // Ends this one-shot Timer's thread once the UI work is posted.
                                timer.cancel();
                            }
                        }, 100);
                        // Returns so that the mask just added is not removed by the deleteMaskView
                        // below.
                        return;
                    }
                }
            }
        }
        // Each path that does not schedule a show ends here and removes any mask left by an
        // earlier addMaskView.
        deleteMaskView();
    }

    /**
     * Hides both mask buttons once 500 ms have passed, ignoring the 100 ms ticks. It reads the
     * fields when it finishes, so it acts on the buttons of the current ad view, and it is started
     * from the UI thread in showNative.
     */
    private static void startMaskCountdown() {
        CountDownTimer maskTimer = new CountDownTimer(500, 100) {
            @Override
            public void onTick(long l) {}

            @Override
            public void onFinish() {
                final View tempMask1 = mMaskButton1;
                final View tempMask2 = mMaskButton2;
                if (tempMask1 != null) {
                    tempMask1.setVisibility(View.GONE);
                }
                if (tempMask2 != null) {
                    tempMask2.setVisibility(View.GONE);
                }
            }
        };
        maskTimer.start();
    }
}
