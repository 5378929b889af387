/*
 * Checks that an HTTP failure from the IP lookup leaves no country code, either in memory or in
 * the "ToolsSDKPrefsFile" preferences. The ipwho.url system property points the lookup at a local
 * MockWebServer. The test waits for the "FuncLib" log line of the response before it checks the
 * result.
 */
package com.fenvotor.game.sdklibrary.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeCallbackTest {
    @Test
    public void aFailedLookupKeepsNoCode() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The body holds a well-formed code, so the test shows that the 503 status alone is
            // enough for the answer to be rejected.
            server.enqueue(new MockResponse().setResponseCode(503).setBody("{\"country_code\":\"DE\"}"));
            server.start();
            System.setProperty("ipwho.url", server.url("/").toString());
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

            FunctionMgr.requestCountryCodeByIpWho();
            // The response arrives on another thread, so the test polls for its log line for up to
            // 5000 ms.
            assertTrue(Loopers.runUntil(() -> ShadowLog.getLogsForTag("FuncLib").stream()
                    .anyMatch(log -> log.msg.contains("onResponse code=503")), 5000));

            // After the failure the getter gives "empty", and the preferences gain no key.
            assertEquals("empty", FunctionMgr.getCountryCodeByIpWho());
            assertFalse(activity.getSharedPreferences("ToolsSDKPrefsFile", Context.MODE_PRIVATE)
                    .contains("country_code_by_ip_who"));
        }
    }
}
