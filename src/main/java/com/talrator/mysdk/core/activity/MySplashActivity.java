/*
 * Runs the startup sequence behind the splash screen: privacy policy consent, then an update
 * check, then session initialisation, then login, and finally the jump to the next screen through
 * the inherited activityJumpRunnable. Consent is read from the mysdk_pp preferences. Without it, a
 * PrivacyPolicy dialog decides whether the flow continues or the process exits. A failed update
 * check leads to startWaitForInitComplete, which starts session init and offers a retry dialog on
 * failure. Login results reach the listener field registered in onCreate: LOGGED_IN waits out the
 * rest of the minimum display time before jumping, and any other state shows a retry dialog.
 */
package com.talrator.mysdk.core.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.talrator.mysdk.api.analytics.AnalyticsEvent;
import com.talrator.mysdk.api.features.privacypolicy.InternalPostPrivacyPolicyProcessListener;
import com.talrator.mysdk.api.login.LoginState;
import com.talrator.mysdk.api.login.LoginStateListener;
import com.talrator.mysdk.core.R;
import com.talrator.mysdk.core.analytics.AnalyticsManager;
import com.talrator.mysdk.core.app.CustomMsgDialog;
import com.talrator.mysdk.core.features.privacypolicy.PrivacyPolicy;
import com.talrator.mysdk.core.features.privacypolicy.PrivacyPolicyManager;
import com.talrator.mysdk.core.features.update.UpdateData;
import com.talrator.mysdk.core.features.update.UpdateDialog;
import com.talrator.mysdk.core.features.update.UpdateManager;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.login.LoginManager;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.SessionInitManager;
import com.talrator.mysdk.core.settings.Settings;
import com.talrator.mysdk.core.util.ResourceProvider;
import com.talrator.mysdk.core.util.loadingdialog.LoadingDialogInterface;
import com.talrator.mysdk.core.util.loadingdialog.LoadingDialogListener;

import java.util.HashMap;

public class MySplashActivity extends SplashActivity {
    private final static Logger log = Logger.getLogger(MySplashActivity.class);

    private final static int REQUEST_PERMISSIONS_CODE = 100;

    /**
     * Start of the minimum display period, taken from elapsedRealtime; it is reset when the update
     * check fails, so the period counts from that moment.
     */
    private long displayStartTimestamp;
    private Handler handler;
    /**
     * Set by doLogin and never cleared here, so a repeated session-init success does not start a
     * second login.
     */
    private boolean loginInProgress = false;
    /**
     * Kept so onDestroy can unregister the same instance; it stays null if
     * startWaitForInitComplete never ran.
     */
    private SessionInitManager.SessionInitListener sessionInitListener;

    /**
     * Loading indicator shared by the update check, session init and the init retry; each onStart
     * is followed by an onFinish when the awaited callback arrives.
     */
    private final LoadingDialogInterface loadingDialog = new LoadingDialogListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes are made before setContentView, which requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide the status bar
        // A splash that is not the root of its task finishes at once, before any listener is
        // registered or any dialog is shown.
        if (!isTaskRoot()) {
            log.d("MySDK_Common", "MySplashActivity started as a non task root. Going to finish this activity.");
            finish();
            return;
        }

        setContentView(R.layout.my_activity_splashscreen);

        TextView txtTestServer = findViewById(R.id.mysdk_tv_testserver);

        displayStartTimestamp = SystemClock.elapsedRealtime();
        // Main-looper handler that doPostLogin uses to delay the jump.
        handler = new Handler(getMainLooper());

        // Stays registered until the delayed jump runnable after LOGGED_IN, or onDestroy, removes
        // it.
        LoginManager.INSTANCE.registerLoginStateListener(listener);

        // check if we're running on a test server
        SharedPreferences prefs = Settings.INSTANCE.getPrefs();
        // Only the exact value "test" shows the test-server label.
        String targetLocation = prefs.getString(Config.TARGET_LOCATION.key(), Config.TARGET_LOCATION.defValue() + "");
        if (targetLocation.equals("test")) {
            txtTestServer.setVisibility(View.VISIBLE);
        }

