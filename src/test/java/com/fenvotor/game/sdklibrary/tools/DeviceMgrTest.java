/*
 * Sets fake memory, device name and data-partition sizes through Robolectric shadows, starts
 * AppActivity, and checks what DeviceMgr reports. A second activity is then built under the
 * "large" screen qualifier to see the tablet flag change. The shadows are set before the activity
 * is built.
 */
package com.fenvotor.game.sdklibrary.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceMgrTest {
    @Test
    public void startReadsMemoryModelTabletAndStorage() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 3221225472 bytes / 1048576 = 3072 MB, which is the value asserted below.
        info.totalMem = 3221225472L;
        // 1610612736 bytes is 1536 MB. The extra 1000 bytes are dropped from the whole-megabyte
        // result, as the assertion of 1536 shows.
        info.availMem = 1610612736L + 1000;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        ShadowBuild.setDevice("pianophone");
        // Registers 1000 total blocks, 300 free and 200 available for the data directory. The
        // total space expected below is the block count times ShadowStatFs.BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 200);

        Robolectric.buildActivity(AppActivity.class).setup();

        assertEquals(3072, DeviceMgr.getTotalMemory());
        assertEquals(1536, DeviceMgr.getMemoryFree());
        assertEquals("pianophone", DeviceMgr.getDeviceModel());
        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, DeviceMgr.getInternalToatalSpace());
        assertFalse(DeviceMgr.isTablet());

        // Only an activity built after this call sees the large qualifier, and that is what flips
        // isTablet.
        RuntimeEnvironment.setQualifiers("large");
        Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(DeviceMgr.isTablet());
    }
}
