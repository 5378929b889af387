/*
 * Checks that billing reports onIAPSetupCompleted[false] when setup fails or the connection keeps
 * dropping, and that a purchase made while unconnected fails at once. With three disconnects
 * queued, start tries once and reconnects twice before giving up.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.d_2;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameCallbacks;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IAPSetupErrorTest {
    @Test
    public void setupErrorAndLostConnectionsReportFalseAfterTwoReconnectsAtMost() {
        d_2.setSetupResponse(3);
        Robolectric.buildActivity(AppActivity.class).setup();
        Loopers.run(200);
        IAPServiceLibrary.purchaseProduct("coins_small", true);
        Loopers.run(200);
        // The failed setup is reported first; the purchase then fails without a connection.
        assertEquals(Arrays.asList("onIAPSetupCompleted[false]", "onPurchaseCompleted[coins_small, false, true]"),
                GameCallbacks.calls());

        // three lost connections: the first try and two reconnects
        GameCallbacks.clear();
        d_2.setSetupResponse(0);
        d_2.setDisconnects(3);
        IAPServiceLibrary.start();
        Loopers.run(200);
        // Only one false is reported for the whole run of retries.
        assertEquals(Arrays.asList("onIAPSetupCompleted[false]"), GameCallbacks.calls());

        // no lost connection was left over: the next start connects
        GameCallbacks.clear();
        IAPServiceLibrary.start();
        Loopers.run(200);
        assertEquals(Arrays.asList("onIAPSetupCompleted[true]"), GameCallbacks.calls());
    }
}
