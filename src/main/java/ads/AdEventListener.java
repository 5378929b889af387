package ads;

import n6.a_2;
import n6.m_2;

/**
 * InterstitialAdItem posts every one of these calls to the UI thread.
 */
public interface AdEventListener {
	void onAdLoaded(AdItem ad, long loadTime);
	void onAdLoadFailed(m_2 error, AdItem ad, long loadTime);
	
	void onAdShown(AdItem ad);
	void onAdDismissed(AdItem ad);

	void onAdShowError(AdItem ad);
	void onAdShowFailed(a_2 error, AdItem ad);
	
	void onAdRequestError(AdItem ad);
}
