/*
 * Wraps one Google Mobile Ads interstitial for the waterfall: init stores the unit, priority and
 * listener, requestAd loads the ad, and show displays it. Loading and showing run on the
 * activity's UI thread. Each outcome sets the shared requestDone, loaded, shown or dismissed flags
 * and then posts a listener call that passes this item. A Firebase Performance trace times each
 * load attempt, and analytics events record request, success, failure and show. Once the ad has
 * loaded, it gets callbacks that report revenue and full-screen show, show failure and dismissal.
 */
package ads;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.perf.metrics.Trace;
import com.lorlenor.music.AdmobLibrary;
import com.fenvotor.game.sdklibrary.tools.FirebaseAnalyticsMgr;
import com.lorlenor.music.PianoMusicLog;

import java.util.Date;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;

import com.google.firebase.perf.FirebasePerformance;

import org.cocos2dx.cpp.AppActivity;

/**
 * Interstitial item. init must run before requestAd, because every callback uses listener and
 * selfItem. Load, show and dismiss results go to the listener on the UI thread.
 */
public class InterstitialAdItem extends AdItem {
	/**
	 * Stays null until init runs; requestAd, show and showFullAd return early while it is null.
	 */
	private AppActivity activity = null;
	/**
	 * Wall-clock milliseconds when the last load began; the load callbacks subtract it to get the
	 * load cost.
	 */
	private long requestTime = 0;
	private String logTag = "WaterfallAd";
	private String traceName = "req_water_fall_ad";

	private AdEventListener listener = null;
	private InterstitialAd fullScreenAd = null;

	private boolean loaded = false;
	/**
	 * Set to this by init, so the anonymous callbacks can pass the item to the listener.
	 */
	private AdItem selfItem = null;

	/**
	 * Starts one load attempt with a new trace. Each of the three outcomes below (failure,
	 * success, exception) stops the trace and sets requestDone before posting the listener call.
	 */
	private void loadFullAd() {
		if (activity == null) {
			return;
		}

		PianoMusicLog.i(logTag, "impRequestFullAd");
		activity.runOnUiThread(
				new Runnable(){
					public void run() {
						Trace myTrace = FirebasePerformance.getInstance().newTrace(traceName);
						myTrace.start();
						myTrace.putAttribute("type", "inter");
						if ( guarantee ) {
							// Guarantee items are recorded with index -10 in place of their own
							// index.
							myTrace.putAttribute("index", Integer.toString(-10));
						} else {
							myTrace.putAttribute("index", Integer.toString(index));
						}
						try {
							if ( guarantee ) {
								PianoMusicLog.i(logTag, "index="+index+", curAdsUnitID="+adUnitId+", 兜底");
							} else {
								PianoMusicLog.i(logTag, "index="+index+", curAdsUnitID="+adUnitId);
							}

							// Create a new ad with a AdRequest and load it
							requestTime = new Date().getTime();
							// Each request is built with a 30000 ms HTTP timeout.
							AdRequest adRequest = new AdRequest.Builder().setHttpTimeoutMillis(30000).build();
							
							InterstitialAd.load(activity, adUnitId, adRequest,
								new InterstitialAdLoadCallback() {
									@Override
									public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
										String error;
										// Maps codes 0 to 3 to readable labels for logs and
										// analytics; any other code gets one fixed unknown label.
										switch (loadAdError.getCode()) {
											case 0:
												error = "Internal error";
												break;
											case 1:
												error = "Invalid request";
												break;
											case 2:
												error = "Network Error";
												break;
											case 3:
												error = "No fill";
												break;
											default:
												error = "??????";
										}

										// Load cost in milliseconds, passed to the listener. The
										// log line below shows whole seconds, so 2500 ms prints as
										// 2.
										final long costTime = (new Date().getTime() - requestTime);

										PianoMusicLog.e("Hello Full", "full onAdFailedToLoad->reason:" + error + " Time = "
												+ ((int) ((new Date().getTime() - requestTime) / 1000.0f)));

										FirebaseAnalyticsMgr.trackMultiEvent("ad_inter", "ad_inter_state;ad_inter_error_code",
												"fail;" + error);

										myTrace.putAttribute("state", "fail");
										myTrace.stop();


										// Set before the listener call is posted, so the listener
										// sees the request as finished. loaded stays false here,
										// so isAvailable stays false.
										requestDone = true;
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												listener.onAdLoadFailed(loadAdError, selfItem, costTime);
											}
										});
									}

									@Override
									public void onAdLoaded(@NonNull InterstitialAd ad) {
										PianoMusicLog.i(logTag, " FullAds onAdLoaded !");
										PianoMusicLog.i(logTag, "loaded index=" + index);
										// Keeps the ad so showFullAd and destroy can reach it.
										fullScreenAd = ad;
										final long costTime = (new Date().getTime() - requestTime);

										PianoMusicLog.i("Hello Full", "Full onAdLoaded !!  Time = "
												+ ((int) ((new Date().getTime() - requestTime) / 1000.0f)));

										FirebaseAnalyticsMgr.trackSingleEvent("ad_inter", "ad_inter_state",
												"success");
										Bundle bundle = new Bundle();
										bundle.putString("TYPE", "INTER");
										// Also records whether the device counts as low-memory and
										// this item's waterfall index.
										bundle.putBoolean("LOW_MEM", WaterfallAdManager2.isLowMemory());
										bundle.putInt("INDEX", getIndex());
										FirebaseAnalyticsMgr.trackBundleEvent("AD_LOADED", bundle);

										myTrace.putAttribute("state", "success");
										myTrace.stop();

										// requestDone moves the item ahead in compareTo order, and
										// loaded makes isAvailable return true.
										loaded = true;
										requestDone = true;
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												listener.onAdLoaded(selfItem, costTime);
											}
										});

										// Revenue events are forwarded with the unit id and
										// response info of the stored ad.
										ad.setOnPaidEventListener(new OnPaidEventListener() {
											@Override
											public void onPaidEvent(@NonNull AdValue adValue) {
												PianoMusicLog.i(logTag, "full onPaidEvent");
												AdmobLibrary.onMyPaidEvent(adValue, "full", fullScreenAd.getAdUnitId(), fullScreenAd.getResponseInfo());
											}
										});

										// These callbacks are attached only after a successful
										// load, so an item whose load failed gets no show or
										// dismiss events from the ad.
										ad.setFullScreenContentCallback(new FullScreenContentCallback() {
											@Override
											public void onAdDismissedFullScreenContent() {
												PianoMusicLog.i(logTag, "The FullAds Dismissed!");
												// Only dismissed is set here; shown was already set
												// by showFullAd before it called show.
												dismissed = true;
												activity.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														listener.onAdDismissed(selfItem);
													}
												});
											}

