/*
 * Loads one AdMob native ad through an AdLoader on the UI thread, times the request with a
 * Firebase Performance trace and analytics events, and reports the load result with elapsed
 * milliseconds to an AdEventListener. The expected order is init, then requestAd, then show or
 * showAdWithView once onAdLoaded has set loaded, and finally hideNativeAd or destroy. On show, the
 * ad is bound either into a freshly inflated layout added to the container, or into one of two
 * slots (ad_view_1 or ad_view_2) of a caller-supplied parent view. In that double mode only the
 * slot-1 instance reports show, fail and dismiss callbacks and starts the five-second countdown
 * that reveals the return buttons, whose clicks hide and destroy the ad.
 */
package ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import beatmaker.edm.musicgames.pianofire2.R;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.perf.metrics.Trace;
import com.lorlenor.music.AdmobLibrary;
import com.fenvotor.game.sdklibrary.tools.FirebaseAnalyticsMgr;
import com.lorlenor.music.PianoMusicLog;

import java.util.Date;
import java.util.Objects;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoController;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;

import com.google.firebase.perf.FirebasePerformance;

import com.google.android.gms.ads.nativead.NativeAdOptions;

import org.cocos2dx.cpp.AppActivity;

public class NativeAdPresenter extends AdItem {

    /**
     * Null until init; requestAd, showAdWithView, requestNativeAds and showNative all return early
     * while it is null.
     */
    private AppActivity activity = null;
    private FrameLayout container = null;
    /**
     * Wall-clock milliseconds taken just before loadAd, subtracted in both load callbacks to get
     * the elapsed time passed to the listener.
     */
    private long loadStartTime = 0;
    /**
     * init appends the group id, so group 3 logs under "WaterfallAd3".
     */
    private String logTag = "WaterfallAd";

    /**
     * Name of the Firebase Performance trace started per request and stopped in whichever load
     * callback fires.
     */
    private String traceName = "req_water_fall_ad";

    private AdEventListener listener = null;

    /**
     * Set by onNativeAdLoaded, cleared by destroy; showNative binds this instance when shown.
     */
    private NativeAd nativeAd = null;
    /**
     * The view currently holding the ad; in single mode it is a child of container, in double mode
     * a child of parentView.
     */
    private NativeAdView adView = null;
    /**
     * Created with WRAP_CONTENT when the ad arrives; addAdView adds centre gravity before
     * attaching the view.
     */
    private FrameLayout.LayoutParams layoutParams = null;
    private int displayMode = 1;
    /**
     * Set true by showNative before the view work is posted, so addAdView makes the attached view
     * VISIBLE; hideNativeAd clears it.
     */
    private boolean visible = false;
    private TextView countdownText = null;
    private Button returnButton = null;
    private Button returnButtonSecond = null;
    private ImageView returnButtonBg = null;

    /**
     * Gates both return buttons: false when the ad is shown, true only after the countdown
     * finishes.
     */
    private boolean returnEnabled = false;

    /**
     * Becomes true only in AdListener.onAdLoaded and is reset if binding the view throws.
     */
    private boolean loaded = false;

    /**
     * Same object as this, kept so anonymous listeners can pass it to the AdEventListener.
     */
    private AdItem self = null;

    /**
     * Set by showNative; doubleIndex 1 selects slot 1 and its "_1" view ids, any other value
     * selects slot 2.
     */
    private boolean isDouble = false;
    private int doubleIndex = -1;

    /**
     * Layout holding both ad_view_1 and ad_view_2 in double mode; destroy removes it from
     * container.
     */
    private View parentView = null;

    /**
     * Copies the configuration into the AdItem fields; it must run before requestAd, since
     * activity stays null until then.
     */
    public void init(AppActivity activity, boolean isGuarantee, int index, float priority, String adUnitID, FrameLayout container,
                     AdEventListener listener, int group_id, int round) {
        this.activity = activity;
        this.guarantee = isGuarantee;
        this.index = index;
        this.priority = priority;
        this.adUnitId = adUnitID;
        this.container = container;
        this.listener = listener;
        this.groupId = group_id;
        this.round = round;

        this.logTag = this.logTag + group_id;

        this.adType = "nativeAd";
        this.self = this;
    }

