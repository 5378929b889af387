/*
 * Loads and shows rewarded video ads through a priority waterfall of ad units, and reports results
 * to the game. initData parses the unit list; requestRewardedAds starts a load after a short delay
 * on a timer thread, and tmpRequestRewardedAds runs RewardedAd.load on the UI thread. A failed
 * load moves to the next unit and schedules a retry, while each loaded ad is stored in a shared
 * container list tagged with its unit's priority. showRewardedAd compares the best unshown video
 * against the waterfall container's best item, shows the lower-priority-value one, and reports
 * viewed or canceled on the GL thread. All state is static and is shared by the UI, timer and GL
 * threads.
 */
package com.lorlenor.music;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.fenvotor.waterfallad.AdmobWaterfallAdBaseItem;
import com.fenvotor.waterfallad.AdmobWaterfallContainer;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.cocos2dx.cpp.AppActivity;

public class AdmobVideoLibrary {
	
	private static final String TAG = "VideoAd";
	
    /**
     * One loaded ad with the unit index and priority it was loaded under; mHasShowed keeps
     * getShowVideoAdContainer from offering it again once show has started.
     */
    static class VideoAdContainer {
    	public RewardedAd mRewardVideoAds = null;
    	public int mIndex = -1;
    	public String mAdId = "";
    	/**
    	 * Sentinel meaning "no priority"; lower values are preferred, so this value is never
    	 * chosen over a real unit's priority.
    	 */
    	public float mPriority = 2147483648.0f;
    	public boolean mHasShowed = false;
    }
    /**
     * Synchronized because load callbacks add to it while show and dismiss callbacks remove from
     * it; iteration still needs an explicit lock on the list, as getShowVideoAdContainer does.
     */
    private static List<VideoAdContainer> mVideoAdContainerList = Collections.synchronizedList(new ArrayList<VideoAdContainer>());
    
    private static long mLastLoadVideoAdTime = 0;
    /**
     * Milliseconds; requestRewardedAds skips a new load while an unshown ad exists and the last
     * success is younger than this.
     */
    private static int mLoadVideoAdInterval = 3000;
    /**
     * List position of the ad being shown; the paid, dismiss and failed-to-show callbacks look the
     * ad up by this index.
     */
    private static int mShowedVideoAdIndex = -1;
    
    private static AppActivity mAppActivity = null;
    
    private final static int MIDDLE_MEMORY_DEVICE_MB = 2048;
    
    /**
     * Attempts per unit before advancing: 1 for every unit except the last, 5 for the last one
     * before the index wraps to 0.
     */
    private static final int []MAX_TRY_TIMES_LIST = new int[]{1, 5};
    private static int mFailRequestDelayTime = 1000 * 15;
	
    private static List<Pair<Float, String>> mVideoAdUnitIdList = new ArrayList<Pair<Float, String>>();
    
    /**
     * Updated just after each load call is issued, so load callbacks can log the elapsed time in
     * seconds.
     */
    private static long mLoadVideoAdTime = new Date().getTime();
    
    /**
     * Position in mVideoAdUnitIdList of the unit the next load will use; mAdUnitIdCount stays 0
     * until a parse yields entries, so both getters then return their empty defaults.
     */
    private static int mAdUnitIdIndex = 0;
    private static int mAdUnitIdCount = 0;
    
    private static Timer mVideoAdsTimer = null;
    
	/**
	 * Set by onPause and onResume; while true, only forced requests start a load.
	 */
	private static boolean mIsPaused = false;
	
	/**
	 * Set by onUserEarnedReward during a show and read on dismiss to choose between the viewed and
	 * canceled reports.
	 */
	private static boolean mIsRewardVideoAdsWatched = false;
	
	/**
	 * True from the moment a request is accepted until its load succeeds, fails or throws, so only
	 * one load runs at a time.
	 */
	private static boolean mIsRequestVideoAdsLoad = false;
	/**
	 * Consecutive failures on the current unit, reset on success and whenever the index advances.
	 */
	private static int mIndexLoadTimes = 0;
    
