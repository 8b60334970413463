/*
 * The two outcomes that a login state change can report.
 */
package com.talrator.mysdk.api.login;

public enum LoginState {
    LOGGED_IN,
    LOGIN_FAILED
}
