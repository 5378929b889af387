/* Stand-in for Google Mobile Ads' OnUserEarnedRewardListener (the ads SDK is not shipped here). */
package mobileads;

import rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