    public void requestAd() {
        if (this.activity == null) {
            return;
        }

        PianoMusicLog.i(this.logTag, "requestAd");
        this.requestNativeAds();
    }

    /**
     * Marks the ad dismissed and reports a show failure with a null error; in double mode only
     * slot 1 reports, so a pair produces a single failure callback.
     */
    public void skipAd() {
        this.dismissed = true;

        if (!isDouble || (isDouble && doubleIndex == 1)) {
            this.listener.onAdShowFailed(null, this.self);
        }
    }

    @Override
    public void show() {
        this.showAdWithView(false, 0, null);
    }

    @Override
    public boolean isAvailable() {
        return this.isLoaded();
    }

    @Override
    public boolean isDoubleCapable() {
        return true;
    }

    /**
     * In double mode only the slot-1 instance destroys both NativeAdViews and removes the shared
     * parent, so a slot-2 instance only releases its own NativeAd. In single mode the inflated
     * view is detached from the container and destroyed.
     */
    @Override
    public void destroy() {

        if (this.isDouble) {
            if (this.doubleIndex == 1) {
                if (this.parentView != null) {
                    NativeAdView native1 = this.parentView.findViewById(R.id.ad_view_1);
                    NativeAdView native2 = this.parentView.findViewById(R.id.ad_view_2);
                    native1.destroy();
                    native2.destroy();

                    container.removeView(this.parentView);
                    this.parentView = null;
                }
            }
        }

        if (!this.isDouble) {
            if (adView != null) {
                this.container.removeView(adView);
                adView.destroy();
                adView = null;
            }
        }

        if (this.nativeAd != null) {
            // Passes null to the same setOnPaidEventListener call that initNativeAdView uses to
            // register the paid-event listener, before the ad is destroyed.
            this.nativeAd.setOnPaidEventListener(null);
            this.nativeAd.destroy();
            this.nativeAd = null;
        }
    }

    public void showAdWithView(boolean isDouble, int doubleIndex, View pView) {
        if (this.activity == null) {
            return;
        }

        PianoMusicLog.i(this.logTag, "doShowAd");
        this.showNative(isDouble, doubleIndex, pView);
    }

