/* Stand-in for Google Mobile Ads' AdapterResponseInfo (the ads SDK is not shipped here). */
package mobileads;

public class AdapterResponseInfo {
    private final String adSourceName;

    AdapterResponseInfo(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    /** The ad source's name. */
    public String a() {
        return adSourceName;
    }
}
