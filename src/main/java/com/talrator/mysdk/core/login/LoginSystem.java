package com.talrator.mysdk.core.login;

import com.talrator.mysdk.api.login.LoginStateListener;
import com.talrator.mysdk.core.util.Callback;
import com.talrator.mysdk.core.util.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A vendor's login, registered with {@link LoginManager}.
 */
public interface LoginSystem {
    void doLogin(Callback<LoginData, ErrorResponse> callback);

    void doLogout(LogoutCallback callback);

    /**
     * True when the SDK server has to check the vendor payload of a login.
     */
    boolean needToVerifyLogin();

    void registerBackgroundLoginStateChangeListener(LoginStateListener listener);

    void unregisterBackgroundLoginStateChangeListener(LoginStateListener listener);

    boolean reloginIfTokenExpired(ErrorResponse errorResponse);

    /**
     * Reads the vendor's part of the SDK server's answer to a login check.
     */
    UserData parseVendorParams(JSONObject jsonObject) throws JSONException;

    String getName();

    LoginData getLoginData();
}
