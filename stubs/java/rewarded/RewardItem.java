/* Stand-in for Google Mobile Ads' RewardItem (the ads SDK is not shipped here): the reward a user earned. */
package rewarded;

public class RewardItem {
}
