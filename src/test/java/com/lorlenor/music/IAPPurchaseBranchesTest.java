/*
 * Walks purchaseProduct through the billing responses one at a time, each through the purchase
 * helper, so only that purchase's callbacks are compared. The callback arguments are the product
 * or All_Purchase, a success flag, and a third flag that is true in the refused and error cases
 * here.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameCallbacks;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IAPPurchaseBranchesTest {
    /**
     * Clears earlier callbacks, starts a purchase and runs the loopers 200 ms so the flow and its
     * callbacks finish before returning.
     */
    private static List<String> purchase(String sku) {
        GameCallbacks.clear();
        IAPServiceLibrary.purchaseProduct(sku, false);
        Loopers.run(200);
        return GameCallbacks.calls();
    }

    @Test
    public void responseCodesBusyUnknownAndAcknowledgedPurchases() {
        Robolectric.buildActivity(AppActivity.class).setup();
        Loopers.run(200);

        d_2.setNextPurchase(1);
        assertEquals(Arrays.asList("onPurchaseCompleted[vip_weekly, true, false]"), purchase("vip_weekly"));
        assertTrue(IAPServiceLibrary.isProductPurchased("vip_weekly"));
        d_2.setNextPurchase(1);
        assertEquals(Arrays.asList("onPurchaseCompleted[remove_ads, true, false]"), purchase("remove_ads"));
        assertTrue(IAPServiceLibrary.isProductPurchased("remove_ads"));

        d_2.setNextPurchase(2);
        // With 2 queued, the game gets no callback at all.
        assertEquals(Collections.emptyList(), purchase("coins_large"));
        d_2.setNextFlowResponse(1);
        assertEquals(Arrays.asList("onPurchaseCompleted[All_Purchase, false, false]"), purchase("coins_large"));
        // gems has no price after setup, and its purchase is refused with the third flag true.
        assertEquals(Arrays.asList("onPurchaseCompleted[gems, false, true]"), purchase("gems"));
        IAPServiceLibrary.setIsBuying(true);
        // While the buying flag is set, a new purchase is refused the same way.
        assertEquals(Arrays.asList("onPurchaseCompleted[coins_large, false, true]"), purchase("coins_large"));
        IAPServiceLibrary.setIsBuying(false);

        // already owned: the products and owned purchases are queried again
        d_2.addOwnedPurchase("inapp", new Purchase("coins_large", 1, false));
        // The refresh reconnects, so setup is reported again before the now owned coins_large.
        d_2.setNextFlowResponse(7);
        assertEquals(Arrays.asList("onIAPSetupCompleted[true]", "onPurchaseCompleted[coins_large, true, false]"),
                purchase("coins_large"));

        d_2.disconnect();
        Loopers.run(200);
        // Once the connection is lost, a purchase fails with the third flag true.
        assertEquals(Arrays.asList("onPurchaseCompleted[coins_small, false, true]"), purchase("coins_small"));
    }
}
