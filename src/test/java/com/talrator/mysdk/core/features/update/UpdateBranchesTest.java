/*
 * Covers the update paths that don't end in a fresh install: settings whose update check fails,
 * and UpdaterActivity's error dialog, its install-permission step and a cancelled install. Both
 * tests build on UpdateFlowTest.offer, which starts the app offering version 2 from a
 * StandInServer that serves a temporary directory.
 */
package com.talrator.mysdk.core.features.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.talrator.example.GameActivity;
import com.talrator.example.Host;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.activity.MySplashActivity;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class UpdateBranchesTest {

    @Test
    public void eachFailedCheckGoesOnToTheNextStep() throws Exception {
        // The directory is empty, so missing.apk can't be served.
        UpdateFlowTest.offer(Files.createTempDirectory("files").toFile(), "missing.apk");
        List<Consumer<SharedPreferences.Editor>> cases = List.of(
                e -> { }, // HEAD answers 404
                e -> e.putString(Config.NEW_VERSION_URL.key(), "not a url"),
                e -> e.putInt(Config.NEW_VERSION_NUMBER.key(), 1), // the app's own version
                e -> e.putBoolean(Config.NEW_VERSION_AVAILABLE.key(), false));
        // Edits add up across cases: the third case still has the second one's bad URL, and the
        // fourth keeps both.
        for (Consumer<SharedPreferences.Editor> c : cases) {
            SharedPreferences.Editor editor = Settings.INSTANCE.getPrefs().edit();
            c.accept(editor);
            editor.apply();
            MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
            // reachGame waits only for started activities, so a shown update dialog would make it
            // time out, and reaching the game shows that each failed check was passed over.
            Host.reachGame(splash);
        }
    }

    @Test
    public void updaterShowsErrorsAndKeepsACancelledFile() throws Exception {
        File dir = Files.createTempDirectory("files").toFile();
        // 1500 zero bytes serve as the package.
        Files.write(new File(dir, "game.apk").toPath(), new byte[1500]);
        String url = UpdateFlowTest.offer(dir, "game.apk").url() + "files/game.apk";

        // Without the file URL extra, the updater shows the error dialog.
        Robolectric.buildActivity(UpdaterActivity.class).setup(); // no extras
        assertErrorDialog();
        // Dismissed so that the next assertErrorDialog waits for a new dialog instead of finding
        // this one.
        Host.dialog().dismiss();

        Intent start = new Intent().putExtra(UpdaterActivity.EXTRAS_KEY_UPDATE_FILE_URL, url);
        // Asks for the install permission first; once granted, it goes on, though the settings
        // screen, left with back, answers "cancelled".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        UpdaterActivity updater = Robolectric.buildActivity(UpdaterActivity.class, start).setup().get();
        Intent ask = shadowOf(updater).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.getAction());
        // The permission is granted before the result comes in, so the updater finds it and goes
        // on to download.
        shadowOf(updater.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(updater).receiveResult(ask, Activity.RESULT_CANCELED, null);
        Host.waitFor("install intent", () -> shadowOf(updater).peekNextStartedActivityForResult() != null);
        Intent install = shadowOf(updater).getNextStartedActivityForResult().intent;
        // Cancelling the installer ends in the error dialog, while the downloaded file stays.
        shadowOf(updater).receiveResult(install, Activity.RESULT_CANCELED, null);
        assertErrorDialog();
        // The next start installs the kept file instead of downloading again.
        UpdaterActivity next = Robolectric.buildActivity(UpdaterActivity.class, start).setup().get();
        Host.waitFor("install intent", () -> shadowOf(next).peekNextStartedActivityForResult() != null);
        Intent kept = shadowOf(next).getNextStartedActivityForResult().intent;
        // Same Uri as before, so the kept file is handed over again.
        assertEquals(install.getData(), kept.getData());
        shadowOf(next).receiveResult(kept, Activity.RESULT_CANCELED, null);
        // A newer version offered later is downloaded; the kept file is not installed.
        Settings.INSTANCE.getPrefs().edit().putInt(Config.NEW_VERSION_NUMBER.key(), 3).apply();
        UpdaterActivity newer = Robolectric.buildActivity(UpdaterActivity.class, start).setup().get();
        Host.waitFor("install intent", () -> shadowOf(newer).peekNextStartedActivityForResult() != null);
        assertNotEquals(install.getData(), shadowOf(newer).getNextStartedActivityForResult().intent.getData());
    }

    private static void assertErrorDialog() {
        Host.waitFor("error dialog", () -> Host.dialog() != null);
        assertEquals("Update failed", ((TextView) Host.dialog().findViewById(R.id.my_dialog_title)).getText().toString());
    }
}
