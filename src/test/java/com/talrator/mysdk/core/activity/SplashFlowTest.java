/*
 * Tests MySplashActivity's ways to the game under Robolectric, each test with its own
 * StandInServer on a free port and the app started in setUp. The tests cover the privacy dialog on
 * a first launch, the network-error dialog and its retry, a splash destroyed while its request is
 * pending, and loading overlays. Heard records session and login outcomes for Host.waitFor, and
 * Subscriber checks what the event bus gives a late subscriber.
 */
package com.talrator.mysdk.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrator.example.GameActivity;
import com.talrator.example.Host;
import com.talrator.mysdk.api.login.LoginState;
import com.talrator.mysdk.api.login.LoginStateListener;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.events.MainActivityEnteredEvent;
import com.talrator.mysdk.core.login.LoginManager;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.SessionInitManager;
import com.talrator.mysdk.core.settings.Settings;
import com.talrator.mysdk.core.util.eventbus.EventBus;
import com.talrator.mysdk.core.util.loadingdialog.LoadingDialogListener;
import com.talrator.mysdk.core.util.eventbus.Subscribe;
import com.talrator.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        Host.startApp(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.my_dialog_title)).getText().toString();
    }

    @Test
    public void firstLaunchAsksForThePrivacyPolicyThenOpensTheGame() throws Exception {
        // The session answer carries target_location "test" and a display time of 500 ms, both
        // checked after the game opens.
        server.session.put("target_location", "test").put("splash_display_time_ms", 500);
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        // The test-server label stays hidden on a first launch, before any session answer is
        // stored.
        assertEquals(View.GONE, splash.findViewById(R.id.mysdk_tv_testserver).getVisibility());
        Host.waitFor("the privacy dialog", () -> Host.dialog() != null);
        assertEquals("Privacy Policy", title(Host.dialog()));
        Host.dialog().findViewById(R.id.my_dialog_positive).performClick();

        GameActivity game = Host.reachGame(splash);
        // It registers only after the game opened, yet gets the game's MainActivityEnteredEvent
        // during register, so the bus hands an earlier event to late subscribers.
        Subscriber late = new Subscriber();
        EventBus.getDefault().register(late);
        assertSame(game, late.event.getActivity());
        // the session's answer is stored with the types of the settings
        assertEquals(500L, Settings.INSTANCE.getPrefs().getLong(Config.SPLASH_DISPLAY_TIME_MS.key(), 0));

        // a later launch skips the dialog, and the stored target location shows the test-server label
        MySplashActivity again = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        assertNull(Host.dialog());
        assertEquals(View.VISIBLE, again.findViewById(R.id.mysdk_tv_testserver).getVisibility());
    }

    @Test
    public void networkErrorDialogRetriesTheSession() {
        Host.acceptPrivacyPolicy();
        // Port 1 on the local host makes the session request fail, which brings up the
        // network-error dialog.
        Settings.INSTANCE.getPrefs().edit().putString(Config.SERVER_URL.key(), "http://127.0.0.1:1/").apply();
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        Host.waitFor("the network-error dialog", () -> Host.dialog() != null);
        assertEquals("Network error", title(Host.dialog()));

        // The URL is corrected before confirm is clicked, so the retried session reaches the
        // server and the flow goes on to the game.
        Settings.INSTANCE.getPrefs().edit().putString(Config.SERVER_URL.key(), server.url()).apply();
        Host.dialog().findViewById(R.id.my_dialog_confirm).performClick();
        Host.reachGame(splash);
    }

    @Test
    public void aSplashLeftBeforeTheAnswersShowsNoDialogLater() throws Exception {
        Host.acceptPrivacyPolicy();
        Heard heard = new Heard();
        MySplashActivity left;
        // This socket is bound but never accepts, so the session request gets no answer while the
        // splash is created and destroyed.
        try (ServerSocket silent = new ServerSocket(0)) {
            Settings.INSTANCE.getPrefs().edit().putString(Config.SERVER_URL.key(), "http://127.0.0.1:" + silent.getLocalPort() + "/").apply();
            left = Robolectric.buildActivity(MySplashActivity.class).setup().pause().stop().destroy().get();
            // Registered before the socket closes at the end of the block, so the listener is in
            // place before the pending request can end.
            SessionInitManager.INSTANCE.registerSessionInitListener(heard);
        }
        Host.waitFor("the session's failure", () -> heard.sessionFailed);
        // the game, opened later, logs in; the server is gone, so the login fails
        Robolectric.buildActivity(GameActivity.class).setup();
        LoginManager.INSTANCE.registerLoginStateListener(heard);
        LoginManager.INSTANCE.doLogin();
        Host.waitFor("the login's failure", () -> heard.login == LoginState.LOGIN_FAILED);
        // Runs whatever is still queued on the main thread, so a late dialog would already show
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // A dialog's context wraps the activity it was made for, and none may wrap the destroyed
        // splash.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> ((ContextWrapper) d.getContext()).getBaseContext() == left));
    }

    @Test
    public void aSecondLoadingStartIsRemovedByTheFinish() {
        ViewGroup content = Robolectric.buildActivity(GameActivity.class).setup().get().findViewById(android.R.id.content);
        int shown = content.getChildCount();
        LoadingDialogListener loading = new LoadingDialogListener();
        loading.onStart();
        // Two starts and one finish must leave the child count as it was, so the finish removes
        // what both starts added.
        loading.onStart();
        loading.onFinish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, content.getChildCount());
    }

    /**
     * The fields are volatile because the callbacks may write them on a thread other than the one
     * polling in waitFor.
     */
    static class Heard implements SessionInitManager.SessionInitListener, LoginStateListener {
        volatile boolean sessionFailed;
        volatile LoginState login;

        @Override
        public void onSessionInit() {
        }

        @Override
        public void onFailure() {
            sessionFailed = true;
        }

        @Override
        public void onLoginStateChanged(LoginState state) {
            login = state;
        }
    }

    public static class Subscriber {
        MainActivityEnteredEvent event;

        @Subscribe
        public void onEntered(MainActivityEnteredEvent event) {
            this.event = event;
        }
    }
}
