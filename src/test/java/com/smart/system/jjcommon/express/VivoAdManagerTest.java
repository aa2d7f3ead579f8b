/*
 * Drives VivoAdManager the way a game does: every ad kind is asked for on a resumed Activity with
 * an AdConfigData from config. The test then walks the view tree for the placeholder "Close"
 * button to tell whether an ad is showing. The Recorder turns every callback into a short string
 * in events, so each test compares the whole ordered list. Failures are checked by their codes:
 * e101 for a context that is not an Activity, e102 for bad config or ad type, and the
 * destroyed-activity message. tearDown empties the static config map and resets the singleton, so
 * cached ads and providers do not carry over.
 */
package com.smart.system.jjcommon.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.smart.TestReset;
import com.smart.system.jjcommon.AdBaseView;
import com.smart.system.jjcommon.AdPosition;
import com.smart.system.jjcommon.AdRequest;
import com.smart.system.jjcommon.JJAdManager;
import com.smart.system.jjcommon.config.AdConfigData;
import com.smart.system.jjcommon.config.AdConfigParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ads as a game asks for them, through VivoAdManager on an Activity, over the mediation SDK
 * stand-in, whose placeholder ads carry a Close button.
 */
@RunWith(RobolectricTestRunner.class)
public class VivoAdManagerTest {
    /**
     * The singleton is set back to null in tearDown, so each test gets a fresh manager with an
     * empty cache.
     */
    private final VivoAdManager manager = VivoAdManager.getInstance();
    /**
     * setup() takes the activity through create, start and resume, so it counts as alive when an
     * ad is asked for.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Full-screen ads are attached under this content view, which is where closeButton looks for
     * them.
     */
    private final ViewGroup content = activity.findViewById(android.R.id.content);
    private final AdPosition position = new AdPosition(360, 60);
    private final Recorder recorder = new Recorder();
    private final List<String> events = recorder.events;

    @After
    public void tearDown() throws Exception {
        // The config map is static, and the lifecycle test fills it, so it is emptied before the
        // statics are reset.
        AdConfigParser.getConfigMap().clear();
        TestReset.resetStatics();
    }

    /**
     * The exposure key is configId, "_" and placementId; for positionId "inter" that is
     * "config1_placement_inter". adType picks the ad kind: 6 reward, 4 banner, 2 feed, 7 or 12
     * interstitial, 1 splash.
     */
    private static AdConfigData config(String positionId, int adType) {
        AdConfigData config = new AdConfigData();
        config.appId = "app1";
        config.positionId = positionId;
        config.placementId = "placement_" + positionId;
        config.configId = "config1";
        config.adType = adType;
        return config;
    }

