/*
 * Forwards a loaded banner's interaction events to reporting and to the caller's banner callback.
 * Every value it needs comes from the BannerLoadListener that created it. A dismissal also clears
 * the shared ad cache and tears down the banner view.
 */
package com.smart.system.jjcommon.express;

import com.smart.system.jjcommon.report.AdReportUtil;
import com.smart.system.jjcommon.AdCacheManager;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

class BannerActionListener implements MMBannerAd.AdBannerActionListener {
    /**
     * This is the load listener for the same request. Its context, config, source id, callback and
     * owning banner ad supply every value used here.
     */
    final BannerLoadListener owner;

    BannerActionListener(BannerLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAdRenderFail(int errCode, String msg) {
    }

    @Override
    public void onAdClicked() {
        AdReportUtil.reportClick(owner.context, owner.adConfigData, owner.fromId);
    }

    @Override
    public void onAdDismissed() {
        AdReportUtil.reportDismiss(owner.context, owner.adConfigData, owner.fromId);
        if (owner.callback != null) {
            owner.callback.onDismissed();
        }
        AdCacheManager.getInstance(owner.context).clear();
        if (owner.expressAd.bannerView != null) {
            owner.expressAd.bannerView.onDestroy();
        }
    }

    @Override
    public void onAdShow() {
        AdReportUtil.reportShow(owner.context, owner.adConfigData, owner.fromId);
    }
}
