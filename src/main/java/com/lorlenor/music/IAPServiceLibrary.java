/*
 * Connects a native game activity to the in-app billing library. Static state holds the product ID
 * lists, per-product price maps, ownership flags and sync counters, and every result goes back to
 * native code through JNI callbacks posted to the GL thread. The call order is fixed: init stores
 * the lists and creates the maps, start builds the client once on the UI thread, and a successful
 * connection queries product details for each configured type. Each details response fills the
 * price maps, queries existing purchases and may report setup complete. purchaseProduct launches a
 * flow for a product found in the stored details, and every resulting purchase goes through
 * handlePurchase, which acknowledges or consumes it and counts it toward the products-sync
 * callback.
 */
package com.lorlenor.music;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.j_2;
import com.android.billingclient.api.n_2;
import com.android.billingclient.api.o_2;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.android.billingclient.api.r_2;
import com.android.billingclient.api.s_2;
import com.android.billingclient.api.t_2;
import com.android.billingclient.api.u_2;
import com.android.billingclient.api.v_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.AppActivity;

public class IAPServiceLibrary {

    /**
     * Caps reconnect attempts after a disconnect. With 2, the first and second disconnects retry
     * (mReloadTimes goes 0→1→2) and the third reports setup failure.
     */
    private static final int MAX_RELOAD_TIMES = 2;
    /**
     * Set by onSkuDetailsResponseCallBack once the configured detail queries have answered.
     * purchaseProduct fails every request while this is false, and startConnection returns early
     * once it is true.
     */
    private static boolean mIapReady = false;
    /**
     * Maps a product ID to true once a subscription or non-consumable purchase is acknowledged or
     * found already acknowledged. Consumed products are never put here, so isProductPurchased
     * stays false for them.
     */
    private static Map<String,Boolean> mSKUPurchaseMap = null;
    /**
     * The next three maps are keyed by product ID and hold the display price, the currency code
     * and the amount in micros. onSkuDetailsResponseCallBack fills them, and getPrice,
     * getPriceCode and getPriceValue read them.
     */
    private static Map<String,String> mSKUAttributeMap = null;
    private static Map<String,String> mSKUAttributeCodeMap = null;
    private static Map<String,Long> mSKUAttributeValueMap = null;
    private static List<String> mSUBSSkuList = null;
    /**
     * Every detail entry kept from the detail responses. purchaseProduct scans it by product ID,
     * so a product with no entry here cannot be bought.
     */
    private static List<o_2> mSkuDetailsList = null;
    /**
     * Holds the consumable IDs plus the non-consumable IDs, because both are queried as "inapp".
     * mNonConsumeSkuList keeps the non-consumable IDs apart so handlePurchase can tell the two
     * kinds apart.
     */
    private static List<String> mINAPPSkuList = null;
    private static List<String> mNonConsumeSkuList = null;
    /**
     * Written only through setIsBuying. purchaseProduct rejects requests while it is true but
     * never sets it itself.
     */
    private static boolean mIsBuying = false;
    /**
     * Becomes true when the handled existing purchases reach the expected total, or when a query
     * finds none. Once it is true, handlers stop counting and syncProductsStatus reports
     * completion right away.
     */
    private static boolean mIsPurchaseSyncing = false;
    /**
     * mMaxPurchaseSynCount grows by the size of each successful purchase query, and
     * mCurPurchaseSynCount grows by one for each purchase handled successfully. Completion is
     * checked against the total known at that moment.
     */
    private static int mCurPurchaseSynCount = 0;
    private static int mMaxPurchaseSynCount = 0;
    private static int mReloadTimes = 0;
    /**
     * Makes start run once. It is reset to false on setup failure so start can try again.
     */
    private static boolean mIsStarted = false;
    /**
     * Holds the pending one-second timer from setIsHandleIAP, so a later call can cancel it.
     */
    private static Timer mSetIsHandleIAPDelayTimer = null;
    private static boolean mIsHandleIAP;

    private static AppActivity mAppActivity = null;
    private static d_2 mBillingClient = null;

