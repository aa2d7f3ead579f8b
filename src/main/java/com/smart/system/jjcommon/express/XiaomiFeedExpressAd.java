/*
 * Loads one template feed ad through the Xiaomi mediation SDK's MMAdTemplate and hands the
 * rendered wrapper view to the inherited dispatchAdViews. loadExpressListAd accepts only a live
 * Activity, builds an AdRequest from the caller's config, position and callback, and starts a
 * direct load through loadAd. loadAd sets the sizes, has the SDK render into the inner container
 * of a fresh ExpressTemplateView, and its listener then reports either a success or a failure
 * through reportLoadError. The destroyed flag is shared by all these paths: once set by onDestroy,
 * or when the host Activity is found finished as an ad arrives, results are reported at level 3.
 * Weak references to the wrappers from successful loads let onDestroy tear them down.
 */
package com.smart.system.jjcommon.express;

import android.app.Activity;
import android.content.Context;

import com.smart.system.jjcommon.AdBaseView;
import com.smart.system.jjcommon.AdPosition;
import com.smart.system.jjcommon.AdRequest;
import com.smart.system.jjcommon.BaseAdProvider;
import com.smart.system.jjcommon.JJAdManager;
import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.log.AdLogger;
import com.smart.system.jjcommon.report.AdReportUtil;
import com.smart.system.jjcommon.common.config.DeviceInfo;
import com.smart.system.jjcommon.common.utils.ScreenUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class XiaomiFeedExpressAd extends BaseAdProvider {
    private static final String TAG = "XiaomiFeedExpressAd";
    /**
     * Wrapper created anew on each load; its inner container goes to the SDK as the template
     * container, and the wrapper itself is what gets dispatched.
     */
    private ExpressTemplateView adContainer;
    /**
     * Once true, results are reported at level 3; only loadExpressListAd sets it back to false.
     */
    private boolean destroyed;
    private MMAdTemplate template;
    /**
     * Weak references, so onDestroy can reach bound views without keeping them alive; the same
     * list is also passed to bindTemplateAd.
     */
    List<WeakReference<AdBaseView>> adViews;
    /**
     * First ad of the latest successful load, released in onDestroy.
     */
    private MMTemplateAd templateAd;

    public XiaomiFeedExpressAd(Context context) {
        adViews = Collections.synchronizedList(new LinkedList<WeakReference<AdBaseView>>());
        destroyed = false;
        AdLogger.log(TAG, "MyTTExpressFeedAd");
    }

    /**
     * Shorter screen side in pixels; for a 1080 x 2340 screen both lookups give 1080 and 2340, and
     * the result is 1080.
     */
    private int getMinWidth(Context activity) {
        int deviceWidth = DeviceInfo.getMinScreenSize(activity);
        int deviceHeight = DeviceInfo.getMaxScreenSize(activity);
        int minWidth = Math.min(deviceWidth, deviceHeight);
        AdLogger.log(TAG, "min width = " + minWidth);
        return minWidth;
    }

    /**
     * Reports a failed load once, then picks the callback by mode: a preload gets onPreloadError,
     * a direct load gets onLoadError, and a cache load gets no callback.
     */
    private void reportLoadError(int errorCode, String errorMessage,
                                 Context activity, final AdRequest request, boolean preload, boolean fromCache) {
        // Report level: 3 after destroy, 2 for cache loads, 1 for preloads
        if (destroyed) {
            AdReportUtil.reportResultLevel(activity, request.getConfig(), request.getFromId(), false,
                    String.valueOf(errorCode), errorMessage, getReportExtra(), true, 3);
        } else if (fromCache) {
            AdReportUtil.reportResultLevel(activity, request.getConfig(), request.getFromId(), false,
                    String.valueOf(errorCode), errorMessage, getReportExtra(), true, 2);
        } else if (preload) {
            AdReportUtil.reportResultLevel(activity, request.getConfig(), request.getFromId(), false,
                    String.valueOf(errorCode), errorMessage, getReportExtra(), true, 1);
        } else {
            AdReportUtil.reportResult(activity, request.getConfig(), request.getFromId(), false,
                    String.valueOf(errorCode), errorMessage, getReportExtra());
        }

        // Only preload and cache loads clear the inherited preloaded flag; a direct load leaves it
        // as it is.
        if (preload || fromCache) {
            preloaded = false;
        }
        if (preload) {
            if (request.getExpressListener() != null) {
                request.getExpressListener().onPreloadError(false, request.getConfig(), String.valueOf(errorCode), errorMessage);
            }
        } else if (fromCache) {
        } else {
            if (request.getExpressListener() != null) {
                request.getExpressListener().onLoadError(null, request.getConfig(), String.valueOf(errorCode), errorMessage);
            }
        }
    }

    /**
     * Starts one SDK load per call and returns at once; every outcome arrives later on the
     * listener below.
     */
    @Override
    public void loadAd(final AdRequest request, final Context context, int showCount, final boolean preload, final boolean fromCache) {
        // A position width of 0 means "use the device's short side", converted through
        // ScreenUtil.px2dp. The height is passed through unchanged, even when it is 0.
        int imageWidth = request.getPosition().getWidth() != 0 ? request.getPosition().getWidth()
                : ScreenUtil.px2dp(context, getMinWidth(context));
        int imageHeight = request.getPosition().getHeight();

        AdLogger.log(TAG, "loadAdFromParterner");

        // A request marked fromCache stops here, with no report, no SDK call and no listener
        // callback.
        if (fromCache) {
            return;
        }
        clear();
        // Request report level is 1 for a preload and 3 for a direct load.
        if (preload) {
            AdReportUtil.reportRequest(context, request.getConfig(), request.getFromId(), 1);
        } else if (fromCache) {
            AdReportUtil.reportRequest(context, request.getConfig(), request.getFromId(), 2);
        } else {
            AdReportUtil.reportRequest(context, request.getConfig(), request.getFromId(), 3);
        }
        // A new SDK object is made for each load, and onCreate runs before load.
        template = new MMAdTemplate(context, request.getConfig().placementId);
        template.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // For example, a position width of 320 goes through as 320, while a width of 0 becomes the
        // converted short side from getMinWidth.
        adConfig.imageWidth = imageWidth;
        adConfig.imageHeight = imageHeight;
        adContainer = new ExpressTemplateView(context, request.getConfig(), request.getFromId());
        // The SDK renders into the wrapper's inner container, so the wrapper has to exist before
        // load is called.
        adConfig.setTemplateContainer(adContainer.getmAdViewContainer());
        template.load(adConfig, new MMAdTemplate.TemplateAdListener() {

            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                // The SDK error code and message are passed on unchanged, with the same mode flags
                // as the request.
                int errorCode = error.errorCode;
                String errorMessage = error.errorMessage;
                reportLoadError(errorCode, errorMessage, context, request, preload, fromCache);
            }

            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                // Only the first ad is used, even when the SDK returns several.
                if (ads != null && ads.size() > 0) {
                    templateAd = ads.get(0);

                    // The Activity is checked again on arrival, so one finished during the load
                    // makes the success report use level 3 and passes destroyed to
                    // dispatchAdViews; a context that is not an Activity skips this check.
                    if (context instanceof Activity) {
                        if (JJAdManager.isDestroy((Activity) context)) {
                            destroyed = true;
                        }
                    }
                    if (destroyed) {
                        AdReportUtil.reportResultLevel(context, request.getConfig(), request.getFromId(), true,
                                "0", "success", getReportExtra(), true, 3);
                    } else if (fromCache) {
                        AdReportUtil.reportResultLevel(context, request.getConfig(), request.getFromId(), true,
                                "0", "success", getReportExtra(), true, 2);
                    } else if (preload) {
                        AdReportUtil.reportResultLevel(context, request.getConfig(), request.getFromId(), true,
                                "0", "success", getReportExtra(), true, 1);
                    } else {
                        AdReportUtil.reportResult(context, request.getConfig(), request.getFromId(), true,
                                "0", "success", getReportExtra());
                    }
                    // Recorded before binding, so onDestroy can reach this wrapper whatever
                    // happens next.
                    adViews.add(new WeakReference<AdBaseView>(adContainer));

                    adContainer.bindTemplateAd(request.getExpressListener(), ads.get(0), adViews);
                    adContainer.setUseCache(false);
                    List<AdBaseView> views = new ArrayList<>();
                    views.add(adContainer);
                    // A one-element list carries the single wrapper to the inherited dispatch
                    // step.
                    dispatchAdViews(context, request, preload, views, fromCache, destroyed);
                } else {
                    AdLogger.log(TAG, "onNativeExpressAdLoad --> empty datas");
                    // A null or empty ad list counts as a failure with code 0.
                    reportLoadError(0, "no data", context, request, preload, fromCache);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        AdLogger.log(TAG, "onDestroy ->");
        destroyed = true;
        if(templateAd != null) {
            templateAd.destroy();
        }

        if (!adViews.isEmpty()) {
            for (WeakReference<AdBaseView> adView : adViews) {
                if (adView != null) {
                    AdLogger.log(TAG, "onDestroy call");
                    AdBaseView view = adView.get();
                    if (view != null) {
                        view.onDestroy();
                    }
                    // Drops the referent, and the whole list is emptied after the loop.
                    adView.clear();
                }
            }
            adViews.clear();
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
     * Entry point for a direct load; a finished Activity or a non-Activity context ends in
     * onLoadError with code "0" and no request at all. Resetting destroyed lets a provider used
     * again after onDestroy report normally.
     */
    public void loadExpressListAd(final Context activity, String fromId, int showCount, final AdConfigData adConfigData, boolean isFullWidth, JJAdManager.FeedCallback listener, AdPosition position) {
        AdLogger.log(TAG, "loadExpressListAd ->");
        destroyed = false;
        if (activity instanceof Activity) {
            if (JJAdManager.isDestroy((Activity) activity)) {
                if (listener != null) {
                    listener.onLoadError(null, adConfigData, "0", "isDestory");
                }
                return;
            }
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.setConfig(adConfigData);
            builder.setFromId(fromId);
            builder.setPosition(position);
            builder.setExpressListener(listener);
            AdRequest request = builder.build();
            AdLogger.log(TAG, "缓存没广告，从oppo拿广告 ");
            // Direct load: preload and fromCache are both false, and showCount is passed through.
            loadAd(request, activity, showCount, false, false);
        } else {
            if (listener != null) {
                listener.onLoadError(null, adConfigData, "0", "need activity");
            }
        }
    }
}
