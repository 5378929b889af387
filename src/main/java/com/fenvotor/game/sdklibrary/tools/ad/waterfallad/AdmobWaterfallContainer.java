/*
 * Runs an ad waterfall: config entries, each a type, priority and id sorted by priority, are
 * requested a few at a time, and when a round reaches its end a fallback guarantee ad is requested
 * before a new round starts. All state is static, and initData must run first. requestAds then
 * starts mAdsTimer, whose task calls requestMultiAds to make a batch of requestAd calls. Each
 * request adds an item to mAdItemList and reports through the getAdListener listener to the
 * *Common handlers. These adjust the cache limit, the persisted success index and the round trace,
 * and choose either the next request or a round restart through mRestartTimer.
 */
package com.fenvotor.game.sdklibrary.tools.ad.waterfallad;

import E1.n_2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvotor.game.sdklibrary.tools.AdmobAdMgr;
import com.fenvotor.game.sdklibrary.tools.DeviceMgr;
import com.fenvotor.game.sdklibrary.tools.FirebaseAnalyticsMgr;
import com.fenvotor.game.sdklibrary.tools.FunctionMgr;
import com.fenvotor.game.sdklibrary.tools.R_2;
import com.fenvotor.game.sdklibrary.tools.RemoteConfigMgr;
import com.fenvotor.game.sdklibrary.tools.ToolsLogUtils;
import com.fenvotor.game.sdklibrary.tools.a_2;
import com.fenvotor.game.sdklibrary.tools.ad.tracklistener.AdmobFullAdTrackListener;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import r3.e_2;

public class AdmobWaterfallContainer {
	/**
	 * Log tag shared by every log call in this class.
	 */
	private static String TAG = "WaterfallAd";
	
	/**
	 * Kinds of entries a config can name; buildAdConfigItem maps the leading number 0 to 3 onto
	 * NativeAd, FullAd, RewardAd and InlineBannerAd, and anything else to Unknown, which makes
	 * that entry rejected.
	 */
	public enum WaterfallAdsType 
	{
		Unknown,
		FullAd,
		NativeAd,
		RewardAd,
		InlineBannerAd
	}
	
	
	
	/**
	 * Devices whose DeviceMgr.getTotalMemory value is at most this count as low-memory: they start
	 * the waterfall no lower than index 10 and may use the separate low guarantee id.
	 */
	private static final int LOW_MEMORY_DEVICE_MB	= 2048;
	/**
	 * Floor for the starting config index on low-memory devices, applied before clamping to the
	 * config count.
	 */
	private static final int mLowMemoryDeviceInitAdIndex = 10;
	//活动
	private static Activity mAppActivity = null;
	//banner容器
	private static FrameLayout mFrameTarget;
	//广告请求间隔延时
	private static int[] mFailRequestDelayTimeList = new int[]{5000, 10000, 15000};
	/**
	 * Position in mFailRequestDelayTimeList; it is -1 until the first increase or reset, and
	 * getFailRequestDelayTime treats any out-of-range value as the first slot, so -1 yields 5000
	 * ms.
	 */
	private static int mFailRequestDelayIndex = -1;
	
	private static WaterfallAdsType mTargetAdType = WaterfallAdsType.Unknown;
	
	/**
	 * Set once initWaterfallAdsConfig has run with an empty config or with at least one valid
	 * entry; requestAd does nothing until then.
	 */
	private static boolean mIsWaterfallAdsConfigInit = false;
	/**
	 * Index of the next config entry to request; values at or beyond mWaterfallAdsCount mean the
	 * guarantee ad is next.
	 */
	private static int mWaterfallAdsIndex = 0;
	//瀑布流广告当前加载的index
	private static int mWaterfallAdsCurLoadIndex = 0;
	/**
	 * Number of parsed valid config entries; zero means the waterfall has no entries and
	 * isGuaranteeAd is always false.
	 */
	private static int mWaterfallAdsCount = 0;
	private static int mWaterfallAdsDeltaIndex = 4;//瀑布流重置index时的delta值(mWaterfallAdsCurLoadIndex+1-mWaterfallAdsDeltaIndex)
	
	/**
	 * Valid config entries sorted ascending by priority, so index 0 holds the smallest priority
	 * value and is requested first.
	 */
	private static List<AdConfigItem> mWaterfallAdsConfigs = new ArrayList<AdConfigItem>();
	
	
	
	//第一个非激励广告index
	private static int mFirstLoadSuccessNotRewardAdIndex = Integer.MAX_VALUE;
	private static boolean mEverLoadedNotRewardAdSuccess = false;
	//广告缓存数
	private static int mAdCacheMaxNum = 2;
	/**
	 * Ceiling that mAdCacheMaxNum grows toward; setMaxAdCacheMaxNum changes it.
	 */
	private static int mMaxAdCacheMaxNum = 2;
	/**
	 * Index given to guarantee items so they never collide with config indices, which start at 0;
	 * isAllAdsHaveRequest(true) looks for this value to tell whether the current round's guarantee
	 * was requested.
	 */
	private static final int mGuaranteeAdIndex = -10;
	//广告并发数量
	private static int mConcurrencyLevel = 2;
	//后台时重启请求的延时
	private static final int mRequestAnInterval;
	//保底广告
	public static class AdConfigItem implements Comparable<AdConfigItem> {
		public WaterfallAdsType adType = WaterfallAdsType.Unknown;
		/**
		 * Default used only until buildAdConfigItem overwrites it for an accepted entry.
		 */
		public float priority 			= 9999f;
		public String adId					= "";
		
		public String toString() {
			String str = "";
			str += "[adType=" + adType.toString() + ", priority=" + priority + ", adId=" + adId + "]";
			return str;
		}
		
		/**
		 * Orders by priority with a tolerance of 0.0001, so 2.00001 and 2.00005 compare as equal;
		 * Collections.sort on a List is stable, so such entries keep their config order.
		 */
		@Override
		public int compareTo(AdConfigItem another) {
			double result = this.priority - another.priority;
			if (result >= 0.0001) {
				return 1;
			} else if (result <= -0.0001) {
				return -1;
			}
			
			return 0;
		}		
	}
	
	
	/**
	 * Guarantee settings; initGuaranteeAdsConfig replaces the type and priority with those parsed
	 * from the high id string.
	 */
	private static WaterfallAdsType mGuaranteeAdType = WaterfallAdsType.FullAd;
	private static String mHighGuaranteeAdId = "";
	private static String mLowGuaranteeAdId = "";
	private static float mGuaranteeAdPriority = 15f;
	
	//广告循环定时器
	private static Timer mAdsTimer = null;
	//重置循环定时器
	private static Timer mRestartTimer = null;
	//是否进入后台
	private static boolean mIsPaused = false;
	
	/**
	 * Every ad item created by requests, across rounds and batches; cleanInvalidList prunes it and
	 * destroyAdItemList empties it.
	 */
	private static List<AdmobWaterfallAdBaseItem> mAdItemList = new ArrayList<AdmobWaterfallAdBaseItem>();
	
	
	/**
	 * True from the first non-guarantee request of a round until that round's first success or
	 * total failure; it stops a second trace from opening mid-round.
	 */
	private static boolean mIsAdRequestRoundBegin = false;
	private static Trace mReqAdRoundTrace = null;
	private static long mReqAdRoundTime = 0;
	/**
	 * Set when a guarantee load succeeds and consumed by tryRestartRequestRound to choose the next
	 * start index.
	 */
	private static boolean mIsGuaranteeAdRequestSuccess = false;
	/**
	 * Set from the guarantee's load error code; when true, the next round restarts with no delay.
	 */
	private static boolean mIsGuaranteeAdNoFill = false;
	
	//缓存成功上一次成功的index
	private static String mLocalAdSuccessIndexKey = "new_ad_success_index";
	/**
	 * Lowest config index that has loaded, persisted under mLocalAdSuccessIndexKey so later
	 * launches start near it.
	 */
	private static int mLocalAdSuccessIndex = 0;
	/**
	 * Start index for new rounds after a failed guarantee, computed once in
	 * initWaterfallAdsConfig.
	 */
	private static int mInitAdIndex = 0;
	
	/**
	 * Timing log for one round: start and end values plus one list per requested entry holding
	 * index, priority, type name and a start value, then an end stamp and success flag once that
	 * entry finishes.
	 */
	public static class RoundAdInfo {
		public long mStartTime;
		public long mEndTime;
		public List<List<Object>> mAdInfoList = new ArrayList<List<Object>>();
		
		public String toString() {
			String str = "";
			str = "startTime=" + mStartTime + ", endTime=" + mEndTime + ", adInfoList=" + mAdInfoList;
			return str;
		}
	}
	
	/**
	 * Non-null only while a round is being logged; fillAdInfoWithAdRoundStart creates it and
	 * fillAdInfoWithRoundAdFinish drops it.
	 */
	private static RoundAdInfo mRoundAdInfo = null;
	/**
	 * Round counter stamped into each item; tryRestartRequestRound increments it once the round's
	 * guarantee has answered.
	 */
	private static int mCurRound = 0;
	/**
	 * mIsShowingAd stays true for one second longer than mIsRealShowingAd after a show ends,
	 * through delayResetIsShowingAd.
	 */
	private static boolean mIsShowingAd = false;
	private static boolean mIsRealShowingAd = false;
	
	/**
	 * Gates the two-native layout; getFirstDoubleNativeAdList returns null while it is false.
	 */
	private static boolean mCanShowDoubleNativeAd = false;
	
	/**
	 * Batch number stamped into each item; handleConcurrencyResult groups items by it to judge a
	 * batch.
	 */
	private static long mConcurrencyIndex = 0;
	private static long mConcurrencyRetryIndex = -1;
	private static long mLastConcurrencyTime;
	private static long mLoadAdTime;
	/**
	 * Value recorded at the last show; zero until the first show, so the first show never raises
	 * the cache limit.
	 */
	private static long mShowAdTime = 0;
	//native广告关闭按钮大小与遮罩显示时间
	private static int mNativeAdCloseSize = 32;
	/**
	 * Both native defaults are overwritten by initNativeAdConfig when remote config "nativeconfig"
	 * holds two ';'-separated integers.
	 */
	private static int mNativeAdMaskShowTime = 500;
	
