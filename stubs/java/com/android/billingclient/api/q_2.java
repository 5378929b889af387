/* Stand-in for Google Play Billing's PurchaseHistoryResponseListener. */
package com.android.billingclient.api;

import java.util.List;

public interface q_2 {
    void onPurchaseHistoryResponse(h_2 billingResult, List<?> purchaseHistoryRecords);
}