    /**
     * Must run before any request or show, because every public entry point returns early while
     * mAppActivity is null.
     */
    public static void initData(AppActivity appActivity)
    {
    	PianoMusicLog.i(TAG, "initData");
    	mAppActivity = appActivity;
    	initVideoAdUnitIdList();
    }
    
    
    /**
     * Entries are separated by ';'; each holds dash-separated fields followed by an ad id starting
     * at the first 'c', and the second field is the priority. For "2-2.5-" followed by an id, the
     * prefix "2-2.5" splits into ["2","2.5"], giving priority 2.5.
     */
    public static void initVideoAdUnitIdList()
	{
		String rcStr = "";
		
		// Lower-memory devices get a different third unit and priority (13.5 instead of 11.5); the
		// first two entries are identical.
		if (AdmobVideoLibrary.isMiddleMemoryDevice()) {
			rcStr = "2-2.5-ca-app-pub-0000000000000000/1111111111;2-6.5-ca-app-pub-0000000000000000/2222222222;2-13.5-ca-app-pub-0000000000000000/3333333333;";
		} else {
			rcStr = "2-2.5-ca-app-pub-0000000000000000/1111111111;2-6.5-ca-app-pub-0000000000000000/2222222222;2-11.5-ca-app-pub-0000000000000000/4444444444;";
		}
		PianoMusicLog.i(TAG, "initVideoAdUnitIdList rcStr=" + rcStr);
		
		mVideoAdUnitIdList.clear();
		
		// The trailing ';' yields no empty final element, because String.split drops trailing
		// empty strings.
		String []strList = rcStr.split(";");
		
		for (int i = 0; i < strList.length; i++) {
			
			PianoMusicLog.i(TAG, "initVideoAdUnitIdList for i=" + i);
			
			String strVal = strList[i];
			
			PianoMusicLog.i(TAG, "initVideoAdUnitIdList for strVal=" + strVal);
			
			if (strVal.length() >= 3) {
				
				int index = strVal.indexOf('c');
				
				PianoMusicLog.i(TAG, "initVideoAdUnitIdList c index=" + index);
				
				if (index >= 0) {
					
					// index - 1 also drops the '-' that separates the priority from the id.
					String preStr = strVal.substring(0, index - 1);
					
					PianoMusicLog.i(TAG, "initVideoAdUnitIdList preStr=" + preStr);
					
					String []subStrList = preStr.split("-");
					
					PianoMusicLog.i(TAG, "initVideoAdUnitIdList subStrList=" + subStrList);
					
					if (subStrList.length >= 2) {
						
						String strPriority = subStrList[1];
						
						PianoMusicLog.i(TAG, "initVideoAdUnitIdList strPriority=" + strPriority);
						
						float priority = Float.valueOf(strPriority);
						
						PianoMusicLog.i(TAG, "initVideoAdUnitIdList priority=" + priority);
						
						String strAdId = strVal.substring(index);
						
						PianoMusicLog.i(TAG, "initVideoAdUnitIdList strAdId=" + strAdId);
						
						Pair<Float, String> videoAdUnitId = new Pair<Float, String>(priority, strAdId);
						
						mVideoAdUnitIdList.add(videoAdUnitId);
					}
				}
			}
			
		}
		
		// On an empty parse the old index and count are kept.
		if (mVideoAdUnitIdList.size() > 0) {
			mAdUnitIdIndex = 0;
			mAdUnitIdCount = mVideoAdUnitIdList.size();
			
			PianoMusicLog.i(TAG, "initWaterfallAdsConfig mAdUnitIdCount=" + mAdUnitIdCount);
		}
	}
    
    /**
     * Returns the priority of the unit the next load uses, or the sentinel once the index is past
     * the end.
     */
    public static float getCurVideoAdPriority()
	{
		if (mAdUnitIdIndex < mAdUnitIdCount) {
			return mVideoAdUnitIdList.get(mAdUnitIdIndex).first;
		}
		
		return 2147483648.0f;
	}
    
    public static String getCurVideoAdUnitId()
	{
		if (mAdUnitIdIndex < mAdUnitIdCount) {
			return mVideoAdUnitIdList.get(mAdUnitIdIndex).second;
		}
		
		return "";
	}

