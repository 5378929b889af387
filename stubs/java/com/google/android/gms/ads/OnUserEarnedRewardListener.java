/* Stand-in for Google Mobile Ads' OnUserEarnedRewardListener (the ads SDK is not shipped here). */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
