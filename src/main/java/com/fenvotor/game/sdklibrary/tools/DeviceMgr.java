/*
 * Caches device facts for later queries. initDeviceInfo must run first: it stores the activity and
 * reads total and available RAM in megabytes, plus the device name from Build, a single time. The
 * memory getters return that snapshot, while storage size and the tablet check are worked out on
 * each call, the latter through the stored activity.
 */
package com.fenvotor.game.sdklibrary.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.lorlenor.music.PianoMusicLog;

import java.io.File;

public class DeviceMgr {
    public static final int MEMFREE = 1002;
    public static final int MEMTOTAL = 1001;

    private static String TAG = "DeviceMgr";
    private static Activity mActivity = null;
    private static String mDeviceModel = "";
    /**
     * Both memory fields keep 1024 if the memory query in initDeviceInfo throws or initDeviceInfo
     * never runs.
     */
    private static long mFreeMemoryMB = 1024;
    private static long mTotalMemoryMB = 1024;

    public static void initDeviceInfo(Activity activity) {
        mActivity = activity;
        try {
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            // Integer division truncates to whole megabytes, e.g. 4,294,967,296 bytes gives 4096
            // and 1,500,000 bytes gives 1.
            mTotalMemoryMB = info.totalMem / (1024 * 1024);
            mFreeMemoryMB = info.availMem / (1024 * 1024);
        }catch (NoSuchMethodError e) {
            e.printStackTrace();
        }catch(Exception e) {
            e.printStackTrace();
        }
        try {
            mDeviceModel = Build.DEVICE;
            PianoMusicLog.d(TAG, "mDeviceModel=" + mDeviceModel);
        }catch(Exception e) {
            e.printStackTrace();
            PianoMusicLog.d(TAG, "get mDeviceModel err=" + e);
        }
    }

    public static String getDeviceModel() {
        return mDeviceModel;
    }

    /**
     * Returns the size of the data partition in bytes, as block count times block size, or 0 if
     * StatFs throws.
     */
    public static long getInternalToatalSpace() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();

            return totalBlocks * blockSize;
        }catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reports the available RAM captured by initDeviceInfo, not a live figure.
     */
    public static long getMemoryFree() {
        PianoMusicLog.i(TAG, "FreeMemoryMB = " + mFreeMemoryMB);
        return mFreeMemoryMB;
    }

    public static long getTotalMemory() {
        return mTotalMemoryMB;
    }

    // 判断是否是平板
    public static boolean isTablet() {
        // Keeps only the size bits of screenLayout; because the test is >= LARGE, both large and
        // extra-large screens count as a tablet.
        boolean xlarge = ((mActivity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        PianoMusicLog.e(TAG, "Tablet = " + xlarge);
        return xlarge;
    }
}
