/*
 * Stand-in for Google Play Billing's BillingResult: the response code of a billing call
 * (0 OK, 1 user canceled, 6 error, 7 item already owned, 8 item not owned, -1 service disconnected).
 */
package com.android.billingclient.api;

public class h_2 {
    private final int mResponseCode;

    h_2(int responseCode) {
        mResponseCode = responseCode;
    }

    /** The response code. */
    public int b() {
        return mResponseCode;
    }

    @Override
    public String toString() {
        return "Response Code: " + mResponseCode;
    }
}
