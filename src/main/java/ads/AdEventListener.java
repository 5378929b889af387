package ads;

import mobileads.AdError;
import mobileads.AdErrorInfo;

/**
 * InterstitialAdItem posts every one of these calls to the UI thread.
 */
public interface AdEventListener {
	void onAdLoaded(AdItem ad, long loadTime);
	void onAdLoadFailed(AdErrorInfo error, AdItem ad, long loadTime);
	
	void onAdShown(AdItem ad);
	void onAdDismissed(AdItem ad);

	void onAdShowError(AdItem ad);
	void onAdShowFailed(AdError error, AdItem ad);
	
	void onAdRequestError(AdItem ad);
}
