/* Stand-in for Google Mobile Ads' OnPaidEventListener (the ads SDK is not shipped here). */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
