/* Stand-in for Google Mobile Ads' AdapterResponseInfo (the ads SDK is not shipped here). */
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    private final String adSourceName;

    AdapterResponseInfo(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public String getAdSourceName() {
        return adSourceName;
    }
}