        // show Privacy Policy dialog, if needed
        SharedPreferences preferences = getSharedPreferences("mysdk_pp", MODE_PRIVATE);
        // Consent defaults to false, so a launch with no stored answer goes through the dialog.
        boolean privacyPolicyAccepted = preferences.getBoolean("privacy_policy_accepted", false);
        if (!privacyPolicyAccepted) {
            log.i("MySDK_Common", "Privacy Policy not accepted, going to show dialog");
            showPrivacyPolicyDialog(this);
        } else {
            log.i("MySDK_Common", "Privacy Policy accepted, not going to show dialog");
            // Consent that was already given is still reported to PrivacyPolicyManager on every
            // launch, matching what onPPAccepted does after the dialog.
            PrivacyPolicyManager.INSTANCE.triggerPPAccepted();

            checkUpdateAfterPPAccept();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash that is gone hears no later session or login answer.
        SessionInitManager.INSTANCE.unregisterSessionInitListener(sessionInitListener);
        LoginManager.INSTANCE.unregisterLoginStateListener(listener);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Resets the splash background only when the orientation really changes. Calling super
        // last keeps getScreenOrientation at the old value during the comparison.
        LinearLayout mysdk_splash_root = findViewById(R.id.mysdk_splash_root);
        int newOrientation = newConfig.orientation;

        if (newOrientation != getScreenOrientation()) {
            mysdk_splash_root.setBackground(AppCompatResources.getDrawable(this, R.drawable.my_splash));
        }

        super.onConfigurationChanged(newConfig);
    }

    private long getDisplayTimeMs() {
        // Minimum splash duration from the mysdk_prefs file; the cast requires the Config default
        // to be a Long.
        SharedPreferences prefs = getSharedPreferences("mysdk_prefs", MODE_PRIVATE);
        return prefs.getLong(Config.SPLASH_DISPLAY_TIME_MS.key(), (Long) Config.SPLASH_DISPLAY_TIME_MS.defValue());
    }

    private long getTimeDisplayed() {
        // Milliseconds shown so far; started at 10000 and now 12500 gives 2500.
        return SystemClock.elapsedRealtime() - displayStartTimestamp;
    }

    private void checkUpdateAfterPPAccept() {
        AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("SPLASH", "mysdk", new HashMap<String, Object>() {{
            put("state", "update-check");
        }}));
        loadingDialog.onStart();

