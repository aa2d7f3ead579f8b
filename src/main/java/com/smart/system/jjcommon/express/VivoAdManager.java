/*
 * A process-wide singleton that routes reward, banner, feed and interstitial requests to
 * per-format providers built on the mediation SDK, and forwards lifecycle events to them. Each
 * public entry point checks the context type, the base-class config validation and whether the SDK
 * class is present. It then initializes the SDK once and dispatches by ad type; on any failure it
 * reports an error code through the base-class notify helpers. Providers are cached by position id
 * and reused when the cached entry has the right type, and onDestroy evicts them. Splash requests
 * always fail.
 */
package com.smart.system.jjcommon.express;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.ViewGroup;

import com.smart.system.jjcommon.AdPosition;
import com.smart.system.jjcommon.BaseAdProvider;
import com.smart.system.jjcommon.AdRequest;
import com.smart.system.jjcommon.JJAdManager;
import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.config.AdConfigParser;
import com.smart.system.jjcommon.log.AdLogger;
import com.smart.system.jjcommon.platform.BaseAdManager;
import com.smart.system.jjcommon.report.AdReportUtil;
import com.smart.system.jjcommon.common.utils.ChannelUtil;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class VivoAdManager extends BaseAdManager {
    /**
     * Marked volatile so the double-checked locking in getInstance never publishes a partly
     * constructed manager to another thread.
     */
    private static volatile VivoAdManager instance;
    /**
     * Becomes true as soon as MiMoNewSdk.init has been called, before its listener reports success
     * or failure. It therefore shows that init was attempted, not that config init succeeded.
     */
    private boolean initialized;
    /**
     * Computed once in the constructor by looking up the SDK class. When it is false, the show and
     * get entry points report "e100" and loadInterstitialAd reports "illegal data", without
     * touching the SDK.
     */
    private boolean sdkAvailable;
    /**
     * Provider cache keyed by position id. It holds one provider per position, so a request of a
     * different format for the same position replaces the cached provider. WeakHashMap holds its
     * keys weakly, so an entry can disappear once nothing else refers to the position id string.
     */
    private Map<String, BaseAdProvider> adViewMap;

    private VivoAdManager() {
        sdkAvailable = checkSdkAvailable();
        adViewMap = new WeakHashMap<>();
        AdLogger.log("VivoAdManager", "sdkAvailable = " + sdkAvailable);
    }

    /**
     * The unsynchronized first check avoids locking once the instance exists. The second check
     * inside the lock stops two racing threads from both constructing one.
     */
    public static VivoAdManager getInstance() {
        if (instance == null) {
            synchronized (VivoAdManager.class) {
                if (instance == null) {
                    instance = new VivoAdManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void showRewardAd(Context context, final String from, final AdConfigData adConfigData, final JJAdManager.AdCallback adCallback, final boolean isShowQuickly) {
        AdLogger.log("VivoAdManager", "showRewardAd -> TT");
        if (context instanceof Activity) {
            Activity ownerActivity = (Activity) context;
            if (isRewardConfigValid(adConfigData)) {
                if (sdkAvailable) {
                    // SDK init happens before the initialized check, so the first reward request
                    // itself triggers initialization.
                    initMiMoSdk(ownerActivity, adConfigData.appId);
                    if (!initialized) {
                        notifyRewardError(adCallback, "e102", adConfigData);
                        return;
                    }
                    // Only ad type 6 is loaded as a reward video. Any other type is reported as
                    // "e102".
                    if (adConfigData.getAdType() == 6) {
                        loadRewardAd(ownerActivity, from, adConfigData, adCallback, isShowQuickly);
                    } else {
                        notifyRewardError(adCallback, "e102", adConfigData);
                    }
                } else {
                    notifyRewardError(adCallback, "e100", adConfigData); // not support
                }
            } else {
                //config error
                notifyRewardError(adCallback, "e102", adConfigData);
            }
        } else {
            notifyRewardError(adCallback, "e101", adConfigData); // context is not activity
        }
    }

    /**
     * Reuses the cached provider for this position when it is already an XiaomiInterstitialAd;
     * otherwise it creates one and caches it. The load then runs through that provider, after SDK
     * init.
     */
    private void showInterstitialAd(Activity activity, AdConfigData adConfigData, final String from, final JJAdManager.InterstitialListener listener, AdPosition adPosition) {
        initMiMoSdk(activity, adConfigData.appId);
        XiaomiInterstitialAd interstitialAd;
        BaseAdProvider baseAdProvider = adViewMap.get(adConfigData.positionId);
        if (baseAdProvider instanceof XiaomiInterstitialAd) {
            interstitialAd = (XiaomiInterstitialAd) baseAdProvider;
        } else {
            interstitialAd = new XiaomiInterstitialAd(activity);
            adViewMap.put(adConfigData.positionId, interstitialAd);
        }
        interstitialAd.loadExpressInterstitial(activity, from, adConfigData, listener, adPosition);
    }

    @Override
    public void onResume(String fromId) {
        AdLogger.log("VivoAdManager", "onResume adId= " + fromId);
        // Looks up every config registered for this source id and resumes only the providers
        // already cached for their position ids. Positions that were never requested are skipped.
        List<AdConfigData> adConfigDataList = AdConfigParser.getConfigMap().get(fromId);
        for (AdConfigData adConfigData : adConfigDataList) {
            BaseAdProvider baseAdProvider = adViewMap.get(adConfigData.positionId);
            if (baseAdProvider != null) {
                baseAdProvider.onResume();
            }
        }
    }

    @Override
    public void onPause(String fromId) {
        AdLogger.log("VivoAdManager", "onPause adId= " + fromId);
        // Same lookup as onResume, but each cached provider is paused instead.
        List<AdConfigData> adConfigDataList = AdConfigParser.getConfigMap().get(fromId);
        for (AdConfigData adConfigData : adConfigDataList) {
            BaseAdProvider baseAdProvider = adViewMap.get(adConfigData.positionId);
            if (baseAdProvider != null) {
                baseAdProvider.onPause();
            }
        }
    }

    @Override
    public void onDestroy(String fromId) {
        AdLogger.log("VivoAdManager", "onDestroy adId= " + fromId);
        // Each provider is destroyed and then removed from the cache, so the next request for that
        // position builds a fresh provider.
        List<AdConfigData> adConfigDataList = AdConfigParser.getConfigMap().get(fromId);
        for (AdConfigData adConfigData : adConfigDataList) {
            BaseAdProvider baseAdProvider = adViewMap.get(adConfigData.positionId);
            if (baseAdProvider != null) {
                baseAdProvider.onDestroy();
                adViewMap.remove(adConfigData.positionId);
            }
        }
    }

    /**
     * Reuses the cached banner provider if its type matches, else creates and caches one. isTT is
     * passed straight through, and both callers pass false.
     */
    private void loadBannerAd(Activity activity, AdConfigData adConfigData, String from, final JJAdManager.BannerCallback bannerCallback, AdPosition adPosition, boolean isTT) {
        // only express
        VivoExpressBannerAd expressBannerAd;
        BaseAdProvider baseAdProvider = adViewMap.get(adConfigData.positionId);
        if (baseAdProvider instanceof VivoExpressBannerAd) {
            expressBannerAd = (VivoExpressBannerAd) baseAdProvider;
        } else {
            expressBannerAd = new VivoExpressBannerAd();
            adViewMap.put(adConfigData.positionId, expressBannerAd);
        }
        expressBannerAd.loadExpressAd(activity, from, adConfigData, bannerCallback, adPosition, isTT);
    }

    /**
     * Same cache-or-create rule for feed providers. num is the ad count getFeedAdView passes in as
     * realNum.
     */
    private void loadFeedAd(Activity activity, AdConfigData adConfigData, String from, String adId, int num, boolean isFullWidth, final JJAdManager.FeedCallback feedCallback, AdPosition adPosition) {
        // only express
        XiaomiFeedExpressAd expressFeedAd;
        BaseAdProvider baseAdProvider = adViewMap.get(adConfigData.positionId);
        if (baseAdProvider instanceof XiaomiFeedExpressAd) {
            expressFeedAd = (XiaomiFeedExpressAd) baseAdProvider;
        } else {
            expressFeedAd = new XiaomiFeedExpressAd(activity);
            adViewMap.put(adConfigData.positionId, expressFeedAd);
        }
        expressFeedAd.loadExpressListAd(activity, from, num, adConfigData, isFullWidth, feedCallback, adPosition);
    }

    @Override
    public void getFeedAdView(final Context context, final String from, final AdConfigData adConfigData, final int realNum, final boolean isFullWidth, final JJAdManager.FeedCallback feedCallback, AdPosition adPosition) {
        AdLogger.log("VivoAdManager", "getFeedAdView -> ");
        if (context instanceof Activity) {
            Activity ownerActivity = (Activity) context;
            if (isFeedConfigValid(adConfigData)) {
                if (sdkAvailable) {
                    initMiMoSdk(ownerActivity, adConfigData.appId);
                    // Only ad type 2 takes the feed path. Unlike the reward and banner paths, feed
                    // does not check initialized after init.
                    if (adConfigData.getAdType() == 2) {
                        AdLogger.log("VivoAdManager", "EXPRESS ->");
                        loadFeedAd(ownerActivity, adConfigData, from, adConfigData.adId, realNum, isFullWidth, feedCallback, adPosition);
                    } else {
                        //config type error
                        notifyFeedError(feedCallback, "e102", adConfigData);
                    }
                } else {
                    notifyFeedError(feedCallback, "e100", adConfigData); // not support
                }
            } else {
                //config error
                notifyFeedError(feedCallback, "e102", adConfigData);
            }
        } else {
            //context is not activity
            notifyFeedError(feedCallback, "e101", adConfigData);
        }
    }

    @Override
    public void getBannerAdView(final Context context, final String from, final AdConfigData adConfigData, final JJAdManager.BannerCallback bannerCallback, AdPosition adPosition) {
        AdLogger.log("VivoAdManager", "getBannerAdView -> TT");
        if (context instanceof Activity) {
            Activity ownerActivity = (Activity) context;
            if (isBannerConfigValid(adConfigData)) {
                if (sdkAvailable) {
                    initMiMoSdk(ownerActivity, adConfigData.appId);
                    if (!initialized) {
                        notifyBannerError(bannerCallback, "e102", adConfigData);
                        return;
                    }
                    // Types 4 and 2 take the same banner path with isTT false. Any other type is
                    // reported as "e102".
                    if (adConfigData.getAdType() == 4) {
                        loadBannerAd(ownerActivity, adConfigData, from, bannerCallback, adPosition, false);
                    } else if (adConfigData.getAdType() == 2) {
                        loadBannerAd(ownerActivity, adConfigData, from, bannerCallback, adPosition, false);
                    } else {
                        //config type error
                        notifyBannerError(bannerCallback, "e102", adConfigData);
                    }
                } else {
                    notifyBannerError(bannerCallback, "e100", adConfigData); // not support
                }
            } else {
                //config error
                AdReportUtil.reportConfigError(context, adConfigData, from, false, 0, "config error", 0L);
                notifyBannerError(bannerCallback, "e102", adConfigData);
            }
        } else {
            //context is not activity
            notifyBannerError(bannerCallback, "e101", adConfigData);
        }
    }

    @Override
    public void getInterstitialAdView(final Context context, final String from, final AdConfigData adConfigData, final JJAdManager.InterstitialListener listener, AdPosition adPosition) {
        AdLogger.log("VivoAdManager", "getInterstitialAdView -> TT");
        if (context instanceof Activity) {
            Activity ownerActivity = (Activity) context;
            if (isInterstitialConfigValid(adConfigData)) {
                if (sdkAvailable) {
                    // Types 7 and 12 are accepted. This method does not init the SDK itself;
                    // showInterstitialAd does that before loading.
                    if(adConfigData.getAdType() == 7 || adConfigData.getAdType() == 12) {
                        showInterstitialAd(ownerActivity, adConfigData, from, listener, adPosition);
                    }else {
                        //config type error
                        notifyInterstitialError(listener, "e102", adConfigData);
                    }
                } else {
                    notifyInterstitialError(listener, "e100", adConfigData); // not support
                }
            } else {
                //config error
                notifyInterstitialError(listener, "e102", adConfigData);
            }
        } else {
            //context is not activity
            notifyInterstitialError(listener, "e101", adConfigData);
        }
    }

    @Override
    public void loadSplashAd(Activity activity, String from, ViewGroup viewGroup, AdConfigData adConfigData, JJAdManager.LoadSplashListener loadSplashListener, boolean isSplashEye, AdPosition adPosition) {
        // Splash is always reported as failed with "e100", whatever the config.
        notifySplashFailed(activity, loadSplashListener, "e100");
    }

    @Override
    public void showSplashEyeView(Activity activity, AdConfigData adConfigData) {
        AdLogger.log("VivoAdManager", "showSplashEyeView.." + adConfigData);
    }

    @Override
    public void initSdk(Context context, AdConfigData adConfigData) {
        // Lets the SDK be initialized before any ad request. Calls after the first successful one
        // do nothing, because of the initialized flag.
        initMiMoSdk(context, adConfigData.appId);
    }

    /**
     * Unlike the get and show methods, this accepts any Context. Every rejection goes through the
     * request callback as onResult(false, config, "0", "illegal data"); with no callback set,
     * rejections are silent.
     */
    @Override
    public void loadInterstitialAd(final Context context, AdRequest adRequest, int requestType) {
        final AdConfigData adConfigData = adRequest.getConfig();
        if(isInterstitialConfigValid(adConfigData)) {
            if (sdkAvailable) {
                initMiMoSdk(context, adConfigData.appId);
                if (adConfigData.getAdType() == 7
                        || adConfigData.getAdType() == 12) {
                    XiaomiInterstitialAd interstitialAd;
                    // Same cache-or-create rule as the other formats, keyed by the request
                    // config's position id.
                    BaseAdProvider baseAdProvider = adViewMap.get(adRequest.getConfig().positionId);
                    if (baseAdProvider instanceof XiaomiInterstitialAd) {
                        interstitialAd = (XiaomiInterstitialAd) baseAdProvider;
                    } else {
                        interstitialAd = new XiaomiInterstitialAd(context);
                        adViewMap.put(adRequest.getConfig().positionId, interstitialAd);
                    }
                    interstitialAd.requestInterstitial(context, adRequest);
                } else if (adRequest.getCallback() != null) {
                    adRequest.getCallback().onResult(false, adRequest.getConfig(), "0", "illegal data");
                }
            } else if (adRequest.getCallback() != null) {
                adRequest.getCallback().onResult(false, adRequest.getConfig(), "0", "illegal data");
            }
        } else if (adRequest.getCallback() != null) {
            adRequest.getCallback().onResult(false, adRequest.getConfig(), "0", "illegal data");
        }
    }

    private void loadRewardAd(Activity activity, String from, AdConfigData adConfigData, final JJAdManager.AdCallback adCallback, final boolean isShowQuickly) {
        // Runs initMiMoSdk again; after showRewardAd has already initialized, this only logs.
        initMiMoSdk(activity, adConfigData.appId);
        XiaomiRewardVideoAd rewardVideoAd;
        BaseAdProvider baseAdProvider = adViewMap.get(adConfigData.positionId);
        if (baseAdProvider instanceof XiaomiRewardVideoAd) {
            rewardVideoAd = (XiaomiRewardVideoAd) baseAdProvider;
        } else {
            rewardVideoAd = new XiaomiRewardVideoAd();
            adViewMap.put(adConfigData.positionId, rewardVideoAd);
        }
        rewardVideoAd.showRewardAd(activity, from, adConfigData, adCallback, isShowQuickly);
    }

    /**
     * Synchronized, so concurrent first requests initialize the SDK once. Debug and staging are
     * both on when a marker file exists under the external storage root, and both off otherwise.
     * initialized is set right after init is called, without waiting for the listener, so even a
     * failed config init is never retried.
     */
    private synchronized void initMiMoSdk(Context context, String appId) {
        if (sdkAvailable) {
            if (!initialized) {
                File configFile = new File(Environment.getExternalStorageDirectory(), "Smart_System_Environment_Config/Smart_Advertisement_Sdk_debug");
                boolean debug = configFile.exists();
                MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder().setDebug(debug).setStaging(debug).build();
                MiMoNewSdk.init(context, appId, ChannelUtil.getChannel(context), config, new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        AdLogger.log("VivoAdManager", "mediation config init success");
                    }

                    @Override
                    public void onFailed(int code) {
                        AdLogger.log("VivoAdManager", "mediation config init onFailed" + code);
                    }
                });
                initialized = true;
            }
            AdLogger.log("VivoAdManager", "bmob -> mInit= " + initialized);
        } else {
            AdLogger.log("VivoAdManager", "bmob init unsupported.");
        }
    }

    /**
     * Returns the instance without creating it, so it is null until getInstance has run once.
     */
    public static VivoAdManager peekInstance() {
        return instance;
    }

    /**
     * Detects the SDK by loading its entry class by name. A missing class is treated as "SDK
     * unavailable" rather than propagated as an error.
     */
    private boolean checkSdkAvailable() {
        try {
            Class.forName("com.xiaomi.ad.mediation.mimonew.MiMoNewSdk");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
