/*
 * Stand-in for Google Mobile Ads' AdLoader and its builder (the ads SDK is not shipped here), under
 * the letters the program calls them by. a (load) ends on the main looper as MobileAds says for the
 * unit id: the native ad goes to the loaded listener, then the AdListener hears onAdLoaded, or it
 * hears onAdFailedToLoad.
 */
package n6;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;

import mobileads.AdErrorInfo;
import mobileads.AdListener;
import mobileads.AdRequest;

public class e_2 {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    private e_2(a_2 builder) {
        adUnitId = builder.adUnitId;
        loadedListener = builder.loadedListener;
        adListener = builder.adListener;
    }

    /** Loads a native ad. */
    public void a(AdRequest request) {
        MobileAds.post(() -> {
            Integer errorCode = MobileAds.loadErrorCode(adUnitId);
            if (errorCode != null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new AdErrorInfo(errorCode, "Native ad failed to load"));
                }
                return;
            }
            if (loadedListener != null) {
                loadedListener.onNativeAdLoaded(new NativeAd(adUnitId));
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /** AdLoader's builder. */
    public static class a_2 {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener loadedListener;
        private AdListener adListener;

        public a_2(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /** Sets the native ad options. */
        public a_2 f(b7.b_2 options) {
            return this;
        }

        /** Asks for native ads, handed to this listener. */
        public a_2 c(NativeAd.OnNativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        /** Sets the ad listener. */
        public a_2 e(AdListener listener) {
            adListener = listener;
            return this;
        }

        /** Builds the loader. */
        public e_2 a() {
            return new e_2(this);
        }
    }
}
