/* Stand-in for Google Play Billing's PurchasesUpdatedListener: the end of a purchase flow. */
package com.android.billingclient.api;

import java.util.List;

public interface s_2 {
    void onPurchasesUpdated(h_2 billingResult, List<Purchase> purchases);
}
