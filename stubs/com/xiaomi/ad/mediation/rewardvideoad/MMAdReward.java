package com.xiaomi.ad.mediation.rewardvideoad;

/**
 * Stand-in for the Xiaomi mediation ad SDK, which no registry serves: the reward a video granted.
 */
public class MMAdReward {
}
