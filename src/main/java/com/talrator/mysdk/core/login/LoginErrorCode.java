/*
 * Login failure kinds, each paired with a fixed number that getErrCode returns.
 */
package com.talrator.mysdk.core.login;

public enum LoginErrorCode {
    LOGIN_JSON_ERROR(1001),
    AUTHENTICATION_FAILED(1002);

    private final int errCode;

    LoginErrorCode(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
