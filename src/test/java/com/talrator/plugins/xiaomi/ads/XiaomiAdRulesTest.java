package com.talrator.plugins.xiaomi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talrator.example.GameActivity;
import com.talrator.example.Host;
import com.talrator.stubs.StandInServer;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class XiaomiAdRulesTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.startApp(server);
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadErrorOrALoadWithoutAnAdRetriesAfterAMinute() {
        XiaomiInterstitial ad = new XiaomiInterstitial(app, "interstitial");
        // A new interstitial is already loaded, so construction starts a load that succeeds at
        // once here.
        assertTrue(ad.isLoaded());
        ad.onFullScreenInterstitialAdLoadError(new MMAdError(204, "no fill"));
        assertReloadedAfterAMinute(ad::isLoaded);
        // A loaded callback with no ad (null) is treated like a load error: not loaded, with a
        // retry after a minute.
        ad.onFullScreenInterstitialAdLoaded(null);
        assertReloadedAfterAMinute(ad::isLoaded);
        XiaomiRewardedVideo video = new XiaomiRewardedVideo(app, "video");
        video.onRewardVideoAdLoaded(null);
        assertReloadedAfterAMinute(video::isLoaded);
    }

    /**
     * Pins the retry at exactly one minute. After 59 seconds the ad must still be unloaded, and
     * after one more second it must be loaded, so a shorter or longer delay fails.
     */
    private static void assertReloadedAfterAMinute(BooleanSupplier loaded) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(loaded.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(loaded.getAsBoolean());
    }

    @Test
    public void rewardedVideoCancelsOnCloseWithoutRewardOrSkipAndReportsErrors() {
        XiaomiRewardedVideo video = new XiaomiRewardedVideo(app, "video");
        XiaomiAdsFlowTest.Heard heard = new XiaomiAdsFlowTest.Heard();
        video.setRewardedVideoAdListener(heard);
        // The reward and the first close together give one complete with null rewards, since none
        // were set. The second close, now with no reward, gives cancel, as does the skip. The
        // error reports only its code, 500.
        video.onAdReward(null, new MMAdReward());
        video.onAdClosed(null);
        video.onAdClosed(null);
        video.onAdVideoSkipped(null);
        video.onAdError(null, new MMAdError(500, "render"));
        assertEquals(List.of("complete null", "cancel", "cancel", "error 500"), heard.events);
    }

    @Test
    public void splashAdMovesOnOnlyOnceResumed() {
        ActivityController<XiaomiSplashAd> splashAd = Robolectric.buildActivity(XiaomiSplashAd.class).setup();
        splashAd.pause();
        // Five seconds pass while paused and no activity is started, so any timeout that falls
        // during the pause is held back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splashAd.get()).peekNextStartedActivity());
        splashAd.resume();
        // Resuming starts the next activity at once, without further looper time.
        assertNotNull(shadowOf(splashAd.get()).peekNextStartedActivity());
    }
}
