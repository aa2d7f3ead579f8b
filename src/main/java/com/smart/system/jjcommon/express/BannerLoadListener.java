/*
 * Receives the banner load result from the mediation SDK and reports it. On success it hands the
 * first returned ad to the owning VivoExpressBannerAd's banner view and asks that provider to show
 * the view. It then starts the ad with a BannerActionListener, which later reads this listener's
 * fields. On an SDK error or an empty result it reports a failed load and calls the callback's
 * onError, if a callback is set.
 */
package com.smart.system.jjcommon.express;

import android.content.Context;

import com.smart.system.jjcommon.AdPosition;
import com.smart.system.jjcommon.AdRequest;
import com.smart.system.jjcommon.JJAdManager;
import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.report.AdReportUtil;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

class BannerLoadListener implements MMAdBanner.BannerAdListener {
    final VivoExpressBannerAd expressAd;
    final Context context;
    final AdConfigData adConfigData;
    final String fromId;
    final AdPosition position;
    final JJAdManager.BannerCallback callback;

    BannerLoadListener(VivoExpressBannerAd expressAd, Context context, AdConfigData adConfigData, String fromId, AdPosition position, JJAdManager.BannerCallback callback) {
        this.expressAd = expressAd;
        this.context = context;
        this.adConfigData = adConfigData;
        this.fromId = fromId;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onBannerAdLoadError(MMAdError error) {
        // The numeric SDK error code is sent as its decimal string, both to the report and to the
        // callback, with the same source tag used for successful loads.
        AdReportUtil.reportLoadResult(context, adConfigData, fromId, false, String.valueOf(error.errorCode), error.errorMessage,
                expressAd.getAdSource());
        if (callback != null) {
            callback.onError(adConfigData, String.valueOf(error.errorCode), error.errorMessage);
        }
    }

    @Override
    public void onBannerAdLoaded(List<MMBannerAd> ads) {
        // Only the first ad is used and any extra ads are ignored. A null or empty list counts as
        // a failed load with code "0" and message "null".
        if (ads != null && ads.size() > 0) {
            expressAd.bannerView.setBannerAd(ads.get(0));
            AdReportUtil.reportLoadResult(context, adConfigData, fromId, true, "0", "success",
                    expressAd.getAdSource());

            // This rebuilds a request from the original load parameters (config, source id,
            // position, callback), so showExpressAd receives them together with the banner view.
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.setConfig(adConfigData);
            builder.setFromId(fromId);
            builder.setPosition(position);
            builder.setCallback(callback);
            AdRequest adRequest = builder.build();
            expressAd.showExpressAd(context, adRequest, false, expressAd.bannerView, null, false, false);

            // show runs only after the view has received the ad. Click, show and dismiss events
            // then go to a BannerActionListener that reads this listener's fields.
            ads.get(0).show(new BannerActionListener(this));

        } else {
            AdReportUtil.reportLoadResult(context, adConfigData, fromId, false, "0", "null",
                    expressAd.getAdSource());
            if (callback != null) {
                callback.onError(adConfigData, "0", "null");
            }
        }
    }
}
