/* Stand-in for Google Play Billing's BillingClientStateListener. */
package com.android.billingclient.api;

public interface f_2 {
    void onBillingSetupFinished(h_2 billingResult);

    void onBillingServiceDisconnected();
}
