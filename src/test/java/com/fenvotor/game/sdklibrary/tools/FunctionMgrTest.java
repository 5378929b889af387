/*
 * Checks FunctionMgr's helpers once AppActivity is started. It covers preference get and set on
 * "ToolsSDKPrefsFile" and how stored values of other types are converted. It also covers the
 * start-of-day timestamp, network state, and posting to the GL thread. Finally it checks the
 * once-per-source "traffic" event and UserChannel property fed from Adjust attributions, and the
 * once-per-process ipwho country lookup with its cached code.
 */
package com.fenvotor.game.sdklibrary.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.adjust.sdk.AdjustAttribution;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class FunctionMgrTest {
    /**
     * Opens the same file the helpers use, so tests can seed values or check what was written.
     */
    private static SharedPreferences prefs(AppActivity activity) {
        return activity.getSharedPreferences("ToolsSDKPrefsFile", Context.MODE_PRIVATE);
    }

    @Test
    public void helpersWorkOnceAppActivityStarts() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        FunctionMgr.setIntegerForKey("best_index", 3);
        FunctionMgr.setStringForKey("name", "piano");
        assertEquals(3, FunctionMgr.getIntegerForKey("best_index", 0));
        assertEquals("piano", FunctionMgr.getStringForKey("name", ""));
        // A missing key returns the given default.
        assertEquals(7, FunctionMgr.getIntegerForKey("missing", 7));
        // Reading the file directly shows that the setter writes through to the preferences.
        assertEquals(3, prefs(activity).getInt("best_index", 0));

        // The expected value is local midnight of today, in epoch milliseconds, in the JVM's
        // default zone.
        assertEquals(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                FunctionMgr.getTodayStartTimestamp());

        // Robolectric reports a connected network by default. Clearing the active network info
        // makes the helper report false.
        assertTrue(FunctionMgr.isNetworkConnected());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(FunctionMgr.isNetworkConnected());

        AtomicReference<String> thread = new AtomicReference<>();
        FunctionMgr.runOnGLThread(() -> thread.set(Thread.currentThread().getName()));
        // The runnable runs asynchronously, so the test polls for up to 2000 ms. The name
        // "GLThread" shows it ran on that thread, not the caller's.
        assertTrue(Loopers.runUntil(() -> thread.get() != null, 2000));
        assertEquals("GLThread", thread.get());
    }

    @Test
    public void storedValuesOfOtherTypesAreConverted() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // commit writes synchronously, so every value is in place before the getters run.
        prefs(activity).edit().putString("s", "12").putFloat("f", 3.9f).putBoolean("t", true)
                .putBoolean("n", false).putLong("l", 5L).putInt("i", 5).commit();

        // Conversions shown: "12" becomes 12, 3.9f becomes 3 (truncated) and true becomes 1. False
        // and a long both return the default -1, and an int read as a string gives "5".
        assertEquals(12, FunctionMgr.getIntegerForKey("s", -1));
        assertEquals(3, FunctionMgr.getIntegerForKey("f", -1));
        assertEquals(1, FunctionMgr.getIntegerForKey("t", -1));
        assertEquals(-1, FunctionMgr.getIntegerForKey("n", -1));
        assertEquals(-1, FunctionMgr.getIntegerForKey("l", -1));
        assertEquals("5", FunctionMgr.getStringForKey("i", ""));
    }

    @Test
    public void userChannelIsSentOncePerSource() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        int from = Recorded.count();
        // Three attributions: a plain one with a tracker token, a paid one with a campaign and
        // cost, and a third network that checks that nothing more is sent.
        AdjustAttribution organic = new AdjustAttribution();
        organic.network = "Organic";
        organic.trackerToken = "abc123";
        AdjustAttribution paid = new AdjustAttribution();
        paid.network = "Google Ads";
        paid.campaign = "launch";
        paid.costAmount = 0.25;
        AdjustAttribution other = new AdjustAttribution();
        other.network = "Facebook";

        FunctionMgr.setUserChannelProperty(organic);
        // A second plain channel is ignored: the property stays "Organic" and no event is added.
        FunctionMgr.setUserChannelProperty(other);
        assertEquals("Organic", FirebaseAnalyticsMgr.analytics.userProperties().get("UserChannel"));
        // A channel from Adjust still follows a plain one, once; after it nothing more is sent.
        FunctionMgr.setUserChannelProperty(paid, true);
        FunctionMgr.setUserChannelProperty(other, true);
        FunctionMgr.setUserChannelProperty(other);
        // Lets the posted logging run before the events are counted.
        Loopers.run(100);

        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalyticsMgr.analytics.loggedEvents();
        // Only events after the count taken before the calls are inspected.
        List<FirebaseAnalytics.LoggedEvent> sent = events.subList(from, events.size());
        assertEquals(2, sent.size());
        Bundle first = sent.get(0).params;
        Bundle second = sent.get(1).params;
        // The plain event has network and token but no quantity key, and that attribution set no
        // costAmount.
        assertEquals(Arrays.asList("traffic", "Organic", "abc123", false),
                Arrays.asList(sent.get(0).name, first.getString("network"), first.getString("token"), first.containsKey("quantity")));
        // quantity carries the paid attribution's costAmount, 0.25, as a double.
        assertEquals(Arrays.asList("traffic", "Google Ads", "launch", 0.25),
                Arrays.asList(sent.get(1).name, second.getString("network"), second.getString("campaign"), second.getDouble("quantity")));
        assertEquals("Google Ads", FirebaseAnalyticsMgr.analytics.userProperties().get("UserChannel"));
        // Each source keeps its own key, so the plain channel and the Adjust channel are stored
        // separately.
        assertEquals("Organic", prefs(activity).getString("firebase_user_channel", ""));
        assertEquals("Google Ads", prefs(activity).getString("firebase_user_channel_adjust", ""));
    }

    @Test
    public void countryCodeIsLookedUpOnceAndCached() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"ip\":\"127.0.0.1\",\"success\":true,\"country\":\"Germany\",\"country_code\":\"DE\"}"));
            server.start();
            // The property is set before the activity starts and points the lookup at the local
            // server.
            System.setProperty("ipwho.url", server.url("/").toString());
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

            // A cached code is used without a request.
            prefs(activity).edit().putString("country_code_by_ip_who", "FR").commit();
            FunctionMgr.requestCountryCodeByIpWho();
            assertEquals("FR", FunctionMgr.getCountryCodeByIpWho());
            // No request arrives within one second, which shows the cached code was used without a
            // lookup.
            assertNull(server.takeRequest(1, TimeUnit.SECONDS));

            prefs(activity).edit().clear().commit();
            // With the cache cleared, the lookup goes out and completes off the test thread, hence
            // the polling below.
            FunctionMgr.requestCountryCodeByIpWho();
            // The answer is kept in memory first, then in the preferences, on OkHttp's thread.
            assertTrue(Loopers.runUntil(() -> "DE".equals(prefs(activity).getString("country_code_by_ip_who", "")), 5000));
            assertEquals("DE", FunctionMgr.getCountryCodeByIpWho());
            // The one request hit the server's root path, where the property points.
            assertEquals("/", server.takeRequest(1, TimeUnit.SECONDS).getPath());

            // One request per process, even with the cached code gone.
            prefs(activity).edit().clear().commit();
            FunctionMgr.requestCountryCodeByIpWho();
            // A second lookup in the same process sends nothing, even though the cached code is
            // gone.
            assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        }
    }
}
