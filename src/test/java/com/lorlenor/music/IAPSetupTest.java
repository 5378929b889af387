/*
 * Checks that starting AppActivity connects billing, queries the products and fills each one's
 * price text, currency code and numeric value.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameCallbacks;
import org.cocos2dx.cpp.Loopers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IAPSetupTest {
    @Test
    public void startConnectsQueriesProductsAndFillsPrices() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Runs 200 ms so connecting and the product query finish before prices are read.
        Loopers.run(200);

        assertEquals(Arrays.asList("onIAPSetupCompleted[true]"), GameCallbacks.calls());
        assertEquals("$1.99", IAPServiceLibrary.getPrice("coins_large"));
        assertEquals("USD", IAPServiceLibrary.getPriceCode("coins_large"));
        assertEquals(2.99f, IAPServiceLibrary.getPriceValue("remove_ads"), 0.0001f);
        assertEquals("$0.99", IAPServiceLibrary.getPrice("vip_weekly"));
        // gems gets no price from the query, so its text is empty and its value zero, yet its code
        // still reads USD.
        assertEquals("", IAPServiceLibrary.getPrice("gems"));
        assertEquals("USD", IAPServiceLibrary.getPriceCode("gems"));
        assertEquals(0f, IAPServiceLibrary.getPriceValue("gems"), 0f);
    }
}
