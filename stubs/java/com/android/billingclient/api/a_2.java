/* Stand-in for Google Play Billing's AcknowledgePurchaseParams. */
package com.android.billingclient.api;

public class a_2 {
    final String mPurchaseToken;

    private a_2(String value) {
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
         * No token set still builds here; Play Billing throws.
         */
        public a_2 a() {
            return new a_2(mValue);
        }
    }
}
