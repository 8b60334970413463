/*
 * Walks the whole path from MySplashActivity through the privacy dialog and the Xiaomi splash ad
 * into GameActivity. Host.openNext moves from each screen into the activity it started. Once the
 * game is reached, one interstitial and one rewarded video are shown over it, with the server
 * already stopped. The ready listeners collect each ad that AdvertisingManager reports ready. One
 * Heard listener is shared by both ads, so a single list records the order of events across them.
 * Heard is also used by XiaomiAdRulesTest.
 */
package com.talrator.plugins.xiaomi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.talrator.example.GameActivity;
import com.talrator.example.Host;
import com.talrator.mysdk.api.advertising.InterstitialAd;
import com.talrator.mysdk.api.advertising.InterstitialAdListener;
import com.talrator.mysdk.api.advertising.RewardedVideoAd;
import com.talrator.mysdk.api.advertising.RewardedVideoAdListener;
import com.talrator.mysdk.core.activity.MySplashActivity;
import com.talrator.mysdk.core.advertising.AdvertisingManager;
import com.talrator.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class XiaomiAdsFlowTest {

    @Test
    public void splashAdLeadsToTheGameWhichShowsAnInterstitialAndARewardedVideo() throws Exception {
        StandInServer server = Host.server();
        Host.startApp(server);
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        Host.waitFor("privacy dialog", () -> Host.dialog() != null);
        // Accepting the privacy policy is what lets the splash go on to start the splash ad.
        Host.dialog().findViewById(R.id.my_dialog_positive).performClick();
        Host.waitFor("splash ad", () -> shadowOf(splash).peekNextStartedActivity() != null);
        XiaomiSplashAd splashAd = Host.openNext(splash);
        // The splash ad puts exactly one view into its container.
        assertEquals(1, ((ViewGroup) splashAd.findViewById(R.id.splash_container)).getChildCount());
        Host.waitFor("game", () -> shadowOf(splashAd).peekNextStartedActivity() != null);
        GameActivity game = Host.openNext(splashAd);
        // The server is stopped once the game is open, so the ad steps below run with no server
        // answering.
        server.stop();

        List<InterstitialAd> interstitials = new ArrayList<>();
        List<RewardedVideoAd> videos = new ArrayList<>();
        AdvertisingManager.INSTANCE.setInterstitialAdReadyListener(interstitials::add);
        AdvertisingManager.INSTANCE.setRewardedVideoAdReadyListener(videos::add);
        Heard heard = new Heard();

        // get(0) works right after the listeners were registered, so an ad that is already ready
        // must be reported to a listener set later.
        InterstitialAd interstitial = interstitials.get(0);
        interstitial.setInterstitialAdListener(heard);
        interstitial.show();
        tapTheAd(game);
        assertEquals(List.of("shown", "closed"), heard.events);
        // Closing the interstitial makes it load again, and it is reported ready a second time.
        assertEquals("loaded again", 2, interstitials.size());

        RewardedVideoAd video = videos.get(0);
        Map<String, Integer> rewards = Map.of("gold", 10);
        video.setRewards(rewards);
        video.setRewardedVideoAdListener(heard);
        video.show();
        tapTheAd(game);
        // The video adds only one event to the shared list, after the interstitial's two:
        // completion carrying the rewards set above, which Map.toString prints as {gold=10}. No
        // shown or closed event comes from it.
        assertEquals(List.of("shown", "closed", "complete {gold=10}"), heard.events);
        assertEquals("loaded again", 2, videos.size());
    }

    /** Taps the ad shown over the game, which closes it. */
    private static void tapTheAd(GameActivity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        View ad = content.getChildAt(content.getChildCount() - 1);
        ad.performClick();
        assertNull("the ad is gone", ad.getParent());
    }

    /** A game's listener that notes what it hears. */
    static class Heard implements InterstitialAdListener, RewardedVideoAdListener {
        /**
         * Each callback is recorded in call order as a short string. onComplete includes the
         * reward map and onError only the code, so tests can compare exact lists.
         */
        final List<String> events = new ArrayList<>();

        public void onShown() { events.add("shown"); }
        public void onClicked() { events.add("clicked"); }
        public void onClosed() { events.add("closed"); }
        public void onComplete(Map<String, Integer> rewards) { events.add("complete " + rewards); }
        public void onCancel() { events.add("cancel"); }
        public void onError(int code, String message) { events.add("error " + code); }
    }
}
