/*
 * Receives a login state change as one of LoginState's values.
 */
package com.talrator.mysdk.api.login;

public interface LoginStateListener {
    void onLoginStateChanged(LoginState state);
}