    /**
     * Depth-first search that returns the first Button whose text is "Close". A null result means
     * no placeholder ad is attached under that view.
     */
    private static Button closeButton(View view) {
        if (view instanceof Button && "Close".contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = closeButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * Reads how many exposures were recorded for a key, or 0 if none were.
     */
    private int exposures(String key) {
        return activity.getSharedPreferences("jj_ad_exposure_prefs", Context.MODE_PRIVATE).getInt(key, 0);
    }

    @Test
    public void rewardVideoLoadsShowsRewardsAndCloses() {
        // The whole reward sequence, from loaded to close, is delivered before the call returns,
        // and the ad stays on screen.
        manager.showRewardAd(activity, "level_end", config("reward", 6), recorder, true);
        assertEquals(List.of("loaded", "show", "complete", "reward", "close"), events);

        // The Close click reports a second close and removes the ad, so no Close button is left.
        closeButton(content).performClick();
        assertEquals("close", events.get(5));
        assertNull(closeButton(content));
    }

    @Test
    public void bannerViewIsHandedToTheCallerAndItsDismissRemovesIt() {
        // The banner view is handed to the caller without being attached; the test adds it to
        // content itself.
        manager.getBannerAdView(activity, "home", config("banner", 4), recorder, position);
        assertEquals(List.of("view"), events);
        assertTrue(recorder.view instanceof ExpressBannerView);
        content.addView(recorder.view);

        ((View) closeButton(recorder.view).getParent()).performClick();
        // The click on the ad body just before this leaves no event. Only the Close click reports
        // dismissed and detaches the banner.
        closeButton(recorder.view).performClick();
        assertEquals(List.of("view", "dismissed"), events);
        assertNull(recorder.view.getParent());
    }

    @Test
    public void feedViewIsHandedOnAndItsDismissReleasesIt() {
        // Asks for one feed view (count 1); onAdViews reports "views 1", and the Recorder keeps
        // the first view.
        manager.getFeedAdView(activity, "feed_list", config("feed", 2), 1, true, recorder, new AdPosition(0, 200));
        assertEquals(List.of("views 1"), events);
        assertTrue(recorder.view instanceof ExpressTemplateView);
        content.addView(recorder.view);

        // Close detaches the feed view and reports it through onViewRemoved.
        closeButton(recorder.view).performClick();
        assertEquals(List.of("views 1", "removed"), events);
        assertNull(recorder.view.getParent());
    }

    @Test
    public void freshInterstitialIsShownClickedClosedAndItsExposureRecorded() {
        // A fresh interstitial is shown at once and counts one exposure under its key.
        manager.getInterstitialAdView(activity, "pause", config("inter", 7), recorder, position);
        assertEquals(List.of("show"), events);
        assertEquals(1, exposures("config1_placement_inter"));

        // The Close button's parent is the ad itself, so clicking it reports click, and Close then
        // reports close.
        View ad = (View) closeButton(content).getParent();
        ad.performClick();
        closeButton(content).performClick();
        assertEquals(List.of("show", "click", "close"), events);
        assertNull(closeButton(content));
    }

    @Test
    public void preloadedInterstitialIsTakenFromTheCacheByTheNextShow() {
        AdConfigData config = config("inter", 12);
        AdRequest request = new AdRequest.Builder().setConfig(config).setFromId("pause").setCallback(recorder)
                .setInterstitialListener(recorder).setPosition(position).build();
        // The preload only fills the cache: it fires no callback and shows nothing.
        manager.loadInterstitialAd(activity, request, 0);
        assertEquals(List.of(), events);
        assertNull(closeButton(content));

        // With immediateReturn 1 a show answers from the cache only.
        config.immediateReturn = 1;
        // The show takes the preloaded ad from the cache, reports show and records the exposure
        // then, not at preload.
        manager.getInterstitialAdView(activity, "pause", config, recorder, position);
        assertEquals(List.of("show"), events);
        assertEquals(1, exposures("config1_placement_inter"));

        closeButton(content).performClick();
        // The Close click emptied the cache, so this show with immediateReturn gets code 50000
        // through onLoadError.
        manager.getInterstitialAdView(activity, "pause", config, recorder, position);
        assertEquals(List.of("show", "close", "loadError 50000 There is no cache，immedidateReturn"), events);
    }

    @Test
    public void cachedInterstitialNotTakenWithinItsTimeoutIsDropped() {
        AdConfigData config = config("inter", 7);
        manager.loadInterstitialAd(activity, new AdRequest.Builder().setConfig(config).setFromId("pause").build(), 0);
        // Moves the main looper clock 31 minutes past the preload, beyond the time a cached
        // interstitial may wait to be taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));

        config.immediateReturn = 1;
        manager.getInterstitialAdView(activity, "pause", config, recorder, position);
        assertEquals(List.of("loadError 50000 There is no cache，immedidateReturn"), events);
    }

    @Test
    public void splashAlwaysFailsWithE100() {
        // Splash fails with e100 whatever the config, and nothing is shown.
        manager.loadSplashAd(activity, "splash", content, config("splash", 1), recorder, false, position);
        assertEquals(List.of("splash e100"), events);
    }

    @Test
    public void lifecycleReachesTheProvidersOfTheFromIdAndDestroyRemovesThem() {
        AdConfigData feed = config("feed", 2);
        // The from-id lists a second config that is never loaded, so the lifecycle calls also meet
        // a config without a provider.
        AdConfigParser.getConfigMap().put("feed_list", List.of(feed, config("never_loaded", 2)));
        manager.getFeedAdView(activity, "feed_list", feed, 1, true, recorder, position);
        content.addView(recorder.view);

        // Resume, pause and destroy go to the providers of "feed_list"; the resume after destroy
        // comes once they have been removed.
        manager.onResume("feed_list");
        manager.onPause("feed_list");
        manager.onDestroy("feed_list");
        manager.onResume("feed_list");

        List<String> providerLog = new ArrayList<>();
        // The provider logs each lifecycle call under its own tag. The slice starts at the first
        // "onResume ->" and leaves out the last log line, and the three calls must appear in that
        // order.
        ShadowLog.getLogsForTag("XiaomiFeedExpressAd").forEach(item -> providerLog.add(item.msg));
        assertEquals(List.of("onResume ->", "onPause ->", "onDestroy ->"),
                providerLog.subList(providerLog.indexOf("onResume ->"), providerLog.size() - 1));
        // Destroy also takes the feed view off its parent.
        assertNull(recorder.view.getParent());
    }

    @Test
    public void initSdkStartsTheMediationSdkOnceWithTheDebugFlagFile() {
        File flag = new File(Environment.getExternalStorageDirectory(), "Smart_System_Environment_Config");
        // The debug switch is a directory named Smart_Advertisement_Sdk_debug inside the config
        // folder; mkdirs and mkdir both fail if it is already there.
        assertTrue(flag.mkdirs() && new File(flag, "Smart_Advertisement_Sdk_debug").mkdir());

        manager.initSdk(activity, config("any", 6));
        manager.initSdk(activity, config("any", 6));

        // Two initSdk calls log the success line only once, so the second call does not start the
        // SDK again.
        assertEquals(1, ShadowLog.getLogsForTag("VivoAdManager").stream()
                .filter(item -> item.msg.equals("mediation config init success")).count());
        // With the switch present, the SDK is started with both debug and staging on.
        assertTrue(ShadowLog.getLogsForTag("MiMoNewSdk").get(0).msg.endsWith("debug=true staging=true"));
    }

    @Test
    public void contextThatIsNotAnActivityFailsEachKindWithE101() {
        // An Application context makes every kind fail with e101, each through its own callback:
        // reward through onAdFailed, banner through onError, feed through the view form of
        // onLoadError, and interstitial through the config form, which logs the code and the
        // message.
        Context app = RuntimeEnvironment.getApplication();
        manager.showRewardAd(app, "f", config("reward", 6), recorder, true);
        manager.getBannerAdView(app, "f", config("banner", 4), recorder, position);
        manager.getFeedAdView(app, "f", config("feed", 2), 1, true, recorder, position);
        manager.getInterstitialAdView(app, "f", config("inter", 7), recorder, position);
        assertEquals(List.of("failed e101", "error e101", "loadError e101", "loadError e101 e101"), events);
    }

    @Test
    public void badConfigOrAdTypeFailsWithE102AndAPreloadWithIllegalData() {
        // A config without appId fails like one whose adType is wrong for the call, both with
        // e102.
        AdConfigData noAppId = config("reward", 6);
        noAppId.appId = null;
        manager.showRewardAd(activity, "f", noAppId, recorder, true);
        manager.showRewardAd(activity, "f", config("reward", 2), recorder, true);
        manager.getBannerAdView(activity, "f", config("banner", 6), recorder, position);
        manager.getFeedAdView(activity, "f", config("feed", 4), 1, true, recorder, position);
        manager.getInterstitialAdView(activity, "f", config("inter", 2), recorder, position);
        // A preload whose ad type is not interstitial reports through onResult with false and
        // "illegal data", not through a load-error callback.
        manager.loadInterstitialAd(activity, new AdRequest.Builder().setConfig(config("inter", 6)).setCallback(recorder).build(), 0);
        assertEquals(List.of("failed e102", "failed e102", "error e102", "loadError e102", "loadError e102 e102",
                "result false illegal data"), events);
    }

    @Test
    public void deadActivityFailsEachKindWithoutShowing() {
        // After finish() each kind fails with the messages listed below, the interstitial one with
        // code 0, and nothing is attached to content.
        activity.finish();
        manager.showRewardAd(activity, "f", config("reward", 6), recorder, true);
        manager.getBannerAdView(activity, "f", config("banner", 4), recorder, position);
        manager.getFeedAdView(activity, "f", config("feed", 2), 1, true, recorder, position);
        manager.getInterstitialAdView(activity, "f", config("inter", 7), recorder, position);
        assertEquals(List.of("failed isDestory", "error isDestory", "loadError isDestory", "loadError 0 isDestroy"), events);
        assertNull(closeButton(content));
    }

    /**
     * onAdShow and onShow both record "show", and onAdClose and onClose both record "close", so
     * the event lists do not show which interface fired. view keeps the last view from onAdView,
     * or the first from onAdViews.
     */
    private static class Recorder implements JJAdManager.AdCallback, JJAdManager.BannerCallback,
            JJAdManager.FeedCallback, JJAdManager.InterstitialListener, JJAdManager.LoadSplashListener {
        final List<String> events = new ArrayList<>();
        AdBaseView view;

        @Override
        public void onAdFailed(int code, String message, AdConfigData adConfigData) {
            events.add("failed " + message);
        }

        @Override
        public void onAdLoaded(AdConfigData adConfigData) {
            events.add("loaded");
        }

        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onVideoComplete() {
            events.add("complete");
        }

        @Override
        public void onReward() {
            events.add("reward");
        }

        @Override
        public void onAdView(AdBaseView view) {
            this.view = view;
            events.add("view");
        }

        @Override
        public void onError(AdConfigData adConfigData, String code, String message) {
            events.add("error " + message);
        }

        @Override
        public void onDismissed() {
            events.add("dismissed");
        }

        @Override
        public void onResult(boolean success, AdConfigData adConfigData, String code, String message) {
            events.add("result " + success + " " + message);
        }

        @Override
        public void onAdViews(List<AdBaseView> views) {
            view = views.get(0);
            events.add("views " + views.size());
        }

        @Override
        public void onPreloadError(boolean success, AdConfigData adConfigData, String code, String message) {
            events.add("preloadError " + message);
        }

        @Override
        public void onLoadError(AdBaseView view, AdConfigData adConfigData, String code, String message) {
            // The view form of onLoadError logs only the message; the config form below also logs
            // the code.
            events.add("loadError " + message);
        }

        @Override
        public void onViewRemoved(AdBaseView view) {
            events.add("removed");
        }

        @Override
        public void onLoadError(AdConfigData adConfigData, String code, String message) {
            events.add("loadError " + code + " " + message);
        }

        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void onShow() {
            events.add("show");
        }

        @Override
        public void onClose() {
            events.add("close");
        }

        @Override
        public void onSplashFailed(String code) {
            events.add("splash " + code);
        }
    }
}
