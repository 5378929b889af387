/*
 * Loads AdMob rewarded ads through a priority waterfall of ad unit ids and shows the best loaded
 * one, reporting results to the game through AdmobLibrary on the GL thread. initAdUnitIdList
 * parses a config string into (priority, unit id) pairs; loads begin with the first pair and step
 * to the next after repeated failures, and each loaded ad becomes a WaterfallEntry in a shared
 * list. Showing picks the unshown entry with the smallest priority value, unless
 * WaterfallAdManager2 offers an ad with a smaller one, which is shown instead. isLoading allows
 * one load at a time, a RateLimiter throttles reloads while an ad is cached, and isShowingVideo
 * stays set until 1 s after a show flow ends.
 */
package app.ads.open;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.fenvotor.game.sdklibrary.tools.DeviceMgr;
import com.fenvotor.game.sdklibrary.tools.FirebaseAnalyticsMgr;
import com.fenvotor.game.sdklibrary.tools.FunctionMgr;
import com.lorlenor.music.AdmobLibrary;
import com.lorlenor.music.PianoMusicLog;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ads.AdItem;
import ads.WaterfallAdManager2;

import app.throttle.RateLimiter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import org.cocos2dx.cpp.AppActivity;

public class RewardedVideoAdManager {

    /**
     * One loaded ad. priority is copied from the config pair it was loaded from, and smaller means
     * preferred; once shown is set, findBestEntry skips the entry.
     */
    static class WaterfallEntry {
        public RewardedAd rewardedAd = null;
        public int index = -1;
        public String adUnitId = "";
        /**
         * Integer.MAX_VALUE is the sentinel that findBestEntry and getCurrentPriority also use for
         * no priority.
         */
        public float priority = Integer.MAX_VALUE;
        public boolean shown = false;
    }

    /**
     * A synchronized list; findBestEntry still locks it around iteration, since the wrapper's own
     * locking does not cover iterating.
     */
    private static List<WaterfallEntry> entries = Collections.synchronizedList(new ArrayList<>());

    /**
     * Initial interval of the RateLimiter; setRetryIntervalMs changes the limiter but not this
     * field.
     */
    private static int retryIntervalMs = 3 * 1000;
    private static final RateLimiter requestLimiter = new RateLimiter(retryIntervalMs);
    private static int loadFailRetryDelayMs = 15 * 1000;
    /**
     * Failures allowed per ad unit before moving on: 1 for each unit except the last, 5 for the
     * last.
     */
    private static final int[] priorityRetryCounts = new int[]{1, 5};
    /**
     * Start of the current load, used for elapsed seconds in logs and in onRewardedAdLoadedFinish;
     * reset right after each RewardedAd.load call.
     */
    private static long requestStartTime = new Date().getTime();
    private static int adUnitCount = 0;
    private static List<Pair<Float, String>> adUnitIdList = new ArrayList<>();
    /**
     * Waterfall position of the next load; reset to 0 after any successful load, so each new load
     * starts at the top.
     */
    private static int currentAdUnitIndex = 0;
    /**
     * Index in entries of the ad being shown, read later by its paid-event and full-screen
     * callbacks.
     */
    private static int currentEntryIndex = -1;
    private static AppActivity activity = null;
    /**
     * At most one pending delayed request; startVideoAdTimer cancels any earlier one first.
     */
    private static Timer videoTimer = null;
    private static boolean requestsPaused = false;
    private static boolean rewardEarned = false;
    private static boolean isLoading = false;
    private static int loadFailCount = 0;
    private static boolean isShowingVideo = false;

