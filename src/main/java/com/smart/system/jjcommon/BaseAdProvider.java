/*
 * Subclasses implement loadAd and showAd for one partner SDK and reuse the shared flow here. A
 * load begins with prepare, which drops this provider's cached ads and stamps the start time that
 * getReportInfo measures from. Results come back through bindAdView, or showExpressAd for banners,
 * and through dispatchAdViews for feeds. These send each result either to the request's callback
 * or into AdCacheManager under this provider's own cache tag. tryLoadCache and loadFromCache later
 * take from that cache by placementId and tag, and the preloaded flag stops a second cache load
 * from starting while one is pending.
 */
package com.smart.system.jjcommon;

import android.app.Activity;
import android.content.Context;

import com.smart.system.jjcommon.config.AdConfigData;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad slot's provider over a partner SDK; T is the type of the partner's ad. A plain load hands
 * its view or ad to the caller. Preloads, cache loads and loads that finish after destroy go into
 * AdCacheManager, under this provider's cache tag, for a later show to take.
 */
public abstract class BaseAdProvider<T> {
    /**
     * True while a preload or cache load is pending or has put an ad into the cache.
     */
    protected boolean preloaded;
    /**
     * Set by onRequestStart; getReportInfo subtracts it from the current time.
     */
    private long requestStartTime;

    public abstract void onDestroy();

    public abstract void onResume();

    public abstract void onPause();

    /**
     * Providers that load through AdRequest override this.
     */
    public void loadAd(AdRequest request, Context context, int showCount, boolean preload, boolean fromCache) {
    }

    /**
     * Providers that show an ad taken from the cache override this.
     */
    public void showAd(List<T> ads, Context context, AdRequest request, boolean useCache, boolean preload, boolean fromCache) {
    }

    /**
     * Readies the provider for a new load: the old cached ads go and the request time starts.
     */
    protected void prepare() {
        // Dropping the old ads first means a later take cannot hand out an ad cached before this
        // load.
        clear();
        onRequestStart();
    }

    /**
     * Drops the ads that this provider cached, before a new load replaces them or the provider is
     * destroyed.
     */
    protected void clear() {
        AdCacheManager.removeFromCache(getCacheTag());
    }

    protected void onRequestStart() {
        requestStartTime = System.currentTimeMillis();
    }

    public String getAdSource() {
        return getClass().getSimpleName();
    }

    public String getReportExtra() {
        return "source=" + getAdSource() + ",preloaded=" + preloaded;
    }

    /**
     * E.g. "source=XiaomiRewardVideoAd,cost=850": the millis since the request started.
     */
    public String getReportInfo() {
        return "source=" + getAdSource() + ",cost=" + (System.currentTimeMillis() - requestStartTime);
    }

    /**
     * Unique to this provider, so that it takes only the ads it cached itself.
     */
    protected String getCacheTag() {
        // For example, a provider of class a.b.FeedAd whose identity hash is 305419896 gets
        // "a.b.FeedAd@305419896". The identity hash is printed in decimal.
        return getClass().getName() + "@" + System.identityHashCode(this);
    }

    /**
     * Shows an ad that this provider cached for the placement, and answers true; false when there is
     * none.
     */
    protected boolean tryLoadCache(Activity activity, int showCount, AdConfigData adConfigData, AdRequest request) {
        // The lookup matches both placement and tag, so an ad that another provider cached for the
        // same placement is never taken here.
        AdCacheManager.CacheTask<T> task = AdCacheManager.takeFromCache(adConfigData.placementId, getCacheTag());
        if (task == null) {
            return false;
        }
        // Cleared so that a later loadFromCache starts a fresh cache load instead of waiting on
        // one that is already used up.
        preloaded = false;
        List<T> ads = new ArrayList<>();
        ads.add(task.getAd());
        // The ad goes to the subclass as a one-element list with every flag false, the same as a
        // plain show.
        showAd(ads, activity, request, false, false, false);
        return true;
    }

    /**
     * After a plain load failed: shows a cached ad, or else, unless one is on its way, loads one
     * into the cache for the next show.
     */
    protected void loadFromCache(Context context, AdRequest request, boolean preloaded) {
        // tryLoadCache needs an Activity; any other Context skips straight to the pending-load
        // check.
        if (context instanceof Activity && tryLoadCache((Activity) context, 1, request.getConfig(), request)) {
            return;
        }
        // When preloaded is true, an ad is already on its way or cached, so no second load starts.
        if (!preloaded) {
            // Passing fromCache as true sends the result into the cache, not to the caller.
            loadAd(request, context, 1, false, true);
        }
    }

    /**
     * Sets the ad on its view; a plain load hands the view to the request's callback.
     */
    protected void bindAdView(Context context, AdRequest request, boolean preload, AdBaseView view, T ad, boolean fromCache, boolean destroyed) {
        view.setPartnerAd(ad);
        // Only a plain load on a provider that is not destroyed reaches the callback. For any
        // other load, bindAdView only sets the ad and does not cache the view.
        if (!preload && !fromCache && !destroyed && request.getCallback() != null) {
            request.getCallback().onAdView(view);
        }
    }

    /**
     * A banner's view, bound and handed on. Banners load only plainly, so none goes to the cache.
     */
    public void showExpressAd(Context context, AdRequest request, boolean preload, AdBaseView view, T ad, boolean fromCache, boolean destroyed) {
        bindAdView(context, request, preload, view, ad, fromCache, destroyed);
    }

    /**
     * Feed views: handed to the request's FeedCallback on a plain load, cached otherwise.
     */
    protected void dispatchAdViews(Context context, AdRequest request, boolean preload, List<AdBaseView> views, boolean fromCache, boolean destroyed) {
        // If any of the three flags is set, every view goes to the cache, each with its own
        // timeout.
        if (preload || fromCache || destroyed) {
            for (AdBaseView view : views) {
                addViewToCache(view, request.getConfig());
            }
        } else if (request.getExpressListener() != null) {
            // A plain load hands the views on only when the request has a non-null listener.
            request.getExpressListener().onAdViews(views);
        }
    }

    private void addViewToCache(AdBaseView view, AdConfigData config) {
        AdCacheManager.addToCache(new AdCacheManager.CacheTask<AdBaseView>(view, config.placementId, getCacheTag()) {
            @Override
            public void onTimeout() {
                // When a cached view expires, it is destroyed: emptied and detached, plus any
                // cleanup the subclass's onDestroy adds.
                getAd().onDestroy();
            }
        }, config);
    }
}
