/* Stand-in for Google Play Billing's PurchasesResponseListener. */
package com.android.billingclient.api;

import java.util.List;

public interface r_2 {
    void onQueryPurchasesResponse(h_2 billingResult, List<Purchase> purchases);
}
