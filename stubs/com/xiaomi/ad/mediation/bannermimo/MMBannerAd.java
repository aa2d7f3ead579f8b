// Stand-in for the Xiaomi mediation ad SDK, which no registry serves (see README.md).
package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.StandInAd;

/**
 * One banner, a blue placeholder in the config's banner container.
 */
public class MMBannerAd {
    private final MMAdConfig config;
    private View adView;

    MMBannerAd(MMAdConfig config) {
        this.config = config;
    }

    public void show(AdBannerActionListener listener) {
        adView = StandInAd.show(config.bannerContainer, 0xFF1565C0, "Banner ad",
                v -> listener.onAdClicked(),
                v -> {
                    destroy();
                    listener.onAdDismissed();
                });
        listener.onAdShow();
    }

    public void destroy() {
        StandInAd.remove(adView);
        adView = null;
    }

    public interface AdBannerActionListener {
        void onAdRenderFail(int errCode, String msg);

        void onAdClicked();

        void onAdDismissed();

        void onAdShow();
    }
}
