/* Stand-in for Google Play Billing's ConsumeResponseListener. */
package com.android.billingclient.api;

public interface j_2 {
    void onConsumeResponse(h_2 billingResult, String purchaseToken);
}