    /* Video ad's timer */
    public static void startVideoAdTimer(int delay) {
        // Runs requestNextAd once after delay ms on a Timer thread. Any pending timer is canceled
        // first, so repeated failures do not stack requests.
        PianoMusicLog.i("VideoAd", "startVideoAdTimer delay=" + delay);

        cancelVideoAdTimer();

        videoTimer = new Timer();
        videoTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                requestNextAd();

                videoTimer.cancel();
                videoTimer = null;
            }
        }, delay);
    }

    public static void cancelVideoAdTimer() {
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer = null;
        }
    }

    /*  Video priority  */

    public static float getCurrentPriority() {
        // Returns the priority of the pair at currentAdUnitIndex, or Integer.MAX_VALUE once the
        // index has run past the list, and also before any list is parsed, when adUnitCount is 0.
        if (currentAdUnitIndex < adUnitCount) {
            return adUnitIdList.get(currentAdUnitIndex).first;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public static String getCurrentAdUnitId() {
        // Same bound check as getCurrentPriority; an out-of-range index yields an empty id.
        if (currentAdUnitIndex < adUnitCount) {
            return adUnitIdList.get(currentAdUnitIndex).second;
        }
        else {
            return "";
        }
    }

    /**
     * Linear scan under the list's lock for the unshown entry with the smallest priority. Ties
     * keep the earlier entry because the comparison is strict; returns null when the list is empty
     * or every entry is shown.
     */
    private static WaterfallEntry findBestEntry() {
        WaterfallEntry bestEntry = null;
        float bestPriority = Integer.MAX_VALUE;
        synchronized (entries) {
            for (WaterfallEntry entry : entries) {
                if (!entry.shown && entry.priority < bestPriority) {
                    bestEntry = entry;
                    bestPriority = entry.priority;
                }
            }
        }

        return bestEntry;
    }


    /**
     * True only when WaterfallAdManager2 has an ad and its priority is strictly below the best
     * rewarded entry's. Example: full 2.0 against video 2.5 gives true; equal priorities keep the
     * rewarded video.
     */
    private static boolean isFullScreenPriorityHigher() {
        WaterfallEntry bestEntry = findBestEntry();

        float videoPriority = bestEntry == null ? Integer.MAX_VALUE : bestEntry.priority;

        AdItem adItem = WaterfallAdManager2.getFirstAvailableAd();
        float fullPriority = adItem == null ? Integer.MAX_VALUE : adItem.getPriority();

        PianoMusicLog.d("VideoAd", "showRewardedAds! full's priority=" + fullPriority + ", video's priority=" + videoPriority);

        return  (adItem != null && fullPriority < videoPriority);
    }

    /*     Init    */
    public static void init(AppActivity act) {
        PianoMusicLog.i("VideoAd", "initData");

        activity = act;
        initAdUnitIdList();
    }

    /**
     * Each ';'-separated item reads "<n>-<priority>-<unit id>", where the unit id starts at the
     * first 'c'. Trace for "2-2.5-ca-…": 'c' sits at index 6, preStr is "2-2.5" (the '-' before it
     * is dropped), split gives ["2","2.5"], so priority is 2.5; the leading field is not used.
     * Items under 3 characters or without a 'c' are skipped, and the trailing ';' adds no empty
     * item because split drops trailing empty strings.
     */
    public static void initAdUnitIdList() {
        String rcStr;
        // Devices with 2048 or less from DeviceMgr get a different third unit and priority; the
        // first two pairs are the same in both branches.
        if (isLowMemoryDevice()) {
            rcStr = "2-" + 2.5f + "-ca-app-pub-0000000000000000/0000000001;" +
                    "2-" + 6.5f + "-ca-app-pub-0000000000000000/0000000002;" +
                    "2-" + 13.5f + "-ca-app-pub-0000000000000000/0000000003;";
        } else {
            rcStr = "2-" + 2.5f + "-ca-app-pub-0000000000000000/0000000001;" +
                    "2-" + 6.5f + "-ca-app-pub-0000000000000000/0000000002;" +
                    "2-" + 11.5f + "-ca-app-pub-0000000000000000/0000000004;";
        }

        PianoMusicLog.i("VideoAd", "initVideoAdUnitIdList rcStr=" + rcStr);

        adUnitIdList.clear();
        String[] strList = rcStr.split(";");
        for(int i = 0; i < strList.length; i++)
        {
            PianoMusicLog.i("VideoAd", "initVideoAdUnitIdList for i=" + i);

            String strVal = strList[i];

            PianoMusicLog.i("VideoAd", "initVideoAdUnitIdList for strVal=" + strVal);

            String subStrList[];

            if(strVal.length() >= 3) {
                String strPriority;
                float priority;

                String strAdId;

                int nIndexC = strVal.indexOf('c');
                PianoMusicLog.i("VideoAd", "initVideoAdUnitIdList c index=" + nIndexC);

                if(nIndexC >= 0) {
                    strAdId = strVal.substring(nIndexC);
                    String preStr = strVal.substring(0, nIndexC - 1);
                    PianoMusicLog.i("VideoAd", "initVideoAdUnitIdList preStr=" + preStr);

                    subStrList = preStr.split("-");
                    PianoMusicLog.i("VideoAd", "initVideoAdUnitIdList subStrList=" + subStrList);
                    if (subStrList.length >= 2){
                        strPriority = subStrList[1];
                        PianoMusicLog.i("VideoAd", "initVideoAdUnitIdList strPriority=" + strPriority);
                        // A non-numeric priority field makes Float.valueOf throw
                        // NumberFormatException, which is not caught in this method.
                        priority = Float.valueOf(strPriority);
                        PianoMusicLog.i("VideoAd", "initVideoAdUnitIdList priority=" + priority);
                        PianoMusicLog.i("VideoAd", "initVideoAdUnitIdList strAdId=" + strAdId);

                        adUnitIdList.add(new Pair<>(priority, strAdId));
                    }
                }
            }
        }

        if (adUnitIdList.size() > 0) {
            currentAdUnitIndex = 0;
            adUnitCount = adUnitIdList.size();

            PianoMusicLog.i("VideoAd", "initWaterfallAdsConfig mAdUnitIdCount=" + adUnitCount);
        }
    }

    /**
     * True if a rewarded entry is cached or WaterfallAdManager2 has an ad, since showRewardedAd
     * can serve either.
     */
    public static boolean canShowAnyRewarded() {

        boolean hasVideo = hasLoadedVideoAd();
        boolean hasNative = WaterfallAdManager2.hasAvailable();

        return hasVideo || hasNative;
    }

    /**
     * Detaches the callbacks of each cached ad and then empties the list.
     */
    public static void releaseAll() {

        for (WaterfallEntry entry : entries) {
            if (entry.rewardedAd != null)
                clearCallbacks(entry.rewardedAd);
        }
        entries.clear();
    }

    /*     Ad      */
    public static void requestRewardedAd(boolean force) {

        // Gates run in order: activity set, not paused unless force, no load in flight, and, when
        // an ad is already cached, the RateLimiter must allow the request. If all pass, isLoading
        // is set and loadAdNow runs 750 ms later on a Timer thread.
        PianoMusicLog.i("VideoAd", "admob requestRewardedAds");
        if (activity == null)
            return;

        if (requestsPaused && !force)
            return;

        // isLoading allows one load in flight. Every load outcome clears it, so a missed reset
        // would block all further requests.
        if (isLoading)
            return;

        // With nothing cached the limiter is skipped, so an empty cache reloads without
        // throttling.
        if (hasLoadedVideoAd()) {
            if (!requestLimiter.tryAcquire()) {
                return;
            }
        }

        // Set before the 750 ms delay, so calls made during that delay are rejected too.
        isLoading = true;

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                loadAdNow();
            }
        }, 750);
    }

    /**
     * Three outcomes: a higher-priority ad from WaterfallAdManager2 is shown as the video; a
     * cached rewarded ad is shown on the UI thread; or the game gets onRewardedAdCanceled on the
     * GL thread and a new load is requested. When a rewarded ad is shown, its result arrives later
     * through the full-screen callback set in onAdLoaded.
     */
    public static void showRewardedAd(final String placement) {
        if (activity == null) {
            return;
        }

        if (isFullScreenPriorityHigher()) {
            WaterfallAdManager2.showAsVideoAd();
            FirebaseAnalyticsMgr.trackSingleEvent("ad_reward_show", "reward_type", "native");
            return;
        }

        if (hasLoadedVideoAd()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The best entry is looked up again on the UI thread, just before showing,
                    // rather than when the call was made. An earlier show may have taken it, and
                    // then this one is canceled.
                    WaterfallEntry bestEntry = findBestEntry();

                    // indexOf returns -1 when bestEntry is null; the index is only used on the
                    // path where an ad exists.
                    int index = entries.indexOf(bestEntry);

                    final RewardedAd rewardedAd = bestEntry == null ? null : bestEntry.rewardedAd;

                    // Reset on each show; the reward listener sets it and the dismiss callback
                    // reads it.
                    rewardEarned = false;

                    if (rewardedAd != null) {

                        try {
                            PianoMusicLog.e("VideoAd", "showRewardedAds!");

                            // The entry is marked and its index recorded before show, because the
                            // callbacks that fire later find it through currentEntryIndex.
                            bestEntry.shown = true;
                            currentEntryIndex = index;
                            isShowingVideo = true;

                            FirebaseAnalyticsMgr.trackSingleEvent("ad_reward_show", "reward_type", "video");

                            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    PianoMusicLog.d("VideoAd", "The user earned the Reward.");

                                    rewardEarned = true;
                                }
                            });
                        } catch (Exception ex) {
                            // If show throws, the entry is dropped, the game is told the ad was
                            // canceled, a new load is requested and isShowingVideo is cleared 1 s
                            // later.
                            ex.printStackTrace();

                            rewardEarned = false;

                            clearCallbacks(rewardedAd);

                            entries.remove(bestEntry);

                            activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Video can't be shown
                                    AdmobLibrary.onRewardedAdCanceled();
                                }
                            });

                            requestNextAd();

                            onAdFlowFinished();
                        }

                    } else {

                        // No entry was left by the time this ran on the UI thread.
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                AdmobLibrary.onRewardedAdCanceled();
                            }
                        });

                        requestNextAd();
                    }
                }
            });
        } else {

            // No cached ad at call time: cancel at once and start a new load.
            rewardEarned = false;

            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AdmobLibrary.onRewardedAdCanceled();
                }
            });

            requestNextAd();
        }
    }

    /**
     * Loads the unit at currentAdUnitIndex on the UI thread; the outcome arrives in the callback.
     * Any exception thrown while starting the load clears isLoading so later requests are not
     * blocked.
     */
    private static void loadRewardedAd() {
        FirebaseAnalyticsMgr.trackSingleEvent("ad_reward_request", "rewardads_load_type", "request");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PianoMusicLog.e("VideoAd", "LoadRewardAds...");

                try {
                    final String adId = getCurrentAdUnitId();
                    PianoMusicLog.i("VideoAd", "index=" + currentAdUnitIndex + ", adUnitId=" + adId);
                    AdRequest adRequest = new AdRequest.Builder().build();

                    RewardedAd.load(activity, adId, adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Cleared first, so the requestNextAd run later by startVideoAdTimer
                            // passes the isLoading gate.
                            isLoading = false;

                            String strErrorCode;
                            int delay;
                            boolean networkError = false;
                            // Codes 0 to 3 are named for logs and analytics; only code 2 changes
                            // the retry delay.
                            switch (loadAdError.getCode()) {
                                case 0:
                                    strErrorCode = "Internal error";
                                    break;
                                case 1:
                                    strErrorCode = "Invalid request";
                                    break;
                                case 2:
                                    strErrorCode = "Network Error";
                                    networkError = true;
                                    break;
                                case 3:
                                    strErrorCode = "No fill";
                                    break;
                                default:
                                    strErrorCode = "UnKnown";
                                    break;
                            }

                            PianoMusicLog.e("VideoAd", "Rewarded Video Load ErrorCode: " + strErrorCode + ", Time = " + ((new Date().getTime() - requestStartTime) / 1000.f));
                            FirebaseAnalyticsMgr.trackMultiEvent("ad_reward_request", "rewardads_load_type;rewardads_error_code", "fail;"+strErrorCode);

                            loadFailCount++;

                            // Trace with three units: unit 0 fails once, 1 ≥ 1, so the count
                            // resets and the index becomes 1; unit 1 moves to 2 the same way. Unit
                            // 2 is last (2+1 < 3 is false), so it needs 5 failures before the
                            // index reaches 3.
                            int maxFailCount = (currentAdUnitIndex + 1) < adUnitCount ? priorityRetryCounts[0] : priorityRetryCounts[1];
                            if (loadFailCount >= maxFailCount) {
                                loadFailCount = 0;
                                currentAdUnitIndex++;
                            }

                            // The retry is immediate only for a network error (code 2) while the
                            // network is connected again. Every other case waits
                            // loadFailRetryDelayMs (15 s).
                            if (!networkError || !FunctionMgr.isNetworkConnected()) {
                                delay = loadFailRetryDelayMs;
                            } else {
                                delay = 0;
                            }

                            // An index past the end wraps to the top; both branches then schedule
                            // the retry with the same delay.
                            if (currentAdUnitIndex >= adUnitCount) {
                                currentAdUnitIndex = 0;
                                startVideoAdTimer(delay);
                            } else {
                                startVideoAdTimer(delay);
                            }
                        }

                        @Override
                        public void onAdLoaded(final @NonNull RewardedAd ad) {
                            loadFailCount = 0;

                            isLoading = false;

                            WaterfallEntry entry = new WaterfallEntry();

                            entry.rewardedAd = ad;
                            entry.adUnitId = ad.getAdUnitId();
                            entry.index = currentAdUnitIndex;
                            // currentAdUnitIndex has not been reset yet, so the entry gets the
                            // priority of the unit it was loaded from.
                            entry.priority = getCurrentPriority();

                            entries.add(entry);

                            // The next load starts again from the highest-priority unit.
                            currentAdUnitIndex = 0;

                            // Elapsed whole seconds, truncated; for example 4.7 s gives 4.
                            final int waitingTime = (int) ((new Date().getTime() - requestStartTime) / 1000.f);
                            PianoMusicLog.e("VideoAd", "Rewarded Video Load Finish!  Time = " + waitingTime);

                            FirebaseAnalyticsMgr.trackSingleEvent("ad_reward_request", "rewardads_load_type", "success");

                            ad.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {

                                    // Reports the entry at currentEntryIndex, the ad most recently
                                    // handed to show.
                                    RewardedAd shownAd = entries.get(currentEntryIndex).rewardedAd;

                                    PianoMusicLog.i("VideoAd", "Rewarded onPaidEvent");

                                    AdmobLibrary.onMyPaidEvent(adValue, "reward", shownAd.getAdUnitId(), shownAd.getResponseInfo());
                                }
                            });

                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    PianoMusicLog.d("VideoAd", "Rewarded Video was dismissed.");


                                    // The entry at currentEntryIndex is detached and removed; the
                                    // game then hears onRewardedAdViewed or onRewardedAdCanceled,
                                    // depending on rewardEarned, on the GL thread, where
                                    // rewardEarned is reset.
                                    WaterfallEntry entry = entries.get(currentEntryIndex);

                                    clearCallbacks(entry.rewardedAd);

                                    entries.remove(entry);

                                    if (activity == null) {
                                        return;
                                    }

                                    activity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (rewardEarned) {

                                                AdmobLibrary.onRewardedAdViewed();

                                                PianoMusicLog.d("VideoAd", "1111");

                                                FirebaseAnalyticsMgr.trackSingleEvent("ad_reward_given", "reward_type", "video");
                                            } else {

                                                AdmobLibrary.onRewardedAdCanceled();

                                                PianoMusicLog.d("VideoAd", "2222");
                                            }

                                            rewardEarned = false;
                                        }
                                    });

                                    // Starts the 1 s delay before isShowingVideo is cleared.
                                    onAdFlowFinished();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    PianoMusicLog.d("VideoAd", "Rewarded Video failed to show.");


                                    // Same removal as on dismiss, but this path also requests the
                                    // next ad, since onAdShowedFullScreenContent never ran to
                                    // preload one.
                                    WaterfallEntry entry = entries.get(currentEntryIndex);

                                    clearCallbacks(entry.rewardedAd);

                                    entries.remove(entry);

                                    if (activity != null) {
                                        activity.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                AdmobLibrary.onRewardedAdCanceled();

                                                rewardEarned = false;
                                            }
                                        });
                                    }

                                    requestNextAd();

                                    onAdFlowFinished();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // force=true bypasses pauseRequests only; the isLoading and
                                    // RateLimiter gates still apply.
                                    PianoMusicLog.d("VideoAd", "Rewarded Video was shown.");

                                    // Immediately try to preload next ad.
                                    requestRewardedAd(true);
                                }
                            });

                            if (activity == null) {
                                return;
                            }

                            activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    AdmobLibrary.onRewardedAdLoadedFinish(waitingTime);
                                }
                            });
                        }
                    });

                    // Taken right after the load call is made, so the elapsed time logged later
                    // measures this load.
                    requestStartTime = new Date().getTime();

                } catch (Exception ex) {
                    ex.printStackTrace();

                    isLoading = false;
                }
            }
        });
    }

    /**
     * Detaches both listeners so an ad removed from the list no longer acts on entries.
     */
    public static void clearCallbacks(RewardedAd ad) {
        ad.setOnPaidEventListener(null);
        ad.setFullScreenContentCallback(null);
    }

    /**
     * The value from DeviceMgr.getTotalMemory is compared with 2048: 2048 gives true and 3072
     * gives false.
     */
    protected static boolean isLowMemoryDevice() {

        long memoryMb = DeviceMgr.getTotalMemory();

        if (memoryMb <= 2048) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True if at least one unshown entry is cached.
     */
    public static boolean hasLoadedVideoAd() {
        WaterfallEntry entry = findBestEntry();
        return entry != null;
    }

    /**
     * Set when a show starts and cleared 1 s after the flow ends; NativeOpenAdManager checks it
     * before showing.
     */
    public static boolean isShowingVideoAd() {
        return isShowingVideo;
    }

    /**
     * Changes only the limiter interval used while an ad is cached.
     */
    public static void setRetryIntervalMs(int intervalMs) {
        requestLimiter.setInterval(intervalMs);
    }

    /**
     * Blocks non-forced requests, including failure retries through requestNextAd; a load already
     * in flight still completes.
     */
    public static void pauseRequests() {
        requestsPaused = true;
    }

    public static void resumeRequests() {
        requestsPaused = false;
    }

    /**
     * A non-forced request, so it honors pauseRequests.
     */
    public static void requestNextAd() {
        requestRewardedAd(false);
    }

    static void loadAdNow() {
        loadRewardedAd();
    }

    static void onAdFlowFinished() {
        clearShowingFlagDelayed();
    }

    /**
     * Clears isShowingVideo after 1000 ms on a Timer thread that cancels itself after that one
     * run.
     */
    private static void clearShowingFlagDelayed() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                isShowingVideo = false;
            }
        }, 1000);
    }
}
