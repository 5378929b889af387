/* Stand-in for Google Mobile Ads' AdListener (the ads SDK is not shipped here). */
package mobileads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(AdErrorInfo error) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
