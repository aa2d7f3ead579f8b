/*
 * Inflates the banner layout into itself and exposes the inner container that the SDK renders the
 * banner into. It also holds the loaded banner ad so that onDestroy can detach the view and
 * destroy that ad. VivoExpressBannerAd creates it through the three-argument constructor, which
 * fills in the config and source id after inflation.
 */
package com.smart.system.jjcommon.express;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.system.jjcommon.AdBaseView;
import com.smart.system.jjcommon.R;
import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.log.AdLogger;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

/**
 * 自定义banner广告展示view
 *
 */
public class ExpressBannerView extends AdBaseView {
    private static final String TAG = ExpressBannerView.class.getSimpleName();

    private Context context;
    private MMBannerAd bannerAd;
    private ViewGroup adViewContainer;

    /**
     * Runs the attribute-set constructor chain first, so the layout is already inflated and the
     * container found before the config and source id are assigned.
     */
    public ExpressBannerView(Context context, AdConfigData adConfigData, String fromId) {
        this(context, null);
        this.context = context;
        this.mAdConfigData = adConfigData;
        this.mFromId = fromId;
    }

    /**
     * Returns this so the call can be chained. The stored ad is used only by onDestroy.
     */
    public ExpressBannerView setBannerAd(MMBannerAd bannerAd) {
        this.bannerAd = bannerAd;
        return this;
    }

    public ViewGroup getmAdViewContainer() {
        return adViewContainer;
    }

    /**
     * Clears the children and detaches from any parent ViewGroup before destroying the ad. If no
     * ad was ever set, only the view cleanup runs.
     */
    @Override
    public void onDestroy() {
        AdLogger.log(TAG, "onDestroy");
        setOnClickListener(null);
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        MMBannerAd ad = bannerAd;
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public ExpressBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ExpressBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // With attachToRoot true, inflate returns this view itself, so the lookup below searches
        // the children it just added.
        View rootView = LayoutInflater.from(context).inflate(R.layout.common_express_banner_ad_view, this, true);

        // 广告展示区域
        adViewContainer = rootView.findViewById(R.id.iv_listitem_express);
    }
}
