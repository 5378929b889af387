/*
 * Static coordinator for full-screen ads across two waterfall groups. init creates groups 1 and 2
 * from fixed unit lists and keeps the activity and container. The pause, resume, request, restart
 * and destroy calls pass through to each group in list order. addAd collects items in one TreeSet
 * ordered by AdItem.compareTo, so each scan meets finished, unshown, lowest-priority items first.
 * The show methods pick either a pair of native ads or the first available item, and adShowing
 * stays set until a delayed reset after onAdFinished.
 */
package ads;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import beatmaker.edm.musicgames.pianofire2.R;

import com.fenvotor.game.sdklibrary.tools.DeviceMgr;
import com.lorlenor.music.AdmobLibrary;
import com.lorlenor.music.PianoMusicLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.cocos2dx.cpp.AppActivity;

public class WaterfallAdManager2 {
	private static AppActivity activity = null;
	private static FrameLayout container = null;
	private static String tag = "WaterfallAdList";
	/**
	 * Each init call appends two new groups, and the pass-through methods iterate over all of
	 * them.
	 */
	private static List<WaterfallAdManager> groups = new ArrayList<WaterfallAdManager>();
	
	private static String groupAIndexKey = "indexgroupa";
	private static String groupBIndexKey = "indexgroupb";
	
	// 每项格式: 标记-优先级-广告单元ID;
	private static String groupAUnits = 
			"0-0.1-ca-app-pub-0000000000000000/0000000001;"
			+ "0-1-ca-app-pub-0000000000000000/0000000002;"
			+ "0-3-ca-app-pub-0000000000000000/0000000003;"
			+ "0-5-ca-app-pub-0000000000000000/0000000004;"
			+ "1-7-ca-app-pub-0000000000000000/0000000005;"
			+ "1-9-ca-app-pub-0000000000000000/0000000006;"
			+ "0-10-ca-app-pub-0000000000000000/0000000007;"
			+ "0-11.2-ca-app-pub-0000000000000000/0000000008;";
	/**
	 * Uses the same format as group A's list and is passed to group 2 in init.
	 */
	private static String groupBUnits = 
			"0-0.5-ca-app-pub-0000000000000000/0000000009;"
			+ "0-2-ca-app-pub-0000000000000000/0000000010;"
			+ "0-4-ca-app-pub-0000000000000000/0000000011;"
			+ "0-6-ca-app-pub-0000000000000000/0000000012;"
			+ "0-8-ca-app-pub-0000000000000000/0000000013;"
			+ "0-9.5-ca-app-pub-0000000000000000/0000000014;"
			+ "1-11-ca-app-pub-0000000000000000/0000000015;"
			+ "0-11.4-ca-app-pub-0000000000000000/0000000016;";
	
	/**
	 * Shared by the items of both groups; addAd and removeShown change it only on the UI thread.
	 * Because iteration follows compareTo, the first match in each scan is the best candidate.
	 */
	private static TreeSet<AdItem> sortedAds = new TreeSet<AdItem>();
	
	/**
	 * Set when showAd or showAsVideoAd starts a show, and cleared 1000 ms after onAdFinished.
	 */
	private static boolean adShowing = false;
	
	/**
	 * This is false and nothing in this class sets it, so getDoubleNativeAds returns null and both
	 * show methods take the single-ad path.
	 */
	private static boolean nativeListEnabled = false;
	
	public static void showAd() {
		if ( activity == null ) {
			return;
		}
		PianoMusicLog.i(tag, "doShowAd");
		activity.runOnUiThread(
			new Runnable(){
				public void run() {
					List<AdItem> nativeAdList = getDoubleNativeAds();
					// A pair is used only when at least two double-capable ads are ready;
					// otherwise a single item is shown.
					if ( nativeAdList != null && nativeAdList.size() >= 2 ) {
						adShowing = true;
						AdmobLibrary.setIsDisplayNativeAd(true);
						showDoubleNativeAd(nativeAdList, false);
					} else {
						AdItem curAd = getFirstAvailableAd();
						if ( curAd != null ) {
							adShowing = true;
							curAd.show();
							
							// Only native items set the native-display flag; an interstitial
							// leaves it unchanged.
							if ( curAd.getType().equals("nativeAd") ) {
								AdmobLibrary.setIsDisplayNativeAd(true);
							}
						}						
					}
				}
			}
		);
	}
	
	/**
	 * Counts items that are available and not yet shown; hasAvailable and canLoadMore build on
	 * this count.
	 */
	public static int countAvailable() {
		int count = 0;
		for (AdItem curAd : sortedAds) {					
			if ( curAd.isAvailable() && !curAd.isShown() ) {
				count++;
			}
			
		}
		return count;
	}
	
	/**
	 * Only the first available unshown item decides the result. With available items ordered
	 * native A, interstitial B, native C, A is double-capable, so the list is A and C. With B
	 * first, the result is null. A non-null result also needs nativeListEnabled and at least two
	 * entries.
	 */
	public static List<AdItem> getDoubleNativeAds() {
		List<AdItem> nativeAdList = new ArrayList<AdItem>();
		boolean checkFirst = true;
		boolean firstIsNativeAd = false;
		for (AdItem curAd : sortedAds) {					
			if ( curAd.isAvailable() && !curAd.isShown() ) {
				if ( checkFirst ) {
					if ( curAd.isDoubleCapable() ) {
						firstIsNativeAd = true;
					}

					checkFirst = false;
				}
				
				if ( firstIsNativeAd && curAd.isDoubleCapable() ) {
					nativeAdList.add(curAd);
				}
			}
		}
		
		if ( !nativeListEnabled || firstIsNativeAd == false || nativeAdList.size() < 2 ) {
			return null;
		} else {
			return nativeAdList;
		}
	}
	
