package com.talrator.plugins.xiaomi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talrator.example.GameActivity;
import com.talrator.example.Host;
import com.talrator.mysdk.api.login.LoginState;
import com.talrator.mysdk.api.login.LoginStateListener;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.activity.MySplashActivity;
import com.talrator.mysdk.core.login.LoginManager;
import com.talrator.stubs.StandInServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XiaomiLoginTest {
    /**
     * The account handed back by each successful login in these tests.
     */
    private static final MiAccountInfo ACCOUNT = new MiAccountInfo("10001", "session-10001", "Player");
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
    public void splashShowsTheFailureDialogThenLogsInThroughXiaomi() {
        // Code -18003 with no account is a failed login, which the splash answers with the failure
        // dialog once the privacy dialog is accepted.
        MiCommplatform.getInstance().setLoginResult(-18003, null);
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        Host.waitFor("privacy dialog", () -> Host.dialog() != null);
        Host.dialog().findViewById(R.id.my_dialog_positive).performClick();
        Host.waitFor("login failure dialog", () -> Host.dialog() != null);
        // The dialog shows, in order, the title, the message and the retry button label.
        assertEquals("[Login failed] [Logging in did not succeed.] [Try again]",
                Host.texts(Host.dialog().getWindow().getDecorView()));

        // The next login is set to succeed before retry is tapped, so the retry reaches the game.
        MiCommplatform.getInstance().setLoginResult(0, ACCOUNT);
        Host.dialog().findViewById(R.id.my_dialog_confirm).performClick();
        Host.reachGame(splash);
        // The app ID the plugin passed to Xiaomi at start-up must be this value.
        assertEquals("2882303", MiCommplatform.getInstance().getMiAppInfo().getAppId());
    }

    @Test
    public void cancelCodeReportsNothing() {
        Robolectric.buildActivity(GameActivity.class).setup();
        List<LoginState> states = new ArrayList<>();
        // The listener is kept in a variable so the same instance can be unregistered.
        LoginStateListener listener = states::add;
        LoginManager.INSTANCE.registerLoginStateListener(listener);
        MiCommplatform.getInstance().setLoginResult(-18006, null);
        LoginManager.INSTANCE.doLogin();
        // Unregistering right after doLogin still lets the log assertion see -18006, so the cancel
        // code is handled before doLogin returns.
        LoginManager.INSTANCE.unregisterLoginStateListener(listener);
        MiCommplatform.getInstance().setLoginResult(0, ACCOUNT);
        assertTrue(ShadowLog.getLogsForTag("MySDK_Login").stream().anyMatch(l -> l.msg.endsWith("errorCode:-18006")));
        assertEquals(List.of(), states);
    }

    @Test
    public void vendorParamsKeepTheAgeOfAdultCodesOnly() throws JSONException {
        XiaomiLoginSystem system = new XiaomiLoginSystem(null);
        // Adult codes 407 and 408 keep the given age (20, 16), while any other code, such as 0,
        // gives -1. The age is read whatever the adult code, so a missing age throws JSONException
        // even when adult is 0.
        assertEquals("UserData{age=20}", system.parseVendorParams(new JSONObject("{adult:407,age:20}")).toString());
        assertEquals("UserData{age=16}", system.parseVendorParams(new JSONObject("{adult:408,age:16}")).toString());
        assertEquals("UserData{age=-1}", system.parseVendorParams(new JSONObject("{adult:0,age:20}")).toString());
        assertThrows(JSONException.class, () -> system.parseVendorParams(new JSONObject("{adult:0}")));
    }
}
