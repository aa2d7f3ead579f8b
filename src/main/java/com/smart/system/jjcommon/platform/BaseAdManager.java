/*
 * Each ad platform subclasses this and implements the abstract entry points for reward, feed,
 * banner, interstitial and splash ads, plus the lifecycle calls keyed by fromId. The shared
 * helpers are config checks and error reporters. The checks build on one another: a banner config
 * needs appId and positionId, and the other kinds also need placementId. Each notify method logs
 * the e-code and then forwards it to the given callback, if one was passed.
 */
package com.smart.system.jjcommon.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.smart.system.jjcommon.AdPosition;
import com.smart.system.jjcommon.AdRequest;
import com.smart.system.jjcommon.JJAdManager;
import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.log.AdLogger;

/**
 * The entry points of one ad platform, and the checks and error answers they share. Error codes:
 * e100 the platform's SDK is missing, e101 the context is not an Activity, e102 a bad config or
 * ad type.
 */
public abstract class BaseAdManager {

    public abstract void showRewardAd(Context context, String from, AdConfigData adConfigData, JJAdManager.AdCallback adCallback, boolean isShowQuickly);

    public abstract void onResume(String fromId);

    public abstract void onPause(String fromId);

    public abstract void onDestroy(String fromId);

    public abstract void getFeedAdView(Context context, String from, AdConfigData adConfigData, int realNum, boolean isFullWidth, JJAdManager.FeedCallback feedCallback, AdPosition adPosition);

    public abstract void getBannerAdView(Context context, String from, AdConfigData adConfigData, JJAdManager.BannerCallback bannerCallback, AdPosition adPosition);

    public abstract void getInterstitialAdView(Context context, String from, AdConfigData adConfigData, JJAdManager.InterstitialListener listener, AdPosition adPosition);

    public abstract void loadSplashAd(Activity activity, String from, ViewGroup viewGroup, AdConfigData adConfigData, JJAdManager.LoadSplashListener loadSplashListener, boolean isSplashEye, AdPosition adPosition);

    public abstract void showSplashEyeView(Activity activity, AdConfigData adConfigData);

    public abstract void initSdk(Context context, AdConfigData adConfigData);

    public abstract void loadInterstitialAd(Context context, AdRequest adRequest, int requestType);

    /**
     * Banners load by positionId, so they need no placementId.
     */
    protected boolean isBannerConfigValid(AdConfigData adConfigData) {
        // TextUtils.isEmpty treats null and "" alike, so either one fails the check; a null config
        // returns false before any field is read.
        return adConfigData != null && !TextUtils.isEmpty(adConfigData.appId) && !TextUtils.isEmpty(adConfigData.positionId);
    }

    protected boolean isRewardConfigValid(AdConfigData adConfigData) {
        // Builds on the banner check; for example, a config with appId and positionId set but an
        // empty placementId gives false.
        return isBannerConfigValid(adConfigData) && !TextUtils.isEmpty(adConfigData.placementId);
    }

    protected boolean isFeedConfigValid(AdConfigData adConfigData) {
        // Feed and interstitial configs need exactly the same fields as reward configs.
        return isRewardConfigValid(adConfigData);
    }

    protected boolean isInterstitialConfigValid(AdConfigData adConfigData) {
        return isRewardConfigValid(adConfigData);
    }

    protected void notifyRewardError(JJAdManager.AdCallback callback, String code, AdConfigData adConfigData) {
        // Every notify method logs before its null check, so an error with no callback still
        // reaches logcat.
        AdLogger.error("BaseAdManager", "reward error " + code);
        if (callback != null) {
            // Sending 0 as the code tells the caller the failure came from here and not from the
            // partner SDK.
            callback.onAdFailed(0, code, adConfigData);
        }
    }

    protected void notifyFeedError(JJAdManager.FeedCallback callback, String code, AdConfigData adConfigData) {
        AdLogger.error("BaseAdManager", "feed error " + code);
        if (callback != null) {
            // No view exists yet, so null is passed for it, and the e-code fills both code and
            // message.
            callback.onLoadError(null, adConfigData, code, code);
        }
    }

    protected void notifyBannerError(JJAdManager.BannerCallback callback, String code, AdConfigData adConfigData) {
        AdLogger.error("BaseAdManager", "banner error " + code);
        if (callback != null) {
            // These errors have no separate text, so the code is passed again as the message.
            callback.onError(adConfigData, code, code);
        }
    }

    protected void notifyInterstitialError(JJAdManager.InterstitialListener listener, String code, AdConfigData adConfigData) {
        AdLogger.error("BaseAdManager", "interstitial error " + code);
        if (listener != null) {
            listener.onLoadError(adConfigData, code, code);
        }
    }

    protected void notifySplashFailed(Activity activity, JJAdManager.LoadSplashListener listener, String code) {
        // The listener receives only the code.
        AdLogger.error("BaseAdManager", "splash failed " + code);
        if (listener != null) {
            listener.onSplashFailed(code);
        }
    }
}
