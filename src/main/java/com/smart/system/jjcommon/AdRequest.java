/*
 * Carries one ad request's inputs to a provider. The Builder writes each field straight into a
 * single AdRequest, and build() returns that same object. Fields that are never set stay null, so
 * callers must check the getters for null.
 */
package com.smart.system.jjcommon;

import com.smart.system.jjcommon.config.AdConfigData;

/**
 * One ad request: its config, where it comes from, its size and the listener of its kind.
 */
public class AdRequest {
    private AdConfigData config;
    private String fromId;
    private AdPosition position;
    /**
     * Banner callback; BaseAdProvider.bindAdView hands views from plain loads to it.
     */
    private JJAdManager.BannerCallback callback;
    private JJAdManager.InterstitialListener interstitialListener;
    /**
     * Feed callback; BaseAdProvider.dispatchAdViews hands views from plain loads to it.
     */
    private JJAdManager.FeedCallback expressListener;

    public AdConfigData getConfig() {
        return config;
    }

    public String getFromId() {
        return fromId;
    }

    public AdPosition getPosition() {
        return position;
    }

    public JJAdManager.BannerCallback getCallback() {
        return callback;
    }

    public JJAdManager.InterstitialListener getInterstitialListener() {
        return interstitialListener;
    }

    public JJAdManager.FeedCallback getExpressListener() {
        return expressListener;
    }

    public static class Builder {
        /**
         * Created together with the builder; every setter writes into it directly.
         */
        private final AdRequest request = new AdRequest();

        public Builder setConfig(AdConfigData config) {
            request.config = config;
            return this;
        }

        public Builder setFromId(String fromId) {
            request.fromId = fromId;
            return this;
        }

        public Builder setPosition(AdPosition position) {
            request.position = position;
            return this;
        }

        public Builder setCallback(JJAdManager.BannerCallback callback) {
            request.callback = callback;
            return this;
        }

        public Builder setInterstitialListener(JJAdManager.InterstitialListener listener) {
            request.interstitialListener = listener;
            return this;
        }

        public Builder setExpressListener(JJAdManager.FeedCallback listener) {
            request.expressListener = listener;
            return this;
        }

        public AdRequest build() {
            // Returns the builder's own instance, not a copy, so any setter called after build
            // changes the request already handed out.
            return request;
        }
    }
}
