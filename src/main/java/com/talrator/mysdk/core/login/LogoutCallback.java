/*
 * Receives the integer result code of a login system's logout.
 */
package com.talrator.mysdk.core.login;

public interface LogoutCallback {
    void onResponse(int code);
}
