/* Stand-in for Google Mobile Ads' OnInitializationCompleteListener (the ads SDK is not shipped here). */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
