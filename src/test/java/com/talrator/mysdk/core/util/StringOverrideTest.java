package com.talrator.mysdk.core.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.talrator.example.Host;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.activity.MySplashActivity;
import com.talrator.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StringOverrideTest {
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
    public void overrideShowsOnNetworkErrorDialogAndUnknownNameIsSkipped() {
        Host.acceptPrivacyPolicy();
        // The server is stopped before the splash opens, so the splash's requests get no answer;
        // this is why the test can wait for the network error dialog.
        server.stop();
        Map<String, String> map = new HashMap<>();
        // Keys are full resource names in package:type/name form, and values are the text to show
        // instead.
        map.put("com.talrator.mysdk.core:string/my_common_btn_retry", "Try again");
        // No such resource exists, and the assertion below shows this entry does not stop the
        // valid one from applying.
        map.put("com.talrator.mysdk.core:string/my_no_such_string", "x");
        ResourceProvider.INSTANCE.loadStringsOverrideMap(map);

        Robolectric.buildActivity(MySplashActivity.class).setup();
        Host.waitFor("network error dialog", () -> Host.dialog() != null
                && Host.dialog().findViewById(R.id.my_dialog_confirm) != null);
        assertEquals("Try again", ((TextView) Host.dialog().findViewById(R.id.my_dialog_confirm)).getText().toString());
    }

    @Test
    public void changeLocaleChangesWhatGetStringAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        // The first assertion checks the application's own configuration, so changeLocale must
        // change that as well, not only what ResourceProvider uses; "Abbrechen" is the platform's
        // German cancel label.
        ResourceProvider.INSTANCE.changeLocale(app, "de");
        assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Abbrechen", ResourceProvider.INSTANCE.getString(android.R.string.cancel));
    }
}
