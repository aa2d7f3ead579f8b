/*
 * A FrameLayout that holds one ad's view together with the config, source id, cache flag and
 * partner ad that providers set on it after a load. Providers fill it through the setters and then
 * hand it to the caller or to the cache. The caller can listen for removal through
 * FeedViewOperateListener, and onDestroy detaches the view from its parent. Subclasses read
 * mAdConfigData and mFromId directly.
 */
package com.smart.system.jjcommon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.smart.system.jjcommon.config.AdConfigData;

/**
 * The view that carries one ad to the caller, with the config and source id it was loaded for.
 * T is the type of the mediation SDK's ad set on it as its partner ad.
 */
public class AdBaseView<T> extends FrameLayout {
    protected AdConfigData mAdConfigData;
    protected String mFromId;
    private boolean useCache;
    /**
     * BaseAdProvider.bindAdView sets this before any callback sees the view.
     */
    private T partnerAd;
    private FeedViewOperateListener feedViewOperateListener;

    public AdBaseView(Context context) {
        super(context);
    }

    public AdBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAdConfigData(AdConfigData adConfigData) {
        this.mAdConfigData = adConfigData;
    }

    public void setFromId(String fromId) {
        this.mFromId = fromId;
    }

    /**
     * True when the ad on this view was taken from the cache.
     */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setPartnerAd(T partnerAd) {
        this.partnerAd = partnerAd;
    }

    /**
     * The caller hands it in to hear when a feed view removes itself.
     */
    public void setFeedViewOperateListener(FeedViewOperateListener listener) {
        this.feedViewOperateListener = listener;
    }

    public FeedViewOperateListener getFeedViewOperateListener() {
        return feedViewOperateListener;
    }

    /**
     * Takes the view off the screen. Subclasses also destroy their ad.
     */
    public void onDestroy() {
        removeAllViews();
        // The instanceof check is also false for a null parent, so a view that was never attached
        // is only emptied.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public interface FeedViewOperateListener {
        void onRemoveView();
    }
}
