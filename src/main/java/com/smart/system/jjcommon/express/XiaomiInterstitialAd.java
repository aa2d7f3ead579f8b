/*
 * Loads and shows a full-screen interstitial through the Xiaomi mediation SDK's
 * MMAdFullScreenInterstitial, with the shared ad cache as a second source. loadExpressInterstitial
 * first tries tryLoadCache; if that fails, it either reports an immediate error when
 * immediateReturn is 1 or calls loadInterstitialAd, which reports the request, sets full-screen
 * sizes and starts the SDK load. On success the listener stores the ad in interstitialAd and calls
 * showAd. For a direct load on a live Activity, showAd attaches the interaction callbacks and
 * shows the ad; otherwise it wraps the ad in a CacheTask for AdCacheManager. Failures go to
 * reportLoadError, which after a direct load also falls back to loadFromCache. The activity,
 * interstitialAd, adListener and destroyed fields carry state between these steps.
 */
package com.smart.system.jjcommon.express;

import android.app.Activity;
import android.content.Context;

import com.smart.system.jjcommon.AdBaseView;
import com.smart.system.jjcommon.AdCacheManager;
import com.smart.system.jjcommon.AdPosition;
import com.smart.system.jjcommon.AdRequest;
import com.smart.system.jjcommon.BaseAdProvider;
import com.smart.system.jjcommon.JJAdManager;
import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.log.AdLogger;
import com.smart.system.jjcommon.report.AdReportUtil;
import com.smart.system.jjcommon.common.config.DeviceInfo;
import com.smart.system.jjcommon.prefs.AdExposurePrefs;
import com.smart.system.jjcommon.common.utils.ScreenUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class XiaomiInterstitialAd extends BaseAdProvider<MMFullScreenInterstitialAd> {
    private static final String TAG = "XiaomiInterstitialAd";
    /**
     * Set only when the Activity is found finished as an ad arrives; it then forces level-3
     * reports and makes showAd cache the ad instead of showing it.
     */
    private boolean destroyed;
    private Context appContext;
    /**
     * Latest loaded ad; showAd reads this field, not its list argument, and returns at once while
     * it is null.
     */
    private MMFullScreenInterstitialAd interstitialAd;
    /**
     * Captured in showAd for a direct show; the interaction callbacks read it through
     * getAdListener.
     */
    private JJAdManager.InterstitialListener adListener;
    /**
     * Context from the latest load or loadExpressInterstitial; showAd tests this field, not its
     * own parameter, before showing, and builds the AdBaseView from it.
     */
    private Context activity;

    public XiaomiInterstitialAd(Context context) {
        AdLogger.log(TAG, "OppoVideoInteractionExpressAd");
        destroyed = false;
        this.appContext = context.getApplicationContext();
    }

    /**
     * Reports a failed load once, then picks the callback by mode: onPreloadError for a preload,
     * nothing for a cache load, and for a direct load onLoadError followed by a cache fallback.
     */
    private void reportLoadError(int errorCode, String errorMessage,
                                 Context activity, final AdConfigData adConfigData, final String fromId, final JJAdManager.InterstitialListener listener, AdPosition position, boolean preload, boolean fromCache) {
        // Report level: 3 after destroy, 2 for cache loads, 1 for preloads
        if (destroyed) {
            AdReportUtil.reportResultLevel(activity, adConfigData, fromId, false,
                    String.valueOf(errorCode), errorMessage, getReportExtra(), true, 3);
        } else if (fromCache) {
            AdReportUtil.reportResultLevel(activity, adConfigData, fromId, false,
                    String.valueOf(errorCode), errorMessage, getReportExtra(), true, 2);
        } else if (preload) {
            AdReportUtil.reportResultLevel(activity, adConfigData, fromId, false,
                    String.valueOf(errorCode), errorMessage, getReportExtra(), true, 1);
        } else {
            AdReportUtil.reportResult(activity, adConfigData, fromId, false,
                    String.valueOf(errorCode), errorMessage, getReportExtra());
        }
        // Undoes the preloaded = true that loadInterstitialAd set for these two modes.
        if(preload || fromCache) {
            preloaded = false;
        }

        if (preload) {
            if (listener != null) {
                listener.onPreloadError(false, adConfigData, String.valueOf(errorCode), errorMessage);
            }
        } else if (fromCache) {

        } else {
            if (listener != null) {
                listener.onLoadError(adConfigData, String.valueOf(errorCode), errorMessage);
            }

            // After a direct failure on a provider not marked destroyed, a request is rebuilt from
            // the same values and loadFromCache is tried with the current preloaded value.
            if (!destroyed) {
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.setConfig(adConfigData);
                builder.setFromId(fromId);
                builder.setPosition(position);
                builder.setInterstitialListener(listener);
                AdRequest request = builder.build();
                loadFromCache(activity, request, preloaded);
            }
        }
    }

    /**
     * Marks preload and cache loads as preloaded before the load starts; a failure resets the flag
     * in reportLoadError.
     */
    private void loadInterstitialAd(final Activity activity, final String fromId, final AdConfigData data, final JJAdManager.InterstitialListener listener, AdPosition position, final boolean preload, final boolean fromCache) {
        AdLogger.log(TAG, "loadFullScreenVideoFromXiaomi -> preLoadAd=" + preload);
        if(preload || fromCache) {
            preloaded = true;
        }
        // Stored for showAd, which shows on this Activity and not on the context it is given.
        this.activity = activity;
        if (preload) {
            AdReportUtil.reportRequest(activity, data, fromId, 1);
        } else if (fromCache) {
            AdReportUtil.reportRequest(activity, data, fromId, 2);
        } else {
            AdReportUtil.reportRequest(activity, data, fromId, 3);
        }

        clear();
        // A new SDK loader with the application context; this local shadows the field, which will
        // hold the loaded ad and not this loader.
        MMAdFullScreenInterstitial interstitialAd = new MMAdFullScreenInterstitial(activity.getApplicationContext(), data.placementId);
        interstitialAd.onCreate();
        // Both sides are in pixels and are converted to dp; width is the short side and height the
        // long side, so the configured size has portrait proportions whatever the orientation.
        int deviceWidth = DeviceInfo.getMinScreenSize(activity);
        int deviceHeight = DeviceInfo.getMaxScreenSize(activity);
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = ScreenUtil.px2dp(activity, deviceHeight);
        adConfig.imageWidth = ScreenUtil.px2dp(activity, deviceWidth);
        adConfig.viewWidth = ScreenUtil.px2dp(activity, deviceWidth);
        adConfig.viewHeight = ScreenUtil.px2dp(activity, deviceHeight);
        adConfig.setInsertActivity(activity);
        interstitialAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                AdLogger.log(TAG, "onFullScreenInterstitialAdLoadError -> code= " + error.errorCode + ", msg= " + error.errorMessage);
                reportLoadError(error.errorCode, error.errorMessage, activity, data, fromId, listener, position, preload, fromCache);
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                AdLogger.log(TAG, "onFullScreenInterstitialAdLoaded -->");
                // Success is reported before the Activity check below, so an Activity finished
                // during the load still reports at its mode's level, but showAd will then cache
                // the ad instead of showing it.
                if (destroyed) {
                    AdReportUtil.reportResultLevel(activity, data, fromId, true,
                            "0", "success", getReportExtra(), true, 3);
                } else if (fromCache) {
                    AdReportUtil.reportResultLevel(activity, data, fromId, true,
                            "0", "success", getReportExtra(), true, 2);
                } else if (preload) {
                    AdReportUtil.reportResultLevel(activity, data, fromId, true,
                            "0", "success", getReportExtra(), true, 1);
                } else {
                    AdReportUtil.reportResult(activity, data, fromId, true,
                            "0", "success", getReportExtra());
                }
                if (activity != null) {
                    if (JJAdManager.isDestroy(activity)) {
                        destroyed = true;
                    }
                }

                // The load path carries its values one by one, so a request is rebuilt here for
                // showAd.
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.setConfig(data);
                builder.setFromId(fromId);
                builder.setPosition(position);
                builder.setInterstitialListener(listener);
                AdRequest request = builder.build();
                List views = new ArrayList<>();
                // Must be stored before showAd, which returns early while the field is null.
                XiaomiInterstitialAd.this.interstitialAd = ad;
                views.add(XiaomiInterstitialAd.this.interstitialAd);
                // useCache is passed as true and flipped inside showAd, so the bound view gets
                // false.
                showAd(views, activity, request, true, preload, fromCache);
            }
        });

    }

    /**
     * Preloads an ad into the cache, where a later show of the same position takes it.
     */
    public void requestInterstitial(Context context, AdRequest request) {
        // Preload mode with a show count of 1.
        loadAd(request, context, 1, true, false);
    }

    public JJAdManager.InterstitialListener getAdListener() {
        return adListener;
    }

    @Override
    public void loadAd(AdRequest request, Context activity, int showCount, boolean preload, boolean fromCache) {
        // The context is cast to Activity, so a context of any other kind throws
        // ClassCastException here.
        loadInterstitialAd((Activity) activity, request.getFromId(), request.getConfig(), request.getInterstitialListener(), request.getPosition(), preload, fromCache);
    }

    @Override
    public void showAd(List list, final Context activity, final AdRequest request, boolean useCache, boolean preload, boolean fromCache) {
        if (interstitialAd == null) {
            return;
        }
        // Inverted, so the value the load listener passes (true) reaches setUseCache as false.
        useCache = !useCache;
        // Only a direct load on a provider not marked destroyed can show at once; preloads, cache
        // loads and destroyed cases all go to the cache.
        if (!preload && !fromCache && !destroyed) {
            if (this.activity instanceof Activity) {
                // Taken from this request, so the callbacks reach the listener of the show that
                // attached them.
                adListener = request.getInterstitialListener();
                this.interstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                    @Override
                    public void onAdClicked(MMFullScreenInterstitialAd ad) {
                        AdReportUtil.reportClick(activity, request.getConfig(), request.getFromId());
                        if (getAdListener() != null) {
                            getAdListener().onClick();
                        }
                    }

                    @Override
                    public void onAdShown(MMFullScreenInterstitialAd ad) {
                        AdReportUtil.reportShow(activity, request.getConfig(), request.getFromId());
                        if (getAdListener() != null) {
                            getAdListener().onShow();
                        }

                        // Each shown callback records one exposure under the config id and
                        // placement id.
                        AdExposurePrefs.getInstance(activity.getApplicationContext()).recordExposure(request.getConfig().configId, request.getConfig().placementId);
                    }

                    @Override
                    public void onAdClosed(MMFullScreenInterstitialAd ad) {
                        AdReportUtil.reportClose(activity, request.getConfig(), request.getFromId());
                        if (getAdListener() != null) {
                            getAdListener().onClose();
                        }
                    }

                    @Override
                    public void onAdVideoSkipped(MMFullScreenInterstitialAd interstitialAd) {

                    }

                    @Override
                    public void onAdVideoComplete(MMFullScreenInterstitialAd interstitialAd) {

                    }

                    @Override
                    public void onAdRenderFail(MMFullScreenInterstitialAd interstitialAd, int errorCode, String errorMessage) {

                    }
                });
                this.interstitialAd.showAd((Activity) activity);
            }
        } else {
            // The cache entry is keyed by placement id and getCacheTag; on timeout it destroys the
            // ad the task holds.
            AdCacheManager.CacheTask<MMFullScreenInterstitialAd> cacheTask = new AdCacheManager.CacheTask<MMFullScreenInterstitialAd>(interstitialAd, request.getConfig().placementId, getCacheTag()) {

                @Override
                public void onTimeout() {
                    AdLogger.log(TAG, "缓存超时，清楚一个缓存数据");
                    if (getAd() != null) {
                        getAd().onDestroy();
                    }
                }
            };
            AdCacheManager.addToCache(cacheTask, request.getConfig());
        }
        // Built on both paths and handed to bindAdView together with the final destroyed state.
        AdBaseView adTemplate = new AdBaseView<>(this.activity);
        adTemplate.setAdConfigData(request.getConfig());
        adTemplate.setFromId(request.getFromId());
        adTemplate.setUseCache(useCache);
        bindAdView(this.activity, request, preload, adTemplate, interstitialAd, fromCache, destroyed);
    }

    @Override
    public void onDestroy() {
        AdLogger.log(TAG, "onDestroy ->");
        // Out of the cache first, so that no later show takes the ad destroyed here.
        clear();
        // Releases only the latest loaded ad; the destroyed flag is not changed here.
        if (interstitialAd != null) {
            interstitialAd.onDestroy();
        }
    }

    @Override
    public void onResume() {
        AdLogger.log(TAG, "onResume ->");
    }

    @Override
    public void onPause() {
        AdLogger.log(TAG, "onPause ->");
    }

    /**
     * Entry point for a direct show; a finished Activity gets onLoadError with code "0" and no
     * request at all.
     */
    public void loadExpressInterstitial(Activity activity, String fromId, AdConfigData adConfigData, JJAdManager.InterstitialListener listener, AdPosition position) {
        AdLogger.log(TAG, "loadExpressInterAd ->");
        if (JJAdManager.isDestroy(activity)) {
            if (listener != null) {
                listener.onLoadError(adConfigData, "0", "isDestroy");
            }
            return;
        }
        this.activity = activity;
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.setConfig(adConfigData);
        builder.setFromId(fromId);
        builder.setPosition(position);
        builder.setInterstitialListener(listener);
        AdRequest request = builder.build();
        // The cache is tried first with a show count of 1; a hit ends the call here.
        if (tryLoadCache(activity, 1, adConfigData, request)) {
            return;
        }
        // With immediateReturn 1, no SDK load is made: error 50000 is reported as a direct load,
        // so reportLoadError calls onLoadError and then tries loadFromCache while destroyed is
        // false.
        if (adConfigData.immediateReturn == 1) {
            reportLoadError(50000, "There is no cache，immedidateReturn", activity, adConfigData, fromId, listener, position, false, false);
        } else {
            loadInterstitialAd(activity, fromId, adConfigData, listener, position, false, false);
        }
    }
}
