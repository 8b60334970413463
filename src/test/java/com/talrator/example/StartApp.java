/*
 * Runs the whole launch once as a single Robolectric test, from MySplashActivity to GameActivity.
 * It prints each screen's visible texts, each dialog it clicks through, and the analytics log
 * lines in the order they appear. Listeners on the session and login outcomes flush pending
 * analytics lines before printing their own line, so the output stays in order.
 */
package com.talrator.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.talrator.mysdk.api.login.LoginState;
import com.talrator.mysdk.api.login.LoginStateListener;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.activity.MySplashActivity;
import com.talrator.mysdk.core.login.LoginManager;
import com.talrator.mysdk.core.plugin.InitializationProvider;
import com.talrator.mysdk.core.settings.SessionInitManager;
import com.talrator.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The start command (README): launches the app as Android would, with the stand-in SDK server on
 * the manifest's port, and prints each screen it reaches with its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Uses a fixed port rather than Host.server's free one, and server_url is not written the
        // way Host.startApp writes it, so the app keeps its configured URL.
        StandInServer server = new StandInServer().start(18473);
        server.users.put("10001", new org.json.JSONObject().put("adult", 407).put("age", 30));
        Robolectric.setupContentProvider(InitializationProvider.class, "com.talrator.mysdk.core.mysdk-startup");
        // Printing the steps first puts the analytics lines logged before this outcome above it.
        SessionInitManager.INSTANCE.registerSessionInitListener(new SessionInitManager.SessionInitListener() {
            @Override
            public void onSessionInit() {
                printSteps();
                System.out.println("-- session started");
            }

            @Override
            public void onFailure() {
                printSteps();
                System.out.println("-- session failed");
            }
        });
        LoginManager.INSTANCE.registerLoginStateListener(new LoginStateListener() {
            @Override
            public void onLoginStateChanged(LoginState state) {
                printSteps();
                System.out.println("-- login: " + state);
            }
        });

        // Each turn waits for a dialog or a new activity. A showing dialog is handled first, by
        // clicking its positive button or, if it has none, its confirm button. Only when no dialog
        // shows is the next activity opened.
        Activity screen = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        print(screen);
        while (!(screen instanceof GameActivity)) {
            Activity current = screen;
            Host.waitFor("the next screen", () -> Host.dialog() != null || shadowOf(current).peekNextStartedActivity() != null);
            printSteps();
            Dialog dialog = Host.dialog();
            if (dialog != null) {
                System.out.println("   dialog: " + Host.texts(dialog.getWindow().getDecorView()));
                View button = dialog.findViewById(R.id.my_dialog_positive);
                (button != null ? button : dialog.findViewById(R.id.my_dialog_confirm)).performClick();
            } else {
                screen = Host.openNext(current);
                print(screen);
            }
        }
        server.stop();
    }

    /**
     * Index of the first analytics line not yet printed, so each line prints only once across all
     * calls.
     */
    private static int steps = 0;

    /** The splash's steps, as its analytics events tell them. */
    private static void printSteps() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MySDK_Analytics");
        for (; steps < logs.size(); steps++) {
            System.out.println("-- " + logs.get(steps).msg);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + Host.texts(screen.getWindow().getDecorView()));
    }
}