											@Override
											public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
												PianoMusicLog.i(logTag, "The FullAds Failed To Show!");
												// A failed show also sets dismissed, so afterwards
												// the item reads as closed, the same as after a
												// normal dismissal.
												dismissed = true;
												activity.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														listener.onAdShowFailed(adError, selfItem);
													}
												});
											}

											@Override
											public void onAdShowedFullScreenContent() {
												PianoMusicLog.i(logTag, "The FullAds Was Shown!");

												// This path only notifies the listener; no flag
												// changes here.
												activity.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														listener.onAdShown(selfItem);
													}
												});
											}
										});
									}
								});

							FirebaseAnalyticsMgr.trackSingleEvent("ad_inter", "ad_inter_state", "request");
						} catch (Exception e) {
							// Any exception while building or starting the request ends the
							// attempt as a request error, not a load failure, because there is no
							// LoadAdError to pass.
							PianoMusicLog.i(logTag, "impRequestFullAd run exception e=" + e.getMessage());
							e.printStackTrace();
							myTrace.putAttribute("state", "fail");
							myTrace.stop();
							requestDone = true;
							activity.runOnUiThread(new Runnable() {
								public void run() {
									listener.onAdRequestError(selfItem);
								}
							});
						}
					}
				});
	}
	
	/**
	 * Shows the stored ad on the UI thread. It reports onAdShowError when no ad is stored or when
	 * show throws.
	 */
	public void showFullAd() {
		if ( activity == null ) {
			return;
		}
		activity.runOnUiThread(
			new Runnable(){
				public void run() {
					// Set before the show attempt, so even a failed attempt leaves the item marked
					// shown, and the manager's availability checks skip it from then on.
					shown = true;
					
					if ( fullScreenAd != null ) {
						try {
							PianoMusicLog.i(logTag, "showFullAds!");              		
							PianoMusicLog.i(logTag, "showFullAds! hasShowed=" + isShown());
							fullScreenAd.show(activity);

							FirebaseAnalyticsMgr.trackSingleEvent("ad_inter", "ad_inter_state", "show");
						} catch(Exception e) {
							PianoMusicLog.i(logTag, "doShowFullAd show exception e="+e.getMessage());
							e.printStackTrace();

							activity.runOnUiThread(new Runnable() {
								public void run() {
									// Error paths set dismissed before the listener call, so the
									// listener sees the item as closed.
									dismissed = true;
									listener.onAdShowError(selfItem);
								}
							});
						}
					} else {
						PianoMusicLog.i(logTag, "showFullAds Fail!");

						activity.runOnUiThread(new Runnable() {
							public void run() {
								dismissed = true;
								listener.onAdShowError(selfItem);
							}
						});
					}
				}
			}
		);
	}
	
	/**
	 * Must run before requestAd and show. The priority given here is what compareTo orders items
	 * by.
	 */
	public void init(AppActivity _activity, boolean _guarantee, int _index, float _priority, 
			String _adUnitId, AdEventListener _listener, int _groupId, int _round) {	
		activity = _activity;
		guarantee = _guarantee;
		index = _index;
		priority = _priority;
		adUnitId = _adUnitId;
		listener = _listener;
		groupId = _groupId;
		round = _round;
		// Appends to the tag, so groupId 1 gives "WaterfallAd1", and each later init call
		// appends again.
		logTag += groupId;
		
		adType = "fullAd";
		selfItem = this;
	}
	
	public void requestAd() {
		if ( activity == null ) {
			return;
		}
		
		PianoMusicLog.i(logTag, "requestAd");
		
		// Does nothing until init has set the activity.
		loadFullAd();
	}
	
	@Override
	public void destroy() {
		// Detaches both callbacks before dropping the ad, so the ad holds no callbacks into this
		// item.
		if ( fullScreenAd != null ) {
			fullScreenAd.setOnPaidEventListener(null);
			fullScreenAd.setFullScreenContentCallback(null);
			fullScreenAd = null;
		}
	}
	
	@Override
	public void show() {
		if ( activity == null ) {
			return;
		}
		
		PianoMusicLog.i(logTag, "doShowAd");
		
		showFullAd();
	}
	
	@Override
	public boolean isAvailable() {
		// Availability here means only that a load succeeded; the manager also excludes items that
		// were shown.
		return isLoaded();
	}
	
	public boolean isLoaded() {
		return loaded;
	}
}
