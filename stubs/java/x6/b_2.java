/* Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (the ads SDK is not shipped here), under the letters the program calls it by. */
package x6;

import interstitial.InterstitialAdManager;
import mobileads.AdErrorInfo;

public abstract class b_2 {
    /** The load failed. */
    public void a(AdErrorInfo error) {
    }

    /** The ad loaded. */
    public void b(InterstitialAdManager ad) {
    }
}
