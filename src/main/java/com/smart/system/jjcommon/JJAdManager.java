/*
 * Gathers the interfaces through which managers and providers report ads back to the game, one per
 * ad kind, plus a shared check on the Activity. BaseAdManager's notify methods fill these
 * interfaces' error calls.
 */
package com.smart.system.jjcommon;

import android.app.Activity;

import com.smart.system.jjcommon.config.AdConfigData;

import java.util.List;

/**
 * The ad SDK's shared checks and the callbacks through which the caller hears of its ads.
 */
public class JJAdManager {

    /**
     * True for a missing, finishing or destroyed Activity, where no ad may be shown.
     */
    public static boolean isDestroy(Activity activity) {
        // The short-circuit order returns true for a null activity before any method is called on
        // it.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Reward video events. onAdFailed gets the SDK's code, or 0 with e100, e101 or e102 as the
     * message.
     */
    public interface AdCallback {
        void onAdFailed(int code, String message, AdConfigData adConfigData);

        void onAdLoaded(AdConfigData adConfigData);

        void onAdShow();

        void onAdClose();

        void onVideoComplete();

        void onReward();
    }

    /**
     * Banner events, and the result of an interstitial preload (onResult).
     */
    public interface BannerCallback {
        void onAdView(AdBaseView view);

        /**
         * BaseAdManager.notifyBannerError passes its e-code as both code and message.
         */
        void onError(AdConfigData adConfigData, String code, String message);

        void onDismissed();

        void onResult(boolean success, AdConfigData adConfigData, String code, String message);
    }

    /**
     * Feed events. onAdViews hands on the loaded views; onViewRemoved tells that one was released.
     */
    public interface FeedCallback {
        void onAdViews(List<AdBaseView> views);

        void onPreloadError(boolean success, AdConfigData adConfigData, String code, String message);

        /**
         * The view is null when BaseAdManager reports a setup error, because no view exists yet.
         */
        void onLoadError(AdBaseView view, AdConfigData adConfigData, String code, String message);

        void onViewRemoved(AdBaseView view);
    }

    public interface InterstitialListener {
        void onPreloadError(boolean success, AdConfigData adConfigData, String code, String message);

        /**
         * BaseAdManager.notifyInterstitialError passes its e-code as both code and message.
         */
        void onLoadError(AdConfigData adConfigData, String code, String message);

        void onClick();

        void onShow();

        void onClose();
    }

    public interface LoadSplashListener {
        /**
         * Receives only a code, for example one of BaseAdManager's e-codes.
         */
        void onSplashFailed(String code);
    }
}
