/* Stand-in for Google Play Billing's ConsumeParams. */
package com.android.billingclient.api;

public class i_2 {
    final String mPurchaseToken;

    private i_2(String value) {
        mPurchaseToken = value;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String mValue;

        /** Sets the purchase token. */
        public Builder b(String value) {
            mValue = value;
            return this;
        }

        /**
         * Builds without a token; Play Billing throws here.
         */
        public i_2 a() {
            return new i_2(mValue);
        }
    }
}