    /**
     * Receives the results of purchase flows. A 0 result with a list sends each purchase to
     * handlePurchase; results 1 and 7 and every other code are handled separately below.
     */
    private static final s_2 purchasesUpdatedListener = new s_2() {
        @Override
        public void onPurchasesUpdated(h_2 billingResult, List<Purchase> purchases) {
            PianoMusicLog.e("Hello Billing","onPurchasesUpdated! billingResult="+billingResult);
            // A 0 result with a null list falls through to the 1 and 7 checks and then to the
            // error branch.
            if (billingResult.b() == 0
                    && purchases != null) {
                PianoMusicLog.e("Hello Billing","BillingClient Success!");
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.b() == 1) { // user canceled
                PianoMusicLog.e("Hello Billing","BillingClient UserCanceled!");
                // The native callbacks are always posted to the GL thread. The listener can be
                // called on another thread.
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // No product ID is at hand here, so the fixed name "All_Purchase" is sent,
                        // with isSuccess false and isError false to mark a cancel rather than a
                        // failure.
                        onPurchaseCompleted("All_Purchase", false, false);
                    }
                });
            } else if(billingResult.b() == 7) { // item already owned
                PianoMusicLog.e("Hello Billing","BillingClient ITEM_ALREADY_OWNED! purchases="+purchases);
                PianoMusicLog.e("Hello Billing","mINAPPSkuList="+mINAPPSkuList);
                if (mINAPPSkuList != null && mINAPPSkuList.size() > 0)
                {
                    // Re-queries details for every in-app ID. The response runs the in-app path of
                    // onSkuDetailsResponseCallBack, which queries owned in-app purchases, so the
                    // owned item reaches handlePurchase that way.
                    List<t_2.b_2> products = new ArrayList<t_2.b_2>();
                    for (String skuitem : mINAPPSkuList) {
                        t_2.b_2 product = t_2.b_2.a().b(skuitem).c("inapp").a();
                        products.add(product);
                    }

                    t_2 skuDetailsParams = t_2.a().b(products).a();
                    mBillingClient.f(skuDetailsParams, new p_2() {
                        @Override
                        public void onProductDetailsResponse(@NonNull h_2 billingResult,
                                                                 @NonNull List<o_2> productDetailsList) {
                            PianoMusicLog.e("Hello Billing", "querySkuDetailsAsync INAPP!");
                            // This appends the details to mSkuDetailsList again, and
                            // purchaseProduct uses the first match. It also re-runs the readiness
                            // branch, so onIAPSetupCompleted(true) can be sent a second time.
                            onSkuDetailsResponseCallBack(billingResult,productDetailsList,false);
                        }
                    });
                }
            }else {
                PianoMusicLog.e("Hello Billing","BillingClient Other Error!");
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any other result code is reported as an error for "All_Purchase".
                        onPurchaseCompleted("All_Purchase", false, true);
                    }
                });
            }
        }
    };



    //----------------------------------------------------------------------------------------------JNI


    public static native void onPurchaseCompleted(String skuName, boolean isSuccess, boolean isError);
    /**
     * These three methods are implemented in native code. Every call to them in this class is
     * posted through runOnGLThread.
     */
    public static native void onIAPSetupCompleted(boolean isSuccess);
    public static native void onProductsSyncCompleted();


    //----------------------------------------------------------------------------------------------Java Code

    public static void destroy() {
        // Clears each list and map, then nulls it. Afterwards the getters return their defaults
        // ("", "USD", 0) and isProductPurchased returns false. Any exception raised while clearing
        // or releasing is ignored.
        try{
            if(mSUBSSkuList != null) {
                mSUBSSkuList.clear();
                mSUBSSkuList = null;
            }
            if(mINAPPSkuList != null) {
                mINAPPSkuList.clear();
                mINAPPSkuList = null;
            }
            if(mSkuDetailsList != null) {
                mSkuDetailsList.clear();
                mSkuDetailsList = null;
            }
            if(mSKUPurchaseMap != null) {
                mSKUPurchaseMap.clear();
                mSKUPurchaseMap = null;
            }

            if(mSKUAttributeMap != null) {
                mSKUAttributeMap.clear();
                mSKUAttributeMap = null;
            }

            if(mSKUAttributeCodeMap != null) {
                mSKUAttributeCodeMap.clear();
                mSKUAttributeCodeMap = null;
            }

            if(mSKUAttributeValueMap != null) {
                mSKUAttributeValueMap.clear();
                mSKUAttributeValueMap = null;
            }

            if(mBillingClient != null) {
                // Releases the client, then drops the reference so startConnection returns early
                // until initialize builds a new one.
                mBillingClient.c();
                mBillingClient = null;
            }
        }catch (Exception e){

        }
    }

    public static boolean getIsBuying(){
        PianoMusicLog.e("Hello Billing","getIsBuying: "+ mIsBuying);
        return mIsBuying;
    }


    /**
     * Returns "" when init has not created the maps or no details response has given this product
     * a price.
     */
    public static String getPrice(String skuName){
        if(mSKUAttributeMap == null)
            return "";

        String price = mSKUAttributeMap.get(skuName);
        if(price == null)
            return "";

        PianoMusicLog.e("Hello Billing","skuinfo price: "+ price);
        return price;
    }

    /**
     * Falls back to "USD" when the maps are missing or the product has no currency code yet.
     */
    public static String getPriceCode(String skuName){
        if (mSKUAttributeCodeMap == null)
            return "USD";

        String priceCode  = mSKUAttributeCodeMap.get(skuName);
        if (priceCode == null)
            return "USD";

        PianoMusicLog.e("Hello Billing","skuinfo priceCode: "+ priceCode);
        return priceCode;
    }

    /**
     * Returns 0 for an unknown product. For example, 1990000 micros is cast to float before
     * dividing, so the result is 1.99 rather than an integer quotient.
     */
    public static float getPriceValue(String skuName){
        if (mSKUAttributeValueMap == null)
            return 0;

        Long priceValue  = mSKUAttributeValueMap.get(skuName);
        if (priceValue == null)
            return 0;

        PianoMusicLog.e("Hello Billing","skuinfo priceValue: "+ priceValue);
        // price is stored in micros
        return (float)priceValue/1000000;
    }

    /**
     * Decides per purchase whether to acknowledge it or consume it. It reports success to native
     * code and advances the sync counters, and is called both from purchase flows and from the
     * purchase queries.
     */
    public static void handlePurchase(Purchase purchase) {
        if (purchase.c() == 1) { // purchased
            List<String> accountIdentifiers = purchase.b();
            // Uses the first entry of purchase.b() as the product ID, so that list must not be
            // empty.
            String skuName  = accountIdentifiers.get(0);

            // Membership is an exact string match against the configured subscription IDs. A null
            // or empty list means no purchase counts as a subscription.
            boolean isSubs = false;
            if (mSUBSSkuList != null && mSUBSSkuList.size() > 0) {
                for (String skuitem : mSUBSSkuList) {
                    if (skuName.equals(skuitem)) {
                        isSubs = true;
                        break;
                    }
                }
            }

            boolean isNonConsume = false;
            if(mNonConsumeSkuList != null && mNonConsumeSkuList.size() > 0){
                for (String skuitem : mNonConsumeSkuList) {
                    if (skuName.equals(skuitem)) {
                        isNonConsume = true;
                        break;
                    }
                }
            }

            // Subscriptions and non-consumables are acknowledged and recorded as owned. Everything
            // else is consumed and never recorded in mSKUPurchaseMap.
            if (isSubs || isNonConsume){
                if (isSubs){
                    PianoMusicLog.d("Hello Billing", "订阅: "+ skuName);
                } else {
                    PianoMusicLog.d("Hello Billing", "一次性消费: "+ skuName);
                }
                if (!purchase.f()) {
                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    b_2 acknowledgePurchaseResponseListener = new b_2() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull h_2 billingResult) {
                            // Only a 0 result with a live activity reports anything. Any other
                            // result sends no callback and does not advance the sync count.
                            if (billingResult.b() == 0 && mAppActivity != null) {
                                mAppActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Marks the product owned before telling native code, so
                                        // an isProductPurchased call from the callback already
                                        // sees true.
                                        mSKUPurchaseMap.put(skuName, true);
                                        onPurchaseCompleted(skuName,true,false);
                                        PianoMusicLog.d("Hello Billing", "onAcknowledgePurchaseResponse Completed !");
                                        // The count only moves while sync is incomplete. When it
                                        // reaches the expected total, the completion flag is set
                                        // and native code is told in the same GL-thread task.
                                        if (!mIsPurchaseSyncing) {
                                            mCurPurchaseSynCount++;
                                            if (mCurPurchaseSynCount >= mMaxPurchaseSynCount) {
                                                mIsPurchaseSyncing = true;
                                                onProductsSyncCompleted();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    };
                    // The acknowledge request is built from purchase.d() and sent on
                    // mBillingClient with the listener above.
                    a_2 acknowledgePurchaseParams = a_2.b().b(purchase.d()).a();
                    mBillingClient.a(acknowledgePurchaseParams , acknowledgePurchaseResponseListener);
                }
                else
                {
                    PianoMusicLog.d("Hello Billing", "isAcknowledged = true !");
                    // An already acknowledged purchase is marked owned directly, without
                    // onPurchaseCompleted. Only the sync count advances, and completion is posted
                    // to the GL thread.
                    mSKUPurchaseMap.put(skuName, true);
                    if (!mIsPurchaseSyncing) {
                        mCurPurchaseSynCount++;
                        if (mCurPurchaseSynCount >= mMaxPurchaseSynCount) {
                            mIsPurchaseSyncing = true;
                            if(mAppActivity != null)
                            mAppActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onProductsSyncCompleted();
                                }
                            });
                        }
                    }
                }
            }
            else {
                // Consumables go through consumption. Success is reported to native code but not
                // stored in mSKUPurchaseMap.
                PianoMusicLog.d("Hello Billing", "consumeAsync: "+ skuName);
                j_2 onConsumeResponse = new j_2() {
                    @Override
                    public void onConsumeResponse(h_2 billingResult, @NonNull String s) {
                        // A failed consume sends no callback and leaves the sync count unchanged.
                        if (billingResult.b() == 0 && mAppActivity != null) {
                            mAppActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPurchaseCompleted(skuName, true,false);
                                    PianoMusicLog.d("Hello Billing", "onConsumeResponse Completed !");
                                    if (!mIsPurchaseSyncing) {
                                        mCurPurchaseSynCount++;
                                        if (mCurPurchaseSynCount >= mMaxPurchaseSynCount) {
                                            mIsPurchaseSyncing = true;
                                            onProductsSyncCompleted();
                                        }
                                    }
                                }
                            });
                        }
                    }
                };

                // The consume request is built from purchase.d(), the same value the acknowledge
                // path uses.
                i_2 consumeParams =
                        i_2.b()
                                .b(purchase.d())
                                .a();

                mBillingClient.b(consumeParams , onConsumeResponse);
            }
        } else if (purchase.c() == 2) { // pending
            // A pending purchase is only logged. It is neither reported nor counted.
            PianoMusicLog.d("Hello Billing", "handlePurchase PENDING: " + purchase.d());
        }
    }

    /**
     * Must run before start, which uses mAppActivity. A null or empty list leaves its field
     * unchanged. For example, inapp [a], non-consumable [b] and subs [] give mINAPPSkuList [a, b],
     * mNonConsumeSkuList [b] and leave mSUBSSkuList as it was.
     */
    public static void init(AppActivity appActivity, List<String> inappSkuList, List<String> nConsumeSkuList, List<String> subsSkuList) {

        if (inappSkuList != null && inappSkuList.size() > 0) {
            mINAPPSkuList = new ArrayList<String>();
            mINAPPSkuList.addAll(inappSkuList);
        }

        if (nConsumeSkuList != null && nConsumeSkuList.size() > 0) {
            if(mINAPPSkuList == null)
            {
                mINAPPSkuList = new ArrayList<String>();
            }
            mINAPPSkuList.addAll(nConsumeSkuList);

            mNonConsumeSkuList = new ArrayList<String>();
            mNonConsumeSkuList.addAll(nConsumeSkuList);
        }

        if (subsSkuList != null && subsSkuList.size() > 0) {
            mSUBSSkuList = new ArrayList<String>();
            mSUBSSkuList.addAll(subsSkuList);
        }

        // The maps and the details list are recreated on every call, which drops prices and
        // ownership loaded earlier.
        mSKUPurchaseMap = new HashMap<String,Boolean>();
        mSKUAttributeMap = new HashMap<String,String>();
        mSKUAttributeCodeMap = new HashMap<String,String>();
        mSKUAttributeValueMap = new HashMap<String,Long>();
        mSkuDetailsList = new ArrayList<o_2>();

        mAppActivity = appActivity;
    }

    /**
     * Builds the client with the purchase listener and connects at once. start calls this on the
     * UI thread.
     */
    private static void initialize() {
        n_2 pendingPurchasesParams = n_2.c().b().a();
        mBillingClient = d_2.e(mAppActivity)
                .b(pendingPurchasesParams)
                .c(purchasesUpdatedListener)
                .a();

        startConnection();
    }

    /**
     * Returns false before init, after destroy and for any product not yet recorded as owned.
     */
    public static boolean isProductPurchased(String skuName) {
        if(mSKUPurchaseMap == null){
            PianoMusicLog.d("Hello Billing", "isProductPurchased: "+ skuName +"  " + false);
            return false;
        }

        Boolean skuValue = mSKUPurchaseMap.get(skuName);
        PianoMusicLog.d("Hello Billing", "isProductPurchased: " + skuName +"  "+ ((skuValue == null) ? false:skuValue));
        return (skuValue == null)?false:skuValue;
    }

    /**
     * Handles one details response for one product type. billingResult is not checked; a null list
     * skips straight to the purchase query and readiness steps. Entries that are null or have an
     * empty b() are skipped.
     */
    private static void onSkuDetailsResponseCallBack(h_2 billingResult, List<o_2> productDetailsList,boolean bSubs){
        if (productDetailsList != null){
            for (o_2 skuitem : productDetailsList) {
                if (skuitem == null)
                    continue;
                if (skuitem.b().equals("")){
                    continue;
                }
                mSkuDetailsList.add(skuitem);

                if (bSubs){
                    List<o_2.e_2> offerList = skuitem.d();
                    if (offerList != null && offerList.size() >= 1){
                        // For subscriptions, the price comes from the first offer's phase list,
                        // using its last phase. With three phases, index 2 is read.
                        List<o_2.c_2> pricePhases = offerList.get(0).b().a();
                        if (pricePhases.size() >= 1)
                        {
                            o_2.c_2 pricePhase = pricePhases.get(pricePhases.size()-1);
                            String price = pricePhase.a();
                            String priceCode = pricePhase.c();
                            Long priceValue = pricePhase.b();

                            mSKUAttributeMap.put(skuitem.b(), price);
                            mSKUAttributeCodeMap.put(skuitem.b(), priceCode);
                            mSKUAttributeValueMap.put(skuitem.b(), priceValue);
                            PianoMusicLog.d("Hello Billing", "mSkuDetailsList  = " + skuitem.b() + "  价格 = "+ price);
                            PianoMusicLog.d("Hello Billing", "mSkuDetailsList  = " + skuitem.b() + "  价格 = "+ priceCode);
                            PianoMusicLog.d("Hello Billing", "mSkuDetailsList  = " + skuitem.b() + "  价格 = "+ priceValue);
                        }
                    }

                } else {
                    // For in-app products, skuitem.a() supplies the price. When it is null, the
                    // entry is still kept in mSkuDetailsList but has no price.
                    o_2.b_2 offer = skuitem.a();
                    if (offer != null) {
                        mSKUAttributeMap.put(skuitem.b(), offer.a());
                        mSKUAttributeCodeMap.put(skuitem.b(), offer.c());
                        mSKUAttributeValueMap.put(skuitem.b(), offer.b());
                        PianoMusicLog.d("Hello Billing", "mSkuDetailsList  = " + skuitem.b() + "价格 = "+ offer.a());
                    }
                }
            }
        }

        // Each details response triggers the purchase query of its own type.
        if (!bSubs) {
            queryPurchasesINAPP();
        } else {
            queryPurchasesSUBS();
        }

        // When both subscription and in-app IDs are configured, two responses arrive. The first
        // only sets mIapReady and the second reports setup complete. With only subscriptions, the
        // first branch reports at once; with no subscriptions, every in-app response reports.
        if (mSUBSSkuList != null && mSUBSSkuList.size() > 0){
            if(mINAPPSkuList == null && mNonConsumeSkuList == null)
            {
                mIapReady = true;
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        PianoMusicLog.d("Hello Billing", "onIAPSetupCompleted 1 !!");
                        onIAPSetupCompleted(true);
                    }
                });

            }
            else if(mIapReady)
            {
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        PianoMusicLog.d("Hello Billing", "onIAPSetupCompleted 1 !!");
                        onIAPSetupCompleted(true);
                    }
                });

            }
            else {
                mIapReady = true;
            }
        }
        else
        {
            mIapReady = true;
            mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    PianoMusicLog.d("Hello Billing", "onIAPSetupCompleted 2 !!");
                    onIAPSetupCompleted(true);
                }
            });
        }
    }

    /**
     * Rejects the request with an error callback before touching billing when setup is not ready
     * or a purchase is marked in progress. Otherwise it finds the stored details and launches the
     * flow on the UI thread. Only launch failures are reported from here; the outcome arrives
     * through purchasesUpdatedListener.
     */
    public static void purchaseProduct(final String skuName, final boolean consumable) {
        PianoMusicLog.e("Hello Billing","purchaseProduct !! skuName="+skuName+", consumable="+consumable);

        // Without an activity, nothing is reported at all, since the callbacks are posted through
        // the activity.
        if (mAppActivity == null){
            return;
        }

        PianoMusicLog.e("Hello Billing","has activity");

        if (!mIapReady) {
            PianoMusicLog.e("Hello Billing","not mIapReady");
            mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onPurchaseCompleted(skuName, false, true);
                }
            });
            return;
        }

        if (mIsBuying) {
            PianoMusicLog.e("Hello Billing","mIsBuying");
            mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onPurchaseCompleted(skuName, false, true);
                }
            });
            return;
        }

        // Same exact-match test as in handlePurchase, deciding whether the subscription launch
        // path is used.
        boolean isSubs = false;

        if (mSUBSSkuList != null && mSUBSSkuList.size() > 0) {
            for (String skuitem : mSUBSSkuList) {
                if (skuName.equals(skuitem)) {
                    isSubs = true;
                    break;
                }
            }
        }

        if (isSubs) {
            // Lookup and launch run on the UI thread, and every failure is posted back to the GL
            // thread.
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSkuDetailsList != null) {
                        boolean bHasRight = false;
                        for (o_2 skuitem : mSkuDetailsList) {
                            if (skuitem == null)
                                continue;
                            if (skuitem.b().equals(skuName)) {
                                bHasRight = true;
                                PianoMusicLog.e("Hello Billing", "BillingFlowParams SUBS !");

                                List<o_2.e_2> offerDetailsList = skuitem.d();
                                String offerToken = "";

                                if (offerDetailsList != null && offerDetailsList.size() >= 1) {
                                    // Takes the first offer's offerToken. If there is no offer, it
                                    // stays "" and the params are built without one.
                                    offerToken = offerDetailsList.get(0).a();
                                    PianoMusicLog.e("Hello Billing", "BillingFlowParams offerToken = " + offerToken + "  size = " + offerDetailsList.size());
                                }
                                //设置skuName的SKU产品详情
                                g_2 billingFlowParams;
                                if (!offerToken.equals("")) {
                                    g_2.b_2 productDetailsParams =
                                            g_2.b_2.a()
                                                    .c(skuitem)
                                                    .b(offerToken)
                                                    .a();

                                    com.google.common.collect.ImmutableList<g_2.b_2> productDetailsParamsList = com.google.common.collect.ImmutableList.of(productDetailsParams);
                                    billingFlowParams = g_2.a().b(productDetailsParamsList).a();
                                } else {
                                    g_2.b_2 productDetailsParams =
                                            g_2.b_2.a()
                                                    .c(skuitem)
                                                    .a();

                                    com.google.common.collect.ImmutableList<g_2.b_2> productDetailsParamsList = com.google.common.collect.ImmutableList.of(productDetailsParams);
                                    billingFlowParams = g_2.a().b(productDetailsParamsList).a();
                                }


                                //开启结算流程
                                h_2 responseCode = mBillingClient.d(mAppActivity, billingFlowParams);
                                if (responseCode.b() != 0) {
                                    PianoMusicLog.e("Hello Billing", "Error launching purchase flow isSetupDone." + responseCode.b());
                                    mAppActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onPurchaseCompleted(skuName, false, true);
                                        }
                                    });
                                }
                                // Stops at the first entry with this product ID, which matters
                                // once repeated detail responses have appended duplicates.
                                break;
                            }
                        }
                        // Reached when no stored details match the product ID, for example a
                        // product absent from the lists given to init.
                        if (!bHasRight) {
                            PianoMusicLog.e("Hello Billing", "No purchaseProduct !");
                            mAppActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPurchaseCompleted(skuName, false, true);
                                }
                            });
                        }
                    } else {
                        PianoMusicLog.e("Hello Billing", "isSUBS not mSkuDetailsList");
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onPurchaseCompleted(skuName, false, true);
                            }
                        });
                    }
                }
            });
        } else {
            // The in-app path looks up details the same way but never passes an offerToken.
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PianoMusicLog.d("Hello Billing", "not subs 111111");

                    if (mSkuDetailsList != null) {
                        boolean bHasRight = false;
                        for (o_2 skuitem : mSkuDetailsList) {
                            if (skuitem == null)
                                continue;
                            if (skuitem.b().equals(skuName)) {
                                bHasRight = true;

                                PianoMusicLog.d("Hello Billing", "not subs 2222");
                                //设置skuName的SKU产品详情
                                g_2.b_2 productDetailsParams =
                                        g_2.b_2.a()
                                                .c(skuitem)
                                                .a();

                                com.google.common.collect.ImmutableList<g_2.b_2> productDetailsParamsList = com.google.common.collect.ImmutableList.of(productDetailsParams);
                                g_2 billingFlowParams = g_2.a().b(productDetailsParamsList).a();
                                //开启结算流程
                                h_2 responseCode = mBillingClient.d(mAppActivity, billingFlowParams);
                                if (responseCode.b() != 0) {
                                    PianoMusicLog.e("Hello Billing", "Error launching purchase flow isSetupDone." + responseCode.b());
                                    mAppActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onPurchaseCompleted(skuName, false, true);
                                        }
                                    });
                                }
                                else
                                {
                                    PianoMusicLog.d("Hello Billing", "not subs 33333");
                                }
                                break;
                            }
                        }
                        if (!bHasRight) {
                            PianoMusicLog.e("Hello Billing", "not subs No purchaseProduct !");
                            mAppActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPurchaseCompleted(skuName, false, true);
                                }
                            });
                        }
                    } else {
                        PianoMusicLog.e("Hello Billing", "not isSUBS not mSkuDetailsList");
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onPurchaseCompleted(skuName, false, true);
                            }
                        });
                    }
                }
            });
        }
    }

    public static void queryPurchaseHistory() {
        mBillingClient.g(u_2.a().b("inapp").a(),new q_2(){
            @Override
            public void onPurchaseHistoryResponse(@NonNull h_2 billingResult, List list) {

            }
        });

        mBillingClient.g(u_2.a().b("subs").a(),new q_2(){
            @Override
            public void onPurchaseHistoryResponse(@NonNull h_2 billingResult, List list) {

            }
        });
    }

    /**
     * Adds the purchase count to the expected total before handling each purchase, so the
     * completion checks in handlePurchase compare against it. A nonzero result changes nothing.
     */
    public static void queryPurchasesINAPP() {
        PianoMusicLog.e("Hello Billing","queryPurchasesINAPP Hello! ");
        mBillingClient.h(v_2.a()
                        .b("inapp")
                        .a()
                , new r_2() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull h_2 billingResult, @NonNull List<Purchase> purchases) {
                        if (billingResult.b() == 0)
                          {
                              mMaxPurchaseSynCount += purchases.size();

                              for (Purchase purchase : purchases) {
                                  handlePurchase(purchase);
                              }

                              // With nothing to sync, the flag is set without calling
                              // onProductsSyncCompleted. syncProductsStatus then reports it when
                              // native code asks.
                              if (mIapReady && mMaxPurchaseSynCount == 0) {
                                  mIsPurchaseSyncing = true;
                                  PianoMusicLog.d("Hello Billing", "queryPurchasesINAPP No Purchase History! ");
                              }
                          }
                    }
                });
    }

    /**
     * Same as queryPurchasesINAPP, for the "subs" product type.
     */
    public static void queryPurchasesSUBS() {
        PianoMusicLog.e("Hello Billing","queryPurchasesSUBS Hello! ");
        mBillingClient.h(v_2.a()
                        .b("subs")
                        .a()
                , new r_2() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull h_2 billingResult, @NonNull List<Purchase> purchases) {
                        if (billingResult.b() == 0)
                          {
                              mMaxPurchaseSynCount += purchases.size();

                              for (Purchase purchase : purchases) {
                                  handlePurchase(purchase);
                              }

                              if (mIapReady && mMaxPurchaseSynCount == 0) {
                                  mIsPurchaseSyncing = true;
                                  PianoMusicLog.d("Hello Billing", "queryPurchasesSUBS No Purchase History! ");
                              }
                          }
                    }
                });
    }

    /**
     * Native code sets and clears this around its own purchase handling; this class only reads it.
     */
    public static void setIsBuying(boolean b){
        mIsBuying = b;
        PianoMusicLog.e("Hello Billing","setIsBuying: "+ mIsBuying);
    }

    /**
     * Cancels any pending timer first, so the latest call wins. false followed by true within a
     * second leaves the flag true, and the delayed false never lands.
     */
    public static void setIsHandleIAP(final boolean isHandleIAP) {

        PianoMusicLog.e("IAP","WaterfallAd test setIsHandleIAP b="+isHandleIAP);
        if (mSetIsHandleIAPDelayTimer != null) {
            mSetIsHandleIAPDelayTimer.cancel();
            mSetIsHandleIAPDelayTimer = null;
        }

        // turning IAP handling off is delayed by one second
        if (!isHandleIAP) {
            mSetIsHandleIAPDelayTimer = new Timer();
            mSetIsHandleIAPDelayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This write runs on the Timer's own thread, not the caller's.
                    mIsHandleIAP = isHandleIAP;
                }
            }, 1000);
        } else {
            mIsHandleIAP = isHandleIAP;
        }
    }

    /**
     * Requires init first, because mAppActivity is dereferenced here. A second call returns at
     * once until a setup failure resets mIsStarted.
     */
    public static void start() {

        PianoMusicLog.e("Hello Billing","start");

        if (mIsStarted)
            return;

        mIsStarted = true;
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initialize();
            }
        });
    }

    /**
     * Does nothing without a client or once setup is ready. On a 0 result it queries details for
     * each non-empty ID list; if both lists are null, no query runs and no setup callback is sent.
     */
    public static void startConnection() {
        if (mBillingClient == null || mIapReady)
            return;
        PianoMusicLog.e("Hello Billing","startConnection!");
        mBillingClient.i(new f_2() {
            @Override
            public void onBillingSetupFinished(@NonNull h_2 billingResult) {
                if (billingResult.b() == 0) {
                    PianoMusicLog.e("Hello Billing", "onBillingSetupFinished!");

                    //查询应用内商品
                    if (mINAPPSkuList != null && mINAPPSkuList.size() > 0) {
                        List<t_2.b_2> products = new ArrayList<t_2.b_2>();
                        for (String skuitem : mINAPPSkuList) { // 应用内商品
                            t_2.b_2 product = t_2.b_2.a().b(skuitem).c("inapp").a();
                            products.add(product);
                        }

                        t_2 skuDetailsParams = t_2.a().b(products).a();
                        mBillingClient.f(skuDetailsParams, new p_2() {
                            @Override
                            public void onProductDetailsResponse(@NonNull h_2 billingResult,
                                                                 @NonNull List<o_2> productDetailsList) {
                                PianoMusicLog.e("Hello Billing", "querySkuDetailsAsync INAPP!");
                                onSkuDetailsResponseCallBack(billingResult, productDetailsList, false);
                            }
                        });

                    }

                    //查询订阅商品
                    if (mSUBSSkuList != null && mSUBSSkuList.size() > 0) {
                        List<t_2.b_2> products = new ArrayList<t_2.b_2>();
                        for (String skuitem : mSUBSSkuList) { // 订阅商品
                            PianoMusicLog.d("Hello Billing", "mSUBSSkuList  = " + skuitem);
                            t_2.b_2 product = t_2.b_2.a().b(skuitem).c("subs").a();
                            products.add(product);
                        }

                        t_2 skuDetailsParams = t_2.a().b(products).a();
                        mBillingClient.f(skuDetailsParams, new p_2() {
                            @Override
                            public void onProductDetailsResponse(@NonNull h_2 billingResult,
                                                                 @NonNull List<o_2> productDetailsList) {
                                PianoMusicLog.e("Hello Billing", "querySkuDetailsAsync SUBS!");
                                onSkuDetailsResponseCallBack(billingResult, productDetailsList, true);
                            }
                        });
                    }
                } else {
                    // Handle any other error codes.
                    PianoMusicLog.e("Hello Billing", "billingResult.getResponseCode() = " + billingResult.b());
                    // A failed setup is reported, and mIsStarted is reset so a later start call
                    // can build a new client and try again.
                    mAppActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            onIAPSetupCompleted(false);
                            mIsStarted = false;
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                PianoMusicLog.e("Hello Billing","onBillingServiceDisconnected!");
                // retry the connection a limited number of times
                if (mReloadTimes < MAX_RELOAD_TIMES) {
                    mReloadTimes++;
                    startConnection();
                } else {
                    PianoMusicLog.e("Hello Billing", "Problem setting up in-app billing: ");
                    mAppActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            onIAPSetupCompleted(false);
                            mIsStarted = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Reports completion only if sync has already finished. Otherwise nothing is sent now, and
     * handlePurchase sends it when the count reaches the total.
     */
    public static void syncProductsStatus() {

        if (mAppActivity == null) return;

        PianoMusicLog.i("Hello Billing","syncProductsStatus !");

        if (mIsPurchaseSyncing) {
            mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onProductsSyncCompleted();
                }
            });
        }
    }

    /**
     * After a call with false, this keeps returning the previous value for up to one second.
     */
    public static boolean getIsHandleIAP(){

        return mIsHandleIAP;
    }
}
