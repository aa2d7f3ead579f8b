/*
 * Requests reward videos from the mediation SDK and turns its load and playback callbacks into
 * JJAdManager.AdCallback calls and AdReportUtil reports. showRewardAd checks the activity, reports
 * the request, builds a screen-sized MMAdConfig and starts a load on the shared loader. Each load
 * gets a new RewardLoadListener holding that request's activity, config, location and callback. On
 * success the listener keeps the ad in loadedAd, attaches a RewardInteractionListener, and in
 * quick mode shows the ad at once. rewarded and loadedAd are written from these callbacks on the
 * enclosing instance.
 */
package com.smart.system.jjcommon.express;

import android.app.Activity;

import com.smart.system.jjcommon.BaseAdProvider;
import com.smart.system.jjcommon.JJAdManager;
import com.smart.system.jjcommon.common.config.DeviceInfo;
import com.smart.system.jjcommon.common.utils.ScreenUtil;
import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.log.AdLogger;
import com.smart.system.jjcommon.report.AdReportUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

/**
 * Reward video provider over the Xiaomi mediation SDK. One MMAdRewardVideo loader is reused across
 * requests, and only the last loaded ad is kept for onDestroy().
 */
public class XiaomiRewardVideoAd extends BaseAdProvider {

    private static final String TAG = "XiaomiRewardVideoAd";

    private MMAdRewardVideo rewardVideoAd;

    /**
     * Set true by both onAdReward and onAdClosed, so on its own it does not show that a reward was
     * earned.
     */
    boolean rewarded;
    private boolean requesting = false;
    /**
     * When true, only the reward report in onAdReward is skipped; callbacks still fire.
     */
    boolean statsDisabled = false;
    MMRewardVideoAd loadedAd;

    public XiaomiRewardVideoAd() {
    }

