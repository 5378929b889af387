/*
 * Stand-in for Google Play Billing's BillingClient (the Play Store is not reached here). It answers
 * asynchronously on the main looper as the real client does: it connects, lists the products it is
 * asked for in USD, the n-th product of a query at n dollars less a cent, and answers unpaid: a
 * purchase flow ends with an error and no purchase. A test's own call may set up instead the
 * outcome of the next connection (a setup error or disconnects), of the next purchase flow (a
 * purchased or pending purchase, or another response code such as a cancel), owned purchases, or
 * drop the connection.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class d_2 {
    private static final int OK = 0;
    private static final int ERROR = 6;
    private static final int ITEM_NOT_OWNED = 8;
    private static final int SERVICE_DISCONNECTED = -1;

    private static int sSetupResponse = OK;
    private static int sDisconnects = 0;
    private static int sNextFlowResponse = ERROR;
    private static int sNextPurchaseState = 0;
    private static final Map<String, List<Purchase>> sOwned = new HashMap<>();
    private static d_2 sConnected;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final s_2 mPurchasesUpdatedListener;
    private f_2 mStateListener;
    private boolean mConnected;

    private d_2(s_2 purchasesUpdatedListener) {
        mPurchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Test setup: the response code the next connections finish with. */
    public static void setSetupResponse(int responseCode) {
        sSetupResponse = responseCode;
    }

    /** Test setup: the next count connections are lost before they finish. */
    public static void setDisconnects(int count) {
        sDisconnects = count;
    }

    /** Test setup: the next purchase flow ends with this response code and no purchase. */
    public static void setNextFlowResponse(int responseCode) {
        sNextFlowResponse = responseCode;
        sNextPurchaseState = 0;
    }

    /** Test setup: the next purchase flow ends with a purchase in this state (1 purchased, 2 pending). */
    public static void setNextPurchase(int purchaseState) {
        sNextPurchaseState = purchaseState;
    }

    /** Test setup: the account owns this purchase of the type ("inapp" or "subs"). */
    public static void addOwnedPurchase(String productType, Purchase purchase) {
        owned(productType).add(purchase);
    }

    /** Test setup: the service drops the connection. */
    public static void disconnect() {
        final d_2 client = sConnected;
        if (client == null) {
            return;
        }
        client.mConnected = false;
        sConnected = null;
        client.mMain.post(() -> client.mStateListener.onBillingServiceDisconnected());
    }

    private static List<Purchase> owned(String productType) {
        List<Purchase> purchases = sOwned.get(productType);
        if (purchases == null) {
            purchases = new ArrayList<>();
            sOwned.put(productType, purchases);
        }
        return purchases;
    }

    private static Purchase findOwned(String token) {
        for (List<Purchase> purchases : sOwned.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.d().equals(token)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    /** newBuilder */
    public static Builder e(Context context) {
        return new Builder();
    }

    public static class Builder {
        private s_2 mListener;

        /** enablePendingPurchases */
        public Builder b(n_2 pendingPurchasesParams) {
            return this;
        }

        /** setListener */
        public Builder c(s_2 listener) {
            mListener = listener;
            return this;
        }

        public d_2 a() {
            return new d_2(mListener);
        }
    }

    /** startConnection */
    public void i(final f_2 listener) {
        mStateListener = listener;
        mMain.post(() -> {
            if (sDisconnects > 0) {
                sDisconnects--;
                listener.onBillingServiceDisconnected();
                return;
            }
            mConnected = sSetupResponse == OK;
            if (mConnected) {
                sConnected = this;
            }
            listener.onBillingSetupFinished(new h_2(sSetupResponse));
        });
    }

    /** endConnection */
    public void c() {
        mConnected = false;
        if (sConnected == this) {
            sConnected = null;
        }
    }

    /** queryProductDetailsAsync */
    public void f(t_2 params, final p_2 listener) {
        final List<o_2> details = new ArrayList<>();
        for (t_2.b_2 product : params.mProducts) {
            details.add(new o_2(product.mProductId, product.mProductType, (details.size() + 1) * 1_000_000L - 10_000L, "USD"));
        }
        final boolean connected = mConnected;
        mMain.post(() -> listener.onProductDetailsResponse(
                new h_2(connected ? OK : SERVICE_DISCONNECTED), connected ? details : new ArrayList<o_2>()));
    }

    /** launchBillingFlow */
    public h_2 d(Activity activity, g_2 params) {
        if (!mConnected) {
            return new h_2(SERVICE_DISCONNECTED);
        }
        o_2 details = params.mProductDetailsParams.get(0).mProductDetails;
        final int response = sNextFlowResponse;
        final int state = sNextPurchaseState;
        sNextFlowResponse = ERROR;
        sNextPurchaseState = 0;
        if (state == 0) {
            mMain.post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(new h_2(response), null));
        } else {
            final Purchase purchase = new Purchase(details.b(), state, false);
            if (state == 1) {
                owned(details.mProductType).add(purchase);
            }
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            mMain.post(() -> mPurchasesUpdatedListener.onPurchasesUpdated(new h_2(OK), purchases));
        }
        return new h_2(OK);
    }

    /** acknowledgePurchase */
    public void a(a_2 params, final b_2 listener) {
        final Purchase purchase = findOwned(params.mPurchaseToken);
        mMain.post(() -> {
            if (purchase == null) {
                listener.onAcknowledgePurchaseResponse(new h_2(ITEM_NOT_OWNED));
                return;
            }
            purchase.mAcknowledged = true;
            listener.onAcknowledgePurchaseResponse(new h_2(OK));
        });
    }

    /** consumeAsync */
    public void b(final i_2 params, final j_2 listener) {
        final Purchase purchase = findOwned(params.mPurchaseToken);
        mMain.post(() -> {
            if (purchase == null) {
                listener.onConsumeResponse(new h_2(ITEM_NOT_OWNED), params.mPurchaseToken);
                return;
            }
            for (List<Purchase> purchases : sOwned.values()) {
                purchases.remove(purchase);
            }
            listener.onConsumeResponse(new h_2(OK), params.mPurchaseToken);
        });
    }

    /** queryPurchaseHistoryAsync */
    public void g(u_2 params, final q_2 listener) {
        final List<Purchase> purchases = new ArrayList<>(owned(params.mProductType));
        mMain.post(() -> listener.onPurchaseHistoryResponse(new h_2(OK), purchases));
    }

    /** queryPurchasesAsync */
    public void h(v_2 params, final r_2 listener) {
        final List<Purchase> purchases = new ArrayList<>(owned(params.mProductType));
        final boolean connected = mConnected;
        mMain.post(() -> listener.onQueryPurchasesResponse(
                new h_2(connected ? OK : SERVICE_DISCONNECTED), connected ? purchases : new ArrayList<Purchase>()));
    }
}
