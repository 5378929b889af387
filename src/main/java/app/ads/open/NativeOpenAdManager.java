/*
 * Shows a preloaded native ad full-screen inside a container frame, taking it from
 * WaterfallAdManager2. It declines when another ad or a rewarded video is on screen, or when the
 * last hide was under 4 s ago. init must run first to supply the activity and container;
 * scheduleShowAd or showNativeAd then build the view on the UI thread through buildNativeAdView,
 * which inflates the layout, binds the ad's assets in populateNativeAdView and attaches the view.
 * The static fields are shared across Timer and UI threads: isShowing blocks overlapping shows,
 * and the nativeAdView field tells showNativeAd whether building worked. The back button calls
 * hideAd, which clears isShowing and restarts the interval.
 */
package app.ads.open;

import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import beatmaker.edm.musicgames.pianofire2.R;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lorlenor.music.AdmobLibrary;
import com.lorlenor.music.PianoMusicLog;

import java.util.Date;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import ads.NativeAdPresenter;
import ads.WaterfallAdManager2;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;

import org.cocos2dx.cpp.AppActivity;

public class NativeOpenAdManager {

    private static String logTag = "WaterfallAdOpen";
    /**
     * Minimum gap between the last hide and a new show. For example, a hide at t and a call at
     * t+3000 ms gives diff 3000 < 4000, so showNativeAd returns without showing.
     */
    private static long minShowIntervalMs = 4000;

    private static boolean enabled = true;
    private static AppActivity activity;
    /**
     * Epoch milliseconds of the last hideAd. It stays 0 until the first hide, so the first show
     * always passes the interval check.
     */
    private static long lastShowTime;

    /**
     * True from the moment showNativeAd accepts an ad until hideAd runs or the build fails.
     */
    private static boolean isShowing;
    /**
     * The presenter currently on screen, set by showNativeAd and used by hideAd, by the paid-event
     * unit id and by the failure path.
     */
    private static NativeAdPresenter openAdHolder;
    private static FrameLayout.LayoutParams adLayoutParams;
    private static NativeAdView nativeAdView;
    private static FrameLayout adContainer;

    private static TextView txtBack;
    private static Button btnBack;
    private static Button btnMask1;
    private static Button btnMask2;

    private static NativeAd nativeAd;

