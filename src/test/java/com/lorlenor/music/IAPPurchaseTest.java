/*
 * Checks two purchase outcomes after setup has finished: a flow with no purchase queued fails, and
 * a bought product asked to be consumed is reported but not kept as owned.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
public class IAPPurchaseTest {
    @Test
    public void unpaidFlowReportsAnErrorAndABoughtConsumableIsConsumed() {
        Robolectric.buildActivity(AppActivity.class).setup();
        Loopers.run(200);
        // Drops the setup callback so only the purchase callbacks are compared.
        GameCallbacks.clear();

        IAPServiceLibrary.purchaseProduct("remove_ads", false);
        Loopers.run(200);
        // With no purchase queued, the failure is reported under All_Purchase, not under the
        // product.
        assertEquals(Arrays.asList("onPurchaseCompleted[All_Purchase, false, true]"), GameCallbacks.calls());
        assertFalse(IAPServiceLibrary.isProductPurchased("remove_ads"));

        GameCallbacks.clear();
        d_2.setNextPurchase(1);
        IAPServiceLibrary.purchaseProduct("coins_small", true);
        Loopers.run(200);
        assertEquals(Arrays.asList("onPurchaseCompleted[coins_small, true, false]"), GameCallbacks.calls());
        // The true passed to purchaseProduct consumes coins_small, so it is not left as purchased.
        assertFalse(IAPServiceLibrary.isProductPurchased("coins_small"));
    }
}