        // Success only shows the update dialog and does not continue the splash flow from here;
        // failure is the only path onward to session init.
        UpdateManager.INSTANCE.checkForUpdate(new UpdateManager.UpdateCheckCallback() {
            @Override
            public void onSuccess(UpdateData data) {
                AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("SPLASH", "mysdk", new HashMap<String, Object>() {{
                    put("state", "update-dialog");
                }}));
                loadingDialog.onFinish();

                UpdateDialog.showUpdateDialog(MySplashActivity.this, data);
            }

            @Override
            public void onFailure(int error, String errorMsg) {
                log.e("MySDK_Common", "Update check failed: " + error + " " + errorMsg);
                loadingDialog.onFinish();

                // try to startWaitForInitComplete anyway
                displayStartTimestamp = SystemClock.elapsedRealtime();
                startWaitForInitComplete();
            }
        });
    }

    private void showPrivacyPolicyDialog(Activity activity) {
        AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("SPLASH", "mysdk", new HashMap<String, Object>() {{
            put("state", "ppdialog-enter");
        }}));

        // Acceptance resumes the flow at the update check, the same step used when consent was
        // already stored.
        PrivacyPolicy privacyPolicy = new PrivacyPolicy(new InternalPostPrivacyPolicyProcessListener() {
            @Override
            public void onPPAccepted() {
                AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("SPLASH", "user", new HashMap<String, Object>() {{
                    put("state", "ppdialog-exit");
                    put("result", "accept");
                }}));
                // trigger the event hit, as soon as we know the user has accepted our privacy policy.
                PrivacyPolicyManager.INSTANCE.triggerPPAccepted();

                checkUpdateAfterPPAccept();
            }

            @Override
            public void onPPRefused() {
                AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("SPLASH", "user", new HashMap<String, Object>() {{
                    put("state", "ppdialog-exit");
                    put("result", "decline");
                }}));

                finish();
                // Refusal finishes the activity and then ends the whole process, so nothing runs
                // past this point without consent.
                System.exit(0);
            }
        });

        privacyPolicy.showPrivacyPolicyDialog(activity);
    }

    private void startWaitForInitComplete() {
        loadingDialog.onStart();

        // The assignment inside the call stores the listener for onDestroy. Registering before
        // initializeSession means a result reported right away is not missed.
        SessionInitManager.INSTANCE.registerSessionInitListener(sessionInitListener = new SessionInitManager.SessionInitListener() {
            @Override
            public void onSessionInit() {
                loadingDialog.onFinish();

                // Prevents a second login if session success is reported again, such as after a
                // retry.
                if (!loginInProgress) {
                    doLogin();
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.onFinish();

                // The dialog work is posted to the UI thread instead of running on whatever thread
                // delivered the failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("SPLASH", "mysdk", new HashMap<String, Object>() {{
                            put("state", "network-error");
                        }}));
                        final CustomMsgDialog initErrorDialog = new CustomMsgDialog(MySplashActivity.this);
                        // The texts are set after show(), through the dialog's public view fields.
                        initErrorDialog.show();
                        initErrorDialog.titleTextView.setText(ResourceProvider.INSTANCE.getString(R.string.my_label_dialog_init_network_error_title));
                        initErrorDialog.msgTextView.setText(ResourceProvider.INSTANCE.getString(R.string.my_label_dialog_init_network_error_text));
                        initErrorDialog.confirmBtn.setText(ResourceProvider.INSTANCE.getString(R.string.my_common_btn_retry));
                        initErrorDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                initErrorDialog.dismiss();
                                // The retry reuses the listener registered above, so the new
                                // result arrives through the same onSessionInit or onFailure.
                                loadingDialog.onStart();
                                SessionInitManager.INSTANCE.initializeSession(getApplicationContext());
                            }
                        });
                    }
                });
            }
        });

        SessionInitManager.INSTANCE.initializeSession(getApplicationContext());
    }

    /**
     * Any state other than LOGGED_IN, not only an explicit failure, shows the login retry dialog.
     */
    private final LoginStateListener listener = new LoginStateListener() {
        @Override
        public void onLoginStateChanged(LoginState state) {
            log.i("MySDK_Login", "MySplashActivity loginState=" + state);
            if (state == LoginState.LOGGED_IN) {
                doPostLogin();
            } else {
                showLoginFailureDialog();
            }
        }
    };

    private void doPostLogin() {
        try {
            // The delay is the remaining minimum display time, clamped at zero. With 3000 ms
            // configured and 1200 ms already shown, the jump waits 1800 ms; after 4000 ms shown it
            // runs at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The listener is dropped just before jumping so no later login state reaches
                    // this screen.
                    LoginManager.INSTANCE.unregisterLoginStateListener(listener);
                    // activityJumpRunnable belongs to the base class, whose onDestroy calls its
                    // cancel().
                    handler.post(activityJumpRunnable);
                }
            }, Math.max(0, getDisplayTimeMs() - getTimeDisplayed()));
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("SPLASH", "mysdk", new HashMap<String, Object>() {{
                put("state", "next-activity-exception");
            }}));
            log.e("MySDK_Common", "Mysterious Exception when loading next Activity. " + e);
        }
    }

    private void doLogin() {
        // The flag is set before the call so it is already true if a session callback fires during
        // the login.
        loginInProgress = true;
        LoginManager.INSTANCE.doLogin();
    }

    private void showLoginFailureDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CustomMsgDialog loginFailureDialog = new CustomMsgDialog(MySplashActivity.this);
                loginFailureDialog.show();
                loginFailureDialog.titleTextView.setText(R.string.my_login_dialog_title);
                loginFailureDialog.msgTextView.setText(R.string.my_login_dialog_text);
                loginFailureDialog.confirmBtn.setText(R.string.my_login_dialog_btn_yes_text);
                loginFailureDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loginFailureDialog.dismiss();
                        // The retry calls doLogin directly, without the loginInProgress check used
                        // by onSessionInit.
                        doLogin();
                    }
                });
            }
        });
    }
}
