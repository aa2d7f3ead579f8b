// Stand-in for the Xiaomi mediation ad SDK, which no registry serves (see README.md).
package com.xiaomi.ad.mediation.template;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

/**
 * One template ad, a green placeholder in the config's template container.
 */
public class MMTemplateAd extends StandInAd {
    private final MMAdConfig config;

    MMTemplateAd(MMAdConfig config) {
        this.config = config;
    }

    public void showAd(TemplateAdInteractionListener listener) {
        show(config.templateContainer, 0xFF2E7D32, "Feed ad",
                v -> listener.onAdClicked(),
                v -> {
                    destroy();
                    listener.onAdDismissed();
                });
        listener.onAdShow();
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdLoaded();

        void onError(MMAdError error);

        void onAdRenderFailed();

        void onAdClicked();

        void onAdDismissed();
    }
}
