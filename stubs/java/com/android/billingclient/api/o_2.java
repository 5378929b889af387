/*
 * Stand-in for Google Play Billing's ProductDetails: a product's id and its price, as a one-time
 * offer ("inapp") or as a subscription offer with one pricing phase ("subs").
 */
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class o_2 {
    private final String mProductId;
    final String mProductType;
    private final long mPriceMicros;
    private final String mCurrencyCode;

    o_2(String productId, String productType, long priceMicros, String currencyCode) {
        mProductId = productId;
        mProductType = productType;
        mPriceMicros = priceMicros;
        mCurrencyCode = currencyCode;
    }

    /** The product id. */
    public String b() {
        return mProductId;
    }

    /** The one-time offer of an "inapp" product, null for a subscription. */
    public b_2 a() {
        return "inapp".equals(mProductType) ? new b_2() : null;
    }

    /** The offers of a subscription, null for an "inapp" product. */
    public List<e_2> d() {
        return "subs".equals(mProductType) ? Collections.singletonList(new e_2()) : null;
    }

    private String formattedPrice() {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(mCurrencyCode));
        return format.format(mPriceMicros / 1_000_000.0);
    }

    /** OneTimePurchaseOfferDetails. */
    public class b_2 {
        /** The formatted price. */
        public String a() {
            return formattedPrice();
        }

        /** The price in micros. */
        public long b() {
            return mPriceMicros;
        }

        /** The currency code. */
        public String c() {
            return mCurrencyCode;
        }
    }

    /** SubscriptionOfferDetails. */
    public class e_2 {
        /** The offer token. */
        public String a() {
            return "offer:" + mProductId;
        }

        /** The pricing phases. */
        public PricingPhases b() {
            return new PricingPhases();
        }
    }

    /** SubscriptionOfferDetails' PricingPhases. */
    public class PricingPhases {
        /** The pricing phase list. */
        public List<c_2> a() {
            return Collections.singletonList(new c_2());
        }
    }

    /** PricingPhase. */
    public class c_2 {
        /** The formatted price. */
        public String a() {
            return formattedPrice();
        }

        /** The price in micros. */
        public long b() {
            return mPriceMicros;
        }

        /** The currency code. */
        public String c() {
            return mCurrencyCode;
        }
    }
}