    /**
     * Everything from building the loader to loadAd runs inside a Runnable posted to the UI
     * thread.
     */
    private void requestNativeAds() {
        if (this.activity == null) {
            return;
        }
        PianoMusicLog.i(this.logTag, "impRequestNativeAds");
        FirebaseAnalyticsMgr.trackSingleEvent("ad_native", "ad_native_state", "request");

        this.activity.runOnUiThread(new Runnable(){
            public void run(){
                // The trace is started here and gets a "state" attribute of fail or success before
                // being stopped in the matching callback.
                final Trace trace = FirebasePerformance.getInstance().newTrace(traceName);
                trace.start();
                trace.putAttribute("type", "native");
                trace.putAttribute("index", Integer.toString(index));

                VideoOptions adOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();

                NativeAdOptions loaderOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(adOptions)
                        .setAdChoicesPlacement(1).build();

                if (guarantee) {
                    PianoMusicLog.i(logTag, "index=" + index + ", curAdsUnitID=" + adUnitId + ", 兜底");
                } else {
                    PianoMusicLog.i(logTag, "index=" + index + ", curAdsUnitID=" + adUnitId);
                }
                // Stamped inside the Runnable, immediately before the loader is built and the
                // request sent.
                loadStartTime = new Date().getTime();
                AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);
                builder.withNativeAdOptions(loaderOptions);

                // This callback only stores the ad and prepares layout params; the loaded flag and
                // the listener notification come from AdListener.onAdLoaded below.
                AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {

                        PianoMusicLog.i(logTag, "Native Ads onUnifiedNativeAdLoaded!");

                        PianoMusicLog.i(logTag,"loaded index=" + index);

                        nativeAd = unifiedNativeAd;
                        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                    }}).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            String msg = "";
                            // Only codes 0 to 3 get a text; any other code leaves msg empty, so
                            // the analytics value becomes "fail;".
                            switch (loadAdError.getCode())
                            {
                                case 0:
                                    msg = "Internal error";
                                    break;
                                case 1:
                                    msg = "Invalid request";
                                    break;
                                case 2:
                                    msg = "Network Error";
                                    break;
                                case 3:
                                    msg = "No fill";
                                    break;
                                default:
                                    break;
                            }
                            // Elapsed milliseconds, logged in seconds: 2500 ms is logged as
                            // Time=2.5.
                            long time = new Date().getTime() - loadStartTime;
                            PianoMusicLog.e(logTag, "Native Ads Faild->reason:" + msg + " index=" + index +  " Time=" + (float)time/1000);
                            FirebaseAnalyticsMgr.trackMultiEvent("ad_native", "ad_native_state;ad_native_error_code", "fail;" + msg);

                            trace.putAttribute("state","fail");
                            trace.stop();

                            // requestDone is set before the listener call is posted, so it is
                            // already true when the manager is told of the failure.
                            requestDone = true;
                            activity.runOnUiThread(new Runnable(){
                                public void run(){
                                    listener.onAdLoadFailed(loadAdError, self, time);
                                }
                            });
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            PianoMusicLog.i(logTag, "Native Ads onAdLoaded!");
                            FirebaseAnalyticsMgr.trackSingleEvent("ad_native", "ad_native_state", "success");
                            long time = new Date().getTime() - loadStartTime;
                            PianoMusicLog.i(logTag, "Native onAdLoaded !! index=" + index + " Time=" + (float) time / 1000);
                            Bundle bundle = new Bundle();
                            bundle.putString("TYPE", "NATIVE");
                            bundle.putBoolean("LOW_MEM", WaterfallAdManager2.isLowMemory());
                            bundle.putInt("INDEX", getIndex());
                            FirebaseAnalyticsMgr.trackBundleEvent("AD_LOADED", bundle);

                            trace.putAttribute("state","success");
                            trace.stop();
                            // loaded is set before the listener is notified, so isAvailable is
                            // already true inside onAdLoaded.
                            loaded = true;
                            requestDone = true;
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    listener.onAdLoaded(self, time);
                                }
                            });
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            PianoMusicLog.i(logTag, "Native onAdClicked!!" );
                        }
                    }
                ).build();

                // The request uses a 30000 ms HTTP timeout.
                adLoader.loadAd(new AdRequest.Builder().setHttpTimeoutMillis(30000).build());
                PianoMusicLog.i(logTag, "requestNativeAds!");
            }
        });
    }

    /**
     * Picks the target view for the current mode, records it in the adView field, registers the
     * paid-event listener, binds the assets, attaches the view in single mode and wires the
     * countdown and return controls.
     */
    private void initNativeAdView(NativeAd unifiedNativeAd) {
        NativeAdView adView = null;
        try {
            if (isDouble) {
                if (doubleIndex == 1) {
                    adView = this.parentView.findViewById(R.id.ad_view_1);
                } else {
                    adView = this.parentView.findViewById(R.id.ad_view_2);
                }
            } else {
                // Inflated with attachToRoot false; addAdView attaches it later with centred
                // layout params.
                adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, container, false);
            }
            PianoMusicLog.i(this.logTag, "initNativeAdView adView=" + adView);
            // The ad unit id is copied into a final local so the paid-event listener can capture
            // it.
            final String adUnit = this.adUnitId;

            this.adView = adView;

            unifiedNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    PianoMusicLog.i(logTag, "native onPaidEvent");
                    // Each paid event is forwarded with the label "full native", the ad unit and
                    // the current ad's response info.
                    AdmobLibrary.onMyPaidEvent(adValue, "full native", adUnit, nativeAd.getResponseInfo());
                }
            });

            bindNativeAdView(unifiedNativeAd, adView);

            addAdView(adView);

            // The countdown text and return controls are looked up inside the bound view; any of
            // them may be absent, so each later use is null-checked.
            countdownText = adView.findViewById(R.id.ad_countdown);
            returnButtonBg = adView.findViewById(R.id.return_button_bg);
            if (returnButtonBg != null) {
                returnButtonBg.setVisibility(View.GONE);
            }
            // Both return buttons start hidden, and clicks are ignored until returnEnabled is set
            // by the countdown.
            returnButton = adView.findViewById(R.id.returnButton);
            if (returnButton != null) {
                returnButton.setVisibility(View.GONE);
                returnButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!returnEnabled) {
                            return;
                        }
                        PianoMusicLog.i(logTag, "return button onClick");
                        hideNativeAd();
                    }
                });
            }

            returnButtonSecond = adView.findViewById(R.id.returnButton2);
            if (returnButtonSecond != null) {
                returnButtonSecond.setVisibility(View.GONE);
                returnButtonSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!returnEnabled) {
                            return;
                        }
                        PianoMusicLog.i(logTag, "return button onClick");
                        hideNativeAd();
                    }
                });
            }
        } catch (Exception e) {
            // A missing required view (headline or media) ends up here. adView is cleared in
            // both modes, so showNative reports a skip.
            PianoMusicLog.i(this.logTag, "onNativeAdLoaded layout exception=" + e.getMessage());
            e.printStackTrace();
            this.loaded = false;
            this.destroy();
            this.adView = null;
        }
    }

    /**
     * Chooses view ids for the slot in use, registers them with the NativeAdView, then fills them
     * from the ad; the body id is shared by all three layouts.
     */
    private void bindNativeAdView(NativeAd unifiedNativeAd,
                                  NativeAdView adView) {
        int mediaID = 0;
        int headlineID = 0;
        int calltoactionID = 0;
        int iconID = 0;
        if (isDouble) {
            if (doubleIndex == 1) {
                mediaID = R.id.ad_media_1;
                headlineID = R.id.ad_headline_1;
                calltoactionID = R.id.ad_call_to_action_1;
                iconID = R.id.ad_app_icon_1;
            } else {
                mediaID = R.id.ad_media_2;
                headlineID = R.id.ad_headline_2;
                calltoactionID = R.id.ad_call_to_action_2;
                iconID = R.id.ad_app_icon_2;
            }
        }
        else {
            mediaID = R.id.ad_media;
            headlineID = R.id.ad_headline;
            calltoactionID = R.id.ad_call_to_action;
            iconID = R.id.ad_app_icon;
        }

        adView.setMediaView(adView.findViewById(mediaID));
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(headlineID));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(calltoactionID));
        adView.setIconView(adView.findViewById(iconID));

        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(unifiedNativeAd.getHeadline());
        Objects.requireNonNull(adView.getMediaView())
                .setMediaContent(unifiedNativeAd.getMediaContent());

        // The body is optional twice over: a layout without it is skipped, and a null body text
        // hides it as INVISIBLE so it keeps its space.
        if (adView.getBodyView() != null) {
            if (unifiedNativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
            }
        }

        // A null call-to-action text hides the button but keeps its space.
        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }

        // A missing icon uses GONE, unlike body and call to action, so the icon's space collapses.
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Runs after every asset view is registered and filled.
        adView.setNativeAd(unifiedNativeAd);

        // Video ads get a lifecycle callback that only logs the end of playback.
        if (unifiedNativeAd.getMediaContent() != null && unifiedNativeAd.getMediaContent().hasVideoContent()) {
            VideoController vc = unifiedNativeAd.getMediaContent().getVideoController();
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
     * Clears visible at once, while destroy, the dismissed flag and the dismiss callback are
     * posted to the UI thread; in double mode only slot 1 sends onAdDismissed.
     */
    public void hideNativeAd() {

        this.visible = false;
        if (this.activity != null){
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PianoMusicLog.i(logTag, "hide native!");
                    destroy();
                    dismissed = true;
                    if (!isDouble || (isDouble && doubleIndex == 1)) {
                        listener.onAdDismissed(self);
                    }
                }
            });
        }
    }

    /**
     * Stores the display mode and parent, marks the ad shown, and either reports failure because
     * nothing is loaded or posts the view binding to the UI thread.
     */
    public void showNative(boolean isDouble, int doubleIndex, View pView) {
        if (this.activity == null) {
            return;
        }
        PianoMusicLog.e(this.logTag, "showNative isDouble=" + isDouble + ", doubleIndex=" + doubleIndex + ", parentView=" + pView);
        this.isDouble = isDouble;
        this.doubleIndex = doubleIndex;
        this.parentView = pView;

        this.shown = true;
        PianoMusicLog.i(this.logTag, "showNative");

        if (!this.isLoaded()) {
            PianoMusicLog.i(this.logTag, "no full ad");
            // dismissed is set immediately, while the failure callback is posted and sent only by
            // single-mode or slot-1 instances.
            this.dismissed = true;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The mode fields are read when the Runnable runs, not when it is posted.
                    if (!NativeAdPresenter.this.isDouble
                            || (NativeAdPresenter.this.isDouble && NativeAdPresenter.this.doubleIndex == 1)) {
                        listener.onAdShowFailed(null, self);
                    }
                }
            });
            return;
        }

        this.visible = true;

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If binding throws, the catch clears adView, and the else branch below turns that
                // into skipAd.
                initNativeAdView(nativeAd);

                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                    PianoMusicLog.i(logTag, "show native!");
                    FirebaseAnalyticsMgr.trackSingleEvent("ad_native", "ad_native_state", "show");

                    // Only a single ad or slot 1 starts the countdown and sends onAdShown, so a
                    // pair shows one timer and one shown event.
                    if (!NativeAdPresenter.this.isDouble
                            || (NativeAdPresenter.this.isDouble && NativeAdPresenter.this.doubleIndex == 1)) {
                        returnEnabled = false;
                        startCountdown();

                        onAdShown();
                    }
                }else {
                    skipAd();
                }
            }
        });
    }

    public NativeAd getNativeAd() {
        return this.nativeAd;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void onAdShown() {
        this.listener.onAdShown(this.self);
    }

    public void setAdView(NativeAdView nativeAdView) {
        this.adView = nativeAdView;
    }

    /**
     * In double mode the slot already lives inside parentView, so nothing is attached; in single
     * mode the view is centred in the container and requestLayout is called.
     */
    private void addAdView(NativeAdView adView) {
        try {
            if (this.isDouble) {
                return;
            }

            this.layoutParams.gravity = Gravity.CENTER;
            adView.setLayoutParams(this.layoutParams);
            this.container.addView(adView);
            adView.setVisibility(this.visible ? View.VISIBLE : View.GONE);

            container.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for 5000 ms with 1000 ms ticks; each tick shows whole seconds left plus one, so a first
     * tick at 4998 ms shows "5s" and one at 3999 ms shows "4s".
     */
    private void startCountdown() {
        new CountDownTimer(5000, 1000) {
            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (countdownText != null) {
                    countdownText.setText((millisUntilFinished / 1000 + 1) + "s");
                }
            }

            @Override
            public void onFinish() {
                // Fields are copied into locals before the null checks; afterwards the countdown
                // is hidden, the buttons and background appear, and clicks are accepted.
                TextView countdown = countdownText;
                Button button = returnButton;
                Button button2 = returnButtonSecond;
                ImageView bg = returnButtonBg;

                if (countdown != null) {
                    countdown.setVisibility(View.GONE);
                }
                if (button != null) {
                    button.setVisibility(View.VISIBLE);
                }
                if (button2 != null) {
                    button2.setVisibility(View.VISIBLE);
                }
                if (bg != null) {
                    bg.setVisibility(View.VISIBLE);
                }
                returnEnabled = true;
            }
        }.start();
    }
}
