// Stand-in for the Xiaomi mediation ad SDK, which no registry serves (see README.md).
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

/**
 * The reward video loader. A load delivers one placeholder video.
 */
public class MMAdRewardVideo {
    private final String placementId;

    public MMAdRewardVideo(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void onCreate() {
    }

    /**
     * Answers at once, fetching nothing, unlike the real SDK, which requests the video over the
     * network.
     */
    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        MMAdError error = StandInAd.checkLoad(placementId);
        if (error != null) {
            listener.onRewardVideoAdLoadError(error);
        } else {
            listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
        }
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError error);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }
}