    /**
     * Cancels any pending retry first, so at most one delayed request is waiting at a time.
     */
    public static void startVideoAdTimer(int delay)
    {
    	PianoMusicLog.i(TAG, "startVideoAdTimer delay=" + delay);
    	
    	endVideoAdTimer();

        mVideoAdsTimer = new Timer();
        mVideoAdsTimer.schedule(new java.util.TimerTask() {
            public void run() {
            	requestRewardedAds();
            	
            	// The task stops its own one-shot timer and clears the field so endVideoAdTimer
            	// has nothing left to cancel.
            	mVideoAdsTimer.cancel();
            	mVideoAdsTimer = null;
            }
        }, delay);
    }
    
    public static void endVideoAdTimer()
    {
    	if (mVideoAdsTimer != null) {
    		mVideoAdsTimer.cancel();
        	mVideoAdsTimer = null;
    	}
    }
    
    public static void onResume()
    {
    	mIsPaused = false;
    }
    
    public static void onPause()
    {
    	mIsPaused = true;
    }
    
    /**
     * Detaches listeners from every stored ad, then empties the list, so later callbacks find no
     * containers.
     */
    public static void onDestroy()
    {
    	for (VideoAdContainer videoAdContainer : mVideoAdContainerList) {
    		if (videoAdContainer.mRewardVideoAds != null) {
				destroyVideoAd(videoAdContainer.mRewardVideoAds);
			}
		}
    	mVideoAdContainerList.clear();
    }
    
    /**
     * Removes only the paid and full-screen listeners; the RewardedAd object itself is simply
     * dropped.
     */
    public static void destroyVideoAd(RewardedAd videoAd)
    {
    	videoAd.setOnPaidEventListener(null);
		videoAd.setFullScreenContentCallback(null);
    }
	
