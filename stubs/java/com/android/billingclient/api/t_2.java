/* Stand-in for Google Play Billing's QueryProductDetailsParams and its Product. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class t_2 {
    final List<b_2> mProducts;

    private t_2(List<b_2> products) {
        mProducts = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private final List<b_2> mProducts = new ArrayList<>();

        /** Sets the products to query. */
        public Builder b(List<b_2> products) {
            mProducts.clear();
            mProducts.addAll(products);
            return this;
        }

        public t_2 a() {
            return new t_2(new ArrayList<>(mProducts));
        }
    }

    /** One product to query: its id and type ("inapp" or "subs"). */
    public static class b_2 {
        final String mProductId;
        final String mProductType;

        private b_2(String productId, String productType) {
            mProductId = productId;
            mProductType = productType;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String mProductId;
            private String mProductType;

            /** Sets the product id. */
            public Builder b(String productId) {
                mProductId = productId;
                return this;
            }

            /** Sets the product type. */
            public Builder c(String productType) {
                mProductType = productType;
                return this;
            }

            public b_2 a() {
                return new b_2(mProductId, mProductType);
            }
        }
    }
}
