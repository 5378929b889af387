/* Stand-in for Adjust's Adjust entry point (the Adjust SDK is not shipped here): records the ad revenue it is given. */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static final List<AdjustAdRevenue> sAdRevenues = new ArrayList<>();

    public static synchronized void trackAdRevenue(AdjustAdRevenue adRevenue) {
        sAdRevenues.add(adRevenue);
    }

    /** Every ad revenue tracked so far, in order. */
    public static synchronized List<AdjustAdRevenue> trackedAdRevenues() {
        return new ArrayList<>(sAdRevenues);
    }
}
