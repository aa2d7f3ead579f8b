// Stand-in for the Xiaomi mediation ad SDK, which no registry serves (see README.md).
package com.xiaomi.ad.mediation.rewardvideoad;

/**
 * The reward a video granted.
 */
public class MMAdReward {
}
