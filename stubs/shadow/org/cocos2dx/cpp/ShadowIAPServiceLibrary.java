/*
 * Stand-in for the C++ game's side of IAPServiceLibrary's JNI callbacks: receives each native call
 * and records it in GameCallbacks.
 */
package org.cocos2dx.cpp;

import com.lorlenor.music.IAPServiceLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IAPServiceLibrary.class)
public class ShadowIAPServiceLibrary {
    @Implementation
    protected static void onPurchaseCompleted(String skuName, boolean isSuccess, boolean isError) {
        GameCallbacks.record("onPurchaseCompleted", skuName, isSuccess, isError);
    }

    @Implementation
    protected static void onIAPSetupCompleted(boolean isSuccess) {
        GameCallbacks.record("onIAPSetupCompleted", isSuccess);
    }

    @Implementation
    protected static void onProductsSyncCompleted() {
        GameCallbacks.record("onProductsSyncCompleted");
    }
}
