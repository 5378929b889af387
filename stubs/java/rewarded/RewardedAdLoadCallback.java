/* Stand-in for Google Mobile Ads' RewardedAdLoadCallback (the ads SDK is not shipped here). */
package rewarded;

import mobileads.AdErrorInfo;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {
    }

    public void onAdFailedToLoad(AdErrorInfo error) {
    }
}
