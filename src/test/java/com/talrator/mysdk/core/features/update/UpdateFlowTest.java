/*
 * Runs an update end to end: the splash offers version 2, the user agrees, and UpdaterActivity
 * downloads the package from a StandInServer, shows the offered image and hands the package to the
 * installer through a FileProvider Uri. offer sets up this state, and UpdateBranchesTest uses it
 * too.
 */
package com.talrator.mysdk.core.features.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrator.example.Host;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.activity.MySplashActivity;
import com.talrator.mysdk.core.data.FileProvider;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.Settings;
import com.talrator.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {

    /** Starts the app with the settings offering version 2 at files/NAME of a server serving dir. */
    static StandInServer offer(File dir, String name) throws Exception {
        StandInServer server = Host.server();
        server.files = dir;
        Host.startApp(server);
        Context app = RuntimeEnvironment.getApplication();
        // Sets the same privacy flag as Host.acceptPrivacyPolicy, so no privacy dialog comes
        // before the update dialog.
        app.getSharedPreferences("mysdk_pp", Context.MODE_PRIVATE).edit().putBoolean("privacy_policy_accepted", true).apply();
        Settings.INSTANCE.getPrefs().edit().putBoolean(Config.NEW_VERSION_AVAILABLE.key(), true)
                .putInt(Config.NEW_VERSION_NUMBER.key(), 2).putString(Config.NEW_VERSION_URL.key(), server.url() + "files/" + name)
                .putString(Config.NEW_VERSION_IMAGE.key(), server.url() + "files/new.png").apply();
        // Install permission is granted up front, so the updater asks for no settings screen.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Robolectric doesn't set up manifest providers, and the install Uri is served by this
        // one.
        Robolectric.setupContentProvider(FileProvider.class, "com.talrator.mysdk.core.provider");
        return server;
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        File dir = Files.createTempDirectory("files").toFile();
        byte[] apk = new byte[2500];
        // Seed 7 makes the 2500 bytes the same on every run.
        new Random(7).nextBytes(apk);
        Files.write(new File(dir, "game.apk").toPath(), apk);
        // A real PNG, so the update image can be decoded and shown.
        Files.copy(Paths.get("src/main/res/drawable/my_splash.png"), new File(dir, "new.png").toPath());
        StandInServer server = offer(dir, "game.apk");

        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        Host.waitFor("update dialog", () -> Host.dialog() != null);
        // 2500 bytes show as 2.5 kB, that is, the size divided by 1000.
        assertEquals("A new version is available (2.5 kB). Download it now?",
                ((TextView) Host.dialog().findViewById(R.id.my_dialog_msg)).getText().toString());
        Host.dialog().findViewById(R.id.my_dialog_positive).performClick();

        UpdaterActivity updater = Host.openNext(splash);
        Host.waitFor("install intent", () -> shadowOf(updater).peekNextStartedActivityForResult() != null);
        Intent install = shadowOf(updater).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        Uri uri = install.getData();
        try (InputStream in = updater.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(apk, in.readAllBytes());
        }
        // The progress bar stands at 100 once the install intent has started.
        assertEquals(100, ((ProgressBar) updater.findViewById(R.id.my_progressbar)).getProgress());
        // The image loads separately from the package, so it needs its own wait.
        Host.waitFor("image", () -> ((ImageView) updater.findViewById(R.id.my_imageview)).getDrawable() != null);

        // The Uri's path resolves under the updater's cache directory.
        File downloaded = new File(updater.getCacheDir(), uri.getPath());
        assertTrue(downloaded.exists());
        // An OK result deletes the downloaded file and finishes the updater, where a cancel keeps
        // the file, as UpdateBranchesTest shows.
        shadowOf(updater).receiveResult(install, Activity.RESULT_OK, null);
        assertFalse(downloaded.exists());
        assertTrue(updater.isFinishing());
        server.stop();
    }
}
