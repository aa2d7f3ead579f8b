/*
 * Hosts a template ad. bindTemplateAd starts the ad with an interaction listener that reports
 * shows, clicks and dismissals, and registers the ad through setPartnerAd. On dismissal the
 * listener clears the shared ad cache and releases every ExpressTemplateView still reachable in
 * the supplied weak-reference list, not only this one. release tells the feed callback and the
 * feed view operate listener that the view is gone, then runs onDestroy, which detaches the view
 * and destroys the template ad. The view inflates the same layout as ExpressBannerView.
 */
package com.smart.system.jjcommon.express;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.smart.system.jjcommon.AdBaseView;
import com.smart.system.jjcommon.JJAdManager;
import com.smart.system.jjcommon.R;
import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.log.AdLogger;
import com.smart.system.jjcommon.report.AdReportUtil;
import com.smart.system.jjcommon.AdCacheManager;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 模板广告展示view
 *
 */
public class ExpressTemplateView extends AdBaseView {
    private static final String TAG = ExpressTemplateView.class.getSimpleName();

    private Context context;
    private MMTemplateAd templateAd;
    private JJAdManager.FeedCallback adListener;
    private ViewGroup adViewContainer;

    /**
     * Runs the attribute-set constructor chain first, then stores the context, config and source
     * id that the reporting calls in the ad listener read.
     */
    public ExpressTemplateView(Context context, AdConfigData adConfigData, String fromId) {
        this(context, null);
        this.context = context;
        this.mAdConfigData = adConfigData;
        this.mFromId = fromId;
    }

    /**
     * templateAd must not be null, because showAd is called on it at once. The feed callback is
     * stored before showAd so that a later release can notify it.
     */
    public ExpressTemplateView bindTemplateAd(JJAdManager.FeedCallback listener, MMTemplateAd templateAd, List<WeakReference<AdBaseView>> viewWeakReferenceList) {
        this.templateAd = templateAd;
        this.adListener = listener;
        templateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdShow() {
                AdReportUtil.reportShow(context, mAdConfigData, mFromId);
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onError(MMAdError mmAdError) {
            }

            @Override
            public void onAdRenderFailed() {
            }

            @Override
            public void onAdClicked() {
                AdReportUtil.reportClick(context, mAdConfigData, mFromId);
            }

            @Override
            public void onAdDismissed() {
                AdReportUtil.reportDismiss(context, mAdConfigData, mFromId);
                AdCacheManager.getInstance(context).clear();
                // The references are weak, so views already collected return null from get and
                // fail the instanceof check. The isEmpty guard only skips an empty loop.
                if (!viewWeakReferenceList.isEmpty()) {
                    for (WeakReference<AdBaseView> weakReference : viewWeakReferenceList) {
                        if (weakReference != null) {
                            AdLogger.log(TAG, "onDestroy call");
                            AdBaseView baseView = weakReference.get();
                            if (baseView instanceof ExpressTemplateView) {
                                ((ExpressTemplateView) baseView).release();
                            }
                        }
                    }
                }
            }
        });
        setPartnerAd(templateAd);
        return this;
    }

    /**
     * Clearing adListener after notifying it means a second release does not call onViewRemoved
     * again. onDestroy also clears the field, so release must notify first.
     */
    public void release() {
        if (adListener != null) {
            adListener.onViewRemoved(this);
            adListener = null;
        }
        if (getFeedViewOperateListener() != null) {
            getFeedViewOperateListener().onRemoveView();
        }
        onDestroy();
    }

    public ViewGroup getmAdViewContainer() {
        return adViewContainer;
    }

    @Override
    public void onDestroy() {
        AdLogger.log(TAG, "onDestroy");
        setOnClickListener(null);
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        adListener = null;
        // The ad is read into a local before the null check. The field keeps its reference after
        // destroy is called.
        MMTemplateAd ad = templateAd;
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public ExpressTemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Inflates with attachToRoot true, so rootView is this view and the container lookup searches
     * its new children.
     */
    public ExpressTemplateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        View rootView = LayoutInflater.from(context).inflate(R.layout.common_express_banner_ad_view, this, true);
        // 广告展示区域
        adViewContainer = rootView.findViewById(R.id.iv_listitem_express);
    }
}
