/*
 * Runs the Xiaomi channel login and the real-name check before the game starts. onCreate builds
 * the screen and calls doLoginAndRealNameCheck, after an offline warning dialog if there is no
 * network. On SDK success, validateLogin hands the session to a TaskRunner, which runs
 * LoginValidationTask on a background thread and posts its LoginValidationResult back to the main
 * looper. An ADULT or UNDERAGE result stores user data in AntiAddictionManager and schedules
 * delayedJump to the game activity; every other outcome shows the failure view, where the user can
 * retry or enter guest mode. The jumping and canceled flags are shared between delayedJump and its
 * posted Runnable.
 */
package com.talrator.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.talrator.common.Log;
import com.talrator.common.MyPhoneInfo;
import com.talrator.common.Settings;
import com.talrator.common.antiaddiction.AntiAddictionManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class ChannelLoginActivity extends Activity {
    /**
     * Shows login progress; setFailureView and doLoginAndRealNameCheck overwrite it as the flow
     * moves on.
     */
    TextView status;
    TextView txtGuestExplanation;

    Button btnGuest;
    Button btnRetry;

    Animation anim;

    private boolean hasRestarted = false;
    /**
     * Read by the Runnable posted in delayedJump; if it is true when the delay ends, the game
     * activity is not started.
     */
    private boolean canceled = false;
    /**
     * True from the moment a jump is scheduled until it runs, so repeated delayedJump calls within
     * the delay do not queue a second game launch.
     */
    private boolean jumping = false;

    /**
     * Compared against LoginValidationResult.getErrorCode; only SUCCESS lets the flow continue,
     * and any other value, including -1 from a local or network failure, leads to the failure
     * view.
     */
    public static class ErrorCode {
        /**
         * 登陆和防沉迷信息验证
         * 200：成功
         * 1515：传入的appId不存在
         * 1516：传入的uId不存在
         * 1520：传入的session为空或已经过期
         * 1525：签名验证失败
         */
        public static final int SUCCESS = 200;
        public static final int INVALID_APPID = 1515;
        public static final int INVALID_UID = 1516;
        public static final int INVALID_SESSION = 1520;
        public static final int INVALID_SIGNATURE = 1525;
        public static final int PARAMETER_MISMATCH = 4002;

        private ErrorCode() {
        }
    }

    /**
     * Compared against LoginValidationResult.getResultCode, which holds the payload's "adult"
     * field; only ADULT and UNDERAGE let the user continue, while UNIDENTIFIED, UNAUTHENTICATED or
     * -1 show the failure view.
     */
    public static class ResultCode {
        /**
         * 未识别（需要用户填写信息）406
         * 成年人（可退出防沉迷系统）407
         * 未成年（未通过防沉迷系统验证）408
         * 未实名认证409
         */
        public static final int UNIDENTIFIED = 406;
        public static final int ADULT = 407;
        public static final int UNDERAGE = 408;
        public static final int UNAUTHENTICATED = 409;

        private ResultCode() {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("MySDK_Channel", "ChannelLoginActivity onCreate");

        setContentView(R.layout.channel_login_activity);

        status = findViewById(R.id.txtRNAStatus);
        txtGuestExplanation = findViewById(R.id.txtGuestExplanation);
        // Stays hidden until setFailureView(View.VISIBLE) reveals it together with both buttons.
        txtGuestExplanation.setVisibility(View.GONE);
        btnGuest = findViewById(R.id.btnGuest);
        // Guest mode skips verification and opens the game at once, without the five second wait
        // of delayedJump.
        btnGuest.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {
            // don't verify
            AntiAddictionManager.INSTANCE.get().setGuestMode(true);
            ChannelLoginActivity.this.continueToGameActivity();
        }
        });

        btnRetry = findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelLoginActivity.this.setFailureView(View.GONE);
                ChannelLoginActivity.this.doLoginAndRealNameCheck();
            }
        });

        // Pulses alpha between 0.7 and 1.0 over 500 ms after a 20 ms offset; REVERSE with INFINITE
        // repeats makes one fade in and out take about a second, forever.
        anim = new AlphaAnimation(0.7f, 1.0f);
        anim.setDuration(500);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        setFailureView(View.GONE);
        initSDK(this);

        // Login is attempted in both branches; without a connection the non-cancelable dialog only
        // holds it back until the user presses its single button.
        if (!MyPhoneInfo.hasInternetConnection(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("实名认证需要网络, 请确认您连到网络, 再进行实名认证").setTitle("网络错误").setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ChannelLoginActivity.this.doLoginAndRealNameCheck();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            doLoginAndRealNameCheck();
        }
    }

    /**
     * Posts the game launch to the main looper 5000 ms after the first call; while jumping is
     * true, further calls only log. If canceled is true when the delay ends, jumping stays true,
     * so later calls schedule nothing.
     */
    private void delayedJump() {

        Log.i("MySDK_Channel", "Trying to do delayed jump, jumping: " + jumping);
        if (!jumping) {
            jumping = true;
            new Handler(this.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        ChannelLoginActivity.this.continueToGameActivity();
                        jumping = false;
                    }
                }
            }, 5000);
        }
    }

    /**
     * Resolves the game activity class by name from Settings and starts it; finishAffinity then
     * closes this activity and the others in its task affinity, and overridePendingTransition(0,
     * 0) removes the transition animation. If the class or activity cannot be found, the error is
     * only printed and this screen stays open.
     */
    protected void continueToGameActivity() {
        try {
            Log.i("MySDK_Channel", "Going to continue to game activity");
            Intent intent = new Intent();
            intent.setClass(this, Class.forName(Settings.Instance.getGameActivityName()));
            startActivity(intent);
            finishAffinity();
            overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void setStatusText(String str) {
        status.setText(str);
    }

    protected void setFailureView() {
        setFailureView(View.VISIBLE);
    }

    /**
     * The failure message is written even when the widgets are being hidden, so callers that hide
     * them must set their own status text afterwards.
     */
    protected void setFailureView(int visibility) {
        status.setText("实名认证失败. 请您确认您输入的信息是否正确. 请确认您连到网络");
        btnGuest.setVisibility(visibility);
        btnRetry.setVisibility(visibility);
        txtGuestExplanation.setVisibility(visibility);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initSDK(Activity activity) {
    }

    /**
     * Leaving the back press empty keeps the user on this screen until login succeeds or guest
     * mode is chosen.
     */
    @Override
    public void onBackPressed() {
    }

    private void doLoginAndRealNameCheck() {

        Log.i("MySDK_Channel", "Launching Xiaomi SDK Login...");
        // Order matters here: setFailureView also writes the failure text, and the next line
        // replaces it with the logging-in text; swapped, the failure message would show during
        // login.
        setFailureView(View.GONE);
        status.setText("在登录 ...");

        // The SDK reports its result through finishLoginProcess; code 0 is taken as success and
        // any other code shows the failure view.
        MiCommplatform.getInstance().miLogin(ChannelLoginActivity.this, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                Log.i("MySDK_Channel", "Login notification received, dude");
                Log.i("MySDK_Channel", "Login result code: " + code);
                if (accountInfo != null) {
                    Log.i("MySDK_Channel", "Login data: nikename=" + accountInfo.getNikename() + " uid="
                            + accountInfo.getUid());
                }
                switch (code) {
                    case 0:
                        String uid = accountInfo.getUid();
                        String sessionId = accountInfo.getSessionId();
                        // The app id comes from the SDK's app info, while the session and uid come
                        // from the logged-in account.
                        String appId = MiCommplatform.getInstance().getMiAppInfo().getAppId();

                        // TaskRunner posts this callback to the main looper, so the runOnUiThread
                        // calls below run their Runnable straight away.
                        validateLogin(appId, sessionId, uid, new LoginValidationCallback() {
                            @Override
                            public void onResult(LoginValidationResult result) {
                                int errorCode = result.getErrorCode();
                                int resultCode = result.getResultCode();
                                Log.i("MySDK_Channel", "Xiaomi Login Validation result received: " + result.toString());
                                switch (errorCode) {
                                    case ErrorCode.SUCCESS: {
                                        int age;
                                        // A positive age from the server is used as is. Zero or a
                                        // negative age, including the -1 placeholder, falls back
                                        // to 18 for ADULT and to 0 for UNDERAGE, so a verified
                                        // minor without an age is still stored as a minor.
                                        if (result.getAge() > 0) {
                                            age = result.getAge();
                                        } else {
                                            age = resultCode == ResultCode.UNDERAGE ? 0 : 18;
                                        }
                                        // The ADULT and UNDERAGE branches do the same work: clear
                                        // guest mode, store UserData tagged "xiaomi" with the age,
                                        // and schedule the jump; the two cases differ only through
                                        // the age stored.
                                        switch (resultCode) {
                                            case ResultCode.ADULT: {
                                                AntiAddictionManager.INSTANCE.get().setGuestMode(false);
                                                AntiAddictionManager.INSTANCE.get().setUserData(new AntiAddictionManager.AntiAddictionManagerInstance.UserData.Builder("xiaomi", age).build());
                                                delayedJump();
                                                break;
                                            }
                                            case ResultCode.UNDERAGE: {
                                                AntiAddictionManager.INSTANCE.get().setGuestMode(false);
                                                AntiAddictionManager.INSTANCE.get().setUserData(new AntiAddictionManager.AntiAddictionManagerInstance.UserData.Builder("xiaomi", age).build());
                                                delayedJump();
                                                break;
                                            }
                                            default:
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setFailureView();
                                                    }
                                                });

                                        }
                                        break;
                                    }
                                    default:
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                setFailureView();
                                            }
                                        });
                                }

                            }
                        });
                        break;
                    default:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setFailureView();
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Each call builds a new TaskRunner and with it a new single-thread executor. A thrown
     * exception is mapped to the result (-1, -1, "darn", -1), which lands in the default branch of
     * the errorCode switch and shows the failure view.
     */
    private void validateLogin(String appId, String sessionId, String uId, LoginValidationCallback callback) {

        LoginValidationParams params = new LoginValidationParams(appId, sessionId, uId);

        TaskRunner taskRunner = new TaskRunner();
        taskRunner.executeAsync(new LoginValidationTask(params), new TaskRunner.Callback<LoginValidationResult>() {
            @Override
            public void onComplete(LoginValidationResult result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(int errorCode, String errMsg) {
                callback.onResult(new LoginValidationResult(-1, -1, "darn", -1));
            }
        });
    }

    public interface LoginValidationCallback {
        void onResult(LoginValidationResult result);
    }

    /**
     * Runs a Callable on a single background thread and posts its outcome to the main looper,
     * calling exactly one of onComplete or onFailure for each executeAsync call.
     */
    public static class TaskRunner {
        private final Executor executor;
        private final Handler handler;

        public TaskRunner() {
            executor = Executors.newSingleThreadExecutor();
            handler = new Handler(Looper.getMainLooper());
        }

        /**
         * Any exception from call() becomes onFailure(-1, "darn"); the exception's message is only
         * logged.
         */
        public <R> void executeAsync(Callable<R> callable, Callback<R> callback) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        R result = callable.call();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete(result);
                            }
                        });
                    } catch (Exception e) {
                        Log.i("MySDK_Channel", "Failed to execute async task: " + e.getMessage());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(-1, "darn");
                            }
                        });
                    }
                }
            });
        }

        public interface Callback<R> {
            void onComplete(R data);

            void onFailure(int errorCode, String errMsg);
        }
    }

    /**
     * Immutable holder for the three values LoginValidationTask sends in its request body.
     */
    public static class LoginValidationParams {
        private final String appId;
        private final String sessionId;
        private final String uId;

        public LoginValidationParams(String appId, String sessionId, String uId) {
            this.appId = appId;
            this.sessionId = sessionId;
            this.uId = uId;
        }

        public String getAppId() {
            return appId;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getuId() {
            return uId;
        }

        @Override
        public String toString() {
            return "LoginValidationParams{" +
                    "appId='" + appId + '\'' +
                    ", sessionId='" + sessionId + '\'' +
                    ", uId='" + uId + '\'' +
                    '}';
        }
    }

    /**
     * errorCode is the server's top-level "error", the payload's "errcode", or -1 for local
     * failures; resultCode is the payload's "adult" or -1; age is the payload's "age" or -1 when
     * none was received.
     */
    public static class LoginValidationResult {
        private final int errorCode;
        private final int resultCode;
        private final String errMsg;
        private final int age;

        public LoginValidationResult(int errorCode, int resultCode, String errMsg, int age) {
            this.errorCode = errorCode;
            this.resultCode = resultCode;
            this.errMsg = errMsg;
            this.age = age;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public int getResultCode() {
            return resultCode;
        }

        public String getErrMsg() {
            return errMsg;
        }

        public int getAge() {
            return age;
        }

        @Override
        public String toString() {
            return "LoginValidationResult{" +
                    "errorCode=" + errorCode +
                    ", resultCode=" + resultCode +
                    ", errMsg='" + errMsg + '\'' +
                    ", age=" + age +
                    '}';
        }

    }

    /**
     * POSTs the login data as JSON to API_URL and maps the HTTP response to a
     * LoginValidationResult; exceptions propagate to TaskRunner, which turns them into onFailure.
     */
    public static class LoginValidationTask implements Callable<LoginValidationResult> {

        private static final String API_URL = "https://login-check.example/v1/validate";
        private final Executor executor = Executors.newSingleThreadExecutor();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final LoginValidationParams params;

        public LoginValidationTask(LoginValidationParams params) {
            this.params = params;
        }

        @Override
        public LoginValidationResult call() throws Exception {

            Log.i("MySDK_Channel", "Starting LoginValidationTask");
            HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(API_URL).openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // Connect and read each time out after 3000 ms; a timeout throws and so ends in
            // TaskRunner's onFailure.
            urlConnection.setReadTimeout(3000);
            urlConnection.setConnectTimeout(3000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // getOutputStream already opens the connection, so the later connect() call finds it
            // open and the request body is sent by then.
            DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());

            // The body has the form {"appId":..., "session":..., "uid":...,
            // "installation_long":...}, with the installation id taken from Settings.
            JSONObject json = new JSONObject();
            json.put("appId", params.getAppId());
            json.put("session", params.getSessionId());
            json.put("uid", params.getuId());

            json.put("installation_long", Settings.Instance.getInstallationID());

            os.writeBytes(json.toString());
            Log.i("MySDK_Channel", "LoginValidationTask json sent for uid: " + params.getuId());

            os.flush();
            os.close();

            urlConnection.connect();

            // A status other than 200 returns a -1 result instead of throwing, so it reaches the
            // callback through onComplete rather than onFailure; both paths end in the failure
            // view.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));
                try {
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    // Lines are joined without separators; readLine strips line breaks, which does
                    // not change the meaning of the JSON.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    String result = sb.toString();

                    Log.i("MySDK_Channel", "LoginValidationTask obtained result: " + result);
                    JSONObject resultObject = new JSONObject(result);
                    // A top-level "error" takes precedence over "payload". Both shapes need a
                    // top-level "message"; getString throws JSONException without it. Example:
                    // {"error":1520,"message":"..."} gives errorCode 1520 and the failure view,
                    // while {"message":"ok","payload":{"errcode":200,"adult":407,"age":25}} gives
                    // the ADULT path with age 25.
                    if (resultObject.has("error")) {
                        int errCode = resultObject.getInt("error");
                        String errMsg = resultObject.getString("message");
                        return new LoginValidationResult(errCode, -1, errMsg, -1);
                    }
                    if (resultObject.has("payload")) {
                        JSONObject payload = resultObject.getJSONObject("payload");
                        String errMsg = resultObject.getString("message");
                        int errCode = payload.getInt("errcode");
                        int adult = payload.getInt("adult");
                        int age = payload.getInt("age");

                        return new LoginValidationResult(errCode, adult, errMsg, age);
                    } else {
                        return new LoginValidationResult(-1, -1, "Unknown result", -1);
                    }

                } finally {
                    // The reader is closed even when parsing throws.
                    reader.close();
                }
            } else {
                return new LoginValidationResult(-1, -1, "Unknown result", -1);
            }
        }
    }
}
