/*
 * Stand-in for Google UMP's UserMessagingPlatform (the consent SDK is not shipped here). The consent
 * form "shows" when consent is required and is dismissed on the main looper, which obtains consent;
 * what the user chose is what the IABTCF preferences hold (a test writes them). The privacy options
 * form is dismissed the same way when it is required, and fails otherwise.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    private static final ConsentInformation INFORMATION = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return INFORMATION;
    }

    public static void loadAndShowConsentForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation.MAIN.post(() -> {
            if (INFORMATION.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                INFORMATION.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
            }
            listener.onConsentFormDismissed(null);
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation.MAIN.post(() -> {
            if (INFORMATION.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                listener.onConsentFormDismissed(null);
            } else {
                listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not required."));
            }
        });
    }
}
