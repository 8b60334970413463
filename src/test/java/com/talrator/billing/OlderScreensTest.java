/*
 * Drives the splash-ad screen and ChannelLoginActivity under Robolectric, against a StandInServer
 * for the app and a LoginCheckServer for the login check, with MiCommplatform's login result set
 * for each test. Each test starts from setUp's state, a successful login for uid 10001 and a check
 * answer for that uid, and changes them through login and user before opening a screen.
 * Host.waitFor moves the main looper's clock on, so timed steps such as the login screen's delay
 * pass without real waiting.
 */
package com.talrator.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.talrator.advertising.SplashAdActivity;
import com.talrator.example.GameActivity;
import com.talrator.example.Host;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.Settings;
import com.talrator.stubs.LoginCheckServer;
import com.talrator.stubs.StandInServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The only test class that binds port 443 (the login check's stand-in). */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private LoginCheckServer check;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.startApp(server);
        login("10001");
        // user writes into check.users, so check has to be assigned before it runs.
        check = new LoginCheckServer().start();
        user(407, 30);
    }

    @After
    public void tearDown() {
        // A test may replace check with a new server, so this stops whichever one check holds
        // last.
        check.stop();
        server.stop();
    }

    @Test
    public void splashLeadsThroughLoginToTheGameForAnAdult() {
        // Gives the app's meta-data a splash id, which makes the splash screen show an ad in its
        // container.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ads_splash_id", "splash-1");
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, new Intent(app, SplashAdActivity.class)).setup().get();
        ViewGroup container = splash.findViewById(R.id.splash_ad_container);
        // Exactly one child is in the container, and no next screen has started while the ad
        // shows.
        assertEquals(1, container.getChildCount());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        Host.waitFor("splash dismissed", () -> shadowOf(splash).peekNextStartedActivity() != null);
        ChannelLoginActivity login = Host.openNext(splash);
        // Uptime is read when the login screen opens; waitFor idles the looper 100 ms per turn, so
        // a gap of at least 5000 ms takes about 50 turns and shows that the screen held for five
        // seconds of looper time.
        long shown = SystemClock.uptimeMillis();
        Host.waitFor("game activity", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(SystemClock.uptimeMillis() - shown >= 5000);
        assertSame(GameActivity.class, Host.openNext(login).getClass());
    }

    @Test
    public void splashWithoutIdOrNotAllowedGoesStraightOn() {
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Each turn builds a new splash and consumes its started intent, so the two cases don't
        // see each other's intents.
        for (boolean allowed : new boolean[] {true, false}) {
            // no id while allowed, then an id while not allowed
            metaData.putString("ads_splash_id", allowed ? null : "splash-1");
            Settings.INSTANCE.getPrefs().edit().putBoolean(Config.ADS_SPLASH_ALLOWED.key(), allowed).apply();
            SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, new Intent(app, SplashAdActivity.class)).setup().get();
            assertNull(splash.findViewById(R.id.splash_ad_container));
            // The login screen is already started by setup, with no waiting on the looper.
            assertEquals(ChannelLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void unknownUserSeesTheFailureViewAndPlaysAsGuest() {
        // Only uid 10001 has an entry in check.users, so 20002 gets no answer of its own and the
        // failure view follows.
        login("20002");
        ChannelLoginActivity login = open();
        awaitFailure(login);
        login.findViewById(R.id.btnGuest).performClick();
        assertSame(GameActivity.class, Host.openNext(login).getClass());
    }

    @Test
    public void failedLoginsAndOtherAnswersShowTheFailureViewUntilRetryPasses() throws Exception {
        // A nonzero result with no account makes the game center login fail.
        MiCommplatform.getInstance().setLoginResult(-102, null);
        ChannelLoginActivity login = open();
        awaitFailure(login);

        login("10001");
        // The login now succeeds, but a check answer with adult 406 still ends on the failure
        // view.
        user(406, 30);
        retry(login);

        // With the check server down, a retry fails too.
        check.stop();
        retry(login);

        // A new server starts with an empty users map, so user must fill it again, and reassigning
        // check lets tearDown stop this one.
        check = new LoginCheckServer().start();
        user(408, 0);
        login.findViewById(R.id.btnRetry).performClick();
        Host.waitFor("game activity", () -> shadowOf(login).peekNextStartedActivity() != null);
        // an underage verdict without an age is stored as a minor
        assertTrue(ShadowLog.getLogsForTag("MySDK_AntiAddiction").stream().anyMatch(l -> l.msg.endsWith("User of xiaomi, age 0")));
    }

    @Test
    public void withoutNetworkTheDialogComesFirst() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ChannelLoginActivity login = open();
        // The check server got no request, so the network dialog comes before any login check.
        assertEquals(0, check.requests);
        ((AlertDialog) Host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor("game activity", () -> shadowOf(login).peekNextStartedActivity() != null);
    }

    private ChannelLoginActivity open() {
        return Robolectric.buildActivity(ChannelLoginActivity.class).setup().get();
    }

    /**
     * The retry button hides as soon as it is clicked, before the looper runs, and then the
     * failure view returns.
     */
    private void retry(ChannelLoginActivity login) {
        login.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.btnRetry).getVisibility());
        awaitFailure(login);
    }

    /**
     * Host.texts gathers only visible text, so the failure message counts only while it actually
     * shows.
     */
    private static void awaitFailure(ChannelLoginActivity login) {
        Host.waitFor("failure view", () -> login.findViewById(R.id.btnGuest).getVisibility() == View.VISIBLE);
        assertTrue(Host.texts(login.getWindow().getDecorView()).contains("实名认证失败"));
    }

    private static void login(String uid) {
        MiCommplatform.getInstance().setLoginResult(0, new MiAccountInfo(uid, "session-" + uid, "Player"));
    }

    /**
     * Always answers for uid 10001, with errcode 200 and the given adult and age values.
     */
    private void user(int adult, int age) throws Exception {
        check.users.put("10001", new JSONObject().put("errcode", 200).put("adult", adult).put("age", age));
    }
}