    @Override
    public void onDestroy() {
        if (loadedAd != null) {
            loadedAd.destroy();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Loads a reward video. When isShowQuickly is true the ad is shown as soon as it loads;
     * otherwise the caller only gets onAdLoaded and the ad stays in loadedAd. A destroyed activity
     * fails at once with code 0 and nothing is reported.
     */
    public void showRewardAd(final Activity activity, final String location, final AdConfigData data, final JJAdManager.AdCallback callback, final boolean isShowQuickly) {
        AdLogger.debug(TAG,"showRewardAd ->" + "isShowQuickly" + isShowQuickly);
        // A call made while this flag is set returns without any callback or report.
        if (requesting) {
            AdLogger.debug(TAG,"ad is requesting.");
            return;

        }
        if (JJAdManager.isDestroy(activity)) {
            if (callback != null) {
                callback.onAdFailed(0, "isDestory", data);
            }
            return;
        }

        onRequestStart();

        // The request report carries mode 1 for load-only and 3 for show-at-once; the load result
        // later goes through the matching report method.
        if (!isShowQuickly) {
            AdReportUtil.reportRequest(activity, data, location, 1);
        } else {
            AdReportUtil.reportRequest(activity, data, location, 3);
        }
        // The min and max screen sides are used as width and height, so the view size is
        // portrait-shaped whatever the current rotation.
        int adWidth = DeviceInfo.getMinScreenSize(activity);
        int adHeight = DeviceInfo.getMaxScreenSize(activity);
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.viewWidth = ScreenUtil.px2dp(activity, adWidth);
        adConfig.viewHeight = ScreenUtil.px2dp(activity, adHeight);
        adConfig.rewardCount = 5;
        adConfig.rewardName = "金币";
        adConfig.userId = "test1234";
        adConfig.setRewardVideoActivity(activity);
        // The loader is created, and onCreate() called, only once, with the first activity and
        // placementId. Later calls reuse it even with another activity or config.
        if (rewardVideoAd == null) {
            rewardVideoAd = new MMAdRewardVideo(activity, data.placementId);
            rewardVideoAd.onCreate();
        }
        // Each load gets its own listener, so the results of that load are reported against the
        // arguments of the call that started it.
        rewardVideoAd.load(adConfig, new RewardLoadListener(isShowQuickly,activity, data, location, callback));

    }

    /**
     * 激励视频加载回调接口类
     */
    class RewardLoadListener implements MMAdRewardVideo.RewardVideoAdListener {
        /**
         * Holds the enclosing provider, not the SDK loader of the same name, and is used only for
         * getReportInfo().
         */
        private XiaomiRewardVideoAd rewardVideoAd;
        private boolean isShowQuickly;
        private Activity activity;
        private AdConfigData data;
        private String location;
        private JJAdManager.AdCallback callback;
        public RewardLoadListener(boolean isShowQuickly, Activity activity, AdConfigData data, String location, JJAdManager.AdCallback callback) {
            this.rewardVideoAd = XiaomiRewardVideoAd.this;
            this.isShowQuickly = isShowQuickly;
            this.activity = activity;
            this.data = data;
            this.location = location;
            this.callback = callback;
        }

        // 广告加载失败时的回调
        @Override
        public void onRewardVideoAdLoadError(MMAdError error) {
            // The caller hears of the failure before it is reported; quick mode uses
            // reportQuickLoadFail, and otherwise reportLoadResult is used with the code turned
            // into a string.
            if (callback != null) {
                callback.onAdFailed(error.errorCode, error.errorMessage, data);
            }
            if (!isShowQuickly) {
                AdReportUtil.reportLoadResult(activity, data, location, false, String.valueOf(error.errorCode), error.errorMessage, rewardVideoAd.getReportInfo(), true, 1);
            } else {
                AdReportUtil.reportQuickLoadFail(activity, data, location, false, String.valueOf(error.errorCode), error.errorMessage, rewardVideoAd.getReportInfo());
            }
        }

        // 广告成功加载后的回调
        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
            // The ad it replaces is released; this one is kept so onDestroy() can release it later.
            if (loadedAd != null) {
                loadedAd.destroy();
            }
            loadedAd = ad;
            if (!isShowQuickly) {
                AdReportUtil.reportLoadResult(activity, data, location, true, "0", "success", rewardVideoAd.getReportInfo(), true, 1);
            } else {
                AdReportUtil.reportQuickLoadSuccess(activity, data, location, true, 0, "success", rewardVideoAd.getReportInfo());
            }
            // onAdLoaded fires in quick mode too, before showAd is called.
            if (callback != null) {
                callback.onAdLoaded(data);
            }
            // The interaction listener is attached before showAd, so events from the quick show
            // reach it.
            ad.setInteractionListener(new RewardInteractionListener(this));
            if (isShowQuickly) {
                ad.showAd(activity);
            }
        }

        class RewardInteractionListener implements MMRewardVideoAd.RewardVideoAdInteractionListener {
            RewardLoadListener loadListener;
            public RewardInteractionListener(RewardLoadListener loadListener) {
                this.loadListener = loadListener;
            }

            // 广告曝光时的回调
            @Override
            public void onAdShown(MMRewardVideoAd ad) {
                // The shown state is marked before the exposure is reported and the caller is
                // notified.
                AdReportUtil.markAdShown();
                AdReportUtil.reportExposure(activity, data, location);
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            // 广告出错时的回调,错误码详见MMAdError。
            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                AdLogger.debug(TAG,"onAdError ->.." + error.errorMessage + error.errorCode);
                // A playback error is reported with event 9 and passed to the caller as onAdClose,
                // so the caller handles it like a close.
                AdReportUtil.reportEvent(loadListener.activity, loadListener.data, loadListener.location, 9);
                if (callback != null) {
                    callback.onAdClose();
                }
            }

            // 广告点击时的回调
            @Override
            public void onAdClicked(MMRewardVideoAd ad) {

            }

            // 广告跳过时的回调
            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {

            }

            // 广告播放完成时的回调
            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {
                // The caller is told of completion before event 1 is reported.
                if (callback != null) {
                    callback.onVideoComplete();
                }
                AdReportUtil.reportEvent(loadListener.activity, loadListener.data, loadListener.location, 1);

            }

            // 广告激励达成时的回调
            @Override
            public void onAdReward(MMRewardVideoAd adObject, MMAdReward reward) {
                // The caller gets onReward and then onAdClose here; onAdClosed also calls
                // onAdClose when the SDK later reports the close.
                if (callback != null) {
                    callback.onReward();
                }
                rewarded = true;//完成了激励
                if (callback != null) {
                    callback.onAdClose();
                }

                //激励视频统计上报
                if (statsDisabled) {
                    // The early return skips only the reward report, because both callbacks above
                    // have already run.
                    AdLogger.debug(TAG,"no statistical 1");
                    return;
                } else {
                    AdReportUtil.reportEvent(activity, data, location, 2);
                }
            }

            // 视频播放关闭时的回调
            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                // Reports event 6 after telling the caller, whatever statsDisabled holds.
                AdLogger.debug(TAG,"onVideoPlayClose ->");
                rewarded = true;
                if (callback != null) {
                    callback.onAdClose();
                }
                AdReportUtil.reportEvent(activity, data, location, 6);
            }

        }

    }

}
