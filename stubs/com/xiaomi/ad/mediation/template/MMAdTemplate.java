// Stand-in for the Xiaomi mediation ad SDK, which no registry serves (see README.md).
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

import java.util.Collections;
import java.util.List;

/**
 * The template (feed) loader. A load delivers one placeholder ad for the config's template
 * container.
 */
public class MMAdTemplate {
    private final String placementId;

    public MMAdTemplate(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void onCreate() {
    }

    /**
     * Answers before returning and fetches nothing, unlike the real SDK, which requests the ad
     * over the network.
     */
    public void load(MMAdConfig config, TemplateAdListener listener) {
        MMAdError error = StandInAd.checkLoad(placementId);
        if (error != null) {
            listener.onTemplateAdLoadError(error);
        } else {
            listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(config)));
        }
    }

    public interface TemplateAdListener {
        void onTemplateAdLoadError(MMAdError error);

        void onTemplateAdLoaded(List<MMTemplateAd> ads);
    }
}
