/*
 * Loads one banner for a position through the SDK's MMAdBanner. It checks that the context is a
 * live Activity, reports the request, sizes the image from the ad position and creates a fresh
 * ExpressBannerView whose container the SDK renders into. It then starts the load with a
 * BannerLoadListener. That listener and BannerActionListener use bannerView directly, and the
 * dismissal path destroys it. The lifecycle overrides do nothing.
 */
package com.smart.system.jjcommon.express;

import android.app.Activity;
import android.content.Context;

import com.smart.system.jjcommon.AdPosition;
import com.smart.system.jjcommon.BaseAdProvider;
import com.smart.system.jjcommon.JJAdManager;
import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.log.AdLogger;
import com.smart.system.jjcommon.report.AdReportUtil;
import com.smart.system.jjcommon.common.utils.ScreenUtil;
import com.smart.system.jjcommon.common.config.DeviceInfo;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;

/**
 * 小米横幅广告，模板广告
 */
public class VivoExpressBannerAd extends BaseAdProvider {

    private MMAdBanner adBanner;
    /**
     * Package-private so the listeners can hand it the loaded ad and destroy it. A new view
     * replaces it on every load.
     */
    ExpressBannerView bannerView;

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Returns the shorter screen dimension, for example min(1080, 2340) = 1080. It is the banner
     * width when the position gives none.
     */
    private int getMinBannerWidth(Context context) {
        int minWidth = Math.min(DeviceInfo.getMinScreenSize(context), DeviceInfo.getMaxScreenSize(context));
        AdLogger.log("VivoExpressBannerAd", "min width = " + minWidth);
        return minWidth;
    }

    public void loadExpressAd(final Context context, final String from, final AdConfigData adConfigData, final JJAdManager.BannerCallback bannerCallback, AdPosition adPosition, final boolean isTT) {
        AdLogger.log("VivoExpressBannerAd", "loadExpressAd ->");
        if (context instanceof Activity) {
            if (JJAdManager.isDestroy((Activity) context)) {
                if (bannerCallback != null) {
                    bannerCallback.onError(adConfigData, "0", "isDestory");
                }
                return;
            }
        } else {
            if (bannerCallback != null) {
                bannerCallback.onError(adConfigData, "0", "context is must activity");
            }
            return;
        }
        prepare();
        AdReportUtil.reportRequest(context, adConfigData, from, 3);
        // Each call creates a new MMAdBanner, replacing the one held from any earlier load.
        adBanner = new MMAdBanner(context, adConfigData.positionId);
        adBanner.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;

        int imageWidth;

        // A width of 0 means "unset". For example, width 320 becomes dpToPx(320), while 0 falls
        // back to the screen's shorter side. Height is always converted from the position as
        // given.
        if (adPosition.getWidth() != 0) {
            imageWidth = ScreenUtil.dpToPx(context, adPosition.getWidth());
        } else {
            imageWidth = getMinBannerWidth(context);
        }

        int imageHeight = ScreenUtil.dpToPx(context, adPosition.getHeight());
        adConfig.imageWidth = imageWidth;
        adConfig.imageHeight = imageHeight;
        // The view size is fixed at 600 by 90, whatever the position's width and height.
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;

        AdLogger.log("VivoExpressBannerAd", "adConfig->" + imageWidth + " " + imageHeight + " ");

        bannerView = new ExpressBannerView(context, adConfigData, from);
        // The SDK renders into the new view's inner container, not the view itself, and needs the
        // hosting Activity, which the checks above guarantee.
        adConfig.setBannerContainer(bannerView.getmAdViewContainer());
        adConfig.setBannerActivity((Activity) context);
        adBanner.load(adConfig, new BannerLoadListener(this, context, adConfigData, from, adPosition, bannerCallback));
    }

}
