/* Stand-in for Google Play Billing's BillingFlowParams and its ProductDetailsParams. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class g_2 {
    final List<b_2> mProductDetailsParams;

    private g_2(List<b_2> productDetailsParams) {
        mProductDetailsParams = productDetailsParams;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private final List<b_2> mProductDetailsParams = new ArrayList<>();

        /** Sets the products to buy. */
        public Builder b(List<b_2> productDetailsParams) {
            mProductDetailsParams.clear();
            mProductDetailsParams.addAll(productDetailsParams);
            return this;
        }

        public g_2 a() {
            return new g_2(new ArrayList<>(mProductDetailsParams));
        }
    }

    /** One product to buy: its details and, for a subscription, the offer token. */
    public static class b_2 {
        final o_2 mProductDetails;
        final String mOfferToken;

        private b_2(o_2 productDetails, String offerToken) {
            mProductDetails = productDetails;
            mOfferToken = offerToken;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private o_2 mProductDetails;
            private String mOfferToken;

            /** Sets the product details. */
            public Builder c(o_2 productDetails) {
                mProductDetails = productDetails;
                return this;
            }

            /** Sets the offer token. */
            public Builder b(String offerToken) {
                mOfferToken = offerToken;
                return this;
            }

            public b_2 a() {
                return new b_2(mProductDetails, mOfferToken);
            }
        }
    }
}
