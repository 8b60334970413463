package com.talrator.mysdk.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.talrator.example.GameActivity;
import com.talrator.example.Host;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.events.MainActivityEnteredEvent;
import com.talrator.mysdk.core.util.eventbus.EventBus;
import com.talrator.mysdk.core.util.eventbus.Subscribe;
import com.talrator.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void firstLaunchAcceptsPrivacyPolicyAndOpensTheGame() {
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        Host.waitFor("privacy dialog", () -> Host.dialog() != null);
        Dialog pp = Host.dialog();
        assertEquals("Privacy Policy", ((TextView) pp.findViewById(R.id.my_dialog_title)).getText().toString());
        pp.findViewById(R.id.my_dialog_positive).performClick();

        Host.waitFor("splash ad", () -> shadowOf(splash).peekNextStartedActivity() != null);
        SplashActivity splashAd = Host.openNext(splash);
        Host.waitFor("game activity", () -> shadowOf(splashAd).peekNextStartedActivity() != null);
        GameActivity game = Host.openNext(splashAd);

        Subscriber late = new Subscriber();
        EventBus.getDefault().register(late);
        assertSame(game, late.event.getActivity());
    }

    public static class Subscriber {
        MainActivityEnteredEvent event;

        @Subscribe
        public void onEntered(MainActivityEnteredEvent event) {
            this.event = event;
        }
    }
}
