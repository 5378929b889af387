/*
 * Stand-in for Google Mobile Ads' InterstitialAd (the ads SDK is not shipped here). Its members keep
 * the letters the program calls them by. c (load) ends on the main looper as MobileAds says for the
 * unit id. g (show) reports the ad shown and its paid impression; the ad stays on screen until a
 * test closes it with closeShowing. An ad shows once: a second show fails to show.
 */
package interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import mobileads.AdError;
import mobileads.AdErrorInfo;
import mobileads.AdRequest;
import mobileads.FullScreenContentCallback;
import mobileads.OnPaidEventListener;
import mobileads.ResponseInfo;

public class InterstitialAdManager {
    private static InterstitialAdManager sShowing;

    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo("AdMob Network");
    private OnPaidEventListener paidListener;
    private FullScreenContentCallback contentCallback;
    private boolean shown;

    private InterstitialAdManager(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an interstitial ad for the unit. */
    public static void c(Context context, String adUnitId, AdRequest request, x6.b_2 callback) {
        MobileAds.post(() -> {
            Integer errorCode = MobileAds.loadErrorCode(adUnitId);
            if (errorCode != null) {
                callback.a(new AdErrorInfo(errorCode, "Interstitial ad failed to load"));
            } else {
                callback.b(new InterstitialAdManager(adUnitId));
            }
        });
    }

    /** Test hook: the user closes the interstitial ad on screen. */
    public static void closeShowing() {
        InterstitialAdManager ad = sShowing;
        sShowing = null;
        if (ad == null) {
            return;
        }
        MobileAds.post(() -> {
            if (ad.contentCallback != null) {
                ad.contentCallback.onAdDismissedFullScreenContent();
            }
        });
    }

    /** The ad unit id. */
    public String a() {
        return adUnitId;
    }

    /** The response info. */
    public ResponseInfo b() {
        return responseInfo;
    }

    /** Sets the full-screen content callback. */
    public void d(FullScreenContentCallback contentCallback) {
        this.contentCallback = contentCallback;
    }

    /** Sets the paid event listener. */
    public void f(OnPaidEventListener paidListener) {
        this.paidListener = paidListener;
    }

    /** Shows the ad. */
    public void g(Activity activity) {
        boolean again = shown;
        shown = true;
        if (!again) {
            sShowing = this;
        }
        MobileAds.post(() -> {
            if (contentCallback != null) {
                if (again) {
                    contentCallback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
                    return;
                }
                contentCallback.onAdShowedFullScreenContent();
            }
            if (!again && paidListener != null) {
                paidListener.onPaidEvent(MobileAds.impressionValue());
            }
        });
    }
}
