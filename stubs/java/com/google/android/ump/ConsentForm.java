/* Stand-in for Google UMP's ConsentForm (the consent SDK is not shipped here). */
package com.google.android.ump;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
