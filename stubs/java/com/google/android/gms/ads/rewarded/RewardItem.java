/* Stand-in for Google Mobile Ads' RewardItem (the ads SDK is not shipped here): the reward a user earned. */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
