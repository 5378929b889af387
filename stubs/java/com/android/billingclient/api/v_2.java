/* Stand-in for Google Play Billing's QueryPurchasesParams. */
package com.android.billingclient.api;

public class v_2 {
    final String mProductType;

    private v_2(String value) {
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

        public v_2 a() {
            return new v_2(mValue);
        }
    }
}