	public static AdItem getFirstAvailableAd() {
		for (AdItem curAd : sortedAds) {					
			if ( curAd.isAvailable() && !curAd.isShown() ) {
				return curAd;
			}
		}
		return null;
	}
	
	public static NativeAdPresenter getAvailableNativeAd() {
		for (AdItem curAd : sortedAds) {					
			if ( curAd.getType().equals("nativeAd") && curAd.isAvailable() && !curAd.isShown() ) {
				return (NativeAdPresenter)curAd;
			}
		}
		return null;
	}
	
	public static void init(AppActivity act, FrameLayout ctn) {
		activity = act;
		container = ctn;
		
		WaterfallAdManager groupA = new WaterfallAdManager();
		// Group A gets id 1, its index key and its unit list; group B below gets id 2.
		groupA.init(act, ctn, 1, groupAIndexKey, groupAUnits);
		
		WaterfallAdManager groupB = new WaterfallAdManager();
		groupB.init(act, ctn, 2, groupBIndexKey, groupBUnits);

		groups.add(groupA);
		groups.add(groupB);
	}
	
	public static void pauseAll() {
		for ( int i = 0; i < groups.size(); ++i ) {
			WaterfallAdManager curGroup = groups.get(i);
			curGroup.pause();
		}
	}
	
	public static void resumeAll() {
		for ( int i = 0; i < groups.size(); ++i ) {
			WaterfallAdManager curGroup = groups.get(i);
			curGroup.resume();
		}
	}
	
	public static void destroyAll() {
		for ( int i = 0; i < groups.size(); ++i ) {
			WaterfallAdManager curGroup = groups.get(i);
			curGroup.clearContainers();
		}
	}
	
	public static void requestAll() {
		for ( WaterfallAdManager curGroup : groups ) {
			curGroup.requestAdNow();
		}
	}

	/**
	 * Adds one full-size centered view to the container and fills slot 1 and slot 2 from the first
	 * two list entries. Only the first item receives the video flag.
	 */
	public static void showDoubleNativeAd(List<AdItem> nativeAdItems, boolean isVideo) {
		PianoMusicLog.i(tag, "showDoubleNativeAd");
		LayoutInflater inflater = activity.getLayoutInflater();
		View adView = inflater.inflate(R.layout.ad_native_double, container, false);
		
		LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		adView.setLayoutParams(params);
		
		container.addView(adView);		
		container.requestLayout();
		
		NativeAdPresenter ad1 = (NativeAdPresenter)nativeAdItems.get(0);
		ad1.showAdWithView(true, 1, adView);
		ad1.setAsVideo(isVideo);
		NativeAdPresenter ad2 = (NativeAdPresenter)nativeAdItems.get(1);
		ad2.showAdWithView(true, 2, adView);
	}
	
	public static void tryRestartRounds(boolean ignorePause) {
		for (WaterfallAdManager curGroup : groups) {
			// Passes ignorePause to every group unchanged.
			curGroup.tryRestartRound(ignorePause);
		}
	}

	public static void addAd(final AdItem itemAd) {
		// Posted to the UI thread, so an item added from another thread enters the set only once
		// that runnable runs.
		activity.runOnUiThread(
			new Runnable(){
				public void run() {
					sortedAds.add(itemAd);
				}
			}
		);
	}
	
	public static void onAdFinished() {
		clearShowingDelayed();
	}
	
	public static void removeShown() {
		activity.runOnUiThread(
			new Runnable(){
				public void run() {
					// Shown items are removed through the iterator, which allows deleting from the
					// TreeSet while scanning it.
					Iterator<AdItem> it = sortedAds.iterator();
					while ( it.hasNext() ) {
						AdItem curAd = it.next();
						if ( curAd.isShown() ) {
							it.remove();
						}
					}
				}
			}
		);
	}
	
	/**
	 * Each call starts a new Timer thread, which ends after its one task. isAdShowing keeps
	 * returning true for 1000 ms after onAdFinished.
	 */
	private static void clearShowingDelayed() {
		final Timer timer = new Timer();
		timer.schedule(
				new TimerTask() {
					public void run() {
						timer.cancel();
						WaterfallAdManager2.adShowing = false;
					}
				},
				1000
		);
	}
	
	public static boolean hasAvailable() {
		return WaterfallAdManager2.countAvailable() > 0;
	}
	
	public static boolean isLowMemory() {
		// The device counts as low-memory when DeviceMgr reports a total of at most 2048.
		return DeviceMgr.getTotalMemory() <= 2048;
	}
	
	public static boolean isAdShowing() {
		return adShowing;
	}
	
	public static boolean canLoadMore() {
		// True while fewer than two available, unshown items are waiting; for example, one ready
		// item gives 1 < 2.
		return WaterfallAdManager2.countAvailable() < 2;
	}

	/**
	 * Like showAd, but marks the ad as video. adShowing stays false if nothing is available.
	 */
	public static void showAsVideoAd() {
		activity.runOnUiThread(
			new Runnable(){
				public void run() {
					List<AdItem> nativeAdList = getDoubleNativeAds();
					PianoMusicLog.i(tag, "showAsVideoAd nativeAdList=" + nativeAdList);
					if ( nativeAdList != null && nativeAdList.size() >= 2 ) {
						adShowing = true;
						AdmobLibrary.setIsDisplayNativeAd(true);
						showDoubleNativeAd(nativeAdList, true);
					} else {
						AdItem curAd = getFirstAvailableAd();
						if ( curAd != null ) {
							adShowing = true;
							curAd.setAsVideo(true);
							curAd.show();
							
							if ( curAd.getType().equals("nativeAd") ) {
								AdmobLibrary.setIsDisplayNativeAd(true);
							}
						}
					}
				}
			}
		);
	}
}
