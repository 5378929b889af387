/* Stand-in for Google Mobile Ads' OnPaidEventListener (the ads SDK is not shipped here). */
package mobileads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
