package com.talrator.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrator.mysdk.core.plugin.InitializationProvider;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.Settings;
import com.talrator.stubs.StandInServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part where Robolectric does not do what Android does: the app start, and the
 * opening of the activities that an activity starts.
 */
public final class Host {
    private Host() {
    }

    /**
     * A stand-in server on a free port, so that test classes can run side by side. It knows the
     * stand-in game center's default account (uid 10001) as an adult.
     */
    public static StandInServer server() throws IOException {
        StandInServer server = new StandInServer().start(0);
        try {
            server.users.put("10001", new JSONObject().put("adult", 407).put("age", 20));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /**
     * Android creates the manifest's providers when the app starts; Robolectric does not. The
     * server_url setting then points at the given server.
     */
    public static void startApp(StandInServer server) {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.talrator.mysdk.core.mysdk-startup");
        Settings.INSTANCE.getPrefs().edit().putString(Config.SERVER_URL.key(), server.url()).apply();
    }

    /** What a launch before this one leaves: the user accepted the privacy policy. */
    public static void acceptPrivacyPolicy() {
        RuntimeEnvironment.getApplication().getSharedPreferences("mysdk_pp", Context.MODE_PRIVATE).edit()
                .putBoolean("privacy_policy_accepted", true).apply();
    }

    /** Opens the activity that the given activity started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows the screens that the given one starts, splash ads among them, to the game. */
    public static GameActivity reachGame(Activity from) {
        Activity screen = from;
        while (!(screen instanceof GameActivity)) {
            Activity current = screen;
            waitFor("the screen after " + current.getClass().getSimpleName(), () -> shadowOf(current).peekNextStartedActivity() != null);
            screen = openNext(current);
        }
        return (GameActivity) screen;
    }

    /** Runs the main thread, its clock moving on, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The dialog shown last, if it still shows. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of a view tree that show, in order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
