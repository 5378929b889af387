/* Stand-in for Google Mobile Ads' OnInitializationCompleteListener (the ads SDK is not shipped here). */
package adsinit;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