	/**
	 * Native layout indices appended by initNativeStyleConfig; getNativeStyleIndexList returns
	 * this same list object.
	 */
	private static List<Integer> mNativeStyleIndexList = new ArrayList<Integer>();
	/**
	 * JSON config that getConfigStr uses when remote config is off, empty or "0".
	 */
	private static String mLocalConfigStr = "";
	
	/**
	 * Optional; each listener callback forwards to it only when it is non-null.
	 */
	private static AdmobFullAdTrackListener mFullAdTrackListener = null;
	
	
	/**
	 * While true, request paths reschedule themselves every 5 s instead of requesting.
	 */
	private static boolean mPauseRequestAd = false;
		
	
	static {
		// Delay before a round restart is retried while the app is in the background.
		mRequestAnInterval = 8000;
	}	

	//原生广告-0, 全屏广告-1, 激励广告-2, 内联横幅广告-3
	public static AdConfigItem buildAdConfigItem(String adConfigStr) {
		// Parses "type-priority", one separator character, then an id that begins at the first
		// 'c'; the character just before the 'c' is dropped. For "1-2.5_cXYZ", indexOf gives 6,
		// firstStr is "1-2.5" and the parts are "1" and "2.5", giving FullAd, priority 2.5 and id
		// "cXYZ". It returns null for null or short input, no 'c' after position 0, fewer than two
		// parts, an unknown type or an empty id; a non-numeric type or priority throws
		// NumberFormatException instead.
		AdConfigItem configItem = new AdConfigItem(); 
		if (adConfigStr == null || adConfigStr.length() < 3) {
			return null;
		}
		
		int indexOf = adConfigStr.indexOf('c');
		if (indexOf<=0) {
			return null;
		}
		
		String firstStr = adConfigStr.substring(0, indexOf-1);
		String[] elements = firstStr.split("-");		
		if (elements.length >= 2) {
			switch (Integer.valueOf(elements[0])) {
				case 0:
					configItem.adType = WaterfallAdsType.NativeAd;
					break;
				case 1:
					configItem.adType = WaterfallAdsType.FullAd;
					break;
				case 2:
					configItem.adType = WaterfallAdsType.RewardAd;
					break;
				case 3:
					configItem.adType = WaterfallAdsType.InlineBannerAd;
					break;
				default:
					configItem.adType = WaterfallAdsType.Unknown;
					break;
			}
			
			configItem.priority = Float.valueOf(elements[1]);
			
			configItem.adId = adConfigStr.substring(indexOf);
		}
		
		if (configItem.adType == null || configItem.adType == WaterfallAdsType.Unknown || Float.isNaN(configItem.priority) || configItem.adId == null || configItem.adId.equals("")) {
			return null;
		}
		
		return configItem;
	}

	
	/**
	 * Drops items that have answered and either failed to load or finished showing, calling
	 * destroy on each; items still waiting, or loaded but not finished, are kept in their order.
	 */
	private static void cleanInvalidList() {
		ToolsLogUtils.d(TAG, "cleanInvalidList");
		
		List<AdmobWaterfallAdBaseItem> tmp = new ArrayList<AdmobWaterfallAdBaseItem>();
		
		for (AdmobWaterfallAdBaseItem item : mAdItemList) {
			if (item.hasResponse() && (!item.isAdLoaded() || item.hasShowCompleted())) {
				item.destroy();					
			} else {
				tmp.add(item);
			}
		}
		
		mAdItemList = tmp;
	}
	
	
	/**
	 * Clears the real-showing flag at once but the showing flag only after 1000 ms on a Timer
	 * thread, so isShowingAd stays true briefly after a dismiss or show failure.
	 */
	private static void delayResetIsShowingAd() {
		mIsRealShowingAd = false;
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override public void run() {
				mIsShowingAd = false;
				// Each call creates its own Timer; cancelling it after its single run lets the
				// timer thread end.
				timer.cancel();
			}
		}, 1000);
	}
	
	
	/**
	 * Destroys every item and empties the list in place; nothing is requested again until a
	 * request path runs.
	 */
	private static void destroyAdItemList() {
		for (AdmobWaterfallAdBaseItem item : mAdItemList) {
			item.destroy();
		}
		mAdItemList.clear();
	}
	
	
	/**
	 * Prefers the two-native layout when getFirstDoubleNativeAdList returns a pair, otherwise
	 * shows the loaded, unshown item with the smallest priority value; with nothing loaded it does
	 * nothing and leaves the flags unchanged.
	 */
	public static void doShowAd(String revenueValueList) {
		if (mAppActivity == null) {
			return;
		}
		ToolsLogUtils.i(TAG, "doShowAd revenueValueList=" + revenueValueList);
		
		
		List<AdmobWaterfallAdBaseItem> doubleNativeAds = getFirstDoubleNativeAdList();
		if (doubleNativeAds != null && doubleNativeAds.size() >= 2) {
			mIsShowingAd = true;
			mIsRealShowingAd = true;
			AdmobAdMgr.setIsDisplayNativeAd(true);
			
			showDoubleNativeAd(doubleNativeAds, false, revenueValueList);			
			return;
		}
		
		AdmobWaterfallAdBaseItem adItem = getHighPriorityAdItem();
		if (adItem != null) {
			mIsShowingAd = true;
			mIsRealShowingAd = true;
			adItem.doShowAd(revenueValueList);
			
			// Only the native type raises the display flag here; onAdDismissCommon lowers it
			// again.
			if (adItem.getAdTypeStr().equals("nativeAd")) {
				AdmobAdMgr.setIsDisplayNativeAd(true);
			}
		}
	}
	
	
	/**
	 * Does nothing when no batch timer is pending.
	 */
	public static void endAdsTimer() {
		if (mAdsTimer != null) {
			mAdsTimer.cancel();
			mAdsTimer = null;
		}
	}
	
	
	/**
	 * Does nothing when no restart timer is pending.
	 */
	public static void endRestartTimer() {
		if (mRestartTimer != null) {
			mRestartTimer.cancel();
			mRestartTimer = null;
		}
	}
	
	
	/**
	 * Appends an end stamp and the result to the round-log entry for adIndex, making that entry
	 * six elements long. When several entries share the index the last one wins; when none matches
	 * it throws, and both callers catch and log that.
	 */
	private static void fillAdInfoWithAdLoadFinish(int adIndex, boolean isSuccess) throws Exception {
		ToolsLogUtils.d(TAG, "fillAdInfoWithAdLoadFinish index=" + adIndex + ", isSuccess=" + isSuccess);
		if (mRoundAdInfo == null) {
			ToolsLogUtils.d(TAG, "fillAdInfoWithAdLoadFinish mRoundAdInfo is null");
			return;
		}
		
		List<Object> curAdInfo = new ArrayList<Object>();		
		for (int i=0; i<mRoundAdInfo.mAdInfoList.size(); i++) {
			if (((int)mRoundAdInfo.mAdInfoList.get(i).get(0)) == adIndex) {
				curAdInfo = mRoundAdInfo.mAdInfoList.get(i);
			}
		}
		
		if (curAdInfo.size() != 0) {
			curAdInfo.add(new Date().getTime());
			curAdInfo.add(isSuccess);
		} else {
			ToolsLogUtils.e(TAG, "fillAdInfoWithAdLoadFinish error mRoundAdInfo=" + mRoundAdInfo + " index=" + adIndex);
			Exception ex = new Exception("fillAdInfoWithAdLoadFinish fail");
			ToolsLogUtils.e(TAG, "ex=" + ex);
			throw ex;
		}
	}
	
	
	/**
	 * Starts a round-log entry of four values: index, priority, type name and the value of
	 * a_2.a(). Indices past the config list, such as a guarantee's, are ignored; callers must
	 * ensure mRoundAdInfo is non-null.
	 */
	private static void fillAdInfoWithAdLoadStart(int adIndex) {
		ToolsLogUtils.d(TAG, "fillAdInfoWithAdLoadStart index=" + adIndex);
				
		if (mWaterfallAdsConfigs.size() <= adIndex) {
			return;
		}
				
		WaterfallAdsType adType = mWaterfallAdsConfigs.get(adIndex).adType;
		float priority			= mWaterfallAdsConfigs.get(adIndex).priority;
		long curTime 			= a_2.a();
		
		List<Object> curAdInfo = new ArrayList<Object>();
		curAdInfo.add(adIndex);
		curAdInfo.add(priority);
		curAdInfo.add(adType.toString());
		curAdInfo.add(curTime);
		
		mRoundAdInfo.mAdInfoList.add(curAdInfo);
	}

	
	/**
	 * Replaces any previous round log with a fresh one.
	 */
	private static void fillAdInfoWithAdRoundStart() {
		ToolsLogUtils.d(TAG, "fillAdInfoWithAdRoundStart");
		initRoundAdInfo();
		long curTime = a_2.a();
		mRoundAdInfo.mStartTime = curTime;
		mRoundAdInfo.mEndTime = 0;
		mRoundAdInfo.mAdInfoList.clear();
	}
	
	
	/**
	 * Writes the round summary to the debug log and then discards the round log; entries longer
	 * than four elements print their cost and result, the rest print as not finished. With no
	 * round log present it throws, which the callers catch.
	 */
	private static void fillAdInfoWithRoundAdFinish() {
		ToolsLogUtils.d(TAG, "fillAdInfoWithRoundAdFinish");
		
		long curTime = new Date().getTime();
		mRoundAdInfo.mEndTime = curTime;
		
		ToolsLogUtils.d(TAG, "------------RoundAdInfo------------");
		ToolsLogUtils.d(TAG, "-----[" + mRoundAdInfo.mStartTime + "-" + mRoundAdInfo.mEndTime + "], costTime=" + (float)(mRoundAdInfo.mEndTime-mRoundAdInfo.mStartTime)/1000);
		for (int i=0; i<mRoundAdInfo.mAdInfoList.size(); i++) {
			List<Object> curAdInfo = mRoundAdInfo.mAdInfoList.get(i);
			if (curAdInfo.size() > 4) {
				ToolsLogUtils.d(TAG, "-----" + i + ". index=" + curAdInfo.get(0) + ", priority=" + curAdInfo.get(1) + ", type=" + curAdInfo.get(2) + ", [" + curAdInfo.get(3) + "-" + curAdInfo.get(4) + "], costTime=" + (float)((long)curAdInfo.get(4)-(long)curAdInfo.get(3))/1000 + ", isSuccess=" + curAdInfo.get(5));
			} else {
				ToolsLogUtils.d(TAG, "-----" + i + ". index=" + curAdInfo.get(0) + ", priority=" + curAdInfo.get(1) + ", type=" + curAdInfo.get(2) + ", [" + curAdInfo.get(3) + "-?]" + ", not Finish");
			}
		}		
		ToolsLogUtils.d(TAG, "-----------------------------------");
		
		mRoundAdInfo = null;
	}
	
	
	/**
	 * Builds a fresh listener for each item; request, load, failure and show events go to the
	 * track listener first when one is set, then to the matching *Common handler, all of which
	 * share this class's static state.
	 */
	private static AdmobWaterfallAdListener getAdListener() {
		return new AdmobWaterfallAdListener() {
			@Override
			public void onAdRequest(AdmobWaterfallAdBaseItem adItem) {
				if (mFullAdTrackListener != null) {
					mFullAdTrackListener.onAdRequest(adItem);
				}
			}
	    	@Override
	    	public void onAdLoaded(AdmobWaterfallAdBaseItem adItem, long loadCostTime) {
	    		if (mFullAdTrackListener != null) {
	    			mFullAdTrackListener.onAdLoaded(adItem);
				}
	    		onAdLoadedCommon(adItem, loadCostTime);
	    	}		
	    	@Override
	    	public void onAdDismiss(AdmobWaterfallAdBaseItem adItem) {
	    		onAdDismissCommon(adItem);
	    	}
	    	@Override
	    	public void onAdTryLoadError(AdmobWaterfallAdBaseItem adItem) {
	    		onAdTryLoadErrorCommon(adItem);
	    	}
	    	@Override
	    	public void onAdLoadError(n_2 loadAdError, AdmobWaterfallAdBaseItem adItem, long loadCostTime) {
	    		if (mFullAdTrackListener != null) {
	    			mFullAdTrackListener.onAdFailedToLoad(adItem, loadAdError);
				}
	    		onAdLoadErrorCommon(loadAdError, adItem, loadCostTime);
	    	}    	
	    	@Override
	    	public void onAdTryShowFail(AdmobWaterfallAdBaseItem adItem) {
	    		onAdTryShowFailCommon(adItem);
	    	}    	
	    	@Override
	    	public void onAdShowFail(E1.b_2 error, AdmobWaterfallAdBaseItem adItem) {
	    		onAdShowFailCommon(error, adItem);
	    	}    	
	    	@Override
	    	public void onAdShow(AdmobWaterfallAdBaseItem adItem) {
	    		if (mFullAdTrackListener != null) {
	    			mFullAdTrackListener.onAdShow(adItem);
				}
	    		onAdShowCommon(adItem);
	    	}
		};
	}
	
	
	/**
	 * Counts items that are loaded and not yet shown; this is the cache size compared against
	 * mAdCacheMaxNum and mConcurrencyLevel.
	 */
	public static int getCanShowAdCount() {
		int count = 0;
		for (AdmobWaterfallAdBaseItem item : mAdItemList) {
			if (item.isAdLoaded() && !item.hasShowed()) {
				count++;
			}
		}
		return count;
	}
	
	
	/**
	 * Picks the waterfall string for the device's country. The country comes from
	 * FunctionMgr.getCountryCodeByIpWho, or from the upper-cased default locale when that is
	 * empty. The JSON comes from remote "indexgroup", or from mLocalConfigStr when that is absent,
	 * empty or "0". Array "A" holds ';'-separated country lists and "B" the matching configs: with
	 * A = ["US;CA","DE"] and country "DE", index 1 selects B[1]. No match returns "X"; a parse
	 * error or missing array returns "".
	 */
	public static String getConfigStr() {
		
		String ipCountryCode = FunctionMgr.getCountryCodeByIpWho();
		ToolsLogUtils.i(TAG, "getConfigStr countryCode=" + ipCountryCode);
		String countryCode = "";
		if (ipCountryCode.equals("")) {
			countryCode = Locale.getDefault().getCountry().toUpperCase();
		} else {
			countryCode = ipCountryCode;
		}
		ToolsLogUtils.i(TAG, "getConfigStr countryCode=" + countryCode);		
				
		String rcStr = "";
		if (AdmobAdMgr.useRemoteConfig()) {
			rcStr = RemoteConfigMgr.getString("indexgroup");
		}
		ToolsLogUtils.i(TAG, "getConfigStr RemoteConfig rcStr=" + rcStr);
		if (rcStr == null || rcStr.equals("") || rcStr.equals("0")) {
			rcStr = mLocalConfigStr;
			ToolsLogUtils.i(TAG, "getConfigStr LocalConfig rcStr=" + rcStr);
		}
				
		try {
			JSONObject jsonObject = new JSONObject(rcStr);
			ToolsLogUtils.i(TAG, "getConfigStr jsonObject=" + jsonObject);
			JSONArray groups = jsonObject.optJSONArray("A");
			ToolsLogUtils.i(TAG, "getConfigStr countryCodeList=" + groups);
			
			int index = -1;
			for (int i=0; i<groups.length(); i++){
				String tmp = groups.getString(i);
				if (isInConfigGroupByStr(countryCode, tmp)) {
					index = i;
					break;
				}
			}
			ToolsLogUtils.i(TAG, "getConfigStr index=" + index);
						
			if (index==-1) {
				ToolsLogUtils.i(TAG, "getConfigStr index=-1, return " + jsonObject.optString("X"));
				return jsonObject.optString("X");
			}
			
			JSONArray configArr = jsonObject.optJSONArray("B");
			ToolsLogUtils.i(TAG, "getConfigStr index>-1, return " + configArr.getString(index));
			return configArr.getString(index);	
		} catch (Exception ex) {
			ex.printStackTrace();
			ToolsLogUtils.e(TAG, "getConfigGroupType config json parse fail. ex=" + ex);
		}
		return "";
	}
	
	
	/**
	 * Returns the type of the next config entry, the guarantee type once the index has passed the
	 * last entry, or Unknown, for which requestAd requests nothing.
	 */
	public static WaterfallAdsType getCurAdType() {		
		if (mIsWaterfallAdsConfigInit && mWaterfallAdsIndex < mWaterfallAdsCount && mWaterfallAdsIndex >= 0) {
			return mWaterfallAdsConfigs.get(mWaterfallAdsIndex).adType;
		} else if (isGuaranteeAd()) {
			return getGuaranteeAdType();
		} else {
			WaterfallAdsType type = WaterfallAdsType.Unknown;
			ToolsLogUtils.i(TAG, "getCurAdType type=" + type);
			ToolsLogUtils.i(TAG, "cur type is Unknown, water fall ad will stop");
			return type;
		}				
	}
		
	
	/**
	 * Finds the guarantee item stamped with the current round, or null if this round has not
	 * requested one yet.
	 */
	private static AdmobWaterfallAdBaseItem getCurRoundGuaranteeAdItem() {
		for (AdmobWaterfallAdBaseItem item : mAdItemList) {
			if (item.isGuaranteeAd() && item.getCurRound() == mCurRound) {
				return item;
			}
		}
		
		return null;
	}
	
	
	/**
	 * Maps the escalation index to a delay: -1 or out of range gives 5000, then 5000, 10000 and
	 * 15000 as increaseFailRequestDelayIndex steps it from 0 to 2.
	 */
	private static int getFailRequestDelayTime() {
		if (mFailRequestDelayIndex >= 0 && mFailRequestDelayIndex < mFailRequestDelayTimeList.length) {
			return mFailRequestDelayTimeList[mFailRequestDelayIndex];
		} else {
			return mFailRequestDelayTimeList[0];
		}		
	}

	
	/**
	 * Looks only at loaded, unshown items in list order, and the first such item decides. If it is
	 * native, every loaded unshown native item is collected, not just two; a non-native first
	 * item, fewer than two natives, or mCanShowDoubleNativeAd being false gives null.
	 */
	public static List<AdmobWaterfallAdBaseItem> getFirstDoubleNativeAdList() {
		List<AdmobWaterfallAdBaseItem> nativeAdList = new ArrayList<AdmobWaterfallAdBaseItem>();
		
		boolean bFindFirstAd = false;
		boolean bFirstAdIsNativeAd = false;
		for (AdmobWaterfallAdBaseItem item : mAdItemList) {
			if (item.isAdLoaded() && !item.hasShowed()) {
				if (!bFindFirstAd) {
					bFirstAdIsNativeAd = item.isNativeAd();
					bFindFirstAd = true;
				}
				
				if (bFirstAdIsNativeAd && item.isNativeAd()) {
					nativeAdList.add(item);
				}
			}				
		}
		
		if (!mCanShowDoubleNativeAd || !bFirstAdIsNativeAd || nativeAdList.size() < 2) {
			return null;
		}
		
		return nativeAdList;
	}
	
	
	/**
	 * Low-memory devices use the low id when one was configured; every other case, including a
	 * low-memory device with an empty low id, uses the high id.
	 */
	public static String getGuaranteeAdId() {
		if (isLowMemoryDevice() && !mLowGuaranteeAdId.isEmpty()) {
			return mLowGuaranteeAdId;
		} else {
			return mHighGuaranteeAdId;
		}
	}
	
	
	public static WaterfallAdsType getGuaranteeAdType() {
		return mGuaranteeAdType;
	}
	
	
	/**
	 * The smallest priority value wins among loaded, unshown items; on equal priorities the
	 * earlier item in the list stays, because the comparison is strict.
	 */
	public static AdmobWaterfallAdBaseItem getHighPriorityAdItem() {
		AdmobWaterfallAdBaseItem item = null;
		float priority = (float)Integer.MAX_VALUE;
		for (AdmobWaterfallAdBaseItem tmp : mAdItemList) {
			if (tmp.isAdLoaded() && !tmp.hasShowed() && tmp.getPriority() < priority) {
				item = tmp;
				priority = tmp.getPriority();
			}
		}
		return item;
	}
	
	
	public static int getMaxAdCacheMaxNum() {
		return mMaxAdCacheMaxNum;
	}
	
	
	public static int getNativeAdCloseSize() {
		return mNativeAdCloseSize;
	}
	
	
	public static int getNativeAdMaskShowTime() {
		return mNativeAdMaskShowTime;
	}
	
	
	/**
	 * Returns the live list, so changes made by a caller show in later reads.
	 */
	public static List<Integer> getNativeStyleIndexList() {
		return mNativeStyleIndexList;
	}
	
	
	/**
	 * Returns the first loaded, unshown native item in list order, ignoring priority.
	 */
	public static AdmobWaterfallNativeAdItem getOpenAdNativeAd() {
		for (AdmobWaterfallAdBaseItem item : mAdItemList) {
			if (item.getAdTypeStr().equals("nativeAd") && item.isAdLoaded() && !item.hasShowed()) {
				return (AdmobWaterfallNativeAdItem)item;
			}
		}
		return null;
	}
	
	
	/**
	 * Decides what follows a response within the batch that adItem belongs to. A batch without a
	 * guarantee item keeps the waterfall moving with one more requestAd, or, when offline, re-runs
	 * this check on the UI thread after AdmobAdMgr.getNoNetworkDelayTime. A batch holding the
	 * guarantee waits until all its items have answered, then schedules a round restart in 10 s,
	 * or 30 s when offline; while any item is still pending nothing happens.
	 */
	private static void handleConcurrencyResult(final AdmobWaterfallAdBaseItem adItem) {
		ToolsLogUtils.i(TAG, "handleConcurrencyResult adItem=" + adItem);
		
		boolean isNoNetwork = !FunctionMgr.isNetworkConnected();
		
		boolean isFindGuarantee = false;
		boolean isWaitingResponse = false;
		for (AdmobWaterfallAdBaseItem item : mAdItemList) {
			if (item.getConcurrencyIndex() == adItem.getConcurrencyIndex()) {
				if (!item.hasResponse()) {
					isWaitingResponse = true;
				}
				if (item.isGuaranteeAd()) {
					isFindGuarantee = true;
				}
			}
		}
		
		if (!isFindGuarantee) {
			if (isNoNetwork) {
				// A new one-shot Timer for each retry; it is not stored, so endAdsTimer and
				// endRestartTimer do not cancel it.
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {				
			        @Override
			        public void run() {
			        	if (mAppActivity == null) {
			        		return;
			        	}
			        	mAppActivity.runOnUiThread(new Runnable() {
			        		public void run() {
			        			ToolsLogUtils.i(TAG, "handleConcurrencyResult no network");
			        			handleConcurrencyResult(adItem);
			        		}
			        	});
			        }
			    };
			    timer.schedule(task, AdmobAdMgr.getNoNetworkDelayTime());
			} else {
				requestAd();
			}
		} else if (!isWaitingResponse) {
			startRestartTimer(!FunctionMgr.isNetworkConnected() ? 30000 : 10000, false);
			return;
		}
	}
	
	
	/**
	 * Closes an open round trace as failed and ends the round; it does nothing when no trace is
	 * open, and frome only labels the log line.
	 */
	private static void handleReqAdRoundTraceFail(String frome) {
		if (mReqAdRoundTrace != null) {
			mReqAdRoundTrace.putAttribute("state", "fail");
			mReqAdRoundTrace.stop();
			mReqAdRoundTrace = null;
			
			mIsAdRequestRoundBegin = false;
			long roundCostTime = a_2.a() - mReqAdRoundTime;
			ToolsLogUtils.i(TAG, frome + " onAdLoadError round fail costTime=" + (float)roundCostTime/1000);
		}		
	}
	
	
	public static boolean hasConfigInit() {
		return mIsWaterfallAdsConfigInit;
	}	
	
	
	/**
	 * Steps the delay index up by one, capped at the last slot: -1 to 0, then 1, then 2, and it
	 * stays at 2.
	 */
	private static void increaseFailRequestDelayIndex() {
		mFailRequestDelayIndex = Math.min(mFailRequestDelayTimeList.length-1, mFailRequestDelayIndex+1);
	}
	
	
	/**
	 * Must run before any request: it stores the activity, container, local config and listener,
	 * then loads the guarantee, waterfall, native and native style settings in that order. Each
	 * call appends to the native style list again.
	 */
	public static void initData(Activity activity, FrameLayout targetView, String localConfigStr, String highGuaranteeAdId, String lowGuaranteeAdId, AdmobFullAdTrackListener fullAdTrackListener) {
		mAppActivity = activity;
		mFrameTarget = targetView;
		mLocalConfigStr = localConfigStr;
		mFullAdTrackListener = fullAdTrackListener;
		
		initGuaranteeAdsConfig(highGuaranteeAdId, lowGuaranteeAdId);
		
		initWaterfallAdsConfig();
		
		initNativeAdConfig();
		
		initNativeStyleConfig();
	}
	
	
	/**
	 * The first string supplies the guarantee type, priority and high id; only the id is taken
	 * from the second. Both strings must parse, since toString and field reads are called on each
	 * result.
	 */
	private static void initGuaranteeAdsConfig(String guaranteeAdId1, String guaranteeAdId2) {
		AdConfigItem configItem1 = buildAdConfigItem(guaranteeAdId1);
		ToolsLogUtils.i(TAG, "initGuaranteeAdsConfig configItem1=" + configItem1.toString());
		
		AdConfigItem configItem2 = buildAdConfigItem(guaranteeAdId2);
		ToolsLogUtils.i(TAG, "initGuaranteeAdsConfig configItem2=" + configItem2.toString());
		
		
		mGuaranteeAdType = configItem1.adType;
		mGuaranteeAdPriority = configItem1.priority;
		
		mHighGuaranteeAdId = configItem1.adId;
		mLowGuaranteeAdId = configItem2.adId;
		ToolsLogUtils.i(TAG, "initGuaranteeAdsConfig " + "mGuaranteeAdType=" + mGuaranteeAdType + ", mGuaranteeAdPriority=" + mGuaranteeAdPriority + ", mHighGuaranteeAdId" + mHighGuaranteeAdId + ", mLowGuaranteeAdId" + mLowGuaranteeAdId);
	}
	

	/**
	 * Reads remote "nativeconfig" as exactly two ';'-separated integers, close size then mask
	 * time, such as "40;800"; any other shape leaves the defaults. If only the second number fails
	 * to parse, the first has already been applied.
	 */
	private static void initNativeAdConfig() {
		String rcStr = "";
		if (AdmobAdMgr.useRemoteConfig()) {
			rcStr = RemoteConfigMgr.getString("nativeconfig");
		}
		ToolsLogUtils.e(TAG, "initNativeAdConfig rcStr=" + rcStr);
		if (rcStr == null || rcStr.equals("") || rcStr.equals("0")) {
			return;
		}
		
		String[] elements = rcStr.split(";");
		if (elements.length != 2) {
			return;
		}
		
		try {
			mNativeAdCloseSize = Integer.valueOf(elements[0]);
			mNativeAdMaskShowTime = Integer.valueOf(elements[1]);
		} catch (Exception ex) {
			ex.printStackTrace();
			ToolsLogUtils.e(TAG, "initNativeAdConfig get value ex=" + ex);
		}		
	}
	
	
	private static String mDebugNativeStyleConfigStr = "";
	/**
	 * When non-empty this overrides the remote "nativelayout" value, but only if it is set before
	 * initNativeStyleConfig runs.
	 */
	public static void setDebugNativeAdStyleConfig(String value) {
		mDebugNativeStyleConfigStr = value;
	}
	
	
	/**
	 * Appends each non-empty ';'-separated integer from remote "nativelayout", or from the debug
	 * override, to mNativeStyleIndexList; "2;;5" adds 2 and 5. Parsing stops at the first
	 * non-integer and keeps those already added.
	 */
	private static void initNativeStyleConfig() {
		String rcStr = "";
		if (AdmobAdMgr.useRemoteConfig()) {
			rcStr = RemoteConfigMgr.getString("nativelayout");
		}
		ToolsLogUtils.e(TAG, "initNativeStyleConfig rcStr=" + rcStr);
		if (rcStr == null) {
			rcStr = "";
		}
		if (!mDebugNativeStyleConfigStr.equals("")) {
			rcStr = mDebugNativeStyleConfigStr;
		}
		
		String[] elements = rcStr.split(";");
		if (elements.length <= 0) {
			return;
		}
		
		try {
			for (String element : elements) {
				if (element.length() == 0)
					continue;
				Integer styleIndex = Integer.valueOf(element);
				mNativeStyleIndexList.add(styleIndex);
				ToolsLogUtils.e(TAG, "initNativeStyleConfig styleIndex=" + styleIndex);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ToolsLogUtils.e(TAG, "initNativeStyleConfig get value ex=" + ex);
		}		
	}
	
	
	private static void initRoundAdInfo() {
		mRoundAdInfo = new RoundAdInfo();
		
		mRoundAdInfo.mStartTime = 0;
		mRoundAdInfo.mEndTime = 0;
		mRoundAdInfo.mAdInfoList = new ArrayList<>();
	}
	
	/**
	 * Rebuilds the sorted config list from getConfigStr. An empty or "0" string still marks the
	 * config as initialised with zero entries. Entries rejected by buildAdConfigItem are skipped,
	 * and the last bad one is reported in one analytics event. With entries, the start index is
	 * the saved success index minus 3, raised to 10 on low-memory devices and clamped to
	 * 0..count-1. Saved 5 with 20 entries gives 2, or 10 on a low-memory device; with 8 entries
	 * the low-memory case gives 7.
	 */
	public static void initWaterfallAdsConfig() {
		String configGroup = getConfigStr();
		ToolsLogUtils.i(TAG, "initWaterfallAdsConfig rcStr=" + configGroup);

		mWaterfallAdsConfigs.clear();
		if (configGroup == null || configGroup.equals("") || configGroup.equals("0")) {
			mIsWaterfallAdsConfigInit = true;
			mWaterfallAdsIndex = 0;
			mWaterfallAdsCurLoadIndex = 0;
			mWaterfallAdsCount = 0;
			ToolsLogUtils.i(TAG, "initWaterfallAdsConfig mWaterfallAdsCount=" + mWaterfallAdsCount);
			return;
		}
				
		String[] adConfigStrs = configGroup.split(";");
		boolean isAnyItemError = false;
		String wrongStr = "";
		for (int i=0; i<adConfigStrs.length; i++) {
			AdConfigItem configItem = buildAdConfigItem(adConfigStrs[i]);
			if (configItem == null) {
				wrongStr = adConfigStrs[i];
				ToolsLogUtils.e(TAG, "initWaterfallAdsConfig configItem error str="+adConfigStrs[i]);
				isAnyItemError = true;
			} else {
				ToolsLogUtils.i(TAG, "initWaterfallAdsConfig configItem=" + configItem.toString());
				mWaterfallAdsConfigs.add(configItem);
			}
		}
		if (isAnyItemError) {
			FirebaseAnalyticsMgr.trackMultiEvent("Event_Error", "type;value", "Ad_Config_Item_Error;" + wrongStr);
		}
		
		// Ascending sort, so index order equals request order.
		Collections.sort(mWaterfallAdsConfigs);
		ToolsLogUtils.i(TAG, "initWaterfallAdsConfig final mWaterfallAdsConfigs=" + mWaterfallAdsConfigs);
		
		if (mWaterfallAdsConfigs.size() > 0)
		{
			mIsWaterfallAdsConfigInit = true;
			mWaterfallAdsCurLoadIndex = 0;
			mWaterfallAdsCount = mWaterfallAdsConfigs.size();
			ToolsLogUtils.i(TAG, "initWaterfallAdsConfig mWaterfallAdsCount=" + mWaterfallAdsCount);
			
			mLocalAdSuccessIndex = FunctionMgr.getIntegerForKey(mLocalAdSuccessIndexKey, 0);
			ToolsLogUtils.i(TAG, "initWaterfallAdsConfig mLocalAdSuccessIndex=" + mLocalAdSuccessIndex);			
			int initAdIndex = mLocalAdSuccessIndex - 3;
			if (isLowMemoryDevice()) {
				initAdIndex = Math.max(initAdIndex, mLowMemoryDeviceInitAdIndex);	
				ToolsLogUtils.i(TAG, "initWaterfallAdsConfig isLowMemoryDevice mLowMemoryDeviceInitAdIndex="+mLowMemoryDeviceInitAdIndex);
			}				
			mInitAdIndex = Math.max(0, Math.min(mWaterfallAdsCount-1, initAdIndex));
			ToolsLogUtils.i(TAG, "initWaterfallAdsConfig mInitAdIndex=" + mInitAdIndex);			
			mWaterfallAdsIndex = mInitAdIndex;
			ToolsLogUtils.i(TAG, "initWaterfallAdsConfig mWaterfallAdsIndex=" + mWaterfallAdsIndex);
		}
	}
	
	
	/**
	 * Besides reporting, each call that finds nothing cached raises mAdCacheMaxNum by one, up to
	 * mMaxAdCacheMaxNum, and every call logs the cache count to analytics.
	 */
	public static boolean isAdLoaded() {
		int canShowAdCount = getCanShowAdCount();
		boolean isAdLoaded = (canShowAdCount > 0);		
		ToolsLogUtils.e(TAG, "isAdLoaded=" + isAdLoaded);
		
		if (!isAdLoaded) {
			mAdCacheMaxNum = Math.min(mAdCacheMaxNum+1, mMaxAdCacheMaxNum);
			ToolsLogUtils.i(TAG, "isAdLoaded not hasAd, mAdCacheMaxNum+1="+mAdCacheMaxNum);
		}
		
		FirebaseAnalyticsMgr.trackSingleEvent("Ad_Inter_Cache_Num", "num", String.valueOf(canShowAdCount));
		
		return isAdLoaded;
	}
	
	
	private static boolean isAllAdsHaveRequest() {
		return isAllAdsHaveRequest(false);
	}
	
	
	/**
	 * Checks whether the end of the current round has been requested: the last config index, or
	 * the guarantee index -10 when haveGuaranteeAd is true. Only items stamped with mCurRound
	 * count; with 12 entries and false, an item of this round at index 11 makes it true.
	 */
	private static boolean isAllAdsHaveRequest(boolean haveGuaranteeAd) {
		int lastAdConfigIndex = haveGuaranteeAd ? mGuaranteeAdIndex : (mWaterfallAdsCount - 1);	
		 
		String debugStr = "isAllAdsHaveRequest round=" + mCurRound + " containGuarantee=" + haveGuaranteeAd + ", " + "index=[";
		for (AdmobWaterfallAdBaseItem item : mAdItemList) {
			debugStr += item.toString();
			if (item.getIndex() != lastAdConfigIndex || item.getCurRound() != mCurRound) { 
				continue;
			}
			return true;
		}
		return false;
	}
	
	
	private static boolean isAllAdsHaveResponse() {
		return isAllAdsHaveResponse(false);
	}
	
	
	/**
	 * True only when the round's end was requested and every item in the list has answered, with
	 * guarantee items ignored unless haveGuaranteeAd is set; items of earlier rounds still in the
	 * list are checked too.
	 */
	private static boolean isAllAdsHaveResponse(boolean haveGuaranteeAd) {		
		boolean isAllAdsHaveRequest = isAllAdsHaveRequest(haveGuaranteeAd);
		if (!isAllAdsHaveRequest)
			return false;
		
		for (AdmobWaterfallAdBaseItem item : mAdItemList) {
			boolean isContinue = !haveGuaranteeAd && item.isGuaranteeAd();
			if (isContinue)
				continue;
			
			if (!item.hasResponse()) {
				return false;
			}
		}		
		return true;
	}
	
	
	private static boolean isAllAdsLoadInvalid() {
		return isAllAdsLoadInvalid(false);
	}
	
	
	/**
	 * True when all items have answered and none holds a loaded ad that has not finished showing,
	 * so the round produced nothing usable.
	 */
	private static boolean isAllAdsLoadInvalid(boolean haveGuaranteeAd) {
		boolean isAllAdsHaveResponse = isAllAdsHaveResponse(haveGuaranteeAd);
		if (!isAllAdsHaveResponse)
			return false;
		
		for (AdmobWaterfallAdBaseItem item : mAdItemList) {
			boolean isContinue = !haveGuaranteeAd && item.isGuaranteeAd();
			if (isContinue)
				continue;
			
			boolean hasLoadAd = item.isAdLoaded();
			boolean hasHaveNotShowCompleted = !item.hasShowCompleted();
			if (hasLoadAd && hasHaveNotShowCompleted) {				
				return false;
			}
		}		
		
		return true;
	}
	
	
	/**
	 * Returns true without asking the system while not paused or when there is no activity; after
	 * onPause it asks ActivityManager whether this package's process has foreground importance,
	 * and returns false when the process list is null.
	 */
	public static boolean isAppForeground() {
		if (mIsPaused == false) {
			return true;
		}
		if (mAppActivity == null) {
			return true;
		}
		
		ActivityManager am = (ActivityManager) mAppActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		if (procList ==null) {
		  return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : procList) {
		  // check processname and importance foreground
		  if (process.processName.equals(mAppActivity.getPackageName()) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			  return true;
		  }
		}
		
		return false;
	}
	
	
	public static boolean isGuaranteeAd() {
		return isGuaranteeAd(mWaterfallAdsIndex);
	}
	
	
	/**
	 * An index counts as guarantee only when at least one entry exists and the index has run past
	 * the end: with 5 entries, indices 5 and up qualify; with no entries, none do.
	 */
	public static boolean isGuaranteeAd(int index) {
		if (mWaterfallAdsCount > 0 && index >= mWaterfallAdsCount)
			return true;
		
		return false;
	}
	
	
	/**
	 * Exact, case-sensitive match against one ';'-separated list; "US;CA" matches "CA" but not
	 * "ca".
	 */
	public static boolean isInConfigGroupByStr(String countryCode, String configStr) {
		String[] countryCodeList = configStr.split(";");
		for (int j=0; j<countryCodeList.length; j++) {
			if (countryCodeList[j].equals(countryCode)) {
				return true;
			}
		}
		return false;
	}
	
	
	public static boolean isLowMemoryDevice() {
		long totalMemoryMB = DeviceMgr.getTotalMemory();
		return totalMemoryMB <= LOW_MEMORY_DEVICE_MB;
	}
	
	
	public static boolean isPauseRequestAd() {
		return mPauseRequestAd;
	}
	
	
	public static boolean isRealShowingAd() {
		return mIsRealShowingAd;
	}
	
	
	public static boolean isShowingAd() {
		return mIsShowingAd;
	}
	
	
	/**
	 * True while fewer ads are cached than mAdCacheMaxNum allows.
	 */
	public static boolean needRequestAds() {
		return (getCanShowAdCount() < mAdCacheMaxNum);
	}
	
	
	/**
	 * Clears the display flag, schedules the showing-flag reset and posts the close callbacks to
	 * the GL thread. Native and inline banner types first get the pre-hide callback; an item shown
	 * as an app-open ad gets nothing more. One shown as a reward gets the rewarded callback, and
	 * any other gets both interstitial close callbacks. A round restart check is then scheduled
	 * with no delay.
	 */
	private static void onAdDismissCommon(final AdmobWaterfallAdBaseItem adItem) {
		AdmobAdMgr.setIsDisplayNativeAd(false);
		
		delayResetIsShowingAd();
		
		int index = adItem.getIndex();
		final String adTypeStr = adItem.getAdTypeStr();
		ToolsLogUtils.i(TAG, "container " + adTypeStr + " onAdDismiss index=" + index);
		if (mAppActivity != null) {
			FunctionMgr.runOnGLThread(new Runnable() {
				public void run() {
					if (adTypeStr.equals("nativeAd") || adTypeStr.equals("inlineBannerAd")) {
						AdmobAdMgr.onBeforeNativeAdHideCallback();
					}
					
					if (adItem.IsShowAsAppOpenAd()) {
						return;
					}
					
					if (adItem.IsShowAsRewardAd()) {
						ToolsLogUtils.i(TAG, "container " + adTypeStr + " onAdDismiss show as reward ad");
						AdmobAdMgr.onRewardedAdViewedCallback();
					} else {
						AdmobAdMgr.onInterstitialClickClosedCallback();
						AdmobAdMgr.onInterstitialClosedCallback();
					}
				}
			});
		}
		
		startRestartTimer();		
	}
	
	
	/**
	 * Marks the round-log entry as failed; when this was a waterfall item and the failure leaves
	 * nothing usable, it closes the round log and the trace. A guarantee failure instead updates
	 * mIsGuaranteeAdNoFill from its error code, and lengthens the next fail delay unless that flag
	 * was set. The batch check always follows.
	 */
	private static void onAdLoadErrorCommon(n_2 error, AdmobWaterfallAdBaseItem adItem, long loadCostTime) {
		int index = adItem.getIndex();
		String adTypeStr = adItem.getAdTypeStr();		
		ToolsLogUtils.e(TAG, "container " + adTypeStr + " onAdLoadError index=" + index + ", costTime=" + (float)loadCostTime/1000);
		
		if (!adItem.isGuaranteeAd() && mRoundAdInfo != null) {
			try {
				fillAdInfoWithAdLoadFinish(index, false);
			} catch (Exception ex) {
				ex.printStackTrace();
				ToolsLogUtils.e(TAG, "onAdLoadErrorCommon fillAdInfoWithAdLoadFinish ex=" + ex);
			}
		}
		
		// Guarantee failures never close the round here, and the check itself looks at
		// non-guarantee items only.
		if (isAllAdsLoadInvalid() && !adItem.isGuaranteeAd()) {
			try {
				fillAdInfoWithRoundAdFinish();
			} catch (Exception ex) {
				ex.printStackTrace();
				ToolsLogUtils.e(TAG, "onAdLoadErrorCommon fillAdInfoWithRoundAdFinish ex=" + ex);
			}
			handleReqAdRoundTraceFail(adTypeStr);
		} 
		
		if (adItem.isGuaranteeAd()) {
			// Only error code 3 sets mIsGuaranteeAdNoFill, which makes tryRestartRequestRound
			// restart without delay.
			mIsGuaranteeAdNoFill = (error.a() == 3);
			if (!mIsGuaranteeAdNoFill) {
				increaseFailRequestDelayIndex();
			}			
		}
		
		handleConcurrencyResult(adItem);
	}
	
	
	/**
	 * Remembers the loaded index and may move the persisted success index. A guarantee load resets
	 * the fail delay, flags success and schedules a restart check. A waterfall load pulls the next
	 * index back by mWaterfallAdsDeltaIndex and closes the round trace and log as a success. The
	 * first-load trace is then ended, the batch check runs and the game is told on the GL thread.
	 */
	private static void onAdLoadedCommon(AdmobWaterfallAdBaseItem adItem, long loadCostTime) {		
		int index = adItem.getIndex();
		String adTypeStr = adItem.getAdTypeStr();
		ToolsLogUtils.i(TAG, "container " + adTypeStr + " onAdLoaded index=" + index + ", costTime=" + (float)loadCostTime/1000);
		
		mWaterfallAdsCurLoadIndex = index;
		// && binds before ||, so the saved value changes when the index is non-negative and either
		// nothing has been saved yet (0) or the index is lower: saved 0 then a load at 5 stores 5,
		// a load at 3 then stores 3, and a load at 8 keeps 3. Guarantee items, at -10, never
		// change it.
		if (index>=0 && (index<mLocalAdSuccessIndex && mLocalAdSuccessIndex > 0 || mLocalAdSuccessIndex==0)) {
			mLocalAdSuccessIndex = index;			
			FunctionMgr.setIntegerForKey(mLocalAdSuccessIndexKey, index);
		}		
		
		if (adItem.isGuaranteeAd()) {
			resetFailRequestDelayIndex();
			mIsGuaranteeAdRequestSuccess = true;
			ToolsLogUtils.i(TAG, "loaded guarantee");
			
			startRestartTimer();
		} else {
			// Pulls the next request back near the success: a load at index 6 gives 6+1-4 = 3.
			resetIndex();
			if (mReqAdRoundTrace != null) {
				mReqAdRoundTrace.putAttribute("state", "success");
				mReqAdRoundTrace.stop();
				mReqAdRoundTrace = null;
				
				mIsAdRequestRoundBegin = false;
				long roundCostTime = a_2.a() - mReqAdRoundTime;
				ToolsLogUtils.i(TAG, adTypeStr + " onAdLoaded round success costTime=" + (float)roundCostTime/1000);
			}
		}
		
		if (!adItem.isGuaranteeAd() && mRoundAdInfo != null) {
			try {
				fillAdInfoWithAdLoadFinish(index, true);
				fillAdInfoWithRoundAdFinish();
			} catch (Exception ex) {
				ex.printStackTrace();
				ToolsLogUtils.e(TAG, "onAdLoadedCommon ex=" + ex);
			}
		}
		
		AdmobAdMgr.endFirstLoadAdTrace();
		handleConcurrencyResult(adItem);
		
		FunctionMgr.runOnGLThread(new Runnable() {
			public void run() {
				AdmobAdMgr.onFullAdsLoadedCallback();
			}
		});

	}	
		
	
	/**
	 * Posts the native show callback for native and inline banner types. If the previous show was
	 * less than 600000 ms before, the cache limit rises by one up to mMaxAdCacheMaxNum. The show
	 * value is then updated and a restart check scheduled.
	 */
	private static void onAdShowCommon(final AdmobWaterfallAdBaseItem adItem) {
		int index = adItem.getIndex();
		final String adTypeStr = adItem.getAdTypeStr();
		ToolsLogUtils.i(TAG, "container " + adTypeStr + " onAdShow index=" + index);
		ToolsLogUtils.i(TAG, "container " + adTypeStr + " onAdShow isAllAdsHaveResponse=" + isAllAdsHaveResponse());
		if ((adTypeStr.equals("nativeAd") || adTypeStr.equals("inlineBannerAd")) && mAppActivity != null) {
			FunctionMgr.runOnGLThread(new Runnable() {
				public void run() {
					AdmobAdMgr.onNativeAdShowCallback();
				}
			});			
		}
		
		//记录展示广告的UnixTime
		long curTime = a_2.a();
		ToolsLogUtils.i(TAG, "onAdShowCommon curTime=" + curTime);
		
		if (mShowAdTime>0 && curTime-mShowAdTime < 60000*10) {
			mAdCacheMaxNum = Math.min(mAdCacheMaxNum+1, mMaxAdCacheMaxNum);
			ToolsLogUtils.i(TAG, "onAdShowCommon showAdTime<60s, mAdCacheMaxNum+1="+mAdCacheMaxNum);
		}
		
		mShowAdTime = curTime;
		
		startRestartTimer();
	}
	
	
	/**
	 * Schedules the showing-flag reset, sends the pre-hide callback for native types and the
	 * interstitial close callback on the GL thread so the game resumes even though nothing was
	 * shown, then schedules a restart check.
	 */
	private static void onAdShowFailCommon(E1.b_2 error, AdmobWaterfallAdBaseItem adItem) {
		delayResetIsShowingAd();
		
		int index = adItem.getIndex();
		final String adTypeStr = adItem.getAdTypeStr();
		ToolsLogUtils.e(TAG, "container " + adTypeStr + " onAdShowFail index=" + index);
		
		if (mAppActivity != null) {
			FunctionMgr.runOnGLThread(new Runnable() {
				public void run() {
					if (adTypeStr.equals("nativeAd") || adTypeStr.equals("inlineBannerAd")) {
						AdmobAdMgr.onBeforeNativeAdHideCallback();
					}
					AdmobAdMgr.onInterstitialClosedCallback();
				}
			});
		}
		
		startRestartTimer();
	}
	
	
	/**
	 * Same bookkeeping as onAdLoadErrorCommon, except that a guarantee failing here always counts
	 * as a plain failure: mIsGuaranteeAdNoFill is cleared and the fail delay is lengthened.
	 */
	private static void onAdTryLoadErrorCommon(AdmobWaterfallAdBaseItem adItem) 
	{
		int index = adItem.getIndex();
		String adTypeStr = adItem.getAdTypeStr();
		ToolsLogUtils.e(TAG, "container " + adTypeStr + " onAdTryLoadError index=" + index);
		
		if (!adItem.isGuaranteeAd() && mRoundAdInfo != null) {
			try {
				fillAdInfoWithAdLoadFinish(index, false);
			} catch (Exception ex) {
				ex.printStackTrace();
				ToolsLogUtils.e(TAG, "onAdTryLoadErrorCommon fillAdInfoWithAdLoadFinish ex=" + ex);
			}
		}
		
		if (isAllAdsLoadInvalid() && !adItem.isGuaranteeAd()) {
			try {
				fillAdInfoWithRoundAdFinish();
			} catch (Exception ex) {
				ex.printStackTrace();
				ToolsLogUtils.e(TAG, "onAdTryLoadErrorCommon fillAdInfoWithRoundAdFinish ex=" + ex);
			}
			handleReqAdRoundTraceFail(adTypeStr);
		}
		
		if (adItem.isGuaranteeAd()) {
			mIsGuaranteeAdNoFill = false;
			increaseFailRequestDelayIndex();
		}
		
		handleConcurrencyResult(adItem);
	}
	
	
	/**
	 * Same flow as onAdShowFailCommon, for an item that could not even start showing.
	 */
	private static void onAdTryShowFailCommon(AdmobWaterfallAdBaseItem adItem) {
		delayResetIsShowingAd();
		
		int index = adItem.getIndex();
		final String adTypeStr = adItem.getAdTypeStr();
		ToolsLogUtils.e(TAG, "container " + adTypeStr + " onAdTryShowFail index=" + index);
		
		if (mAppActivity != null) {
			FunctionMgr.runOnGLThread(new Runnable() {
				public void run() {
					if (adTypeStr.equals("nativeAd") || adTypeStr.equals("inlineBannerAd")) {
						AdmobAdMgr.onBeforeNativeAdHideCallback();
					}
					AdmobAdMgr.onInterstitialClosedCallback();
				}
			});
		}
		
		startRestartTimer();
	}
	
	
	/**
	 * Destroys every item and cancels both timers; requestAds must be called to start requesting
	 * again.
	 */
	public static void onDestroy() {
		destroyAdItemList();
		endAdsTimer();
		endRestartTimer();
	}
	
	
	/**
	 * Marks the app as paused, which makes isAppForeground consult the system, and pauses only
	 * items that are mid-show.
	 */
	public static void onPause() {
		mIsPaused = true;
		
		//暂停显示中的流程
		for (AdmobWaterfallAdBaseItem item : mAdItemList) {
			if (item.hasShowed() && !item.hasShowCompleted()) {
				item.onPause();
			}
		}
	}
	
	
	/**
	 * Reverses onPause for items that are still mid-show.
	 */
	public static void onResume() {		
		mIsPaused = false;
		
		for (AdmobWaterfallAdBaseItem item : mAdItemList) {
			if (item.hasShowed() && !item.hasShowCompleted()) {
				item.onResume();
			}
		}
	}
	
	
	/**
	 * Makes the request paths poll every 5 s instead of requesting, until resumeRequestAd.
	 */
	public static void pauseRequestAd() {
		ToolsLogUtils.i(TAG, "pauseRequestAd");
		mPauseRequestAd = true;
	}	
	

	//false-未发起新的广告请求 true-已发起新的广告请求
	public static boolean requestAd() {
		// Requests the entry at mWaterfallAdsIndex and advances it. It declines when not
		// initialised, when the cache is full (closing any open round trace as failed), when the
		// round's guarantee was already requested, or when paused, which reschedules a batch in 5
		// s. The first non-guarantee request of a round opens a trace and a round log. An Unknown
		// type requests nothing but still returns true.
		ToolsLogUtils.i(TAG, "requestAd");
		if (mAppActivity == null) {
			return false;
		}
				
		if (!mIsWaterfallAdsConfigInit) {
			return false;
		}
		
		//1. 检查缓存是否已满
		ToolsLogUtils.i(TAG, "requestAd getCanShowAdCount=" + getCanShowAdCount());
		if (!needRequestAds()) {
			ToolsLogUtils.i(TAG, "requestAd cache max, cache num=" + getCanShowAdCount());
			handleReqAdRoundTraceFail("from requestAd, cache max");
			return false;
		}
		
		//2. 检查是否所有广告都加载过
		boolean isAllAdsHaveRequest = isAllAdsHaveRequest(true);
		ToolsLogUtils.i(TAG, "requestAd isAllAdsHaveRequest=" + isAllAdsHaveRequest);
		//2.1 加载过则跳出
		if (isAllAdsHaveRequest) {
			return false;
		}
		
		if (mPauseRequestAd) {
			startAdsTimer(5000);
			return false;
		}
		
		mLoadAdTime = a_2.a();
		WaterfallAdsType waType = getCurAdType();
		ToolsLogUtils.i(TAG, "requestAd waType=" + waType.toString());
		
	    if (!mIsAdRequestRoundBegin && !isGuaranteeAd()) {
	    	mIsAdRequestRoundBegin = true;
	    	
	    	// The Trace started here is stopped either in onAdLoadedCommon or in
	    	// handleReqAdRoundTraceFail.
	    	mReqAdRoundTrace = e_2.c().e("req_round_water_fall_ad");
	    	mReqAdRoundTrace.start();
			mReqAdRoundTime = mLoadAdTime;
			
			ToolsLogUtils.i(TAG, "requestAd round begin");
			
			fillAdInfoWithAdRoundStart();
		}    
	    
	    // Guarantee requests get no per-entry round log.
	    if (!isGuaranteeAd() && mRoundAdInfo != null) {
	    	fillAdInfoWithAdLoadStart(mWaterfallAdsIndex);
	    }
		
	    if (waType == WaterfallAdsType.FullAd) 
	    {
			requestFullAds();
			
		} 
	    else if (waType == WaterfallAdsType.NativeAd) 
	    {
			requestNativeAds();
			
		} 
	    else if (waType == WaterfallAdsType.InlineBannerAd) 
	    {
			requestInlineBannerAds();
			
		}
	    else if (waType == WaterfallAdsType.RewardAd && !isGuaranteeAd()) 
	    {
			// Reward entries are not loaded by the waterfall; step past this one to the next entry.
			mWaterfallAdsIndex++;
			return requestAd();
		}
		
		return true;
	}
	
	
	/**
	 * Starts the request loop at once through the batch timer.
	 */
	public static void requestAds() {		
		startAdsTimer(0);		
	}	
	
	
	/**
	 * Builds a full-screen item from the guarantee settings (index -10) or from the current config
	 * entry, and stamps it with the batch and round. It is added to the list before its request
	 * starts, so list scans made by its callbacks include it. The index then advances; past the
	 * last entry it stays in the guarantee range.
	 */
	public static void requestFullAds() {
		AdmobWaterfallFullAdItem item = new AdmobWaterfallFullAdItem();
		
		boolean isGuaranteeAd = isGuaranteeAd();
		int index = 0;
		float priority = 0;
		String adId = "";
		if (isGuaranteeAd) {
			index = mGuaranteeAdIndex;
			priority = mGuaranteeAdPriority;
			adId = getGuaranteeAdId();
		} else {
			index = mWaterfallAdsIndex;
			priority = mWaterfallAdsConfigs.get(index).priority;
			adId = mWaterfallAdsConfigs.get(index).adId;
		}
		
		AdmobWaterfallAdListener listener = getAdListener();		
		item.initData(mAppActivity, isGuaranteeAd, index, priority, adId, listener, mConcurrencyIndex, mCurRound);
		mAdItemList.add(item);
		
		item.requestAd();
		
		mWaterfallAdsIndex++;
	}
	

	/**
	 * Same flow as requestFullAds, but the item also receives the banner container.
	 */
	public static void requestInlineBannerAds() {
		AdmobWaterfallInlineBannerAdItem item = new AdmobWaterfallInlineBannerAdItem();
		
		boolean isGuaranteeAd = isGuaranteeAd();
		int index = 0;
		float priority = 0;
		String adId = "";
		if (isGuaranteeAd) {
			index = mGuaranteeAdIndex;
			priority = mGuaranteeAdPriority;
			adId = getGuaranteeAdId();
		} else {
			index = mWaterfallAdsIndex;
			priority = mWaterfallAdsConfigs.get(index).priority;
			adId = mWaterfallAdsConfigs.get(index).adId;
		}
		
		AdmobWaterfallAdListener listener = getAdListener();		
		item.initData(mAppActivity, isGuaranteeAd, index, priority, adId, mFrameTarget, listener, mConcurrencyIndex, mCurRound);
		mAdItemList.add(item);		
		
		item.requestAd();
		
		mWaterfallAdsIndex++;
	}
	
	
	/**
	 * Tops the cache up to mConcurrencyLevel with one new batch; with level 2 and one ad cached, a
	 * single requestAd is made. Each batch gets a new batch number, and the loop stops at the
	 * first declined request. Once the index reaches the guarantee range, only one guarantee is
	 * requested per batch.
	 */
	public static void requestMultiAds() {
		ToolsLogUtils.i(TAG, "requestMultiAds");
		if (mAppActivity == null) {
			return;
		}
		
		int needRequestAdCount = mConcurrencyLevel - getCanShowAdCount();
		if (needRequestAdCount <= 0) {
			ToolsLogUtils.i(TAG, "requestMultiAds need request count=" + needRequestAdCount + ", return");
			return;
		}
		
		if (mPauseRequestAd) {
			startAdsTimer(5000);
			return;
		}
		
		mConcurrencyIndex++;
		mLastConcurrencyTime = a_2.a();
		
		//一次并发最多请求一个保底广告
		boolean isRequestGuarantee = false;		
		for (int i=0; i<needRequestAdCount; i++) {
			// A second guarantee in the same batch ends the whole method, not just the loop.
			if (isGuaranteeAd()) {
				if (isRequestGuarantee) {
					return;
				}
				isRequestGuarantee = true;
			}
			
			boolean isOK = requestAd();
			
			if (!isOK) {
				break;
			}
		}
	}
	
	
	/**
	 * Same flow as requestInlineBannerAds, but it creates a native item.
	 */
	public static void requestNativeAds() {
		AdmobWaterfallNativeAdItem item = new AdmobWaterfallNativeAdItem();
		
		boolean isGuaranteeAd = isGuaranteeAd();
		int index = 0;
		float priority = 0;
		String adId = "";
		if (isGuaranteeAd) {
			index = mGuaranteeAdIndex;
			priority = mGuaranteeAdPriority;
			adId = getGuaranteeAdId();
		} else {
			index = mWaterfallAdsIndex;
			priority = mWaterfallAdsConfigs.get(index).priority;
			adId = mWaterfallAdsConfigs.get(index).adId;
		}
		
		AdmobWaterfallAdListener listener = getAdListener();		
		item.initData(mAppActivity, isGuaranteeAd, index, priority, adId, mFrameTarget, listener, mConcurrencyIndex, mCurRound);
		mAdItemList.add(item);		
		
		item.requestAd();
		
		mWaterfallAdsIndex++;
	}	
		

	private static void resetFailRequestDelayIndex() {
		mFailRequestDelayIndex = 0;
	}
	
	
	/**
	 * Restarts the waterfall a few entries above the last loaded one and never below 0: a last
	 * load at 6 gives 3, and a last load at 2 gives 0.
	 */
	public static void resetIndex() {		
		mWaterfallAdsIndex = mWaterfallAdsCurLoadIndex+1-mWaterfallAdsDeltaIndex;
		mWaterfallAdsIndex = Math.max(0, mWaterfallAdsIndex);		
	}
	
	
	public static void resumeRequestAd() {
		ToolsLogUtils.i(TAG, "resumeRequestAd");
		mPauseRequestAd = false;
	}
	
	
	/**
	 * Lowers the current cache limit when the new maximum is smaller; a larger maximum is reached
	 * only as isAdLoaded and onAdShowCommon raise the limit.
	 */
	public static void setMaxAdCacheMaxNum(int maxAdCacheMaxNum) {
		mMaxAdCacheMaxNum = maxAdCacheMaxNum;
		mAdCacheMaxNum = Math.min(mAdCacheMaxNum, maxAdCacheMaxNum);
	}
	
	
	/**
	 * Like doShowAd, but flags the shown item as a reward so its dismiss sends the rewarded
	 * callback; in the double layout only the first item carries that flag. Callers must first
	 * confirm an ad is loaded, since the single path uses the item from getHighPriorityAdItem
	 * directly.
	 */
	public static void showAsVideoAd(String revenueValueList) {
		List<AdmobWaterfallAdBaseItem> nativeAdList = getFirstDoubleNativeAdList();
		ToolsLogUtils.i(TAG, "showAsVideoAd nativeAdList=" + nativeAdList + ", revenueValueList=" + revenueValueList);
 		if (nativeAdList != null && nativeAdList.size()>=2) {
 			mIsShowingAd = true;
			mIsRealShowingAd = true;
			AdmobAdMgr.setIsDisplayNativeAd(true);
 			
 			showDoubleNativeAd(nativeAdList, true, revenueValueList);
 			return;
		}
 		
 		AdmobWaterfallAdBaseItem adItem = getHighPriorityAdItem();
 		mIsShowingAd = true;
		mIsRealShowingAd = true;
		adItem.setIsShowAsRewardAd(true);
 		adItem.doShowAd(revenueValueList);
 		
 		if (adItem.getAdTypeStr().equals("nativeAd")) {
			AdmobAdMgr.setIsDisplayNativeAd(true);
		}
	}
	
	
	/**
	 * Inflates the double layout into mFrameTarget, filling it and centred, then shows the two
	 * items in slots 1 and 2 of that view; only the first item can be marked as a reward.
	 */
	public static void showDoubleNativeAd(List<AdmobWaterfallAdBaseItem> nativeAdList, boolean isShowAsRewardAd, String revenueValueList) {
		ToolsLogUtils.i(TAG, "showDoubleNativeAd");
		View parentView = mAppActivity.getLayoutInflater().inflate(R_2.layout.ad_native_double, mFrameTarget, false);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		flp.gravity = Gravity.CENTER;             
		parentView.setLayoutParams(flp);		
		mFrameTarget.addView(parentView);
		mFrameTarget.requestLayout();		
		
		AdmobWaterfallNativeAdItem adItem1 = (AdmobWaterfallNativeAdItem)nativeAdList.get(0);
		adItem1.setIsShowAsRewardAd(isShowAsRewardAd);
		adItem1.doShowAd(true, 1, parentView, revenueValueList);
		AdmobWaterfallNativeAdItem adItem2 = (AdmobWaterfallNativeAdItem)nativeAdList.get(1);
		adItem2.doShowAd(true, 2, parentView, revenueValueList);
	}
	
	
	/**
	 * Replaces any pending batch timer with one that fires after the delay. On the UI thread it
	 * then retries later when offline (AdmobAdMgr.getNoNetworkDelayTime) or when paused (5 s), and
	 * otherwise calls requestMultiAds.
	 */
	public static void startAdsTimer(int millisecondsDelay) {
		endAdsTimer();
		final Timer timer = new Timer();
		mAdsTimer = timer;
		TimerTask task = new TimerTask() {
			
	        @Override
	        public void run() {
	        	// Cancels only its own timer, never a newer one stored in mAdsTimer meanwhile.
	        	timer.cancel();
	        	
	        	if (mAppActivity == null) {
	        		return;
	        	}
	        	mAppActivity.runOnUiThread(new Runnable() {
	        		public void run() {
		        		if (!FunctionMgr.isNetworkConnected()) {
			            	ToolsLogUtils.i(TAG, "startAdsTimer no network");
			            	startAdsTimer(AdmobAdMgr.getNoNetworkDelayTime());
			            } else if (mPauseRequestAd) {
			            	ToolsLogUtils.i(TAG, "startAdsTimer pauseRequestAd");
			            	startAdsTimer(5000);
			            } else {
			            	requestMultiAds();
			            }
	        		}
	        	});
	        }
	    };
		timer.schedule(task, millisecondsDelay);		
	}
	
	
	public static void startRestartTimer() {
		startRestartTimer(0, false);
	}
	
	
	/**
	 * Replaces any pending restart timer. When it fires, it clears the field and, on the UI
	 * thread, waits longer when offline, or waits mRequestAnInterval while the app is in the
	 * background unless isForce is set; otherwise it calls tryRestartRequestRound.
	 */
	public static void startRestartTimer(int millisecondsDelay, boolean isForce) {
		endRestartTimer();
		mRestartTimer = new Timer();
		TimerTask task = new TimerTask() {			
	        @Override
	        public void run() {
	        	endRestartTimer();
	        	
	        	if (mAppActivity == null) {
	        		return;
	        	}
	        	mAppActivity.runOnUiThread(new Runnable() {
	        		public void run() {
	        			 if (!FunctionMgr.isNetworkConnected()) {
	 			        	ToolsLogUtils.i(TAG, "tryRestartRequestRound no network");
	 			        	startRestartTimer(AdmobAdMgr.getNoNetworkDelayTime(), isForce);
	 			        } else if (!isForce && !isAppForeground()) {
	 			        	ToolsLogUtils.i(TAG, "tryRestartRequestRound isPause, delay");
	 			        	startRestartTimer(mRequestAnInterval, isForce);
	 			        } else {
	 			        	tryRestartRequestRound();
	 			        }
	        		}
	        	});	        	
	        }
	    };
		mRestartTimer.schedule(task, millisecondsDelay);		
	}
	
	
	/**
	 * Acts only once every item has answered. If the current round's guarantee has answered, a new
	 * round begins. After a guarantee success it starts at count/mConcurrencyLevel-3, so 20
	 * entries at level 2 give 7; otherwise it starts at mInitAdIndex. The new round waits the
	 * current fail delay, or starts at once when mIsGuaranteeAdNoFill is set. Without an answered
	 * guarantee, the list is pruned and a batch is retried in 4 s.
	 */
	public static void tryRestartRequestRound() {
		for (AdmobWaterfallAdBaseItem item : mAdItemList) {
			if (!item.hasResponse()) {
				return;
			}
		}
		
		ToolsLogUtils.e(TAG, "tryRestartRequestRound self cacheNum=" + getCanShowAdCount() + ", total cacheNum=" + mAdCacheMaxNum);
		AdmobWaterfallAdBaseItem guaranteeAdItem = getCurRoundGuaranteeAdItem();
		if (guaranteeAdItem != null && guaranteeAdItem.hasResponse()) {
			mCurRound++;
			
			int restartRequestDelay;
			if (mIsGuaranteeAdRequestSuccess) {
				mWaterfallAdsIndex = Math.max(0, mWaterfallAdsCount/mConcurrencyLevel-3);
				ToolsLogUtils.e(TAG, "restart request, guaranteeAd loaded success, index=" + mWaterfallAdsIndex);
				mIsGuaranteeAdRequestSuccess = false;
				restartRequestDelay = getFailRequestDelayTime();
			} else {
				mWaterfallAdsIndex = mInitAdIndex;
				ToolsLogUtils.e(TAG, "restart request, guaranteeAd loaded fail, index=" + mWaterfallAdsIndex);
				restartRequestDelay = getFailRequestDelayTime();
			}
			
			if (mIsGuaranteeAdNoFill) {
				restartRequestDelay = 0;
			}
		    
		    // Pruning before the next batch removes finished and failed items, so the cache count
		    // and the round checks see only live ones.
		    cleanInvalidList();
			startAdsTimer(restartRequestDelay);
		} else {
			cleanInvalidList();
			startAdsTimer(4000);
		}		
	}	
}
