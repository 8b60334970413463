/*
 * Implements LoginSystem on top of MiCommplatform login. doLogin runs on the foreground activity,
 * calls onUserAgreed before miLogin, and reports each result code to analytics. On code 0 it
 * builds LoginData from the session id and uid. The latest LoginData lives in a field that the
 * login listener writes and getLoginData reads. Logout, token-expiry relogin and the background
 * listeners do no SDK work, and parseVendorParams turns a vendor JSON object into UserData.
 */
package com.talrator.plugins.xiaomi.login;

import android.app.Activity;
import android.content.Context;

import com.talrator.mysdk.api.analytics.AnalyticsEvent;
import com.talrator.mysdk.api.login.LoginStateListener;
import com.talrator.mysdk.core.analytics.AnalyticsManager;
import com.talrator.mysdk.core.app.ForegroundActivityExecutor;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.login.LoginData;
import com.talrator.mysdk.core.login.LoginErrorCode;
import com.talrator.mysdk.core.login.LoginSystem;
import com.talrator.mysdk.core.login.LogoutCallback;
import com.talrator.mysdk.core.login.UserData;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;
import com.talrator.mysdk.core.util.MetaDataReader;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiLoginSystem implements LoginSystem {

    private static final String VENDOR_NAME = "xiaomi";
    private final Logger LOG = Logger.getLogger(XiaomiLoginSystem.class);

    /**
     * Null until the first login result arrives. It is set to the built data on success and to an
     * empty LoginData on failure, and left unchanged for -18006.
     */
    private LoginData loginData;
    private final Context ctx;

    public XiaomiLoginSystem(Context context) {
        this.ctx = context;
    }

    @Override
    public void doLogout(LogoutCallback callback) {
        // Answers 1 at once, without calling the SDK and without clearing loginData.
        callback.onResponse(1);
    }

    @Override
    public void doLogin(final Callback<LoginData, ErrorResponse> callback) {
        LOG.i("MySDK_Login", "XiaomiLoginSystem:doLogin");

        ForegroundActivityExecutor.INSTANCE.executeInActivity(new ForegroundActivityExecutor.Task() {
            @Override
            public void execute(final Activity activity) {

                // This call comes before miLogin on each login attempt and uses the same activity.
                MiCommplatform.getInstance().onUserAgreed(activity);

                MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
                    @Override
                    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                        // Every result, failures included, is sent as a LOGIN event; for example,
                        // code -18006 gives the reason 'finishLoginProcess-resultCode--18006'.
                        AnalyticsManager.INSTANCE.notifyEvent(new AnalyticsEvent("LOGIN", "mysdk", new HashMap<String, Object>() {{
                                        put("state", "XiaomiLoginSystem-step");
                                        put("reason", "finishLoginProcess-resultCode-" + code);
                                    }}));
                        // Result codes reported by the Xiaomi SDK
                        switch (code) {
                            case 0:
                                // app_id is read from metadata again on each success rather than
                                // cached.
                                String xiaomiAppId = MetaDataReader.getString(ctx, "app_id");

                                try {
                                    JSONObject xiaomiLoginPayloadJson = new JSONObject()
                                            .put("appid", xiaomiAppId)
                                            .put("session", accountInfo.getSessionId())
                                            .put("uid", accountInfo.getUid());

                                    // The session id serves as the auth token and also goes inside
                                    // the payload. The result is stored before the callback, so
                                    // getLoginData already returns it during onResponse.
                                    loginData = new LoginData.Builder()
                                            .withAuthToken(accountInfo.getSessionId())
                                            .withVendorPayloadJson(xiaomiLoginPayloadJson)
                                            .withVendorName(VENDOR_NAME)
                                            .build();
                                    callback.onResponse(loginData);
                                } catch (JSONException e) {
                                    LOG.e("MySDK_Login", e.toString());
                                    callback.onFailure(new ErrorResponse(LoginErrorCode.LOGIN_JSON_ERROR.getErrCode(), "failed to pack xiaomiLoginPayloadJson: " + e));
                                }

                                break;
                            default:
                                // An empty LoginData replaces any earlier success, so after a
                                // failed attempt getLoginData no longer returns the previous
                                // session.
                                loginData = new LoginData.Builder().build();
                                callback.onFailure(new ErrorResponse(LoginErrorCode.AUTHENTICATION_FAILED.getErrCode(), "Login failed"));
                                break;
                            // Java matches case labels by value, so -18006 lands here even though
                            // default is listed first. Only a debug log follows, and the callback
                            // is not invoked.
                            case -18006:
                                LOG.d("MySDK_Login", "XiaomiLoginSystem:doLogin, errorCode:-18006");
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean needToVerifyLogin() {
        // Returns true unconditionally.
        return true;
    }

    @Override
    public void registerBackgroundLoginStateChangeListener(LoginStateListener listener) {
        // Not implemented
    }

    @Override
    public void unregisterBackgroundLoginStateChangeListener(LoginStateListener listener) {
        // Not implemented
    }

    @Override
    public boolean reloginIfTokenExpired(ErrorResponse errorResponse) {
        // Returns false for every error, and this method starts no relogin.
        return false;
    }

    @Override
    public UserData parseVendorParams(JSONObject jsonObject) throws JSONException {
        // Both keys are required: getInt throws JSONException if either is missing or can't be
        // read as an int, and that exception propagates. The age is kept only when adult is 407 or
        // 408. For example, adult 407 with age 20 gives UserData(20), while adult 406 gives
        // UserData(-1).
        int adult = jsonObject.getInt("adult");
        int age = jsonObject.getInt("age");

        if(adult==407 || adult==408){
            return new UserData(age);
        }else {
            return new UserData(-1);
        }
    }

    @Override
    public String getName() {
        return VENDOR_NAME;
    }

    @Override
    public LoginData getLoginData() {
        return loginData;
    }
}
