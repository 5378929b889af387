/* Stand-in for Google Play Billing's QueryPurchaseHistoryParams. */
package com.android.billingclient.api;

public class u_2 {
    final String mProductType;

    private u_2(String value) {
        mProductType = value;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String mValue;

        /** Sets the product type ("inapp" or "subs"). */
        public Builder b(String value) {
            mValue = value;
            return this;
        }

        public u_2 a() {
            return new u_2(mValue);
        }
    }
}
