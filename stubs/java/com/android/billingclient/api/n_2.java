/* Stand-in for Google Play Billing's PendingPurchasesParams (pending one-time purchases on). */
package com.android.billingclient.api;

public class n_2 {
    private n_2() {
    }

    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        /** Enables pending one-time purchases. */
        public Builder b() {
            return this;
        }

        public n_2 a() {
            return new n_2();
        }
    }
}