	/**
	 * Runs the actual load on the UI thread; the outcome feeds the retry waterfall on failure or
	 * the container list on success.
	 */
	private static void tmpRequestRewardedAds()
	{
		FirebaseAnalyticsLibrary.trackEvent2("ad_reward_request", "rewardads_load_type", "request");
		
		mAppActivity.runOnUiThread(new Runnable() {
			public void run() {
				PianoMusicLog.e(TAG, "LoadRewardAds...");
	            
				try {
					
					String adUnitId = getCurVideoAdUnitId();
					
					PianoMusicLog.i(TAG, "index=" + mAdUnitIdIndex + ", adUnitId=" + adUnitId);
					
					AdRequest adRequest = new AdRequest.Builder().build();
					RewardedAd.load(mAppActivity, adUnitId, adRequest,
		                    new RewardedAdLoadCallback() {
		            	@Override
		            	public void onAdFailedToLoad(@NonNull LoadAdError adError) {
		            		// Handle the error.
		            		mIsRequestVideoAdsLoad = false;
		            		
		            		String sError = "UnKnown";
		            		boolean isNoFill = false;
		            		
		            		// AdMob load error codes
		            		switch (adError.getCode()) {
							case 0:
								sError = "Internal error";
								break;
							case 1:
								sError = "Invalid request";
								break;
							case 2:
								sError = "Network Error";
								break;
							case 3:
								sError = "No fill";
								isNoFill = true;
								break;	
							default:
								break;
							}
		            		
		            		PianoMusicLog.e(TAG, "Rewarded Video Load ErrorCode: " + sError + ", Time = " + (new Date().getTime() - mLoadVideoAdTime) / 1000.0f);
		                    
		            		FirebaseAnalyticsLibrary.trackEvent3("ad_reward_request", "rewardads_load_type;rewardads_error_code", "fail;" + sError);
		            		
		            		// Example with three units: unit 0 fails once and unit 1 fails once,
		            		// each advancing immediately; unit 2 needs 5 failures, then the index
		            		// reaches 3 and wraps to 0.
		            		mIndexLoadTimes ++;
		            		
		            		int maxTryTimes = 5;
		            		
		            		if (mAdUnitIdIndex + 1 < mAdUnitIdCount) {
		            			maxTryTimes = MAX_TRY_TIMES_LIST[0];
		            		} else {
		            			maxTryTimes = MAX_TRY_TIMES_LIST[1];
		            		}
		            		
		            		if (mIndexLoadTimes >= maxTryTimes) {
		            			mIndexLoadTimes = 0;
		            			mAdUnitIdIndex ++;
		            		}
		            		
		            		// Retries wait 15 seconds, except a no-fill while the network is up,
		            		// which retries immediately.
		            		int delay = mFailRequestDelayTime;
		            		
		            		if (isNoFill && FunctionLibrary.isNetworkConnected()) {
		            			delay = 0;
		            		}
		            		
		            		// Both branches schedule the same retry; the first one also wraps the
		            		// index back to the first unit.
		            		if (mAdUnitIdIndex >= mAdUnitIdCount) {
		            			mAdUnitIdIndex = 0;
		                		
		            			startVideoAdTimer(delay);
		                	} else {
		            			startVideoAdTimer(delay);
		                	}
		            		
		            	}
	
		            	@Override
		            	public void onAdLoaded(@NonNull RewardedAd mLoadedVideoRewardedAd) {
		                	// Success resets the retry counters, and the timestamp starts the
		                	// window that throttles further loads.
		                	mIndexLoadTimes = 0;
		                	mIsRequestVideoAdsLoad = false;
		                	mLastLoadVideoAdTime = new Date().getTime();
		            		
		            		VideoAdContainer videoAdContainer = new VideoAdContainer();
		            		videoAdContainer.mRewardVideoAds = mLoadedVideoRewardedAd;
		            		videoAdContainer.mAdId = videoAdContainer.mRewardVideoAds.getAdUnitId();
		            		
		            		// Index and priority are read before mAdUnitIdIndex is reset below, so
		            		// the container records the unit that actually filled.
		            		videoAdContainer.mIndex = mAdUnitIdIndex;
		            		videoAdContainer.mPriority = getCurVideoAdPriority();
		            		
		            		mVideoAdContainerList.add(videoAdContainer);
		            		
		            		// The next load starts again from the first, most preferred unit.
		            		mAdUnitIdIndex = 0;
		            		
		            		// Whole seconds, truncated: a load that took 4700 ms reports 4.
		            		final int dateDifference = (int)((new Date().getTime() - mLoadVideoAdTime) / 1000.0f);
		            		
		            		PianoMusicLog.e(TAG, "Rewarded Video Load Finish!  Time = " + dateDifference);
		            		
		            		FirebaseAnalyticsLibrary.trackEvent2("ad_reward_request", "rewardads_load_type", "success");
		            		
		            		// Revenue is attributed to the ad at mShowedVideoAdIndex, with that
		            		// ad's unit id and response info.
		            		mLoadedVideoRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
		            			public void onPaidEvent(@NonNull AdValue adValue) {
		            				
		            				VideoAdContainer vidoAdContainer = mVideoAdContainerList.get(mShowedVideoAdIndex);
		            				
		            				RewardedAd rewardVideoAds = vidoAdContainer.mRewardVideoAds;
		            				
		            				PianoMusicLog.i(TAG, "Rewarded onPaidEvent");

		            				AdmobLibrary.onMyPaidEvent(adValue, "reward", rewardVideoAds.getAdUnitId(), rewardVideoAds.getResponseInfo());
		            			}
		            		});
		            		
		                	mLoadedVideoRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
		            			@Override
		                        public void onAdDismissedFullScreenContent() {
		            				
		            				PianoMusicLog.d(TAG, "Rewarded Video was dismissed.");
		            				
		            				// The shown ad is removed from the list before the result is
		            				// sent to the game.
		            				VideoAdContainer vidoAdContainer = mVideoAdContainerList.get(mShowedVideoAdIndex);
		            				
		            				destroyVideoAd(vidoAdContainer.mRewardVideoAds);
		            				mVideoAdContainerList.remove(vidoAdContainer);
		            				
		            				if (mAppActivity == null) {
		            					return;
		            				}
		            				
		            				mAppActivity.runOnGLThread(new Runnable() {
		    							public void run() {
		    								// Set only by the reward listener passed to show; the
		    								// flag is cleared afterwards so the next show starts
		    								// fresh.
		    								if (mIsRewardVideoAdsWatched) {
		    									AdmobLibrary.onRewardedAdViewed();
		    									PianoMusicLog.d(TAG, "1111");
		    								} else {
		    									AdmobLibrary.onRewardedAdCanceled();
		    									PianoMusicLog.d(TAG, "2222");
		    								}
		    								
		    								mIsRewardVideoAdsWatched = false;
		    							}
		    						});
		            			}
	
		            			@Override
		            			public void onAdFailedToShowFullScreenContent(@NonNull AdError fullScreenContentError) {
		            				PianoMusicLog.d(TAG, "Rewarded Video failed to show.");

		            				VideoAdContainer vidoAdContainer = mVideoAdContainerList.get(mShowedVideoAdIndex);
		            				
		            				destroyVideoAd(vidoAdContainer.mRewardVideoAds);
		            				mVideoAdContainerList.remove(vidoAdContainer);
		            				
		            				if (mAppActivity == null) {
		            					return;
		            				}
		            				
		            				mAppActivity.runOnGLThread(new Runnable() {
										public void run() {
											AdmobLibrary.onRewardedAdCanceled();
											
											mIsRewardVideoAdsWatched = false;
										}
									});
		            			}
	
		            			@Override
		            			public void onAdShowedFullScreenContent() {
		            				PianoMusicLog.d(TAG, "Rewarded Video was shown.");
		            				
		            				// Forced so a replacement load starts even if the activity has
		            				// reported a pause.
		            				requestRewardedAds(true);
		            			}
		            		});
		            		if (mAppActivity == null) {
		            			return;
		            		}
		            		
		            		mAppActivity.runOnGLThread(new Runnable() {
								public void run() {
									AdmobLibrary.onRewardedAdLoadedFinish(dateDifference);
								}
							});
		            	}
		            });
					
		            // A thrown exception clears the in-flight flag so later requests are not
		            // blocked.
		            mLoadVideoAdTime = new Date().getTime();
				} catch (Exception e) {
					e.printStackTrace();
					
					mIsRequestVideoAdsLoad = false;
				}
			}
		});
	}
	
	public static void requestRewardedAds() {
		requestRewardedAds(false);
	}
	
	/**
	 * Checks run in order: activity set, not paused unless forced, no load in flight, then the
	 * freshness throttle.
	 */
	public static void requestRewardedAds(boolean force) {
		PianoMusicLog.i(TAG, "admob requestRewardedAds");
		if (mAppActivity == null) {
			return;
		}
		
		if (mIsPaused && force == false) {
			return;
		}
		
		if (mIsRequestVideoAdsLoad) {
			return;
		}
		
		// Loading continues while an ad is already stored, so several ads can sit in the list at
		// once; only a recent success with an unshown ad skips.
		if (AdmobVideoLibrary.isRealRewardedAdLoaded() && mLastLoadVideoAdTime + mLoadVideoAdInterval > new Date().getTime()) {
			return;
		}
		
		// Set before the 750 ms delay, so calls arriving during the delay are rejected too.
		mIsRequestVideoAdsLoad = true;
		
		Timer delayLoadVideoAdTimer = new Timer();
		delayLoadVideoAdTimer.schedule(new java.util.TimerTask() {
			public void run() {
				tmpRequestRewardedAds();
				delayLoadVideoAdTimer.cancel();
			}
		}, 750);
    }
    
    /**
     * Picks the unshown ad with the lowest priority value; on equal priorities the earlier list
     * entry wins because the comparison is strict.
     */
    private static VideoAdContainer getShowVideoAdContainer() {
		VideoAdContainer rcGetVideoAdContainer = null;
		float minPriority = 2147483648.0f;
		
		synchronized (mVideoAdContainerList) {
			for (VideoAdContainer videoAdContainer : mVideoAdContainerList) {
				if (videoAdContainer.mHasShowed) {
					continue;
				}

				if (videoAdContainer.mPriority < minPriority) {
					minPriority = videoAdContainer.mPriority;
					rcGetVideoAdContainer = videoAdContainer;
				}
			}
		}
		
		return rcGetVideoAdContainer;
    }
	
	public static void showRewardedAd(final String placement) {
		
		if (mAppActivity == null) {
			return;
		}
		
		VideoAdContainer videoAdContainer = getShowVideoAdContainer();
		
		float videoAdPriority = videoAdContainer == null ? 2147483648.0f : videoAdContainer.mPriority;
		// The waterfall item is preferred only when its priority is strictly lower: 3.0 against a
		// video's 2.5 shows the video, and a tie also shows the video.
		AdmobWaterfallAdBaseItem adItem = AdmobWaterfallContainer.getHighPriorityAdItem();
		float fullAdPriority = adItem != null ? adItem.getPriority() : 2147483648.0f;
		
		PianoMusicLog.d(TAG, "showRewardedAds! full's priority=" + fullAdPriority + ", video's priority=" + videoAdPriority);
		
		if (adItem != null && fullAdPriority < videoAdPriority) {
			AdmobWaterfallContainer.showAsVideoAd(adItem);
		} else if (isRealRewardedAdLoaded()) {
			mAppActivity.runOnUiThread(new Runnable(){
		        public void run() {
		        	// The ad is looked up again on the UI thread because the list may have changed
		        	// since the check above; an earlier call may already have taken the last one.
		        	final VideoAdContainer videoAdContainer = getShowVideoAdContainer();
		        	if (videoAdContainer == null) {
		        		return;
		        	}
		        	// This index is stored in mShowedVideoAdIndex for the later callbacks.
		        	final int curShowedVideoAdIndex = mVideoAdContainerList.indexOf(videoAdContainer);
		            final RewardedAd rewardVideoAds = videoAdContainer.mRewardVideoAds;
		            
		            mIsRewardVideoAdsWatched = false;
		            
		            if (rewardVideoAds != null) {
		            	
		            	try {
		            		
		            		PianoMusicLog.e(TAG, "showRewardedAds!");
		            		
		            		// Marked before show so concurrent selections skip this ad while it is
		            		// on screen.
		            		videoAdContainer.mHasShowed = true;
		            		mShowedVideoAdIndex = curShowedVideoAdIndex;
		            		
		            		rewardVideoAds.show(mAppActivity, new OnUserEarnedRewardListener(){
			            		@Override
			            	    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
			            		    // Handle the reward.
			            			PianoMusicLog.d(TAG, "The user earned the Reward.");
			            			
			            			mIsRewardVideoAdsWatched = true;
			            		}
			            	});
						} catch (Exception e) {
							// On a show exception the ad is discarded, the game is told canceled,
							// and a fresh load is requested.
							e.printStackTrace();
							
							mIsRewardVideoAdsWatched = false;
							mIsRequestVideoAdsLoad = false;
							
							destroyVideoAd(rewardVideoAds);
							mVideoAdContainerList.remove(videoAdContainer);
							
		            		mAppActivity.runOnGLThread(new Runnable() {
								public void run() {
									AdmobLibrary.onRewardedAdCanceled();
								}
							});
		            		
		            		requestRewardedAds();
						}
	            	} else {
	            		mIsRequestVideoAdsLoad = false;
	            		
	            		mAppActivity.runOnGLThread(new Runnable() {
							public void run() {
								
								AdmobLibrary.onRewardedAdCanceled();
							}
						});
	            		
	            		requestRewardedAds();
	                }
		        }
		    });
			
		} else {
			// Neither source has an ad: the game gets a canceled result and a new load is started.
			mIsRewardVideoAdsWatched = false;
			mIsRequestVideoAdsLoad = false;
			
    		mAppActivity.runOnGLThread(new Runnable() {
				public void run() {
					AdmobLibrary.onRewardedAdCanceled();
				}
			});
    		
    		requestRewardedAds();
		}
    }
    
    /**
     * True only when at least one unshown rewarded video is stored; waterfall ads are not counted.
     */
    public static boolean isRealRewardedAdLoaded() {
    	return getShowVideoAdContainer() != null;
    }
    
    /**
     * Also counts the waterfall container, which showRewardedAd can show in place of a rewarded
     * video.
     */
    public static boolean isRewardedAdLoaded() {
    	boolean isRealLoaded = isRealRewardedAdLoaded();
    	boolean isWaterfallRewardedAdLoaded = AdmobWaterfallContainer.isAdLoaded();
    	
    	return isRealLoaded || isWaterfallRewardedAdLoaded;
    }
    
    /**
     * Compares total device memory against 2048, a constant named in megabytes, to pick which unit
     * list initVideoAdUnitIdList parses.
     */
    protected static boolean isMiddleMemoryDevice() {
		return DeviceLibrary.getTotalMemory() <= MIDDLE_MEMORY_DEVICE_MB;
	}
}
