/*
 * doLogin runs the registered system's login; its callback either reports success or hands the
 * login data to verify, which POSTs it to the SDK server's login path. Success and the handled
 * failures end in notifyState, which tells every registered listener LOGGED_IN or LOGIN_FAILED.
 * registerLoginSystem must come before doLogin for a vendor login to happen.
 */
package com.talrator.mysdk.core.login;

import com.talrator.mysdk.api.login.LoginState;
import com.talrator.mysdk.api.login.LoginStateListener;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.net.HttpCaller;
import com.talrator.mysdk.core.net.HttpResponse;
import com.talrator.mysdk.core.settings.Settings;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logs in through the registered login system; a login whose system asks for it is checked by the
 * SDK server. Without a login system there is nothing to log in to, and the user counts as logged
 * in.
 */
public enum LoginManager {
    INSTANCE;

    private static final Logger logger = Logger.getLogger(LoginManager.class);

    private LoginSystem loginSystem;
    /**
     * Copy-on-write, so listeners can register or unregister from any thread, even while
     * notifyState is looping, without disturbing the loop.
     */
    private final List<LoginStateListener> listeners = new CopyOnWriteArrayList<>();

    public void registerLoginSystem(LoginSystem loginSystem) {
        this.loginSystem = loginSystem;
    }

    public void registerLoginStateListener(LoginStateListener listener) {
        listeners.add(listener);
    }

    public void unregisterLoginStateListener(LoginStateListener listener) {
        listeners.remove(listener);
    }

    public void doLogin() {
        // Read once into a local so the callback checks and verifies with the same system even if
        // another is registered meanwhile.
        final LoginSystem system = loginSystem;
        if (system == null) {
            notifyState(LoginState.LOGGED_IN);
            return;
        }
        system.doLogin(new Callback<LoginData, ErrorResponse>() {
            @Override
            public void onResponse(LoginData loginData) {
                if (system.needToVerifyLogin()) {
                    verify(system, loginData);
                } else {
                    notifyState(LoginState.LOGGED_IN);
                }
            }

            @Override
            public void onFailure(ErrorResponse error) {
                logger.e("MySDK_Login", "Login failed: " + error);
                notifyState(LoginState.LOGIN_FAILED);
            }
        });
    }

    /**
     * Builds a JSON body with vendor, token and payload from the login data; the answer arrives on
     * an HttpCaller worker thread, so listeners are notified from that thread.
     */
    private void verify(final LoginSystem system, LoginData loginData) {
        try {
            JSONObject request = new JSONObject()
                    .put("vendor", loginData.getVendorName())
                    .put("token", loginData.getAuthToken())
                    .put("payload", loginData.getVendorPayloadJson());
            new HttpCaller.Builder(Settings.INSTANCE.getServerUrl("login"))
                    .withJsonBody(request.toString())
                    .withHttpResponseListener(new HttpCaller.HttpResponseListener() {
                        @Override
                        public void onHttpResponse(HttpResponse httpResponse) {
                            // Only HTTP 200 counts; any other code, including -1 for a request
                            // that got no answer, ends in LOGIN_FAILED.
                            if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                                try {
                                    // The vendor reads the answer; the resulting UserData is only
                                    // logged, and a body that is not JSON throws here and falls
                                    // through to failure.
                                    UserData userData = system.parseVendorParams(new JSONObject(httpResponse.getBody()));
                                    logger.i("MySDK_Login", "Login verified: " + userData);
                                    notifyState(LoginState.LOGGED_IN);
                                    return;
                                } catch (JSONException e) {
                                    logger.e("MySDK_Login", "Bad login check answer: " + e);
                                }
                            } else {
                                logger.e("MySDK_Login", "Login check refused: " + httpResponse.getStatusCode() + " " + httpResponse.getMessage());
                            }
                            notifyState(LoginState.LOGIN_FAILED);
                        }
                    }).build().makeRequest();
        } catch (JSONException | IOException e) {
            logger.e("MySDK_Login", "Login check not sent: " + e);
            notifyState(LoginState.LOGIN_FAILED);
        }
    }

    private void notifyState(LoginState state) {
        for (LoginStateListener listener : listeners) {
            listener.onLoginStateChanged(state);
        }
    }
}
