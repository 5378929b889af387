/*
 * Stand-in for Google Play Billing's Purchase: one product, its state (1 purchased, 2 pending),
 * its token and whether it is acknowledged.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private static int sNextToken = 1;

    private final String mProductId;
    private final int mState;
    private final String mToken;
    boolean mAcknowledged;

    public Purchase(String productId, int state, boolean acknowledged) {
        mProductId = productId;
        mState = state;
        mAcknowledged = acknowledged;
        synchronized (Purchase.class) {
            mToken = "token-" + sNextToken++;
        }
    }

    /** The purchase state. */
    public int c() {
        return mState;
    }

    /** The products. */
    public List<String> b() {
        return Collections.singletonList(mProductId);
    }

    /** The purchase token. */
    public String d() {
        return mToken;
    }

    /** Whether the purchase is acknowledged. */
    public boolean f() {
        return mAcknowledged;
    }
}
