/*
 * Writes false for the splash, interstitial and rewarded video permission keys into the SDK's
 * settings preferences before the app starts. Once the game opens, it checks that no interstitial
 * or rewarded video was reported ready. It also checks that the splash flow's next screen is
 * GameActivity itself, not an ad screen.
 */
package com.talrator.plugins.xiaomi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrator.example.GameActivity;
import com.talrator.example.Host;
import com.talrator.mysdk.core.activity.SplashManager;
import com.talrator.mysdk.core.advertising.AdvertisingManager;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.Settings;
import com.talrator.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XiaomiAdsNotAllowedTest {

    @Test
    public void adsThatTheSettingsForbidAreNotSetUp() throws Exception {
        // commit() writes synchronously, so the three values are stored before Host.startApp runs.
        RuntimeEnvironment.getApplication().getSharedPreferences(Settings.PREFS_NAME, 0).edit()
                .putBoolean(Config.ADS_SPLASH_ALLOWED.key(), false)
                .putBoolean(Config.ADS_INTERSTITIALS_ALLOWED.key(), false)
                .putBoolean(Config.ADS_REWARDED_VIDEOS_ALLOWED.key(), false).commit();
        StandInServer server = Host.server();
        Host.startApp(server);
        server.stop();
        List<Object> ready = new ArrayList<>();
        // Both listeners are set before GameActivity is created, so any ad the game set up would
        // land in this list.
        AdvertisingManager.INSTANCE.setInterstitialAdReadyListener(ready::add);
        AdvertisingManager.INSTANCE.setRewardedVideoAdReadyListener(ready::add);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        assertTrue(ready.isEmpty());
        // A next intent aimed at the game means the splash ad step is skipped.
        assertEquals(GameActivity.class.getName(),
                SplashManager.INSTANCE.getNextIntent(game).getComponent().getClassName());
    }
}
