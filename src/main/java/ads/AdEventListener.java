/*
 * Callbacks through which an ad item reports load results with load time, show, dismiss and error
 * events back to its listener.
 */
package ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;

public interface AdEventListener {
	void onAdLoaded(AdItem ad, long loadTime);
	void onAdLoadFailed(LoadAdError error, AdItem ad, long loadTime);
	
	void onAdShown(AdItem ad);
	void onAdDismissed(AdItem ad);

	void onAdShowError(AdItem ad);
	void onAdShowFailed(AdError error, AdItem ad);
	
	void onAdRequestError(AdItem ad);
}
