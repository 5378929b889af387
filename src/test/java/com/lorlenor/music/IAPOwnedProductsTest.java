/*
 * Checks what billing does with purchases already owned when AppActivity starts, and that a later
 * sync does not report them again. The game hears setup first, then one onPurchaseCompleted for
 * each owned purchase added with false, then onProductsSyncCompleted. isProductPurchased keeps
 * remove_ads and vip_weekly but not coins_small, and destroy clears both ownership and prices.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

@RunWith(RobolectricTestRunner.class)
public class IAPOwnedProductsTest {
    @Test
    public void ownedPurchasesAreSyncedThenReportedOnce() {
        // Added before the activity is built, so the first query after connecting finds them.
        d_2.addOwnedPurchase("inapp", new Purchase("remove_ads", 1, true));
        d_2.addOwnedPurchase("inapp", new Purchase("coins_small", 1, false));
        d_2.addOwnedPurchase("subs", new Purchase("vip_weekly", 1, false));
        Robolectric.buildActivity(AppActivity.class).setup();
        Loopers.run(200);

        // remove_ads, added with true, is owned without being reported to the game.
        assertEquals(Arrays.asList("onIAPSetupCompleted[true]", "onPurchaseCompleted[coins_small, true, false]",
                "onPurchaseCompleted[vip_weekly, true, false]", "onProductsSyncCompleted"), GameCallbacks.calls());
        assertTrue(IAPServiceLibrary.isProductPurchased("remove_ads"));
        assertTrue(IAPServiceLibrary.isProductPurchased("vip_weekly"));
        assertFalse(IAPServiceLibrary.isProductPurchased("coins_small"));

        GameCallbacks.clear();
        IAPServiceLibrary.syncProductsStatus();
        Loopers.run(100);
        // Owned purchases already reported are not reported again; only the end of the sync is.
        assertEquals(Arrays.asList("onProductsSyncCompleted"), GameCallbacks.calls());

        IAPServiceLibrary.destroy();
        assertFalse(IAPServiceLibrary.isProductPurchased("remove_ads"));
        assertEquals("", IAPServiceLibrary.getPrice("coins_small"));
    }

    @Test
    public void handleIAPFlagTurnsOffOneSecondLater() {
        IAPServiceLibrary.setIsHandleIAP(true);
        assertTrue(IAPServiceLibrary.getIsHandleIAP());
        IAPServiceLibrary.setIsHandleIAP(false);
        IAPServiceLibrary.setIsHandleIAP(true);
        IAPServiceLibrary.setIsHandleIAP(false);
        // Turning the flag off does not clear it at once: after the last false it still reads
        // true, and it clears only during the wait below.
        assertTrue(IAPServiceLibrary.getIsHandleIAP());
        assertTrue(Loopers.runUntil(() -> !IAPServiceLibrary.getIsHandleIAP(), 3000));
    }
}
