// Stand-in for the Xiaomi mediation ad SDK, which no registry serves (see README.md).
package com.xiaomi.ad.mediation.bannermimo;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.StandInAd;

/**
 * One banner, a blue placeholder in the config's banner container.
 */
public class MMBannerAd extends StandInAd {
    private final MMAdConfig config;

    MMBannerAd(MMAdConfig config) {
        this.config = config;
    }

    public void show(AdBannerActionListener listener) {
        show(config.bannerContainer, 0xFF1565C0, "Banner ad",
                v -> listener.onAdClicked(),
                v -> {
                    destroy();
                    listener.onAdDismissed();
                });
        listener.onAdShow();
    }

    public interface AdBannerActionListener {
        void onAdRenderFail(int errCode, String msg);

        void onAdClicked();

        void onAdDismissed();

        void onAdShow();
    }
}
