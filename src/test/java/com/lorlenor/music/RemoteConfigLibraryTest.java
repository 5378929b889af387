/*
 * Checks that RemoteConfigLibrary.getString reads the Remote Config value for a key and returns
 * the empty string while the key has none.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigLibraryTest {
    @Test
    public void readsRemoteConfigAndAnswersEmptyWithoutAValue() {
        assertEquals("", RemoteConfigLibrary.getString("waterfall_config"));

        // A default is enough here; the value is read back without a fetch.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap("waterfall_config", "1-1-ca-app-pub-1/2"));
        assertEquals("1-1-ca-app-pub-1/2", RemoteConfigLibrary.getString("waterfall_config"));
    }
}
