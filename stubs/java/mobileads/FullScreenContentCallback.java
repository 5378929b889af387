/* Stand-in for Google Mobile Ads' FullScreenContentCallback (the ads SDK is not shipped here). */
package mobileads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
