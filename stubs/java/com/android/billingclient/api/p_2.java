/* Stand-in for Google Play Billing's ProductDetailsResponseListener. */
package com.android.billingclient.api;

import java.util.List;

public interface p_2 {
    void onProductDetailsResponse(h_2 billingResult, List<o_2> productDetailsList);
}