    /**
     * Does nothing before init or while disabled. Otherwise it tries showNativeAd after 500 ms, on
     * a Timer thread that ends after that one try; showNativeAd then posts its view work to the UI
     * thread.
     */
    public static void scheduleShowAd() {
        if (activity == null) {
            return;
        }
        if (!enabled) {
            return;
        }

        PianoMusicLog.i(logTag, "doShowAd");
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                showNativeAd();
            }
        }, 500);
    }


    /**
     * isShowing is cleared and the presenter hidden at once on the calling thread, while the
     * timestamp that starts the 4 s interval is taken later on the UI thread. openAdHolder must
     * already have been set by showNativeAd.
     */
    public static void hideAd() {

        isShowing = false;
        openAdHolder.hideNativeAd();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    PianoMusicLog.i(logTag, "hide open ad native!");

                    clearAd();

                    lastShowTime = new Date().getTime();
                }
            });
        }
    }

    /**
     * Must run before any show; until then scheduleShowAd and showNativeAd return at once because
     * activity is null.
     */
    public static void init(AppActivity act, FrameLayout container) {

        activity = act;
        adContainer = container;
    }

    public static void clearAd() {

    }

    /**
     * Exceptions here are logged and not rethrown, so buildNativeAdView carries on with the button
     * lookups and the nativeAdView field stays set.
     */
    private static void addNativeAdView(NativeAdView nativeAdView) {

        try {
            nativeAdView.setLayoutParams(adLayoutParams);

            adContainer.addView(nativeAdView);
            adContainer.requestLayout();

        } catch (Exception ex) {
            PianoMusicLog.e(logTag, "addNativeAdView ex=" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread. An exception from inflation, binding or the button lookups reaches
     * the catch, which destroys the presenter and nulls the field so showNativeAd takes its
     * failure branch.
     */
    private static void buildNativeAdView(NativeAd nativeAd) {

        try {

            // MATCH_PARENT on both axes with FILL gravity makes the ad cover the whole container.
            adLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            adLayoutParams.gravity = Gravity.FILL;

            // Inflated with attachToRoot false, so the container only supplies layout parameters
            // here and the view is added explicitly in addNativeAdView.
            NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_native_open, adContainer, false);
            String finalAdUnitId = openAdHolder.getAdUnitId();
            // The static field is published before the view is populated, and cleared again if
            // that fails. showNativeAd reads it after this method returns to decide whether the
            // show succeeded.
            NativeOpenAdManager.nativeAdView = nativeAdView;
            nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    PianoMusicLog.i(logTag, "native onPaidEvent");
                    // The ad passed in and its unit id are both captured at build time, so a
                    // later show does not change what this event reports.
                    AdmobLibrary.onMyPaidEvent(adValue, "open native", finalAdUnitId, nativeAd.getResponseInfo());
                }
            });
            // Binding runs before the add, so a failure in populateNativeAdView leaves nothing in
            // the container.
            populateNativeAdView(nativeAd, nativeAdView);
            addNativeAdView(nativeAdView);


            txtBack = nativeAdView.findViewById(R.id.txt_back);

            btnBack = nativeAdView.findViewById(R.id.btn_back);
            // The back button is the only place in this class that calls hideAd.
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PianoMusicLog.i(logTag, "return button onClick");

                    hideAd();
                }
            });


            // Taps on the two mask buttons only log; both are set GONE by hideMaskButtons about
            // 500 ms after a successful show.
            btnMask1 = nativeAdView.findViewById(R.id.btn_mask_1);
            btnMask1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PianoMusicLog.i(logTag, "mask button onClick");
                }
            });

            btnMask2 = nativeAdView.findViewById(R.id.btn_mask_2);
            btnMask2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PianoMusicLog.i(logTag, "mask button onClick");
                }
            });

        } catch (Exception ex) {
            PianoMusicLog.e(logTag, "onNativeAdLoaded layout exception=" + ex.getMessage());
            ex.printStackTrace();

            openAdHolder.destroy();
            NativeOpenAdManager.nativeAdView = null;

            clearAd();
        }
    }


    /**
     * Each asset view is registered with the NativeAdView and then filled. Headline and media
     * views are required: requireNonNull throws if the layout lacks them, which lands in
     * buildNativeAdView's catch. Assets the ad lacks are hidden: call to action, star rating and
     * advertiser become INVISIBLE and keep their space, while the icon becomes GONE. setNativeAd
     * runs only after every asset view is registered and filled.
     */
    private static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.media_ad);

        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.txt_name));
        adView.setCallToActionView(adView.findViewById(R.id.btn_call_to_action));
        adView.setIconView(adView.findViewById(R.id.img_ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.rb_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.txt_advertiser));


        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
        Objects.requireNonNull(adView.getMediaView()).setMediaContent(nativeAd.getMediaContent());
        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        // Log whether or not this ad has a video asset.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            // Get the video controller for the ad.
            VideoController vc = nativeAd.getMediaContent().getVideoController();

            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    PianoMusicLog.i(logTag, "Video status: Video playback has ended.");
                    super.onVideoEnd();
                }
            });
        } else {

            PianoMusicLog.i(logTag, "Video status: Ad does not contain a video asset.");
        }
    }

    /**
     * Synchronized on the class, so the checks and the state setup below act as one step even with
     * several Timer threads calling. The checks run in order: initialized, not already showing, no
     * other ad or rewarded video on screen, at least 4000 ms since the last hide, and a presenter
     * holding a loaded ad. Each failed check returns without changing any state.
     */
    public static synchronized void showNativeAd() {
        if (activity == null) {
            return;
        }

        PianoMusicLog.i(logTag, "showNative");

        if (isShowing) {
            PianoMusicLog.i(logTag, "native open ad showing");
            return;
        }

        // RewardedVideoAdManager clears its showing flag 1 s after its flow ends, so a native show
        // is also refused during that second.
        if (WaterfallAdManager2.isAdShowing() || RewardedVideoAdManager.isShowingVideoAd()) {
            PianoMusicLog.i(logTag, "showing other ads");
            return;
        }


        long now = new Date().getTime();
        long diff = now - lastShowTime;
        if (diff < minShowIntervalMs) {
            PianoMusicLog.i(logTag, "interval too small. interval=" + diff);
            return;
        }

        // This local hides the static field of the same name until it is copied into it below.
        NativeAdPresenter openAdHolder = WaterfallAdManager2.getAvailableNativeAd();

        if (openAdHolder == null || openAdHolder.getNativeAd() == null) {
            PianoMusicLog.i(logTag, "no native ad");
            return;
        }

        // These statics are assigned on the calling thread before the UI runnable reads them.
        // Clearing nativeAdView lets a null after buildNativeAdView signal failure. isShowing is
        // set here, under the class lock, so a second call cannot pass the check above meanwhile.
        isShowing = true;
        NativeOpenAdManager.openAdHolder = openAdHolder;
        nativeAd = openAdHolder.getNativeAd();
        nativeAdView = null;

        // The presenter is marked shown before building, so it stays marked even if the build
        // fails; the failure branch then calls skipAd on it.
        openAdHolder.setShown(true);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                buildNativeAdView(nativeAd);

                final NativeAdView nativeAdView = NativeOpenAdManager.nativeAdView;

                if (nativeAdView != null) {

                    PianoMusicLog.i(logTag, "show native!");

                    // Starts the 500 ms countdown that hides the mask buttons.
                    scheduleMaskHide();

                    if (NativeOpenAdManager.openAdHolder != null) {
                        NativeOpenAdManager.openAdHolder.setAdView(nativeAdView);
                        NativeOpenAdManager.openAdHolder.onAdShown();
                    }

                } else {

                    // Clearing isShowing lets a later call try again; lastShowTime is left as is,
                    // so the interval is not restarted by a failed show.
                    PianoMusicLog.i(logTag, "show native fail no nativeAdView");
                    isShowing = false;

                    AdmobLibrary.onBeforeNativeAdHide();

                    if (NativeOpenAdManager.openAdHolder != null) {
                        NativeOpenAdManager.openAdHolder.skipAd();
                    }
                }
            }
        });
    }

    /**
     * CountDownTimer with a 500 ms duration and 100 ms ticks; onTick does nothing and only
     * onFinish acts. The buttons are read from the static fields at finish time, so it hides
     * whichever buttons the latest build set.
     */
    private static void hideMaskButtons() {
        int duration = 500;
        int interval = 100;

        new CountDownTimer(duration, interval) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                final Button oBtnMask1 = btnMask1;
                final Button oBtnMask2 = btnMask2;

                if (oBtnMask1 != null) {
                    oBtnMask1.setVisibility(View.GONE);
                }

                if (oBtnMask2 != null) {
                    oBtnMask2.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    /**
     * Package-visible entry point that only starts hideMaskButtons.
     */
    static void scheduleMaskHide() {
        hideMaskButtons();
    }
}
